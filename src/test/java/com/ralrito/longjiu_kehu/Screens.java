package com.ralrito.longjiu_kehu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.robolectric.RuntimeEnvironment;

/** Helpers for driving the app's screens against the backend replacement. */
public final class Screens {
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";

    private Screens() {
    }

    /**
     * Runs the main looper until no OkHttp call is under way, the server answers nothing and the
     * looper has nothing left to run.
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = AppTestRunner.server().inFlight() > 0 || httpCallRunning()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean httpCallRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Thread.State state = t.getState();
            if (t.getName().startsWith("OkHttp") && !t.getName().contains("ConnectionPool")
                    && state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING
                    && state != Thread.State.TERMINATED) {
                return true;
            }
        }
        return false;
    }

    /** The backend replacement's answer to a path of its base URL. */
    public static JSONObject get(String path) {
        try (InputStream in = new URL(AppTestRunner.server().baseUrl() + path).openStream();
             Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the demo customer in as LoginActivity does: the server's user kept under "usermodel". */
    public static void login() {
        keep(get("index.php/Api/kehu/login?mobile=" + MOBILE + "&passwd=" + PASSWORD + "&device_token=-1&key=x"));
    }

    /**
     * Registers a new customer of this mobile (password 123456) and keeps it as LoginActivity does,
     * so that a test's orders, balance and vouchers are its own; answers the customer's user_id.
     */
    public static String register(String mobile) {
        get("index.php/Api/kehu/send_sms_reg_code?mobile=" + mobile + "&key=x");
        return keep(get("index.php/Api/kehu/reg?mobile=" + mobile + "&passwd=" + PASSWORD + "&username=" + mobile
                + "&code=" + AppTestRunner.server().lastCode(mobile) + "&alipay=&device_token=-1&key=x"));
    }

    private static String keep(JSONObject answer) {
        try {
            SPUtils.saveObject(RuntimeEnvironment.getApplication(), "usermodel",
                    GsonUtil.jsonToUserBean(answer.getString("result")));
            return answer.getJSONObject("result").getString("user_id");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
