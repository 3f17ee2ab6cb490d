/*
 * Searches for places matching a typed keyword within one city and returns the place the user taps
 * to the activity that started it. The city comes from preferences under "loccity", which
 * SelectAddressActivity writes after a location fix; "中国" is used when no value is stored. The
 * keyboard search action and the query button both go through initPoiList. That method checks the
 * input and starts an asynchronous Baidu POI search. Results arrive in poiSearchResultListener,
 * which fills the adapter. Tapping a row finishes the activity with that row's PoiInfo. The
 * PoiSearch created in processLogic must exist before any search and is destroyed in onDestroy.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.PoiListAdapter;
import com.ralrito.longjiu_kehu.common.MRecyclerItemClickListener;
import com.ralrito.longjiu_kehu.utils.SPUtils;

public class SearchLocActivity extends BaseActivity implements View.OnClickListener,MRecyclerItemClickListener {
    private Context context = this;
    private ImageView backImg;
    private EditText queryEdit;
    private TextView querySearchBtn;

    private RecyclerView mRecyclerView;

    private PoiSearch mPoiSearch;

    private PoiListAdapter mAdapter;

    private String cityStr;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_poi);
        // Read once here, so a city cached while this screen is open is not seen until it is
        // created again.
        cityStr = SPUtils.get(mApp,"loccity","中国").toString();
        backImg= (ImageView) findViewById(R.id.searchPoiUI_backImg);
        queryEdit= (EditText) findViewById(R.id.searchPoiUI_searchEdit);
        querySearchBtn= (TextView) findViewById(R.id.searchPoiUI_queryBtn);
        mRecyclerView= (RecyclerView) findViewById(R.id.searchPoiUI_baseRecyclerView);
        //初始化适配器
        mAdapter=new PoiListAdapter(this);
        mAdapter.setMClickListener(this);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    hideKeyboard(queryEdit);
                    //发起poi检索
                    initPoiList();
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    protected void setListener() {
        backImg.setOnClickListener(this);
        querySearchBtn.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        //初始化poi检索
        mPoiSearch= PoiSearch.newInstance();
        // Results are only delivered through this callback, so it must be attached before
        // initPoiList can run a search.
        mPoiSearch.setOnGetPoiSearchResultListener(poiSearchResultListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.searchPoiUI_backImg:
                finish();
                break;
            case R.id.searchPoiUI_queryBtn:
                initPoiList();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        super.onDestroy();
    }

    /**
     * Built when the activity is constructed, so it is already non-null when processLogic
     * registers it.
     */
    private OnGetPoiSearchResultListener poiSearchResultListener=new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // When the result carries city suggestions, the adapter is left unchanged. The search
            // is sent again for the first suggested city with the text the box holds now, which
            // may differ from the text that started it.
            if (poiResult.getSuggestCityList()==null) {
                // Replaces the adapter's whole list with this page of results, so onItemClick
                // positions index into the latest search only.
                mAdapter.setDatas(poiResult.getAllPoi());
            }else {
                    String keyword=queryEdit.getText().toString();
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city(poiResult.getSuggestCityList().get(0).city)//建议的城市
                            .keyword(keyword)
                            .pageCapacity(20));
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    @Override
    public void onItemClick(int position, int type, View... views) {
        switch (type){
            // Only item events of type 10 are handled; any other type from the adapter is ignored.
            case 10:
                PoiInfo poiInfo=mAdapter.getDatas().get(position);
                Intent intent = new Intent();
                // Key "PoiInfo" and RESULT_OK are what SelectAddressActivity checks, together with
                // request code 1000, before it reads the place back with getParcelableExtra.
                intent.putExtra("PoiInfo", poiInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * The keyword check comes before the city check, so an empty box always gets the keyword toast
     * first. pageCapacity(20) asks for at most 20 places, and only the first page is ever
     * requested.
     */
    private void initPoiList(){
        String keyword=queryEdit.getText().toString();
        if (TextUtils.isEmpty(keyword))
        {
            showToast("请输入代驾目的地");
            return;
        }
        if(TextUtils.isEmpty(cityStr)){
            showToast("未定位到当前城市");
            return;
        }
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(cityStr)//当前定位所在的城市
                .keyword(keyword)
                .pageCapacity(20));
    }
}
