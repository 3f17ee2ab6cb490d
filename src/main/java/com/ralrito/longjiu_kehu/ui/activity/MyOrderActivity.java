/*
 * Lists the user's orders with pull-to-refresh paging, opens each order, and deletes orders after
 * confirmation. Every onResume begins a refresh, so returning to this screen reloads page 1.
 * loadOrders signs the user id, fetches one page, and replaces or appends the adapter data;
 * endLoading stops the matching animation on both the response and failure paths. A row click
 * opens either the detail screen or the waiting screen depending on the order's state. A
 * child-view click opens a confirm dialog before delOrder calls the server and removes the row
 * locally.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.MyOrderAdapter;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.OrderModel;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    ImageView mIVBack;
    TextView mTVTitle;
    BGARefreshLayout mRefreshLayout;
    ListView mLVOrder;
    MyOrderAdapter mAdapter;

    /**
     * 1-based page. It is raised before a load-more and lowered again when that load fails or
     * returns nothing.
     */
    int mCurrentPage = 1;
    String pageCount = "10";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_order);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("我的订单");
        mRefreshLayout = getViewById(R.id.my_order_refresh);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mLVOrder = getViewById(R.id.my_order_lv);
        mAdapter = new MyOrderAdapter(this, R.layout.item_my_order);
        mLVOrder.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mRefreshLayout.setDelegate(this);
        mLVOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openOrder(mAdapter.getItem(position));
            }
        });
        // Every child-view click the adapter reports leads to the delete dialog for that row's
        // order.
        mAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                showDelDialog(mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in processLogic makes every return to this screen reload
        // page 1.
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

    //进行中的订单进入等待页面，其余进入订单详情
    private void openOrder(OrderModel order) {
        // Closed or unpaid orders open the detail screen. All others open the waiting screen with
        // the order id, the order number, and a flag that is true only when pay_status is "1".
        if (order.isClosed() || order.isUnpaid()) {
            startActivity(new Intent(this, OrderDetailActivity.class).putExtra("orderid", order.getId()));
        } else {
            startActivity(new Intent(this, WaitDaijiaDriverActivity.class)
                    .putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, order.getId())
                    .putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order.getOrder_sn())
                    .putExtra("is_bjhy", "1".equals(order.getPay_status())));
        }
    }

    private void showDelDialog(final OrderModel order) {
        // The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定删除该订单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delOrder(order);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void delOrder(final OrderModel order) {
        // The signature is MD5 of the order id, a fixed string and the user id, in that order.
        String key = MD5.getMessageDigest((order.getId() + "YOUR_SIGN_SALT" + userModel.getUser_id()).getBytes());
        mEngine.delOrder(order.getId(), userModel.getUser_id(), key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
                    if (status == 200) {
                        showToast("删除成功");
                        // Removes the order from the adapter's data and redraws, without a new
                        // list request.
                        mAdapter.getData().remove(order);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showNetErrToast();
            }
        });
    }

    private void loadOrders(final boolean isMore) {
        // The list signature covers only the user id and a fixed string, so it is the same for
        // every page.
        String key = MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT").getBytes());
        mEngine.loadOrderList(userModel.getUser_id(), key, String.valueOf(mCurrentPage), pageCount).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int status = json.getInt("status");
                    if (status == 200) {
                        JSONArray result = json.getJSONArray("result");
                        List<OrderModel> list = new ArrayList<OrderModel>();
                        for (int i = 0; i < result.length(); i++) {
                            list.add(GsonUtil.jsonToOrderBean(result.getJSONObject(i).toString()));
                        }
                        if (!isMore) {
                            // A refresh replaces the data even when the list is empty, which
                            // clears rows that were removed on the server.
                            mAdapter.setData(list);
                        } else if (list.isEmpty()) {
                            showToast("没有更多订单了");
                            mCurrentPage--;
                        } else {
                            mAdapter.addMoreData(list);
                        }
                    } else {
                        // 201 and 100 get fixed messages; any other non-200 status shows a generic
                        // error.
                        if (status == 201) {
                            showToast("用户不存在");
                        } else if (status == 100) {
                            showToast("获取列表失败");
                        } else {
                            showToast("获取列表异常");
                        }
                        if (isMore) {
                            mCurrentPage--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the animation stops even when parsing throws.
                endLoading(isMore);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isMore) {
                    mCurrentPage--;
                }
                endLoading(isMore);
            }
        });
    }

    /**
     * isMore selects which animation ends: the load-more footer or the pull-down header.
     */
    private void endLoading(boolean isMore) {
        if (isMore) {
            mRefreshLayout.endLoadingMore();
        } else {
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mCurrentPage = 1;
        loadOrders(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Incremented before the request, so loadOrders sends the next page number.
        mCurrentPage++;
        loadOrders(true);
        return true;
    }
}
