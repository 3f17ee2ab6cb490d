/*
 * Shows the second filtered list built from the same JSON "data" argument, keeping only entries
 * whose clbj is 2 or 3. It has the same pull-to-refresh and load-more handlers as FragmentQueryA,
 * which share mCurrentPage. initView must run before processLogic, because processLogic adds its
 * entries to the adapter that initView creates. Separately, mPage and mSize are reset to their
 * starting values each time this fragment becomes the visible page.
 */
package com.ralrito.longjiu_kehu.ui.activity.query_car;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.CarQueryListReyclerAdapter;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.WeiZhangModel;
import com.ralrito.longjiu_kehu.ui.fragment.BaseFragment;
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

public class FragmentQueryB extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private Context mContext;

    private CarQueryListReyclerAdapter mAdapter;

    private View view;

    private int mPage = 1; // 当前页面

    private int mSize = 1000; // 显示大小

    private int mTotalRecord = 0;// 总记录数

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_tradehis_refresh)
    BGARefreshLayout mRefreshLayout;

    /**
     * Page number for the remote refresh and load-more requests. It is separate from mPage, which
     * only refresh() resets.
     */
    int mCurrentPage = 1;
    String pageCount = "10";

    private List<WeiZhangModel>goodsCategoryBeans = new ArrayList<>();
    @Override
    protected void initView(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; ButterKnife then fills mRecyclerView and mRefreshLayout from
        // this view, so initAdapter and initView can use them.
        mContentView = inflater.inflate(R.layout.fragment_query_car_result, null);
        ButterKnife.bind(this, mContentView);


        mContext = getActivity();
        initAdapter();
        initLisener();
        initView();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Parses the same "data" string as FragmentQueryA; a missing "cph" or "data" key throws
        // JSONException and is caught below.
        String result = getArguments().getString("data");
        try {

            JSONObject res = new JSONObject(result);

            String chepiao = res.getString("cph");
            JSONArray data = res.getJSONArray("data");
            JSONArray sp = new JSONArray();
            for(int i=0;i<data.length();i++){
                // An entry is kept only when clbj is present, non-null, and equal to 2 or 3. The
                // isNull test runs first, so getInt is not reached for an absent value. For
                // example, clbj 2 or 3 is kept, while 1 or a missing clbj is dropped. Unlike
                // FragmentQueryA, clbj is left as it is and only "chepiao" is added.
                JSONObject temp = data.getJSONObject(i);
                //已处理
                if(!temp.isNull("clbj")&&(temp.getInt("clbj")==2||temp.getInt("clbj")==3)){
                    temp.put("chepiao",chepiao);
                    sp.put(temp);

                }
            }
            List<WeiZhangModel> result1 = new ArrayList<WeiZhangModel>();

            for (int i = 0; i < sp.length(); i++) {//遍历JSONArray
                JSONObject oj = sp.getJSONObject(i);
                WeiZhangModel weiZhangModel = GsonUtil.jsonToWeiZhangModel(oj.toString());
                result1.add(weiZhangModel);
            }
            // Added after the whole array is parsed, so a JSONException above, for example from a
            // non-numeric clbj, adds nothing.
            mAdapter.addAll(result1);

        } catch (JSONException e) {

            e.printStackTrace();
        }


    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    private void initAdapter() {
        mAdapter = new CarQueryListReyclerAdapter(mContext,goodsCategoryBeans);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new ItemMultClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemSubViewClick(int postion, int subViewId) {

            }
        });
    }
    @Override
    protected void setListener() {

    }


    /**
     * Puts mPage back to 1 and mSize back to 1000.
     */
    private void refresh() {
        mPage = 1;
        mSize = 1000;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // FragmentPagerAdapter calls this with true when this page becomes the current one, so the
        // reset runs on every switch to this tab.
        if (isVisibleToUser) {
            // 相当于Fragment的onResume
            refresh();
        }

    }

    private void initLisener() {

    }

    private void loadMore() {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Refreshing restarts paging at page 1, so the following load-more requests page 2.
        mCurrentPage = 1;


        // Signs the request with the MD5 digest of the user id followed by a fixed string. The
        // header stays visible until a callback branch calls endRefreshing.
        mEngine.loadTradeHis(userModel.getUser_id(), MD5.getMessageDigest((userModel.getUser_id()+"YOUR_SIGN_KEY").getBytes()), String.valueOf(mCurrentPage), pageCount).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Ends the refresh before the early return, because that return skips the
                // endRefreshing at the bottom.
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    mRefreshLayout.endRefreshing();
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject res = new JSONObject(result);
                    int status = res.getInt("status");
                    String msg = res.getString("msg");
                    if (status == 200) {
                        JSONArray result1 = res.getJSONArray("result");
                        List<Object> l = new ArrayList<Object>();
                        for (int i = 0; i < result1.length(); i++) {//遍历JSONArray
                            JSONObject oj = result1.getJSONObject(i);
                            l.add(GsonUtil.jsonToTradeHisBean(oj.toString()));
                        }

                    } else if (status == 201) {
                        showToast("用户不存在");
                    } else if (status == 100) {
                        showToast("获取列表失败");
                    } else {
                        showToast("获取列表异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every status branch and after either caught exception, so any
                // HTTP-successful reply dismisses the header.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the page number is already 1, so only the header is ended.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Moved forward before the request. Every failure branch below, including a non-200
        // status, decrements it so that a retry asks for the same page again.
        mCurrentPage++;
        mEngine.loadTradeHis(userModel.getUser_id(), MD5.getMessageDigest((userModel.getUser_id()+"YOUR_SIGN_KEY").getBytes()), String.valueOf(mCurrentPage), pageCount).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Rolls the page back and ends loading before returning, since the return skips
                // the endLoadingMore call below.
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    mCurrentPage--;
                    mRefreshLayout.endLoadingMore();
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject res = new JSONObject(result);
                    int status = res.getInt("status");
                    String msg = res.getString("msg");
                    if (status == 200) {
                        JSONArray result1 = res.getJSONArray("result");
                        List<Object> l = new ArrayList<Object>();
                        for (int i = 0; i < result1.length(); i++) {//遍历JSONArray
                            JSONObject oj = result1.getJSONObject(i);
                            l.add(GsonUtil.jsonToTradeHisBean(oj.toString()));
                        }


                    } else if (status == 201) {
                        showToast("用户不存在");
                        mCurrentPage--;
                    } else if (status == 100) {
                        showToast("获取列表失败");
                        mCurrentPage--;
                    } else {
                        showToast("获取列表异常");
                        mCurrentPage--;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mCurrentPage--;
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCurrentPage--;
                }

                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mCurrentPage--;
                mRefreshLayout.endLoadingMore();
            }
        });
        // True means loading has begun; each callback path ends it with endLoadingMore.
        return true;
    }


}
