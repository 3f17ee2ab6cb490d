/*
 * Tests the city picker, whose hot-city grid and full city list are both filled once the screen
 * has settled. Tapping a city ends the screen with RESULT_OK and a result intent carrying the city
 * name and its latitude and longitude as string extras, which assertPicked parses and compares.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.application.IntentBundleKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class CitySelectActivityTest {

    private static CitySelectActivity open() {
        CitySelectActivity activity = Robolectric.setupActivity(CitySelectActivity.class);
        Screens.settle();
        return activity;
    }

    /**
     * Searches only the child views the list or grid has created, not every adapter item, and taps
     * the first whose label matches; a city not among them fails the test with its name.
     */
    private static void click(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.lable_nameTv)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /**
     * Coordinates travel as strings in the result intent, so they are parsed before comparing
     * within 1e-9.
     */
    private static void assertPicked(Activity activity, String name, double lat, double lng) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(name, result.getStringExtra(IntentBundleKey.LOCCITY));
        assertEquals(lat, Double.parseDouble(result.getStringExtra(IntentBundleKey.LOCCITY_LAT)), 1e-9);
        assertEquals(lng, Double.parseDouble(result.getStringExtra(IntentBundleKey.LOCCITY_LONG)), 1e-9);
    }

    @Test
    public void pickingAHotCityAnswersItsNameAndCoordinates() {
        CitySelectActivity activity = open();
        // Six hot cities appear in the grid, which is a subset of the full list.
        assertEquals(6, activity.mGVHot.getAdapter().getCount());
        click(activity.mGVHot, "昆明市");
        assertPicked(activity, "昆明市", 25.04, 102.71);
    }

    @Test
    public void theFullListOffersCitiesThatAreNotHot() {
        CitySelectActivity activity = open();
        // The full list holds twelve entries, including cities missing from the hot grid, such as
        // the one tapped below.
        assertEquals(12, activity.mLVCity.getAdapter().getCount());
        click(activity.mLVCity, "大理市");
        assertPicked(activity, "大理市", 25.606, 100.268);
    }
}
