/*
 * Shows Baidu map search results (PoiInfo) in a RecyclerView, one row per result with its name and
 * address. Callers give a fresh list through setDatas or append a page through addDatas.
 * getItemCount, getDatas and addDatas each create an empty list when none is held, so the backing
 * list is non-null once any of them has run. A row click goes to the listener set by
 * setMClickListener, with that row's current layout position.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.common.MRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater mInflater;
    protected Context context;
    private List<PoiInfo> mDatas;
    protected MRecyclerItemClickListener mClickListener;
    public void setMClickListener(MRecyclerItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public PoiListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * Keeps the caller's list itself rather than a copy, so later addDatas calls append into that
     * same list. Passing null is allowed and reads as an empty list.
     */
    public void setDatas(List<PoiInfo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
    public void addDatas(List<PoiInfo> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // The old size is the first new index: with 5 rows and 3 new results this notifies items 5
        // to 7 only, so existing rows are not rebound.
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }
    public List<PoiInfo> getDatas() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        return mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(R.layout.item_search_poi, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // mDatas is non-null here because RecyclerView asks getItemCount, which creates the
            // list, before it binds any position.
            PoiInfo info = mDatas.get(position);
            itemHolder.nameTx.setText(info.getName());
            itemHolder.addressTx.setText(info.getAddress());
        }
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        return mDatas.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView nameTx;
        private TextView addressTx;
        public ItemHolder(View itemView) {
            super(itemView);
            nameTx = itemView.findViewById(R.id.poiItem_nameTx);
            addressTx = itemView.findViewById(R.id.poiItem_addressTx);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        // getLayoutPosition is read at click time, so it reflects the row's place
                        // after any inserts. The 10 is passed unchanged as the listener's second
                        // argument.
                        mClickListener.onItemClick(getLayoutPosition(), 10);
                    }
                }
            });
        }
    }
}
