/*
 * Binds each OrderModel in the order list to its row: type name, status text, converted add time,
 * start address, end address, price and a delete button. Status and delete visibility come from
 * OrderModel.isUnpaid and isClosed. Clicks on the delete view are sent through the base adapter's
 * item-child click listener.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.OrderModel;
import com.ralrito.longjiu_kehu.utils.DateUtils;

/**
 * 我的订单列表
 */
public class MyOrderAdapter extends BGAAdapterViewAdapter<OrderModel> {

    public MyOrderAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // Registers the delete view for child clicks, so a tap on it is reported separately from a
        // tap on the whole row.
        helper.setItemChildClickListener(R.id.item_order_tv_del);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, OrderModel model) {
        helper.setText(R.id.item_order_tv_type, model.getTypeName());
        // An unpaid order shows "待支付" in place of its status name, whatever the status code is.
        helper.setText(R.id.item_order_tv_status, model.isUnpaid() ? "待支付" : model.getStatusName());
        helper.setText(R.id.item_order_tv_time, DateUtils.timedate(model.getAdd_time()));
        helper.setText(R.id.item_order_tv_start, "起点：" + model.getAddress_st());
        helper.setText(R.id.item_order_tv_end, "终点：" + model.getAddress_end());
        // Orders with no end address, such as an empty string or null, hide the end line
        // completely.
        helper.setVisibility(R.id.item_order_tv_end, TextUtils.isEmpty(model.getAddress_end()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.item_order_tv_price, "¥" + model.getTotal_price());
        // Delete shows only for completed or cancelled orders that are not unpaid. Status "4" with
        // online payment flag "1" and pay status "0" counts as unpaid, so the button stays hidden.
        // A cancelled order ("2") is never unpaid, so its button shows.
        helper.setVisibility(R.id.item_order_tv_del, model.isClosed() && !model.isUnpaid() ? View.VISIBLE : View.GONE);
    }
}
