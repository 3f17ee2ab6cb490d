/*
 * Shows a user's coupons in a RecyclerView, each row with its amount, minimum order, validity
 * range, service type and a state badge. The adapter works directly on the list passed to its
 * constructor, and insert, remove, addAll, clearAll and updata each edit that list and send a
 * matching change notification. Binding also writes back to the beans before a row's style is
 * chosen. A coupon found expired has its status changed in the list, and so does every coupon when
 * the adapter was built for the claim panel. getStepBean and getCurBean therefore see these
 * rewritten statuses.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.VoucherListRvBean;
import com.ralrito.longjiu_kehu.utils.DateUtils;

import java.util.List;

/**
 * 优惠券
 */
public class VoucherListReyclerAdapter extends RecyclerView.Adapter<VoucherListReyclerAdapter.MViewHolder> {

    private Context mContext;
    private List<VoucherListRvBean> listData;
    private boolean isAdd = false;//是否增加了一条bean
    private boolean isGet = false;//是否领取添加状态
    /**
     * Receives clicks on a row's right-hand block. It is optional: clicks are ignored while it is
     * null.
     */
    private ItemMultClickListener mItemClickListener;

    /**
     * listData is kept as given, so the caller's list and this adapter share every edit. It must
     * not be null, because getItemCount reads its size directly.
     */
    public VoucherListReyclerAdapter(Context context, List<VoucherListRvBean> listData, boolean isGet) {
        this.mContext = context;
        this.listData = listData;
        this.isGet = isGet;
    }

