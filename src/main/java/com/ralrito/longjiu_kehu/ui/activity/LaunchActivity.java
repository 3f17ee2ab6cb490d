/*
 * Shows the launch layout and, one second later, opens MainActivityNew and closes itself.
 * Meanwhile it asks the server for version data; when the reply's status is 200, the parsed
 * "result" goes into the shared ParamsUtils.versionModel for later screens to read.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.common.ParamsUtils;
import com.ralrito.longjiu_kehu.model.VersionModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动页面
 */

public class LaunchActivity extends BaseActivity{
    /**
     * Created while the activity is constructed on the main thread, so the delayed jump runs on
     * the UI thread; onDestroy cancels it through this same handler.
     */
    private final Handler handler = new Handler();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launch);
        // The 1000 ms delay does not wait for the version request, so the main screen can open
        // before versionModel is set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LaunchActivity.this, MainActivityNew.class));
                finish();
            }
        }, 1000);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 版本更新信息，首页据此下载新版本
        mEngine.update().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx HTTP reply only shows a toast and leaves versionModel as it was.
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("status") == 200) {
                        ParamsUtils.versionModel = new Gson().fromJson(json.getString("result"), VersionModel.class);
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

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending jump so a launch screen closed within the first second does not start
        // MainActivityNew afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
