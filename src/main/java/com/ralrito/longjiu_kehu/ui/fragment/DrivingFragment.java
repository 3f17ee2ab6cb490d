/*
 * Runs a booking panel for hiring a driver, with an immediate page (order type "1") and a
 * scheduled page ("2") held in a pager that changes only through two tabs. The start address
 * arrives as a sticky EventBus event, which also starts a nearby-driver lookup that is rebroadcast
 * app-wide. The destination and the remark come back through onActivityResult. makeOrder checks
 * the form, signs the request and posts it; on success it opens the waiting screen and clears the
 * destination. A broadcast asking to order a named driver goes through the same makeOrder with
 * that driver's id. The coordinate fields are shared by all of these handlers, and zero in them
 * means unset.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fenlezo.pickertime.PickerTimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.MainViewPagerAdapter;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.AddressDetailModel;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.NearSJ;
import com.ralrito.longjiu_kehu.receiver.INearSJReceiver;
import com.ralrito.longjiu_kehu.receiver.IOnReceiverObserver;
import com.ralrito.longjiu_kehu.ui.activity.AddNoteActivity;
import com.ralrito.longjiu_kehu.ui.activity.LoginActivity;
import com.ralrito.longjiu_kehu.ui.activity.MainActivityNew;
import com.ralrito.longjiu_kehu.ui.activity.OrderDetailActivity;
import com.ralrito.longjiu_kehu.ui.activity.SearchLocActivity;
import com.ralrito.longjiu_kehu.ui.activity.WaitDaijiaDriverActivity;
import com.ralrito.longjiu_kehu.ui.activity.my_voucher.GetVoucherActivity;
import com.ralrito.longjiu_kehu.utils.DateUtils;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.Util;
import com.ralrito.longjiu_kehu.view.AutoHeightViewPager;
import com.ralrito.longjiu_kehu.widget.DriverCountPopWin;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 代驾
 */
public class DrivingFragment extends BaseFragment {
    RelativeLayout driving_service_not_open;
    RelativeLayout driving_service;
    ImageView view_driver_get_voucher_tv;
    LinearLayout mLLWay;
    TextView mTVDaily;//实时
    TextView mTVYuYue;//预约
    AutoHeightViewPager mVPMain;
    MainViewPagerAdapter mainViewPagerAdapter;
    ImageView mIVPosition;
    LinearLayout mLLDriverCount;
    TextView mTVDriverCount;
    TextView mTVRemark;

    View mViewDaily;
    TextView mTVDailyStartLoc;
    TextView mTVDailyEndLoc;
    TextView mTVDailyOneOrder;

    View mViewYuyue;
    LinearLayout mLLYuYueStartTime;
    TextView mTVYuYueStartTime;
    TextView mTVYuYueStartLoc;
    TextView mTVYuYueEndLoc;
    TextView mTVYuYueOneOrder;

    DriverCountPopWin mDriverCountPopWin;
    /**
     * Set from the tag of the view picked in the driver-count pop-up, and sent with every order.
     */
    String mDriverCount = "1";//司机数量
    /**
     * makeOrder reads this to choose which page's fields to use; each call site sets it just
     * before calling.
     */
    String mOrderType = "1";//1实时 2预约
    /**
     * Zero means unset: makeOrder refuses to order while mStartLat is 0, and no nearby-driver
     * lookup runs.
     */
    double mStartLat, mStartLon;
    /**
     * Shared by both pages and reset to 0 by resetOrder after each successful order.
     */
    double mEndLat, mEndLon;
    /**
     * Comma-joined ids from the order response; for example, [12,13] becomes "12,13".
     */
    String mCurOrderList;//当前订单list
    private MainActivityNew mainActivity;

