/*
 * Shows an about screen with the app's current version, plus a description and a contact email
 * fetched from the server once when the screen is created. BaseActivity calls initView,
 * setListener and processLogic in that order, so views found in initView are ready for the
 * listeners and for the request. Of the rows given a click listener, only back and version update
 * have cases in onClick: back closes the screen, and version update only shows a fixed toast.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.MyUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutRalritoActivity extends BaseActivity
{

    ImageView mIVBack;
    TextView mTVTitle;

    LinearLayout mLLDeposit;
    LinearLayout mLLTiXian;
    TextView mTVBusinessContact;
    LinearLayout mLLVersionUpdate;

    @BindView(R.id.version_show_tv)
    TextView version_show_tv;
    @BindView(R.id.about_detail_tv)
    TextView about_detail_tv;


    private boolean isShowDownloadProgress;
    private String mUpdateUrl = "http://test.example/index.php/Api/Api/update_siji?";

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_about_ejiu);
        // Binds the @BindView fields against the layout just set, so it must follow
        // setContentView, and it must run before processLogic writes to version_show_tv.
        ButterKnife.bind(this);

        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText(getString(R.string.set_about_tip));
        mLLDeposit = getViewById(R.id.myaccount_ll_deposit);
        mLLVersionUpdate = getViewById(R.id.my_version_ll_update);
        mLLTiXian = getViewById(R.id.myaccount_ll_tixian);
        mTVBusinessContact = getViewById(R.id.myaccount_tv_business_contact);
    }

    @Override
    protected void setListener()
    {
        mIVBack.setOnClickListener(this);
        mLLDeposit.setOnClickListener(this);
        mLLVersionUpdate.setOnClickListener(this);
        mLLTiXian.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState)
    {
        version_show_tv.setText("当前版本:" + MyUtils.getCurrentVersion(this));
        //加载公司详情
        mEngine.aboutDetail().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    LogsUtil.normal("str" + str);
                    JSONObject json = new JSONObject(str);
                    if (json.getInt("status") == 200) {
                        about_detail_tv.setText(json.getString("result"));
                        mTVBusinessContact.setText(json.getString("email"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.my_version_ll_update:
                showToast("暂时没有新版本");
                break;
        }
    }


}
