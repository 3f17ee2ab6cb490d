/*
 * Drives the place-search screen and the map address picker under Robolectric, checking what each
 * screen shows and what it hands back in its result intent. The search helper types a keyword,
 * taps query, steps the main looper a bounded number of tasks, and then lays out the list so its
 * rows exist for reading and clicking. The search tests store "loccity" in SPUtils before opening
 * the screen. The address tests instead check that the picker stores the city itself. Map moves go
 * through the Baidu map's animateMapStatus, followed by Screens.settle so the address found for
 * the new centre reaches the views.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(AppTestRunner.class)
public class PlacesTest {

    /**
     * Each call replaces the keyword in the same activity, so a second search shows only the new
     * keyword's rows. The first test relies on this when it expects 2 items and then 1.
     */
    private static RecyclerView search(SearchLocActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.searchPoiUI_searchEdit)).setText(keyword);
        activity.findViewById(R.id.searchPoiUI_queryBtn).performClick();
        // the place search answers on the main looper; bounded, as a search sent again on each answer never ends
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        RecyclerView list = activity.findViewById(R.id.searchPoiUI_baseRecyclerView);
        // Measuring and laying out inside a 480x2000 box makes the RecyclerView bind its visible
        // rows. Without it, findViewHolderForAdapterPosition returns null and name() throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * The position must be a row bound by search()'s layout; otherwise the view holder is null and
     * this throws a NullPointerException.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.poiItem_nameTx)).getText().toString();
    }

    /**
     * Both searches run in one activity, so clicking row 0 after the second search must pick the
     * station, not the university. This shows the adapter's rows were replaced rather than
     * appended before the pick finishes with RESULT_OK and a "PoiInfo" extra.
     */
    @Test
    public void searchFindsPlacesOfTheKeptCityAndAnswersThePick() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "loccity", "昆明市");
        SearchLocActivity activity = Robolectric.setupActivity(SearchLocActivity.class);
        RecyclerView list = search(activity, "大学");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("云南大学", name(list, 0));
        list = search(activity, "火车站");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("昆明火车站", name(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PoiInfo picked = shadowOf(activity).getResultIntent().getParcelableExtra("PoiInfo");
        assertEquals("昆明火车站", picked.name);
        assertEquals(25.0170, picked.location.latitude, 1e-6);
    }

    /**
     * Only 昆明市 is kept as the city, yet the keyword 外滩 is still expected to give exactly one row
     * with that same name.
     */
    @Test
    public void aPlaceOnlyInAnotherCityIsSearchedThere() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "loccity", "昆明市");
        RecyclerView list = search(Robolectric.setupActivity(SearchLocActivity.class), "外滩");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("外滩", name(list, 0));
    }

    /**
     * No keyword is typed and no city is set: the tap is expected only to toast, and the adapter
     * must still hold 0 items after settling.
     */
    @Test
    public void searchWithoutKeywordOnlyToasts() {
        SearchLocActivity activity = Robolectric.setupActivity(SearchLocActivity.class);
        activity.findViewById(R.id.searchPoiUI_queryBtn).performClick();
        Screens.settle();
        assertEquals("请输入代驾目的地", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.searchPoiUI_baseRecyclerView))
                .getAdapter().getItemCount());
    }

    /**
     * The picker starts on 东风广场 and writes 昆明市 to "loccity" on its own. Moving the centre to
     * 25.0506, 102.7076 must then update both labels to the place found there. Submit returns that
     * place together with the typed house number, contact and phone.
     */
    @Test
    public void pickAddressAfterMovingTheMapAndSubmit() {
        SelectAddressActivity activity = Robolectric.setupActivity(SelectAddressActivity.class);
        Screens.settle();
        TextView destination = activity.findViewById(R.id.destination);
        assertEquals("东风广场", destination.getText().toString());
        assertEquals("昆明市", SPUtils.get(activity, "loccity", ""));

        TextureMapView map = activity.findViewById(R.id.map_mapview);
        map.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(25.0506, 102.7076)).build()));
        Screens.settle();
        assertEquals("翠湖公园", destination.getText().toString());
        assertEquals("云南省昆明市翠湖南路67号",
                ((TextView) activity.findViewById(R.id.detailDestination)).getText().toString());

        ((EditText) activity.findViewById(R.id.detailother)).setText("3栋2单元");
        ((EditText) activity.findViewById(R.id.lxr)).setText("李四");
        ((EditText) activity.findViewById(R.id.lxdh)).setText("13912345678");
        activity.findViewById(R.id.submit_btn).performClick();
        // 200 is the screen's own result code, not Activity.RESULT_OK, which is -1.
        assertEquals(200, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("result");
        assertEquals("翠湖公园", result.get("addr"));
        // The expected value is 25.0505, not the 25.0506 the map was moved to. The returned point
        // comes from the looked-up place, so returning the raw map centre would fail here.
        assertEquals(25.0505, (Double) result.get("lat"), 1e-6);
        assertEquals("3栋2单元", result.get("mph"));
        assertEquals("李四", result.get("lxr"));
        assertEquals("13912345678", result.get("lxdh"));
    }

    /**
     * The map is moved and the activity destroyed before settling, so any answer for the new
     * centre arrives after destroy. The label must still read 正在获取当前位置 rather than a place name,
     * meaning the late answer is not applied.
     */
    @Test
    public void aClosedAddressScreenTakesNoLateAddress() {
        ActivityController<SelectAddressActivity> controller = Robolectric.buildActivity(SelectAddressActivity.class).setup();
        Screens.settle();
        TextureMapView map = controller.get().findViewById(R.id.map_mapview);
        map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(25.0506, 102.7076)));
        controller.pause().stop().destroy();
        Screens.settle();
        assertEquals("正在获取当前位置", ((TextView) controller.get().findViewById(R.id.destination)).getText().toString());
    }

    /**
     * Instead of moving the map, the search row starts SearchLocActivity. The test feeds back a
     * hand-made PoiInfo as that screen returns it, and submit must then report that PoiInfo's
     * latitude of 25.0565.
     */
    @Test
    public void searchFromTheAddressScreenTakesThePlace() {
        SelectAddressActivity activity = Robolectric.setupActivity(SelectAddressActivity.class);
        Screens.settle();
        activity.findViewById(R.id.search_address).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchLocActivity.class.getName(), started.getComponent().getClassName());
        PoiInfo poi = new PoiInfo();
        poi.name = "云南大学";
        poi.location = new LatLng(25.0565, 102.7085);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("PoiInfo", poi));
        assertEquals("云南大学", ((TextView) activity.findViewById(R.id.detailAddress)).getText().toString());
        activity.findViewById(R.id.submit_btn).performClick();
        Map<?, ?> result = (Map<?, ?>) shadowOf(activity).getResultIntent().getSerializableExtra("result");
        assertEquals(25.0565, (Double) result.get("lat"), 1e-6);
    }
}
