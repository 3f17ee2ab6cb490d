/*
 * Drives a road-rescue ordering screen: the user picks a rescue type, chooses an immediate or a
 * scheduled order, sets a destination and submits the order to the backend. The start location
 * comes from a sticky EventBus address event. The destination comes back from SearchLocActivity
 * under request code 1000 (immediate page) or 1001 (scheduled page) and triggers a driving route
 * search, whose first route line triggers a fee-rule request. makeOrder validates the shared
 * coordinate fields, posts the order and opens the waiting screen with the returned order ids.
 * EventBus is registered in initView and the route search is created in processLogic; onDestroy
 * releases both.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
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
import com.ralrito.longjiu_kehu.adapter.JiuyuanTypeAdapter;
import com.ralrito.longjiu_kehu.adapter.MainViewPagerAdapter;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.AddressDetailModel;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.TruckModel;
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
import com.ralrito.longjiu_kehu.widget.CustomDatePicker;
import com.ralrito.longjiu_kehu.widget.DriverCountPopWin;
import com.ralrito.longjiu_kehu.widget.MyPopupwindow;
import com.fenlezo.pickertime.PickerTimeUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most fields are state shared between the two order pages, the event handler, the activity-result
 * handler and makeOrder, so a value set on one page is visible when ordering from the other.
 */
public class RoadJiuyuanFragment extends BaseFragment {
    TextView mTVRemark;
    ImageView view_driver_get_voucher_tv;
    String mDriverCount = "1";//司机数量
    AutoHeightViewPager mVPMain;
    MainViewPagerAdapter mainViewPagerAdapter;
    private MagicIndicator jiuYuanMagicIndicator;
    /**
     * magicIndicator切换的界面标题
     */
    private String[] indicatorTitle = {"拖车", "换胎", "补胎", "搭电", "加油", "快修", "开锁", "困境救援"};

    /**
     * 当前选择的救援类型
     */
    int currentCarType = 1;//1.拖车2.换胎3.补胎4.搭电5.加油6快修7开锁8困境

    /**
     * Rebuilt on every showDriverCountPopWin call, so this only refers to the most recently shown
     * window.
     */
    DriverCountPopWin mDriverCountPopWin;
    RelativeLayout driving_service_not_open;
    RelativeLayout driving_service;

    /**
     * The popup view and window below are re-inflated and replaced on each showMoreCarPopWin call.
     */
    private ImageView morecarJiuyuanType;
    private View popupViewMoreCar = null;
    private MyPopupwindow popWinMoreCar = null;
    LinearLayout mLLWay;
    TextView mTVDaily;
    TextView mTVYuYue;
    View mViewDaily;
    View mViewYuyue;
    /**
     * Filled only by the EVENT_ADDRESS_REFRESH event; makeOrder treats mStartLat == 0 as "no start
     * location set".
     */
    double mStartLat;
    double mStartLon;
    /**
     * Holds the last destination picked on either page, so picking on the scheduled page
     * overwrites one picked on the immediate page; resetOrder sets both back to 0, which makeOrder
     * reads as "no destination".
     */
    double mEndLat;
    double mEndLon;
    TextView mTVJiuyuanDailyStartLoc;
    TextView mTVJiuyuanDailyEndLoc;
    TextView mTVJiuyuanDailyOneOrder;
    TextView mTVJiuYuanYuYueStartTime;
    LinearLayout mJiuYuanLLYuYueStartTime;
    TextView mTVJiuyuanYuYueStartLoc;
    TextView mTVJiuyuanYuYueEndLoc;
    TextView mTVJiuyuanYuyueOneOrder;

