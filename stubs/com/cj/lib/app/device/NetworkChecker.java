// Stand-in for the outside library's device/network info: SIM ids, operator and network type from the system services.
package com.cj.lib.app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkChecker {

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            return tm(context).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return tm(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getIccid(Context context) {
        try {
            return tm(context).getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** 1 mobile, 2 telecom, 3 unicom, 0 unknown (from the SIM operator code). */
    public static int getOperatorType(Context context) {
        String op = tm(context).getSimOperator();
        if (op == null) return 0;
        if (op.equals("46000") || op.equals("46002") || op.equals("46007") || op.equals("46008")) return 1;
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) return 2;
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) return 3;
        return 0;
    }

    /** 0 none, 1 wifi, 2 mobile data. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
