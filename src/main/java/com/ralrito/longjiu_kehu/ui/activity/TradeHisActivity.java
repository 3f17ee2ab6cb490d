/*
 * Shows a second paged history list by reusing TixianHisActivity's refresh and paging flow,
 * overriding only its four hooks: title, adapter with item layout, request endpoint and item
 * parser.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.TradeHisAdapter;
import com.ralrito.longjiu_kehu.utils.GsonUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 收支明细，每页10条
 */
public class TradeHisActivity extends TixianHisActivity {

    @Override
    String title() {
        return "收支明细";
    }

    @Override
    BGAAdapterViewAdapter createAdapter() {
        return new TradeHisAdapter(this, R.layout.item_tradehis);
    }

    @Override
    Call<ResponseBody> load(String userId, String key, String page) {
        // Same argument order as the parent's load, with the inherited page size pageCount.
        return mEngine.loadTradeHis(userId, key, page, pageCount);
    }

    @Override
    Object parse(String json) {
        return GsonUtil.jsonToTradeHisBean(json);
    }
}
