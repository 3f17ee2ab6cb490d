package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.TixianHisAdapter;
import com.ralrito.longjiu_kehu.model.WithDrawRecordHisModel;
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
 * 提现状态：提现记录，每页10条
 */
public class TixianHisActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ImageView mIVBack;
    TextView mTVTitle;
    BGARefreshLayout mRefreshLayout;
    ListView mLVHis;
    TixianHisAdapter mAdapter;

    int mCurrentPage = 1;
    String pageCount = "10";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tradehis);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("提现状态");
        mRefreshLayout = getViewById(R.id.rl_tradehis_refresh);
        mLVHis = getViewById(R.id.tradehis_lv);
        mAdapter = new TixianHisAdapter(this, R.layout.item_tixianhis);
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
        return true;
    }

    private void loadPage() {
        mEngine.loadWithdrawRecord(userModel.getUser_id(), MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY").getBytes()), String.valueOf(mCurrentPage), pageCount).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    int status = res.getInt("status");
                    String msg = res.getString("msg");
                    if (status == 200) {
                        JSONArray result = res.getJSONArray("result");
                        List<WithDrawRecordHisModel> list = new ArrayList<WithDrawRecordHisModel>();
                        for (int i = 0; i < result.length(); i++) {
                            list.add(GsonUtil.jsonToWithDrawRecordHisBean(result.getJSONObject(i).toString()));
                        }
                        if (mCurrentPage == 1) {
                            mAdapter.setData(list);
                        } else {
                            mAdapter.addMoreData(list);
                        }
                    } else {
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
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }
        });
    }
}
