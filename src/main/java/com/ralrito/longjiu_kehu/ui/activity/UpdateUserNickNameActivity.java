/*
 * Edits the user's nickname and saves it together with the current Alipay account, because
 * updateUserInfo takes both values in one call. On status 200 both values are written into
 * userModel and persisted with SPUtils.saveObject under "usermodel" before the screen closes.
 * UpdateUserZFBActivity reuses the layout and update, and changes only which of the two values the
 * field edits.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.SPUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改昵称
 */
public class UpdateUserNickNameActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;
    EditText mETValue;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_user);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("修改昵称");
        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("保存");
        // The title bar's event view acts as the save button for this screen.
        mTVEvent.setVisibility(View.VISIBLE);
        mETValue = getViewById(R.id.update_et_value);
        mETValue.setText(userModel.getNickname());
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.event:
                // The text is trimmed, so whitespace-only input counts as empty and is rejected
                // below.
                String nickname = mETValue.getText().toString().trim();
                if ("".equals(nickname)) {
                    showToast("昵称不能为空");
                    return;
                }
                // The Alipay value is passed unchanged from userModel, so only the nickname
                // differs from the stored data.
                update(nickname, userModel.getAlipay());
                break;
        }
    }

    /**
     * 昵称和支付宝账号一起提交，保存后更新本地usermodel
     */
    protected void update(final String nickname, final String alipay) {
        // Both parameters are final so the callback can store them. Callers pass one edited value
        // and take the other from userModel.
        mEngine.updateUserInfo(nickname, alipay, userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    int status = obj.getInt("status");
                    String msg = obj.getString("msg");
                    if (status == 200) {
                        // The local model and its saved copy change only after the server accepts
                        // the update, so a refused or failed save leaves them as they were.
                        userModel.setNickname(nickname);
                        userModel.setAlipay(alipay);
                        SPUtils.saveObject(mApp, "usermodel", userModel);
                        showToast("修改成功");
                        finish();
                    } else {
                        showToast(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showNetErrToast();
            }
        });
    }
}
