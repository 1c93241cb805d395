/*
 * Plays a live stream into a GL render view inside the room's scroll area and keeps the loading,
 * status and attention overlays in step with the player's state. After construction, a posted task
 * sizes the renderer to the screen width at a 16:9 height and places it behind the gift layer, or
 * shows a dialog that closes the activity when no renderer can be created. startPlayback gives
 * livestream a domain index, URL, view and stateHandler; the handler reads a packed status word on
 * each message and updates the overlays. onPause stops the stream and detaches the handler, and
 * onResume restarts it from the stored domain and URL. Touches on the scroll view go first to
 * registered listeners, then toggle the room's panels.
 */
package com.cydero.m95xiu.phive;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.liveview.ViEAndroidGLES20;
import com.example.liveview.ViERenderer;
import com.example.liveview.livestream;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.View.AttentionAlarmView;
import com.cydero.m95xiu.View.ConfirmDialog2;
import com.cydero.m95xiu.View.PlayEndingView;
import com.cydero.m95xiu.live.model.LiveStateInfo;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.view.AnchorStatusOverlay;
import com.cydero.m95xiu.phive.view.LoadingOverlay;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.StatisticsReporter;

import java.util.LinkedList;

public class LiveVideoController extends BasePhivePanel implements View.OnClickListener, View.OnTouchListener, LoadingOverlay.FallbackListener {
    private ScrollView scrollView;
    private ViewGroup videoContainer;
    private LoadingOverlay bottomPanel;
    private PlayEndingView alarmHelper;
    private ViewGroup giftAnimParent;
    private ViEAndroidGLES20 renderView;
    /**
     * Stays empty until resetPlayer or startPlayback stores a URL; onResume uses that emptiness to
     * skip restarting a stream that never started.
     */
    private String streamUrl = "";
    private int domainIndex;
    private AnchorStatusOverlay statusOverlay;
    /**
     * Low 12 bits of the last status word read by stateHandler.
     */
    private int playerState = 0;
    /**
     * Set true only after the renderer has been added to the container; isPlayerReady returns it.
     */
    private boolean rendererReady = false;
    private String statusText, speedText;
    /**
     * Created by the first addTouchListener call; release clears and nulls it.
     */
    private LinkedList<View.OnTouchListener> touchListeners;
    private int anchorId;
    private AttentionAlarmView attentionAlarm;
    /**
     * Follow button from the room header, read by checkAttention and checked again by
     * attentionCheck.
     */
    private Button attentionButton;

    public LiveVideoController(PhiveBaseActivity activity) {
        super(activity, R.id.sv_scroll);
        // Cached so each status message can report speed without fetching the anchor again.
        anchorId = activity.getAnchor2().anchorId;
        initViews();
    }

