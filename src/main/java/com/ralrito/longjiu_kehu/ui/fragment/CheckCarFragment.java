/*
 * Runs the vehicle-inspection ordering screen, which has two pages: a real-time order page and a
 * reservation page. It loads the two fee parts, lets the user pick a location and a voucher, and
 * submits the order. It then pays through Alipay, WeChat or a balance call and opens the waiting
 * screen once the server confirms payment. Fee, voucher and location values are kept in fields
 * that the click handlers, activity results and event callbacks read and write in turn. makeOrder
 * stores order_id and order_sn so that the later payment queries can use them. The order of setup
 * calls is initView, then setListener, then processLogic.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.DividerGridItemDecoration;
import com.ralrito.longjiu_kehu.adapter.MainViewPagerAdapter;
import com.ralrito.longjiu_kehu.adapter.VoucherListUseAdapter;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.AddressDetailModel;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.VoucherListRvBean;
import com.ralrito.longjiu_kehu.model.WXPayModel;
import com.ralrito.longjiu_kehu.pay.PayResult;
import com.ralrito.longjiu_kehu.ui.activity.LoginActivity;
import com.ralrito.longjiu_kehu.ui.activity.MainActivityNew;
import com.ralrito.longjiu_kehu.ui.activity.OrderDetailActivity;
import com.ralrito.longjiu_kehu.ui.activity.SelectAddressActivity;
import com.ralrito.longjiu_kehu.ui.activity.WaitDaijiaDriverActivity;
import com.ralrito.longjiu_kehu.ui.activity.my_voucher.GetVoucherActivity;
import com.ralrito.longjiu_kehu.utils.DateUtils;
import com.ralrito.longjiu_kehu.utils.DialogUtil;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.ToastUtil;
import com.ralrito.longjiu_kehu.utils.Util;
import com.ralrito.longjiu_kehu.view.AutoHeightViewPager;
import com.ralrito.longjiu_kehu.widget.CustomDatePicker;
import com.ralrito.longjiu_kehu.widget.DriverCountPopWin;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenlezo.pickertime.PickerTimeUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that both pager pages share. Each clickable view is routed through onClick by view id,
 * and network replies arrive as Retrofit callbacks that update the fields and labels below.
 */
public class CheckCarFragment extends BaseFragment {

    /**
     * Image that opens the voucher-claim screen, or the login screen when no user is signed in.
     */
    ImageView view_driver_get_voucher_tv;
    LinearLayout mLLWay;//方式

    TextView mTVDaily;//实时
    TextView mTVYuYue;//预约
    AutoHeightViewPager mVPMain;
    MainViewPagerAdapter mainViewPagerAdapter;

    /**
     * Real-time page, inflated by hand and handed to the pager adapter as page index 0.
     */
    View mViewDaily;//实时
    TextView mTVJiuyuanDailyStartLoc;//酒元的位置
    TextView mTVJiuyuanDailyOneOrder;//酒元的一键呼叫
    TextView mTVRemark;//配置备注
    LinearLayout mLLJiuyuanDailyStartLoc;
    LinearLayout checkCarStartTimeLL;
    LinearLayout mJiuYuanLLYuYueStartTime;//预约出发时间
    /**
     * Row on the real-time page that loads the user's vouchers and opens the voucher list popup
     * for that page.
     */
    private RelativeLayout rl_coupon_daily;
    private TextView tv_coupon;
    private TextView price, pre_price;
    /**
     * Icon that shows the fee breakdown dialog built from sprice1 and sprice2.
     */
    ImageView checkCarInfo;

    /**
     * Reservation page, inflated by hand and handed to the pager adapter as page index 1.
     */
    View mViewYuyue;//预约
    TextView mTVJiuyuanYuYueStartLoc;
    TextView mTVJiuyuanYuYueOneOrder;//酒元的一键呼叫
    TextView mTVJiuYuanYuYueStartTime;
    LinearLayout mLLJiuyuanYuyueStartLoc;
    private RelativeLayout rl_coupon_yuyue;
    ImageView checkCarInfoYuyue;
    private TextView priceYuYUe, pre_priceYUyue, tvYuYUecoupon;

    /**
     * Date-time picker whose range is set in initDatePicker, from now to thirty days ahead. It
     * writes into the reservation start-time label.
     */
    CustomDatePicker mCDPYuYue;

    ImageView mIVPosition;//定位

    RoutePlanSearch mRoutePlanSearch;
    DriverCountPopWin mDriverCountPopWin;

