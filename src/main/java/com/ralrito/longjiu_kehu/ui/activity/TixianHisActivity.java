/*
 * Shows a paged history list from the server: pull-to-refresh reloads page 1 and each load-more
 * asks for the next page, and both go through loadPage. The title, adapter, request and item
 * parser come from the package-private hooks title, createAdapter, load and parse.
 * TradeHisActivity reuses the whole paging flow by overriding only those four hooks. mCurrentPage
 * is shared between the refresh delegate callbacks and the response handler. It is raised before a
 * load-more request and lowered again when that request fails or is refused.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.TixianHisAdapter;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现状态：提现记录，每页10条；TradeHisActivity 换成收支明细
 */
public class TixianHisActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ImageView mIVBack;
    TextView mTVTitle;
    BGARefreshLayout mRefreshLayout;
    ListView mLVHis;
    BGAAdapterViewAdapter mAdapter;

    /**
     * Number of the last requested page, starting at 1. It is reset on refresh, incremented before
     * each load-more, and decremented again when a load-more fails, so a retry asks for the same
     * page.
     */
    int mCurrentPage = 1;
    /**
     * Page size sent with every request as text; subclasses' load calls pass the same value.
     */
    String pageCount = "10";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tradehis);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        // title() is a hook, so a subclass's text appears here instead of the default.
        mTVTitle.setText(title());
        mRefreshLayout = getViewById(R.id.rl_tradehis_refresh);
        mLVHis = getViewById(R.id.tradehis_lv);
        // The adapter type and its item layout depend on the concrete class, because createAdapter
        // can be overridden.
        mAdapter = createAdapter();
        mLVHis.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The first load starts here through the refresh layout's begin-refreshing callback, which
        // resets to page 1 and calls loadPage.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mCurrentPage = 1;
        loadPage();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        mCurrentPage++;
        loadPage();
        // Returning true tells the layout that a load-more is in progress; it stays in that state
        // until endLoadingMore runs in either callback below.
        return true;
    }

    String title() {
        return "提现状态";
    }

    BGAAdapterViewAdapter createAdapter() {
        return new TixianHisAdapter(this, R.layout.item_tixianhis);
    }

    /**
     * Builds the request for one page; an override must keep the argument order of user id, key,
     * page number and page size.
     */
    Call<ResponseBody> load(String userId, String key, String page) {
        return mEngine.loadWithdrawRecord(userId, key, page, pageCount);
    }

    /**
     * Turns one element of the result array, passed as JSON text, into a bean. The return type is
     * Object so a subclass can return a different bean class.
     */
    Object parse(String json) {
        return GsonUtil.jsonToWithDrawRecordHisBean(json);
    }

    private void loadPage() {
        // The key argument is MD5.getMessageDigest of the user id followed by a fixed suffix, and
        // it is recomputed for every page request.
        load(userModel.getUser_id(), MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY").getBytes()), String.valueOf(mCurrentPage)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    int status = res.getInt("status");
                    String msg = res.getString("msg");
                    // Only status 200 is read as carrying a result array; any other status leaves
                    // the adapter contents unchanged.
                    if (status == 200) {
                        JSONArray result = res.getJSONArray("result");
                        List<Object> list = new ArrayList<Object>();
                        for (int i = 0; i < result.length(); i++) {
                            list.add(parse(result.getJSONObject(i).toString()));
                        }
                        // Page 1 replaces the adapter contents and later pages append. For
                        // example, after three load-mores mCurrentPage is 4, and page 4's items
                        // follow those of pages 1 to 3.
                        if (mCurrentPage == 1) {
                            mAdapter.setData(list);
                        } else {
                            mAdapter.addMoreData(list);
                        }
                    } else {
                        // Undoes the increment made in onBGARefreshLayoutBeginLoadingMore, so the
                        // next load-more requests the same page again; page 1 is never lowered.
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        if (status == 201) {
                            showToast("用户不存在");
                        } else if (status == 100) {
                            showToast("获取列表失败");
                        } else {
                            showToast("获取列表异常");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, a non-200 status or a caught IO or JSON exception, so
                // whichever indicator was started is stopped in every one of these outcomes.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure gets the same page rollback as a refused response, but no
                // toast is shown.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }
        });
    }
}
