/*
 * Runs the freight and moving order screen: it loads truck type names from the server, builds the
 * type tabs and detail pages, prices a trip, applies a voucher and places and pays for the order.
 * Control flows from getHybkCartype (titles, pages, truck list) to a destination chosen in another
 * activity, then to a driving route search whose distance feeds getPrice. Coupon choice rewrites
 * currentPrice from totalPrice, and the pay popup sets payType before makeOrder creates the order.
 * Payment then runs by balance request, by Alipay on a worker thread returning through mHandler
 * and a retried query, or by WeChat, confirmed by an EventBus event. Coordinates, currentCarType,
 * currentDistance, the two prices, coupon_id, order_id and order_sn are fields shared by all these
 * callbacks.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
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
import com.ralrito.longjiu_kehu.adapter.CarTypeAdapter;
import com.ralrito.longjiu_kehu.adapter.DividerGridItemDecoration;
import com.ralrito.longjiu_kehu.adapter.MainViewPagerAdapter;
import com.ralrito.longjiu_kehu.adapter.VoucherListUseAdapter;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.AddressDetailModel;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.TruckModel;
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
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.ToastUtil;
import com.ralrito.longjiu_kehu.view.NoScrollViewPager;
import com.ralrito.longjiu_kehu.widget.CustomDatePicker;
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
import java.util.TreeMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener: setListener registers this fragment on every clickable view, and
 * onClick dispatches on the view id.
 */
public class TransportFragment extends BaseFragment {

    //指示器
    private MagicIndicator magicIndicator;
    //指示器标题
    private String[] indicatorTitle = {};
    //车辆类型指示器
    private NoScrollViewPager carTypeVP;
    //车辆类型viewpager适配器
    private MainViewPagerAdapter carTypeViewPagerAdapter;
    //货运服务主页面车辆类型展示列表
    private List<TruckModel> listTruckModel = new ArrayList<>();
    //货运服务车辆详细信息列表
    private List<View> carListView = new ArrayList<>();

    /**
     * Detail pages for the nine truck types, inflated in initCarType and added to carListView in
     * this declaration order; a page's position there is the pager index that a tab or grid
     * position selects.
     */
    private View car_xmbc;
    private View car_zmbc;
    private View car_xxpbc;
    private View car_zxpbc;
    private View car_xxxh;
    private View car_zxxh;
    private View car_zxgl;
    private View car_lmb;
    private View car_qml;

    private ImageView morecar;
    private TextView xianzai;
    private TextView yuyue;
    private LinearLayout yuyue_ll_startTime;
    private TextView yuyue_tv_startTime;
    /**
     * Date picker limited to the next 30 days, built in initDatePicker; its handler writes the
     * chosen time into yuyue_tv_startTime.
     */
    private CustomDatePicker mCDPYuYue;

    private RelativeLayout rl_coupon;// 优惠券布局
    private TextView tv_coupon;// 优惠券
    private TextView price;// 应付价格
    private TextView pre_price;// 原价
    private ImageView iv_pay;// 支付

    // 起始地坐标 默认值为0
    double mStartLon = 0;
    /**
     * Coordinates stay 0 until an address event or a destination result sets them; makeOrder
     * treats a start latitude of 0 as no start point and, for a reservation, an end latitude of 0
     * as no destination.
     */
    double mStartLat = 0;
    double mEndLon = 0;
    double mEndLat = 0;
    private LinearLayout huoyun_ll_startLoc;// 起始位置点击
    private TextView huoyun_tv_startLoc;// 起始位置
    private TextView huoyun_tv_endLoc;// 目的地位置
    ImageView mIVPosition;
    /**
     * Switched by the xianzai and yuyue buttons; makeOrder reads a picked start time only when
     * this is "2".
     */
    String mOrderType = "1";//1即时单 2预约单

    /**
     * Server truck type, one-based: pager index plus one, so the first tab sends 1. Both getPrice
     * and makeOrder send it.
     */
    int currentCarType = 1;
    /**
     * Set by the pay popup radio group (pay_rb1 gives "3", pay_rb2 "1", pay_rb3 "2"); makeOrder
     * branches on it after the order is created. It keeps its last value if the group is not
     * touched.
     */
    String payType = "3";// 支付方式

    /**
     * These three are filled from the map returned for request code 1008 and sent with the order.
     */
    String mph = "";// 门牌号
    String lxr = "";// 联系人
    String lxdh = "";// 联系电话

    /**
     * Exactly one of these two is made visible in initView, chosen by the stored open-service
     * string.
     */
    RelativeLayout driving_service_not_open, driving_service;//服务关闭，开放布局

    /**
     * The voucher request always asks for page 1 of size 10; neither value is changed in this
     * class.
     */
    int mCurrentPage = 1;// ((在获取我的优惠券时使用))
    String pageCount = "10";
    ImageView view_driver_get_voucher_tv;//领取优惠券
    /**
     * Created in processLogic; payWX sends its request through it.
     */
    private IWXAPI api;
    /**
     * order_id and order_sn are set when makeOrder succeeds and are read later by the Alipay query
     * and the WeChat success event to open the waiting screen.
     */
    private String order_id;// 订单id
    private String order_sn;// 订单号

    /**
     * Full server price before any voucher. A voucher is subtracted from this value, so picking a
     * second voucher replaces the first instead of stacking.
     */
    double totalPrice = 0;// 中途变量，暂时用于保存服务器返回的原本价格
    /**
     * Reset to "0" by each new price; set to the chosen voucher's id and sent with makeOrder.
     */
    String coupon_id = "0";// 默认优惠券id为0

    // region 平板车分页数据
    int index_xxpbx = 0;// 小型平板车pageradapter游标
    //小型平板车页面左右滚动试图布局
    String[] array_xxpbc = {};
    //小型平板车分页布局
    String str_xxpbc =
            "1.5吨@3.1*1.5*1.7米@6.9方#1.4吨@3.3*1.735*2.05米@7方#0.495吨@3.3*1.86*2.055米@8方#0.495吨@3.6*1.950*2.055米@9方#1.6吨@3.5*1.730*2.65米@7方#1.82吨@3.5*1.730*2.07米@8方";
    int index_zxpbx = 0;// 中型平板车pageradapter游标
    /**
     * Filled from str_zxpbc in initCarType; it has two pages, so index_zxpbx only moves between 0
     * and 1.
     */
    String[] array_zxpbc = {};
    //中型平板车分页布局
    String str_zxpbc =
            "1.95吨@3.8*1.91*2.25米@10方#1.965吨@4.2*2.2*2.44米@18方";
    // endregion 平板车分页数据

