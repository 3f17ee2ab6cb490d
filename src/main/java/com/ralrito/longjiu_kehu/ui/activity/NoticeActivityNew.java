/*
 * Shows the current user's notices in a ListView, opens one in a dialog, and deletes several at
 * once in an edit mode. loadNotice fetches the list and gives it to MyNoticeAdapter. A row tap
 * goes to seeNotice, which marks the notice read on the server, then locally. The edit button
 * calls switchDel to toggle delete mode. Row check boxes and the select-all box fill mCheckedIds.
 * delNotice sends those ids as one comma-joined string and, on success, leaves edit mode and
 * reloads the list.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.MyNoticeAdapter;
import com.ralrito.longjiu_kehu.interfaces.ItemClickListener;
import com.ralrito.longjiu_kehu.model.NoticeModel;
import com.ralrito.longjiu_kehu.utils.GsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的消息：点击查看并标为已读，编辑模式下勾选删除。返回 145，首页据此刷新未读数。
 */
public class NoticeActivityNew extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle, mTVEvent, mTVDel;
    ListView mLVNotice;
    LinearLayout mLLDel;
    CheckBox mCBAll;
    MyNoticeAdapter mAdapter;
    //编辑模式下勾选的消息 id
    Set<String> mCheckedIds = new LinkedHashSet<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("我的消息");
        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("编辑");
        mTVEvent.setVisibility(View.VISIBLE);
        mLVNotice = getViewById(R.id.notice_lv);
        mLLDel = getViewById(R.id.notice_ll_del);
        mCBAll = getViewById(R.id.notice_cb_all);
        mTVDel = getViewById(R.id.notice_tv_del);
        mAdapter = new MyNoticeAdapter(this, R.layout.item_notice);
        mLVNotice.setAdapter(mAdapter);
        // The result is set up front, so every way of leaving (the back view, system back, finish)
        // returns 145 without each path setting it.
        setResult(145);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);
        mCBAll.setOnClickListener(this);
        mTVDel.setOnClickListener(this);
        mAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The model object itself is passed, so seeNotice can change its status in place
                // and the same row redraws as read.
                seeNotice(mAdapter.getItem(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemSubViewClick(View view, int position) {

            }
        });
        mAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // The cast assumes the clicked child is a row CheckBox. Its state after the click
                // decides whether the row's id is added or removed, so unchecking a row drops it
                // from the pending delete.
                if (((CheckBox) childView).isChecked()) {
                    mCheckedIds.add(mAdapter.getItem(position).getId());
                } else {
                    mCheckedIds.remove(mAdapter.getItem(position).getId());
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        loadNotice();
    }

    private void loadNotice() {
        // On status 200 each element of result is converted one by one through GsonUtil and the
        // whole list goes to the adapter. Statuses 201, 100 and any other value only show a toast.
        // Parse or read errors are printed and leave the current list as it was.
        mEngine.getMessage(userModel.getUser_id(), "1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int status = json.getInt("status");
                    if (status == 200) {
                        JSONArray array = json.getJSONArray("result");
                        List<NoticeModel> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(GsonUtil.jsonToNoticeModelBean(array.getJSONObject(i).toString()));
                        }
                        mAdapter.setData(list);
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

    private void seeNotice(final NoticeModel model) {
        // On status 200 the notice's status is set to "1" locally and the adapter is refreshed, so
        // the row shows as read without a reload. The dialog then shows the title and message
        // already held in the model. Any other status shows the server's msg.
        mEngine.noticeNewDetail(userModel.getUser_id(), model.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("status") == 200) {
                        model.setStatus("1");
                        mAdapter.notifyDataSetChanged();
                        new AlertDialog.Builder(NoticeActivityNew.this)
                                .setTitle(model.getNotice_title())
                                .setMessage(model.getNotice_msg())
                                .setPositiveButton("确定", null)
                                .show();
                    } else {
                        showToast(json.getString("msg"));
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

    private void delNotice() {
        // Nothing is checked, so no request is made.
        if (mCheckedIds.isEmpty()) {
            showToast("请选择要删除的消息");
            return;
        }
        // Ids are joined in check order, e.g. checking ids 12 then 7 sends "12,7".
        mEngine.delMessage(TextUtils.join(",", mCheckedIds), userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // The server msg is shown whether the delete succeeded or not.
                    showToast(json.getString("msg"));
                    if (json.getInt("status") == 200) {
                        // Leaving edit mode first clears mCheckedIds, so ids of rows that were
                        // just deleted do not carry into the reloaded list.
                        switchDel(false);
                        loadNotice();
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

    private void switchDel(boolean open) {
        // Selection is reset on both entering and leaving edit mode, so each edit session starts
        // with nothing checked and select-all off.
        mCheckedIds.clear();
        mCBAll.setChecked(false);
        mAdapter.setCheckAll(false);
        mAdapter.switchDel(open);
        mLLDel.setVisibility(open ? View.VISIBLE : View.GONE);
        mTVEvent.setText(open ? "取消" : "编辑");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.event:
                // The adapter's current mode decides the direction, so the same button both opens
                // and cancels edit mode.
                switchDel(!mAdapter.isOpen());
                break;
            case R.id.notice_cb_all:
                // The set is rebuilt from scratch. When select-all is checked it holds every id in
                // the adapter's current data; when unchecked it is empty. The adapter is then told
                // to mirror that state on each row.
                mCheckedIds.clear();
                if (mCBAll.isChecked()) {
                    for (NoticeModel model : mAdapter.getData()) {
                        mCheckedIds.add(model.getId());
                    }
                }
                mAdapter.switchCheck(mCBAll.isChecked());
                break;
            case R.id.notice_tv_del:
                delNotice();
                break;
        }
    }
}
