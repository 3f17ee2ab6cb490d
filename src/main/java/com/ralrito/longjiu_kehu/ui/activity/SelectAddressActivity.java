/*
 * Lets the user pick an address on a Baidu map and returns it with contact details. A single
 * location fix from the shared LocationService centres the map and caches the city for
 * SearchLocActivity. Each time a pan or zoom finishes, the map centre is reverse-geocoded. The
 * first nearby POI, or else the formatted address, then becomes the selection in mSelectLat,
 * mSelectLon and mSelectAddr. Opening SearchLocActivity is a second path that overwrites the same
 * fields from the chosen PoiInfo, so whichever path writes last wins. Submit packs the selection
 * and three text fields into a map returned with result code 200.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.model.AddressDetailModel;
import com.ralrito.longjiu_kehu.service.LocationService;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressActivity extends BaseActivity {

    Button submit;  //确定按钮
    TextView destination, detailDestination, detailAddress;//地址
    ImageView goBack;
    TextureMapView mMapView;// 地图视图
    BaiduMap mBaiduMap;// 地图实体
    /**
     * Cleared by the first accepted fix, so only that fix sets zoom 12.8; a later fix would move
     * the map but keep the user's zoom.
     */
    boolean isFirstLoc = true; // 是否首次定位
    BitmapDescriptor mCurrentMarker; //自定义定位图标对象
    EditText detailOther;//详细地址
    EditText lxr, lxdh;//联系人、联系电话
    LinearLayout search_address;// 地址搜索入口
    //定位服务
    LocationService locationService;

    // 当前定位信息
    double mCurrentLat;
    double mCurrentLon;
    String mCurrentAddr;

    // 选中地址
    double mSelectLat;
    double mSelectLon;
    String mSelectAddr;
    // 地理编码
    GeoCoder mGeoSearch;
    /**
     * Holds the POI list from the latest successful reverse geocode; its first entry, when
     * present, decides the selection.
     */
    List<PoiInfo> mCurrentPoiList;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectaddress);
        //获取地图控件引用
        goBack = (ImageView) getViewById(R.id.back);
        mMapView = (TextureMapView) getViewById(R.id.map_mapview);
        mMapView.showZoomControls(false);// 去掉缩放控件
        mMapView.showScaleControl(false);// 去掉缩放比例尺
        mMapView.setLogoPosition(LogoPosition.logoPostionRightTop);
        mBaiduMap = mMapView.getMap();
        //定位 图标
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_geo);
        mBaiduMap
                .setMyLocationConfiguration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, // 模式
                        true, // 显示方向
                        mCurrentMarker)// 定位图标
                );
        mBaiduMap.setMyLocationEnabled(true);

        //添加地图状态变化监听
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);

        destination = (TextView) getViewById(R.id.destination);
        detailAddress= (TextView) getViewById(R.id.detailAddress);
        detailDestination = (TextView) getViewById(R.id.detailDestination);

        detailOther = (EditText) getViewById(R.id.detailother);
        lxr = (EditText) getViewById(R.id.lxr);
        lxdh = (EditText) getViewById(R.id.lxdh);

        submit = (Button) getViewById(R.id.submit_btn);
        //确定按钮
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // HashMap is Serializable, so it can travel as one extra. lat and lon are boxed
                // doubles and are 0 until something is selected. addr is null if neither a geocode
                // result nor a search result has arrived yet.
                Map<String,Object> params = new HashMap<>();
                params.put("lat",mSelectLat);
                params.put("lon",mSelectLon);
                params.put("addr",mSelectAddr);
                params.put("mph",detailOther.getText().toString().trim());
                params.put("lxr",lxr.getText().toString().trim());
                params.put("lxdh",lxdh.getText().toString().trim());
                i.putExtra("result", (Serializable) params);
                // The result code is 200 rather than RESULT_OK, so the caller must compare against
                // 200.
                setResult(200, i);
                finish();

            }
        });

        //进入地址列表选择
        search_address = (LinearLayout) getViewById(R.id.search_address);
        search_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is the value onActivityResult matches. REORDER_TO_FRONT brings
                // an existing SearchLocActivity in the task forward instead of stacking a new one.
                startActivityForResult(new Intent(mApp, SearchLocActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),1000);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 搜索选中的地址
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            PoiInfo poiInfo = data.getParcelableExtra("PoiInfo");
            // Only detailAddress changes here; destination and detailDestination keep the geocoded
            // text. The map is not moved, so the next finished pan overwrites this selection
            // through reverse geocoding.
            mSelectAddr=poiInfo.name;
            detailAddress.setText(mSelectAddr);
            // 重设选中地址经纬度
            mSelectLat = poiInfo.location.latitude;
            mSelectLon = poiInfo.location.longitude;
            LogsUtil.normal("mEndLat"+mSelectLat+"mEndLon"+mSelectLon+"mSelectAddr"+ mSelectAddr);
        }

    }


    // 设置选中地址状态
    private void setDestinationText(ReverseGeoCodeResult.AddressComponent addr, String directStr,
                                    LatLng location) {
        // A null location zeroes the selected coordinates; the placeholder and failure calls use
        // this. For example, the call from onMapStatusChangeFinish leaves lat 0, lon 0 and the
        // placeholder as mSelectAddr, and a submit before the geocode returns sends exactly that.
        // detailDestination is only rewritten when addr is non-null, so it keeps its previous text
        // meanwhile.
        if (location != null) {
            mSelectLon = location.longitude;
            mSelectLat = location.latitude;
        } else {
            mSelectLon = 0;
            mSelectLat = 0;
        }
        AddressDetailModel addressModel = new AddressDetailModel(mSelectLat,mSelectLon,directStr,"type");
        destination.setText(directStr);
        mSelectAddr=directStr;
        detailAddress.setText(directStr);
        if (addr != null) {
            LogsUtil.normal("经度mStartLon" + mSelectLon + "mStartLat" + mSelectLat+"=="+directStr+"=="+ addr.province+ addr.city+ addr.street+ addr.streetNumber);
            // The province, city, street and street number are joined with no separator between
            // them.
            detailDestination.setText(addr.province+ addr.city+ addr.street + addr.streetNumber);
        }

    }

    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The placeholder is shown first because reverseGeoCode is asynchronous; the answer
            // arrives in geoCoderResultListener. mGeoSearch must already exist, which processLogic
            // ensures, before any map movement finishes.
            setDestinationText(null, "正在获取当前位置", null);
            // 转换经纬度
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(mapStatus.target));

        }


        @Override
        public void onMapStatusChange(MapStatus arg0) {
        }
    };

    //地理编码回调监听器，在processLogic中注册到GeoCoder对象
    OnGetGeoCoderResultListener geoCoderResultListener=new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // 转换经纬度 失败
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Clears the overlays on every reverse-geocode answer, whether it succeeded or failed.
            mBaiduMap.clear();
            if (reverseGeoCodeResult == null
                    || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // 转换经纬度 失败
                setDestinationText(null, "未检测到周边信息，请重新定位", null);
            } else {
                // 转换经纬度 成功
                mCurrentPoiList = reverseGeoCodeResult.getPoiList();
                // When POIs exist, the first POI's own location is used, so the selected
                // coordinates can differ from the exact map centre. Otherwise the result's address
                // and location are used.
                if (mCurrentPoiList != null && mCurrentPoiList.size() > 0) {
                    setDestinationText(reverseGeoCodeResult
                                    .getAddressDetail(), mCurrentPoiList.get(0).name,
                            mCurrentPoiList.get(0).location);
                } else {
                    setDestinationText(reverseGeoCodeResult
                                    .getAddressDetail(), reverseGeoCodeResult.getAddress(),
                            reverseGeoCodeResult.getLocation());
                }
            }
        }
    };



    @Override
    protected void setListener() {
        // The activity itself is the listener; onClick below handles only R.id.back.
        goBack.setOnClickListener(SelectAddressActivity.this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        locationService = mApp.locationService;
        //注册监听
        locationService.registerListener(mBDLocListener);
        // A missing "from" extra reads as 0 and selects the default option, and 1 selects
        // getOption(). Any other value leaves whatever option the service already had.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // Started after registerListener, so the first fix is delivered to mBDLocListener.
        locationService.start();// 定位SDK
        //初始化地址编码类
        mGeoSearch = GeoCoder.newInstance();
        //设置地理编码结果监听器
        mGeoSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }


    @Override
    protected void onPause() {
        // 在activity执行onPause时必须调用mMapView.onPause ()
        mMapView.onPause();
        super.onPause();
    }
    @Override
    public void onStop() {
        //取消监听和定位请求
        locationService.unregisterListener(mBDLocListener);
        // The service is stopped here, and nothing in this class restarts it in onStart or
        // onResume.
        locationService.stop();
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时必须调用mMapView.onDestroy()
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the view lets a late location callback see mMapView == null and skip the map
        // updates.
        mMapView=null;
        mGeoSearch.destroy();
    }


    /**
     * 百度定位监听器
     */
    private BDAbstractLocationListener mBDLocListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Unregisters on the first callback, so each start yields one fix even when that fix
            // is an error.
            locationService.unregisterListener(mBDLocListener);
            locationService.stop();
            if (location != null && mMapView != null) {
                // GPS, network and offline fixes are accepted. The three error types below toast
                // and return. Any other type falls through and is handled like a fix.
                if (location.getLocType() != BDLocation.TypeGpsLocation
                        && location.getLocType() != BDLocation.TypeNetWorkLocation
                        && location.getLocType() != BDLocation.TypeOffLineLocation)
                {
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
                //缓存城市
                SPUtils.put(mApp,"loccity",location.getCity());
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
                mCurrentAddr = location.getAddrStr();

                MyLocationData locData = new MyLocationData.Builder()
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Feeding the fix to the map draws the icon_geo marker set up in initView at that
                // point.
                mBaiduMap.setMyLocationData(locData);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(new LatLng(location.getLatitude(),
                        location.getLongitude()));
                if (isFirstLoc) {
                    isFirstLoc = false;
                    // 设置地图放大级别 12.8f
                    builder.zoom(12.8f);
                }
                // When this animation ends, onMapStatusChangeFinish fires and reverse-geocodes the
                // new centre; that gives the first selected address.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }
    };
}