    /**
     * Start coordinates sent with every order. An address refresh event sets them, and after each
     * location pick they are overwritten with the picked point.
     */
    double mStartLat, mStartLon;
    /**
     * Coordinates of the location most recently picked in the address screen. A zero mEndLat makes
     * a reservation order stop with a prompt.
     */
    double mEndLat, mEndLon;
    String mDriverCount = "1";
    /**
     * "1" for a real-time order and "2" for a reservation. It is set by the location pick and
     * again by the order button just before makeOrder reads it.
     */
    String mOrderType = "1";
    private IWXAPI api;
    /**
     * Payment method for the next order: "1" Alipay, "2" WeChat, "3" balance call. The radio
     * groups on both pages write this same field, so the last change on either page wins.
     */
    String payType = "1";
    private MainActivityNew mainActivity;
    String mph = "";
    String lxr = "";
    String lxdh = "";
    /**
     * Page number and page size sent with every voucher list request. Neither changes in this
     * class, so only the first page of ten vouchers is loaded.
     */
    int mCurrentPage = 1;
    String pageCount = "10";
    /**
     * Sum of the two fee parts from getPrice. It stays 0 until that request succeeds, and voucher
     * thresholds are checked against it.
     */
    double totalPrice = 0;
    /**
     * Voucher id sent with the order. "0" is sent when no voucher has been picked in the list
     * popup.
     */
    String coupon_id = "0";//代驾优惠券id
    RelativeLayout driving_service;
    RelativeLayout driving_service_not_open;
    /**
     * Set from the create-order reply. The WeChat and Alipay payment checks and the waiting-screen
     * intent read these two fields later, so they must be set before any payment result is
     * handled.
     */
    private String order_id;
    private String order_sn;
    /**
     * Fee parts as strings from the price reply. The "0" defaults are what the breakdown dialog
     * shows before the price request succeeds.
     */
    private String sprice1 = "0";
    private String sprice2 = "0";
    private View popupViewCoupon;
    private PopupWindow popWinCoupon;
    /**
     * Price string sent with the order: the total, or the total minus the chosen voucher. For
     * example, parts "30" and "50" give "80.0", and a 10 voucher then gives "70.0".
     */
    String currentPrice;
    /**
     * Builds both pager pages, wires the payment radio groups and registers for sticky events.
     * Registration happens here and the matching unregister is in onDestroy.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.view_check_car);

        // The picker is built before any view lookup. It takes only the activity and the current
        // time.
        initDatePicker();

        driving_service_not_open = getViewById(R.id.driving_service_not_open);
        driving_service = getViewById(R.id.driving_service);

        // The preference value decides which layout is visible: the ordering layout when it
        // contains "2", otherwise the not-open layout. Either way, the views below are still
        // looked up and wired.
        if (PreferenceUtil.getOrderInfoPreference(getActivity(), Constant.CONFIG_OPEN_SERVICE).contains("2")) {
            driving_service_not_open.setVisibility(View.GONE);
            driving_service.setVisibility(View.VISIBLE);
        } else {
            driving_service_not_open.setVisibility(View.VISIBLE);
            driving_service.setVisibility(View.GONE);
        }
        view_driver_get_voucher_tv = getViewById(R.id.view_driver_get_voucher_tv);

        mLLWay = getViewById(R.id.main_ll_way);

        mTVDaily = getViewById(R.id.main_tv_check_car_daily);
        mTVYuYue = getViewById(R.id.main_tv_check_car_yuyue);

        // Inflated with no parent because the pager adapter attaches the page itself. Views on
        // this page must be found through mViewDaily, not getViewById.
        mViewDaily = LayoutInflater.from(mApp).inflate(R.layout.view_check_car_daily, null);//实时
        mTVJiuyuanDailyStartLoc = mViewDaily.findViewById(R.id.check_car_daily_tv_startLoc);
        mTVJiuyuanDailyOneOrder = mViewDaily.findViewById(R.id.check_car_daily_tv_oneorder);
        checkCarStartTimeLL = mViewDaily.findViewById(R.id.check_car_startTime_ll);
        mLLJiuyuanDailyStartLoc = mViewDaily.findViewById(R.id.check_car_daily_ll_startLoc);
        rl_coupon_daily = mViewDaily.findViewById(R.id.rl_coupon_daily);
        tv_coupon = mViewDaily.findViewById(R.id.tv_coupon);
        price = mViewDaily.findViewById(R.id.price);
        pre_price = mViewDaily.findViewById(R.id.pre_price);
        // Strikes through the pre-discount price shown beside the price after the voucher.
        pre_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        checkCarInfo = mViewDaily.findViewById(R.id.checkCarInfo);

        mViewYuyue = LayoutInflater.from(mApp).inflate(R.layout.view_check_car_yuyue, null);//预约
        mJiuYuanLLYuYueStartTime = mViewYuyue.findViewById(R.id.check_car_yuyue_ll_startTime);
        mTVJiuyuanYuYueOneOrder = mViewYuyue.findViewById(R.id.check_car_yuyue_tv_oneorder);
        mTVJiuYuanYuYueStartTime = mViewYuyue.findViewById(R.id.check_car_yuyue_tv_startTime);
        mTVJiuyuanYuYueStartLoc = mViewYuyue.findViewById(R.id.check_car_yuyue_tv_startLoc);
        mLLJiuyuanYuyueStartLoc = mViewYuyue.findViewById(R.id.check_car_yuyue_startlocll);
        rl_coupon_yuyue = mViewYuyue.findViewById(R.id.rl_coupon_yuyue);
        tvYuYUecoupon = mViewYuyue.findViewById(R.id.tv_yuyue_coupon);
        priceYuYUe = mViewYuyue.findViewById(R.id.price_yuyue);
        pre_priceYUyue = mViewYuyue.findViewById(R.id.pre_price_yuyue);
        pre_priceYUyue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        checkCarInfoYuyue = mViewYuyue.findViewById(R.id.checkCarInfoYuyue);
        // Each page has its own radio group, but both map to the single payType field. Ids other
        // than the two listed leave payType unchanged.
        RadioGroup payTypeRatioGroup = (RadioGroup) mViewDaily.findViewById(R.id.pay_type_radiogroup);
        RadioGroup payTypeRatioGroupYuyue = (RadioGroup) mViewYuyue.findViewById(R.id.pay_type_radiogroup_yuyue);
        payTypeRatioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.pay_alipay:
                        payType = "1";
                        break;
                    case R.id.pay_wxpay:
                        payType = "2";
                        break;
                }
            }
        });
        payTypeRatioGroupYuyue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.pay_alipay:
                        payType = "1";
                        break;
                    case R.id.pay_wxpay:
                        payType = "2";
                        break;
                }
            }
        });
        // Button that asks the host activity to restart location.
        mIVPosition = getViewById(R.id.main_iv_position);

        mTVRemark = mViewYuyue.findViewById(R.id.main_tv_remark);

        // Only the real-time page is added first, so page index 0 is the real-time page and index
        // 1 is the reservation page. setWayTab depends on this order.
        mVPMain = getViewById(R.id.main_vp_drive);
        List<View> viewList = new ArrayList<>();

        viewList.add(mViewDaily);

        viewList.add(mViewYuyue);
        mainViewPagerAdapter = new MainViewPagerAdapter(mApp, viewList);
        mVPMain.setAdapter(mainViewPagerAdapter);
        // Swiping is turned off, so pages change only through setWayTab when a tab label is
        // clicked.
        mVPMain.setNoScroll(true);//设置ViewPager禁止左右滑动
        // Keeps both pages alive off screen. The fields that point into them remain valid after a
        // page switch.
        mVPMain.setOffscreenPageLimit(mainViewPagerAdapter.getCount());//设置预加载页

        mVPMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Requests a new layout on each page change so the auto-height pager can remeasure to
            // the height of the newly shown page.
            @Override
            public void onPageSelected(int position) {
                mVPMain.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A sticky registration also delivers the last sticky event posted before this point, such
        // as an address refresh that was sent before the fragment existed.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Every listener here is the fragment itself, so each click goes to onClick and is dispatched
     * by view id.
     */
    @Override
    protected void setListener() {
        //代驾券
        view_driver_get_voucher_tv.setOnClickListener(this);
        rl_coupon_daily.setOnClickListener(this);
        //代检车费用明细
        checkCarInfo.setOnClickListener(this);
        mTVDaily.setOnClickListener(this);
        mTVYuYue.setOnClickListener(this);
        mTVJiuyuanDailyStartLoc.setOnClickListener(this);
        mTVJiuyuanDailyOneOrder.setOnClickListener(this);
        mLLJiuyuanDailyStartLoc.setOnClickListener(this);
        checkCarStartTimeLL.setOnClickListener(this);
        mJiuYuanLLYuYueStartTime.setOnClickListener(this);
        mTVJiuyuanYuYueStartLoc.setOnClickListener(this);
        mTVJiuyuanYuYueOneOrder.setOnClickListener(this);
        checkCarInfoYuyue.setOnClickListener(this);
        mLLJiuyuanYuyueStartLoc.setOnClickListener(this);
        rl_coupon_yuyue.setOnClickListener(this);
        mIVPosition.setOnClickListener(this);
    }

