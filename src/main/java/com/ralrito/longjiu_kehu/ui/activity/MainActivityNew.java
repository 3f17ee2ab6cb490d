/*
 * Runs the home screen of a customer app: a map centred on the device's position, a drawer of
 * account links, and a non-swipeable pager of five service fragments whose title strip is built
 * once the open-service list arrives. Location results and map drags feed a reverse geocoder,
 * which publishes the start address to the fragments as a sticky EventBus event and asks the
 * server for nearby drivers. Order tracking runs on three Timers that post message codes 1, 2 and
 * 3 to a main-thread Handler, which polls the driver's position, the order's acceptance and its
 * completion.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.DividerGridItemDecoration;
import com.ralrito.longjiu_kehu.adapter.IndexServiceTypeAdapter;
import com.ralrito.longjiu_kehu.adapter.MainFragmentPagerAdapter;
import com.ralrito.longjiu_kehu.application.App;
import com.ralrito.longjiu_kehu.application.IntentBundleKey;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.common.ParamsUtils;
import com.ralrito.longjiu_kehu.interfaces.IOnMarkOrderObserver;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.AddressDetailModel;
import com.ralrito.longjiu_kehu.model.DriverModel;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.NearSJ;
import com.ralrito.longjiu_kehu.model.NoticeModel;
import com.ralrito.longjiu_kehu.model.TruckModel;
import com.ralrito.longjiu_kehu.model.VersionModel;
import com.ralrito.longjiu_kehu.receiver.INearSJReceiver;
import com.ralrito.longjiu_kehu.receiver.IOnReceiverObserver;
import com.ralrito.longjiu_kehu.service.DownloadService;
import com.ralrito.longjiu_kehu.service.LocationService;
import com.ralrito.longjiu_kehu.ui.activity.my_voucher.VoucherListMenuActivity;
import com.ralrito.longjiu_kehu.ui.fragment.CheckCarFragment;
import com.ralrito.longjiu_kehu.ui.fragment.DrivingFragment;
import com.ralrito.longjiu_kehu.ui.fragment.QueryCarFragment;
import com.ralrito.longjiu_kehu.ui.fragment.RoadJiuyuanFragment;
import com.ralrito.longjiu_kehu.ui.fragment.TransportFragment;
import com.ralrito.longjiu_kehu.utils.DialogUtil;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.MyUtils;
import com.ralrito.longjiu_kehu.utils.PermissionUtils;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.ToastUtil;
import com.ralrito.longjiu_kehu.utils.Util;
import com.ralrito.longjiu_kehu.view.NoScrollViewPager;
import com.ralrito.longjiu_kehu.view.WhewView;
import com.ralrito.longjiu_kehu.widget.MyPopupwindow;
import com.ralrito.longjiu_kehu.widget.RoundView;
import com.yongchun.library.view.ImageSelectorActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses members it does not declare, such as mEngine for network calls, userModel for the signed-in
 * user, mApp as the application context, getViewById, showToast and the onClick dispatch that
 * setListener wires views to. setListener needs the views found in initView, and processLogic
 * creates the geocoder and route search that the location and map callbacks call into.
 */
public class MainActivityNew extends BaseActivity {

    /**
     * Holds the activity itself so inner callbacks can reach an activity context; the download
     * service connection reads it through MainActivityNew.this.context when comparing versions.
     */
    private Context context = this;
    Toolbar toolBar;

    //左上角打开侧滑菜单按钮
    ImageView mIVNavigation;
    //右上角"消息"
    ImageView mIVMessage;
    //抽屉导航
    DrawerLayout mDrawer;
    //城市布局xml定义以及名称定义
    RelativeLayout index_select_city;
    TextView mTvCityTitle;
    //侧滑菜单头像
    ImageView mIVHead;
    //侧滑菜单昵称
    TextView mTVNickName;
    //侧滑菜单电话
    TextView mTVTel;
    //会员类型
    TextView mTVVipType;
    //我的订单
    LinearLayout mLLMyOrder;
    //我的账户
    LinearLayout mLLAccount;
    //我的消息
    LinearLayout mLLMsg;
    //分享有奖
    LinearLayout mLLShareBtn;
    //意见反馈
    LinearLayout mLLMyAdvise;
    //更多设置
    LinearLayout mLLSetting;
    //幸运抽奖
    LinearLayout mLLLuckDraw;
    //成为合作伙伴
    LinearLayout mLLPartner;
    //注册家朋
    LinearLayout mLLEnroll;
    //我的代金券
    LinearLayout mLLVoucher;
    //地图view
    MapView mMapView;
    //地图控制器
    BaiduMap mBaiduMap;
    //是否首次定位
    boolean isFirstLoc = true;
    //当前定位信息
    private ReverseGeoCodeResult mCurGeoCodeResult;
    //派单界面布局
    RelativeLayout mRLTip;
    //派单界面距离和提示信息布局
    TextView mTVTipDistance;
    TextView mTVTipMsg;
    //右上"消息"逻辑提示
    private Badge mMQBadgeView1;

    // 定位相关声明
    MyLocationData locData;
    /**
     * Not created here but taken from the App instance in initLocation, so it stays null until
     * location permission is granted; onDestroy therefore checks it before unregistering
     * mListener.
     */
    LocationService locationService;
    /**
     * Pager pages in a fixed order: DrivingFragment, RoadJiuyuanFragment, CheckCarFragment,
     * TransportFragment, QueryCarFragment. The order must stay in step with indicatorTitle and the
     * first five entries of getAllCarType, because both hand their index straight to
     * mVPMain.setCurrentItem.
     */
    private List<Fragment> list_view;
    // 定位图标资源
    BitmapDescriptor mCurrentMarker;

    // 路线规划
    RoutePlanSearch mRoutePlanSearch;
    /**
     * The start point comes from setStartLocText and becomes 0,0 when no position is known. The
     * end point is cleared to 0 by resetOrder, and the reverse-geocode handler treats mEndLon == 0
     * as having no destination, so it skips the route search.
     */
    double mStartLon, mStartLat, mEndLon, mEndLat;
    /**
     * Starts as "1" and is overwritten with "2" or "3" when the destination picker returns for
     * request code 1001 or 1002; codes 1000 and 1003 leave it unchanged.
     */
    String mOrderType = "1";
    // 订单提示布局
    RelativeLayout mRLAcceptOrder;
    TextView mTVDriverName;
    ImageView mIVDriverHead;
    ImageView mIVDriverTel;
    TextView refresh_driver;
    // 查询中ui
    WhewView wv;
    /**
     * Rebuilt by setRefreshDriver from each "ldata" entry of the nearby-driver reply; the
     * reverse-geocode reply only clears it.
     */
    List<DriverModel> mDriverList = new ArrayList<>();

    // 正在派单
    boolean isPushOrder = false;

    // 司机位置查询定时器
    Timer mTimer;
    /**
     * Driver-position polling pair: startTimer schedules this task on mTimer and stopTimer cancels
     * and nulls both, so each restart builds a new Timer and task, since a cancelled
     * java.util.Timer or an already scheduled TimerTask cannot be scheduled again.
     */
    TimerTask mTimerTask;

    // 订单查询定时器
    Timer mTimer2;
    TimerTask mTimerTask2;
    /**
     * The order id being polled for acceptance; startTimer2 stores it here and cancelOrder signs
     * and sends it, so it has to be set before the cancel button is used.
     */
    String mCurOrderList;

    // 当前司机信息
    String curSjId, curSjHead;

    // 地址定位
    public GeoCoder mSearch = null;
    /**
     * mGeoSearch carries geoCoderResultListener and serves both the first location result and
     * every finished map drag; mSearch above gets no listener here and is only created in
     * processLogic and destroyed in onDestroy.
     */
    GeoCoder mGeoSearch;