    //============================弹出框
    private View popupViewCoupon = null;
    /**
     * Each show*PopWin method inflates a fresh view and window and overwrites these fields; the
     * close handlers dismiss whichever window the field holds when clicked.
     */
    private PopupWindow popWinCoupon = null;
    private View popupViewPay = null;
    private PopupWindow popWinPay = null;
    private View popupViewMoreCar = null;
    private PopupWindow popWinMoreCar = null;
    //用于扩大activity引用，从而调用其他变量、方法
    private MainActivityNew mainActivity;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the map returned by PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String orderPushInfo = payResult.getResult();// 同步返回需要验证的信息
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        // The trade number is read from alipay_trade_app_pay_response.out_trade_no
                        // inside the result JSON and is then checked with the server.
                        String strTradeNo = "";
                        try {
                            JSONObject jsonObject = new JSONObject(orderPushInfo);
                            JSONObject response = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                            strTradeNo = response.getString("out_trade_no");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // queryForZFB re-queries up to three more times on pending statuses,
                        // counting in queryCi, so the count must start at 0 for each payment.
                        queryCi = 0; // 每次支付重新计数
                        queryForZFB(strTradeNo);
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败");
                    }
                    break;
            }
        }
    };
    /**
     * Retry counter for queryForZFB, shared across its recursive calls; it is reset before each
     * Alipay query chain, on a request failure and on an unknown status.
     */
    int queryCi = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Views are looked up from this layout. The truck type request runs last, so the tabs,
        // pages and grid list are built only when its response arrives.
        setContentView(R.layout.view_huoyunbanjia);

        carTypeVP = (NoScrollViewPager) getViewById(R.id.vp_cartype);
        magicIndicator = (MagicIndicator) getViewById(R.id.magic_indicator_cartype);

        //判断服务是否开放
        driving_service_not_open = (RelativeLayout) getViewById(R.id.driving_service_not_open);
        driving_service = (RelativeLayout) getViewById(R.id.driving_service);
        // The service counts as open when the stored string contains the character 4 anywhere:
        // "1,4" shows the service layout, "1,2" shows the closed notice.
        String strOpenTypeHyjs = PreferenceUtil.getOrderInfoPreference(getActivity(), Constant.CONFIG_OPEN_SERVICE);
        if (strOpenTypeHyjs.contains("4")) {
            driving_service_not_open.setVisibility(View.GONE);
            driving_service.setVisibility(View.VISIBLE);
        } else {
            driving_service_not_open.setVisibility(View.VISIBLE);
            driving_service.setVisibility(View.GONE);
        }

        view_driver_get_voucher_tv = (ImageView) getViewById(R.id.view_driver_get_voucher_tv);

        morecar = (ImageView) getViewById(R.id.iv_morecar);

        xianzai = (TextView) getViewById(R.id.xianzai);
        yuyue = (TextView) getViewById(R.id.yuyue);
        yuyue_ll_startTime = (LinearLayout) getViewById(R.id.yuyue_ll_startTime);
        yuyue_tv_startTime = (TextView) getViewById(R.id.yuyue_tv_startTime);
        initDatePicker();
        rl_coupon = (RelativeLayout) getViewById(R.id.rl_coupon);
        tv_coupon = (TextView) getViewById(R.id.tv_coupon);
        price = (TextView) getViewById(R.id.price);
        pre_price = (TextView) getViewById(R.id.pre_price);
        pre_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        iv_pay = (ImageView) getViewById(R.id.iv_pay);

        huoyun_ll_startLoc = (LinearLayout) getViewById(R.id.huoyun_ll_startLoc);
        huoyun_tv_startLoc = (TextView) getViewById(R.id.huoyun_tv_startLoc);
        huoyun_tv_endLoc = (TextView) getViewById(R.id.huoyun_tv_endLoc);
        mIVPosition = (ImageView) getViewById(R.id.main_iv_position);


        // Starts the request whose success builds the indicator, the pager pages and
        // listTruckModel.
        getHybkCartype();// 获取货运办卡车型名称
        // Sticky registration delivers the most recent posted event of each type, such as an
        // address refresh posted before this fragment existed, to onEventMainThread right away.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * 货运办卡，车辆类型列表，网络请求成功后调用
     */
    private void initCarType() {
        // Pages are inflated with the application context and no parent; MainViewPagerAdapter
        // receives them through carListView.
        car_xmbc = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_xmbc, null);

        car_zmbc = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_zmbc, null);

        // region 车辆列表特殊，可以左右滑动
        car_xxpbc = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_xxpbc, null);
        // Splitting str_xxpbc on "#" gives six pages, index 0 to 5.
        array_xxpbc = str_xxpbc.split("#");//分页
        ImageView ivPreviewXxpb = (ImageView) car_xxpbc.findViewById(R.id.preview);
        ImageView ivNextXxpb = (ImageView) car_xxpbc.findViewById(R.id.next);
        ivPreviewXxpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back only when not already on the first page: from index 2 it moves to 1
                // and shows the second spec page.
                if (index_xxpbx > 0 && index_xxpbx < array_xxpbc.length) {
                    index_xxpbx = index_xxpbx - 1;
                    // A page splits on "@" into load, size and volume, in that order, for the
                    // three text views.
                    String[] array_detail = array_xxpbc[index_xxpbx].split("@");
                    TextView zhongliang = (TextView) car_xxpbc.findViewById(R.id.zhongliang);
                    zhongliang.setText("载重:" + array_detail[0]);
                    TextView kuangao = (TextView) car_xxpbc.findViewById(R.id.kuangao);
                    kuangao.setText("长宽高:" + array_detail[1]);
                    TextView tiji = (TextView) car_xxpbc.findViewById(R.id.tiji);
                    tiji.setText("载货体积:" + array_detail[2]);
                }
            }
        });
        ivNextXxpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes forward only while a next page exists: with six pages the index stops at 5.
                if (index_xxpbx > -1 && index_xxpbx < array_xxpbc.length - 1) {
                    index_xxpbx = index_xxpbx + 1;
                    String[] array_detail = array_xxpbc[index_xxpbx].split("@");
                    TextView zhongliang = (TextView) car_xxpbc.findViewById(R.id.zhongliang);
                    zhongliang.setText("载重:" + array_detail[0]);
                    TextView kuangao = (TextView) car_xxpbc.findViewById(R.id.kuangao);
                    kuangao.setText("长宽高:" + array_detail[1]);
                    TextView tiji = (TextView) car_xxpbc.findViewById(R.id.tiji);
                    tiji.setText("载货体积:" + array_detail[2]);
                }
            }
        });

        car_zxpbc = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_zxpbc, null);
        array_zxpbc = str_zxpbc.split("#");//分页
        ImageView ivPreviewZxpb = (ImageView) car_zxpbc.findViewById(R.id.preview);
        ImageView ivNextZxpb = (ImageView) car_zxpbc.findViewById(R.id.next);
        ivPreviewZxpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two pages, back works only from index 1.
                if (index_zxpbx > 0 && index_zxpbx < array_zxpbc.length) {
                    index_zxpbx = index_zxpbx - 1;
                    String[] array_detail = array_zxpbc[index_zxpbx].split("@");
                    TextView zhongliang = (TextView) car_zxpbc.findViewById(R.id.zhongliang);
                    zhongliang.setText("载重:" + array_detail[0]);
                    TextView kuangao = (TextView) car_zxpbc.findViewById(R.id.kuangao);
                    kuangao.setText("长宽高:" + array_detail[1]);
                    TextView tiji = (TextView) car_zxpbc.findViewById(R.id.tiji);
                    tiji.setText("载货体积:" + array_detail[2]);
                }
            }
        });
        ivNextZxpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward works only from index 0, moving to the second and last page.
                if (index_zxpbx > -1 && index_zxpbx < array_zxpbc.length - 1) {
                    index_zxpbx = index_zxpbx + 1;
                    String[] array_detail = array_zxpbc[index_zxpbx].split("@");
                    TextView zhongliang = (TextView) car_zxpbc.findViewById(R.id.zhongliang);
                    zhongliang.setText("载重:" + array_detail[0]);
                    TextView kuangao = (TextView) car_zxpbc.findViewById(R.id.kuangao);
                    kuangao.setText("长宽高:" + array_detail[1]);
                    TextView tiji = (TextView) car_zxpbc.findViewById(R.id.tiji);
                    tiji.setText("载货体积:" + array_detail[2]);
                }
            }
        });
        // endregion 车辆列表特殊，可以左右滑动

        car_xxxh = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_xxxh, null);

        car_zxxh = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_zxxh, null);

        car_zxgl = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_zxgl, null);

        car_lmb = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_lmb, null);

        car_qml = LayoutInflater.from(mApp).inflate(R.layout.view_huoyun_car_qml, null);


        // The order here must match indicatorTitle and listTruckModel, since a tab or grid
        // position pos opens page pos and selects truck type pos + 1.
        carListView.add(car_xmbc);
        carListView.add(car_zmbc);
        carListView.add(car_xxpbc);
        carListView.add(car_zxpbc);
        carListView.add(car_xxxh);
        carListView.add(car_zxxh);
        carListView.add(car_zxgl);
        carListView.add(car_lmb);
        carListView.add(car_qml);

    }

    @Override
    protected void setListener() {
        // Every view registered here is handled by onClick below, keyed by its id.
        view_driver_get_voucher_tv.setOnClickListener(this);
        morecar.setOnClickListener(this);
        xianzai.setOnClickListener(this);
        yuyue.setOnClickListener(this);
        yuyue_ll_startTime.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        iv_pay.setOnClickListener(this);
        huoyun_ll_startLoc.setOnClickListener(this);
        huoyun_tv_endLoc.setOnClickListener(this);
        mIVPosition.setOnClickListener(this);
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

        // The route search and its listener are created here; onActivityResult uses them to turn a
        // chosen destination into a driving distance.
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
        mainActivity = (MainActivityNew) getActivity();


        // payWX sends through this API; a successful WeChat payment is handled later in
        // onEventMainThread through an EVENT_WXPAY_SUCCESS event.
        api = WXAPIFactory.createWXAPI(mApp, "YOUR_WECHAT_APP_ID");
    }

    //region 路线规划
    RoutePlanSearch mRoutePlanSearch;
    /**
     * Driving distance of the last route, truncated to int; 0 until the first route result
     * arrives.
     */
    int currentDistance;
    /**
     * Price shown on screen and sent with the order: totalPrice minus any chosen voucher, or 0
     * after a failed price request.
     */
    double currentPrice;
    /**
     * Only driving results are used; the other route kinds have empty handlers.
     */
    OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
        //驾车路线搜索结果回调
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Takes the first route line's distance; an empty result leaves the old distance and
            // price as they were.
            if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
                double distance = drivingRouteResult.getRouteLines().get(0).getDistance();
                LogsUtil.orderPush("货运搬家距离：" + distance);
                currentDistance = (int) distance;
                // Each new route prices the currently selected type: a distance of 12345.6 becomes
                // 12345 and is priced for type 1 unless another tab was picked.
                getPrice(userModel.getUser_id(), currentCarType, currentDistance);
            }
        }

        //公共交通路线搜索结果回调
        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }
    };
    //endregion 路线规划

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huoyun_tv_endLoc:
                // Destination picking needs a login; the result comes back under request code 1008
                // in onActivityResult.
                if (null == userModel) {
                    startActivity(new Intent(mApp, LoginActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class)
                            , 1008);
                }
                break;
            case R.id.iv_morecar:
                showMoreCarPopWin(v);
                break;
            case R.id.iv_pay:
                // Paying needs a destination first; the check reads the label text set from the
                // 1008 result.
                if ("".equals(huoyun_tv_endLoc.getText().toString().trim())) {
                    ToastUtil.show("请先选择目的地");
                    break;
                }
                if (null == userModel) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    showPayPopWin(v);
                }
                break;
            case R.id.main_iv_position:
                // Relocation is delegated to the host activity.
                mainActivity.localReStart();
                break;
            case R.id.rl_coupon:
                if (null == userModel) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    break;
                }

                // Loads page 1 of the user's vouchers with type "3"; the signature is the MD5 of
                // the user id followed by a constant string.
                mEngine.loadMyVoucherList(userModel.getUser_id(),
                        "0",
                        MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT").getBytes()),
                        String.valueOf(mCurrentPage),
                        pageCount,
                        "3")
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!response.isSuccessful()) {
                                    showToast("请求失败");
                                    return;
                                }
                                try {
                                    // string() reads and consumes the body, so it is read once
                                    // into a local.
                                    String strGetVoucherUseResult = response.body().string();
                                    LogsUtil.normal("已使用-优惠劵返回数据" + strGetVoucherUseResult);
                                    JSONObject jsonObject = new JSONObject(strGetVoucherUseResult);
                                    int status = jsonObject.getInt("status");
                                    String msg = jsonObject.getString("msg");
                                    if (status == 200) {

                                        // Each result entry is turned into a VoucherListRvBean by
                                        // GsonUtil, keeping the server's order.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        List<VoucherListRvBean> voucherListRvBeanList = new ArrayList<VoucherListRvBean>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject gouList = jsonArray.getJSONObject(i);
                                            VoucherListRvBean voucherListBean = GsonUtil.jsonToVoucherListRvBean(gouList.toString());
                                            voucherListRvBeanList.add(voucherListBean);
                                        }
                                        // Opens the selection popup anchored at the coupon row
                                        // that was clicked.
                                        showCouponPopWin(v, voucherListRvBeanList, "1");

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
                break;
            case R.id.view_driver_get_voucher_tv:// 领取优惠券
                if (null == userModel) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    // Opens the voucher claim screen with voucher type "3", the same type used to
                    // list vouchers here.
                    startActivity(new Intent(mApp, GetVoucherActivity.class)
                            .putExtra(Constants.CONFIG_INTENT_VOUCHER_TYPE, "3")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.xianzai:
                // Immediate mode hides the time row but keeps its text; makeOrder ignores that
                // text unless mOrderType is "2".
                yuyue_ll_startTime.setVisibility(View.INVISIBLE);
                xianzai.setBackgroundResource(R.drawable.bg_white_blue_bigradius);
                xianzai.setTextColor(Color.parseColor("#1873A8"));
                yuyue.setTextColor(Color.parseColor("#999999"));
                yuyue.setBackground(null);
                mOrderType = "1";
                break;
            case R.id.yuyue:
                // Reservation mode shows the time row so a start time can be picked.
                yuyue_ll_startTime.setVisibility(View.VISIBLE);
                yuyue.setBackgroundResource(R.drawable.bg_white_blue_bigradius);
                yuyue.setTextColor(Color.parseColor("#1873A8"));
                xianzai.setTextColor(Color.parseColor("#999999"));
                xianzai.setBackground(null);
                mOrderType = "2";
                break;
            case R.id.yuyue_ll_startTime:
                // PickerTimeUtil writes the chosen time into yuyue_tv_startTime; makeOrder parses
                // that text with the pattern yyyy-MM-dd HH:mm.
                PickerTimeUtil.showPickerTime(getActivity(), v, yuyue_tv_startTime);
                break;

            default:
                break;
        }
    }

    //处理地址刷新与微信支付成功事件
    public void onEventMainThread(EventBean bean) {
        // EventBus calls this method on the main thread because of its name. An address event sets
        // the start label and coordinates used by route search and makeOrder.
        if (bean.getAction().equals("EVENT_ADDRESS_REFRESH")) {
            AddressDetailModel ad = bean.getAddressDetailModel();
            LogsUtil.normal("ad" + ad.getLocName());
            huoyun_tv_startLoc.setText(ad.getLocName());
            mStartLon = ad.getmStartLon();
            mStartLat = ad.getmStartLat();
            LogsUtil.normal("经度mStartLon" + mStartLon + "mStartLat" + mStartLat);
        }

        // A WeChat success event only triggers a server check; the order is treated as paid when
        // that query returns 200.
        final String action = "EVENT_WXPAY_SUCCESS";// 微信订单支付成功标识
        if (bean.getAction().equals(action)) {

            LogsUtil.normal("微信支付成功回调在此处order_sn" + order_sn);
            // The signature is the MD5 of user id, constant and order_sn, so this relies on
            // order_sn from the last successful makeOrder.
            mEngine.reqHYBJOrderPayQueryForWX(userModel.getUser_id(),
                    order_sn,
                    MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT" + order_sn).getBytes()))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (!response.isSuccessful()) {
                                showToast("请求失败");
                                return;
                            }
                            try {
                                String strRequestOrderPayQueryWXRt = response.body().string();
                                LogsUtil.normal("微信支付的订单查询结果" + strRequestOrderPayQueryWXRt);
                                JSONObject jsonObject = new JSONObject(strRequestOrderPayQueryWXRt);
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                if (status == 200) {

                                    ToastUtil.show("支付成功");
                                    // A confirmed payment opens the waiting screen with is_bjhy
                                    // set to true plus the order id and order number.
                                    Intent intent = new Intent(getActivity(), WaitDaijiaDriverActivity.class);
                                    intent.putExtra("is_bjhy", true);
                                    intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, order_id);
                                    intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order_sn);
                                    startActivity(intent);
                                } else if (status == 500 || status == 501) {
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

                        }
                    });
        }
    }

    /**
     * Builds one tab per title; ViewPagerHelper ties tab selection to carTypeVP scrolling.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mApp);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads indicatorTitle at draw time, so the titles must be set before the
                // navigator is attached.
                return indicatorTitle == null ? 0 : indicatorTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#999999"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#E99727"));
                colorTransitionPagerTitleView.setText(indicatorTitle[index]);
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        carTypeVP.setCurrentItem(index);
                        // Tab index 0 maps to truck type 1. The price is refreshed only when a
                        // destination label is set, using the last route distance.
                        currentCarType = index + 1;
                        if (!"".equals(huoyun_tv_endLoc.getText().toString().trim())) {
                            getPrice(userModel.getUser_id(), currentCarType, currentDistance);
                        }
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Returning null leaves the tabs without an indicator line; only the title colours
                // mark the selection.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, carTypeVP);
    }

    /*
    *初始化预约时间选择器，可选范围为当前时间起30天内
    * */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String nowTime = sdf.format(new Date());
        // The upper bound is now plus 30 days: 1000*60*60*24 = 86,400,000 ms as an int, and the
        // trailing 30L makes the product a long, 2,592,000,000 ms, past Integer.MAX_VALUE
        // (2,147,483,647).
        String laterTime = sdf.format(new Date().getTime() + 1000 * 60 * 60 * 24 * 30L);
        mCDPYuYue = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                yuyue_tv_startTime.setText(time);// 预约时间(格式：yyyy-MM-dd HH:mm)
            }
        }, nowTime, laterTime);
        mCDPYuYue.showSpecificTime(true); // 显示时和分
        mCDPYuYue.setIsLoop(true); // 允许循环滚动
    }


    /**
     * Coupon popup from a fixed layout: its radio group only writes "¥100" into pre_price for
     * coupon_rb2, and neither button changes the price or coupon_id.
     */
    private void showCouponPopWin(View v) {
        // Dims the host window while the popup is shown; every path that closes it restores alpha
        // 1.
        backgroundAlpha(0.5f);

        popupViewCoupon = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_coupon, null);
        popWinCoupon = new PopupWindow(popupViewCoupon, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        popWinCoupon.setBackgroundDrawable(colorDrawable);
        popupViewCoupon.measure(0, 0);
        popWinCoupon.update();
        // 加入软键盘监听后，非模态监听
        popWinCoupon.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWinCoupon.setTouchable(true);
        popWinCoupon.setOutsideTouchable(true);
        popWinCoupon.setFocusable(true);
        popWinCoupon.showAtLocation(v, Gravity.BOTTOM, 0, 0);//在底部显示，若在中间显示则Gravity.CENTER
        // Dismissal by any route, including an outside touch, restores full opacity.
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

        RadioGroup couponRg = (RadioGroup) popupViewCoupon.findViewById(R.id.coupon_rg);
        couponRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.coupon_rb2:
                        pre_price.setText("¥100");


                        break;

                }
            }
        });

    }


    /*选择优惠券弹出框的方法
    *
    * */
    private void showCouponPopWin(View v, List<VoucherListRvBean> voucherListRvBeanList, String payType) {
        // Coupon popup built from the loaded voucher list; choosing a voucher that meets its
        // threshold updates the prices and coupon_id and closes the popup.
        backgroundAlpha(0.5f);

        popupViewCoupon = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_coupon_list, null);
        popWinCoupon = new PopupWindow(popupViewCoupon, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        popWinCoupon.setBackgroundDrawable(colorDrawable);
        popupViewCoupon.measure(0, 0);
        popWinCoupon.update();
        // 加入软键盘监听后，非模态监听
        popWinCoupon.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWinCoupon.setTouchable(true);
        popWinCoupon.setOutsideTouchable(true);
        popWinCoupon.setFocusable(true);
        popWinCoupon.showAtLocation(v, Gravity.BOTTOM, 0, 0);//在底部显示，若在中间显示则Gravity.CENTER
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

        //使用选择优惠券界面的设置
        RecyclerView recyclerView = (RecyclerView) popupViewCoupon.findViewById(R.id.voucherlist) ;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter is created from this call's list, so each opening shows the most recently
        // loaded vouchers.
        VoucherListUseAdapter mVoucherListUseAdapter =  new VoucherListUseAdapter(voucherListRvBeanList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mVoucherListUseAdapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        mVoucherListUseAdapter.setItemClickListener(new ItemMultClickListener() {
            @Override
            public void onItemSubViewClick(int pos, int resId) {}
            @Override
            public void onItemClick(View v, int pos) {
                VoucherListRvBean voucherListRvBean = (VoucherListRvBean) mVoucherListUseAdapter.getItem(pos);
                // A voucher applies only when the full price reaches its threshold: totalPrice 120
                // with a "spend 100, save 20" voucher gives currentPrice 100, while totalPrice 80
                // with it shows a toast and keeps the popup open.
                if(totalPrice>=voucherListRvBean.getOrder_money()){

                    tv_coupon.setText("满"+voucherListRvBean.getOrder_money()
                            +"元减"+voucherListRvBean.getMoney()+"元劵");
                    LogsUtil.normal("totalPrice"+totalPrice);
                    // Subtracts from totalPrice, not from currentPrice, so a second choice
                    // replaces the first voucher.
                    currentPrice = totalPrice-voucherListRvBean.getMoney();
                    price.setText( ""+currentPrice);
                    pre_price.setText(""+totalPrice);
                    // 记录选中的优惠券的id
                    coupon_id = voucherListRvBean.getId()+"";
                    popWinCoupon.dismiss();
                    backgroundAlpha(1f);
                }else {
                    ToastUtil.show("当前选择的优惠券不满足使用条件，请重新选择");
                }

            }
        });
    }

    /**
     * Dims the host window behind popups: 0.5 adds FLAG_DIM_BEHIND, 1 clears it, and setAttributes
     * applies the new alpha.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Compares the float with 1 exactly; every call here passes either 0.5f or 1f.
        if (bgAlpha == 1) {

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
        getActivity().getWindow().setAttributes(lp);
    }


    /*
    *弹出微信、支付宝、余额支付框的方法
    * */
    private void showPayPopWin(View v) {
        // Pay popup showing the current price; its radio group sets payType and its pay button
        // closes the popup and places the order.
        backgroundAlpha(0.5f);

        popupViewPay = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_paytype, null);
        popWinPay = new PopupWindow(popupViewPay, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        popWinPay.setBackgroundDrawable(colorDrawable);
        popupViewPay.measure(0, 0);
        popWinPay.update();
        // 加入软键盘监听后，非模态监听
        popWinPay.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWinPay.setTouchable(true);
        popWinPay.setOutsideTouchable(true);
        popWinPay.setFocusable(true);
        popWinPay.showAtLocation(v, Gravity.BOTTOM, 0, 0);//在底部显示，若在中间显示则Gravity.CENTER
        popWinPay.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        popupViewPay.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinPay.dismiss();
                backgroundAlpha(1f);

            }
        });

        TextView tvPrice = (TextView) popupViewPay.findViewById(R.id.price);
        // Shows currentPrice as raw double text, for example 100.0.
        tvPrice.setText(""+currentPrice);

        popupViewPay.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popWinPay.dismiss();
                backgroundAlpha(1f);
                // makeOrder reads payType as the radio group last set it, or the earlier value if
                // nothing was checked.
                makeOrder();


            }
        });

        RadioGroup couponRg = (RadioGroup) popupViewPay.findViewById(R.id.pay_rg);
        couponRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Codes follow makeOrder: 1 Alipay, 2 WeChat, 3 balance.
                switch (i) {
                    case R.id.pay_rb1:
                        payType = "3";
                        break;
                    case R.id.pay_rb2:
                        payType = "1";
                        break;
                    case R.id.pay_rb3:
                        payType = "2";
                        break;
                }
            }
        });

    }


    /*
    *弹出所有车辆类型供选择的方法
    * */
    private void showMoreCarPopWin(View v) {
        // Grid of three columns built from listTruckModel, which is filled only after the truck
        // type request succeeds.
        backgroundAlpha(0.5f);

        popupViewMoreCar = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_allcartype, null);
        popWinMoreCar = new PopupWindow(popupViewMoreCar, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        popWinMoreCar.setBackgroundDrawable(colorDrawable);
        popupViewMoreCar.measure(0, 0);
        popWinMoreCar.update();
        // 加入软键盘监听后，非模态监听
        popWinMoreCar.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWinMoreCar.setTouchable(true);
        popWinMoreCar.setOutsideTouchable(true);
        popWinMoreCar.setFocusable(true);
        popWinMoreCar.showAtLocation(v, Gravity.BOTTOM, 0, 0);//在底部显示，若在中间显示则Gravity.CENTER
        popWinMoreCar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        popupViewMoreCar.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinMoreCar.dismiss();
                backgroundAlpha(1f);

            }
        });
        RecyclerView recyclerView = (RecyclerView) popupViewMoreCar.findViewById(R.id.carlist) ;
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        CarTypeAdapter carTypeAdapter =  new CarTypeAdapter(listTruckModel);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(carTypeAdapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        carTypeAdapter.setItemClickListener(new ItemMultClickListener() {
            @Override
            public void onItemSubViewClick(int pos, int resId) {}
            @Override
            public void onItemClick(View v, int pos) {
                // A grid position selects the same pager page and type pos + 1, as the tabs do.
                carTypeVP.setCurrentItem(pos);
                currentCarType = pos+1;
                popWinMoreCar.dismiss();
                if (!"".equals(huoyun_tv_endLoc.getText().toString().trim())) {
                    getPrice(userModel.getUser_id(), currentCarType, currentDistance);
                }
                backgroundAlpha(1f);
            }
        });

    }


    //本地的所有车辆类型列表
    private List<TruckModel> getAllCarType() {
        // Builds a list of nine names with icons in the pager order; getHybkCartype builds
        // listTruckModel the same way but with server titles.
        List<TruckModel> mListTruckModel = new ArrayList<>();
        TruckModel xiaomianbaoche = new TruckModel("小面包车", R.mipmap.icon_huoyun_cartype_xmbc);
        TruckModel zhongmianbaoche = new TruckModel("中面包车", R.mipmap.icon_huoyun_cartype_zmbc);
        TruckModel xiaoxingpingbanche = new TruckModel("小型平板车", R.mipmap.icon_huoyun_cartype_xxpbc);
        TruckModel zhongxingpingbanche = new TruckModel("中型平板车", R.mipmap.icon_huoyun_cartype_zxpbc);
        TruckModel xiaoxingkehuo = new TruckModel("小型厢货", R.mipmap.icon_huoyun_cartype_xxxh);
        TruckModel zhongxingkehuo = new TruckModel("中型厢货", R.mipmap.icon_huoyun_cartype_zxxh);
        TruckModel zhongxinggaolan = new TruckModel("中型高栏", R.mipmap.icon_huoyun_cartype_zxgl);
        TruckModel liumiba = new TruckModel("6米8", R.mipmap.icon_huoyun_cartype_lmb);
        TruckModel qimiliu = new TruckModel("7米6", R.mipmap.icon_huoyun_cartype_qml);
        mListTruckModel.add(xiaomianbaoche);
        mListTruckModel.add(zhongmianbaoche);
        mListTruckModel.add(xiaoxingpingbanche);
        mListTruckModel.add(zhongxingpingbanche);

        mListTruckModel.add(xiaoxingkehuo);
        mListTruckModel.add(zhongxingkehuo);
        mListTruckModel.add(zhongxinggaolan);
        mListTruckModel.add(liumiba);

        mListTruckModel.add(qimiliu);
        return mListTruckModel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSticky in initView so that events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 货运搬家下单的方法
     */

    private void makeOrder() {
        // The order type is copied once; every other value is read from fields and views at call
        // time.
        final String orderType = mOrderType;
        String startOrder = huoyun_tv_startLoc.getText().toString().trim();
        String sLon = String.valueOf(mStartLon);//出发地经度值
        String sLat = String.valueOf(mStartLat);//出发地纬度值
        String endOrder = huoyun_tv_endLoc.getText().toString().trim();
        String eLon = String.valueOf(mEndLon);
        String eLat = String.valueOf(mEndLat);


        String userId = userModel.getUser_id();
        String sTime = "";
        String remark = "";//备注
        if ("2".equals(orderType)) {
            // For reservations, the picked text is converted by DateUtils into a timestamp string;
            // immediate orders send an empty time.
            sTime = DateUtils.getTimestamp(yuyue_tv_startTime.getText().toString(), "yyyy-MM-dd HH:mm");
        }
        // Sign key is the MD5 of the constant followed by the user id, the reverse of the order
        // used for the voucher request signature.
        String key = MD5.getMessageDigest(("YOUR_SIGN_SALT" + userId).getBytes());
        // A start latitude of 0 means no start point has arrived yet.
        if (mStartLat == 0) {
            showToast("请设置出发地");
            return;
        }
        LogsUtil.normal("订单类型-orderType:" + orderType + "==sLon:" + sLon + "sTime->" + sTime + "--" + yuyue_tv_startTime.getText().toString() + " 支付方式：" + payType
                + " 目的地：" + endOrder + " 价格：" + currentPrice + " 门牌号：" + mph + " 联系人：" + lxr + " 联系电话：" + lxdh);
        //必须是预约单
        if (orderType.equals("2")) {
            // The destination check applies only to reservations.
            if (mEndLat == 0) {
                showToast("请设置目的地");
                return;
            }
            if (sTime == null) {

                showToast("请选择出发时间");
                return;
            }
            remark = "";
        }
        // The tenth argument is fixed at "3" while the twelfth carries the chosen payType; the
        // price sent is currentPrice after any voucher, with coupon_id naming that voucher.
        mEngine.makeHYBJOrder(
                orderType,// 订单类型（1即时单，2预约单）
                currentCarType + "",
                startOrder,// 出发地点
                sLon,//出发地的经度
                sLat,//出发地的纬度
                endOrder,// 目的地点
                eLon,//目的地经度
                eLat,//目的地纬度
                remark,//备注
                "3",//默认支付方式（1支付宝2微信3余额）
                currentPrice + "",
                payType,// 货运搬家支付方式（1支付宝2微信3余额
                userId, key, "",
                mph,// 门牌号
                lxr,// 联系人
                lxdh,// 联系电话
                sTime,
                coupon_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            String strMakeOrderBanJiaRt = response.body().string();
                            LogsUtil.orderPush("创建货运搬家订单返回结果：" + strMakeOrderBanJiaRt);
                            JSONObject jsonObject = new JSONObject(strMakeOrderBanJiaRt);
                            int status = jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");
                            if (status == 200) {
                                // order_sn and order_id are stored before paying so that the
                                // balance callback, the Alipay query and the WeChat event can open
                                // the waiting screen for this order.
                                order_sn = jsonObject.getString("order_sn");
                                order_id = jsonObject.getString("order_id");

                                if ("3".equals(payType)) {
                                    String jsonYe = jsonObject.getString("order_sn");
                                    // Balance payment is a second request with the order number
                                    // and user id; only status 200 moves on, and other statuses
                                    // show nothing.
                                    mEngine.hybjyezf(
                                            jsonYe,
                                            userId
                                    )
                                            .enqueue(new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                    if (!response.isSuccessful()) {
                                                        showToast("请求失败");
                                                        return;
                                                    }
                                                    try {
                                                        String strHYBJYezfRt = response.body().string();
                                                        LogsUtil.orderPush("创建货运搬家余额支付返回结果：" + strHYBJYezfRt);
                                                        JSONObject jsonObject = new JSONObject(strHYBJYezfRt);
                                                        int status = jsonObject.getInt("status");
                                                        if (status == 200) {

                                                            showToast("创建订单成功");
                                                            Intent intent = new Intent(getActivity(), WaitDaijiaDriverActivity.class);
                                                            intent.putExtra("is_bjhy", true);
                                                            // 订单id
                                                            intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, order_id);
                                                            intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order_sn);
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable t) {

                                                }
                                            });

                                } else if ("1".equals(payType)) {
                                    // 支付宝
                                    String jsonZFB = jsonObject.getString("alipay");
                                    // The alipay field holds the signed order string passed to
                                    // PayTask.
                                    payZFB(jsonZFB);
                                } else if ("2".equals(payType)) {
                                    // 微信
                                    String jsonWX = jsonObject.getString("wechat");
                                    // The wechat field is parsed into the fields that payWX copies
                                    // into a pay request.
                                    WXPayModel wxPayModel = GsonUtil.jsonToWXPayBean(jsonWX);
                                    payWX(wxPayModel);
                                }
                            } else if (status == 106) {
                                showToast("加盟商不存在");
                            } else if (status == 201) {
                                showToast("用户不存在");
                            } else if (status == 301) {
                                showToast("有订单未完成");
                            } else if (status == 302) {
                                showToast("有未支付的订单，无法下单");
                                // Status 302 opens the first id in result, the order that still
                                // awaits payment.
                                startActivity(new Intent(mApp, OrderDetailActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        .putExtra("orderid",
                                                jsonObject.getJSONArray("result").get(0).toString()));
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

                    }
                });


    }

    /**
     * 支付宝支付
     * 参数为向服务器请求得到的订单签名字符串
     */
    private void payZFB(final String orderSign) {
        // PayTask.payV2 blocks while the payment flow runs, so it runs on a new thread and the
        // result goes back through mHandler with what = 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderSign, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理支付宝支付回调
     */

    private void queryForZFB(final String tradeNO) {
        // The signature is the MD5 of user id, constant and trade number.
        mEngine.reqPayQueryForZFB(userModel.getUser_id(),
                tradeNO,
                MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT" + tradeNO).getBytes()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            String strRequestOrderPayQueryZFBRt = response.body().string();
                            LogsUtil.normal("支付宝订单查询参数tradeNo" + tradeNO +"返回结果"+ strRequestOrderPayQueryZFBRt);
                            JSONObject jsonObject = new JSONObject(strRequestOrderPayQueryZFBRt);
                            int status = jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");
                            // Status 200 confirms payment and opens the waiting screen for the
                            // order stored by makeOrder.
                            if (status == 200) {
                                showToast("创建订单成功");
                                Intent intent = new Intent(getActivity(), WaitDaijiaDriverActivity.class);
                                intent.putExtra("is_bjhy", true);
                                intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, order_id);
                                intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order_sn);
                                startActivity(intent);
                            } else if (status == 500 || status == 503) {
                                showToast("订单支付失败");
                            } else if (status == 501 || status == 502) {
                                // Statuses 501 and 502 re-query at once while queryCi is below 3:
                                // the count goes 0, 1, 2, 3, so at most four queries run in total,
                                // and the chain then ends with no message.
                                if (queryCi < 3) {
                                    queryCi++;
                                    queryForZFB(tradeNO);
                                }
                            } else if (status == 100) {
                                showToast("请求失败");
                            } else {
                                showToast("请求异常");
                                // Any other status resets the counter after the toast.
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
                        queryCi = 0;
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payWX(WXPayModel wxPayModel) {

        // Copies the server's prepay fields into the request; packageValue is the fixed
        // "Sign=WXPay" and extData carries the order id.
        PayReq req = new PayReq();
        req.appId = wxPayModel.getAppid();
        req.partnerId = wxPayModel.getPartnerid();
        req.prepayId = wxPayModel.getPrepayid();
        req.nonceStr = wxPayModel.getNoncestr();
        req.timeStamp = wxPayModel.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = wxPayModel.getSign();
        req.extData = wxPayModel.getOrder_id();
        // sendReq hands the payment over to WeChat; the outcome is handled later in
        // onEventMainThread.
        api.sendReq(req);
    }

    /**
     * 选择目的地后返回值
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both branches need result code 200. Request 1003 takes a PoiInfo destination without
        // updating the label; request 1008 takes a map with lat, lon, addr and contact fields.
        if (requestCode == 1003) {
            if (resultCode == 200) {
                //目的地
                PoiInfo endPoiInfo = intent.getParcelableExtra("endPoiInfo");
                mEndLat = endPoiInfo.location.latitude;
                mEndLon = endPoiInfo.location.longitude;

                // Both branches run a driving search from the current start coordinates; the price
                // follows in the route listener.
                PlanNode planNodeStartAll = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode planNodeEnd = PlanNode.withLocation(endPoiInfo.location);

                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(planNodeStartAll).to(planNodeEnd));
            }
        } else if (requestCode == 1008) {
            if (resultCode == 200) {

                // Values are cast directly: lat and lon must be Double and mph, lxr, lxdh Strings,
                // otherwise a ClassCastException is thrown here.
                Map<String, Object> result = (Map<String, Object>) intent.getSerializableExtra("result");

                //目的地
                mEndLat = (double) result.get("lat");
                mEndLon = (double) result.get("lon");
                huoyun_tv_endLoc.setText(result.get("addr").toString());
                mph = (String) result.get("mph");
                lxr = (String) result.get("lxr");
                lxdh = (String) result.get("lxdh");

                PlanNode planNode0 = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode planNode1 = PlanNode.withLocation(new LatLng(mEndLat, mEndLon));
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(planNode0).to(planNode1));
            }
        }


    }


    /**
     * 获取该车辆类型单价
     */
    private void getPrice(String user_id, int truckType, int distance) {

        // Every failure path sets currentPrice to 0 and shows 0.0.
        mEngine.getPriceAsHybj(user_id, truckType, distance)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            currentPrice = 0;
                            price.setText( ""+currentPrice);
                            return;
                        }
                        try {
                            String strGetPrice = response.body().string();
                            LogsUtil.orderPush("货运搬家获取价格返回数据：" + strGetPrice + "userId" + user_id + "carType" + truckType + "length" + distance);
                            JSONObject jsonObject = new JSONObject(strGetPrice);
                            int status = jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");

                            if (status == 200) {
                                JSONObject jsonObjectList = jsonObject.getJSONObject("result");
                                // A successful price also clears any voucher: coupon_id goes back
                                // to "0" and the coupon and original price labels are emptied.
                                double totalPrice = jsonObjectList.getDouble("total_price");
                                // The local totalPrice shadows the field, so the field is assigned
                                // through TransportFragment.this.
                                TransportFragment.this.totalPrice = totalPrice;
                                currentPrice = totalPrice;
                                price.setText( "" + currentPrice);
                                coupon_id = "0";
                                tv_coupon.setText("");
                                pre_price.setText("");

                            } else {

                                showToast("获取计价列表异常");
                                currentPrice = 0;
                                price.setText( ""+currentPrice);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showToast("获取计价列表异常");
                        currentPrice = 0;
                        price.setText( ""+currentPrice);
                    }
                });
    }


    /**
     * 获取货运搬家车辆类型
     */
    private void getHybkCartype() {

        mEngine.getHybkCartype()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            String strGetHybkPrice = response.body().string();
                            LogsUtil.orderPush("货运搬家获取车辆类型返回数据：" + strGetHybkPrice);

                            JSONObject jsonObject = new JSONObject(strGetHybkPrice);
                            int status = jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");
                            if (status == 200) {
                                JSONObject jsonObjectList = jsonObject.getJSONObject("result");

                                List<String> carTypeStringList = new ArrayList<>();
                                // result is parsed into TreeMaps, so titles follow the server keys
                                // sorted as strings: keys "1" to "9" put type 1 first, but a key
                                // "10" would sort before "2".
                                TreeMap<String, Object> carTypeMap = GsonUtil.jsonToTreeMap(jsonObject.getString("result"));
                                TreeMap<String, Object> jsonMap = GsonUtil.jsonToTreeMap(jsonObject.getString("result"));

                                for (String key : jsonMap.keySet()) {
                                    String carTypeName = (String) carTypeMap.get(key);
                                    carTypeStringList.add(carTypeName);
                                }
                                // Titles must be set before initMagicIndicator, since getCount and
                                // getTitleView read indicatorTitle.
                                indicatorTitle = carTypeStringList.toArray(new String[carTypeStringList.size()]);
                                initMagicIndicator();
                                // 车辆类型列表初始化，设置页面相关数据
                                initCarType();

                                // The pager receives the nine pages that initCarType just added to
                                // carListView.
                                carTypeViewPagerAdapter = new MainViewPagerAdapter(mApp, carListView);
                                carTypeVP.setAdapter(carTypeViewPagerAdapter);

                                // The response needs at least nine titles; each of the first nine
                                // is paired with the fixed icon for its position.
                                TruckModel xiaomianbaoche = new TruckModel(indicatorTitle[0], R.mipmap.icon_huoyun_cartype_xmbc);
                                TruckModel zhongmianbaoche = new TruckModel(indicatorTitle[1], R.mipmap.icon_huoyun_cartype_zmbc);
                                TruckModel xiaoxingpingbanche = new TruckModel(indicatorTitle[2], R.mipmap.icon_huoyun_cartype_xxpbc);
                                TruckModel zhongxingpingbanche = new TruckModel(indicatorTitle[3], R.mipmap.icon_huoyun_cartype_zxpbc);
                                TruckModel xiaoxingkehuo = new TruckModel(indicatorTitle[4], R.mipmap.icon_huoyun_cartype_xxxh);
                                TruckModel zhongxingkehuo = new TruckModel(indicatorTitle[5], R.mipmap.icon_huoyun_cartype_zxxh);
                                TruckModel zhongxinggaolan = new TruckModel(indicatorTitle[6], R.mipmap.icon_huoyun_cartype_zxgl);
                                TruckModel liumiba = new TruckModel(indicatorTitle[7], R.mipmap.icon_huoyun_cartype_lmb);
                                TruckModel qimiliu = new TruckModel(indicatorTitle[8], R.mipmap.icon_huoyun_cartype_qml);
                                // Appended in pager order, so a grid position maps to the same
                                // page and truck type as a tab.
                                listTruckModel.add(xiaomianbaoche);
                                listTruckModel.add(zhongmianbaoche);
                                listTruckModel.add(xiaoxingpingbanche);
                                listTruckModel.add(zhongxingpingbanche);

                                listTruckModel.add(xiaoxingkehuo);
                                listTruckModel.add(zhongxingkehuo);
                                listTruckModel.add(zhongxinggaolan);
                                listTruckModel.add(liumiba);

                                listTruckModel.add(qimiliu);


                            } else {

                                showToast("获取车辆类型异常");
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
