/*
 * Collects a city partner application: text fields for identity, contact, investment amounts and
 * remarks, and six radio groups whose current choice is mirrored into string codes. Submitting
 * checks that name, ID card and phone are not blank, then sends every field through the Engine's
 * cityPartner request. The screen closes only when the server answers with status 200. Otherwise
 * it stays open with the input intact, so the user can try again.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityPartnerApplyActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;
    /**
     * Of these inputs only name, id_card and mobile are required; the rest are sent as typed,
     * after trimming.
     */
    EditText name;          //申请人姓名
    EditText id_card;       //申请人身份证
    EditText mobile;        //申请人电话
    EditText email;         //申请人邮箱
    EditText money_total;   //申请人计划总投资
    EditText money_early;   //前期投资运营资金资本
    EditText resources_other;//您资源渠道备注
    EditText other;         //您还能为公司提供的资源
    TextView submit;        //提交

    /**
     * Each code starts at "1" and only its group's listener changes it, so a group the user never
     * touches is submitted as "1".
     */
    String rg_resource_type = "1";  //您拥有的资源渠道
    String rg_pro1_type = "1";      //您的资源渠道是否有偏好产品
    String rg_pro2_type = "1";
    String rg_pro3_type = "1";
    String rg_pro4_type = "1";
    String rg_time_type = "1";      //如与您合作，需多久时间边能给公司带来新资源

    RadioGroup rg_resource; //您拥有的资源渠道
    RadioGroup rg_pro1;     //您的资源渠道是否有偏好产品
    RadioGroup rg_pro2;
    RadioGroup rg_pro3;
    RadioGroup rg_pro4;
    RadioGroup rg_time;     //如与您合作，需多久时间
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_citypartner);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("城市合伙人申请");
        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("");
        // The header action is hidden; submission goes through the separate submit view.
        mTVEvent.setVisibility(View.GONE);
        name = getViewById(R.id.name);
        id_card = getViewById(R.id.id_card);
        mobile = getViewById(R.id.mobile);
        email = getViewById(R.id.email);
        money_total = getViewById(R.id.money_total);
        money_early = getViewById(R.id.money_early);
        resources_other = getViewById(R.id.resources_other);
        other = getViewById(R.id.other);

        rg_resource = getViewById(R.id.rg_resource);
        rg_pro1 = getViewById(R.id.rg_pro1);
        rg_pro2 = getViewById(R.id.rg_pro2);
        rg_pro3 = getViewById(R.id.rg_pro3);
        rg_pro4 = getViewById(R.id.rg_pro4);
        rg_time = getViewById(R.id.rg_time);

        submit = getViewById(R.id.submit);

    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Maps the checked button to codes "1" to "3". An id that matches no case, such as -1 when
        // the group's check is cleared, leaves the last code in place.
        rg_resource.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_resource1:
                        rg_resource_type = "1";
                        break;
                    case R.id.rb_resource2 :
                        rg_resource_type = "2";
                        break;
                    case R.id.rb_resource3 :
                        rg_resource_type = "3";
                        break;
                }
            }
        });
        // The four product groups share one pattern: the first button yields "1" and the second
        // "0". For example, picking rb_pro12 sends product_one as "0".
        rg_pro1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pro11:
                        rg_pro1_type = "1";
                        break;
                    case R.id.rb_pro12 :
                        rg_pro1_type = "0";
                        break;
                }
            }
        });
        rg_pro2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pro21:
                        rg_pro2_type = "1";
                        break;
                    case R.id.rb_pro22 :
                        rg_pro2_type = "0";
                        break;
                }
            }
        });
        rg_pro3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pro31:
                        rg_pro3_type = "1";
                        break;
                    case R.id.rb_pro32 :
                        rg_pro3_type = "0";
                        break;
                }
            }
        });
        rg_pro4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pro41:
                        rg_pro4_type = "1";
                        break;
                    case R.id.rb_pro42 :
                        rg_pro4_type = "0";
                        break;
                }
            }
        });
        // Works like the resource group: rb_time1 to rb_time3 give "1" to "3", sent as the time
        // parameter.
        rg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_time1:
                        rg_time_type = "1";
                        break;
                    case R.id.rb_time2 :
                        rg_time_type = "2";
                        break;
                    case R.id.rb_time3 :
                        rg_time_type = "3";
                        break;
                }
            }
        });

    }

    /**
     * Nothing to load; the form starts empty and all codes start at their defaults.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Fields are checked in order, and the first blank one stops the submit with its
                // own toast. Because input is trimmed, a field holding only spaces counts as
                // blank. Email, amounts and remarks may be empty and are sent as empty strings.
                if ("".equals(name.getText().toString().trim())) {
                    ToastUtil.show("申请人姓名不能为空");
                    return;
                }
                if ("".equals(id_card.getText().toString().trim())) {
                    ToastUtil.show("申请人身份证不能为空");
                    return;
                }
                if ("".equals(mobile.getText().toString().trim())) {
                    ToastUtil.show("申请人电话不能为空");
                    return;
                }

                // Argument order matters: the request takes the phone before the ID card, and
                // product groups 1 to 4 map to product_one to product_four.
                cityPartner(name.getText().toString().trim(),mobile.getText().toString().trim(),id_card.getText().toString().trim(),email.getText().toString().trim(),money_total.getText().toString().trim(),money_early.getText().toString().trim(),rg_resource_type,resources_other.getText().toString().trim(),rg_pro1_type,rg_pro2_type,rg_pro3_type,rg_pro4_type,rg_time_type,other.getText().toString().trim());
                break;
        }

    }

    private void cityPartner(String name,String tel,String idcard,String email,String money_total,String money_early,String resource,String resource_other,String product_one,String product_two,String product_three,String product_four,String time,String other) {
        mEngine.cityPartner(name, tel, idcard, email, money_total, money_early,resource,resource_other, product_one, product_two, product_three, product_four,time,other).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error status is reported with a toast before any body is read.
                if (!response.isSuccessful()) {
                    ToastUtil.show("请求失败");
                    return;
                }
                try {
                    String string = response.body().string();
                    LogsUtil.normal("提交申请城市合伙人申请" + "结果"+string);
                    JSONObject jsonObject = new JSONObject(string);
                    // Only status 200 closes the screen. Any other status shows nothing and leaves
                    // the form filled in for another attempt.
                    if (jsonObject.getInt("status") == 200) {
                        ToastUtil.show("城市合伙人申请成功");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures get the same toast as an HTTP error.
                ToastUtil.show("请求失败");
            }
        });
    }

}
