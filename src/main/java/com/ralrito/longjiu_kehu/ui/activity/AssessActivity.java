/*
 * Shows a driver's reviews in a pull-to-refresh list with paging. processLogic reads the driver id
 * from the intent and triggers a refresh. The refresh delegate resets to page 1 and replaces the
 * list, while load-more advances the page and appends. loadComments parses each result entry
 * through GsonUtil, ends the matching refresh or load-more animation on every response and failure
 * path, and rolls the page back when a load-more brings nothing.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.AssessAdapter;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.CommentModel;
import com.ralrito.longjiu_kehu.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 司机评价
 */
public class AssessActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    ImageView mIVBack;
    TextView mTVTitle;
    BGARefreshLayout mRefreshLayout;
    ListView mLVAssess;
    AssessAdapter mAdapter;

    /**
     * Driver id taken from the intent in processLogic and sent with every page request.
     */
    String sj_id;
    /**
     * 1-based page of the last request. It is raised before a load-more and lowered again on a
     * failed or empty result, so the next attempt asks for the same page.
     */
    int mCurrentPage = 1;
    /**
     * Page size, sent to the server as a string.
     */
    String pageCount = "10";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_assess);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("司机评价");
        mRefreshLayout = getViewById(R.id.assess_refresh);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mLVAssess = getViewById(R.id.assess_lv);
        mAdapter = new AssessAdapter(this, R.layout.item_assess);
        mLVAssess.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mRefreshLayout.setDelegate(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        sj_id = getIntent().getStringExtra(Constants.CONFIG_INTENT_ORDER_SJ_ID);
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * isMore chooses between replacing and appending, and which animation ends. Example: on page 2
     * a load-more sets the page to 3; if the server returns an empty array, the toast shows and
     * the page goes back to 2.
     */
    private void loadComments(final boolean isMore) {
        mEngine.getComments(sj_id, String.valueOf(mCurrentPage), pageCount).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int status = json.getInt("status");
                    if (status == 200) {
                        JSONArray result = json.getJSONArray("result");
                        List<CommentModel> list = new ArrayList<CommentModel>();
                        for (int i = 0; i < result.length(); i++) {
                            list.add(GsonUtil.jsonToCommentBean(result.getJSONObject(i).toString()));
                        }
                        // A refresh replaces the data even when the list is empty, which clears
                        // the old reviews.
                        if (!isMore) {
                            mAdapter.setData(list);
                            if (list.isEmpty()) {
                                showToast("暂无评价");
                            }
                        } else if (list.isEmpty()) {
                            showToast("没有更多评价了");
                            mCurrentPage--;
                        } else {
                            mAdapter.addMoreData(list);
                        }
                    } else {
                        showToast(json.getString("msg"));
                        if (isMore) {
                            mCurrentPage--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the spinner stops even when parsing throws.
                if (isMore) {
                    mRefreshLayout.endLoadingMore();
                } else {
                    mRefreshLayout.endRefreshing();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isMore) {
                    mCurrentPage--;
                    mRefreshLayout.endLoadingMore();
                } else {
                    mRefreshLayout.endRefreshing();
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mCurrentPage = 1;
        loadComments(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Incremented before the request, so loadComments sends the next page number.
        mCurrentPage++;
        loadComments(true);
        return true;
    }
}
