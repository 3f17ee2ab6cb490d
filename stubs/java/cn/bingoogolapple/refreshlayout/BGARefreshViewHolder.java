package cn.bingoogolapple.refreshlayout;

// Stand-in for BGARefreshLayout's view-holder base, which no registry here serves: it only says
// whether the layout may load more.

import android.content.Context;

public class BGARefreshViewHolder {
    boolean mIsLoadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }
}
