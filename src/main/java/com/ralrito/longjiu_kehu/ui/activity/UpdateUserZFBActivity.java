/*
 * Reuses the nickname screen to edit the Alipay account. initView retitles the page and pre-fills
 * the current account, and onClick sends the field through the inherited update together with the
 * unchanged nickname.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ralrito.longjiu_kehu.R;

/**
 * 修改支付宝账号
 */
public class UpdateUserZFBActivity extends UpdateUserNickNameActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTVTitle.setText("支付宝账号");
        mETValue.setText(userModel.getAlipay());
    }

    @Override
    public void onClick(View v) {
        // Only the save view is handled here, because the parent's save branch would send the
        // field as a nickname. Back and all other views go to the parent.
        if (v.getId() != R.id.event) {
            super.onClick(v);
            return;
        }
        String alipay = mETValue.getText().toString().trim();
        if ("".equals(alipay)) {
            showToast("支付宝账号不能为空");
            return;
        }
        update(userModel.getNickname(), alipay);
    }
}