    /**
     * Runs after the views exist. It creates the route search, takes the host activity and WeChat
     * API handle, and starts the first price request.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {

        // The route search is created here and destroyed in onDestroy. Its results arrive at
        // routePlanResultListener.
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);

        // This cast requires the host to be MainActivityNew, which the position button relies on
        // for localReStart.
        mainActivity = (MainActivityNew) getActivity();

        // Creates the WeChat API handle used by payWX. sendReq goes through this instance.
        api = WXAPIFactory.createWXAPI(mApp, "YOUR_WECHAT_APP_ID");
        // Loads fee type 1 at once. It returns early with no user, which leaves totalPrice at 0.
        getPrice(1);

    }

    /**
     * 监听返回的计算路线结果
     */
    OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        // Only driving results are handled. The other route types are left empty because only
        // drivingSearch is started in this class.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Reads the distance of the first route line only. A result with no route lines skips
            // the charge request entirely.
            if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
                int distince = drivingRouteResult.getRouteLines().get(0).getDistance();

                // Asks the server for the user's charge settings. On status 200 it parses sprice,
                // uprice and kilometres from the result object, and other statuses show a toast.
                mEngine.getCharge(userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            String result = response.body().string();
                            JSONObject resultJSON = new JSONObject(result);
                            int status = resultJSON.getInt("status");
                            String msg = resultJSON.getString("msg");
                            if (status == 200) {
                                double sprice = resultJSON.getJSONObject("result").getDouble("sprice");
                                double uprice = resultJSON.getJSONObject("result").getDouble("uprice");
                                double kilometres = resultJSON.getJSONObject("result").getDouble("kilometres");
                            } else {
                                showToast("获取计价列表异常");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showToast("请求失败");
                    }
                });
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    /**
     * EventBus calls this on the main thread because of the method name prefix, so it can update
     * views directly. Actions other than the two checked below are ignored.
     */
    public void onEventMainThread(EventBean eventBean) {
        // An address refresh sets the start label on both pages and the start coordinates. The
        // next order then uses this location until a location pick replaces it.
        if (eventBean.getAction().equals("EVENT_ADDRESS_REFRESH")) {
            AddressDetailModel addressDetailModel = eventBean.getAddressDetailModel();
            LogsUtil.normal("ad" + addressDetailModel.getLocName());
            mTVJiuyuanDailyStartLoc.setText(addressDetailModel.getLocName());
            mTVJiuyuanYuYueStartLoc.setText(addressDetailModel.getLocName());
            mStartLon = addressDetailModel.getmStartLon();
            mStartLat = addressDetailModel.getmStartLat();
            LogsUtil.normal("经度mStartLon" + mStartLon + "mStartLat" + mStartLat);
        }


        // Checks a WeChat payment with the server, using the order_sn saved by makeOrder. The
        // signature is an MD5 digest of the user id, the key text and order_sn joined in that
        // order.
        if (eventBean.getAction().equals("EVENT_WXPAY_SUCCESS")) {
            LogsUtil.normal("微信支付成功回调在此处order_sn" + order_sn);

            mEngine.reqHYBJOrderPayQueryForWX(userModel.getUser_id(), order_sn,
                    MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY" + order_sn).getBytes()))

                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (!response.isSuccessful()) {
                                showToast("请求失败");
                                return;
                            }

                            try {
                                String result = response.body().string();
                                LogsUtil.normal("微信支付的订单查询结果" + result);
                                JSONObject resultJSON = new JSONObject(result);
                                int status = resultJSON.getInt("status");
                                String msg = resultJSON.getString("msg");

                                // Only status 200 opens the waiting screen with the saved order id
                                // and sn. 500 and 501 show a payment-failed toast, 502 shows an
                                // anomaly toast, and any other status shows nothing.
                                if (status == 200) {
                                    ToastUtil.show("支付成功");

                                    Intent intent = new Intent(getActivity(), WaitDaijiaDriverActivity.class);
                                    intent.putExtra("is_bjhy", true);
                                    intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, order_id);// 订单id
                                    intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order_sn);//订单sn
                                    startActivity(intent);
                                } else if (status == 500) {
                                    ToastUtil.show("订单支付失败");
                                } else if (status == 501) {
                                    ToastUtil.show("订单支付失败");
                                } else if (status == 502) {
                                    ToastUtil.show("订单异常");
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            showToast("请求失败");
                        }
                    });
        }
    }

    /**
     * Handles location picks from SelectAddressActivity. Request code 1003 comes from the
     * reservation page and 1008 from the real-time page, and only resultCode 200 is handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            if (resultCode == 200) {
                // The result map must hold lat and lon as Double values, because they are cast and
                // unboxed to double. It must also hold addr, mph, lxr and lxdh.
                Map<String, Object> result = (Map<String, Object>) data.getSerializableExtra("result");

                mEndLat = (double) result.get("lat");
                mEndLon = (double) result.get("lon");
                mTVJiuyuanYuYueStartLoc.setText(result.get("addr").toString());

                mph = (String) result.get("mph");
                lxr = (String) result.get("lxr");
                lxdh = (String) result.get("lxdh");

                // Picking a reservation location also switches the order type to reservation.
                mOrderType = "2";

                // Builds the route from the current start point to the picked point. The nodes
                // capture the coordinates now, so the overwrite two lines below does not change
                // this search.
                PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enNode = PlanNode.withLocation(new LatLng(mEndLat, mEndLon));
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
                // After the search starts, the picked point becomes the start point. makeOrder
                // then sends these coordinates as the order location.
                mStartLat = mEndLat;
                mStartLon = mEndLon;

            }
        } else if (requestCode == 1008) {
            // Same steps as the reservation branch, but it writes the real-time label and sets the
            // order type to "1".
            if (resultCode == 200) {
                Map<String, Object> result = (Map<String, Object>) data.getSerializableExtra("result");

                mEndLat = (double) result.get("lat");
                mEndLon = (double) result.get("lon");
                mTVJiuyuanDailyStartLoc.setText(result.get("addr").toString());
                mph = (String) result.get("mph");
                lxr = (String) result.get("lxr");
                lxdh = (String) result.get("lxdh");
                mOrderType = "1";

                PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enNode = PlanNode.withLocation(new LatLng(mEndLat, mEndLon));
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
                mStartLat = mEndLat;
                mStartLon = mEndLon;

            }
        }
    }

    /**
     * Dispatches every click by view id. Most actions that need a signed-in user first check
     * userModel and open the login screen instead, returning without doing anything else.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Both breakdown icons show the same dialog, built from the current sprice1 and
            // sprice2 strings.
            case R.id.checkCarInfo:
                DialogUtil.showCheckCarInfoDialog(getActivity(), "送取车:" + sprice1 + "元", "代检车:" + sprice2 + "元");
                break;
            case R.id.checkCarInfoYuyue:
                DialogUtil.showCheckCarInfoDialog(getActivity(), "送取车:" + sprice1 + "元", "代检车:" + sprice2 + "元");
                break;
            // Opens the voucher-claim screen with voucher type "2". REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking a new one.
            case R.id.view_driver_get_voucher_tv:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                startActivity(new Intent(mApp, GetVoucherActivity.class)
                        .putExtra(Constants.CONFIG_INTENT_VOUCHER_TYPE, "2").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            // Loads the first page of vouchers, signed with an MD5 of the user id plus the key
            // text. On status 200 it opens the list popup with type "1", so a chosen voucher
            // updates the real-time labels.
            case R.id.rl_coupon_daily:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                // The literal "0" and "2" arguments are passed through as given. The page values
                // come from mCurrentPage and pageCount.
                mEngine.loadMyVoucherList(userModel.getUser_id(), "0",
                        MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY").getBytes()),
                        String.valueOf(mCurrentPage), pageCount, "2")
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!response.isSuccessful()) {
                                    showToast("请求失败");
                                    return;
                                }
                                try {
                                    String result = response.body().string();
                                    LogsUtil.normal("已使用-优惠劵返回数据" + result);
                                    JSONObject resultJSON = new JSONObject(result);
                                    int status = resultJSON.getInt("status");
                                    String msg = resultJSON.getString("msg");

                                    // Each array element is turned back into a string and parsed
                                    // into a VoucherListRvBean. An empty array still opens the
                                    // popup, with an empty list.
                                    if (status == 200) {
                                        JSONArray voucherInfoJSONJSONArray = resultJSON.getJSONArray("result");
                                        List<VoucherListRvBean> voucherBeanList = new ArrayList<>();
                                        for (int i = 0; i < voucherInfoJSONJSONArray.length(); i++) {
                                            voucherBeanList.add(GsonUtil.jsonToVoucherListRvBean(voucherInfoJSONJSONArray.getJSONObject(i).toString()));
                                        }
                                        showCouponPopWin(v, voucherBeanList, "1");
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
                                showToast("请求失败");
                            }
                        });
                break;

            // Same request as the real-time row. Status 200 opens the popup with type "2", so the
            // reservation labels are updated instead.
            case R.id.rl_coupon_yuyue:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                mEngine.loadMyVoucherList(userModel.getUser_id(), "0",
                        MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY").getBytes()),
                        String.valueOf(mCurrentPage), pageCount, "2")
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!response.isSuccessful()) {
                                    showToast("请求失败");
                                    return;
                                }
                                try {
                                    String result = response.body().string();
                                    LogsUtil.normal("已使用-优惠劵返回数据" + result);
                                    JSONObject resultJSON = new JSONObject(result);
                                    int status = resultJSON.getInt("status");
                                    String msg = resultJSON.getString("msg");

                                    if (status == 200) {
                                        JSONArray voucherInfoJSONJSONArray = resultJSON.getJSONArray("result");
                                        List<VoucherListRvBean> voucherBeanList = new ArrayList<>();
                                        for (int i = 0; i < voucherInfoJSONJSONArray.length(); i++) {
                                            voucherBeanList.add(GsonUtil.jsonToVoucherListRvBean(voucherInfoJSONJSONArray.getJSONObject(i).toString()));
                                        }
                                        showCouponPopWin(v, voucherBeanList, "2");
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
                                showToast("请求失败");
                            }
                        });
                break;

            // Tab labels select pager index 0 or 1 and restyle both labels.
            case R.id.main_tv_check_car_daily:
                setWayTab(0);
                break;
            case R.id.main_tv_check_car_yuyue:
                setWayTab(1);
                break;
            // Needs no sign-in and hands the restart to the host activity.
            case R.id.main_iv_position:
                mainActivity.localReStart();
                break;
            // Opens the address picker for the real-time page. The reply arrives in
            // onActivityResult under request code 1008.
            case R.id.check_car_daily_ll_startLoc:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }

                startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class), 1008);
                break;

            // The time picker library writes the chosen time straight into the reservation
            // start-time label, and makeOrder parses it from there.
            case R.id.check_car_yuyue_ll_startTime:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                PickerTimeUtil.showPickerTime(getActivity(), v, mTVJiuYuanYuYueStartTime);
                break;

            // Opens the address picker for the reservation page. The reply arrives in
            // onActivityResult under request code 1003.
            case R.id.check_car_yuyue_startlocll:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class), 1003);
                break;

            // The order type is set by the button pressed, not by the page last picked from.
            // makeOrder reads mOrderType right away.
            case R.id.check_car_daily_tv_oneorder://实时下单
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                mOrderType = "1";
                makeOrder();
                break;
            case R.id.check_car_yuyue_tv_oneorder://预约下单
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                mOrderType = "2";
                makeOrder();
                break;
        }
    }

    /**
     * 选择tab
     */
    private void setWayTab(int position) {
        // Position 0 highlights the real-time label and 1 the reservation label. Any other value
        // changes no style but is still passed to the pager.
        if (position == 0) {
            mTVDaily.setBackgroundResource(R.drawable.bg_white_blue_bigradius);
            mTVDaily.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTVYuYue.setBackgroundResource(0);
            mTVYuYue.setTextColor(getResources().getColor(R.color.text_nickname_black_light));
        } else if (position == 1) {
            mTVYuYue.setBackgroundResource(R.drawable.bg_white_blue_bigradius);
            mTVYuYue.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTVDaily.setBackgroundResource(0);
            mTVDaily.setTextColor(getResources().getColor(R.color.text_nickname_black_light));
        }
        // The pager's order of pages must match these indexes, as set up in initView.
        mVPMain.setCurrentItem(position);
    }

    /**
     * 选择司机人数
     */
    private void showDriverCountPopWin(View v) {
        // The fragment is passed to the popup as its second argument. The screen is dimmed to half
        // before the popup is shown at the bottom centre of v.
        mDriverCountPopWin = new DriverCountPopWin(getActivity(), this);
        Util.backgroundAlpha(getActivity(), 0.5f);
        mDriverCountPopWin.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);   //生成位置
    }

    /**
     * 优惠劵
     */
    private void showCouponPopWin(View v) {
        // Dims the window before the popup appears. The dismiss listener and both buttons set it
        // back to full.
        backgroundAlpha(0.5f);
        popupViewCoupon = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_coupon, null);
        popWinCoupon = new PopupWindow(popupViewCoupon, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background drawable lets outside touches dismiss the popup without
        // drawing any visible frame.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popWinCoupon.setBackgroundDrawable(dw);
        popupViewCoupon.measure(0, 0);
        popWinCoupon.update();
        //让键盘不覆盖PopupWindow
        popWinCoupon.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置可触摸
        popWinCoupon.setTouchable(true);
        //设置PopupWindow可以点击外部消失
        popWinCoupon.setOutsideTouchable(true);
        popWinCoupon.setFocusable(true);

        // The popup is shown before the listeners below are set. They take effect at once because
        // no touch can arrive in between.
        popWinCoupon.showAtLocation(v, Gravity.BOTTOM, 0, 0);   //生成位置

        // Restores the window alpha however the popup closes, including outside touches that
        // bypass the close buttons.
        popWinCoupon.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupViewCoupon.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWinCoupon.dismiss();
                backgroundAlpha(1f);
            }
        });

        popupViewCoupon.findViewById(R.id.btn_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinCoupon.dismiss();
                backgroundAlpha(1f);
            }
        });
        // Only the second option changes anything: it sets the real-time strike-through price text
        // to a fixed value.
        RadioGroup rg = (RadioGroup) popupViewCoupon.findViewById(R.id.coupon_rg);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.coupon_rb2:
                        pre_price.setText("¥100");
                        break;
                }
            }
        });

    }

    /**
     * 可用优惠劵列表
     */
    private void showCouponPopWin(View v, List<VoucherListRvBean> data, String type) {
        // List version of the voucher popup. type "1" sends the choice to the real-time labels and
        // any other value to the reservation labels. The popup setup matches the other overload.
        backgroundAlpha(0.5f);
        popupViewCoupon = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_coupon_list, null);
        popWinCoupon = new PopupWindow(popupViewCoupon, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popWinCoupon.setBackgroundDrawable(dw);
        popupViewCoupon.measure(0, 0);
        popWinCoupon.update();
        //让键盘不覆盖PopupWindow
        popWinCoupon.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置可触摸
        popWinCoupon.setTouchable(true);
        //设置PopupWindow可以点击外部消失
        popWinCoupon.setOutsideTouchable(true);
        popWinCoupon.setFocusable(true);

        popWinCoupon.showAtLocation(v, Gravity.BOTTOM, 0, 0);   //生成位置

        popWinCoupon.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupViewCoupon.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWinCoupon.dismiss();
                backgroundAlpha(1f);
            }
        });

        popupViewCoupon.findViewById(R.id.btn_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinCoupon.dismiss();
                backgroundAlpha(1f);
            }
        });

        // A new layout manager, adapter and divider are made each time the popup opens, so earlier
        // selections are not carried over.
        RecyclerView recyclerView = (RecyclerView) popupViewCoupon.findViewById(R.id.voucherlist);
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        VoucherListUseAdapter adapter = new VoucherListUseAdapter(data);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));

        // A click applies the voucher only if the fee total reaches its threshold. Closing the
        // popup afterwards does not undo an applied voucher.
        adapter.setItemClickListener(new ItemMultClickListener() {
            @Override
            public void onItemClick(View subView, int position) {
                // Reads the bean back from the adapter by its position. The name shadows the data
                // list parameter inside this callback.
                VoucherListRvBean data = (VoucherListRvBean) adapter.getItem(position);
                // Example: totalPrice 80.0 and order_money 50 pass, and money 10 gives a price of
                // 70.0 with 80.0 struck through. While totalPrice is still 0, only vouchers whose
                // order_money is 0 or less pass.
                if (totalPrice >= data.getOrder_money()) {
                    if ("1".equals(type)) {
                        tv_coupon.setText("满" + data.getOrder_money() + "元减" + data.getMoney() + "元劵");
                        LogsUtil.normal("totalPrice" + totalPrice);
                        double diffcount = totalPrice - data.getMoney();
                        price.setText(diffcount + "");
                        pre_price.setText(totalPrice + "");
                    } else {
                        tvYuYUecoupon.setText("满" + data.getOrder_money() + "元减" + data.getMoney() + "元劵");
                        LogsUtil.normal("totalPrice" + totalPrice);
                        double diffcount = totalPrice - data.getMoney();
                        priceYuYUe.setText(diffcount + "");
                        pre_priceYUyue.setText(totalPrice + "");
                    }
                    // The discounted price and the voucher id are set whichever page the popup
                    // came from, so the next order on either page uses them.
                    currentPrice = (totalPrice - data.getMoney()) + "";
                    coupon_id = data.getId() + "";
                    // Marks the clicked row as chosen in the adapter. A rejected voucher leaves
                    // the earlier selection and price in place.
                    adapter.setSelectPosition(position);
                } else {
                    ToastUtil.show("当前选择的优惠券不满足使用条件，请重新选择");
                }

            }

            @Override
            public void onItemSubViewClick(int position, int viewType) {

            }
        });

    }

    /**
     * 设置窗口背景透明度
     */
    private void backgroundAlpha(float alpha) {
        // Works on the host activity's window attributes, so it affects the whole screen behind
        // any popup.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        // Exactly 1f clears the dim flag. Any other value, for example 0.5f, sets it so the alpha
        // change shows as dimming behind the popup.
        if (alpha == 1f) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//此行必须要设置
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 下单
     */

    private void makeOrder() {
        // Collects the order fields from the shared state. Coordinates go out as strings, for
        // example 0.0 if no location was ever set.
        String ordertype = mOrderType;
        String lon = String.valueOf(mStartLon);
        String lat = String.valueOf(mStartLat);
        String timeget = "";
        String uid = userModel.getUser_id();
        String location = "";
        // The signature is the key text followed by the user id, hashed with MD5. This order is
        // the reverse of the voucher and payment signatures, which put the user id first.
        String key = "YOUR_SIGN_KEY" + uid;

        // A reservation takes its start time and location from the reservation page. A real-time
        // order sends an empty time and uses the real-time location label.
        if ("2".equals(mOrderType)) {
            timeget = DateUtils.getTimestamp(mTVJiuYuanYuYueStartTime.getText().toString(), "yyyy-MM-dd HH:mm");
            location = mTVJiuyuanYuYueStartLoc.getText().toString().trim();
        } else {
            location = mTVJiuyuanDailyStartLoc.getText().toString().trim();
        }
        key = MD5.getMessageDigest(key.getBytes());
        // The checks run before the request: an empty location stops the order with a prompt, and
        // only a reservation also needs a picked point and a start time.
        if (TextUtils.isEmpty(location)) {
            showToast("请设置出发地");
            return;
        }
        LogsUtil.normal("订单类型-orderType:" + ordertype + "==sLon:" + lon + "sTime->" + timeget + "--" + mTVJiuYuanYuYueStartTime.getText().toString()
                + " 支付方式：" + payType
                + " 目的地：" + " 价格：" + currentPrice
                + " 门牌号：" + mph
                + " 联系人：" + lxr
                + " 联系电话：" + lxdh);

        if (ordertype.equals("2")){ //预约订单
            // mEndLat is 0 until a location is picked or after resetOrder, so this blocks a
            // reservation with no picked point.
            if (mEndLat == 0){
                showToast("请设置目的地");
                return;
            }
            // Checks only for null from the timestamp helper. An unparsed label that yields an
            // empty string is not caught here.
            if (timeget == null){
                showToast("请选择出发时间");
                return;
            }
        }

        // The destination argument is always empty here, and the service type is fixed to "2". The
        // price is currentPrice, so a chosen voucher's discount goes out with coupon_id.
        mEngine.makeCheckCarOrder(
                ordertype,//订单类型：1-实时叫单，2-预约叫单
                location,//出发地定位
                lon,//出发地经度
                lat,//出发地纬度
                "",//目的地
                "2",//必传：1-代驾，2-代检，3-顺风车 代驾传1，代检传2，顺风车传3
                currentPrice,//价格
                payType,//1支付宝，2微信,3-余额支付
                uid,//用户id
                key,//MD5

                "",//（非必填 多个司机时）司机手机号,单个直接从callDriverInfo取就行
                mph,//门牌号地址
                lxr,//联系人
                lxdh,//联系电话
                timeget,//预约时间戳，实时订单为空
                "",
                coupon_id//优惠券id
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String result = response.body().string();
                    LogsUtil.orderPush("创建代检车订单返回结果：" + result);
                    JSONObject resultJSON = new JSONObject(result);
                    int status = resultJSON.getInt("status");
                    String msg = resultJSON.getString("msg");

                    // On success the order sn and id are saved to fields first, because every
                    // payment branch below and the later payment checks read them.
                    if (status == 200) {

                        order_sn = resultJSON.getString("order_sn");//订单sn
                        order_id = resultJSON.getString("order_id");//订单id

                        // Picks the payment path by payType. Balance pays through a second
                        // request, Alipay takes the "alipay" string from the reply, and WeChat
                        // parses the "wechat" object into a model.
                        if ("3".equals(payType)) {
                            mEngine.hybjyezf(resultJSON.getString("order_sn"), uid).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (!response.isSuccessful()) {
                                        showToast("请求失败");
                                        return;
                                    }
                                    try {
                                        String result = response.body().string();
                                        LogsUtil.orderPush("创建代检车余额支付返回结果：" + result);
                                        JSONObject resultJSON = new JSONObject(result);
                                        int status = resultJSON.getInt("status");
                                        // The balance call opens the waiting screen only on status
                                        // 200. Other statuses and parse errors show nothing beyond
                                        // the stack trace.
                                        if (status == 200) {
                                            showToast("创建订单成功");

                                            Intent intent = new Intent(getActivity(), WaitDaijiaDriverActivity.class);
                                            intent.putExtra("is_bjhy", true);
                                            intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, order_id);// 订单id
                                            intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order_sn);//订单sn
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    showToast("请求失败");
                                }

                            });
                        } else if ("1".equals(payType)) {
                            // Hands the order string from the server to the Alipay SDK on a worker
                            // thread. Its result comes back through mHandler.
                            payZFB(resultJSON.getString("alipay"));
                        } else if ("2".equals(payType)) {
                            // Sends the payment request to the WeChat app. onEventMainThread
                            // handles an EVENT_WXPAY_SUCCESS event by checking the saved order_sn.
                            WXPayModel wxPayModel = GsonUtil.jsonToWXPayBean(resultJSON.getString("wechat"));
                            payWX(wxPayModel);
                        }

                    } else if (status == 106) {
                        showToast("加盟商不存在");
                    } else if (status == 201) {
                        showToast("用户不存在");
                    } else if (status == 202) {
                        showToast(msg);

                    } else if (status == 301) {
                        showToast("有订单未完成");
                    } else if (status == 302) {
                        showToast("有未支付的订单，无法下单");
                        // Status 302 opens the order detail for the first entry of the result
                        // array. An empty array makes get(0) throw a JSONException, which the
                        // catch below only logs.
                        startActivity(new Intent(mApp, OrderDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("orderid", resultJSON.getJSONArray("result").get(0).toString()));
                    } else if (status == 401) {
                        showToast("预约时间不正确");
                    } else if (status == 100) {
                        showToast("下单失败");
                    } else {
                        showToast("下单异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showToast("请求失败");
            }
        });
    }

    /**
     * 支付宝支付.
     */

    private void payZFB(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The true
        // argument asks the SDK to show its loading view.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // what 1 is the only case mHandler handles. The raw result map travels in obj.
                msg.what = 1;
                msg.obj = result;

                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the fragment, so handleMessage runs on the looper of the thread that built it.
     * The Alipay result can then touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Takes the SDK result map apart. Only resultStatus "9000" goes on to the
                    // server check, and any other status shows a failure toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // If resultInfo cannot be parsed, tradeNo stays empty and the server check
                        // is still made with that empty value.
                        String tradeNo = "";
                        try {
                            JSONObject object = new JSONObject(resultInfo);
                            JSONObject appObj = object.getJSONObject("alipay_trade_app_pay_response");
                            tradeNo = appObj.getString("out_trade_no");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Resets the retry counter so each payment gets its own retries in
                        // queryForZFB.
                        queryCi = 0; // 每次支付重新计数
                        queryForZFB(tradeNo);
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Count of repeat Alipay checks for the current payment. It is shared across calls of
     * queryForZFB and reset by mHandler, by an unknown status and by a network failure.
     */
    int queryCi = 0;

    /**
     * 查询定单的支付结果
     *
     * @param tradeNo
     */
    private void queryForZFB(final String tradeNo) {
        // Asks the server about an Alipay trade, signed with an MD5 of the user id, the key text
        // and tradeNo joined in that order. Status 200 opens the waiting screen with the saved
        // order id and sn.
        mEngine.reqPayQueryForZFB(userModel.getUser_id(), tradeNo,
                MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY" + tradeNo).getBytes()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            String result = response.body().string();
                            LogsUtil.normal("支付宝订单查询参数tradeNo" + tradeNo + "返回结果" + result);
                            JSONObject resultJSON = new JSONObject(result);
                            int status = resultJSON.getInt("status");
                            String msg = resultJSON.getString("msg");

                            if (status == 200) {
                                showToast("创建订单成功");

                                Intent intent = new Intent(getActivity(), WaitDaijiaDriverActivity.class);
                                intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, order_id);// 订单id
                                intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order_sn);//订单sn

                                intent.putExtra("is_bjhy", true);
                                startActivity(intent);
                            } else if (status == 500) {
                                showToast("订单支付失败");
                            } else if (status == 501) {
                                // Statuses 501 and 502 retry at once while queryCi is below 3.
                                // Starting from 0, that gives up to three repeats, four checks in
                                // all, and the last one ends silently.
                                if (queryCi < 3) {
                                    queryCi++;
                                    queryForZFB(tradeNo);
                                }
                            } else if (status == 503) {
                                showToast("订单支付失败");
                            } else if (status == 502) {
                                if (queryCi < 3) {
                                    queryCi++;
                                    queryForZFB(tradeNo);
                                }
                            } else if (status == 100) {
                                showToast("请求失败");
                            } else {
                                // Any status not listed shows a toast and resets the counter.
                                // Status 100 shows its toast but keeps the count.
                                showToast("请求异常");
                                queryCi = 0;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showToast("请求失败");
                        // A network failure ends the checks with no retry and resets the counter.
                        queryCi = 0;
                    }
                });
    }

    /**
     * 微信支付
     *
     * @param wxPayModel
     */

    private void payWX(WXPayModel wxPayModel) {

        // Copies the server's prepay fields into a WeChat PayReq. The package value is the fixed
        // "Sign=WXPay" string the WeChat SDK expects for app payments.
        PayReq req = new PayReq();
        req.appId = wxPayModel.getAppid();
        req.partnerId = wxPayModel.getPartnerid();
        req.prepayId = wxPayModel.getPrepayid();
        req.nonceStr = wxPayModel.getNoncestr();
        req.timeStamp = wxPayModel.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = wxPayModel.getSign();
        req.extData = wxPayModel.getOrder_id();// optional
        // Only hands the request to the WeChat app. The payment outcome is not returned here.
        api.sendReq(req);
    }

    /**
     * Clears the picked point, so a reservation order asks for a location again until a new one is
     * picked.
     */
    private void resetOrder() {
        mEndLat = 0;
        mEndLon = 0;
    }

    /**
     * 获取价格
     */
    private void getPrice(int type) {
        // With no signed-in user no request is made, and the fee labels keep their layout text.
        if (userModel == null) {
            return;
        }
        // The type argument is passed straight to the server. processLogic asks for type 1.
        mEngine.getPriceAsCheckCar(userModel.getUser_id(), type).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String result = response.body().string();
                    LogsUtil.orderPush("代检车获取价格返回数据：" + result);
                    JSONObject resultJSON = new JSONObject(result);
                    int status = resultJSON.getInt("status");
                    String msg = resultJSON.getString("msg");
                    if (status == 200) {
                        // Both fee parts come back as strings and are kept as strings for the
                        // breakdown dialog. Double.parseDouble throws NumberFormatException on
                        // non-numeric text, and neither catch below handles that.
                        sprice1 = resultJSON.getJSONObject("result").getString("djc_smqcsc");
                        sprice2 = resultJSON.getJSONObject("result").getString("djc_jczjy");
                        // Example: "30" and "50" give totalPrice 80.0. Both pages then show "80.0"
                        // as the price and as the struck-through price until a voucher is chosen.
                        totalPrice = Double.parseDouble(sprice1) + Double.parseDouble(sprice2);
                        currentPrice = (totalPrice + "");
                        price.setText(currentPrice);
                        pre_price.setText(currentPrice);

                        priceYuYUe.setText(currentPrice);
                        pre_priceYUyue.setText(currentPrice);
                    } else {
                        showToast("获取计价列表异常");
                        currentPrice = "";
                        price.setText(currentPrice);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showToast("请求失败");
            }
        });
    }


    private void initDatePicker() {
        // Both bounds use the same format as the time label, for example 2024-01-01 09:30, with
        // the Chinese locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        // The upper bound is thirty days ahead. 30 x 24 x 60 x 60 x 1000 = 2,592,000,000 ms, which
        // needs the long suffix because it exceeds the int maximum of 2,147,483,647.
        String maxtime = sdf.format((new Date().getTime() + 30L * 24 * 60 * 60 * 1000));

        // The chosen time is written into the reservation start-time label, the same label
        // makeOrder parses.
        mCDPYuYue = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mTVJiuYuanYuYueStartTime.setText(time);
            }
        }, now, maxtime);
        // Shows hours and minutes along with the date, and lets each column wrap around while
        // scrolling.
        mCDPYuYue.showSpecificTime(true); // 显示时和分
        mCDPYuYue.setIsLoop(true); // 允许循环滚动
    }


    /**
     * Undoes the setup from initView and processLogic. This stops event delivery and frees the
     * route search so no callback reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Frees the route search from processLogic. That requires processLogic to have run, or
        // this call throws a NullPointerException on the null field.
        mRoutePlanSearch.destroy();

    }
}
