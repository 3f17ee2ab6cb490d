/*
 * Builds a settings screen whose rows open static web pages, other screens, a phone call to the
 * service hotline, or a logout confirmation. setListener attaches click handling to the views that
 * initView looks up, so initView has to run first or the listeners would hit null fields.
 * processLogic asks the backend for the hotline and writes it into mTVServiceTel. onClick later
 * reads that same text view to place the call, so the view is the only place the number is kept.
 * Logout removes the stored user model and the login flag before switching to the login screen.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    LinearLayout mLLPrice;
    LinearLayout mLLInsurance;
    LinearLayout mLLPartner;
    LinearLayout mLLLicence;
    LinearLayout mLLServiceTel;
    /**
     * Starts with the layout's text and is overwritten only when getCharge answers with status
     * 200; the hotline row dials whatever this view shows at click time.
     */
    TextView     mTVServiceTel;
    LinearLayout mLLPercent;
    LinearLayout mLLAbout;
    TextView mTvQuit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("设置");
        mLLPrice = getViewById(R.id.setting_ll_price);
        mLLInsurance = getViewById(R.id.setting_ll_insurance);
        mLLPartner = getViewById(R.id.setting_ll_partner);
        mLLLicence = getViewById(R.id.setting_ll_licence);
        mLLServiceTel = getViewById(R.id.setting_ll_serviceTel);
        mTVServiceTel = getViewById(R.id.setting_tv_tel);
        mLLPercent = getViewById(R.id.setting_ll_percent);
        mLLAbout = getViewById(R.id.setting_ll_about);
        mTvQuit = getViewById(R.id.setting_tv_quit);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mLLPrice.setOnClickListener(this);
        mLLInsurance.setOnClickListener(this);
        mLLPartner.setOnClickListener(this);
        mLLLicence.setOnClickListener(this);
        mLLServiceTel.setOnClickListener(this);
        mLLPercent.setOnClickListener(this);
        mLLAbout.setOnClickListener(this);
        mTvQuit.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Reads userModel without a null check, so a logged-in user model must already exist here.
        // The body is parsed as JSON: status 200 leads to result.kf_tel being shown, and any other
        // status shows an error toast.
        mEngine.getCharge(userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    JSONObject obj=new JSONObject(string);
                    int status= obj.getInt("status");
                    String msg= obj.getString("msg");
                    if(status==200){
                        JSONObject result=obj.getJSONObject("result");
                        String kfTel= result.getString("kf_tel");
                        mTVServiceTel.setText(kfTel);
                    }else{
                        showToast("获取客服热线异常");
                    }
                } catch (IOException e) {
                    // Read or parse errors are only logged, and the hotline view keeps its
                    // previous text.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting_ll_price: {
                // param stays empty when no user is loaded. For a logged-in user it becomes "fid="
                // plus the stored value, or "fid=-1" when SPUtils has no "fid" entry.
                String param="";
                if (userModel != null) {
                    Object fid=SPUtils.get(mApp, "fid", "-1");
                    param="fid="+fid;
                }
                // WebViewActivity receives the page address, the optional query parameter and a
                // title. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that
                // activity forward instead of stacking a new one.
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://api.example/index.php/Api/Static/price")
                        .putExtra("param", param)
                        .putExtra("title", "价格表"));
            }
            break;
            case R.id.setting_ll_insurance:
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://api.example/index.php/Api/Static/insurance")
                        .putExtra("title", "保险"));
                break;
            case R.id.setting_ll_partner:
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://api.example/index.php/Api/Static/explanation")
                        .putExtra("title", "合作伙伴说明"));
                break;
            case R.id.setting_ll_licence:
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://api.example/index.php/Api/Static/rule_android_kehu")
                        .putExtra("title", "协议规则"));
                break;
            case R.id.setting_ll_serviceTel: {
                // If the hotline request failed, this is the layout's original text, not a server
                // value.
                String tel = mTVServiceTel.getText().toString();
                callTel(tel);
            }
            break;
            case R.id.setting_ll_percent:
                startActivity(new Intent(mApp, PersonalActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.setting_ll_about:
                startActivity(new Intent(mApp, AboutRalritoActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.setting_tv_quit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否退出登录");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored user model and the login flag are cleared before the login
                        // screen starts. finish() keeps Back from returning to a settings screen
                        // for a user who has logged out.
                        SPUtils.remove(mApp, "usermodel");
                        PreferenceUtil.clearBooleanSharePreference(SettingActivity.this, Constant.CONFIG_IS_LOGIN);
                        startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        finish();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }
}
