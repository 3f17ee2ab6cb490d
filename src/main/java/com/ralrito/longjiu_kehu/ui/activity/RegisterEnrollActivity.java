/*
 * Adds vehicle details to EnrollActivity's driver sign-up form: operating car type, plate, colour,
 * an insurance policy photo and a taxi operating licence photo. initView makes the extra rows
 * visible, and setListener adds click handlers for the two photo rows. onClick sends those rows to
 * selectImg with request codes 1006 and 1007 and passes every other click to the base class. A
 * picked image goes to the inherited postImg as type 6 or 7, and the setCarImg override stores the
 * url and shows a preview. checkCar validates the vehicle fields and copies them into inherited
 * fields.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.CarTypeModel;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 注册家朋：司机报名加上车辆信息（运营类型、车牌、颜色、保险单、出租车营运证）
 */
public class RegisterEnrollActivity extends EnrollActivity {

    @BindView(R.id.enro_ll_yingyunype)
    LinearLayout enro_ll_yingyunype;
    @BindView(R.id.enroll_ll_carid)
    LinearLayout enroll_ll_carid;
    @BindView(R.id.enroll_ll_carColor)
    LinearLayout enroll_ll_carColor;
    @BindView(R.id.enroll_ll_insuranceidfront)
    LinearLayout enroll_ll_insuranceidfront;
    @BindView(R.id.enroll_ll_taxi_licenseidfront)
    LinearLayout enroll_ll_taxi_licenseidfront;

    EditText mETCarId, mETCarColor;
    ImageView mIVInsurance, mIVTaxiLicense;
    TextView mTVInsurancestr, mTVTaxiLicensestr;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // ButterKnife binds the @BindView rows from the activity's current layout, so it runs
        // after super.initView.
        ButterKnife.bind(this);
        mETCarId = getViewById(R.id.enroll_et_carid);
        mETCarColor = getViewById(R.id.enroll_et_carcolor);
        mIVInsurance = getViewById(R.id.enroll_iv_insuranceidfront);
        mTVInsurancestr = getViewById(R.id.enroll_tv_insuranceidfrontstr);
        mIVTaxiLicense = getViewById(R.id.enroll_iv_taxi_licenseidfront);
        mTVTaxiLicensestr = getViewById(R.id.enroll_tv_taxi_licenseidfrontstr);
        enro_ll_yingyunype.setVisibility(View.VISIBLE);
        enroll_ll_carid.setVisibility(View.VISIBLE);
        enroll_ll_carColor.setVisibility(View.VISIBLE);
        enroll_ll_insuranceidfront.setVisibility(View.VISIBLE);
        enroll_ll_taxi_licenseidfront.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        // Calling super first keeps the base form's listeners; this only adds the two photo rows.
        super.setListener();
        enroll_ll_insuranceidfront.setOnClickListener(this);
        enroll_ll_taxi_licenseidfront.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enroll_ll_insuranceidfront:
                selectImg(1006);
                break;
            case R.id.enroll_ll_taxi_licenseidfront:
                selectImg(1007);
                break;
            default:
                // Every click not handled here goes to the base class, so the inherited form
                // controls still work.
                super.onClick(v);
                break;
        }
    }

    private void selectImg(int requestCode) {
        // On API 23 and above, camera and storage must both be granted. If either is missing, both
        // are requested with code 101 and the method returns without opening the picker, so the
        // user taps the row again after granting. Older versions go straight to the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            for (String ps : permissions) {
                if (checkSelfPermission(ps) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 101);
                    return;
                }
            }
        }
        // requestCode is passed through so onActivityResult can tell which document the picked
        // image belongs to.
        ImageSelectorActivity.start(this, 1, 1, true, true, false, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006 保险单 1007 出租车营运证，上传类型为请求码减 1000
        if ((requestCode == 1006 || requestCode == 1007) && resultCode == RESULT_OK) {
            // outputList holds the picked paths, and the upload runs only when exactly one path
            // came back.
            ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (outputList.size() == 1) {
                // Example: request 1007 uploads as type 7, the taxi licence.
                postImg(outputList.get(0), requestCode - 1000);
            }
        }
    }

    @Override
    void setCarImg(int type, String url, File file) {
        // Types 6 and 7 are handled here and any other type is ignored. The preview loads from the
        // local file with the application context, and the hint text is hidden once an image is
        // set.
        if (type == 6) {
            insuranceUrl = url;
            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVInsurance);
            mTVInsurancestr.setVisibility(View.GONE);
        } else if (type == 7) {
            taxiLicenseUrl = url;
            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVTaxiLicense);
            mTVTaxiLicensestr.setVisibility(View.GONE);
        }
    }

    @Override
    boolean checkCar() {
        // Both values are trimmed, so input of only spaces counts as empty.
        chepai = mETCarId.getText().toString().trim();
        color = mETCarColor.getText().toString().trim();
        // Checks run in order and stop at the first failure with a toast and false. The two photo
        // url fields must be non-null for their checks to run.
        if (mSpnYingYunType.getSelectedItem() == null) {
            showToast("请选择运营车型");
            return false;
        }
        if (chepai.equals("")) {
            showToast("请填写车牌号");
            return false;
        }
        if (color.equals("")) {
            showToast("请填写车身颜色");
            return false;
        }
        if (insuranceUrl.equals("")) {
            showToast("请上传保险单");
            return false;
        }
        if (taxiLicenseUrl.equals("")) {
            showToast("请上传出租车营运证");
            return false;
        }
        // yingyuntype is set only after every check passes. The cast expects the spinner's items
        // to be CarTypeModel.
        yingyuntype = ((CarTypeModel) mSpnYingYunType.getSelectedItem()).getId();
        return true;
    }
}