    /**
     * Allows times from now up to 30 days ahead; the start-time row click shown below opens
     * PickerTimeUtil rather than this picker.
     */
    CustomDatePicker mCDPYuYue;
    ImageView mIVPosition;
    /**
     * Comma-joined order ids from a successful create-order response, passed on to
     * WaitDaijiaDriverActivity.
     */
    String mCurOrderList;//当前订单list
    /**
     * Created in processLogic and destroyed in onDestroy, so drivingSearch calls are valid only
     * between those two.
     */
    RoutePlanSearch mRoutePlanSearch;
    private MainActivityNew mainActivity;
    private String order_sn, order_id; //订单编号和订单ID
    /**
     * "1" is an immediate order and "2" a scheduled one; makeOrder also accepts "3" with the
     * scheduled-order checks.
     */
    String mOrderType = "1";//1实时

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any getViewById lookup below. initDatePicker can run this
        // early because its callback only touches the start-time view when a time is chosen, after
        // the lookups have finished.
        setContentView(R.layout.view_jiuyuan);
        initDatePicker();
        driving_service_not_open = (RelativeLayout) getViewById(R.id.driving_service_not_open);
        driving_service = (RelativeLayout) getViewById(R.id.driving_service);
        // A substring test: any stored value containing the character 3 (for example "1,3") shows
        // the service panel; anything else shows the not-open panel.
        String state=PreferenceUtil.getOrderInfoPreference(getActivity(), Constant.CONFIG_OPEN_SERVICE);
        LogsUtil.normal("道路救援result"+state);
        if(state.contains("3")){
            driving_service_not_open.setVisibility(View.GONE);
            driving_service.setVisibility(View.VISIBLE);
        }else{
            driving_service_not_open.setVisibility(View.VISIBLE);
            driving_service.setVisibility(View.GONE);
        }
        view_driver_get_voucher_tv = (ImageView) getViewById(R.id.view_driver_get_voucher_tv);
        jiuYuanMagicIndicator = (MagicIndicator) getViewById(R.id.magic_indicator_jiuyuanype);
        initMagicIndicator();

        morecarJiuyuanType = (ImageView) getViewById(R.id.iv_more_jiuyuan_type);
        mLLWay = (LinearLayout) getViewById(R.id.main_ll_way);
        mTVDaily = (TextView) getViewById(R.id.main_tv_jiuyuan_daily);
        mTVYuYue = (TextView) getViewById(R.id.main_tv_jiuyuan_yuyue);
        // Both pages are inflated detached and become pager pages 0 (immediate) and 1 (scheduled);
        // setWayTab relies on this index order.
        mViewDaily = LayoutInflater.from(mApp).inflate(R.layout.view_jiuyuan_daily, null);
        mTVJiuyuanDailyStartLoc = (TextView) mViewDaily.findViewById(R.id.jiuyuan_daily_tv_startLoc);
        mTVJiuyuanDailyEndLoc = (TextView) mViewDaily.findViewById(R.id.jiuyuan_daily_tv_endLoc);
        mTVJiuyuanDailyOneOrder = (TextView) mViewDaily.findViewById(R.id.jiuyuan_daily_tv_oneorder);

        mViewYuyue = LayoutInflater.from(mApp).inflate(R.layout.view_jiuyuan_yuyue, null);
        mJiuYuanLLYuYueStartTime = (LinearLayout) mViewYuyue.findViewById(R.id.jiuyuan_yuyue_ll_startTime);
        mTVJiuYuanYuYueStartTime = (TextView) mViewYuyue.findViewById(R.id.jiuyuan_yuyue_tv_startTime);
        mTVJiuyuanYuYueStartLoc = (TextView) mViewYuyue.findViewById(R.id.jiuyuan_yuyue_tv_startLoc);
        mTVJiuyuanYuYueEndLoc = (TextView) mViewYuyue.findViewById(R.id.jiuyuan_yuyue_tv_endLoc);
        mTVJiuyuanYuyueOneOrder = (TextView) mViewYuyue.findViewById(R.id.jiuyuan_yuyue_tv_oneorder);
        mIVPosition = (ImageView) getViewById(R.id.main_iv_position);

