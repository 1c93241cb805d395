/*
 * Splash screen that starts background initialization, waits about two seconds, logs in and opens
 * MainActivity. Control runs through the handler. Message -1 initializes the state manager, and a
 * worker thread posts 2 after 2000 ms. Message 2 re-posts itself every 100 ms until initialization
 * is done, then starts a LoginSessionHandler request or shows a no-network dialog. onLoginResult
 * posts 1, which opens MainActivity with login_type, and 5555, which clears loginInProgress.
 * Notification params taken from the intent wait in pendingBrParams and are forwarded as
 * br_params. finish and onDestroy drop all queued messages.
 */
package com.cydero.m95xiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cj.xinhai.show.pay.ww.sms.util.SharedPrefsUtil;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.LoadingView;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.phive.anchor.AnchorProvider;
import com.cydero.m95xiu.session.LoginSessionHandler;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LiveItemManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity implements
        LoginSessionHandler.LoginCallback {
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    protected String pageName = "欢迎界面";
    private LoadingView loadingView;
    private TextView measureView;
    /**
     * Set when the user opens system settings from the no-network dialog, so onResume retries the
     * login after the user comes back from system settings.
     */
    private boolean waitingForNetwork = false;
    /**
     * Set in onDestroy so a late message 2 from the launch timer is ignored.
     */
    private boolean destroyed = false;
    /**
     * Set when a login request starts and cleared by message 5555, which onLoginResult queues.
     */
    private boolean loginInProgress = false;
    /**
     * The latest valid notification params. They are forwarded to MainActivity once, then cleared.
     */
    private NotifyTransitActivity.TransitParams pendingBrParams;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every case below runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                // 后台初始化
                LokApp.getInstance().getStateManager().init(LokApp.getInstance());
                break;
            case 1:
                // 登录结束，进入主界面

                if (msg.arg1 == 2) {
                    // 被顶号
                    DisplayUtil.showToast(WelcomeActivity.this, "你的账号已经在别的设备上登录，请重新登录");
                }
                // arg1 is the login type mapped in onLoginResult: 1, 2, or 0 for any other result.
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("login_type", msg.arg1);
                if (pendingBrParams != null) {
                    bundle.putSerializable("br_params", pendingBrParams);
                    // Cleared so the same params cannot be forwarded a second time.
                    pendingBrParams = null;
                }
                intent.putExtras(bundle);
                startActivity(intent);
                // finish removes all queued messages, including a 5555 queued behind this message.
                finish();
                break;
            case 2: {
                if (destroyed) {
                    return;
                }
                // Message -1 is queued before any 2, but if the state manager still reports it is
                // not initialized, this re-posts itself every 100 ms and tries again.
                if (!LokApp.getInstance().getStateManager().isInitialized()) {
                    if (handler != null){
                        handler.sendEmptyMessageDelayed(2,100);
                    }
                    return;
                }

                if (!loginInProgress && DisplayUtil.isNetworkAvailable(WelcomeActivity.this)) {
                    waitingForNetwork = false;
                    // 后台初始化完成 开启登录--重连
                    loginInProgress = true;
                    // This activity is both the context and the LoginCallback, so the result comes
                    // back through onLoginResult.
                    new LoginSessionHandler(WelcomeActivity.this, 1, WelcomeActivity.this).requestSession();
                } else {
                    // 网络异常
                    waitingForNetwork = false;
                    new AlertDialog.Builder(WelcomeActivity.this).setTitle(
                            R.string.revertify_network).setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Lets onResume post message 2 when the user returns from
                                    // system settings, which retries the network check and login.
                                    waitingForNetwork = true;
                                    DisplayUtil.showToast(WelcomeActivity.this, R.string.revertify_network);
                                    Intent i = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(i);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancel closes the splash screen without logging in.
                                    finish();
                                }
                            }).show();
                }
                break;
            }

            case 5555:
                // 清除登录中标记
                loginInProgress = false;
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onSaveResult(boolean successful) {
    }

    /**
     * Maps the login type onto arg1 of message 1. Type 2 makes the handler show the
     * account-taken-over toast first, and any unknown type is sent as 0.
     */
    @Override
    public void onLoginResult(int type) {
        switch (type) {
        case 1:
            if(handler != null){
                handler.sendMessage(handler.obtainMessage(1, 1, 0));
            }
            break;

        case 2:

            if(handler != null){
                handler.sendMessage(handler.obtainMessage(1, 2, 0));
            }
            break;

        default:
            if(handler != null){
                handler.sendMessage(handler.obtainMessage(1, 0, 0));
            }
            break;
        }

        // Queued after message 1, so it is handled only if message 1 has not already finished the
        // activity.
        if(handler != null){
            handler.sendEmptyMessage(5555);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. It marks a pending login when the user is not logged in and
        // captures any notification params from the launch intent.
        handleIntent(getIntent(), true);
        if (LokApp.getInstance() != null) {
            if(LokApp.getInstance().getAnchorProvider() != null) {
                // Any anchor provider still held by the application is stopped and cleared before
                // the splash screen starts.
                LokApp.getInstance().getAnchorProvider().onStop2();
                LokApp.getInstance().setAnchorProvider((AnchorProvider) null);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_welcome);

        // 清除主播缓存
        LiveItemManager.getInstance().clear();

        initViews();
        startLaunchDelay();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent, false);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Overrides the activity's key handling without calling super and reports every key as
     * unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only retries after the user went to system settings from the no-network dialog, not on
        // every resume.
        if (waitingForNetwork && handler != null) {
            handler.sendEmptyMessage(2);
        }


        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Set before the queue is cleared, because the worker thread can still post message 2
        // after this point. The flag makes that late message return at once.
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }

    /**
     * measure(0, 0) uses unspecified specs, giving the text's natural height. That height is
     * compared with 18 dp, for example 27 px at 1.5 density, and the result is saved as
     * hasLineSpace.
     */
    public void initViews() {
        measureView = (TextView) findViewById(R.id.test);
        measureView.measure(0, 0);
        int bc = measureView.getMeasuredHeight();

        // 根据测量的文字高度记录是否需要行距
        if (bc >= DisplayUtil.dpToPx(18.0F)) {
            SharedPrefsUtil.putBoolean(LokApp.getInstance(), "hasLineSpace", true);
        } else {
            SharedPrefsUtil.putBoolean(LokApp.getInstance(), "hasLineSpace", false);
        }

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        View v = getWindow().getDecorView();
        if (v != null) {
            // Hides the navigation bar in sticky immersive mode while the splash screen is shown.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }



    /**
     * 启动延迟
     */
    private void startLaunchDelay() {
        // 首次启动添加桌面快捷图标
        if (AppPreferences.getInstance().isFirstLaunch()) {
            AppPreferences.getInstance().setFirstStart(false);
            addDesktopShortcut(R.drawable.ic_app, R.string.app_name);
        }
        // Queued before the worker starts, so initialization runs on the main thread well before
        // the first message 2 arrives.
        handler.sendEmptyMessage(-1);
        DisplayUtil.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception still posts message 2, so login is attempted even if the wait
                    // fails.
                    SystemClock.sleep(2000);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only broadcasts when hasShortcut finds no shortcut with the app name. The launcher intent
     * targets this activity with the MAIN action and LAUNCHER category, and duplicate is false.
     */
    public void addDesktopShortcut(int resId, int stringId) {
        if (!DisplayUtil.hasShortcut(getApplicationContext(), getString(stringId))){
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 快捷方式的名称
            shortcut.putExtra("duplicate", false); // 不允许重复创建
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(stringId));

            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),resId);
            ComponentName comp = new ComponentName(getPackageName(), getLocalClassName());
            Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            sendBroadcast(shortcut);
        }
    }

    /**
     * Only the onCreate call marks a pending login; onNewIntent just refreshes the params. Absent
     * or invalid params leave any earlier pendingBrParams in place.
     */
    private void handleIntent(Intent intent, boolean byOnCreate) {
        LokApp app = LokApp.getInstance();
        if (app != null && byOnCreate) {
            boolean isLogin = app.getStateManager().isLoggedIn();
            if (!isLogin) {
                // 未登录
                app.getStateManager().setPendingLogin(true);
            }
        }

        NotifyTransitActivity.TransitParams params = NotifyTransitActivity.parseParams(intent);
        if (params != null && params.isValid()) {
            pendingBrParams = params;
        }
    }


}
