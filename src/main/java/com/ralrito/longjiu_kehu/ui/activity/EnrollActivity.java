/*
 * Runs a driver sign-up form that collects name, phone, sex, a local-licence choice, a permitted
 * vehicle type and five document photos, then sends them in one enroll request. processLogic fills
 * two type spinners from the server. Each tap on a photo area checks camera and storage
 * permissions and opens a single-image picker with its own request code, and onActivityResult
 * passes the chosen path to postImg. postImg uploads the file and, on success, stores the returned
 * server URL in one of five fields and shows the local file as a preview. submit reads those
 * fields and the form widgets, stops at the first missing or invalid value with a toast, and
 * closes the screen once the server answers with status 200.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.CarTypeModel;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.Util;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the back button, photo areas, agreement text and submit text, all
 * routed through onClick by view id.
 */
public class EnrollActivity extends BaseActivity{
    ImageView mIVBack;
    TextView mTVTitle;
    EditText mETName,mETTel;
    /**
     * Sex checkboxes; the listeners in setListener keep at most one checked, but both can be left
     * unchecked, which submit rejects.
     */
    CheckBox mCBMan,mCBWoMan;
    /**
     * mSpnCarType drives cartype through its selection listener; mSpnYingYunType is only filled
     * here and has no listener in this class.
     */
    Spinner mSpnCarType,mSpnYingYunType;
    /**
     * Preview views for the five documents; postImg loads the picked local file into the matching
     * one after a successful upload.
     */
    ImageView mIVIdFront,mIVIdBack,mIVDrivingIdFront,mIVDrivingIdBack,mIVJSZ;
    /**
     * Tappable containers around each preview; onClick uses their ids to choose the picker request
     * code.
     */
    RelativeLayout mLLIdFront,mLLIdBack,mLLDrivingIdFront,mLLDrivingIdBack,mLLJSZ;
    TextView mTVIdFront,mTVIdBack,mTVDrivingIdFront,mTVDrivingIdBack;
    //证件正面，反面 行驶证正反面 驾照 字体
    TextView mTVIdFrontstr,mTVIdBackstr,mTVDrivingIdFrontstr,mTVDrivingIdBackstr,mTVJSZ,mTVLic,mTVSub;
    //是否本地驾照
    CheckBox mCBLocala,mCBLocalb,mCBLic;


    /**
     * Server id of the selected permitted vehicle type, sent as vehicle_type. It stays "1" until
     * the spinner reports a selection, so submit's empty check trips only if an item's id is
     * itself empty.
     */
    String cartype = "1";
    //五张图片的图片地址
    String idFrontUrl = "",idBackUrl = "" ,
            drivingIdFrontUrl = "",
            drivingIdBackUrl = "",jszUrl = "";
    //车辆信息，RegisterEnrollActivity 在 checkCar 中填写
    String yingyuntype = "", chepai = "", color = "", insuranceUrl = "", taxiLicenseUrl = "";

    /**
     * Backing list of the car-type adapter; ArrayAdapter keeps this list as its data, so items
     * added through the adapter land here as well.
     */
    List<CarTypeModel> list = new ArrayList<>();
    /**
     * adapter shows the permitted vehicle types and yingyunAdapter the operating types; both are
     * created in processLogic and filled by callbacks from fill.
     */
    ArrayAdapter<CarTypeModel> adapter, yingyunAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout has to be set before the lookups below, which search this activity's content
        // view.
        setContentView(R.layout.activity_enroll);

        mIVBack = getViewById(R.id.back);
        mTVTitle= getViewById(R.id.title);
        mTVTitle.setText("司机报名");
        mETName = getViewById(R.id.enroll_et_name);
        mETTel = getViewById(R.id.enroll_et_tel);
        mCBMan = getViewById(R.id.enroll_cb_man);
        mCBWoMan = getViewById(R.id.enroll_cb_woman);
        mSpnCarType = getViewById(R.id.enroll_spn_cartype);
        mSpnYingYunType = getViewById(R.id.enroll_spn_yingyunype);

        mTVIdFrontstr = getViewById(R.id.enroll_tv_idfrontstr);
        mTVIdBackstr = getViewById(R.id.enroll_tv_idbackstr);
        mTVDrivingIdFrontstr = getViewById(R.id.enroll_tv_drivingidfrontstr);
        mTVDrivingIdBackstr = getViewById(R.id.enroll_tv_drivingidbackstr);

