/*
 * Runs the app end to end from the command line. main runs the single test method through
 * JUnitCore, and that test starts LaunchActivity under AppTestRunner's Robolectric setup, follows
 * it to MainActivityNew and prints what the home screen shows. The runner starts the test server
 * before the app, and Screens.settle drives the main looper until network work is done.
 */
package com.ralrito.longjiu_kehu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.ui.activity.LaunchActivity;
import com.ralrito.longjiu_kehu.ui.activity.MainActivityNew;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (`mvn -q test-compile exec:java`): starts the backend replacement,
 * runs the app from LaunchActivity under Robolectric (through JUnitCore, outside surefire) and
 * prints what the home screen shows.
 */
public class AppMain {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed, so a calling script can check the
        // result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppTestRunner.class)
    public static class Start {
        @Test
        public void run() {
            System.out.println("Backend replacement: " + AppTestRunner.server().baseUrl());
            // Both location permissions are granted up front, so permission checks in the app pass
            // without a dialog.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Screens.settle();
            // Advancing the clock one second runs tasks posted with a delay up to then, before the
            // test reads which activity LaunchActivity started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(launch).getNextStartedActivity();
            // The intent LaunchActivity started is reused, so MainActivityNew receives the same
            // extras.
            MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, next).setup().get();
            Screens.settle();

            System.out.println("City: " + text(main.findViewById(R.id.title)));
            System.out.println("Start address: " + text(main.findViewById(R.id.driving_daily_tv_startLoc)));
            System.out.println("Services: " + texts(main.findViewById(R.id.magic_indicator)) + " (open: "
                    + PreferenceUtil.getOrderInfoPreference(main, Constant.CONFIG_OPEN_SERVICE) + ")");
        }

        private static String text(View view) {
            return ((TextView) view).getText().toString();
        }

        /**
         * Collects TextView texts depth-first in child order, so the indicator's tab titles come
         * out in the order they are laid out.
         */
        private static List<String> texts(View view) {
            List<String> list = new ArrayList<>();
            if (view instanceof TextView) {
                list.add(text(view));
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    list.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
            return list;
        }
    }
}
