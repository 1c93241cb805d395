/*
 * Gets an external game app installed and launches it. It checks whether the app is installed by
 * resolving an explicit launch intent. If not, it installs an already-downloaded APK that passes
 * validation or starts a download, asking first when off wifi. A package-added receiver launches
 * the game once installed, and a download receiver tracks progress and installs on completion in
 * mode 1. release() unregisters both receivers and drops the context, so no other call may follow
 * it.
 */
package com.cydero.m95xiu.process.DDZGame;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.MessageDialog;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.db.bean.DownloadBean;
import com.cydero.m95xiu.process.aidl.DDZGameUser;
import com.cydero.m95xiu.reciver.DownloadReceiver;
import com.cydero.m95xiu.server.DownloadService;
import com.cydero.m95xiu.util.ApkDownloader;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.FileUtils;
import com.cydero.m95xiu.util.Logger;

import java.io.File;

/**
 * @ClassName: DDZGameLauncher
 * @Description: 斗地主游戏
 */
public class DDZGameLauncher implements GameModule {
	/**
	 * The names, component and URL are read from resources when the object is built; gameName also
	 * keys the downloaded file path.
	 */
	private final String tag = DDZGameLauncher.class.getName();
	private final String packageName = LokApp.getInstance().getResources().getString(R.string.m95_game_ddz_package);
	private final String mainClassName = LokApp.getInstance().getResources().getString(R.string.m95_game_ddz_mainclass);
	public static final String gameName = LokApp.getInstance().getResources().getString(R.string.m95_game_ddz_name);
	private final String downloadUrl = LokApp.getInstance().getResources().getString(R.string.m95_game_ddz_downurl);

	/**
	 * Static, so every instance shares it and the last start() call decides how download events
	 * are handled.
	 */
	private static int launchMode;
	private PackageReceiver packageReceiver;
	private DownloadReceiver downloadReceiver;
	/**
	 * Set when this instance starts a download or sees an in-progress state; isDownloading() also
	 * asks DownloadService.
	 */
	private boolean downloadStarted;
	public boolean autoLaunch;
	private Context context;

	public DDZGameLauncher(Context context) {
		this.context = context;
	}

	private Intent buildLaunchIntent() {
		ComponentName cn = new ComponentName(packageName, mainClassName);
		Bundle bundle = new Bundle();
		// The stored user is wrapped in a parcelable and passed to the game under "DDZGame_user".
		DDZGameUser user = new DDZGameUser(AppPreferences.getInstance().getUser());
		bundle.putParcelable("DDZGame_user", user);
		Intent intent = new Intent();
		intent.setComponent(cn);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtras(bundle);
		return intent;
	}

	private void launchGame() {
		context.startActivity(buildLaunchIntent());
	}

	public boolean isInstalled() {
		PackageManager manager = context.getPackageManager();
		Intent launchIntent = buildLaunchIntent();
		ResolveInfo info = manager.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// A null result means no installed activity matches the explicit component.
		return info != null;
	}

	public boolean isDownloading() {
		// The same id is passed to ApkDownloader and DownloadReceiver.
		return downloadStarted || DownloadService.isDownloading(4351);
	}

	public boolean isAutoLaunch() {
		return autoLaunch;
	}

	private boolean isDownloadedFileValid() {
		boolean isOk = FileUtils.isDownloaded(gameName);
		if (isOk) {
			// A file that exists but fails the APK check is deleted, so the next attempt downloads
			// again.
			if (!DisplayUtil.isApkValid(context, FileUtils.getDownloadPath(gameName))) {
				new File(FileUtils.getDownloadPath(gameName)).delete();
				isOk = false;
			}
		}
		return isOk;
	}