        mIVIdFront = getViewById(R.id.enroll_iv_idfront);
        mLLIdFront = getViewById(R.id.enroll_ll_idfront);
        mIVIdBack = getViewById(R.id.enroll_iv_idback);
        mLLIdBack = getViewById(R.id.enroll_ll_idback);
        mIVDrivingIdFront = getViewById(R.id.enroll_iv_drivingidfront);
        mLLDrivingIdFront = getViewById(R.id.enroll_ll_drivingidfront);
        mIVDrivingIdBack = getViewById(R.id.enroll_iv_drivingidback);
        mLLDrivingIdBack = getViewById(R.id.enroll_ll_drivingidback);

        mTVJSZ = getViewById(R.id.enroll_tv_jsz);
        mIVJSZ = getViewById(R.id.enroll_iv_jsz);
        mLLJSZ = getViewById(R.id.enroll_ll_jsz);
        mCBLocala = getViewById(R.id.enroll_cb_locala);
        mCBLocalb = getViewById(R.id.enroll_cb_localb);
        mCBLic = getViewById(R.id.enroll_cb_lic);
        mTVLic = getViewById(R.id.enroll_tv_lic);
        mTVSub = getViewById(R.id.enroll_tv_sub);

    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this) ;

        // Checking one sex box clears the other; unchecking does nothing, so zero or one box is
        // checked at any time.
        mCBMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCBWoMan.setChecked(false);
                }
            }
        });
        mCBWoMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCBMan.setChecked(false);
                }
            }
        });



        // Each selection copies the chosen CarTypeModel's id into cartype, which submit sends;
        // with no selection, cartype keeps its last value.
        mSpnCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cartype = adapter.getItem(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The photo areas share onClick, where each id starts the picker with a distinct request
        // code.
        mLLIdFront.setOnClickListener(this) ;
        mLLIdBack.setOnClickListener(this) ;
        mLLDrivingIdFront.setOnClickListener(this) ;
        mLLDrivingIdBack.setOnClickListener(this) ;
        mTVJSZ.setOnClickListener(this) ;
        mLLJSZ.setOnClickListener(this) ;

        // Local-licence boxes follow the same exclusive pattern as the sex boxes; submit maps
        // mCBLocala to use_flag "1" and mCBLocalb to "0".
        mCBLocala.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isChecked){
                     mCBLocalb.setChecked(false);
                 }
            }
        });
        mCBLocalb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCBLocala.setChecked(false);
                }

            }
        });
        mTVLic.setOnClickListener(this) ;
        mTVSub.setOnClickListener(this) ;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Each spinner has its own list (准驾车型 from loadCarType, 运营车型 from loadDrivingType);
        // both start empty and are filled only when their request succeeds.
        adapter  = new ArrayAdapter<CarTypeModel>(this,
                android.R.layout.simple_spinner_item,list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Attaching the adapter while its list is still empty is fine; the spinner shows items
        // once fill adds them.
        mSpnCarType.setAdapter(adapter);
        yingyunAdapter = new ArrayAdapter<CarTypeModel>(this,
                android.R.layout.simple_spinner_item, new ArrayList<CarTypeModel>());
        yingyunAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnYingYunType.setAdapter(yingyunAdapter);

        // A failed request leaves its spinner empty and cartype at its default of "1".
        mEngine.loadCarType().enqueue(fill(adapter));
        // Both requests are in flight together, and each callback fills only the adapter it was
        // built with, so the order in which replies arrive does not matter.
        mEngine.loadDrivingType().enqueue(fill(yingyunAdapter));
    }

    /** Fills the given spinner adapter with the key/name pairs of a type list. */
    private Callback<ResponseBody> fill(final ArrayAdapter<CarTypeModel> typeAdapter) {
        // One callback instance per adapter, so the same parsing serves both type lists.
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx HTTP reply stops here with a toast and leaves the adapter unchanged.
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    // string() reads the whole body once; the body cannot be read again after
                    // this.
                    String str = response.body().string();
                    LogsUtil.normal("str" + str);

                    JSONObject jso = new JSONObject(str);

                    int status = jso.getInt("status");
                    String msg = jso.getString("msg");
                    if(status == 200){
                        List<CarTypeModel> temlist = new ArrayList();
                        // The result object is parsed into a TreeMap, so entries come out sorted
                        // by key string rather than in server order; keys "10" and "2" would list
                        // "10" first. Each key becomes the CarTypeModel id that the car-type
                        // listener later reads back with getId, and its value is the second
                        // constructor argument.
                        TreeMap<String,Object> tempid = GsonUtil.jsonToTreeMap(jso.getString("result"));
                        TreeMap <String,Object> result = GsonUtil.jsonToTreeMap(jso.getString("result"));
                        Set<String > dates = result.keySet();
                        for(String date:dates){
                            temlist.add(new CarTypeModel(date,(String)tempid.get(date)));
                        }
                        // addAll also notifies the adapter, so the spinner refreshes without a
                        // separate call.
                        typeAdapter.addAll(temlist);
                    }else if(status == 100){
                        // Status 100 and any status other than 200 both leave the spinner empty;
                        // they differ only in the toast text.
                        showToast("请求失败");
                    }else{
                        showToast("请求异常");
                    }

                } catch (IOException e) {
                    // Read or parse errors are only printed, so the spinner stays empty and the
                    // user sees no message.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure leaves the spinner empty and shows nothing.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        };

    }

    @Override
    public void onClick(View v) {
        // Each of the five photo cases repeats the same permission gate and differs only in the
        // request code passed to the picker.
        switch ((v.getId())){
            case R.id.back:
                finish();
                break;
            case R.id.enroll_ll_idfront:
                // From API 23 on, both permissions are checked at runtime. If either is missing,
                // both are requested with code 101 and this call returns without opening the
                // picker. Below API 23 the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    boolean hasPermissionDismiss = false;
                    for (String ps :
                            permissions) {
                        if (((checkSelfPermission(ps))) != PackageManager.PERMISSION_GRANTED) {
                            hasPermissionDismiss = true;
                            break;
                        }
                    }
                    if (hasPermissionDismiss) {//有权限没有通过，需要申请
                        requestPermissions(permissions, 101);
                        return;
                    }
                }
                // Request code 1001 returns to onActivityResult, which maps it to upload type 1,
                // the ID front.
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false,
                        1001);
                break;
            case R.id.enroll_ll_idback:
                // Same gate as the ID front; request code 1002 maps to upload type 2, the ID back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    boolean hasPermissionDismiss = false;
                    for (String ps :
                            permissions) {
                        if (((checkSelfPermission(ps))) != PackageManager.PERMISSION_GRANTED) {
                            hasPermissionDismiss = true;
                            break;
                        }
                    }
                    if (hasPermissionDismiss) {//有权限没有通过，需要申请
                        requestPermissions(permissions, 101);
                        return;
                    }
                }
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false,
                        1002);
                break;
            case R.id.enroll_ll_drivingidfront:
                // Same gate; request code 1003 maps to upload type 3, the vehicle-licence front.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    boolean hasPermissionDismiss = false;
                    for (String ps :
                            permissions) {
                        if (((checkSelfPermission(ps))) != PackageManager.PERMISSION_GRANTED) {
                            hasPermissionDismiss = true;
                            break;
                        }
                    }
                    if (hasPermissionDismiss) {//有权限没有通过，需要申请
                        requestPermissions(permissions, 101);
                        return;
                    }
                }
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false,
                        1003);
                break;
            case R.id.enroll_ll_drivingidback:
                // Same gate; request code 1004 maps to upload type 4, the vehicle-licence back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    boolean hasPermissionDismiss = false;
                    for (String ps :
                            permissions) {
                        if (((checkSelfPermission(ps))) != PackageManager.PERMISSION_GRANTED) {
                            hasPermissionDismiss = true;
                            break;
                        }
                    }
                    if (hasPermissionDismiss) {//有权限没有通过，需要申请
                        requestPermissions(permissions, 101);
                        return;
                    }
                }
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false,
                        1004);
                break;
            case R.id.enroll_ll_jsz:
                // Same gate; request code 1005 maps to upload type 5, the driver's licence.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    boolean hasPermissionDismiss = false;
                    for (String ps :
                            permissions) {
                        if (((checkSelfPermission(ps))) != PackageManager.PERMISSION_GRANTED) {
                            hasPermissionDismiss = true;
                            break;
                        }
                    }
                    if (hasPermissionDismiss) {//有权限没有通过，需要申请
                        requestPermissions(permissions, 101);
                        return;
                    }
                }
                ImageSelectorActivity.start(EnrollActivity.this, 1, 1,
                        true, true, false,
                        1005);
                break;
            case R.id.enroll_tv_lic:
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing WebViewActivity instance to
                // the top instead of stacking a new one; the url and title extras tell it which
                // agreement page to show.
                startActivity(new Intent(mApp,WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://ceshi.demoapp.example/index.php/Api/Static/rule_android_kehu").putExtra("title","协议规则"));
                break;
            case R.id.enroll_tv_sub:
                // All validation and the network request happen in submit; this click only
                // triggers it.
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1001 to 1005 map in order to postImg types 1 to 5. A cancelled picker
        // (anything but RESULT_OK) or a list with other than exactly one path uploads nothing.
        ArrayList<String> outputList = null;
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    // outputList is the picker's list of local file paths.
                    outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (outputList.size() == 1) {
                        postImg(outputList.get(0),1);
                    }
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (outputList.size() == 1) {
                        postImg(outputList.get(0),2);
                    }
                }
                break;
            //行驶证正面
            case 1003:
                if (resultCode == RESULT_OK) {
                    outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (outputList.size() == 1) {
                        postImg(outputList.get(0),3);
                    }
                }
                break;
            //行驶证反面
            case 1004:
                if (resultCode == RESULT_OK) {
                    outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (outputList.size() == 1) {
                        postImg(outputList.get(0),4);
                    }
                }
                break;
            //驾驶证
            case 1005:
                if (resultCode == RESULT_OK) {
                    outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (outputList.size() == 1) {
                        postImg(outputList.get(0),5);
                    }
                }
                break;
        }
    }

    /**
     * type chooses the target: 1 ID front, 2 ID back, 3 vehicle-licence front, 4 vehicle-licence
     * back, 5 driver's licence, and any other value goes to setCarImg.
     */
    void postImg(String path, int type) {
        // A null or empty path returns silently, with no toast and no request.
        if (path == null || path.equals("")) return;


        final File file = new File(path);
        // The stream is opened only to confirm the file can be read. A missing file or a read
        // error shows a toast and returns before any request, and try-with-resources closes the
        // stream.
        try (FileInputStream fis = new FileInputStream(file)) {
            int size = fis.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("图片不存在");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            showToast("图片读取失败");
            return;
        }

        // The file is sent as the multipart form field "img" under its own file name, labelled
        // image/png.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part fileDataPart = MultipartBody.Part.createFormData("img", file.getName(), fileBody);

        // Each callback dismisses the dialog as its first step, so the dialog closes on every
        // outcome, including network failure.
        showLoadingDialog();
        mEngine.upImg(fileDataPart).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissLoadingDialog();
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject jso = new JSONObject(str);
                    int status = jso.getInt("status");
                    String msg = jso.getString("msg");
                    if (status == 200) {
                        // result is a JSON array whose first element is the stored server URL.
                        // That URL is what submit sends, while the preview below shows the local
                        // file.
                        String url = jso.getJSONArray("result").getString(0);
                        // Example: type 3 stores the URL in drivingIdFrontUrl, loads the file into
                        // mIVDrivingIdFront and hides its hint text. Type 5 stores jszUrl and
                        // updates the preview but has no hint view to hide.
                        if(type == 1){
                            idFrontUrl = url;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVIdFront);
                            mTVIdFrontstr.setVisibility(View.GONE);
                        }else if(type == 2){
                            idBackUrl = url;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVIdBack);
                            mTVIdBackstr.setVisibility(View.GONE);
                        }else if(type == 3){
                            drivingIdFrontUrl = url;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVDrivingIdFront);
                            mTVDrivingIdFrontstr.setVisibility(View.GONE);
                        }else if(type == 4){
                            drivingIdBackUrl = url;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVDrivingIdBack);
                            mTVDrivingIdBackstr.setVisibility(View.GONE);
                        }else if(type == 5){
                            jszUrl = url;
                            Glide.with(mApp).load(Uri.fromFile(file)).into(mIVJSZ);
                        }else{
                            // Types above 5 are handed to setCarImg together with the URL and
                            // file; in this class that method does nothing.
                            setCarImg(type, url, file);
                        }
                    } else if (status == 100) {
                        showToast("上传失败");
                    } else {
                        showToast("上传异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissLoadingDialog();
                showToast("上传失败");
            }
        });

    }
    /**
     * Sends the form only when every check passes; each failing check shows its own toast and
     * returns without a request.
     */
    private void submit(){
        // The agreement box is checked before anything else, so an unchecked box masks every other
        // error.
        if(!mCBLic.isChecked()){
            showToast("报名需同意“demoapp”的相关协议");
            return;
        }

        String name = mETName.getText().toString().trim();
        String mobile = mETTel.getText().toString().trim();
        userModel.getUser_id();
        String id_card_img_1 = idFrontUrl;
        String id_card_img_2 = idBackUrl;
        String jsz_img = jszUrl;
        String vehicle_license_img_1 = drivingIdFrontUrl;
        String vehicle_license_img_2 = drivingIdBackUrl;
        String vehicle_type = cartype;
        // Sex is "1" for male, "2" for female, and empty if neither box is checked.
        String sex = "";
        if(mCBMan.isChecked())sex = "1";
        if(mCBWoMan.isChecked())sex = "2";
        // use_flag is "1" for mCBLocala, "0" for mCBLocalb, and empty if neither is checked.
        String use_flag = "";
        if(mCBLocala.isChecked())use_flag = "1";
        if(mCBLocalb.isChecked())use_flag = "0";

        // fid is read with "-1" as the default when no value is stored; the check below treats
        // "-1" as a region not open to sign-up.
        String fids = (String) SPUtils.get(mApp,"fid","-1");
        String str = mobile + "YOUR_APP_KEY" + fids;
        String verify = MD5.getMessageDigest(str.getBytes());



        // The checks run in this order and stop at the first failure: region, name, sex, mobile
        // format, the five photos (ID front, ID back, vehicle licence front, vehicle licence back,
        // driver's licence), local-licence choice, vehicle type, then checkCar.
        if(fids != null && fids.equals("-1")){
            showToast("当前区域未开放报名");
            return;
        }
            if (name != null && name.equals("")) {
                showToast("姓名不能为空");
                return;
            }
            if (sex.equals("")) {
                showToast("请选择性别");
                return;
            }

            // The accepted phone format is whatever Util.isMobileNO allows; an empty number fails
            // here.
            if (!Util.isMobileNO(mobile)) {
                showToast("请填写正确的手机号");
                return;
            }

            // The five URL fields start as "" and only a successful postImg fills them, so an
            // empty value means that photo was never uploaded.
            if (id_card_img_1 != null && id_card_img_1.equals("")) {
                showToast("请上传正面身份证");
                return;
            }
            if (id_card_img_2 != null && id_card_img_2.equals("")) {
                showToast("请上传反面身份证");
                return;
            }

            if (vehicle_license_img_1 != null && vehicle_license_img_1.equals("")) {
                showToast("请上传正面行驶证");
                return;
            }

            if (vehicle_license_img_2 != null && vehicle_license_img_2.equals("")) {
                showToast("请上传反面行驶证");
                return;
            }
            if (jsz_img != null && jsz_img.equals("")) {
                showToast("请上传驾驶证");
                return;
            }

            if (use_flag.equals("")) {
                showToast("请设置是否为本地驾证");
                return;
            }

           // cartype defaults to "1", so this check passes even before the spinner has loaded.
           if (vehicle_type!= null && vehicle_type.equals("")) {
                showToast("请选择准驾车型");
                return;
           }
           // checkCar is the final gate; when it returns false, submit stops without a toast of
           // its own.
           if (!checkCar()) {
                return;
           }

        // yingyuntype, chepai, color, insuranceUrl and taxiLicenseUrl go out as held in their
        // fields; nothing in this class assigns them, so they are sent empty here.
        mEngine.enroll("", name, "", sex, mobile, vehicle_type, yingyuntype, chepai, color,
                id_card_img_1, id_card_img_2, jsz_img, "", insuranceUrl, taxiLicenseUrl,
                vehicle_license_img_1, vehicle_license_img_2, use_flag, vehicle_type).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply keeps the screen open, so the user can submit again.
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    JSONObject jso = new JSONObject(response.body().string());
                    // Only status 200 counts as success and closes the screen; any other status
                    // shows the server's msg text.
                    if (jso.getInt("status") == 200) {
                        showToast("报名成功");
                        finish();
                    } else {
                        showToast(jso.getString("msg"));
                    }
                } catch (IOException e) {
                    // Read or parse errors are only printed; the screen stays open with no
                    // message.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows a toast and keeps all entered data, so the user can
                // retry.
                showToast("请求失败");
            }
        });
    }

    /**
     * 车辆照片（类型 6 以上）上传成功，由 RegisterEnrollActivity 处理
     */
    void setCarImg(int type, String url, File file) {
    }

    /**
     * 车辆信息检查，司机报名本身没有车辆信息
     */
    boolean checkCar() {
        // This always passes, so submit goes straight to the enroll request. An override that
        // returns false should show its own message, since submit stops silently.
        return true;
    }
}
