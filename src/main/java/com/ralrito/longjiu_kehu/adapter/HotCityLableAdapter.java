/*
 * ListView/GridView-style adapter that shows the names of hot cities as tappable labels. It
 * recycles inflated rows through a ViewHolder stored in the view's tag. addAll replaces the whole
 * dataset. Taps are passed to an optional ItemClickListener along with the row's title view and
 * position.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.interfaces.ItemClickListener;
import com.ralrito.longjiu_kehu.model.HotCityListBean;

import java.util.List;

/**
 * 此为热门城市标签adapter
 */

public class HotCityLableAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<HotCityListBean.ResultBean> listData;
    private ItemClickListener mItemClickListener;
    /**
     * Stored by the constructor but not read by any code in this class.
     */
    String rechargeType;

    public HotCityLableAdapter(Context context, List<HotCityListBean.ResultBean> dtos, String rechargeType) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.rechargeType = rechargeType;
        this.listData = dtos;
    }

    public void addAll(List<HotCityListBean.ResultBean> colection) {
        // Clears the list before adding, so addAll replaces the current cities instead of
        // appending to them.
        listData.clear();
        listData.addAll(colection);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null. getItem and getView do not check for null, but they are
        // only called for positions below this count.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = convertView;
        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            // Inflating with a null parent means the layout params on the item's root are not
            // resolved against the grid.
            root = layoutInflater.inflate(R.layout.item_hot_city, null);
            holder.title = (TextView) root.findViewById(R.id.lable_nameTv);//名字
            holder.real_money = (TextView) root.findViewById(R.id.lable_real_money_Tv);//金额
            holder.recharge_mobile_ll = (LinearLayout) root.findViewById(R.id.recharge_mobile_ll);

            root.setTag(holder);
        } else {
            // A recycled view already has its holder in the tag, so no findViewById lookups are
            // needed.
            holder = (ViewHolder) convertView.getTag();

        }
        // Only the name is filled in. The real_money and recharge_mobile_ll views are looked up
        // but never set here.
        holder.title.setText(listData.get(position).getName());

        // The listener is reattached on each getView call, so a recycled row reports its current
        // position.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.title, position);
                }
            }
        });

        return root;
    }

    /**
     * Starts at -1, and setSelection overwrites it. No code in this class reads it.
     */
    public int clickTemp = -1;

    public void setSelection(int position) {
        clickTemp = position;
    }

    public class ViewHolder {

        public LinearLayout recharge_mobile_ll;
        public TextView title;
        public TextView real_money;


    }

}
