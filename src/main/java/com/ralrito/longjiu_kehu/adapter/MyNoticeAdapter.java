/*
 * List adapter for user notices, built on BGAAdapterViewAdapter, which calls fillData for each
 * row. Each row shows a title, a date, a message and a read marker. Two switches shared by all
 * rows, isOpen and isCheckAll, control the whole list. switchDel shows checkboxes in place of the
 * read dot, and switchCheck ticks or unticks every checkbox; both redraw the list.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.interfaces.ItemClickListener;
import com.ralrito.longjiu_kehu.model.NoticeModel;
import com.ralrito.longjiu_kehu.utils.DateUtils;

public class MyNoticeAdapter extends BGAAdapterViewAdapter<NoticeModel> {

    /**
     * When true, every row shows its checkbox instead of the read dot.
     */
    boolean isOpen;
    /**
     * A scratch value, set from the current row's status each time fillData runs.
     */
    boolean isRead;
    /**
     * When true, every visible checkbox is ticked; when false, every one is unticked. Checks made
     * on single rows are not kept across a redraw.
     */
    boolean isCheckAll;

    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public MyNoticeAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void fillData(final BGAViewHolderHelper helper, final int position, NoticeModel model) {
        helper.setText(R.id.notice_title, model.getNotice_title());
        // DateUtils.timedate formats the notice's send time for display.
        helper.setText(R.id.notice_date, DateUtils.timedate(model.getSend_time()));
        helper.setText(R.id.notice_msg, model.getNotice_msg());

        final RelativeLayout content = (RelativeLayout) helper.getView(R.id.notice_content);
        // A status of "0" means unread. Any other value, including null, is treated as read.
        if ("0".equals(model.getStatus())) {
            isRead = false;
        } else {
            isRead = true;
        }
        if (isRead) {
            // A read notice gets a transparent dot and a grey background. An unread one gets a red
            // dot and a white background.
            helper.getView(R.id.notice_read).setBackgroundResource(R.drawable.oval_transparent);
            content.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else {
            helper.getView(R.id.notice_read).setBackgroundResource(R.drawable.oval_red);
            content.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The tap marks the row as read on screen only. The model's status is not changed, so the
        // next bind draws the row from its stored status again.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.getView(R.id.notice_read).setBackgroundResource(R.drawable.oval_transparent);
                content.setBackgroundColor(Color.parseColor("#F5F5F5"));
                if (mItemClickListener != null) {
                    // Passes null as the view, so the listener can rely only on the position.
                    mItemClickListener.onItemClick(null, position);
                }
            }
        });

        // In delete mode the checkbox replaces the read dot, and otherwise the dot is shown again.
        if (isOpen) {
            helper.setVisibility(R.id.notice_item_cb, View.VISIBLE);
            helper.setVisibility(R.id.notice_read, View.GONE);
        } else {
            helper.setVisibility(R.id.notice_item_cb, View.GONE);
            helper.setVisibility(R.id.notice_read, View.VISIBLE);
        }

        // Sets every row from the shared flag.
        if (isCheckAll) {
            ((CheckBox) helper.getView(R.id.notice_item_cb)).setChecked(true);
        } else {
            ((CheckBox) helper.getView(R.id.notice_item_cb)).setChecked(false);
        }

    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // Registers the checkbox with BGA's item-child click handling, so a tap on it goes to the
        // child-click listener, not to mItemClickListener.
        helper.setItemChildClickListener(R.id.notice_item_cb);
    }

    /**
     * 是否全选
     *
     * @param checkAll
     */
    public void switchCheck(boolean checkAll) {
        // Changes every row, so the whole list is redrawn.
        isCheckAll = checkAll;
        notifyDataSetChanged();
    }

    /**
     * 切换删除模式
     *
     * @param open
     */
    public void switchDel(boolean open) {
        isOpen = open;
        notifyDataSetChanged();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        // Unlike switchDel, this does not trigger a redraw, so the rows change only after the next
        // notify.
        isOpen = open;
    }

    public boolean isCheckAll() {
        return isCheckAll;
    }

    public void setCheckAll(boolean checkAll) {
        // No redraw happens here either. Use switchCheck when the rows must update at once.
        isCheckAll = checkAll;
    }
}
