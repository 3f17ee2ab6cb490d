/*
 * Binds Baidu PoiInfo search results into an AdapterView row layout that the caller supplies,
 * filling a name and an address text view from each result's public fields.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ralrito.longjiu_kehu.R;

public class SearchLocAdapter extends BGAAdapterViewAdapter<PoiInfo> {
    public SearchLocAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PoiInfo model) {
        helper.setText(R.id.item_tv_name, model.name);
        helper.setText(R.id.item_tv_address, model.address);
    }
}
