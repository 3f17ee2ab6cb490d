/*
 * Shows the customer's order screen while it waits for a driver, and keeps it in step with the
 * server. A Timer started in initView calls getOrder on the main thread every 3 seconds. Each
 * reply's order_status picks the view: the ripple waiting animation, driver details with a marker
 * and a biking route to the user, a check-car prompt, or a comment, detail or cancel page that
 * ends the screen. The Baidu location client updates loc_latitude/loc_longitude every 3 seconds,
 * and the route search uses them as its end point. Cancel and check-car confirmations come back as
 * EventBus EventBean actions, and onDestroy releases the timer, location client, map, route
 * search, EventBus and speech engine.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.overlayutil.BikingRouteOverlay;
import com.ralrito.longjiu_kehu.utils.DialogUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.TextSpeaker;
import com.ralrito.longjiu_kehu.view.WhewView;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaitDaijiaDriverActivity extends BaseActivity {
    /**
     * Holds the activity itself; the location client and the dialogs use it as their Context.
     */
    private Context context = WaitDaijiaDriverActivity.this;
    private ImageView backImg;
    private TextView headCancelBtn;
    private WhewView whewView;
    private ImageView locBtn;
    private LinearLayout driverLayout;
    private LinearLayout call110Btn;
    private LinearLayout cancelBtn;
    private LinearLayout callBtn;
    private TextView distanceTx;//距离
    private TextView driverNameTx;//司机名字
    private TextView driverStarTx;//司机星级
    private TextView driverCountTx;//司机接单数
    private ImageView driverImg;//司机头像
    private LinearLayout msgBtn;//短信
    private TextView assessBtn;//评价

    /**
     * Comma-separated order ids from the launching intent. The whole string goes to push, cancel
     * and check-car calls; only the first id is polled and sent to the comment page. For example
     * "12,13" gives oneOrderID "12".
     */
    private String orderIDs;
    private String oneOrderID;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient locationClient;
    /**
     * Only one driver marker is kept, so each poll removes the previous one before adding the new
     * position.
     */
    private Marker driverMarker;

    /**
     * Stays false until the first usable fix centres the map; later fixes only move the location
     * dot, so the user's own panning is not overridden.
     */
    private boolean isFirstLoc = false;
    /**
     * A value of zero in either coordinate is treated as "no fix yet" by showWhewView and the
     * locate button before they recentre the map.
     */
    private double loc_latitude;
    private double loc_longitude;
    /**
     * Route distance in metres from the driver to the user, set asynchronously by
     * onGetBikingRouteResult. queryDistanceAndTime reads it on the next poll, so the shown
     * distance trails the latest route by one request.
     */
    private int sj_ditance;

    /**
     * Order serial number from the intent, used only by cancelHYBJOrder.
     */
    private String mCurOrderSN;
    /**
     * Chooses the cancel path: true shows the refund notice and calls cancelHYBJOrder, false calls
     * cancelOrder directly.
     */
    private boolean is_bjhy;
    private TextView titleTx;

    private Timer queryOrderTimer;
    /**
     * Kept so that repeated polls that report status 6 do not stack another confirmation dialog
     * while one is still showing.
     */
    private AlertDialog checkCarDialog;//检车完成确认框

    /**
     * Set only when a poll reports status 1, 7 or 3; the call and SMS buttons do nothing while it
     * is empty.
     */
    private String sj_phone;//司机电话
    private String sj_id;

    private BDAbstractLocationListener mBDLocListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // GPS, network and offline fixes count as usable. Three known error types show a toast
            // and return without touching the stored coordinates. Any other type falls through,
            // and its coordinates are stored.
            if (bdLocation.getLocType() != BDLocation.TypeGpsLocation && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation && bdLocation.getLocType() != BDLocation.TypeOffLineLocation) {
                if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                    showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    return;
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    showToast("网络不通导致定位失败，请检查网络是否通畅");
                    return;
                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    return;
                }
            }
            loc_latitude = bdLocation.getLatitude();
            loc_longitude = bdLocation.getLongitude();

            // Centres the map on the first usable fix only.
            if (!isFirstLoc) {
                isFirstLoc = true;
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(loc_latitude, loc_longitude));
                mBaiduMap.setMapStatus(mapStatusUpdate);
            }
            // 设置定位数据
            MyLocationData myLocationData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            // Moves the blue location dot configured in initMap; this needs mBaiduMap, which
            // initMap creates before the client starts.
            mBaiduMap.setMyLocationData(myLocationData);
        }
    };

    /**
     * Set before pushOrder runs so that later polls still reporting status 9 do not send again. It
     * is cleared only when the server answers 200, so a later status 9 pushes once more. A non-200
     * answer leaves it set and stops further pushes.
     */
    private boolean isFirstPush;
    /**
     * Together with isFirstArrive and isFirstRoad, reset by showWhewView so that a new waiting
     * cycle speaks again and draws the route again.
     */
    private boolean isFirstAccept;//是否是第一次发送司机语音
    private boolean isFirstArrive;
    private boolean isFirstRoad;//是否是第一次进入轨迹

    private RoutePlanSearch mRoutePlanSearch;
    private TextSpeaker mTextSpeaker;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wait_daijia_driver);
        EventBus.getDefault().register(this);
        mTextSpeaker = new TextSpeaker(this);
        Intent extras = getIntent();
        orderIDs = extras.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO);
        if (!TextUtils.isEmpty(orderIDs)) {
            // Only the first id is polled; if the extra is empty, oneOrderID stays null.
            oneOrderID = orderIDs.split(",")[0];
        }

        backImg = getViewById(R.id.waitDriverUI_backImg);
        titleTx = getViewById(R.id.waitDriverUI_titleTx);
        headCancelBtn = getViewById(R.id.waitDriverUI_headCancelBtn);

        whewView = getViewById(R.id.waitDriverUI_whewView);
        locBtn = getViewById(R.id.waitDriverUI_locBtn);

        driverLayout = (LinearLayout) findViewById(R.id.waitDriverUI_driverLayout);
        call110Btn = (LinearLayout) findViewById(R.id.waitDriverUI_call110Btn);
        cancelBtn = (LinearLayout) findViewById(R.id.waitDriverUI_cancelBtn);
        callBtn = (LinearLayout) findViewById(R.id.waitDriverUI_callBtn);

        msgBtn = (LinearLayout) findViewById(R.id.waitDriverUI_msgBtn);
        assessBtn = (TextView) findViewById(R.id.waitDriverUI_assessBtn);

        distanceTx = (TextView) findViewById(R.id.waitDriverUI_distanceTx);
        driverNameTx = (TextView) findViewById(R.id.waitDriverUI_driverNameTx);
        driverStarTx = (TextView) findViewById(R.id.waitDriverUI_starTx);
        driverCountTx = (TextView) findViewById(R.id.waitDriverUI_countTx);
        driverImg = (ImageView) findViewById(R.id.waitDriverUI_driverImg);

        mMapView = getViewById(R.id.waitDriverUI_mapView);
        initMap();
        initLocationOption();
        // The map starts locked while the waiting animation covers it; hideWhewView unlocks it.
        setMapEnable(false);
        //实例化路线规划
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
        startQueryOrder();
    }

    @Override
    protected void setListener() {
        backImg.setOnClickListener(this);
        headCancelBtn.setOnClickListener(this);
        call110Btn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        callBtn.setOnClickListener(this);
        msgBtn.setOnClickListener(this);
        assessBtn.setOnClickListener(this);
        locBtn.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mCurOrderSN = getIntent().getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN);
        is_bjhy = getIntent().getBooleanExtra("is_bjhy", false);
    }

    //初始化地图
    private void initMap() {
        // Hides the zoom and scale controls and moves the logo to the top right, so the map area
        // stays clear of overlaid widgets.
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mMapView.setLogoPosition(LogoPosition.logoPostionRightTop);

        mBaiduMap = mMapView.getMap();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo);
        // NORMAL mode keeps the camera still when the location dot moves; the true flag lets the
        // dot show direction, drawn with the custom geo icon.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);
        mBaiduMap.setMyLocationEnabled(true);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Starts at zoom 21, which is close street level.
        builder.zoom(21.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Polls location every 3000 ms in bd09ll coordinates, the coordinate type the map and route
     * search use, so the fixes can be passed to them without conversion.
     */
    private void initLocationOption() {
        //定义Client
        locationClient = new LocationClient(context);
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        //注册监听函数
        locationClient.registerLocationListener(mBDLocListener);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(3000);//单位：ms
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setIsNeedLocationDescribe(true);//设置是否需要地址描述
        option.setNeedDeviceDirect(false);//设置是否需要设备方向结果
        option.setLocationNotify(true);//设置是否当GPS有效时输出GPS结果
        option.setIgnoreKillProcess(true);//设置是否在stop的时候不杀死定位进程
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);//设置是否开启Gps定位
        option.setIsNeedAltitude(false);//设置定位时是否需要海拔信息
        locationClient.setLocOption(option);

        //开始定位
        locationClient.start();
    }

    /**
     * Plans a biking route from the driver's position to the user's last fix. The result arrives
     * in onGetBikingRouteResult, not here. If no fix has arrived yet, the end node is (0, 0).
     */
    private void initBikingRoad(double sj_lat, double sj_long) {
        PlanNode stNode = PlanNode.withLocation(new LatLng(sj_lat, sj_long));
        PlanNode enNode = PlanNode.withLocation(new LatLng(loc_latitude, loc_longitude));
        mRoutePlanSearch.bikingSearch((new BikingRoutePlanOption()).from(stNode).to(enNode));
    }

    /**
     * Biking route overlay that replaces the start and end icons with the app's own drawables.
     */
    private class MyDrivingRouteOverlay extends BikingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }

    //实例化规划路线，监听器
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

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            // Null or empty results are ignored, so the previous distance stays in place.
            if (bikingRouteResult != null) {
                if (bikingRouteResult.getRouteLines() != null) {
                    if (bikingRouteResult.getRouteLines().size() > 0) {
                        BikingRouteLine bikingRouteLine = bikingRouteResult.getRouteLines().get(0);

                        // The distance is updated on every result, even when the overlay is not
                        // redrawn.
                        sj_ditance = bikingRouteLine.getDistance();
                        Log.e("RoutePlanResult", "sj_ditance:" + sj_ditance);
                        //创建Overlay
                        if (!isFirstRoad) {
                            isFirstRoad = true;

                            MyDrivingRouteOverlay routeOverlay = new MyDrivingRouteOverlay(mBaiduMap);
                            //设置Overlay数据
                            routeOverlay.setData(bikingRouteLine);
                            //添加到地图中
                            routeOverlay.addToMap();
                        }
                    }
                }
            }


        }
    };

    /**
     * Turns every map gesture on or off at once.
     */
    private void setMapEnable(boolean isEnabled) {
        //设置手势
        mBaiduMap.getUiSettings().setAllGesturesEnabled(isEnabled);
    }

    /**
     * Returns to the waiting state and clears all overlays, including the route and the driver
     * marker. It resets the one-time flags, so a later acceptance announces and draws again.
     */
    private void showWhewView() {
        isFirstAccept = false;
        isFirstArrive = false;
        isFirstRoad = false;

        mBaiduMap.clear();
        setMapEnable(false);

        // Recentres only once a real fix exists; see loc_latitude.
        if (loc_latitude != 0 && loc_longitude != 0) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(loc_latitude, loc_longitude));
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }

        locBtn.setVisibility(View.GONE);
        driverLayout.setVisibility(View.GONE);
        whewView.setVisibility(View.VISIBLE);
        whewView.start();
    }

    /**
     * Reveals the map controls and driver panel. It runs on every in-progress poll and in
     * onDestroy.
     */
    private void hideWhewView() {
        setMapEnable(true);
        locBtn.setVisibility(View.VISIBLE);
        driverLayout.setVisibility(View.VISIBLE);
        whewView.setVisibility(View.GONE);
        whewView.stop();
    }

    /**
     * Reuses the existing timer if there is one. Each tick posts getOrder to the UI thread,
     * because the Retrofit callbacks it sets up change views and map overlays. The first query
     * runs after 1000 ms, then one every 3000 ms.
     */
    private void startQueryOrder() {
        if (queryOrderTimer == null) {
            queryOrderTimer = new Timer();
        }
        TimerTask queryTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getOrder();
                    }
                });
            }
        };
        queryOrderTimer.schedule(queryTask, 1000, 3000);
    }

    /**
     * A cancelled Timer cannot schedule new tasks, so the field is nulled and startQueryOrder
     * builds a fresh one.
     */
    private void stopQueryOrder() {
        if (queryOrderTimer != null) {
            queryOrderTimer.cancel();
            queryOrderTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both cancel buttons open the same confirm dialog. On confirmation it posts the EventBean
        // action handled in onEventMainThread.
        switch (v.getId()) {
            case R.id.waitDriverUI_backImg:
                finish();
                break;
            case R.id.waitDriverUI_headCancelBtn:
            case R.id.waitDriverUI_cancelBtn:
                final String msg = "您确定要取消订单吗？";
                DialogUtil.showCancleOrderDialog(context, msg, "EVENT_UNACCEPT_ORDER_CANCLE");
                break;
            case R.id.waitDriverUI_call110Btn:
                callTel("110");
                break;
            case R.id.waitDriverUI_callBtn:
                if (!TextUtils.isEmpty(sj_phone)) {
                    callTel(sj_phone);
                }
                break;
            case R.id.waitDriverUI_locBtn:
                // Does nothing until the first fix; see loc_latitude.
                if (loc_latitude != 0 && loc_longitude != 0) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(loc_latitude, loc_longitude));
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                }
                break;
            case R.id.waitDriverUI_msgBtn:
                if (!TextUtils.isEmpty(sj_phone)) {
                    // Opens the SMS app addressed to the driver, with an empty body.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("smsto:" + sj_phone));
                    intent.putExtra("sms_body", "");
                    startActivity(intent);
                }
                break;
            case R.id.waitDriverUI_assessBtn:
                // sj_id is null until an in-progress poll sets it.
                Intent assessIntent = new Intent(WaitDaijiaDriverActivity.this, AssessActivity.class);
                assessIntent.putExtra(Constants.CONFIG_INTENT_ORDER_SJ_ID, sj_id);
                startActivity(assessIntent);
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each EventBean posted by the dialogs this
     * activity opens.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getAction().equals("EVENT_UNACCEPT_ORDER_CANCLE")) {
            // This path does not cancel directly. It shows the refund notice first, and only its
            // OK button calls cancelHYBJOrder.
            if (is_bjhy) {
                showWaitDialog(this,"订单取消后，金额全额退回余额");
            } else {
                cancelOrder();//取消订单
            }
        } else if (eventBean.getAction().equals("EVENT_CONFIRM_END_CHECK_CAR")) {
            // Confirms check-car completion for all orders in orderIDs. A failed request is
            // ignored: polling continues, and the next status 6 opens the prompt again.
            mEngine.getConfirmCheckCar(userModel.getUser_id() + "", orderIDs).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String Result = response.body().string();
                        JSONObject json = new JSONObject(Result);
                        int status = json.getInt("status");
                        if (status == 200) {
                            String param = "";
                            if (userModel != null) {
                                // The comment page gets its parameters as one &-joined string,
                                // built from the first order id only.
                                param = "user_id=" + userModel.getUser_id() + "&" + "order_id=" + oneOrderID;

                            }
                            // Opens the comment page and closes this screen, so polling stops in
                            // onDestroy.
                            startActivity(new Intent(mApp, WebViewActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                    .putExtra("title", "评价")
                                    .putExtra("url", "http://server.example/index.php/Api/Static/comment")
                                    .putExtra("param", param) //用&连接
                                    .putExtra("backToMain", "1")
                            );
                            finish();
                        }
                    } catch (Exception e) {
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
     * The dialog is shown before its window content is replaced, because AlertDialog installs its
     * own layout when first shown and would overwrite a view set earlier.
     */
    public void showWaitDialog(Context context, String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(context, R.layout.dialog_middle_wait, null);
        window.setContentView(inflate);
        //初始化控件
        TextView middle_tv = (TextView) inflate.findViewById(R.id.middle_tv);
        middle_tv.setText(msg + "");
        TextView ok = (TextView) inflate.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts and the dialog closes at once; the request's result is
                // reported by toast or navigation.
                cancelHYBJOrder();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView must receive the activity lifecycle calls to pause and resume its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cleanup order: the animation stops, then the timer is cancelled so no new getOrder runs.
        // The location listener is removed before the client stops, then the map and route search
        // are released. Requests already in flight may still call back afterwards.
        super.onDestroy();
        hideWhewView();
        stopQueryOrder();
        //销毁定位
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(mBDLocListener);
            locationClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mRoutePlanSearch.destroy();
        EventBus.getDefault().unregister(this);

        // The speech engine is stopped and shut down to release its resources.
        TextToSpeech mTts = mTextSpeaker.getTts();

        if(mTts != null){
            mTts.stop();
            mTts.shutdown();
        }
    }

    private void pushOrder() {
        // Nothing is pushed without order ids.
        if (TextUtils.isEmpty(orderIDs)) {
            return;
        }
        // The request signature is the MD5 of the order ids, a fixed string and the user id,
        // concatenated in that order. getOrder, cancelOrder and cancelHYBJOrder build theirs the
        // same way with their own id.
        String tempStr = orderIDs + "YOUR_SIGN_SALT" + userModel.getUser_id();
        String md5value = MD5.getMessageDigest(tempStr.getBytes());

        mEngine.pushOrder(orderIDs, userModel.getUser_id(), md5value).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String Result = response.body().string();
                    JSONObject json = new JSONObject(Result);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");

                    if (status == 200) {
                        // Clearing the flag lets a later poll that still reports status 9 push
                        // again.
                        isFirstPush = false;
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure closes the screen and asks the user to push again from the
                // order list.
                showToast("派单失败，请进入订单列表重新派单");
                finish();
            }
        });
    }

    //查询订单状态
    private void getOrder() {
        String tempStr = oneOrderID + "YOUR_SIGN_SALT" + userModel.getUser_id();
        String md5value = MD5.getMessageDigest(tempStr.getBytes());

        mEngine.getOrderInfo(oneOrderID, userModel.getUser_id(), md5value).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String Result = response.body().string();
                    JSONObject json = new JSONObject(Result);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");
                    Log.e("Driver", "order:" + Result);
                    // A non-200 status is ignored without a toast, so a failed poll makes no
                    // visible change.
                    if (status == 200) {
                        JSONObject resultJson = json.getJSONObject("result");
                        String order_status = resultJson.getString("order_status");
                        if (order_status.equals("2")) {
                            finish();
                        } else {
                            if (order_status.equals("0") || order_status.equals("9")) {
                                // Runs on every waiting poll, so the map is cleared and the flags
                                // reset every 3 seconds while waiting.
                                showWhewView();
                                /**
                                 * 1:代驾单
                                 2:代检车单
                                 3:货运单
                                 4:拖车单
                                 */
                                String o_type = resultJson.getString("o_type");
                                // Sets the title by service type; an unknown o_type keeps the
                                // previous title.
                                if ("1".equals(o_type)) {
                                    titleTx.setText("等待代驾司机");
                                } else if ("2".equals(o_type)) {
                                    titleTx.setText("等待代检车司机");
                                } else if ("3".equals(o_type)) {
                                    titleTx.setText("等待货运搬家司机");
                                } else  if ("4".equals(o_type)) {
                                    titleTx.setText("等待救援司机");
                                }

                                if (order_status.equals("9")) {
                                    if (!isFirstPush) {//判断是否派单，不派单就再派一次
                                        isFirstPush = true;
                                        pushOrder();
                                    }
                                }
                            } else {
                                if (order_status.equals("4")) {//完成订单
                                    // Reads both flags before branching, so a reply missing either
                                    // key throws and is swallowed by the catch below.
                                    String pay_status = resultJson.getString("pay_status");
                                    String is_paypt = resultJson.getString("is_paypt");
                                    // Paid orders go to the comment page. Unpaid orders with
                                    // is_paypt "1" go to the order details. In any other case
                                    // nothing happens, and the next poll checks again.
                                    if ("1".equals(pay_status)) {
                                        String param = "";
                                        if (userModel != null) {
                                            param = "user_id=" + userModel.getUser_id() + "&order_id=" + oneOrderID;
                                        }
                                        startActivity(new Intent(mApp, WebViewActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                                .putExtra("title", "评价")
                                                .putExtra("url", "http://server.example/index.php/Api/Static/comment")
                                                .putExtra("param", param) //用&连接
                                                .putExtra("backToMain", "1")
                                        );
                                        finish();
                                    } else if ("1".equals(is_paypt)) {
                                        startActivity(new Intent(mApp, OrderDetailActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                                .putExtra("orderid", oneOrderID)
                                        );
                                        finish();
                                    }
                                } else {
                                    if (order_status.equals("6")) {
                                        final String msg6 = "确定检车完成并完好归还？";
                                        // Opens a new prompt only when none exists or the previous
                                        // one was dismissed. Confirming it posts
                                        // EVENT_CONFIRM_END_CHECK_CAR.
                                        if (checkCarDialog == null || !checkCarDialog.isShowing()) {
                                            checkCarDialog = DialogUtil.showCancleOrderDialog(context, msg6, "EVENT_CONFIRM_END_CHECK_CAR");
                                        }
                                    } else if (order_status.equals("1") || order_status.equals("7") || order_status.equals("3")) {
                                        // Statuses 1, 7 and 3 all show the driver panel and
                                        // refresh its details on every poll.
                                        hideWhewView();
                                        titleTx.setText("订单进行中");
                                        driverNameTx.setText(resultJson.getString("sj_name"));
                                        sj_id=resultJson.getString("sj_id");
                                        sj_phone = resultJson.getString("sj_mobile");
                                        driverStarTx.setText(resultJson.getString("star"));
                                        driverCountTx.setText(resultJson.getString("order_num") + "单");
                                        String headPic = resultJson.getString("head_pic");
                                        //设置头像
                                        if (!TextUtils.isEmpty(headPic)) {
                                            // head_pic holds a path relative to the server host,
                                            // so the host is prepended before Glide loads it.
                                            Glide.with(mApp).load("http://server.example/" + headPic).into(driverImg);
                                        }

                                        //取司机经纬度
                                        String sb_lat = resultJson.getString("sb_lat");
                                        String sb_long = resultJson.getString("sb_long");

                                        // Empty or unparsable coordinates fall back to 0, and a 0
                                        // in either value skips the marker and route below.
                                        double sj_lat = 0f, sj_long = 0f;
                                        if (!TextUtils.isEmpty(sb_lat) && !TextUtils.isEmpty(sb_long)) {

                                            try {
                                                sj_lat = Double.parseDouble(sb_lat);
                                            } catch (Exception e) {
                                                sj_lat = 0f;
                                            }

                                            try {
                                                sj_long = Double.parseDouble(sb_long);
                                            } catch (Exception e) {
                                                sj_long = 0f;
                                            }
                                        }

                                        // Status 3 hides the distance and clears the map overlays,
                                        // including the route and marker.
                                        if (order_status.equals("3")) {
                                            //清除地图
                                            distanceTx.setVisibility(View.GONE);
                                            mBaiduMap.clear();
                                        } else {
                                            distanceTx.setVisibility(View.VISIBLE);
                                            // Uses the distance from the previous route response,
                                            // since the request below has not been answered yet.
                                            distanceTx.setText(queryDistanceAndTime());
                                            if (sj_lat != 0 && sj_long != 0) {

                                                // Replaces the old marker, so only one driver marker
                                                // is ever on the map.
                                                if (driverMarker != null) {
                                                    driverMarker.remove();
                                                }

                                                //设置图标
                                                LatLng latLng = new LatLng(sj_lat, sj_long);
                                                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_ride_marker);
                                                MarkerOptions mOption = new MarkerOptions().position(latLng).icon(mCurrentMarker);
                                                driverMarker = (Marker) mBaiduMap.addOverlay(mOption);

                                                //画路径
                                                initBikingRoad(sj_lat, sj_long);
                                            }
                                            if (order_status.equals("1")) {//司机接单
                                                // Each announcement is spoken once per waiting
                                                // cycle, even though these statuses repeat on every
                                                // poll.
                                                if (!isFirstAccept) {
                                                    isFirstAccept = true;
                                                    mTextSpeaker.speak("司机已接单请您耐心等待");
                                                }
                                            } else if (order_status.equals("7")) {//司机到达
                                                if (!isFirstArrive) {
                                                    isFirstArrive = true;
                                                    mTextSpeaker.speak("司机已到达，请问可以出发吗？");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    //结果是不是json
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //查询距离时间
    private String queryDistanceAndTime() {
        // Returns an empty string until a route distance is known, which leaves the distance line
        // blank.
        if (sj_ditance == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("司机当前距离 ");
        // Distances of 1000 m or more are shown in kilometres with one decimal, for example 2300 m
        // gives "2.3 公里"; shorter ones stay in whole metres.
        if (sj_ditance >= 1000) {
            sb.append(String.format("%.1f", sj_ditance / 1000f) + " 公里，预计 ");
        } else {
            sb.append("" + sj_ditance + " 米，预计 ");
        }

        //计算时间，按约7米/秒估算
        int i = sj_ditance / 7;

        if (i >= 3600) {//1小时
            sb.append(">1小时 到达");
        } else if (i <= 60) {
            sb.append("<1分钟 到达");
        } else {
            sb.append((i / 60) + "分钟 到达");
        }

        return sb.toString();
    }

    /**
     * Cancels every order in orderIDs. On status 200 it opens the cancel-reason page with the user
     * id, order list and stored fid ("-1" if unset), then closes the screen. Other statuses show
     * the server message; parse and transport errors show a generic toast.
     */
    private void cancelOrder() {
        String tempStr = orderIDs + "YOUR_SIGN_SALT" + userModel.getUser_id();
        String md5value = MD5.getMessageDigest(tempStr.getBytes());

        mEngine.cancelOrder(orderIDs, userModel.getUser_id(), md5value).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String Result = response.body().string();
                    JSONObject json = new JSONObject(Result);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");

                    if (status == 200) {

                        String param = "";
                        if (userModel != null) {
                            param = "user_id=" + userModel.getUser_id() + "&" +
                                    "order_list=" + orderIDs + "&" +
                                    "fid=" + SPUtils.get(mApp, "fid", "-1");
                        }
                        //取消原因网页
                        startActivity(new Intent(mApp, WebViewActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .putExtra("title", "取消原因")
                                .putExtra("url", "http://server.example/index.php/Api/Static/cancel")
                                .putExtra("param", param)//用&连接
                        );
                        finish();

                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    //结果是不是json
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
     * Cancels by the order serial number rather than by order ids. On success it opens the same
     * cancel-reason page, still passing orderIDs as order_list.
     */
    public void cancelHYBJOrder() {
        String tempStr = mCurOrderSN + "YOUR_SIGN_SALT" + userModel.getUser_id();
        String md5value = MD5.getMessageDigest(tempStr.getBytes());

        mEngine.cancelHYBJOrder(mCurOrderSN,userModel.getUser_id(),md5value).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String Result = response.body().string();
                    JSONObject json = new JSONObject(Result);
                    int status = json.getInt("status");
                    String msg = json.getString("msg");

                    if (status == 200) {

                        String param = "";
                        if (userModel != null) {
                            param = "user_id=" + userModel.getUser_id() + "&" +
                                    "order_list=" + orderIDs + "&" +
                                    "fid=" + SPUtils.get(mApp, "fid", "-1");
                        }
                        //取消原因网页
                        startActivity(new Intent(mApp, WebViewActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .putExtra("title", "取消原因")
                                .putExtra("url", "http://server.example/index.php/Api/Static/cancel")
                                .putExtra("param", param)//用&连接
                        );
                        finish();
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    //结果是不是json
                    showToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showToast("请求失败");
            }
        });
    }

}
