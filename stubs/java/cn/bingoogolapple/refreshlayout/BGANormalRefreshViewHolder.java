package cn.bingoogolapple.refreshlayout;

// Stand-in for BGARefreshLayout's default view holder, which no registry here serves.

import android.content.Context;

public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {
    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
