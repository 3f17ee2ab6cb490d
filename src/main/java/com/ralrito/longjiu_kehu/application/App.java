/*
 * Application singleton that, only in the app's main process, sets up sharing, the Baidu map SDK,
 * the location and vibrator services and three HTTP stacks, and tracks live activities. onCreate
 * stores the instance in a static field first, then checks the process name. Other processes skip
 * all setup, so getEngine, locationService and mVibrator stay null there. The Retrofit Engine uses
 * a client from getOkHttpClient, whose CommonInterceptor appends shared query parameters and logs
 * each response body. ActivityLifecycleCallbacksImpl pushes and pops activities on a static list
 * used by finishAll, and counts started activities to log moves between foreground and background.
 */
package com.ralrito.longjiu_kehu.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;

import com.baidu.mapapi.SDKInitializer;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.engine.Engine;
import com.ralrito.longjiu_kehu.service.LocationService;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.Util;
import com.lzy.okgo.OkGo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * BaseApplication
 *
 */
public class App extends Application {
    /**
     * Compared case-insensitively against the current process name; any other non-empty name
     * counts as a secondary process.
     */
    private static final String PROCESS_NAME = "com.ralrito.longjiu_kehu";

    private ActivityLifecycleCallbacksImpl activityLifecycleCallbacksImpl;
    private Engine mEngine;

    /**
     * Set at the top of onCreate, so getInstance returns null until the Application has been
     * created.
     */
    private static App sInstance;

    private static final String TAG = "BaseApplication";

    public LocationService locationService;
    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 通过指定  PROCESS_NAME  判断主进程启动时需要执行的，子进程不会执行
         */
        sInstance = this;

        // Must come after sInstance is set, because isAppMainProcess looks up the process through
        // getInstance().
        if (isAppMainProcess()) {
            JShareInterface.init(this);
            // 注册Activity生命周期回调，管理进程状态和Activity栈
            activityLifecycleCallbacksImpl = new ActivityLifecycleCallbacksImpl();
            registerActivityLifecycleCallbacks(activityLifecycleCallbacksImpl);
            //网络框架
            mEngine = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Engine.class);
            /***
             * 百度地图
             */
            locationService = new LocationService(getApplicationContext());
            mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            SDKInitializer.initialize(getApplicationContext());

            //网络请求
            OkHttpUtils.getInstance().init(this).debug(true, "okHttp").timeout(20000);
            OkGo.getInstance().init(this);
        }

    }

    public static App getInstance() {
        return sInstance;
    }

    public Engine getEngine() {
        return mEngine;
    }

    /**
     * Builds a new client on each call, with 30 s connect and read timeouts and one
     * CommonInterceptor; onCreate calls it once for the Engine, apart from the 20 s OkHttpUtils
     * setup.
     */
    public OkHttpClient getOkHttpClient() {
        CommonInterceptor interceptor = new CommonInterceptor();
        OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000,TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .build();
        return mClient;
    }

    // 通过指定  PROCESS_NAME  判断主进程
    public static boolean isAppMainProcess() {
        // Treats the process as main when its name is not found (empty string) or when the lookup
        // throws, so setup runs rather than being skipped in those cases.
        try {
            int pid = android.os.Process.myPid();
            String process = getAppNameByPID(getInstance(), pid);
            if (TextUtils.isEmpty(process)) {
                return true;
            } else {
                return PROCESS_NAME.equalsIgnoreCase(process);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Scans the running processes for the given pid and returns that process's name, or an empty
     * string when no entry matches.
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    // app栈管理 ===========================================

    private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());

    /**
     * Calls finish on each tracked activity that is not already finishing; entries leave the list
     * later, when onActivityDestroyed pops them.
     */
    public void finishAll() {
        for (Activity activity : mActivitys) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void pushActivity(Activity activity) {
        mActivitys.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    /**
     * Keeps mActivitys in step with activity creation and destruction, and uses count to detect
     * when the whole app moves to the foreground or background.
     */
    class ActivityLifecycleCallbacksImpl implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity); // push
        }

        @Override
        public void onActivityStarted(Activity activity) {
            //打开的Activity数量统计
            if (count == 0) {
                Log.e(TAG, "切换到前台:" + mActivitys.size());
            }
            // Example: A is open (count 1); starting B raises count to 2 before A's stop lowers it
            // to 1, so no background log fires; pressing home stops B and count reaches 0.
            count++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            count--;
            if (count == 0) {
                Log.e(TAG, "切换到后台");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Returns early on an empty list; only activities that were pushed onto the list are
            // removed.
            if (mActivitys == null || mActivitys.isEmpty()) {
                return;
            }
            if (mActivitys.contains(activity)) {
                popActivity(activity); // pop
            }
        }
    }

    /**
     * Number of activities that are started but not yet stopped; 0 means none is visible.
     */
    public int count = 0;

    /**
     * Rewrites each request so it carries the same query parameters, then buffers and logs the
     * response body.
     */
    public class CommonInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Random value from 0 to 9999, drawn again for each request and sent under
            // PUBLIC_PARAM1.
            String abc = String.valueOf(new Random().nextInt(10000));
            // Scheme and host are set to their own values; the six parameters are appended to any
            // existing query, with fid and channel id read from stored preferences and defaulting
            // to "-1".
            HttpUrl.Builder urlBuilder = request.url().newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host())
                    .addQueryParameter(Constants.PUBLIC_PARAM1, abc)                                        //公共参数
                    .addQueryParameter(Constants.PUBLIC_PARAM2, String.valueOf(SPUtils.get(App.getInstance(), "fid", "-1")))
                    .addQueryParameter(Constants.PUBLIC_PARAM3, Util.getVersion(App.getInstance()))
                    .addQueryParameter(Constants.PUBLIC_PARAM4, "android")
                    .addQueryParameter(Constants.PUBLIC_PARAM5, Util.getPhoneSign(App.getInstance()))
                    .addQueryParameter(Constants.PUBLIC_PARAM6, String.valueOf(SPUtils.get(App.getInstance(), Constants.CHANNELID, "-1")));

            // Keeps the original method and body, so only the URL changes.
            Request.Builder requestBuilder = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(urlBuilder.build());

            Request rRequest = requestBuilder.build();
            Response response;
            try {
                response = chain.proceed(rRequest);
            } catch (Exception e) {
                //the server is unreachable
                throw e;
            }

            BufferedSource source = response.body().source();
            // Loads the whole body into the source's buffer; reading a clone of that buffer logs
            // the text without consuming it, so the caller still reads the full body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            LogsUtil.normal("请求url->:" + rRequest.url());
            LogsUtil.normal("数据返回response->:" + buffer.clone().readString(Charset.forName("UTF-8")));
            return response;
        }
    }
}
