/*
 * Binds each CommentModel in a reviews list to its row layout: the reviewer name, the star count
 * with a "星" suffix, the comment text, and the add time converted by DateUtils.timedate. The row
 * layout is passed in by the caller and must contain the four text view ids used here.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.CommentModel;
import com.ralrito.longjiu_kehu.utils.DateUtils;

/**
 * 司机评价列表
 */
public class AssessAdapter extends BGAAdapterViewAdapter<CommentModel> {

    public AssessAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CommentModel model) {
        helper.setText(R.id.assess_item_tv_name, model.getUser_name());
        // star is a String, so it is joined to the suffix as given. "5" becomes "5星", and null
        // becomes "null星".
        helper.setText(R.id.assess_item_tv_star, model.getStar() + "星");
        helper.setText(R.id.assess_item_tv_content, model.getContent());
        helper.setText(R.id.assess_item_tv_time, DateUtils.timedate(model.getAdd_time()));
    }
}
