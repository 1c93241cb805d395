/*
 * Setup screen shown before a broadcast starts. It has a video preview area, a config panel with a
 * welcome-message input and remaining-character counter, a wheel popup for choosing who may chat,
 * and buttons for beauty, back and start. Start launches PhiveStudioActivity with this screen's
 * extras. switchPanel moves between the config panel and the beauty panel, which
 * PhiveStudioDeployPanel drives. It ignores repeats and any switch within 500 ms of the last one.
 * Touching the video area brings the config panel back. A tap outside a focused text field clears
 * its focus and hides the keyboard.
 */
package com.cydero.m95xiu.phive.studio;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.PhiveStudioActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.DrawableSpan;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.cydero.m95xiu.util.TextCountWatcher;
import com.lvfq.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

public class PhiveStudioDeployActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
    private RelativeLayout videoLayout;
    private SurfaceView videoView;
    private ScrollView scrollView;
    private ViewGroup configPanel; // 配置页

    private EditText chatInput;
    private TextView cfgCountText;

    private RelativeLayout chatPersonLayout;
    private PopupWindow popupWindow;
    private View popupView;
    private WheelView optionWheel;
    private TextView chatDescText;
    private ImageView upDownArrow;

    private TextView startButton;
    private ImageView cameraButton;
    private ImageView beautyButton;
    private ImageView backButton;
    /**
     * Null until the first switch, so a first switch to either type passes the same-panel check.
     */
    private PanelType currentPanel;
    private PhiveStudioDeployPanel danmuManager;

    /**
     * Built once by buildHint and reused whenever the input loses focus.
     */
    private SpannableStringBuilder hintText = null;
    /**
     * Starts at 0, so the first switch is never debounced.
     */
    private long lastSwitchTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phive_studio_deployer);

        initViews();
    }

    private void initViews() {
        // Created before the views; switchPanel forwards beauty visibility changes to it.
        danmuManager = new PhiveStudioDeployPanel(this);

        // init video
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        videoLayout.setOnTouchListener(this);

        videoView = (SurfaceView) findViewById(R.id.sv_vedio);

        scrollView = (ScrollView) findViewById(R.id.sv_scroll);
        scrollView.setOnTouchListener(this);
        // Posted so it runs after layout. Before layout, scrollView.getHeight() would be 0.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = DisplayUtil.getScreenWidth(PhiveStudioDeployActivity.this);
                // Height is width × 16/9, rounded up to an even number. 16 / 9 in integers would
                // be 1, hence 9f. Width 1080 gives 1920; width 721 gives 1281.78, truncated to
                // 1281, then 1282.
                int videoH = Float.valueOf(screenWidth * (16 / 9f)).intValue();
                if (videoH % 2 != 0) {
                    videoH += 1;
                }
                int scrollViewHeight = scrollView.getHeight();
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = screenWidth;
                // The wrapper fills the scroll view's height, but the surface gets the 16:9
                // height, so the two can differ.
                params.height = scrollViewHeight;
                videoLayout.setLayoutParams(params);

                params = videoView.getLayoutParams();
                params.width = screenWidth;
                params.height = videoH;
                videoView.setLayoutParams(params);
            }
        });
        videoView.setOnTouchListener(this);

        // init configPanel
        configPanel = (ViewGroup) findViewById(R.id.in_view_cfg);
        configPanel.setOnTouchListener(this);
        chatInput = (EditText) findViewById(R.id.et_chat);
        cfgCountText = (TextView) findViewById(R.id.tv_cfg_left);
        chatInput.setHint(buildHint());
        // Starts unfocused so the hint with the pen icon is visible.
        chatInput.clearFocus();
        chatInput.setOnFocusChangeListener(this);
        // The counter shows remaining/maximum: with 12 characters typed it reads "38/50".
        chatInput.addTextChangedListener(new TextCountWatcher(50, chatInput,
                new TextCountWatcher.TextCountListener() {
                    @Override
                    public void onCountChanged(int maxCount, int usedCount) {
                        cfgCountText.setText((maxCount - usedCount) + "/"
                                + maxCount);
                    }
                }));
        chatPersonLayout = (RelativeLayout) findViewById(R.id.ll_chat_prsion);
        upDownArrow = (ImageView) findViewById(R.id.iv_up_down_arrow);
        upDownArrow.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_cfg_back);
        backButton.setOnClickListener(this);
        beautyButton = (ImageView) findViewById(R.id.iv_cfg_beauty);
        beautyButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.iv_cfg_camera);
        cameraButton.setOnClickListener(this);

        chatDescText = (TextView) findViewById(R.id.tv_chat_des);
        startButton = (TextView) findViewById(R.id.tv_cfg_start);
        startButton.setOnClickListener(this);
    }

    private SpannableStringBuilder buildHint() {
        if (hintText == null) {
            // The leading spaces leave room for the icon: the span below replaces the first one,
            // and the rest pad it from the text.
            hintText = new SpannableStringBuilder("   欢迎来到我的直播间，喜欢我请关注我~祝您生活愉快，么么哒~");
            Drawable d = getResources().getDrawable(R.drawable.phive_studio_cfg_pen);
            // A drawable needs bounds to be drawn inside a span; here they are its intrinsic size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            DrawableSpan span = new DrawableSpan(d);
            hintText.setSpan(span, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return hintText;
    }

    private void setPanelAnimated(boolean opened, View panel) {
        panel.clearAnimation();
        if (opened) {
            ProfileNavigator.slideIn(panel, true, null);
        } else {
            ProfileNavigator.slideOut(panel, true, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cfg_back:
                finish();
                break;

            case R.id.iv_up_down_arrow:
                // The popup is built once and reused. Back-key dismissal below sets it to null, so
                // the next tap rebuilds it. Outside-tap dismissal keeps it.
                if (popupWindow == null) {
                    popupView = LayoutInflater.from(this)
                            .inflate(R.layout.view_phive_studio_cfg_chat_popu, null);
                    optionWheel = (WheelView) popupView.findViewById(R.id.wv_option);

                    // Index 0 is "no limit". A selection only updates chatDescText; nothing else
                    // here reads it.
                    final ArrayList<String> options = new ArrayList<String>(Arrays.asList("不限制", "1 一富", "2 二富", "3 三富", "4 四富"));
                    optionWheel.setAdapter(new com.lvfq.pickerview.adapter.ArrayWheelAdapter<String>(options));
                    optionWheel.setCyclic(false);
                    optionWheel.setCurrentItem(0);
                    optionWheel.setOnItemSelectedListener(new com.lvfq.pickerview.listener.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(int index) {
                            chatDescText.setText(options.get(index));
                        }
                    });

                    // The width follows chatPersonLayout at the moment the popup is built.
                    popupWindow = new PopupWindow(popupView, chatPersonLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setPanelAnimated(false, upDownArrow);
                        }
                    });
                    popupWindow.setFocusable(true);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    // A non-null background lets the popup close on outside touches on older
                    // Android versions.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setAnimationStyle(R.style.phive_studio_cfg_popu);

                    // 返回键关闭弹窗
                    popupWindow.getContentView().setClickable(true);
                    popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only the back key is handled, and only while the popup is showing.
                            // Other keys pass through.
                            if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                                return true;
                            }
                            return false;
                        }
                    });
                }
                // The arrow slides in when the popup opens; the dismiss listener slides it out
                // again.
                setPanelAnimated(true, upDownArrow);
                popupWindow.showAsDropDown(chatPersonLayout, 0, 10);
                break;

            case R.id.tv_cfg_start:
                // The extras that started this screen are passed on unchanged to the live studio.
                DisplayUtil.startActivity(this, PhiveStudioActivity.class, 
                        getIntent().getExtras());
                break;

            case R.id.iv_cfg_beauty:
                switchPanel(PanelType.AE_BEAUTY);
                break;

            default:
                break;
        }
    }

    /**
     * 全局监听处理点击区域隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. super is called for every event, so views still get the
        // touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (clearFocusIfOutside(v, ev)) {
                // v is non-null here, because clearFocusIfOutside returns true only for a non-null
                // EditText.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean clearFocusIfOutside(View v, MotionEvent ev) {
        boolean outside = false;
        // Only a focused EditText is handled; other focused views keep focus.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };

            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // 点击输入框区域以外时清除焦点
            if (!(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom)) {
                ((EditText) v).clearFocus();
                outside = true;
            }
        }
        return outside;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean res = false;
        switch (v.getId()) {
            // Fires for every action of a touch and returns false. Repeated calls are no-ops
            // thanks to the same-panel check and the debounce in switchPanel.
            case R.id.rl_video:
            case R.id.sv_vedio:
                switchPanel(PanelType.AE_CFG);
                break;

            // Touches on the scroll view and config panel are consumed so they do not reach views
            // behind them.
            case R.id.sv_scroll:
            case R.id.in_view_cfg:
                res = true;
                break;

            case R.id.et_chat:
                event.getAction();
                break;

            default:
                break;
        }

        return res;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_chat:
                if (hasFocus) {
                    // The hint is removed while typing and restored from the cached builder when
                    // focus leaves.
                    chatInput.setHint("");
                } else {
                    chatInput.setHint(buildHint());
                }
                break;

            default:
                break;
        }
    }

    public static enum PanelType {
        AE_CFG, AE_BEAUTY
    }

    public void switchPanel(PanelType type) {
        // A request for the current panel returns before the debounce time is updated.
        if (type == currentPanel) {
            return;
        }

        long now = System.currentTimeMillis();
        // Switches within 500 ms of the last accepted one are ignored: one at 1000 ms blocks 1300
        // ms but allows 1500 ms.
        if (now - lastSwitchTime < 500) {
            return;
        }
        lastSwitchTime = now;

        switch (type) {
            case AE_CFG:
                // The beauty panel is hidden before the config panel is shown again.
                danmuManager.onVisibilityChanged(
                        LevelIcons.VisibilityState.AE_IN_VISIABLE, 
                        PhiveEvents.EventType.PAE_VIDEO, 0);
                if (!configPanel.isShown()) {
                    configPanel.setVisibility(View.VISIBLE);
                }
                break;

            case AE_BEAUTY:
                // The config panel is hidden first, then the beauty panel slides in.
                if (configPanel.isShown()) {
                    configPanel.setVisibility(View.GONE);
                }
                danmuManager.onVisibilityChanged(
                        LevelIcons.VisibilityState.AE_VISIABLE, 
                        PhiveEvents.EventType.LAE_BEAUTY, 0);
                break;

            default:
                break;
        }
        // Updated only after a switch is accepted, so ignored calls leave the state unchanged.
        currentPanel = type;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 短暂显示预览，3秒后隐藏
        if (hasFocus && !videoView.isShown()) {
            videoView.setVisibility(View.VISIBLE);
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The screen finishes only when DisplayUtil.isTopActivity reports PhiveStudioActivity on
        // top, after Start was pressed. Leaving for any other screen keeps this one alive.
        if (DisplayUtil.isTopActivity(this, PhiveStudioActivity.class.getName())) {
            finish();
        }
    }
}
