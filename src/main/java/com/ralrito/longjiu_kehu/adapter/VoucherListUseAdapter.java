/*
 * Lists the coupons that can be applied at checkout, each row showing its spend threshold and
 * discount, with a single-choice marker. The selected row is held as an index in mPosition.
 * setSelectPosition changes that index and rebinds every row, so exactly the row at that index
 * shows the selected icon and all others show the unselected one.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.VoucherListRvBean;

import java.util.List;

/**
 * 去结算页面的优惠券列表
 */
public class VoucherListUseAdapter extends RecyclerView.Adapter<VoucherListUseAdapter.MyHolder> {
    private ItemMultClickListener mItemClickListener;
    private List<VoucherListRvBean> listData;
    private Context context;
    /**
     * -1 matches no adapter position, so before any selection every row shows the unselected icon.
     */
    int mPosition = -1;

    public VoucherListUseAdapter(List<VoucherListRvBean> listData) {
        this.listData = listData;
    }

    public void setItemClickListener(ItemMultClickListener listener) {
        this.mItemClickListener = listener;
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    //点击一个点中状态，然后其它的状态全部设置成反向
    public void setSelectPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return listData.size();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        this.context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_item_voucher_list, viewGroup, false);
        return new MyHolder(view);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView name;
        RelativeLayout index_service_type_ll;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.serviceImg);
            name = itemView.findViewById(R.id.serviceName);
            index_service_type_ll = itemView.findViewById(R.id.index_service_type_ll);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder mviewHolder, final int position) {
        // Shows the threshold and discount together: an order_money of 100 and a money of 10 read
        // as 满100减10.
        mviewHolder.name.setText("满" + listData.get(position).getOrder_money() + "减" + listData.get(position).getMoney());

        // The listener receives the position captured at bind time together with the icon view.
        // This adapter does not move the selection on a click by itself, so setSelectPosition must
        // be called for the marker to change.
        mviewHolder.index_service_type_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mviewHolder.iv, position);
                }
            }
        });
        if (position == mPosition) {
            mviewHolder.iv.setImageResource(R.mipmap.icon_huoyun_selected);
        } else {
            mviewHolder.iv.setImageResource(R.mipmap.icon_huoyun_unselect);
        }
    }
}
