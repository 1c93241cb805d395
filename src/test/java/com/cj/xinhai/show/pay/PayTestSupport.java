package com.cj.xinhai.show.pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/** Shared by the pay tests: the API stand-in, a signed-in user, waiting for replies. */
public class PayTestSupport {
    public final ApiServer api = new ApiServer();

    public PayTestSupport() throws Exception {
        File data = Files.createTempDirectory("payapi").toFile();
        HttpUtil.setHosts("http://127.0.0.1:" + api.start(data), "127.0.0.1", 1);
    }

    public static User login(int coins, int registerType) throws Exception {
        Field f = AppPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        User u = AppPreferences.getInstance().getUser();
        u.setuId(7);
        u.setuName("acc7");
        u.setuNickName("nick7");
        u.setuSessionId("sid7");
        u.setuCoin(coins);
        u.setuRegisterType(registerType);
        AppPreferences.getInstance().saveUser();
        AppPreferences.getInstance().setLogin(true);
        return u;
    }

    /** Runs the main looper until cond holds (HTTP replies come from a worker thread). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!cond.getAsBoolean()) throw new AssertionError("timed out");
    }
}
