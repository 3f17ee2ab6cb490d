package cn.bingoogolapple.refreshlayout;

// Stand-in for BGARefreshLayout, which no registry here serves: a vertical layout around the list
// that calls its delegate on beginRefreshing()/beginLoadingMore() until endRefreshing()/endLoadingMore().

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {
    private BGARefreshLayoutDelegate mDelegate;
    private BGARefreshViewHolder mRefreshViewHolder;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
    }

    public void beginRefreshing() {
        if (!mRefreshing && !mLoadingMore && mDelegate != null) {
            mRefreshing = true;
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /**
     * Only the flag is cleared and nothing on screen changes, whereas BGARefreshLayout also hides
     * its refresh header when refreshing ends.
     */
    public void endRefreshing() {
        mRefreshing = false;
    }

    public void beginLoadingMore() {
        if (!mRefreshing && !mLoadingMore && mDelegate != null
                && mRefreshViewHolder != null && mRefreshViewHolder.mIsLoadingMoreEnabled) {
            mLoadingMore = mDelegate.onBGARefreshLayoutBeginLoadingMore(this);
        }
    }

    public void endLoadingMore() {
        mLoadingMore = false;
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
