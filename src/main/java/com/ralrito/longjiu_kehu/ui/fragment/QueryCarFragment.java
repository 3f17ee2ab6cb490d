/*
 * Builds a traffic-violation query form with three spinners filled from server lists and three
 * text fields. processLogic loads the provinces and the car types, and picking a province loads
 * that province's city codes into the city spinner. query builds the plate from the chosen city
 * label plus the typed number. On status 200 it opens QueryCarListMenuActivity with the raw result
 * JSON under "data". Every spinner holds CarTypeModel entries, each with an id and a shown name.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.CarTypeModel;
import com.ralrito.longjiu_kehu.ui.activity.LoginActivity;
import com.ralrito.longjiu_kehu.ui.activity.query_car.QueryCarListMenuActivity;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.LogsUtil;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 违章查询：车牌（省份简称+城市代码+号码）、车辆类型、车架号和发动机号后几位，查询结果在QueryCarListMenuActivity
 */
public class QueryCarFragment extends BaseFragment {
    Spinner mSpnProvince;
    Spinner mSpnCity;
    Spinner mSpnCarType;
    EditText mETCph;
    EditText mETCjh;
    EditText mETFdj;
    TextView mTVQuery;
    /**
     * Adapters start empty and are filled in place by loadList, which clears them first, so a
     * reload replaces the entries instead of appending to them.
     */
    ArrayAdapter<CarTypeModel> provinceAdapter;
    ArrayAdapter<CarTypeModel> cityAdapter;
    ArrayAdapter<CarTypeModel> carTypeAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.view_query_car);
        mSpnProvince = getViewById(R.id.query_car_spn_province);
        mSpnCity = getViewById(R.id.query_car_spn_city);
        mSpnCarType = getViewById(R.id.query_car_spn_cartype);
        mETCph = getViewById(R.id.query_car_et_cph);
        mETCjh = getViewById(R.id.query_car_et_cjh);
        mETFdj = getViewById(R.id.query_car_et_fdj);
        mTVQuery = getViewById(R.id.query_car_tv_query);
        provinceAdapter = newAdapter(mSpnProvince);
        cityAdapter = newAdapter(mSpnCity);
        carTypeAdapter = newAdapter(mSpnCarType);
    }

    private ArrayAdapter<CarTypeModel> newAdapter(Spinner spinner) {
        // The dropdown list uses its own layout, set on the next line, apart from the closed
        // spinner's row layout.
        ArrayAdapter<CarTypeModel> adapter = new ArrayAdapter<CarTypeModel>(mActivity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return adapter;
    }

    @Override
    protected void setListener() {
        mTVQuery.setOnClickListener(this);
        // 选择省份后加载该省的城市代码
        mSpnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // City entries show their "code" field: {"id":"7","code":"B"} becomes
                // CarTypeModel("7","B").
                loadList(mEngine.getCarCitys(provinceAdapter.getItem(position).getId()), cityAdapter, "code");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The two requests are independent and may finish in either order, since each fills only
        // its own adapter.
        loadList(mEngine.getCarProvince(), provinceAdapter, "name");
        loadList(mEngine.getCartype(), carTypeAdapter, null);
    }

    /**
     * 省份、城市列表：result为[{id, name, code}]，列表显示nameKey的值；车辆类型：result为{cx: 名称}
     */
    private void loadList(Call<ResponseBody> call, final ArrayAdapter<CarTypeModel> adapter, final String nameKey) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // Any status other than 200 shows the server's msg and leaves the adapter as
                    // it was; read or parse errors are only printed.
                    if (json.getInt("status") == 200) {
                        adapter.clear();
                        if (nameKey == null) {
                            TreeMap<String, Object> result = GsonUtil.jsonToTreeMap(json.getString("result"));
                            for (String cx : result.keySet()) {
                                adapter.add(new CarTypeModel(cx, (String) result.get(cx)));
                            }
                        } else {
                            JSONArray result = json.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject item = result.getJSONObject(i);
                                adapter.add(new CarTypeModel(item.getString("id"), item.getString(nameKey)));
                            }
                        }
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
        super.onClick(v);
        switch (v.getId()) {
            case R.id.query_car_tv_query:
                // The query needs a stored user; without one, the login screen opens.
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    query();
                }
                break;
            default:
                break;
        }
    }

    private void query() {
        // Assumes each spinner has a selected entry, which holds only after its list has loaded.
        String cx = ((CarTypeModel) mSpnCarType.getSelectedItem()).getId();
        // The plate is the city label followed by the typed number: "B" and "12345" give "B12345".
        String cph = ((CarTypeModel) mSpnCity.getSelectedItem()).getName() + mETCph.getText().toString().trim();
        String cjh = mETCjh.getText().toString().trim();
        String fdj = mETFdj.getText().toString().trim();
        mEngine.queryWeizhang(cx, cph, cjh, fdj, userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    LogsUtil.normal("queryWeizhang-》" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 200) {
                        // The result JSON is passed on as text, unparsed.
                        startActivity(new Intent(mActivity, QueryCarListMenuActivity.class).putExtra("data", json.getString("result")));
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
}