    //指定司机下单广播
    private INearSJReceiver appointOrderReceiver = new INearSJReceiver(new IOnReceiverObserver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NearSJ sj = (NearSJ) intent.getBundleExtra("bundle").getSerializable("SJ");
            if (userModel == null) {
                startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            } else {
                // An order for a named driver is always immediate, whichever tab is showing.
                mOrderType = "1";
                makeOrder(sj.getSj_id());
            }
        }
    });

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.view_driving);
        driving_service_not_open = getViewById(R.id.driving_service_not_open);
        driving_service = getViewById(R.id.driving_service);
        // The service panel shows when the stored config value contains "1" anywhere; otherwise
        // the not-open panel shows.
        if (PreferenceUtil.getOrderInfoPreference(getActivity(), Constant.CONFIG_OPEN_SERVICE).contains("1")) {
            driving_service_not_open.setVisibility(View.GONE);
            driving_service.setVisibility(View.VISIBLE);
        } else {
            driving_service_not_open.setVisibility(View.VISIBLE);
            driving_service.setVisibility(View.GONE);
        }
        view_driver_get_voucher_tv = getViewById(R.id.view_driver_get_voucher_tv);
        mLLWay = getViewById(R.id.main_ll_way);
        mTVDaily = getViewById(R.id.main_tv_driving_daily);
        mTVYuYue = getViewById(R.id.main_tv_driving_yuyue);
        mIVPosition = getViewById(R.id.main_iv_position);
        mLLDriverCount = getViewById(R.id.driving_ll_count);
        mTVDriverCount = getViewById(R.id.driving_tv_count);
        mTVRemark = getViewById(R.id.main_tv_remark);

        // Both pages are inflated here and kept in fields, so makeOrder can read either page's
        // views whichever one is visible.
        mViewDaily = LayoutInflater.from(mApp).inflate(R.layout.view_driving_daily, null);
        mTVDailyStartLoc = mViewDaily.findViewById(R.id.driving_daily_tv_startLoc);
        mTVDailyEndLoc = mViewDaily.findViewById(R.id.driving_daily_tv_endLoc);
        mTVDailyOneOrder = mViewDaily.findViewById(R.id.driving_daily_tv_oneorder);

        mViewYuyue = LayoutInflater.from(mApp).inflate(R.layout.view_driving_yuyue, null);
        mLLYuYueStartTime = mViewYuyue.findViewById(R.id.driving_yuyue_ll_startTime);
        mTVYuYueStartTime = mViewYuyue.findViewById(R.id.driving_yuyue_tv_startTime);
        mTVYuYueStartLoc = mViewYuyue.findViewById(R.id.driving_yuyue_tv_startLoc);
        mTVYuYueEndLoc = mViewYuyue.findViewById(R.id.driving_yuyue_tv_endLoc);
        mTVYuYueOneOrder = mViewYuyue.findViewById(R.id.driving_yuyue_tv_oneorder);

        mVPMain = getViewById(R.id.main_vp_drive);
        List<View> pages = new ArrayList<>();
        pages.add(mViewDaily);
        pages.add(mViewYuyue);
        mainViewPagerAdapter = new MainViewPagerAdapter(mApp, pages);
        mVPMain.setAdapter(mainViewPagerAdapter);
        // With swiping off, pages change only through setWayTab. The sticky registration below
        // comes last because it delivers any stored event to onEventMainThread at once, and that
        // handler writes to the start-location views found above.
        mVPMain.setNoScroll(true);
        // 首页可能在本页创建之前就已发出出发地址
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void setListener() {
        view_driver_get_voucher_tv.setOnClickListener(this);
        mTVDaily.setOnClickListener(this);
        mTVYuYue.setOnClickListener(this);
        mIVPosition.setOnClickListener(this);
        mLLDriverCount.setOnClickListener(this);
        mTVRemark.setOnClickListener(this);
        mTVDailyEndLoc.setOnClickListener(this);
        mTVDailyOneOrder.setOnClickListener(this);
        mLLYuYueStartTime.setOnClickListener(this);
        mTVYuYueEndLoc.setOnClickListener(this);
        mTVYuYueOneOrder.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // This cast fails unless the fragment is hosted by MainActivityNew, which the position
        // button needs.
        mainActivity = (MainActivityNew) getActivity();
        IntentFilter filter = new IntentFilter(Constants.ACTION_APPOINT_ORDER_RECEIVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Context.RECEIVER_NOT_EXPORTED：仅接收本应用发出的广播
            getActivity().registerReceiver(appointOrderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 the two-argument overload is used, which takes no export flag.
            getActivity().registerReceiver(appointOrderReceiver, filter);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted or sticky EventBean, and ignores
     * every action other than EVENT_ADDRESS_REFRESH. Both pages get the same start name, so
     * makeOrder reads only the immediate page's label.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getAction().equals("EVENT_ADDRESS_REFRESH")) {
            AddressDetailModel model = eventBean.getAddressDetailModel();
            mTVDailyStartLoc.setText(model.getLocName());
            mTVYuYueStartLoc.setText(model.getLocName());
            mStartLon = model.getmStartLon();
            mStartLat = model.getmStartLat();
            // A zero latitude counts as no location yet, so no lookup is made.
            if (mStartLat != 0) {
                loadNearSJ();
            }
        }
    }

    // 附近司机，交给首页在地图上显示
    private void loadNearSJ() {
        // Coordinates are sent as decimal strings. On status 200, "result" is parsed into an
        // ArrayList of NearSJ and rebroadcast as "Near_SJ" inside the "bundle" extra. Any other
        // status, a parse error or a network failure is dropped with no message.
        mEngine.getNearSJ(String.valueOf(mStartLat), String.valueOf(mStartLon)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getInt("status") == 200) {
                        ArrayList<NearSJ> list = new Gson().fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<NearSJ>>() {
                        }.getType());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Near_SJ", list);
                        Intent intent = new Intent(Constants.ACTION_NEAR_SJ_RECEIVER);
                        intent.putExtra("bundle", bundle);
                        mApp.sendBroadcast(intent);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 and 1001 are the destinations from SearchLocActivity for the immediate and
        // scheduled pages, returned as a PoiInfo. 1002 is the remark from AddNoteActivity, which
        // signals success with result code 200 rather than RESULT_OK.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == Activity.RESULT_OK) {
            PoiInfo info = data.getParcelableExtra("PoiInfo");
            (requestCode == 1000 ? mTVDailyEndLoc : mTVYuYueEndLoc).setText(info.name);
            // One pair of destination coordinates serves both pages, so a pick on one page
            // replaces the other page's point even though only one label changes.
            mEndLat = info.location.latitude;
            mEndLon = info.location.longitude;
        } else if (requestCode == 1002 && resultCode == 200) {
            mTVRemark.setText(data.getStringExtra("note"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no stored user, every click except the two tabs and the relocate button opens
        // login. For example, tapping the order button while signed out makes no order.
        if (userModel == null && v.getId() != R.id.main_tv_driving_daily && v.getId() != R.id.main_tv_driving_yuyue && v.getId() != R.id.main_iv_position) {
            startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            return;
        }
        switch (v.getId()) {
            case R.id.view_driver_get_voucher_tv://点击了优惠券
                startActivity(new Intent(mApp, GetVoucherActivity.class).putExtra(Constants.CONFIG_INTENT_VOUCHER_TYPE, "1").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.main_tv_driving_daily:
                setWayTab(0);
                break;
            case R.id.main_tv_driving_yuyue:
                setWayTab(1);
                break;
            case R.id.main_iv_position:
                mainActivity.localReStart();
                break;
            case R.id.driving_ll_count:
                showDriverCountPopWin(v);
                break;
            // These ids are not registered in setListener; the pop-up is built with this fragment
            // passed in, and its clicks arrive here. The tag must be a String: a tag of "2" shows
            // "2名司机".
            case R.id.driver_count_1:
            case R.id.driver_count_2:
            case R.id.driver_count_3:
                mDriverCount = (String) v.getTag();
                mTVDriverCount.setText(mDriverCount + "名司机");
                mDriverCountPopWin.dismiss();
                break;
            case R.id.main_tv_remark:
                // The current remark is passed in so the note screen starts from it, and the
                // result returns under 1002.
                startActivityForResult(new Intent(mApp, AddNoteActivity.class).putExtra("note", mTVRemark.getText().toString()), 1002);
                break;
            case R.id.driving_daily_tv_endLoc:
                startActivityForResult(new Intent(mApp, SearchLocActivity.class), 1000);
                break;
            case R.id.driving_yuyue_tv_endLoc:
                startActivityForResult(new Intent(mApp, SearchLocActivity.class), 1001);
                break;
            case R.id.driving_yuyue_ll_startTime:
                // The scheduled start-time view is handed to the picker, and makeOrder later
                // parses its text with "yyyy-MM-dd HH:mm".
                PickerTimeUtil.showPickerTime(getActivity(), v, mTVYuYueStartTime);
                break;
            case R.id.driving_daily_tv_oneorder:
                mOrderType = "1";
                makeOrder("");
                break;
            case R.id.driving_yuyue_tv_oneorder:
                mOrderType = "2";
                makeOrder("");
                break;
            default:
                break;
        }
    }

    /**
     * 设置订单类型tab
     */
    private void setWayTab(int position) {
        // Position 0 is immediate and 1 is scheduled. The selected tab gets the highlighted
        // background and the primary colour, the other tab loses its background (resource 0), and
        // the page switches to match.
        TextView selected = position == 0 ? mTVDaily : mTVYuYue;
        TextView other = position == 0 ? mTVYuYue : mTVDaily;
        selected.setBackgroundResource(R.drawable.bg_white_blue_bigradius);
        selected.setTextColor(getResources().getColor(R.color.colorPrimary));
        other.setBackgroundResource(0);
        other.setTextColor(getResources().getColor(R.color.text_nickname_black_light));
        mVPMain.setCurrentItem(position);
    }

    /**
     * 弹窗展示司机数量PopWin
     */
    private void showDriverCountPopWin(View view) {
        // A new pop-up is built on every open, replacing the earlier reference, and is shown at
        // the bottom centre of the window that holds view.
        mDriverCountPopWin = new DriverCountPopWin(getActivity(), this);
        Util.backgroundAlpha(getActivity(), 0.5f);
        mDriverCountPopWin.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 乘客下单 1-实时 2-预约；sj_id 为指定的司机
    private void makeOrder(String sj_id) {
        // All values are read before the checks. For type "1" the time is "". For type "2" the
        // time is the picked text in Unix seconds, or null when that text doesn't match the
        // pattern, as when no time was picked, which triggers the prompt below.
        String order_type = mOrderType;
        String start_location = mTVDailyStartLoc.getText().toString().trim();
        // The destination label comes from the current type's page, but the coordinates are the
        // shared mEndLat and mEndLon.
        String end_location = (order_type.equals("2") ? mTVYuYueEndLoc : mTVDailyEndLoc).getText().toString().trim();
        // userModel is non-null here, because onClick and the receiver send users without one to
        // login first.
        String user_id = userModel.getUser_id();
        String time = order_type.equals("2") ? DateUtils.getTimestamp(mTVYuYueStartTime.getText().toString(), "yyyy-MM-dd HH:mm") : "";
        // 签名：固定盐值与user_id拼接后进行md5加密
        String secret = MD5.getMessageDigest(("SIGN_SALT_PLACEHOLDER" + user_id).getBytes());
        // An immediate order needs only a start point, so one with no destination sends end
        // coordinates of "0.0". A scheduled order also needs a time and a destination.
        if (mStartLat == 0) {
            showToast("请设置出发地");
            return;
        }
        if (order_type.equals("2")) {
            if (time == null) {
                showToast("请选择出发时间");
                return;
            }
            if (mEndLat == 0) {
                showToast("请设置目的地");
                return;
            }
        }
        mEngine.makeOrder(sj_id, "0", order_type, start_location, String.valueOf(mStartLon), String.valueOf(mStartLat),
                end_location, String.valueOf(mEndLon), String.valueOf(mEndLat), user_id, mTVRemark.getText().toString().trim(),
                secret, time, mDriverCount).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("msg");
                    LogsUtil.normal("创建订单makeOrder-》" + result);
                    // On 200, "result" holds the new order ids, which are joined and passed to
                    // WaitDaijiaDriverActivity before the form is reset. Each other status maps to
                    // a fixed prompt.
                    if (status == 200) {
                        showToast("创建订单成功");
                        mCurOrderList = "";
                        for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                            mCurOrderList += (i == 0 ? "" : ",") + jsonObject.getJSONArray("result").get(i);
                        }
                        Intent intent = new Intent(getActivity(), WaitDaijiaDriverActivity.class);
                        intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, mCurOrderList);
                        startActivity(intent);
                        resetOrder();
                    } else if (status == 106) {
                        showToast("加盟商不存在");
                    } else if (status == 201) {
                        showToast("用户不存在");
                    } else if (status == 301) {
                        showToast("有订单未完成");
                    } else if (status == 302) {
                        showToast("有未支付的订单，无法下单");
                        // For 302, the first element of "result" is opened as the unpaid order.
                        startActivity(new Intent(mApp, OrderDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("orderid", jsonObject.getJSONArray("result").get(0).toString()));
                    } else if (status == 401) {
                        showToast("预约时间不正确");
                    } else if (status == 100) {
                        showToast("下单失败");
                    } else {
                        showToast("下单异常");
                    }
                } catch (IOException e) {
                    // Read and parse errors are only printed, so the user sees nothing, just as
                    // with a network failure in onFailure.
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

    /**
     * 下单之后重置下单信息
     */
    private void resetOrder() {
        // Only the destination is cleared; the start point, remark, driver count and scheduled
        // time carry over to the next order.
        mEndLon = 0;
        mEndLat = 0;
        mTVDailyEndLoc.setText("");
        mTVYuYueEndLoc.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initView and processLogic. Those run once per instance
        // because BaseFragment keeps its view, so one unregister of each matches them.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(appointOrderReceiver);
    }
}
