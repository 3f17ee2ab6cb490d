/*
 * Loads and shows one tab of the user's vouchers. The "type" argument, set by
 * VoucherListMenuActivity from the tab position, goes straight to loadMyVoucherList together with
 * the user id and key. One request for page "1" of size "100" is made, and each element of the
 * result array becomes a VoucherListRvBean added to the adapter. Status 201 and 100 get their own
 * toasts, and any other non-200 status gets a generic one.
 */
package com.ralrito.longjiu_kehu.ui.activity.my_voucher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.VoucherListReyclerAdapter;
import com.ralrito.longjiu_kehu.model.VoucherListRvBean;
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

/**
 * 一个标签的优惠券列表，参数 type 为 coupon_my 的 type
 */
public class VoucherListFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    VoucherListReyclerAdapter mAdapter;
    /**
     * Handed to the adapter at construction; rows are added only through mAdapter.addAll.
     */
    List<VoucherListRvBean> list = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_voucher_list);
        mRecyclerView = getViewById(R.id.voucher_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new VoucherListReyclerAdapter(mActivity, list, false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // coupon_type 为空：全部业务的优惠券
        mEngine.loadMyVoucherList(userModel.getUser_id(), getArguments().getString("type"),
                MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY").getBytes()),
                "1", "100", "")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A body that is not a JSON object, or has no status, throws
                            // JSONException. The exception is only printed, so the tab stays empty
                            // with no toast.
                            JSONObject resultJSON = new JSONObject(response.body().string());
                            int status = resultJSON.getInt("status");
                            if (status == 200) {
                                JSONArray array = resultJSON.getJSONArray("result");
                                List<VoucherListRvBean> beans = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    beans.add(GsonUtil.jsonToVoucherListRvBean(array.getJSONObject(i).toString()));
                                }
                                // Adds to the adapter's current rows instead of replacing them.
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
}
