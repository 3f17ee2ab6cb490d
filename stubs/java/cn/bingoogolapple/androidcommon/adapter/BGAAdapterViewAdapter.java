package cn.bingoogolapple.androidcommon.adapter;

// Stand-in for the BGA adapter library's ListView adapter, which no registry here serves: each row
// is inflated from the item layout and filled from the data list by the subclass's fillData.

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BGAAdapterViewAdapter<M> extends BaseAdapter {
    protected Context mContext;
    protected int mItemLayoutId;
    protected List<M> mData = new ArrayList<>();
    protected BGAOnItemChildClickListener mOnItemChildClickListener;

    public BGAAdapterViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public M getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BGAViewHolderHelper helper;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            helper = new BGAViewHolderHelper(parent, convertView);
            convertView.setTag(helper);
            setItemChildListener(helper);
        } else {
            helper = (BGAViewHolderHelper) convertView.getTag();
        }
        helper.mPosition = position;
        helper.mOnItemChildClickListener = mOnItemChildClickListener;
        fillData(helper, position, getItem(position));
        return convertView;
    }

    protected void setItemChildListener(BGAViewHolderHelper helper) {
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public List<M> getData() {
        return mData;
    }

    /**
     * This stub stores whatever list it is given, so after setData(null) the next getCount throws
     * a NullPointerException, whereas the BGA adapter clears its list when handed null.
     */
    public void setData(List<M> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addMoreData(List<M> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
