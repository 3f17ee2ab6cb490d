/*
 * Lets the user pick a city from a hot-city grid or a full city list and returns it to the caller.
 * processLogic starts both requests independently, and each fills its own adapter when the
 * response status is 200. Each adapter's click listener reads the list that was passed to that
 * same adapter's constructor. A click finishes the activity with the city name, longitude and
 * latitude as result extras.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.HotCityLableAdapter;
import com.ralrito.longjiu_kehu.application.IntentBundleKey;
import com.ralrito.longjiu_kehu.interfaces.ItemClickListener;
import com.ralrito.longjiu_kehu.model.HotCityListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择城市：热门城市与全部城市，选中后带城市名和经纬度返回 RESULT_OK
 */
public class CitySelectActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle;
    GridView mGVHot;
    ListView mLVCity;
    HotCityLableAdapter mHotAdapter, mCityAdapter;
    /**
     * Given to both the hot-city adapter and its click listener; a click looks up its position in
     * this list.
     */
    List<HotCityListBean.ResultBean> hotList = new ArrayList<>();
    List<HotCityListBean.ResultBean> cityList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_select);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("选择城市");
        mGVHot = getViewById(R.id.city_gv_hot);
        mLVCity = getViewById(R.id.city_lv);
        mHotAdapter = new HotCityLableAdapter(this, hotList, "");
        mGVHot.setAdapter(mHotAdapter);
        mCityAdapter = new HotCityLableAdapter(this, cityList, "");
        mLVCity.setAdapter(mCityAdapter);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mHotAdapter.setItemClickListener(new CityClickListener(hotList));
        mCityAdapter.setItemClickListener(new CityClickListener(cityList));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The two requests run independently, so either view may fill first.
        loadCitys(mEngine.getHotCityList(), mHotAdapter);
        loadCitys(mEngine.getCityList(), mCityAdapter);
    }

    /**
     * Shared by both loads. A non-200 status shows the server message, and a network failure
     * leaves that view unchanged.
     */
    private void loadCitys(Call<ResponseBody> call, final HotCityLableAdapter adapter) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    HotCityListBean bean = new Gson().fromJson(response.body().string(), HotCityListBean.class);
                    if (bean.getStatus() == 200) {
                        adapter.addAll(bean.getResult());
                    } else {
                        showToast(bean.getMsg());
                    }
                } catch (IOException e) {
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
        }
    }

    /**
     * Ties a click to one of the two lists, so the same result-building code serves both the grid
     * and the list.
     */
    private class CityClickListener implements ItemClickListener {
        List<HotCityListBean.ResultBean> citys;

        CityClickListener(List<HotCityListBean.ResultBean> citys) {
            this.citys = citys;
        }

        @Override
        public void onItemClick(View view, int position) {
            HotCityListBean.ResultBean city = citys.get(position);
            // Sets RESULT_OK with three extras under IntentBundleKey keys before finishing, so the
            // caller receives the chosen city.
            setResult(RESULT_OK, new Intent().putExtra(IntentBundleKey.LOCCITY, city.getName())
                    .putExtra(IntentBundleKey.LOCCITY_LONG, city.getLng())
                    .putExtra(IntentBundleKey.LOCCITY_LAT, city.getLat()));
            finish();
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        @Override
        public void onItemSubViewClick(View view, int position) {

        }
    }
}