    /**
     * Height in pixels of the bottom map padding; setPadding writes it and addView sizes the
     * gradient strip from it, so setPadding has to run before addView.
     */
    int paddingBottom;
    /**
     * Not null after a successful reverse geocode: a null POI list from the SDK is replaced by an
     * empty list so the size check that follows cannot hit null.
     */
    List<PoiInfo> mCurrentPoiList;

    // 首页viewPager
    NoScrollViewPager mVPMain;
    // 当前需要监测的订单号
    private String currentOrderId;

    // 判断订单是否确认完赛所用的定时器
    Timer mTimer4CompleteOrder;
    TimerTask mTimerTask4CompleteOrder;
    /**
     * Guard so startTimer4CompleteOrder schedules its task once; it is set when scheduling and
     * cleared in stopTimer4CompleteOrder, so repeated acceptance polls that see status "1" do not
     * stack extra 5-second timers.
     */
    boolean Timer4CompleteOrder = false;

    /**
     * Request code handed to the image selector for the avatar; onActivityResult matches it
     * together with RESULT_OK.
     */
    private final int AVATAR_SELECT_REQUEST_CODE = 1101;
    ImageView iv_index_more_service;

    private MagicIndicator magicIndicator;
    /**
     * Tab labels for the indicator, one per fragment in list_view and in the same order; getCount
     * returns this array's length, so adding a page means adding a title here too.
     */
    private String[] indicatorTitle = new String[]{"代驾", "道路救援", "代检车", "货运/搬家", "违章查询"};
    MainFragmentPagerAdapter mainFragmrntPagerAdapter;

    /**
     * Copied from ParamsUtils in initView; the service connection reads it again on connect, and
     * startAndBindService is called only after the null check in initView, so it is non-null
     * whenever the connection fires.
     */
    private VersionModel versionModel;      //版本更新接口数据实体
    private DownloadService.DownloadBinder downloadBinder;

    /**
     * Builds the whole screen before any listener is attached: on Android 6 and later it calls
     * PermissionUtils.requestLocationSDPermissions with request code 200, registers for EventBus,
     * starts the update download when the reported version is newer, then looks up every view that
     * setListener and the callbacks use.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_new);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils permissionUtils = new PermissionUtils(this);
            PermissionUtils.requestLocationSDPermissions(200);
        }

        //EVENT BUS
        EventBus.getDefault().register(this);

        /***版本更新***/
        versionModel = ParamsUtils.versionModel;
        // No update check runs when ParamsUtils holds no version data; otherwise the installed and
        // reported versions are compared and only a version needing update starts the download
        // service.
        if (versionModel != null) {
            String oldVersion = MyUtils.getCurrentVersion(context);

            String newVersion = versionModel.getNew_version();

            if (MyUtils.isNeedUpdate(oldVersion, newVersion)) {
                startAndBindService();
            }
        }

        mIVNavigation = getViewById(R.id.navigation);
        mIVMessage = getViewById(R.id.right_icon);
        mTvCityTitle = getViewById(R.id.title);

        mDrawer = getViewById(R.id.drawer_layout);
        // Locked closed so an edge swipe cannot open the drawer; the navigation button opens it
        // programmatically, and the drawer listener in setListener unlocks it while it is open.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mIVHead = getViewById(R.id.drawer_iv_head);
        iv_index_more_service = getViewById(R.id.iv_index_more_service);
        mTVNickName = getViewById(R.id.drawer_tv_nickname);
        mTVTel = getViewById(R.id.drawer_tv_tel);
        Drawable topDrawable = getResources().getDrawable(R.mipmap.tel);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the phone icon gets
        // explicit 15dp by 15dp bounds converted to pixels.
        topDrawable.setBounds(0, 0, Util.dip2px(mApp, 15), Util.dip2px(mApp, 15));
        mTVTel.setCompoundDrawables(topDrawable, null, null, null);

        mTVVipType = getViewById(R.id.drawer_tv_viptype);

        mLLMyOrder = getViewById(R.id.drawer_ll_myorder);
        mLLAccount = getViewById(R.id.drawer_ll_myaccount);
        mLLMsg = getViewById(R.id.drawer_ll_mymsg);
        mLLShareBtn = getViewById(R.id.drawer_ll_share);
        mLLMyAdvise = getViewById(R.id.drawer_ll_myadvise);
        mLLSetting = getViewById(R.id.drawer_ll_setting);
        mLLLuckDraw = getViewById(R.id.drawer_ll_luckdraw);
        mLLPartner = getViewById(R.id.drawer_ll_partner);
        mLLEnroll = getViewById(R.id.drawer_ll_enroll);
        index_select_city = getViewById(R.id.index_select_city);
        mLLVoucher = getViewById(R.id.drawer_ll_withdraw);