	public void start(int mode, Context dialogContext) {
		launchMode = mode;
		// Registered once per instance. Its listener launches the game on any matching install,
		// whatever the mode.
		if (packageReceiver == null) {
			packageReceiver = new PackageReceiver(Intent.ACTION_PACKAGE_ADDED, packageName, new PackageReceiver.PackageListener() {
				@Override
				public void onPackageAdded() {
					launchGame();
					unregisterDownloadReceiver();
				}
			});
			IntentFilter filter = new IntentFilter();
			// ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so the filter matches
			// only with this scheme.
			filter.addDataScheme("package");
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			context.registerReceiver(packageReceiver, filter);
		}

		if (!isInstalled()) { // 未安装游戏 下载安装
			// Modes other than 0 and 1 do nothing when the game is missing.
			switch (launchMode) {
				case 0: // download quietly, only on wifi
					if (!isDownloadedFileValid()) {
						downloadIfWifi();
					}
					break;
				case 1: // install or download, launching once ready
					if (isDownloading()) {
						autoLaunch = launchMode == 1;
						registerDownloadReceiver();
						DisplayUtil.showToast(context, "游戏正在下载，请稍候...");
					} else if (isDownloadedFileValid()) {
						installDownloadedApk();
					} else {
						promptDownload(dialogContext);
					}
					break;
			}
		} else {
			// An installed game is launched only in mode 1; mode 0 does nothing.
			if (launchMode == 1) {
				launchGame();
			}
		}
	}

	private void registerDownloadReceiver() {
		// At most one download receiver is registered at a time.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver(4351, gameName);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.95xiu.download");
			downloadReceiver.addListener(new DownloadReceiver.DownloadListener() {
				@Override
				public void onDownloadChanged(DownloadBean download) {
					if (download != null) {
						// States 0–3 mark the download as running. States 4, 6 and 7 clear the
						// flags and unregister. Other values are ignored.
						switch (download.state) {
							case 0:
							case 1:
							case 2:
							case 3:
								downloadStarted = true;
								if (launchMode == 1) {
									autoLaunch = true;
								}
								break;
							case 4:
							case 6:
							case 7:
								unregisterDownloadReceiver();
								downloadStarted = false;
								autoLaunch = false;
								break;
							case 8: // download complete
								if (launchMode == 1) {
									// The install then fires the package-added broadcast, whose
									// listener launches the game.
									installDownloadedApk();
								}
								unregisterDownloadReceiver();
								downloadStarted = false;
								autoLaunch = false;
								break;
						}
					}
				}
			});
			context.registerReceiver(downloadReceiver, filter);
		}
	}

	private void downloadIfWifi() {
		if (DisplayUtil.isWifiConnected(context)) {
			startDownload(false, true, false);
		}
	}

	private void promptDownload(Context dialogContext) {
		// Off wifi, the download starts only on confirm; cancel does nothing further.
		if (!DisplayUtil.isWifiConnected(context)) {
			MessageDialog dialog = new MessageDialog(dialogContext) {
				@Override
				public void onConfirm(View v) { // 确定
					super.onConfirm(v);
					startDownload(true, true, true);
				}

				@Override
				public void onCancel(View v) { // 取消
					super.onCancel(v);
				}
			};
			dialog.getContentView().setText("当前不在wifi环境下，确定要下载吗？");
			dialog.show();
		} else {
			startDownload(true, true, true);
		}
	}

	private void startDownload(boolean show, boolean toast, boolean forceShow) {
		Logger.verbose(tag, "start download " + gameName);
		ApkDownloader downloader = new ApkDownloader(context);
		downloader.download(4351, gameName, context.getPackageName(), null, downloadUrl, show, toast, forceShow);
		// Set right away so isDownloading() is true before the first broadcast arrives.
		downloadStarted = true;
		registerDownloadReceiver();
	}

	private void installDownloadedApk() {
		File file = new File(FileUtils.getDownloadPath(gameName));
		DisplayUtil.installApk(context, file);
	}

	public void onStop() {
	}

	public void release() {
		if (packageReceiver != null) {
			context.unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}

		unregisterDownloadReceiver();

		// After this, any method that uses context throws NullPointerException.
		context = null;
	}
	public void unregisterDownloadReceiver() {
		if (downloadReceiver != null) {
			// Clearing the listeners also drops those added through addDownloadListener().
			downloadReceiver.listeners.clear();
			context.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}
	public void removeDownloadListener(DownloadReceiver.DownloadListener listener) {
		if (downloadReceiver != null && listener != null) {
			downloadReceiver.removeListener(listener);
		}
	}

	/**
	 * Does nothing until a download receiver exists, so listeners must be added after a download
	 * has started.
	 */
	public void addDownloadListener(DownloadReceiver.DownloadListener listener) {
		if (downloadReceiver != null && listener != null) {
			downloadReceiver.addListener(listener);
		}
	}
}
