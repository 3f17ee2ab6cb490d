/*
 * Lets the user edit a contact phone number. The save button ("保存") checks the trimmed input as a
 * mobile number. A valid number is returned to the caller in the "tel" extra, and the screen
 * closes. The back button closes without setting a result.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.Util;

public class ModifyPersonActivity extends BaseActivity {

    /**
     * title
     */
    ImageView mIVBack;
    /**
     * title
     */
    TextView mTVTitle;
    /**
     * title
     */
    TextView mTVEvent;
    /**
     * 电话
     */
    EditText mETTel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modifyperson);

        mIVBack = (ImageView) getViewById(R.id.back);
        mTVTitle = (TextView) getViewById(R.id.title);
        mTVTitle.setText("联系电话");
        mTVEvent = (TextView) getViewById(R.id.event);
        mTVEvent.setText("保存");
        // The shared title bar's event view is made visible only on screens that use it, as this
        // one does for saving.
        mTVEvent.setVisibility(View.VISIBLE);
        mETTel = (EditText) getViewById(R.id.modifyperson_et_tel);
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
                String tel = mETTel.getText().toString().trim();
                // An invalid number leaves the screen open with a toast, and no result is set.
                if (Util.isMobileNO(tel) == false) {
                    showToast("请输入正确号码");
                    return;
                }
                save(tel);
                break;
        }
    }

    protected void save(String tel) {
        // The result code is 200, not RESULT_OK (-1), so callers must compare with 200 to read
        // "tel".
        setResult(200, new Intent().putExtra("tel", tel));
        finish();
    }
}
