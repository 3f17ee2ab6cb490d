/*
 * Fills each withdrawal history row with a status label, a status colour, a formatted time and the
 * amount.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.WithDrawRecordHisModel;
import com.ralrito.longjiu_kehu.utils.DateUtils;

public class TixianHisAdapter extends BGAAdapterViewAdapter<WithDrawRecordHisModel> {

    public TixianHisAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, WithDrawRecordHisModel model) {
        // Status codes map 0 to under review, 1 to rejected and 2 to success, and any other code
        // leaves the label empty. getStatus must not return null, since equals is called on its
        // result.
        String type = "";
        if (model.getStatus().equals("0")) {
            type = "正在审核";
        } else if (model.getStatus().equals("1")) {
            type = "不通过";
        } else if (model.getStatus().equals("2")) {
            type = "提现成功";
        }
        // The colour is chosen by comparing the mapped label, so changing a label's text means
        // changing this comparison too. Rejected and unknown statuses take the plain text colour.
        if ("提现成功".equals(type)) {
            helper.setTextColor(R.id.tradehis_item_tv_status, mContext.getResources().getColor(R.color.colorPrimary));
        } else if ("正在审核".equals(type)) {
            helper.setTextColor(R.id.tradehis_item_tv_status, mContext.getResources().getColor(R.color.withdraw_process));
        } else {
            helper.setTextColor(R.id.tradehis_item_tv_status, mContext.getResources().getColor(R.color.black));
        }
        helper.setText(R.id.tradehis_item_tv_status, type);
        // add_time goes through DateUtils.timedate, and money is shown exactly as the model
        // returns it, with no sign or currency added.
        helper.setText(R.id.tradehis_item_tv_time, DateUtils.timedate(model.getAdd_time()));
        helper.setText(R.id.tradehis_item_tv_money, model.getMoney());
    }
}