        // The remark field lives on the scheduled page, yet makeOrder reads it for both order
        // types.
        mTVRemark = (TextView) mViewYuyue.findViewById(R.id.main_tv_remark);
        mVPMain = (AutoHeightViewPager) getViewById(R.id.main_vp_drive);
        List<View> pages = new ArrayList<>();
        pages.add(mViewDaily);
        pages.add(mViewYuyue);
        mainViewPagerAdapter = new MainViewPagerAdapter(mApp, pages);
        mVPMain.setAdapter(mainViewPagerAdapter);
        // Swiping is disabled, so the page changes only through setWayTab from the two tab clicks.
        mVPMain.setNoScroll(true);
        // A sticky registration delivers the last posted EventBean at once, so a start address
        // posted before this fragment existed still fills the start fields.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * 时间控件设置
     */
    private void initDatePicker() {
        // 获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA);
        // Both bounds use the same "yyyy-MM-dd HH:mm" pattern that makeOrder later uses to parse
        // the chosen start time.
        String now = sdf.format(new Date());
        // 设置30天后的时间
        String endDate = sdf.format(new Date().getTime() + 30L * 24 * 60 * 60 * 1000);
        mCDPYuYue = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mTVJiuYuanYuYueStartTime.setText(time);
            }
        }, now, endDate);
        // 是否显示时间
        mCDPYuYue.showSpecificTime(true);
        // 允许循环滚动
        mCDPYuYue.setIsLoop(true);

    }

    @Override
    protected void setListener() {
        morecarJiuyuanType.setOnClickListener(this);
        view_driver_get_voucher_tv.setOnClickListener(this);
        mTVDaily.setOnClickListener(this);
        mTVYuYue.setOnClickListener(this);
        mTVJiuyuanDailyStartLoc.setOnClickListener(this);
        mTVJiuyuanDailyEndLoc.setOnClickListener(this);
        mTVJiuyuanDailyOneOrder.setOnClickListener(this);

        mJiuYuanLLYuYueStartTime.setOnClickListener(this);
        mTVJiuyuanYuYueStartLoc.setOnClickListener(this);
        mTVJiuyuanYuYueEndLoc.setOnClickListener(this);
        mTVJiuyuanYuyueOneOrder.setOnClickListener(this);
        mIVPosition.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The listener is attached before any search can be issued from onActivityResult. The cast
        // requires the host activity to be MainActivityNew, otherwise it throws
        // ClassCastException.
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
        mainActivity = (MainActivityNew) getActivity();
    }

    /**
     * Only onGetDrivingRouteResult has a body, because this fragment issues only drivingSearch
     * requests.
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

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Uses only the first route line. A null or empty route list ends the callback with no
            // fee request and no message.
            if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
                DrivingRouteLine line = drivingRouteResult.getRouteLines().get(0);
                int distance = line.getDistance();
                //查询计价规则
                mEngine.getCharge(userModel.getUser_id()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            // Reading the body can throw IOException and parsing can throw
                            // JSONException; both are only printed, with no message to the user.
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("msg");
                            // Status 200 carries sprice, uprice and kilometres inside the "result"
                            // object; any other status only shows a toast.
                            if (status == 200) {
                                double sprice = jsonObject.getJSONObject("result").getDouble("sprice");
                                double uprice = jsonObject.getJSONObject("result").getDouble("uprice");
                                double kilometres = jsonObject.getJSONObject("result").getDouble("kilometres");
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
     * EventBus delivers onEventMainThread on the UI thread, so setting text here is allowed. The
     * same start name goes to both pages, so switching tabs keeps one origin for both order types.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getAction().equals("EVENT_ADDRESS_REFRESH")) {
            AddressDetailModel model = eventBean.getAddressDetailModel();
            LogsUtil.normal("ad" + model.getLocName());
            mTVJiuyuanDailyStartLoc.setText(model.getLocName());
            mTVJiuyuanYuYueStartLoc.setText(model.getLocName());
            mStartLon = model.getmStartLon();
            mStartLat = model.getmStartLat();
            LogsUtil.normal("经度mStartLon" + mStartLon + "mStartLat" + mStartLat);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    PoiInfo info = data.getParcelableExtra("PoiInfo");
                    mTVJiuyuanDailyEndLoc.setText(info.name);
                    mEndLat = info.location.latitude;
                    mEndLon = info.location.longitude;
                    mOrderType = "1";
                    LogsUtil.normal("mEndLat" + mEndLat + "mEndLon" + mEndLon + "mStartLat" + mStartLat + "mStartLon" + mStartLon);
                    PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                    PlanNode enNode = PlanNode.withLocation(info.location);
                    mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    PoiInfo info = data.getParcelableExtra("PoiInfo");
                    mTVJiuyuanYuYueEndLoc.setText(info.name);
                    mEndLat = info.location.latitude;
                    mEndLon = info.location.longitude;
                    mOrderType = "2";
                    PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                    PlanNode enNode = PlanNode.withLocation(info.location);
                    mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_driver_get_voucher_tv://点击了优惠券
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    // Opens the voucher screen with voucher type "4".
                    Intent intent = new Intent(mApp, GetVoucherActivity.class).putExtra(Constants.CONFIG_INTENT_VOUCHER_TYPE, "4").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                break;
            case R.id.iv_more_jiuyuan_type:
                showMoreCarPopWin(morecarJiuyuanType, "道路救援服务");
                break;
            case R.id.main_tv_jiuyuan_daily:
                setWayTab(0);
                break;
            case R.id.main_tv_jiuyuan_yuyue:
                setWayTab(1);
                break;
            // Start-location taps only redirect to login; the start location itself arrives
            // through the address event.
            case R.id.jiuyuan_daily_tv_startLoc:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.jiuyuan_daily_tv_endLoc:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    startActivityForResult(new Intent(mApp, SearchLocActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 1000);
                }
                break;
            case R.id.jiuyuan_daily_tv_oneorder:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    // The order type is set again here, since a destination picked on the other
                    // page may have changed mOrderType.
                    mOrderType = "1";
                    makeOrder();
                }
                break;
            case R.id.jiuyuan_yuyue_ll_startTime:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    PickerTimeUtil.showPickerTime(getActivity(), v, mTVJiuYuanYuYueStartTime);
                }
                break;
            case R.id.jiuyuan_yuyue_tv_startLoc:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.jiuyuan_yuyue_tv_endLoc:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    startActivityForResult(new Intent(mApp, SearchLocActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 1001);
                }
                break;
            case R.id.jiuyuan_yuyue_tv_oneorder:
                if (userModel == null) {
                    startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    mOrderType = "2";
                    makeOrder();
                }
                break;
            case R.id.main_iv_position:
                // Uses the activity captured in processLogic, so this click needs processLogic to
                // have run first.
                mainActivity.localReStart();
                break;
            default:
                break;
        }
    }

    /**
     * 设置订单类型tab
     */
    private void setWayTab(int position) {
        //设置背景颜色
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
        mVPMain.setCurrentItem(position);
    }

    /**
     * 弹窗展示司机数量PopWin
     *
     * @param view
     */
    private void showDriverCountPopWin(View view) {
        // Passes this fragment to the popup as its second argument and dims the window through
        // Util.backgroundAlpha before showing it at the bottom centre.
        mDriverCountPopWin = new DriverCountPopWin(getActivity(), this);
        Util.backgroundAlpha(getActivity(), 0.5f);
        mDriverCountPopWin.showAtLocation(view,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 此方法用于初始化magicIndicator相关
     */
    private void initMagicIndicator() {
        // No ViewPager is bound to this indicator, so selection is pushed by hand. A title click
        // at index i sets currentCarType to i + 1 (tapping "加油" at index 4 gives type 5) and calls
        // onPageSelected and onPageScrolled to move the highlight.
        CommonNavigator commonNavigator = new CommonNavigator(mApp);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return indicatorTitle == null ? 0 : indicatorTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Grey for unselected titles and orange for the selected one.
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#999999"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#E99727"));
                colorTransitionPagerTitleView.setText(indicatorTitle[index]);
                colorTransitionPagerTitleView.setTextSize(12);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentCarType = index + 1;
                        commonNavigator.onPageSelected(index);
                        commonNavigator.onPageScrolled(index, 0, 0);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return null;
            }
        });
        jiuYuanMagicIndicator.setNavigator(commonNavigator);
    }

    /**
     * 弹出更多车型的菜单
     *
     * @param parent
     */
    private void showMoreCarPopWin(View parent, String title) {
        // Builds a new popup on every call and dims the screen first; both dismiss paths restore
        // full alpha, and calling backgroundAlpha(1f) twice only re-applies the same value.
        backgroundAlpha(0.5f);
        popupViewMoreCar = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_allcartype, null); // 引用弹出菜单布局视图
        popWinMoreCar = new MyPopupwindow(popupViewMoreCar,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) popupViewMoreCar.findViewById(R.id.select_type_name)).setText(title);
        // A fully transparent background is set so the popup has a background drawable when
        // outside taps dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popWinMoreCar.setBackgroundDrawable(dw);
        popupViewMoreCar.measure(0, 0); // 设置弹出框参数
        popWinMoreCar.update(); // 刷新状态
        popWinMoreCar.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWinMoreCar.setTouchable(true);
        popWinMoreCar.setOutsideTouchable(true);
        popWinMoreCar.setFocusable(true);
        popWinMoreCar.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popWinMoreCar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 点击弹窗背景区域时关闭弹窗
        popupViewMoreCar.findViewById(R.id.popup_all_jiuyuan_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinMoreCar.dismiss();
                backgroundAlpha(1f);
            }
        });
        RecyclerView carList = (RecyclerView) popupViewMoreCar.findViewById(R.id.carlist);
        // Three columns, so the eight rescue types form rows of 3, 3 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        JiuyuanTypeAdapter jiuyuanTypeAdapter = new JiuyuanTypeAdapter(getAllCarType());
        carList.setLayoutManager(layoutManager);
        carList.setAdapter(jiuyuanTypeAdapter);
        carList.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        jiuyuanTypeAdapter.setItemClickListener(new ItemMultClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter position p maps to type p + 1 and moves the indicator strip to p,
                // keeping the grid and the tab strip in step; this depends on getAllCarType
                // matching indicatorTitle index by index.
                currentCarType = position + 1;
                jiuYuanMagicIndicator.onPageSelected(position);
                jiuYuanMagicIndicator.onPageScrolled(position, 0, 0);
                popWinMoreCar.dismiss();
                backgroundAlpha(1f);
            }

            @Override
            public void onItemSubViewClick(int position, int id) {

            }
        });
    }

    /**
     * 获取所有救援服务类型
     *
     * @return
     */
    private List<TruckModel> getAllCarType() {
        // The order must match indicatorTitle, because list position i is used as rescue type i +
        // 1 by both selection paths.
        List<TruckModel> list = new ArrayList<TruckModel>();
        TruckModel truckModel0 = new TruckModel("拖车", R.mipmap.jiuyuan_service_type_0);
        TruckModel truckModel1 = new TruckModel("换胎", R.mipmap.jiuyuan_service_type_1);
        TruckModel truckModel2 = new TruckModel("补胎", R.mipmap.jiuyuan_service_type_2);
        TruckModel truckModel3 = new TruckModel("搭电", R.mipmap.jiuyuan_service_type_3);
        TruckModel truckModel4 = new TruckModel("加油", R.mipmap.jiuyuan_service_type_4);
        TruckModel truckModel5 = new TruckModel("快修", R.mipmap.jiuyuan_service_type_5);
        TruckModel truckModel6 = new TruckModel("开锁", R.mipmap.jiuyuan_service_type_6);
        TruckModel truckModel7 = new TruckModel("困境救援", R.mipmap.jiuyuan_service_type_7);

        list.add(truckModel0);
        list.add(truckModel1);
        list.add(truckModel2);
        list.add(truckModel3);
        list.add(truckModel4);
        list.add(truckModel5);
        list.add(truckModel6);
        list.add(truckModel7);
        return list;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Sets the window alpha; a value of exactly 1 clears FLAG_DIM_BEHIND and any other value
        // adds it. The exact float comparison works because callers pass the literals 0.5f and 1f.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);
    }

    // 乘客下单 1-实时 2-预约
    private void makeOrder() {
        String order_type = mOrderType;
        // The start name is read from the immediate page only; the address event writes the same
        // text to both pages.
        String start_location = mTVJiuyuanDailyStartLoc.getText().toString().trim();
        String start_longitude = String.valueOf(mStartLon);
        String start_latitude = String.valueOf(mStartLat);
        // The destination name comes from the page that matches the order type: "2" reads the
        // scheduled page, anything else the immediate page.
        String end_location = (order_type.equals("2") ? mTVJiuyuanYuYueEndLoc : mTVJiuyuanDailyEndLoc).getText().toString().trim();
        String end_longitude = String.valueOf(mEndLon);
        String end_latitude = String.valueOf(mEndLat);
        String user_id = userModel.getUser_id();
        String remarks = mTVRemark.getText().toString().trim();
        //预约时间
        String time = DateUtils.getTimestamp(mTVJiuYuanYuYueStartTime.getText().toString(), "yyyy-MM-dd HH:mm");
        // 签名：固定盐值与user_id拼接后进行md5加密
        String secret = MD5.getMessageDigest(("SIGN_SALT_PLACEHOLDER" + user_id).getBytes());
        // A missing start blocks every order type. Only types "2" and "3" also need a start time
        // and a destination; an immediate order can go out with end coordinates of 0.
        if (mStartLat == 0) {
            showToast("请设置出发地");
            return;
        }
        if (order_type.equals("2") || order_type.equals("3")) {
            if (time == null) {
                showToast("请选择出发时间");
                return;
            }
            if (mEndLat == 0) {
                showToast("请设置目的地");
                return;
            }
        }
        // The rescue type is sent as a decimal string, for example "5" for the fifth title.
        mEngine.makeRoadOrder(order_type, start_location, start_longitude, start_latitude ,
                end_location ,end_longitude ,end_latitude ,user_id ,remarks ,secret ,time ,currentCarType + "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("msg");
                    LogsUtil.normal("创建订单成功makeRoadOrder-》" + result);
                    if (status == 200) {
                        showToast("创建订单成功");
                        mCurOrderList = "";
                        // Joins the result array with commas, for example [12, 15] becomes
                        // "12,15"; an empty array leaves an empty string.
                        for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                            if (i == 0) {
                                mCurOrderList += jsonObject.getJSONArray("result").get(i);
                            } else {
                                mCurOrderList += "," + jsonObject.getJSONArray("result").get(i);
                            }
                        }
                        Intent intent = new Intent(getActivity(), WaitDaijiaDriverActivity.class);
                        intent.putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, mCurOrderList);
                        startActivity(intent);
                        // The waiting screen is started before resetOrder, which clears only the
                        // destination fields; start, type, time and remark stay set for the next
                        // order.
                        resetOrder();
                    } else if (status == 106) {
                        showToast("加盟商不存在");
                    } else if (status == 201) {
                        showToast("用户不存在");
                    } else if (status == 301) {
                        showToast("有订单未完成");
                    } else if (status == 302) {
                        showToast("有未支付的订单，无法下单");
                        // Status 302 opens the first id in the result array as the unpaid order's
                        // detail.
                        startActivity(new Intent(mApp, OrderDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("orderid", jsonObject.getJSONArray("result").get(0).toString()));
                    } else if (status == 401) {
                        showToast("预约时间不正确");
                    } else if (status == 100) {
                        showToast("下单失败");
                    } else {
                        showToast("下单异常");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("请求失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showToast("请求失败");
            }
        });
    }

    /**
     * 下单之后重置下单信息
     */
    private void resetOrder() {
        // Zeroing the coordinates makes makeOrder demand a new destination for the next scheduled
        // order.
        mEndLon = 0;
        mEndLat = 0;
        mTVJiuyuanDailyEndLoc.setText("");
        mTVJiuyuanYuYueEndLoc.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSticky in initView and with the RoutePlanSearch created in
        // processLogic; onDestroy must run after processLogic, or mRoutePlanSearch is null here.
        EventBus.getDefault().unregister(this);
        mRoutePlanSearch.destroy();
    }

}