    public void setItemClickListener(ItemMultClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * The bean always goes at the end of the list; position is used only for the change
     * notification.
     */
    public void insert(VoucherListRvBean infoBean, int position) {
        isAdd = true;
        listData.add(infoBean);
        notifyItemInserted(position);
    }

    /**
     * Removes by index and throws IndexOutOfBoundsException if position is out of range, then
     * rebinds the whole list. When the last item goes, clearAll runs on the now empty list before
     * the full refresh.
     */
    public void remove(int position) {
        listData.remove(position);
        if (listData.size() == 0) {
            clearAll();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live bean typed as Object; getCurBean returns the same element with its own
     * type.
     */
    public Object getItem(int position) {
        return listData.get(position);
    }


    public void addAll(List<VoucherListRvBean> lists) {
        listData.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Gives the same value as getItemCount.
     */
    public int getCount() {
        return listData.size();
    }

    /**
     * The size is read before clear so the removal notice covers the old rows: 4 items give
     * notifyItemRangeRemoved(0, 4).
     */
    public void clearAll() {
        int size = listData.size();
        listData.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Replaces the bean at position, which must lie within the list, and rebinds only that row.
     */
    public void updata(VoucherListRvBean infoBean, int position) {
        listData.set(position, infoBean);
        notifyItemChanged(position);
    }

    /**
     * Does the same replacement and single-row refresh as updata.
     */
    public void updataPic(VoucherListRvBean infoBean, int position, Boolean isShow) {
        listData.set(position, infoBean);
        notifyItemChanged(position);
    }

    /**
     * Returns the adapter's own list, not a copy, including any statuses rewritten during binding.
     */
    public List<VoucherListRvBean> getStepBean() {
        return listData;
    }

    public VoucherListRvBean getCurBean(int position) {
        return listData.get(position);
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_voucher_rv, parent, false));
    }

    /**
     * Settles the row's status in a fixed order: the expiry check first, then the claim-panel
     * override, then styling by the resulting status.
     */
    @Override
    public void onBindViewHolder(final MViewHolder mViewHolder, final int position) {
        //优惠卷过期
        long end = System.currentTimeMillis() / 1000;
        // end is the current time in seconds, to match end_time. Long.decode throws
        // NumberFormatException when end_time is empty or not a number.
        long endLong = Long.decode(listData.get(position).getEnd_time());
        // A coupon that is not used (status other than 1) and whose end is earlier than now
        // becomes status 2. With end_time 100 and a current time of 200 seconds, a status-0 coupon
        // is saved as expired.
        if (listData.get(position).getStatus() != 1 && endLong < end) {//未使用且已过期
            listData.get(position).setStatus(2);
        }
        //如果是领取面板默认
        if (isGet) {
            // On the claim panel every row is forced to status 3 on each bind, overwriting the
            // expiry result. The styles for statuses 0, 1, 2 and 4 therefore appear only when
            // isGet is false.
            listData.get(position).setStatus(3);
        }
        // Each branch sets all five styled views, because a recycled holder still carries the
        // colours and badge of the row it showed before.
        if (listData.get(position).getStatus() == 0) { //未使用
            mViewHolder.ivoucher_price_tip.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_price.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_text_tip.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewHolder.item_select_iv.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_voucher_use));
            mViewHolder.ivoucher_divider.setBackgroundColor(mContext.getResources().getColor(R.color.voucher_text_color));
        } else if (listData.get(position).getStatus() == 1) { //已使用
            mViewHolder.ivoucher_price_tip.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_price.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_text_tip.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewHolder.item_select_iv.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_voucher_used));
            mViewHolder.ivoucher_divider.setBackgroundColor(mContext.getResources().getColor(R.color.voucher_text_color));
        } else if (listData.get(position).getStatus() == 2) { //已过期
            mViewHolder.ivoucher_price_tip.setTextColor(mContext.getResources().getColor(R.color.text_font_gray));
            mViewHolder.ivoucher_price.setTextColor(mContext.getResources().getColor(R.color.text_font_gray));
            mViewHolder.ivoucher_text_tip.setTextColor(mContext.getResources().getColor(R.color.text_font_gray));
            mViewHolder.item_select_iv.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_voucher_overdue));
            mViewHolder.ivoucher_divider.setBackgroundColor(mContext.getResources().getColor(R.color.text_font_gray));
        } else if (listData.get(position).getStatus() == 3) { //领取样式主动修改
            mViewHolder.ivoucher_price_tip.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_price.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_text_tip.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewHolder.item_select_iv.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_voucher_get));
            mViewHolder.ivoucher_divider.setBackgroundColor(mContext.getResources().getColor(R.color.voucher_text_color));
        } else if (listData.get(position).getStatus() == 4) { //领取样式主动修改（已领取）
            mViewHolder.ivoucher_price_tip.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_price.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_text_tip.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewHolder.item_select_iv.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_voucher_get_all));
            mViewHolder.ivoucher_divider.setBackgroundColor(mContext.getResources().getColor(R.color.voucher_text_color));
        }

        mViewHolder.ivoucher_price.setText("" + listData.get(position).getMoney());
        // start_time and end_time are turned into strings before DateUtils.timeYmd formats them,
        // and the range reads 使用期限 followed by start-end.
        String start = DateUtils.timeYmd("" + listData.get(position).getStart_time());
        String ends = DateUtils.timeYmd("" + listData.get(position).getEnd_time());
        mViewHolder.ivoucher_duration.setText("使用期限" + start + "-" + ends);
        // Minimum order text: an order_money of 50 reads as 满50可用.
        mViewHolder.ivoucher_text.setText("满" + listData.get(position).getOrder_money() + "可用");
        // The click reports the position this row had when it was bound, together with the price
        // view.
        mViewHolder.item_lable_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mViewHolder.ivoucher_price, position);
                }
            }
        });
        // type: 1 代驾 2 代检车 3 货运搬家 4 道路救援
        if (listData.get(position).getType() == 1) {
            mViewHolder.ivoucher_text_tip.setText("代驾优惠券");
        } else if (listData.get(position).getType() == 2) {
            mViewHolder.ivoucher_text_tip.setText("代检车优惠券");
        } else if (listData.get(position).getType() == 3) {
            mViewHolder.ivoucher_text_tip.setText("货运搬家优惠券");
        } else if (listData.get(position).getType() == 4) {
            mViewHolder.ivoucher_text_tip.setText("道路救援优惠券");
        }
    }

    /**
     * Replaces the view's layout params with wrap-content LinearLayout params. It adds the
     * horizontal_spacing dimension as a right margin only when istrue is set.
     */
    private void setPicParams(View view, boolean istrue) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (istrue) {
            params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.horizontal_spacing);
        }
        view.setLayoutParams(params);
    }


    /**
     * Holds the row's views, looked up once when the holder is created and reused across binds.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        //右侧整体布局
        public LinearLayout item_lable_ll;
        //左侧金额布局
        public TextView ivoucher_price_tip; // $ 符号与 金额颜色
        public TextView ivoucher_price;
        //右侧标题
        public TextView ivoucher_text_tip;
        //右侧使用说明
        public TextView ivoucher_text;
        //中间分割线
        public TextView ivoucher_divider;
        //底部时间
        public TextView ivoucher_duration;
        //立即领取 立即使用 已过期
        public TextView item_select_iv;

        public MViewHolder(View itemView) {
            super(itemView);
            item_lable_ll = (LinearLayout) itemView.findViewById(R.id.item_lable_ll);
            ivoucher_price_tip = (TextView) itemView.findViewById(R.id.ivoucher_price_tip);
            ivoucher_text_tip = (TextView) itemView.findViewById(R.id.ivoucher_text_tip);
            ivoucher_text = (TextView) itemView.findViewById(R.id.ivoucher_text);
            ivoucher_divider = (TextView) itemView.findViewById(R.id.ivoucher_divider);
            ivoucher_price = (TextView) itemView.findViewById(R.id.ivoucher_price);
            ivoucher_text = (TextView) itemView.findViewById(R.id.ivoucher_text);
            ivoucher_duration = (TextView) itemView.findViewById(R.id.ivoucher_duration);
            item_select_iv = (TextView) itemView.findViewById(R.id.item_select_iv);
        }
    }
}
