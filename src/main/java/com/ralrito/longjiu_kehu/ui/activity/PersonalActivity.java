/*
 * Shows the signed-in user's profile (phone, nickname, member type, Alipay account and a contact
 * phone) and links each editable row to its own edit screen. initView looks up the views,
 * setListener wires them to the shared onClick, and onResume refills every label from userModel
 * each time the screen comes back to the front, so edits made in the child screens show on return.
 * The contact phone comes from a separate server call, checkContact, whose answer is kept in
 * phoneStr and handed on to the contact editor.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle, mTVEvent, mTVUName, mTVNName, mTVVipType, mTVZFB;
    LinearLayout mLLNickName,mLLZFB;
    private LinearLayout constant;
    private TextView constantname;
    /**
     * Contact phone from the last checkContact reply with status 200; it stays null until such a
     * reply arrives, and that null is what the contact editor receives if its row is tapped
     * earlier.
     */
    private String phoneStr;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
        mIVBack = (ImageView) getViewById(R.id.back);
        mTVTitle = (TextView) getViewById(R.id.title);
        mTVTitle.setText("我的资料");

        mTVEvent = (TextView) getViewById(R.id.event);
        mTVEvent.setText("保存");
        // The save action is hidden because this screen only displays data; changes are made in
        // the editor activities opened from onClick.
        mTVEvent.setVisibility(View.GONE);
        mLLNickName = (LinearLayout) getViewById(R.id.personal_ll_nickname);
        constant = (LinearLayout) getViewById(R.id.personal_ll_constant);

        mLLZFB = (LinearLayout) getViewById(R.id.personal_ll_zfb);
        mTVUName = (TextView) getViewById(R.id.personal_tv_uname);
        mTVNName = (TextView) getViewById(R.id.personal_tv_nickname);
        constantname = (TextView) getViewById(R.id.personal_tv_constantname);
        mTVVipType = (TextView) getViewById(R.id.personal_tv_viptpye);
        mTVZFB = (TextView) getViewById(R.id.personal_tv_zfb);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        // Every row routes to this activity's onClick, which depends on initView having already
        // assigned these views.
        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);
        constant.setOnClickListener(this);
        mLLNickName.setOnClickListener(this);
        mLLZFB.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is filled or requested when userModel is null.
        if (userModel != null) {
            // Starts the contact lookup first; its reply arrives asynchronously and sets
            // constantname after the other labels are already filled.
            checkContact();
            mTVUName.setText(userModel.getMobile());
            mTVNName.setText(userModel.getNickname());
            String vipType = "";
            // Maps the type code to a label: "0" non-member, "1" ordinary member, "2" partner, "3"
            // super member; a null or any other code leaves the label empty.
            if (userModel.getUser_type() != null) {
                if (userModel.getUser_type().equals("0")) {
                    vipType += "非会员";
                } else if (userModel.getUser_type().equals("1")) {
                    vipType += "普通会员";
                } else if (userModel.getUser_type().equals("2")) {
                    vipType += "合作伙伴";
                } else if (userModel.getUser_type().equals("3")) {
                    vipType += "超级会员";
                }
            }
            mTVVipType.setText(vipType);
            mTVZFB.setText(userModel.getAlipay());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.personal_ll_nickname:
                // REORDER_TO_FRONT brings an existing instance of the editor forward instead of
                // stacking a second one.
                startActivity(new Intent(mApp, UpdateUserNickNameActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.personal_ll_zfb:
                startActivity(new Intent(mApp, UpdateUserZFBActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.personal_ll_constant:
                // Passes the current contact phone as the "phone" extra, so the editor sees
                // whatever the latest successful lookup stored.
                startActivity(new Intent(mApp, UpdateContactActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("phone",phoneStr));
                break;
        }
    }

    private void checkContact() {
        Call<ResponseBody> checkContact=mEngine.checkContact(userModel.getUser_id());
        checkContact.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error only shows a toast; phoneStr and the contact label keep their
                // previous values.
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String checkConst = response.body().string();
                    JSONObject object = new JSONObject(checkConst);
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    // Only status 200 updates the phone; other statuses and msg are ignored, and
                    // read or JSON errors are only logged.
                    if (status == 200) {
                        phoneStr = object.getString("data");
                        constantname.setText(phoneStr);
                    }
                } catch (IOException e) {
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

}
