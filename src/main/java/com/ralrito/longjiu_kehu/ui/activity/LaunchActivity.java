package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralrito.longjiu_kehu.R;

/**
 * 启动页面
 */

public class LaunchActivity extends BaseActivity{


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launch);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LaunchActivity.this, MainActivityNew.class));
                finish();
            }
        }, 1000);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }
}