        mMapView = getViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mMapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        mBaiduMap = mMapView.getMap();
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo);
        // NORMAL mode with direction enabled draws the icon_geo marker at each position pushed
        // through setMyLocationData, without the map following the user on its own; the location
        // listener recentres the map itself.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        mBaiduMap.setMyLocationEnabled(true);
        // Padding and the gradient strip wait for the map to load because addView reads the
        // MapView's width and height; 180dp of bottom padding shifts the map's visible centre
        // upward.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setPadding(180);
                addView(mMapView);
            }
        });
        // Every drag or zoom ends in onMapStatusChangeFinish, which reverse-geocodes the new map
        // centre unless an order is being dispatched.
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);

        // --------------------地址-----------------------------
        mRLTip = getViewById(R.id.main_rl_tip);
        mTVTipDistance = getViewById(R.id.main_tv_tip_distance);
        mTVTipMsg = getViewById(R.id.main_tv_tip_msg);


        // Built once and bound to the message icon at its top end corner; loadNoticeNewList later
        // sets its count or hides it.
        if (mMQBadgeView1 == null) {
            mMQBadgeView1 = new QBadgeView(this).bindTarget(mIVMessage).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(8, true).setBadgePadding(2, true).setGravityOffset(0, 0, true);
        }
        mVPMain = getViewById(R.id.main_vp_main);
        list_view = new ArrayList<>();

        list_view.add(new DrivingFragment());
        list_view.add(new RoadJiuyuanFragment());
        list_view.add(new CheckCarFragment());
        list_view.add(new TransportFragment());
        list_view.add(new QueryCarFragment());

        wv = getViewById(R.id.wv);
        mRLAcceptOrder = getViewById(R.id.main_rl_acceptorder);
        mTVDriverName = getViewById(R.id.main_tv_drivername);
        mIVDriverHead = getViewById(R.id.main_iv_driverhead);
        mIVDriverTel = getViewById(R.id.main_iv_drivertel);
        refresh_driver = getViewById(R.id.refresh_driver);

        toolBar = getViewById(R.id.toolbarmain);
    }

    /**
     * Starts the download service before binding so it keeps running after onDestroy unbinds,
     * using startForegroundService from Android 8 on where plain background starts are restricted;
     * BIND_AUTO_CREATE then connects, and onServiceConnected begins the download.
     */
    private void startAndBindService() {
        Intent intent = new Intent(context, DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    //MagicIndicator
    private void initMagicIndicator() {
        // Called from loadOpenSeiviceList after the pager adapter is set, because
        // ViewPagerHelper.bind links this strip to mVPMain's page changes; the negative right and
        // positive left padding shift the titles within the strip.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(-40);
        commonNavigator.setLeftPadding(50);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns the title count, 5, so the strip shows one title per page; the null
                // check guards an unset array.
                return indicatorTitle == null ? 0 : indicatorTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#999999"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#E99727"));
                colorTransitionPagerTitleView.setText(indicatorTitle[index]);
                colorTransitionPagerTitleView.setTextSize(14f);
                colorTransitionPagerTitleView.setPadding(0, 0, 90, 0);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mVPMain.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mVPMain);
    }

    // 初始化位置权限信息
    private void initLocationPermissiion() {
        // Starts location straight away when PermissionUtils reports the location permission as
        // granted; otherwise it asks for it, and onRequestPermissionsResult calls initLocation
        // when a request with code 201 is granted.
        PermissionUtils permissionUtils = new PermissionUtils(this);
        if (permissionUtils.isRequesLocationPermissions()) {
            initLocation();
        } else {
            permissionUtils.requesLocationPermissions();
        }
    }

    /**
     * 初始化定位，实例化LocationService，LocationClient类要在service中
     */
    public void initLocation() {
        // Uses the single LocationService held by App rather than a new client, registers
        // mListener, and picks the option set from the launching intent's "from" extra: 0 or
        // absent gives the default option, 1 gives getOption, and any other value sets no option
        // here.
        locationService = ((App) getApplication()).locationService;
        //获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此种方式获取locationservice实例的
        locationService.registerListener(mListener);
        //注册监听
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 定位SDK start之后会默认发起一次定位请求，开发者无须判断isstart并主动调用request
    }

    /**
     * Starts the shared service for another position, needed because mListener stops the service
     * after each result; initLocation must have run first or locationService is null.
     */
    public void localReStart() {
        locationService.start();
    }

    // 定位结果回调
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopped first on each callback, so every start yields one result, even one that is
            // rejected below.
            locationService.stop();
            if (location == null || mMapView == null) {
                return;
            }
            // 61:GPS定位 161:网络定位 66:离线定位
            if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation && location.getLocType() != BDLocation.TypeOffLineLocation) {
                // These three error codes end the callback with a toast; any other code outside
                // the three accepted types falls through and is used like a normal result.
                if (location.getLocType() == BDLocation.TypeServerError) {
                    showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    return;
                }
                if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    showToast("网络不通导致定位失败，请检查网络是否通畅");
                    return;
                }
                if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    return;
                }
            }
            // The city is saved under "loccity" in SPUtils, and the coordinates are kept in
            // mCurrentLat and mCurrentLon before the blue dot is moved.
            SPUtils.put(mApp, "loccity", location.getCity());
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            locData = new MyLocationData.Builder().latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll);
            // The first result zooms to level 17 and starts a reverse geocode of that point; later
            // results only recentre the map at the current zoom.
            if (isFirstLoc) {
                isFirstLoc = false;
                builder.zoom(17.0f);
                mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            String city = location.getCity();
            mTvCityTitle.setText(city);
            // Reports the position with province, city and district to the server; on status 200
            // the returned "fid" is stored in SPUtils, where cancelOrder reads it with "-1" as its
            // default. Parse errors and failed calls are ignored.
            mEngine.location(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),
                    location.getProvince(), location.getCity(), location.getDistrict()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String str = response.body().string();
                        JSONObject json = new JSONObject(str);
                        if (json.getInt("status") == 200) {
                            String msg = json.getString("msg");
                            String fid = json.getString("fid");
                            SPUtils.put(mApp, "fid", fid);
                            JSONArray array = json.getJSONArray("result");
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    };

    /**
     * Last device coordinates, written by each accepted location result.
     */
    double mCurrentLat;
    double mCurrentLon;

    /**
     * Routes the clickable views to onClick; the drawer listener keeps the lock in step with the
     * drawer, unlocked while open so it can be swiped shut, locked closed again once closed.
     */
    @Override
    protected void setListener() {
        // 个人中心
        mIVNavigation.setOnClickListener(this);
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        mIVMessage.setOnClickListener(this);
        mIVHead.setOnClickListener(this);
        mLLMyOrder.setOnClickListener(this);
        mLLAccount.setOnClickListener(this);
        mLLMsg.setOnClickListener(this);
        mLLShareBtn.setOnClickListener(this);
        mLLMyAdvise.setOnClickListener(this);
        mLLSetting.setOnClickListener(this);
        mLLLuckDraw.setOnClickListener(this);
        mLLPartner.setOnClickListener(this);
        mLLEnroll.setOnClickListener(this);
        mLLVoucher.setOnClickListener(this);
        index_select_city.setOnClickListener(this);
        mIVDriverTel.setOnClickListener(this);
        refresh_driver.setOnClickListener(this);
        iv_index_more_service.setOnClickListener(this);
        // 地图标记点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Markers without extra info, such as the driver marker from getDriverLoc, return
            // false so the tap is not consumed; markers from addOverlay or setRefreshDriver carry
            // a NearSJ under "Near_SJ" and open the driver dialog.
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() == null) {
                    return false;
                }
                NearSJ nearSJ = (NearSJ) marker.getExtraInfo().getSerializable("Near_SJ");

                DialogUtil.showSjInfoDialog(MainActivityNew.this, nearSJ, new IOnMarkOrderObserver() {
                    @Override
                    public void onMarkOrder(NearSJ sj) {
                        // 发送指定司机下单广播
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SJ", sj);
                        intent.putExtra("bundle", bundle);
                        // Choosing to order from the dialog broadcasts the chosen driver under key
                        // "SJ" inside a "bundle" extra on the appoint_order action, for whatever
                        // receiver listens for it.
                        intent.setAction("com.ralrito.longjiu_kehu.action.appoint_order.receiver");
                        sendBroadcast(intent);
                    }
                });
                return true;
            }
        });
    }

    //接收广播
    private INearSJReceiver nearSJReceiver = new INearSJReceiver(new IOnReceiverObserver() {
        // Fed by broadcasts on the near_sj action; the "bundle" extra must hold a List of NearSJ
        // under "Near_SJ", which replaces every map overlay through addOverlay.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("bundle");
            List<NearSJ> nearSJList = (List<NearSJ>) bundle.getSerializable("Near_SJ");
            addOverlay(nearSJList);
        }
    });

    /**
     * Registers the nearby-driver receiver, starts location, creates the geocoders and route
     * search that the callbacks use, and sends the service-list and unread-count requests; the
     * receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        //广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrito.longjiu_kehu.action.near_sj.receiver");
        // Releases before Android 13 lack the flag-taking overload, so they fall back to
        // registerReceiver without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Context.RECEIVER_NOT_EXPORTED：仅接收本应用发出的广播
            registerReceiver(nearSJReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(nearSJReceiver, filter);
        }

        // 初始化地图信息
        initLocationPermissiion();
        // 初始化地址定位
        mGeoSearch = GeoCoder.newInstance();
        // The first location result calls reverseGeoCode on this object, and finished map drags do
        // the same, so both paths end in onGetReverseGeoCodeResult.
        mGeoSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);
        // 初始化路线规划搜索对象
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        //设置路线规划检索监听者；
        mRoutePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);

        // 地址解析
        mSearch = GeoCoder.newInstance();

        //加载已经开通的服务
        loadOpenSeiviceList();

        //获取消息数量
        loadNoticeNewList();
    }

    // 地址处理
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {

        /**
         * 反地址解析
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //清除地理标记
            mBaiduMap.clear();
            // Every reverse geocode clears all overlays first, so driver markers vanish whenever
            // the centre changes; a null or failed result sets a retry message as the start text
            // with coordinates 0,0.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                setStartLocText("未检测到周边信息，请重新定位", null);
                return;
            }
            mCurGeoCodeResult = result;
            mCurrentPoiList = result.getPoiList();
            if (mCurrentPoiList == null) {
                mCurrentPoiList = new ArrayList<>();
            }
            // The first nearby POI's name and position become the start point when any exist;
            // otherwise the geocoded address and the result's position are used.
            if (mCurrentPoiList.size() > 0) {
                setStartLocText(mCurrentPoiList.get(0).name, mCurrentPoiList.get(0).location);
            } else {
                setStartLocText(result.getAddress(), result.getLocation());
            }

            //获取路线
            if (mEndLon != 0) {
                // Plans a driving route from the current start to the stored end point; the answer
                // arrives in routePlanResultListener.
                PlanNode stMasNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enMasNode = PlanNode.withLocation(new LatLng(mEndLat, mEndLon));
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stMasNode).to(enMasNode));
            }
            // The address detail's province, city and district set the title and go with the
            // result's coordinates to moveLocation.
            AddressComponent addressComponent = result.getAddressDetail();
            String province = addressComponent.province;
            String location_city = addressComponent.city;
            String district = addressComponent.district;
            mTvCityTitle.setText(location_city);

            //根据 经纬度 城市获取周边司机
            mEngine.moveLocation(String.valueOf(result.getLocation().longitude), String.valueOf(result.getLocation().latitude), province, location_city, district).enqueue(new Callback<ResponseBody>() {
                // On status 200 this reply clears mDriverList and hides the tip panel; drawing
                // driver markers is left to setRefreshDriver.
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String str = response.body().string();
                        // 数据为空转换一下
                        str = str.replace("null", "[]");
                        // Every occurrence of the text "null" in the body becomes "[]" before
                        // parsing, so a null "result" reads as an empty JSONArray; any exception
                        // is swallowed.
                        JSONObject json = new JSONObject(str);
                        int status = json.getInt("status");
                        if (status == 200) {
                            String msg = json.getString("msg");
                            String fid = json.getString("fid");
                            JSONArray array = json.getJSONArray("result");
                            mDriverList.clear();
                            mRLTip.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });

        }

        /**
         * 地理编码
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }
    };

    /**
     * 地址 地图拖动改变监听
     */
    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         */
        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {
            // Hides the driver tip as soon as the map starts moving, since its figures belong to
            // the previous centre.
            mRLTip.setVisibility(View.GONE);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        /**
         * 一次地图状态改变操作的过程，可能由多次地图状态变动组成(地图的位移、旋转和缩放会分别改变地图的经纬度中心点、旋转角度和缩放级别)，
         * 每次状态变化都会触发此回调。该方法适合获取实时的地图中心点位置/地图状态参数
         */
        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        /**
         * 地图状态改变结束
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // While an order is being dispatched the map is not re-geocoded, so the start point
            // stays put; otherwise the start text shows a loading message with coordinates 0,0
            // until the new centre's address returns.
            if (isPushOrder) {
                return;
            }
            mRLTip.setVisibility(View.GONE);
            setStartLocText("正在获取当前位置", null);
            LatLng latLng = status.target;
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    };

    //路线规划回掉函数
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

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // Reads only the first planned route's distance, divided by 1000; the charge request
            // then fetches fare parameters for the signed-in user, which needs userModel to be
            // non-null.
            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                double distance = result.getRouteLines().get(0).getDistance() / 1000;


                mEngine.getCharge(userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            String str = response.body().string();
                            JSONObject json = new JSONObject(str);
                            int status = json.getInt("status");
                            String msg = json.getString("msg");
                            if (status == 200) {
                                // A missing key in "result" throws JSONException, which is caught
                                // and printed below; any status other than 200 shows a toast
                                // instead.
                                double sPrice = json.getJSONObject("result").getDouble("sprice");//起步价
                                double uPrice = json.getJSONObject("result").getDouble("uprice");//超公里还要付的单价
                                double kilometres = json.getJSONObject("result").getDouble("kilometres");//超公里公里数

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
     * 显示与地图同步移动的View
     */
    TextView mTVPadding;

    /**
     * Converts dp to pixels, stores the value for addView and applies it as bottom padding, which
     * moves the map's visible centre upward; 0 removes the offset.
     */
    private void setPadding(int pad) {
        paddingBottom = Util.dip2px(mApp, pad);
        mBaiduMap.setViewPadding(0, 0, 0, paddingBottom);

    }

    /**
     * Pins a new gradient TextView across the map's full width and paddingBottom tall, positioned
     * in absolute mode from the map's height; each call creates a new view and stores it in
     * mTVPadding, which setMapAllGestures(false) removes.
     */
    private void addView(MapView mapView) {
        mTVPadding = new TextView(this);
        mTVPadding.setBackgroundResource(R.drawable.gradient_white);
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        builder.width(mapView.getWidth());
        builder.height(paddingBottom);
        Point point = new Point(0, mapView.getHeight());
        builder.point(point);
        builder.align(1, 16);
        mapView.addView(mTVPadding, builder.build());

    }

    /**
     * Forwards onResume to the MapView and, for a signed-in user, calls checkContact and refills
     * the drawer's name, phone and member type; with no user the drawer keeps its previous text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        if (userModel != null) {
            checkContact();

            mTVNickName.setText(userModel.getNickname());
            mTVTel.setText(userModel.getMobile());

            // user_type "0" to "3" map to four member labels; null or any other value leaves only
            // the label prefix.
            String vipType = "会员类型：";
            String juser_type = userModel.getUser_type();
            if (juser_type != null) {
                if (juser_type.equals("0")) {
                    vipType += "非会员";
                } else if (juser_type.equals("1")) {
                    vipType += "普通会员";
                } else if (juser_type.equals("2")) {
                    vipType += "合作伙伴";
                } else if (juser_type.equals("3")) {
                    vipType += "超级会员";
                }
            }
            mTVVipType.setText(vipType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases what initView and processLogic acquired: receiver, EventBus registration, service
     * binding, map, both geocoders, route search, location listener and all three timers.
     * unbindService throws IllegalArgumentException when nothing was bound, which happens when no
     * update was needed, so that call is wrapped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(nearSJReceiver);
        EventBus.getDefault().unregister(this);
        try {
            unbindService(connection);
        } catch (Exception e) {
        }

        // The location layer is turned off before the MapView is destroyed, and mMapView is nulled
        // so a late location callback returns early at its null check.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mGeoSearch.destroy();
        mSearch.destroy();
        mRoutePlanSearch.destroy();
        if (locationService != null) {
            locationService.unregisterListener(mListener);
        }
        stopTimer();
        stopTimer2();
        stopTimer4CompleteOrder();
    }

    /**
     * Re-checks the version on connect and, if it still needs updating, passes the APK URL and
     * file name to the binder's startDownload.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
            String oldVersion = MyUtils.getCurrentVersion(MainActivityNew.this.context);
            String newVersion = versionModel.getNew_version();
            if (MyUtils.isNeedUpdate(oldVersion, newVersion)) {
                String url = versionModel.getApk_file_url();
                downloadBinder.startDownload(url, versionModel.getFile_name());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Dispatches on view id; actions needing an account send a guest to LoginActivity with
     * FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance forward instead of
     * stacking a new one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A guest gets the login screen; the drawer opens only for a signed-in user.
            case R.id.navigation:
                if (userModel != null) {
                    mDrawer.openDrawer(Gravity.START);
                } else {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.right_icon:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                // Request code 133 is shared with the city picker; onActivityResult tells them
                // apart by result code, 145 reloading the unread count and RESULT_OK applying a
                // chosen city.
                startActivityForResult(new Intent(mApp, NoticeActivityNew.class), 133);
                break;
            case R.id.index_select_city:
                startActivityForResult(new Intent(mApp, CitySelectActivity.class), 133);
                break;
            case R.id.drawer_iv_head://修改头像
                // On Android 6 and later the selector opens only when camera and external-storage
                // read are both granted; one missing permission requests both with code 101 and
                // returns, so the user taps again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                    for (String perm : mPermissionList) {
                        if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(mPermissionList, 101);
                            return;
                        }
                    }
                }
                // Opens the image selector under AVATAR_SELECT_REQUEST_CODE; the chosen path
                // returns in onActivityResult as "outputList".
                ImageSelectorActivity.start(this, 1, 1, true, true, false, AVATAR_SELECT_REQUEST_CODE);
                break;

            case R.id.drawer_ll_myorder:
                startActivity(new Intent(mApp, MyOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.drawer_ll_myaccount:
                startActivity(new Intent(mApp, MyAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.drawer_ll_mymsg:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    return;
                }
                startActivity(new Intent(mApp, NoticeActivityNew.class));
                break;
            case R.id.drawer_ll_share:
                startActivity(new Intent(mApp, ShareActivity.class));
                break;
            case R.id.drawer_ll_myadvise:
                // Guests send an empty param; signed-in users pass "user_id=" followed by their id
                // to the feedback web page.
                String userInfo = "";
                if (userModel != null) {
                    userInfo = "user_id=" + userModel.getUser_id();
                }
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("url", "http://api.service.example/index.php/Api/Static/advice").putExtra("param", userInfo).putExtra("title", "意见反馈"));
                break;
            case R.id.drawer_ll_setting:
                startActivity(new Intent(mApp, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                mDrawer.closeDrawer(Gravity.START);
                break;
            case R.id.drawer_ll_withdraw:
                startActivity(new Intent(mApp, VoucherListMenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.drawer_ll_luckdraw:
                // 幸运抽奖申请
                startActivity(new Intent(mApp, VIPApplyActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.drawer_ll_partner:
                // 成为合作伙伴
                startActivity(new Intent(mApp, CityPartnerApplyActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.drawer_ll_enroll:
                // 注册家朋
                startActivity(new Intent(mApp, RegisterEnrollActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            // Confirming logout removes the stored "usermodel" entry, opens login and closes the
            // drawers; cancelling only dismisses the dialog.
            case R.id.drawer_tv_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否退出登录");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SPUtils.remove(mApp, "usermodel");
                        startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        mDrawer.closeDrawers();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            // Dials the number that getOrder parked in this icon's tag from the order's sj_mobile
            // field.
            case R.id.main_iv_drivertel:
                // 拨打司机电话
                callTel((String) mIVDriverTel.getTag());
                break;
            // Needs a completed reverse geocode; it re-queries nearby drivers for that address and
            // draws their markers.
            case R.id.refresh_driver:
                if (mCurGeoCodeResult == null) {
                    ToastUtil.show("未获取到您的定位信息");
                    return;
                }
                setRefreshDriver(mCurGeoCodeResult);
                break;
            // Leaves dispatch by clearing the destination and hiding the accepted-driver panel.
            case R.id.order_back:
                // 退出派单
                resetOrder();
                break;
            // Stops the search animation and acceptance polling, restores map gestures and the
            // padding strip, then clears the destination; the order itself is not cancelled on the
            // server by this button.
            case R.id.pushorder_back:
                // 取消查询
                wv.stop();
                wv.setVisibility(View.GONE);

                stopTimer2();

                isPushOrder = false;
                setMapAllGestures(!isPushOrder);

                resetOrder();
                break;
            // After confirmation it stops the animation and both the acceptance and
            // driver-position timers, then asks the server to cancel the order in mCurOrderList.
            case R.id.pushorder_cancel:
                // 取消订单
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定要取消订单吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                wv.stop();
                                wv.setVisibility(View.GONE);
                                stopTimer2();
                                stopTimer();
                                cancelOrder();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
            case R.id.iv_index_more_service:
                showMoreCarPopWin(iv_index_more_service, "更多服务");
                break;
            default:
                break;
        }
    }

    /*********************首页 更多服务开始*****************************/
    private View popupViewMoreCar = null;
    private MyPopupwindow popWinMoreCar = null;

    // 首页 更多服务
    private void showMoreCarPopWin(View owner, String select_type_name) {
        // Dims the window to half alpha before showing; the close button, a tile tap and any other
        // dismissal all restore full alpha.
        backgroundAlpha(0.5f);
        popupViewMoreCar = LayoutInflater.from(this).inflate(R.layout.popwin_allcartype, null);
        // The popup and its content view are built fresh on every tap, full width and content
        // height, and focusable so back and outside taps close it.
        popWinMoreCar = new MyPopupwindow(popupViewMoreCar, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        TextView tv = popupViewMoreCar.findViewById(R.id.select_type_name);
        tv.setText(select_type_name);
        //必须使用,否则点击Outside不会消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popWinMoreCar.setBackgroundDrawable(dw);

        // Measuring with UNSPECIFIED lets the content report its natural size before
        // showAsDropDown places the popup below the owner view.
        popupViewMoreCar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popWinMoreCar.update();
        popWinMoreCar.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWinMoreCar.setTouchable(true);

        popWinMoreCar.setOutsideTouchable(true);
        popWinMoreCar.setFocusable(true);
        popWinMoreCar.showAsDropDown(owner, 0, 0);
        // 关闭时恢复背景透明度
        popWinMoreCar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        popupViewMoreCar.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinMoreCar.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        RecyclerView recyclerView = popupViewMoreCar.findViewById(R.id.carlist);
        // Lays the service tiles from getAllCarType out three per row with grid dividers.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        IndexServiceTypeAdapter adapter = new IndexServiceTypeAdapter(getAllCarType());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        adapter.setItemClickListener(new ItemMultClickListener() {
            @Override
            public void onItemSubViewClick(int position, int viewId) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // A tile's position goes straight to setCurrentItem, so tile i opens page i of
                // list_view; the popup then closes.
                mVPMain.setCurrentItem(position);
                popWinMoreCar.dismiss();
                backgroundAlpha(1.0f);
            }
        });
    }

    // 首页 更多服务车辆类型
    private List<TruckModel> getAllCarType() {
        // Tile list for the popup; the first five follow the pager's page order, so their
        // positions match list_view indices.
        List<TruckModel> allCarTypeList = new ArrayList<>();
        TruckModel newTruckModel = new TruckModel("代驾", R.mipmap.index_service_type_0);
        TruckModel newTruckModel1 = new TruckModel("道路救援", R.mipmap.index_service_type_1);
        TruckModel newTruckModel2 = new TruckModel("代检车", R.mipmap.index_service_type_2);
        TruckModel newTruckModel3 = new TruckModel("货运/搬家", R.mipmap.index_service_type_3);
        TruckModel newTruckModel4 = new TruckModel("违章查询", R.mipmap.index_service_type_4);
        TruckModel newTruckModel5 = new TruckModel("汽车保险", R.mipmap.index_service_type_5);
        TruckModel newTruckModel6 = new TruckModel("租买货车", R.mipmap.index_service_type_6);

        allCarTypeList.add(newTruckModel);
        allCarTypeList.add(newTruckModel1);
        allCarTypeList.add(newTruckModel2);
        allCarTypeList.add(newTruckModel3);
        allCarTypeList.add(newTruckModel4);
        allCarTypeList.add(newTruckModel5);
        allCarTypeList.add(newTruckModel6);

        return allCarTypeList;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Applies the alpha to the window and toggles FLAG_DIM_BEHIND: exactly 1 clears the dim,
        // any other value, such as 0.5, sets it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        getWindow().setAttributes(lp);
    }

    /*********************首页 更多服务结束*****************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 133 for messages and city choice, 1000 to 1003 for a picked destination,
        // and the avatar selector; the two 133 checks run independently, the rest form one else-if
        // chain.
        super.onActivityResult(requestCode, resultCode, data);

        // Result 145 from the message screen reloads the unread count so the badge matches what
        // was read there.
        if (requestCode == 133 && resultCode == 145) {
            loadNoticeNewList();
        }

        // A chosen city sets Constant.IS_FIXED_ADDRESS, shows the city name and animates the map
        // to the returned coordinates at zoom 16.
        if (requestCode == 133 && resultCode == RESULT_OK) {
            // 设置定位信息
            Constant.IS_FIXED_ADDRESS = true;
            String locationCity = data.getStringExtra(IntentBundleKey.LOCCITY);
            String loccity_long = data.getStringExtra(IntentBundleKey.LOCCITY_LONG);
            String loccity_lat = data.getStringExtra(IntentBundleKey.LOCCITY_LAT);

            mTvCityTitle.setText(locationCity);

            // Latitude and longitude arrive as strings; Double.parseDouble throws on null or
            // non-numeric text.
            LatLng ll = new LatLng(Double.parseDouble(loccity_lat), Double.parseDouble(loccity_long));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);
            mBaiduMap.animateMapStatus(u);

        }
        // 我的订单处理
        if (requestCode == 1000) {
            // Result 200 brings the destination PoiInfo under "endPoiInfo", and a driving route
            // from the current start to it is requested; 1001 and 1002 do the same after setting
            // mOrderType to "2" and "3".
            if (resultCode == 200) {
                PoiInfo curPoiInfo = data.getParcelableExtra("endPoiInfo");
                PlanNode stMasNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enMasNode = PlanNode.withLocation(curPoiInfo.location);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stMasNode).to(enMasNode));
            }
        } else if (requestCode == 1001) {
            if (resultCode == 200) {
                PoiInfo curPoiInfo = data.getParcelableExtra("endPoiInfo");
                mOrderType = "2";
                PlanNode stMasNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enMasNode = PlanNode.withLocation(curPoiInfo.location);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stMasNode).to(enMasNode));
            }
        } else if (requestCode == 1002) {
            if (resultCode == 200) {
                PoiInfo curPoiInfo = data.getParcelableExtra("endPoiInfo");
                mOrderType = "3";
                PlanNode stMasNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enMasNode = PlanNode.withLocation(curPoiInfo.location);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stMasNode).to(enMasNode));
            }
        } else if (requestCode == 1003) {
            if (resultCode == 200) {
                PoiInfo curPoiInfo = data.getParcelableExtra("endPoiInfo");
                PlanNode stMasNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enMasNode = PlanNode.withLocation(curPoiInfo.location);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stMasNode).to(enMasNode));
            }
        } else if (requestCode == AVATAR_SELECT_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> list = (ArrayList) data.getSerializableExtra("outputList");
            // Exactly one selected path is accepted and reported with a toast; any other count
            // does nothing.
            if (list.size() == 1) {
                // 获取成功
                String avatar_url = list.get(0);
                ToastUtil.show("图片选择成功");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 201, reading the first grant result: a grant starts location, a
        // denial tells the user to allow it in settings.
        if (requestCode == 201) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocation();
                LogsUtil.normal("获取了定位权限");
            } else {
                LogsUtil.normal("拒绝了定位权限");
                ToastUtil.show("未获取定位权限，请前去设置-权限中允许");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed to ask for confirmation; confirming finishes the activity
        // and then ends the process with System.exit(0).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要退出吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 获取未读消息数量
    private void loadNoticeNewList() {
        // Skipped for guests. Fetches messages with the argument "1", counts entries whose status
        // is "0" as unread and puts that count on the badge, e.g. statuses "0", "1", "0" show 2;
        // no unread entries hide it.
        if (userModel != null) {
            mEngine.getMessage(userModel.getUser_id(), "1").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String str = response.body().string();
                        JSONObject json = new JSONObject(str);
                        int status = json.getInt("status");
                        String msg = json.getString("msg");
                        JSONArray array = json.getJSONArray("result");
                        if (status == 200) {
                            List<NoticeModel> unreadList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                LogsUtil.normal("ja.getJSONObject(i).toString()" + array.getJSONObject(i).toString());
                                NoticeModel noticeModel = GsonUtil.jsonToNoticeModelBean(array.getJSONObject(i).toString());
                                if ("0".equals(noticeModel.getStatus())) {
                                    unreadList.add(noticeModel);
                                }
                            }
                            if (unreadList.size() > 0) {
                                mMQBadgeView1.setBadgeNumber(unreadList.size());
                            } else {
                                LogsUtil.normal("没有了 mMQBadgeView1");
                                if (mMQBadgeView1 != null) {
                                    LogsUtil.normal("隐藏了 mMQBadgeView1");
                                    mMQBadgeView1.hide(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    // 已经开通的服务列表
    private void loadOpenSeiviceList() {

        // The pager and its indicator are set up here, when the service list returns status 200;
        // until then mVPMain has no adapter and the indicator is empty. The raw result string is
        // saved under CONFIG_OPEN_SERVICE first.
        mEngine.getServiceList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String str = response.body().string();
                    LogsUtil.normal("str" + str);
                    JSONObject json = new JSONObject(str);
                    int status = json.getInt("status");
                    if (status == 200) {
                        String result = json.getString("result");
                        PreferenceUtil.putOrderInfoPreference(MainActivityNew.this, Constant.CONFIG_OPEN_SERVICE, result);

                        mainFragmrntPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(),
                                list_view);
                        mVPMain.setAdapter(mainFragmrntPagerAdapter);
                        // A limit of 5 with five pages keeps every fragment alive off-screen, so
                        // switching tabs does not recreate them.
                        mVPMain.setOffscreenPageLimit(5);
                        mVPMain.setNoScroll(true);

                        // magicIndicator is found here rather than in initView, so it is null
                        // until this reply arrives and initMagicIndicator cannot run earlier.
                        magicIndicator = getViewById(R.id.magic_indicator);
                        initMagicIndicator();
                    } else if (status == 100) {
                        showToast("请求失败");
                    } else {
                        showToast("请求异常");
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

    // 获取订单
    private void getOrder(final String order_id) {
        // Acceptance poll, run every second by timer2 with the id from msg.obj. The request is
        // signed with the MD5 digest of order id, a fixed string and user id in that order, the
        // same signature cancelOrder and queryOrderIsCompleted build; a signed-in userModel is
        // required.
        mEngine.getOrderInfo(order_id, userModel.getUser_id(),
                MD5.getMessageDigest((order_id + "SIGN_SALT_PLACEHOLDER" + userModel.getUser_id()).getBytes())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject json = new JSONObject(str);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
                    if (status == 200) {
                        JSONObject result = json.getJSONObject("result");
                        // 订单状态
                        if (result.getString("order_status") != null && result.getString("order_status").equals("1")) {
                            // Status "1" is treated as taken by a driver: the id moves to
                            // completion polling every 5 seconds, acceptance polling and the
                            // animation stop, the map is freed and the driver panel filled.
                            currentOrderId = order_id;
                            startTimer4CompleteOrder(currentOrderId);

                            wv.stop();
                            wv.setVisibility(View.GONE);

                            stopTimer2();

                            mBaiduMap.getUiSettings().setAllGesturesEnabled(true); // 允许滑动
                            mRLAcceptOrder.setVisibility(View.VISIBLE);

                            Glide.with(mApp).load("http://api.service.example/" + result.getString("head_pic")).into(mIVDriverHead);
                            mTVDriverName.setText(result.getString("sj_name"));
                            // The phone number is kept in the icon's tag for the call button in
                            // onClick.
                            mIVDriverTel.setTag(result.getString("sj_mobile"));
                            curSjId = result.getString("sj_id");
                            curSjHead = "http://api.service.example/" + result.getString("head_pic");
                            // Starts driver-position polling, first after one second and then
                            // every 60 seconds, using curSjId and curSjHead set just above.
                            startTimer();
                        }
                    } else if (status == 100) {
                        showToast("获取订单失败");
                    } else if (status == 201) {
                        showToast("用户不存在");
                    } else if (status == 301) {
                        showToast("订单不存在");
                    } else {
                        showToast("获取订单异常");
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
     * Uses curSjId and curSjHead from getOrder. Status 200 clears every overlay and draws one
     * marker at zIndex 9 from an inflated view with the driver's head image, at sb_lat and
     * sb_long.
     */
    private void getDriverLoc() {
        mEngine.getDriverLoc(curSjId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject json = new JSONObject(str);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
                    if (status == 200) {
                        mBaiduMap.clear();
                        JSONObject result = json.getJSONObject("result");
                        LatLng centerPosi = new LatLng(result.getDouble("sb_lat"), result.getDouble("sb_long"));

                        View vw = LayoutInflater.from(mApp).inflate(R.layout.view_driver, null);
                        Glide.with(mApp).load(curSjHead).into((ImageView) vw.findViewById(R.id.view_driver_iv_head));

                        MarkerOptions markerOptions = new MarkerOptions().position(centerPosi).icon(BitmapDescriptorFactory.fromView(vw)).zIndex(9);
                        mBaiduMap.addOverlay(markerOptions);
                    } else if (status == 100) {
                        showToast("获取司机信息失败");
                    } else if (status == 201) {
                        showToast("司机不存在");
                    } else {
                        showToast("获取司机位置信息异常");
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
     * Completion poll, run every 5 seconds for the id in currentOrderId. It branches on
     * order_status: "2" ends tracking, "0" or "9" returns to searching, "4" ends tracking once
     * paid; other values change nothing and polling goes on.
     */
    public void queryOrderIsCompleted(final String orderID) {
        mEngine.getOrderInfo(orderID, userModel.getUser_id(),
                MD5.getMessageDigest((orderID + "SIGN_SALT_PLACEHOLDER" + userModel.getUser_id()).getBytes())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject json = new JSONObject(str);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
                    if (status == 200) {
                        JSONObject result = json.getJSONObject("result");
                        if (result.getString("order_status") != null && result.getString("order_status").equals("2")) {
                            mTimer4CompleteOrder.cancel();
                            mRLAcceptOrder.setVisibility(View.GONE);
                            wv.stop();
                            wv.setVisibility(View.GONE);

                            stopTimer2();

                            isPushOrder = false;
                            setMapAllGestures(!isPushOrder);

                            resetOrder();
                            stopTimer();
                            mBaiduMap.clear();
                            String tempID = currentOrderId;
                            currentOrderId = null;
                            stopTimer4CompleteOrder();
                        } else if (result.getString("order_status") != null && (result.getString("order_status").equals("0") || result.getString("order_status").equals("9"))) {
                            // Returns to the searching state: completion polling stops, the
                            // animation restarts and acceptance polling resumes for the same
                            // order, which getOrder hands back here once its status is "1" again.
                            stopTimer4CompleteOrder(); // 停止本次定时器
                            mRLAcceptOrder.setVisibility(View.GONE);
                            mRLTip.setVisibility(View.GONE);
                            wv.start();
                            wv.setVisibility(View.VISIBLE);
                            currentOrderId = orderID;
                            startTimer2(currentOrderId); // 启动新的定时器
                        } else if (
                                result.getString("order_status") != null && result.getString("order_status").equals("4")
                                ) {
                            // pay_status "1" takes precedence over is_paypt; if neither is "1"
                            // nothing changes and the next poll checks again.
                            String pay_status = result.getString("pay_status");//0,未付款;1,已付款
                            String is_paypt = result.getString("is_paypt");
                            if ("1".equals(pay_status)) {
                                // 需要停止timer
                                wv.stop();
                                wv.setVisibility(View.GONE);
                                stopTimer2();

                                isPushOrder = false;
                                setMapAllGestures(!isPushOrder);

                                resetOrder();
                                stopTimer();
                                mBaiduMap.clear();
                                String tempID = currentOrderId;
                                currentOrderId = null;
                                stopTimer4CompleteOrder();

                                String userInfo = "";
                                if (userModel != null) {
                                    // The rating page gets the user and the finished order id
                                    // captured before currentOrderId was cleared, plus
                                    // "backToMain" set to "1".
                                    userInfo = "user_id=" + userModel.getUser_id() + "&order_id=" + tempID;
                                }
                                // 进入评价页面
                                startActivity(new Intent(mApp, WebViewActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        .putExtra("title", "评价")
                                        .putExtra("url", "http://api.service.example/index.php/Api/Static/comment")
                                        .putExtra("param", userInfo)
                                        .putExtra("backToMain", "1"));


                            } else if ("1".equals(is_paypt)) {
                                // Opens the order detail with currentOrderId while it still holds
                                // the id, then clears it and stops completion polling.
                                startActivity(new Intent(mApp, OrderDetailActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        .putExtra("orderid", currentOrderId)
                                );
                                currentOrderId = null;
                                stopTimer4CompleteOrder();
                            }
                        }
                    }
                } catch (IOException e) {
                    // A body read or parse failure abandons completion tracking for this order.
                    currentOrderId = null;
                    stopTimer4CompleteOrder();
                    e.printStackTrace();
                } catch (JSONException e) {
                    currentOrderId = null;
                    stopTimer4CompleteOrder();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Created during construction on the main thread, so Timer threads post codes here instead of
     * touching views: 1 polls the driver position, 2 polls acceptance with the id in msg.obj, 3
     * checks completion.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 获取司机位置
                getDriverLoc();
            } else if (msg.what == 2) {
                // 获取订单
                getOrder(msg.obj.toString());
            } else if (msg.what == 3) {
                // 查询订单是否完成
                String orderID = currentOrderId;
                // Code 3 ignores msg.obj and reads currentOrderId, so a cleared or blank id skips
                // the poll without a request.
                if (orderID != null && !"".equals(orderID.trim())) {
                    queryOrderIsCompleted(orderID);
                }
            }
            super.handleMessage(msg);
        }
    };

    // 定时获取司机位置
    private void startTimer() {
        // stopTimer runs first, so both fields are null and a new Timer and task are always built;
        // the null checks after that always pass.
        stopTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
        }
        // 间隔
        if (mTimer != null && mTimerTask != null) {
            // First run after 1,000 ms, then every 60,000 ms.
            mTimer.schedule(mTimerTask, 1000, 60 * 1000);
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    /**
     * Unlike the other two starters it does not stop first; while the flag is set, further calls
     * schedule nothing. The task captures orderid, though the handler reads currentOrderId
     * instead.
     */
    private void startTimer4CompleteOrder(final String orderid) {
        if (mTimer4CompleteOrder == null) {
            mTimer4CompleteOrder = new Timer();
        }
        if (mTimerTask4CompleteOrder == null) {
            mTimerTask4CompleteOrder = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = orderid;
                    handler.sendMessage(msg);
                }
            };
        }
        // 间隔
        if (mTimer4CompleteOrder != null && mTimerTask4CompleteOrder != null && !Timer4CompleteOrder) {
            // Set before scheduling so a second call made while this timer runs is skipped; first
            // run after 1,000 ms, then every 5,000 ms.
            Timer4CompleteOrder = true;
            mTimer4CompleteOrder.schedule(mTimerTask4CompleteOrder, 1000, 5000);
        }
    }

    private void stopTimer4CompleteOrder() {
        if (mTimer4CompleteOrder != null) {
            mTimer4CompleteOrder.cancel();
            mTimer4CompleteOrder = null;

        }
        if (mTimerTask4CompleteOrder != null) {
            mTimerTask4CompleteOrder.cancel();
            mTimerTask4CompleteOrder = null;
        }
        // Clearing the flag lets the next startTimer4CompleteOrder schedule a new timer.
        Timer4CompleteOrder = false;
    }

    private void startTimer2(final String orderid) {
        // Any earlier acceptance poll is cancelled before the new id replaces mCurOrderList, so
        // one order is polled at a time.
        stopTimer2();
        mCurOrderList = orderid;
        if (mTimer2 == null) {
            mTimer2 = new Timer();
        }
        if (mTimerTask2 == null) {
            mTimerTask2 = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = orderid;
                    handler.sendMessage(msg);
                }
            };
        }
        // 间隔
        if (mTimer2 != null && mTimerTask2 != null) {
            // Polls acceptance every second after a one-second delay.
            mTimer2.schedule(mTimerTask2, 1000, 1000);
        }
    }

    private void stopTimer2() {
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2 = null;
        }
        if (mTimerTask2 != null) {
            mTimerTask2.cancel();
            mTimerTask2 = null;
        }
    }

    /**
     * Needs mCurOrderList from startTimer2 and a signed-in user. On status 200 it clears the
     * destination, restores gestures, stops driver polling and clears overlays, then opens the
     * cancel-reason web page with user, order list and the stored fid; a failed call only resets
     * the order.
     */
    private void cancelOrder() {
        mEngine.cancelOrder(mCurOrderList, userModel.getUser_id(),
                MD5.getMessageDigest((mCurOrderList + "SIGN_SALT_PLACEHOLDER" + userModel.getUser_id()).getBytes())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject json = new JSONObject(str);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
                    if (status == 200) {
                        resetOrder();
                        isPushOrder = false;
                        setMapAllGestures(!isPushOrder);
                        stopTimer();
                        mBaiduMap.clear();

                        String userInfo = "";
                        if (userModel != null) {
                            userInfo = "user_id=" + userModel.getUser_id() + "&order_list=" + mCurOrderList + "&fid=" + SPUtils.get(mApp, "fid", "-1");
                        }

                        startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("title", "取消原因").putExtra("url", "http://api.service.example/index.php/Api/Static/cancel").putExtra("param", userInfo));

                    } else if (status == 100) {
                        showToast("取消失败");
                    } else if (status == 201) {
                        showToast("用户不存在");
                    } else if (status == 301) {
                        showToast("订单不存在");
                    } else if (status == 401) {
                        showToast("当前订单不能取消");
                    } else {
                        showToast("取消异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                resetOrder();
            }
        });
    }

    /**
     * true restores gestures, 180dp padding and a fresh gradient strip; false locks the map, drops
     * padding and removes the current strip. Each true call adds a new strip view.
     */
    private void setMapAllGestures(boolean allGestures) {
        mBaiduMap.getUiSettings().setAllGesturesEnabled(allGestures);
        if (allGestures) {
            setPadding(180);
            addView(mMapView);
        } else {
            setPadding(0);
            mMapView.removeView(mTVPadding);
        }
    }

    /**
     * A null position records 0,0 alongside the text. The event is posted sticky, so a fragment
     * that registers later still receives the latest start address.
     */
    public void setStartLocText(String text, LatLng ll) {
        if (ll != null) {
            mStartLon = ll.longitude;
            mStartLat = ll.latitude;
        } else {
            mStartLon = 0;
            mStartLat = 0;
        }

        AddressDetailModel addressDetailModel = new AddressDetailModel(mStartLat, mStartLon, text, "type");
        EventBus.getDefault().postSticky(new EventBean("EVENT_ADDRESS_REFRESH", addressDetailModel));
    }

    /**
     * Same nearby-driver request as the reverse-geocode handler, but it draws the results: an
     * empty list hides the distance and shows the no-driver text, otherwise each entry adds a
     * DriverModel and a marker holding a NearSJ for the click dialog. Existing overlays are not
     * cleared first.
     */
    private void setRefreshDriver(ReverseGeoCodeResult result) {
        //根据 经纬度 城市获取周边司机
        AddressComponent addressComponent = result.getAddressDetail();
        String province = addressComponent.province;
        String location_city = addressComponent.city;
        String district = addressComponent.district;
        mEngine.moveLocation(String.valueOf(result.getLocation().longitude), String.valueOf(result.getLocation().latitude), province, location_city, district).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    // 数据为空转换一下
                    str = str.replace("null", "[]");
                    JSONObject json = new JSONObject(str);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
                    String fid = json.getString("fid");
                    if (status == 200) {
                        JSONArray array = json.getJSONArray("result");
                        mDriverList.clear();
                        if (array.length() == 0) {
                            mTVTipDistance.setText("0.0\n公里");
                            mTVTipDistance.setVisibility(View.GONE);
                            mTVTipMsg.setText("附近暂无空闲司机");
                        } else {
                            mTVTipDistance.setVisibility(View.VISIBLE);
                            mTVTipMsg.setText("从这里出发\n(附近有" + array.length() + "名司机)");
                            for (int i = 0; i < array.length(); i++) {
                                DriverModel dm = GsonUtil.jsonToDriverBean(array.getJSONObject(i).getString("ldata"));
                                mDriverList.add(dm);

                                if (i == 0) {
                                    // Only the first entry's distance fills the tip: 2345 metres
                                    // gives 2345 / 1000f = 2.345, formatted as "2.3".
                                    String distance = String.format("%.1f", array.getJSONObject(i).getInt("distance") / 1000f);
                                    mTVTipDistance.setText(distance + "\n公里");
                                }

                                LatLng centerPosi = new LatLng(Double.valueOf(dm.getSb_lat()), Double.valueOf(dm.getSb_long()));

                                View vw = LayoutInflater.from(mApp).inflate(R.layout.view_descriptor_driver, null);
                                Glide.with(mApp).load("http://api.service.example/" + dm.getHead_pic()).into((ImageView) vw.findViewById(R.id.view_iv_head));
                                TextView tvNickName = vw.findViewById(R.id.view_tv_nickname);
                                // The marker label shows the driver's sj_id.
                                tvNickName.setText(dm.getSj_id());

                                MarkerOptions markerOptions = new MarkerOptions().position(centerPosi).icon(BitmapDescriptorFactory.fromView(vw)).zIndex(9);
                                NearSJ sj = new Gson().fromJson(array.getJSONObject(i).getString("ldata"), NearSJ.class);
                                // The dialog's distance goes in as unrounded kilometres, e.g. 2345
                                // metres becomes "2.345".
                                sj.setDistance(array.getJSONObject(i).getInt("distance") / 1000f + "");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Near_SJ", sj);
                                mBaiduMap.addOverlay(markerOptions).setExtraInfo(bundle);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Sent on every resume for a signed-in user; a non-2xx reply shows a toast and read or parse
     * errors are printed.
     */
    private void checkContact() {
        mEngine.checkContact(userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject json = new JSONObject(str);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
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
     * Setting mEndLon to 0 stops the reverse-geocode handler from planning a route until a
     * destination is set again.
     */
    private void resetOrder() {
        mEndLon = 0;
        mEndLat = 0;
        mRLAcceptOrder.setVisibility(View.GONE);
    }


    /**
     * 增加覆盖物
     */
    private void addOverlay(List<NearSJ> list) {
        // Replaces every overlay, including the driver-position marker, with one marker per NearSJ
        // in the list; the list must be non-null.
        mBaiduMap.clear();

        for (NearSJ sj : list) {
            //构建Marker图标
            BitmapDescriptor bitmap = sj.isBoy() ? BitmapDescriptorFactory.fromResource(R.mipmap.icon_new_head_male) : BitmapDescriptorFactory.fromResource(R.mipmap.icon_new_head_female);
            //定义Maker坐标点
            LatLng point = new LatLng(sj.getSb_lat(), sj.getSb_long());

            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap)
                    .zIndex(9)
                    .draggable(true);

            //在地图上添加Marker，并显示
            Marker marker = (Marker) (mBaiduMap.addOverlay(getMarkOpt(sj)));

            //传递参数
            Bundle bundle = new Bundle();
            // Each marker keeps its NearSJ under "Near_SJ", the key the marker click listener
            // reads back.
            bundle.putSerializable("Near_SJ", sj);
            marker.setExtraInfo(bundle);
        }
    }

    /**
     * Inflates the custom driver view with a male or female head chosen by isBoy plus name and
     * level text, then renders it into a draggable marker icon at zIndex 9.
     */
    private MarkerOptions getMarkOpt(NearSJ sj) {
        LatLng point = new LatLng(sj.getSb_lat(), sj.getSb_long());

        View v = LayoutInflater.from(mApp).inflate(R.layout.view_cus_descriptor_driver, null);
        RoundView ivHead = (RoundView) v.findViewById(R.id.view_driver_head);
        TextView tvName = v.findViewById(R.id.view_driver_name);
        TextView tvLevel = v.findViewById(R.id.view_driver_level);

        if (sj.isBoy()) {
            ivHead.setImageResource(R.mipmap.icon_new_head_male);
        } else {
            ivHead.setImageResource(R.mipmap.icon_new_head_female);
        }
        tvName.setText(sj.getName());//nickname
        tvLevel.setText(sj.getSj_level());

        MarkerOptions markOpt = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(v)).zIndex(9).draggable(true);
        return markOpt;
    }

    //EventBus接收数据
    public void onEventMainThread(EventBean bean) {
    }

}
