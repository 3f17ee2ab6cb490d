/*
 * Edits a contact phone number. The screen and its save trigger come from ModifyPersonActivity,
 * while this class pre-fills the field from the "phone" intent extra and sends the number in save.
 * Status 200 shows a success toast and closes the screen; any other status shows the server's msg
 * text.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 紧急联系人：联系电话页面，带入当前号码，保存到服务器
 */
public class UpdateContactActivity extends ModifyPersonActivity {

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // If the caller put no "phone" extra, getStringExtra returns null and the field shows
        // empty text.
        mETTel.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    protected void save(String tel) {
        mEngine.updateContact(tel, userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    int status = obj.getInt("status");
                    String msg = obj.getString("msg");
                    if (status == 200) {
                        showToast("保存成功");
                        finish();
                    } else {
                        // Any non-200 status shows the server's own message and keeps the screen
                        // open for another try. An IO or JSON error is only printed, so the user
                        // sees no toast.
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