    private void initViews() {
        scrollView = (ScrollView) activity.findViewById(R.id.sv_scroll);
        videoContainer = (ViewGroup) activity.findViewById(R.id.rl_video);
        alarmHelper = new PlayEndingView(activity);
        giftAnimParent = (ViewGroup) activity.findViewById(R.id.fl_gift_anim_parent);
        scrollView.setOnTouchListener(this);
        // Posted so the setup runs later on the UI thread, after layout has given the scroll view
        // the size copied onto the gift layer.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (!rendererReady) {
                    int i = DisplayUtil.getScreenWidth(activity);
                    // 16:9 height for the screen width, rounded up to an even value
                    Float f = i * 1.7777778f;
                    // intValue truncates, e.g. width 721 gives 1281.78, so 1281, which is odd and
                    // becomes 1282; width 1080 gives exactly 1920.
                    int y = f.intValue();
                    if (y % 2 != 0) {
                        y++;
                    }
                    // The gift layer is stretched to the scroll view's full width and height.
                    ViewGroup.LayoutParams layoutParams = giftAnimParent.getLayoutParams();
                    layoutParams.height = scrollView.getHeight();
                    layoutParams.width = scrollView.getWidth();
                    giftAnimParent.setLayoutParams(layoutParams);
                    // A null result means this device cannot render, which leads to the dialog
                    // below.
                    renderView = ViERenderer.CreateRenderer(activity, true, null);
                    if (renderView != null) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(i, y);
                        renderView.setLayoutParams(params);
                        // Index 0 puts the video beneath the other children; the gift layer is
                        // then raised so animations draw over the video.
                        videoContainer.addView(renderView, 0);
                        videoContainer.bringChildToFront(giftAnimParent);
                        // 注册直播间统计
                        StatisticsReporter.getInstance().registerRoom(activity, AppPreferences.getInstance().getUser().getuId(), activity.getAnchor2().anchorId);
                        rendererReady = true;
                    } else {
                        // Both buttons finish the activity, so the room closes when no renderer
                        // exists.
                        ConfirmDialog2 dialog2 = new ConfirmDialog2(activity) {
                            @Override
                            public void onConfirm(View v) {
                                super.onConfirm(v);
                                activity.finish();
                            }

                            @Override
                            public void onCancel(View v) {
                                super.onCancel(v);
                                activity.finish();
                            }
                        };
                        dialog2.getTitleView().setText("温馨提示");
                        dialog2.getContentView().setText("当前设备不支持视频直播！");
                        // Touching outside cannot dismiss the dialog, leaving only the two buttons
                        // that close the room.
                        dialog2.setCanceledOnTouchOutside(false);
                        dialog2.show();
                        rendererReady = false;
                    }
                }
            }
        });
        statusOverlay = new AnchorStatusOverlay(activity);
        // Shows the loading overlay once the container has been laid out.
        videoContainer.post(new Runnable() {
            @Override
            public void run() {
                updatePlaybackUi(true);
            }
        });
    }

    public void startPlayback(int domainIdx, String url) {
        // Without a renderer, nothing is stored or started, so calls before the posted setup
        // finishes or after it fails are dropped.
        if (!hasRenderer())
            return;
        streamUrl = url;
        domainIndex = domainIdx;
        livestream.setPlayerStateHandler(stateHandler);
        livestream.init(domainIdx, streamUrl, renderView);
        startPlay();
    }

    /**
     * Reapplies the stored path and surface before playing; any exception is printed and
     * swallowed, so a failed start leaves the stream stopped without reaching the caller.
     */
    public void startPlay() {
        try {
            Logger.verbose("vvvv", "startPlay");
            livestream.setVideoPath(domainIndex, streamUrl);
            livestream.setSurfaceView(renderView);
            livestream.playVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停播放
     */
    public void stopPlay(boolean end) {
        // With end true the state handler is also detached, so no more status messages arrive;
        // onPause and onDetach pass true.
        try {
            Logger.verbose("vvvv", "stopPlay");
            livestream.stopVideo();
            if(end){
                livestream.setPlayerStateHandler(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasRenderer() {
        return renderView != null;
    }

    public void resetPlayer(int domainIdx, String url) {
        streamUrl = url;
        domainIndex = domainIdx;
        try {
            Logger.verbose("rgy", "resetPlayer ---> domain_idx->" + domainIdx + " url->" + url);
            updatePlaybackUi(true);
            livestream.stopVideo();
            livestream.setPlayerStateHandler(null);
            // Clearing pending messages and the delayed showGuide tasks keeps a state left over
            // from the old stream from being handled after the switch; startPlayback then
            // reinstalls the handler.
            stateHandler.removeCallbacksAndMessages(null);
            startPlayback(domainIndex, streamUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only creates or re-attaches the overlay, never hides it: the first call builds it, registers
     * this as its fallback listener and shows it, and later calls attach it only when it is not
     * showing.
     */
    private void toggleBottomPanel() {
        if (bottomPanel == null) {
            bottomPanel = new LoadingOverlay(activity);
            bottomPanel.setFailedListener(this);
            bottomPanel.showOnActivity();
        } else if (!bottomPanel.isShowing())
            bottomPanel.attachToContent();
    }

    private Handler stateHandler = new Handler() {
        // connectStartMs holds the connect start time while connecting is true, then the elapsed
        // milliseconds once playing begins.
        private long connectStartMs = 0;
        private boolean connecting = false;

        public void handleMessage(Message msg) {
            // high 16 bits: bitrate in KB/s, low 12 bits: player state
            int state = livestream.getLiveViewStatus2();
            // Example: status 0x00320006 gives rate 0x32, so 50 KB/s, and state 6, playing.
            int rate = state >> 16;
            // The shift is arithmetic, so a word whose top bit is set yields a negative rate; the
            // mask keeps only 16 bits, e.g. 0xFFFF0003 gives 65535.
            rate = 0xFFFF & rate;
            StatisticsReporter.getInstance().reportSpeed(anchorId, rate);
            speedText = Integer.toString(rate) + " KB/S";
            statusText = "";
            playerState = 0xFFF & state;
            // States 0, 1, 2, 3, 8 and 9 call updatePlaybackUi(true), 6 calls it with false, 7
            // goes to handleWeakNetwork, and 10, 11 and unknown states leave the overlays as they
            // are.
            switch (playerState) {
                case 0:
                    statusText = "NULL ";
                    updatePlaybackUi(true);
                    break;
                case 1:
                    statusText = "initted ";
                    speedText = "";
                    updatePlaybackUi(true);
                    break;
                case 2:
                    statusText = "connecting ";
                    speedText = "";
                    updatePlaybackUi(true);
                    break;
                case 7:
                    statusText = "disconnected";
                    speedText = "";
                    handleWeakNetwork();
                    break;
                case 3:
                    statusText = "connected ";
                    updatePlaybackUi(true);
                    break;
                case 6:
                    statusText = "playing ";
                    checkAttention();
                    updatePlaybackUi(false);
                    Logger.info("vedio...", "playing...");
                    if (activity != null && activity instanceof PhiveRoomActivity) {
                        // Posted again on every playing message, so showGuide can run more than
                        // once.
                        stateHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((PhiveRoomActivity) activity).showGuide();
                            }
                        }, 2500);
                    }
                    break;
                case 9:
                    statusText = "stopped ";
                    speedText = "";
                    connecting = false;
                    updatePlaybackUi(true);
                    break;
                case 8:
                    statusText = "stopping";
                    speedText = "";
                    updatePlaybackUi(true);
                    break;
                case 10:
                    statusText = "freed ";
                    speedText = "";
                    break;
                case 11:
                    statusText = "empty data";
                    break;
                default:
                    statusText = "";
                    speedText = "";
                    break;
            }
            // Speed is appended only when the case above did not reset speedText to the empty
            // literal.
            if (speedText != "")
                statusText = statusText + "    speed: " + speedText;
            // The first connecting state after a stop records the start time; case 9 clears the
            // flag so the next connection is timed afresh.
            if (playerState == 2 && !connecting) {
                connectStartMs = System.currentTimeMillis();
                connecting = true;
            }
            if (connecting && playerState == 6) {
                connecting = false;
                // Example: connecting seen at 1000 ms and playing at 1850 ms gives 850 ms.
                connectStartMs = System.currentTimeMillis() - connectStartMs;
                statusText = statusText + "   连接时间（ms）： "
                        + connectStartMs;
                Logger.verbose("ffff", "   连接时间（ms）： "
                        + connectStartMs);
            }
            Logger.info("ffff", "--------视频状态-----" + playerState);
        }
    };

    private void hidePanel() {
        setPanelVisible(false);
    }

    /**
     * true calls dismiss and false calls show on bottomPanel; hidePanel, and so release and
     * onFallback, pass false, while onDetach passes true. Does nothing before the overlay has been
     * created.
     */
    private void setPanelVisible(boolean visible) {
        if (bottomPanel != null)
            if (visible)
                bottomPanel.dismiss();
            else
                bottomPanel.show();
    }

    /**
     * true ensures the loading overlay exists and is attached and dismisses the anchor dialog,
     * unless the play-ending view is attached; false goes through hidePanel.
     */
    private void updatePlaybackUi(boolean playerStateNot) {
        if (playerStateNot) {
            if (!alarmHelper.isAttached()) {
                toggleBottomPanel();
                activity.getAnchorDialog().dismiss();
            }
        } else
            hidePanel();
    }

    private void checkAttention() {
        // Runs only in a room activity and only until attentionAlarm is set; if the button does
        // not read 关注, attentionAlarm stays null and the check repeats on the next playing
        // message.
        if (attentionAlarm == null && activity instanceof PhiveRoomActivity) {
            attentionButton = ((PhiveRoomActivity) activity).getRoomHeader().getAttentionButton();
            if (attentionButton != null && attentionButton.getText().toString().equals("关注")) {
                attentionAlarm = ((PhiveRoomActivity) activity).getAttentionAlarmView();
                // Schedules attentionCheck 60 seconds after playing starts.
                attentionButton.postDelayed(attentionCheck, 60000);
            }
        }
    }

    private Runnable attentionCheck = new Runnable() {
        @Override
        public void run() {
            // Attaches the alarm only if the button still reads 关注 after the delay.
            if (attentionButton != null && attentionButton.getText().toString().equals("关注"))
                attentionAlarm.attachTo(attentionButton);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each listener sees every event in the order it was added; their return values are
        // ignored.
        if (touchListeners != null && !touchListeners.isEmpty()) {
            for (View.OnTouchListener listener : touchListeners)
                if (listener != null)
                    listener.onTouch(v, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.sv_scroll:
                        // isRoomActive picks the event to send; when it is true the activity's
                        // panels are also hidden.
                        boolean visibility = activity.isRoomActive();
                        activity.handleAction(visibility ? PhiveEvents.EventType.LAE_CLEAR_VI : PhiveEvents.EventType.PAE_VIDEO);
                        if (visibility)
                            activity.setPanelVisible(false);
                        break;
                }
                break;

            default:
                break;
        }
        // Returning true consumes every event, so the scroll view's own touch handling never
        // receives them.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    public void onResume() {
        // The GL view is resumed before playback is restarted below.
        if (renderView != null)
            renderView.onResume();
        // onPause stopped the stream: one that had started plays again, unless the live has ended.
        if (!streamUrl.isEmpty() && !alarmHelper.isAttached()) {
            updatePlaybackUi(true);
            startPlayback(domainIndex, streamUrl);
        }
    }

    public void onPause() {
        if (renderView != null)
            renderView.onPause();
        // Detaches the state handler as well; startPlayback in onResume installs it again.
        stopPlay(true);
    }

    public boolean isPlayerReady() {
        return rendererReady;
    }

    @Override
    public void release() {
        if (stateHandler != null) {
            // Drops queued status messages and any delayed showGuide tasks before the handler is
            // released.
            stateHandler.removeCallbacksAndMessages(null);
            stateHandler = null;
        }
        if (attentionAlarm != null) {
            // Suppresses the alarm and cancels a 60-second check that has not run yet.
            attentionAlarm.setSuppressed(true);
            if (attentionButton != null)
                attentionButton.removeCallbacks(attentionCheck);
        }
        if (touchListeners != null) {
            touchListeners.clear();
            touchListeners = null;
        }
        hidePanel();
    }

    @Override
    public void onFallback() {
        hidePanel();
    }

    private void handleWeakNetwork() {
        // Network still reachable: the disconnect is shown as a weak network on the status
        // overlay; no network: the loading overlay is shown instead.
        boolean b = DisplayUtil.isNetworkAvailable(activity);
        if (b) {
            onNetworkState(new LiveStateInfo(activity.getAnchor2().anchorId, LiveStateInfo.StateType.WEAK_NETWORK));
        } else {
            updatePlaybackUi(true);
        }
    }

    public void onDetach() {
        // Stops playback and detaches the handler, hides the status overlay, suppresses the alarm
        // and shows the play-ending view; once that view is attached, updatePlaybackUi(true),
        // onResume and onNetworkState skip their work.
        stopPlay(true);
        setPanelVisible(true);
        statusOverlay.hide();
        if (attentionAlarm != null)
            attentionAlarm.setSuppressed(true);
        alarmHelper.show(activity.getAnchor2());
    }

    public void onNetworkState(LiveStateInfo stateInfo) {
        // Ignored once the play-ending view is attached. In a room activity, the guide is
        // hidden for every state, RESUME included.
        if (activity instanceof PhiveRoomActivity && !alarmHelper.isAttached()) {
            if (activity != null && activity instanceof PhiveRoomActivity) {
                ((PhiveRoomActivity) activity).hideGuide();
            }
            // RESUME hides the status overlay and shows the alarm again; any other state hides the
            // alarm and shows the overlay or updates it if already showing.
            if (stateInfo.getType() == LiveStateInfo.StateType.RESUME) {
                statusOverlay.hide();
                if (attentionAlarm != null)
                    attentionAlarm.setVisibility(true);
            } else {
                if (attentionAlarm != null)
                    attentionAlarm.setVisibility(false);
                if (!statusOverlay.isShowing())
                    statusOverlay.show(stateInfo);
                else
                    statusOverlay.updateState(stateInfo);
            }
        }
    }

    public void reconnect() {
        // Restarts with the stored domain and URL through the full stop, clear and start sequence.
        resetPlayer(domainIndex, streamUrl);
    }

    public void hideOverlay() {
        updatePlaybackUi(false);
    }

    public void addTouchListener(View.OnTouchListener listener) {
        // Null listeners are skipped; adding the same listener twice makes onTouch call it twice.
        if (touchListeners == null)
            touchListeners = new LinkedList<>();
        if (listener != null)
            touchListeners.addLast(listener);
    }
}
