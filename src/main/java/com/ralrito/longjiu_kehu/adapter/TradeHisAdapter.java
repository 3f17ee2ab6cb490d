/*
 * Fills each account transaction row with a type label, a time and a signed amount.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.TradeHisModel;
import com.ralrito.longjiu_kehu.utils.DateUtils;

public class TradeHisAdapter extends BGAAdapterViewAdapter<TradeHisModel> {

    public TradeHisAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, TradeHisModel model) {
        // Types 1 and 4 (top-up, commission) get a plus sign, and types 2 and 3 (spending,
        // withdrawal) get a minus. An unknown type leaves both the label and the sign empty. For
        // example, type 2 with money 30 shows as "- 30". getType must not return null.
        String type = "";
        String symbol = "";
        if (model.getType().equals("1")) {
            type = "充值";
            symbol = "+ ";
        } else if (model.getType().equals("2")) {
            type = "消费";
            symbol = "- ";
        } else if (model.getType().equals("3")) {
            type = "提现";
            symbol = "- ";
        } else if (model.getType().equals("4")) {
            type = "佣金";
            symbol = "+ ";
        }
        helper.setText(R.id.tradehis_item_tv_msg, type);
        helper.setText(R.id.tradehis_item_tv_time, DateUtils.timedate(model.getAdd_time()));
        helper.setText(R.id.tradehis_item_tv_money, symbol + model.getMoney());
    }
}
