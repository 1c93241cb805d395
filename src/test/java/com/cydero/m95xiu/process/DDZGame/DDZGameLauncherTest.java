/*
 * Drives the game launcher from a plain host activity. start looks at the active network type. On
 * Wi-Fi it starts the download service, a finished-download broadcast then opens the package
 * installer, and a package-added broadcast for the game's package launches the game with the
 * current user. On mobile data it asks in a dialog instead of starting the service. setUp gives
 * the user uid 7, which must arrive in the launched game's extras.
 */
package com.cydero.m95xiu.process.DDZGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cydero.m95xiu.db.bean.DownloadBean;
import com.cydero.m95xiu.process.aidl.DDZGameUser;
import com.cydero.m95xiu.server.DownloadService;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DDZGameLauncherTest {
    private Activity activity;
    private DDZGameLauncher launcher;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        launcher = new DDZGameLauncher(activity);
        AppPreferences.getInstance().getUser().setuId(7);
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one, and start
     * reads that type to decide between downloading and asking.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void notInstalled_onWifi_downloadsInstallsThenLaunchesGame() {
        network(ConnectivityManager.TYPE_WIFI);
        launcher.start(1, activity);

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(activity.getString(R.string.m95_game_ddz_downurl), service.getStringExtra("url"));
        // isDownloading is true from the service start until the download broadcast is handled,
        // and false after it.
        assertTrue(launcher.isDownloading());

        activity.sendBroadcast(new Intent(DownloadService.ACTION).putExtra("download",
                new DownloadBean(4351, DDZGameLauncher.gameName, 8, 100)));
        // Broadcast receivers run on the main looper, so idling it delivers the broadcast before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(launcher.isDownloading());

        // The package-added data must name the game's own package string before the launch intent
        // follows.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + activity.getString(R.string.m95_game_ddz_package))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.m95_game_ddz_mainclass), game.getComponent().getClassName());
        DDZGameUser user = game.getExtras().getParcelable("DDZGame_user");
        assertEquals(7, user.uid);
    }

    @Test
    public void notInstalled_onMobileData_asksBeforeDownloading() {
        network(ConnectivityManager.TYPE_MOBILE);
        launcher.start(1, activity);

        // No service has been started, so the download waits on the answer to the dialog.
        assertNull(shadowOf(activity).getNextStartedService());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("当前不在wifi环境下，确定要下载吗？", message.getText().toString());
    }
}
