/*
 * Calls the listener's onPackageAdded when a broadcast matches both the given action and the given
 * package name; other broadcasts are ignored.
 */
package com.cydero.m95xiu.process.DDZGame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its listener when the given package arrives with the given action. */
public class PackageReceiver extends BroadcastReceiver {
    private final String action;
    private final String packageName;
    private final PackageListener listener;

    public PackageReceiver(String action, String packageName, PackageListener listener) {
        this.action = action;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI whose scheme-specific part is the package name,
        // for example package:com.example.app gives com.example.app. Intents without data never
        // match.
        if (action.equals(intent.getAction()) && intent.getData() != null
                && packageName.equals(intent.getData().getSchemeSpecificPart())) {
            listener.onPackageAdded();
        }
    }

    public interface PackageListener {
        void onPackageAdded();
    }
}
