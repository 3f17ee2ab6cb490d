/*
 * Lists the vouchers that can be claimed for one service type and claims one when its row is
 * tapped. processLogic reads the type from the intent and requests one page of up to 100 entries.
 * Each result element is parsed by GsonUtil into a VoucherListRvBean and added to the adapter. A
 * tap passes the row position to getVoucher, which sends that row's bean id with the user id and
 * shows the server's msg whatever the status.
 */
package com.ralrito.longjiu_kehu.ui.activity.my_voucher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.GetVoucherListReyclerAdapter;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.VoucherListRvBean;
import com.ralrito.longjiu_kehu.ui.activity.BaseActivity;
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
 * 领取优惠券：列出一种业务（1 代驾 2 代检车 3 货运搬家 4 道路救援）可领的优惠券，点击领取
 */
public class GetVoucherActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle;
    RecyclerView mRecyclerView;
    GetVoucherListReyclerAdapter mAdapter;
    /**
     * Handed to the adapter at construction; rows are added only through mAdapter.addAll.
     */
    List<VoucherListRvBean> list = new ArrayList<>();
    String type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_voucher);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("领取优惠券");
        mRecyclerView = getViewById(R.id.getvoucher_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GetVoucherListReyclerAdapter(this, list);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        // Only whole-row clicks claim a voucher; sub-view clicks are ignored.
        mAdapter.setItemClickListener(new ItemMultClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getVoucher(position);
            }

            @Override
            public void onItemSubViewClick(int position, int viewId) {

            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The intent must carry this extra; without it, getStringExtra returns null and null is
        // sent as the type.
        type = getIntent().getStringExtra(Constants.CONFIG_INTENT_VOUCHER_TYPE);
        // Only page "1" with page size "100" is requested, and no later page is ever loaded. The
        // key argument is built the same way as in the history screens.
        mEngine.loadVoucherList(userModel.getUser_id(),
                MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY").getBytes()),
                "1", "100", type).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject resultJSON = new JSONObject(response.body().string());
                    int status = resultJSON.getInt("status");
                    if (status == 200) {
                        JSONArray array = resultJSON.getJSONArray("result");
                        List<VoucherListRvBean> beans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            beans.add(GsonUtil.jsonToVoucherListRvBean(array.getJSONObject(i).toString()));
                        }
                        // Rows are added to the adapter's current contents; this is the only place
                        // the list is filled.
                        mAdapter.addAll(beans);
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
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void getVoucher(int position) {
        // position indexes the adapter's current rows, and that bean's id identifies the voucher
        // being claimed for this user.
        mEngine.getVoucher(userModel.getUser_id(), mAdapter.getCurBean(position).getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject resultJSON = new JSONObject(response.body().string());
                    // The same toast covers success and refusal, and the list is not reloaded
                    // after a claim, so the claimed row stays visible.
                    showToast(resultJSON.getString("msg"));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
