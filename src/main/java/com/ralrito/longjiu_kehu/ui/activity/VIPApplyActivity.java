/*
 * Shows a membership application form with an explanatory text and a three-level region picker,
 * then submits the form to the server. processLogic fetches the text and fills the province
 * adapter. Choosing a province or city clears the lower levels and calls loadRegion with the
 * chosen id to fill the next adapter. The three ArrayAdapters are shared by the selection
 * listeners, loadRegion's callback and submit, which reads the selected items' ids. type holds the
 * membership level picked in the radio group.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.CarTypeModel;
import com.ralrito.longjiu_kehu.utils.Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会员申请：说明文字、申请表和省市区三级选择。地区项用 CarTypeModel(id, name)。
 */
public class VIPApplyActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle, mTVAbout, mTVSub;
    EditText mETName, mETMobile, mETCompany, mETEmail, mETMoney, mETOther;
    RadioGroup mRGType;
    Spinner mSpnProvince, mSpnCity, mSpnDistrict;
    ArrayAdapter<CarTypeModel> mProvinceAdapter, mCityAdapter, mDistrictAdapter;
    //1 普通会员 2 超级会员
    String type = "1";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_apply);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("会员申请");
        mTVAbout = getViewById(R.id.vip_tv_about);
        mETName = getViewById(R.id.vip_et_name);
        mETMobile = getViewById(R.id.vip_et_mobile);
        mRGType = getViewById(R.id.vip_rg_type);
        mETCompany = getViewById(R.id.vip_et_company);
        mETEmail = getViewById(R.id.vip_et_email);
        mETMoney = getViewById(R.id.vip_et_money);
        mETOther = getViewById(R.id.vip_et_other);
        mSpnProvince = getViewById(R.id.vip_spn_province);
        mSpnCity = getViewById(R.id.vip_spn_city);
        mSpnDistrict = getViewById(R.id.vip_spn_district);
        mTVSub = getViewById(R.id.vip_tv_sub);
        // Each adapter starts empty and is attached to its spinner at once; loadRegion later adds
        // the items.
        mProvinceAdapter = newRegionAdapter(mSpnProvince);
        mCityAdapter = newRegionAdapter(mSpnCity);
        mDistrictAdapter = newRegionAdapter(mSpnDistrict);
    }

    private ArrayAdapter<CarTypeModel> newRegionAdapter(Spinner spinner) {
        // This constructor uses no backing list, so the adapter's own internal list is filled by
        // add and emptied by clear.
        ArrayAdapter<CarTypeModel> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return adapter;
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVSub.setOnClickListener(this);
        mRGType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the second button maps to "1", so the default and the
                // first button both mean "1".
                type = checkedId == R.id.vip_rb_type2 ? "2" : "1";
            }
        });
        // 下一级先清空，加载完成后 Spinner 重新选中第一项，从而继续加载再下一级
        mSpnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new province makes both lower levels stale, so both are cleared. Districts are
                // loaded again only after a city is selected.
                mCityAdapter.clear();
                mDistrictAdapter.clear();
                // The id of the province just selected is the parent id for getRegion, and the
                // result fills the city adapter.
                loadRegion(mEngine.getRegion(mProvinceAdapter.getItem(position).getId()), mCityAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the district level depends on the city, so the province list is kept.
                mDistrictAdapter.clear();
                loadRegion(mEngine.getRegion(mCityAdapter.getItem(position).getId()), mDistrictAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The about text loads independently of the regions. On a non-200 status or a network
        // failure the text view keeps whatever the layout gave it.
        mEngine.getVipAbout().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("status") == 200) {
                        mTVAbout.setText(json.getString("result"));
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
        // Starts the region cascade at the top level; no clear is needed because the province
        // adapter starts empty.
        loadRegion(mEngine.getProvince(), mProvinceAdapter);
    }

    /**
     * Appends region entries from a response to the given adapter on completion. It never clears
     * first, so callers must clear an adapter whose level is being replaced.
     */
    private void loadRegion(Call<ResponseBody> call, final ArrayAdapter<CarTypeModel> adapter) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("status") == 200) {
                        JSONArray array = json.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject region = array.getJSONObject(i);
                            // Each entry needs "id" and "name". A missing key throws
                            // JSONException, which ends the loop but keeps the entries already
                            // added.
                            adapter.add(new CarTypeModel(region.getString("id"), region.getString("name")));
                        }
                    } else {
                        // A non-200 status shows the server's msg and leaves this adapter empty,
                        // so nothing below it can be selected.
                        showToast(json.getString("msg"));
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

    /**
     * Checks name, mobile and district in that order and stops at the first failure with a toast.
     * Company, email, money and other are optional and are sent trimmed, possibly empty.
     */
    private void submit() {
        String name = mETName.getText().toString().trim();
        String mobile = mETMobile.getText().toString().trim();
        if (name.equals("")) {
            showToast("姓名不能为空");
            return;
        }
        if (!Util.isMobileNO(mobile)) {
            showToast("请填写正确的手机号");
            return;
        }
        // Only the lowest level is checked, because district items are loaded only after a city,
        // and therefore a province, has been selected.
        if (mSpnDistrict.getSelectedItem() == null) {
            showToast("请选择所在地区");
            return;
        }
        // type is "1" or "2" from the radio group. The three region ids are read from the
        // CarTypeModel items currently selected in the spinners.
        mEngine.vipApply(name, mobile, type, mETCompany.getText().toString().trim(),
                mETEmail.getText().toString().trim(), mETMoney.getText().toString().trim(),
                mETOther.getText().toString().trim(),
                ((CarTypeModel) mSpnProvince.getSelectedItem()).getId(),
                ((CarTypeModel) mSpnCity.getSelectedItem()).getId(),
                ((CarTypeModel) mSpnDistrict.getSelectedItem()).getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("status") == 200) {
                        showToast("会员申请成功");
                        // The screen closes only on status 200; otherwise the server's msg is
                        // shown and the form stays filled.
                        finish();
                    } else {
                        showToast(json.getString("msg"));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vip_tv_sub:
                submit();
                break;
        }
    }
}
