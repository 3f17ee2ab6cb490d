/*
 * RecyclerView adapter that shows a list of vouchers, one card per VoucherListRvBean. It keeps the
 * list passed in by the caller and edits that same list in place. Each edit method pairs its list
 * change with a notify call. onBindViewHolder picks the card's colours and badge from the
 * voucher's status and formats its amount, validity dates and minimum order. Taps on a card go to
 * the ItemMultClickListener, if one is set.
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

public class GetVoucherListReyclerAdapter extends RecyclerView.Adapter<GetVoucherListReyclerAdapter.MViewHolder> {


    /**
     * This is the caller's own list, so every insert, remove or update here also changes the
     * caller's list. It must not be null, because getItemCount and getCount call size() without a
     * check.
     */
    private List<VoucherListRvBean> listData;
    private Context mContext;
    private boolean isAdd = false;
    /**
     * Stays null until setItemClickListener is called. Taps made before then are ignored.
     */
    private ItemMultClickListener mItemClickListener;

    public GetVoucherListReyclerAdapter(Context context, List<VoucherListRvBean> dtos) {
        mContext = context;
        listData = dtos;
    }

    public void setItemClickListener(ItemMultClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Gives the same value as getCount(). RecyclerView uses this one.
        return listData.size();
    }

    /**
     * 添加数据并通知列表插入。
     *
     * @param dto
     * @param position
     */
    public void insert(VoucherListRvBean dto, int position) {
        isAdd = true;
        // The bean is appended to the end of the list. Only the notify call uses the position
        // argument.
        listData.add(dto);
        notifyItemInserted(position);
    }

    /**
     * 删除数据并刷新列表。
     *
     * @param position
     */
    public void remove(int position) {
        listData.remove(position);
        // Once the last item is removed, clearAll runs on the list that is already empty, so its
        // range notification covers zero items. The full refresh below then redraws the list.
        if (listData.size() == 0) {
            clearAll();
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    public void addAll(List<VoucherListRvBean> colection) {
        // Appends to the current items rather than replacing them, and then redraws everything.
        listData.addAll(colection);
        notifyDataSetChanged();
    }

    /**
     * 获取数据数量
     *
     * @return
     */
    public int getCount() {
        return listData.size();
    }

    public void clearAll() {
        // The size must be read before clear(), because the range notification needs the old
        // count. For example, with 5 items this notifies that positions 0 to 4 were removed.
        int size = listData.size();
        listData.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * 更新数据并更新列表
     *
     * @param dto      被更新的数据
     * @param position 数据在列表中对应位置
     */
    public void updata(VoucherListRvBean dto, int position) {
        // Replaces the bean in place. The list size does not change, so only that one row is
        // rebound.
        this.listData.set(position, dto);
        notifyItemChanged(position);
    }

    /**
     * 更新数据并更新列表
     *
     * @param dto  被更新的数据
     * @param keep 未使用
     */
    public void updataPic(VoucherListRvBean dto, int position, Boolean keep) {
        this.listData.set(position, dto);
        notifyItemChanged(position);
    }

    /**
     * 获取全部数据
     *
     * @return
     */
    public List<VoucherListRvBean> getStepBean() {
        // Returns the backing list itself, not a copy. Changes made through it are not shown until
        // one of the notify methods runs.
        return listData;
    }

    /**
     * 获取指定position的数据
     *
     * @param position
     * @return
     */
    public VoucherListRvBean getCurBean(int position) {
        return listData.get(position);
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item_voucher_rv layout, and viewType is not checked.
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_voucher_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(final MViewHolder mViewHolder, final int position) {
        // The label is set on every bind, because a recycled holder may arrive from any earlier
        // row.
        mViewHolder.ivoucher_text_tip.setText("优惠券");

        // Status picks the colours and badge. Statuses 0 and 1 differ only in the badge image,
        // while status 2 greys out the text and divider. Any other status sets none of these, so
        // the holder keeps whatever colours it had from its last row.
        if (listData.get(position).getStatus() == 0) {
//                未使用
            mViewHolder.ivoucher_price_tip.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_price.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_text_tip.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewHolder.item_select_iv.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_voucher_use));
            mViewHolder.ivoucher_divider.setBackgroundColor(mContext.getResources().getColor(R.color.voucher_text_color));
        } else if (listData.get(position).getStatus() == 1) {
//                已使用
            mViewHolder.ivoucher_price_tip.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_price.setTextColor(mContext.getResources().getColor(R.color.voucher_text_color));
            mViewHolder.ivoucher_text_tip.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewHolder.item_select_iv.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_voucher_used));
            mViewHolder.ivoucher_divider.setBackgroundColor(mContext.getResources().getColor(R.color.voucher_text_color));
        } else if (listData.get(position).getStatus() == 2) {
//                已过期
            mViewHolder.ivoucher_price_tip.setTextColor(mContext.getResources().getColor(R.color.text_font_gray));
            mViewHolder.ivoucher_price.setTextColor(mContext.getResources().getColor(R.color.text_font_gray));
            mViewHolder.ivoucher_text_tip.setTextColor(mContext.getResources().getColor(R.color.text_font_gray));
            mViewHolder.item_select_iv.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_voucher_overdue));
            mViewHolder.ivoucher_divider.setBackgroundColor(mContext.getResources().getColor(R.color.text_font_gray));
        }
        // Prepending an empty string turns the money value into text whatever its type. For
        // example, a money of 20 shows as "20".
        mViewHolder.ivoucher_price.setText("" + listData.get(position).getMoney());
        // The start and end times are turned into strings before DateUtils.timeYmd formats them.
        // The label then reads "使用期限" + start + "-" + end.
        String start = DateUtils.timeYmd(listData.get(position).getStart_time() + "");
        String end = DateUtils.timeYmd(listData.get(position).getEnd_time() + "");
        mViewHolder.ivoucher_duration.setText("使用期限" + start + "-" + end);
        // Shows the minimum order amount. For example, an order_money of 100 gives "满100可用".
        mViewHolder.ivoucher_text.setText("满" + listData.get(position).getOrder_money() + "可用");

        // A new listener replaces the old one on each bind. It reports the position captured at
        // this bind and passes the price view as the clicked view.
        mViewHolder.item_lable_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mViewHolder.ivoucher_price, position);
                }
            }
        });
    }


    /**
     * Gives the item WRAP_CONTENT size in both directions. When hasMargin is true it also adds the
     * horizontal_spacing dimension as a right margin, converted from float to int.
     */
    private void setPicParams(View item, boolean hasMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (hasMargin) {
            params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.horizontal_spacing);
        }
        item.setLayoutParams(params);
    }

    /**
     * Holds the views of one voucher card. They are found once per inflated layout and reused on
     * every bind.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        public TextView ivoucher_price_tip, ivoucher_text_tip, ivoucher_text, ivoucher_divider, ivoucher_price, ivoucher_duration;
        /**
         * Declared as a TextView, but the badge image is set on it through setBackground.
         */
        public TextView item_select_iv;
        public LinearLayout item_lable_ll;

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
