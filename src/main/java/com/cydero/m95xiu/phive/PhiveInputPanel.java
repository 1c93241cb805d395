/*
 * Chat input bar with an EditText and send and gift buttons. Sending checks login, a send interval
 * set by VIP type and a ban flag, then passes the text to the websocket client, addressed to a
 * target user when one is set. An InputFilter caps the text length by VIP type.
 * onVisibilityChanged either shows the bar and opens the soft keyboard (after a short delay when
 * there is a target) or hides it and clears the target. As a layout listener of the activity,
 * onKeyboardChanged resizes the input group to keep it below a computed top bound, and attaches
 * DanmuLayoutListener so the danmu painter is resized after each relayout.
 */
package com.cydero.m95xiu.phive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveStudioActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.phive.effect.DanmuEffect;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.view.PhivePaintorView;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;

public class PhiveInputPanel extends BasePhivePanel implements View.OnClickListener, View.OnFocusChangeListener, PhiveBaseActivity.LayoutChangeListener {

    /**
     * On each layout change of the view it is attached to, passes the paintor view's current width
     * and height to the danmu painter; if any link in the chain is null, it does nothing.
     */
    public static class DanmuLayoutListener implements View.OnLayoutChangeListener {
        private PhiveBaseActivity activity;
        public DanmuLayoutListener(PhiveBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (activity == null) {
                return;
            }
            if (activity.getNetworkState() == null) return;
            PhivePaintorView paintorView = activity.getNetworkState().getPaintorView();
            if (paintorView == null) return;
            DanmuEffect paintor = paintorView.getDanmuPaintor();
            if (paintor == null) return;
            paintor.onSizeChanged(paintorView.getWidth(), paintorView.getHeight());
        }
    }

    /**
     * When set, sent messages carry this user's uid; without it they carry "0". The AE_IN_VISIABLE
     * branch resets it to null.
     */
    private UserInfo targetUser = null;
    private TextView sendView;
    private EditText inputEdit;
    private ImageView giftButton;
    private InputMethodManager inputMethodManager;
    /**
     * Time of the last successful send; the starting 0 lets the first send through the interval
     * check.
     */
    private long lastSendTime = 0L;
    /**
     * Last state handled by onVisibilityChanged, used to ignore a repeat of the same state.
     */
    private LevelIcons.VisibilityState lastState;
    /**
     * Set when the keyboard hides; isInputBlocked uses it for a 400 ms grace period.
     */
    private long keyboardHideTime = 0L;
    private DanmuLayoutListener danmuLayoutListener;

    /**
     * A message with what 0 raises PAE_GIFT. The handler also runs the delayed show and hide
     * runnables, which release cancels.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    activity.handleAction(PhiveEvents.EventType.PAE_GIFT);
                    break;
            }
        }
    };

    public PhiveInputPanel(PhiveBaseActivity activity) {
        super(activity, R.id.in_input);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        danmuLayoutListener = new DanmuLayoutListener(activity);
        // initViews reads child views from container, so container must already be non-null at
        // this point.
        initViews();
    }

    private void initViews() {
        inputEdit = (EditText) container.findViewById(R.id.et_input);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEdit.setSingleLine(true);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send action or on Enter. With a key event, only ACTION_DOWN
                // sends, so a down/up pair sends once; true is returned for both so the key is
                // treated as handled.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendMessage();
                    }
                    return true;
                }
                return false;
            }
        });
        inputEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Logger.info("phive_input", source + " " + start + " " + end + " " + dest.toString() + " " + dstart + " " + dend);
                // Rejects the whole insertion rather than truncating it. Length is counted as
                // current text minus replaced text plus inserted text. Example: with a limit of 10
                // and 8 characters present, pasting 3 is dropped entirely.
                return isWithinLimit(dest.length() - (dend - dstart) + (end - start)) ? source : "";
            }
        }});
        sendView = (TextView) container.findViewById(R.id.tv_send);
        giftButton = (ImageView) container.findViewById(R.id.iv_gift);

        // The gift button is hidden in PhiveStudioActivity.
        if(activity instanceof PhiveStudioActivity)
            giftButton.setVisibility(View.GONE);

        sendView.setOnClickListener(this);
        giftButton.setOnClickListener(this);

        // Registers for onKeyboardChanged; release unregisters it.
        activity.addLayoutListener(this);
    }




    /**
     * 发送消息
     */
    private void sendMessage() {
        // Checks run in order (login, interval, ban, empty), and each check can show its own
        // toast.
        if (!activity.checkLoggedIn()) return;
        if (!isSendAllowed()) return;
        if (isBanned()) return;

        String input = inputEdit.getText().toString();
        if (TextUtils.isEmpty(input)) {
            DisplayUtil.showToast("发送内容不能为空~");
            return;
        }

        // lastSendTime is updated only for a send that goes out, so a rejected attempt does not
        // restart the interval.
        lastSendTime = System.currentTimeMillis();
        // The recipient is the target's uid as a string, or "0" when there is no target.
        activity.getWebSocketClient().sendChat(input, targetUser == null ? "0" : "" + targetUser.getUid(), "*");
        inputEdit.setText("");
    }

    public void setTarget(UserInfo chater) {
        // A null argument is ignored and leaves the current target and panel state unchanged.
        if (chater == null) return;
        this.targetUser = chater;
        activity.handleAction(PhiveEvents.EventType.PAE_INPUT);
    }

    private boolean isBanned() {
        // Sending counts as blocked whenever the activity's message queue reports isEnabled() as
        // true.
        if (activity.getMessageQueue().isEnabled()) {
            DisplayUtil.showToast("您已被禁言");
            return true;
        }
        return false;
    }

    /**
     * Only VIP type 0 has an interval (10 s); every other type leaves limitedTime at 0, so it
     * passes. Example: for type 0, 5000 ms after the last send, 5000 < 10000 blocks and shows a
     * toast; after 12000 ms, the send is allowed.
     */
    private boolean isSendAllowed() {
        long limitedTime = 0L;
        int toastResId = 0;
        long idleTime = System.currentTimeMillis() - lastSendTime;

        switch (AppPreferences.getInstance().getUser().getVipType()) {
            case 0:
                toastResId = R.string.phive_input_time_toast_novip;
                limitedTime = 10 * 1000L;
                break;
            case 1:
                toastResId = 0;
                break;
            case 2:
                toastResId = 0;
                break;
            case 3:
                toastResId = 0;
                break;
            default:
                toastResId = 0;
                break;
        }

        if (idleTime < limitedTime) {
            if (toastResId != 0) {
                DisplayUtil.showToast(toastResId);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Limits by VIP type: 0 allows 10 characters, 1 allows 30, 2 and 3 allow 50, and any other
     * type has no limit. The InputFilter calls this on every edit, so each rejected edit shows the
     * toast again.
     */
    private boolean isWithinLimit(int length) {
        int limitedLength = Integer.MAX_VALUE;
        int toastMsgId = 0;

        switch (AppPreferences.getInstance().getUser().getVipType()) {
            case 0:
                toastMsgId = R.string.phive_input_num_toast_novip;
                limitedLength = 10;
                break;
            case 1:
                toastMsgId = R.string.phive_input_num_toast_vip;
                limitedLength = 30;
                break;
            case 2:
                toastMsgId = R.string.phive_input_num_toast_max;
                limitedLength = 50;
                break;
            case 3:
                toastMsgId = R.string.phive_input_num_toast_max;
                limitedLength = 50;
                break;
            default:
                toastMsgId = 0;
                limitedLength = Integer.MAX_VALUE;
                break;
        }

        if (length > limitedLength) {
            if (toastMsgId != 0) {
                DisplayUtil.showToast(toastMsgId);
            }
            return false;
        }
        return true;
    }

    public void showKeyboard() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.getViewHolder().getInputGroup().getLayoutParams();
        // Lifts the input group 2 dp above the bottom, then focuses the field and forces the soft
        // keyboard open.
        params.bottomMargin = DisplayUtil.dpToPx(2.0F);
        activity.getViewHolder().getInputGroup().setLayoutParams(params);


        inputEdit.requestFocus();
        inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.getViewHolder().getInputGroup().getLayoutParams();
        params.bottomMargin = 0;
        activity.getViewHolder().getInputGroup().setLayoutParams(params);


        // The window token is read before focus is cleared.
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState visibility, final PhiveEvents.EventType eventType, long delay) {
        // Also returns early when the state equals the last handled one, which catches repeats
        // even when isContainerShown has not caught up yet.
        if (visibility == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown() ||
                visibility == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown() ||
                lastState == visibility) {
            return;
        }
        super.onVisibilityChanged(visibility, eventType, delay);
        // Recorded before the switch, so a second call with the same state is ignored from here
        // on.
        lastState = visibility;
        switch (visibility) {
            case AE_VISIABLE:
                final int delay2;
                if (targetUser == null) {
                    inputEdit.setHint(resourceToSpannable(R.string.phive_input_hint));
                    delay2 = 0;
                } else {
                    inputEdit.setHint(toSpannable(String.format(activity.getResources().getString(R.string.phive_input_chater_hint), targetUser.getNickName())));
                    // The targeted hint waits 100 ms before the keyboard opens; the plain hint
                    // opens it at once. The soft input mode is set just before showKeyboard in
                    // both cases.
                    delay2 = 100;
                }
                container.setVisibility(View.VISIBLE);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        showKeyboard();
                    }
                }, delay2);
                break;
            case AE_IN_VISIABLE:
                // The keyboard is hidden right away, while the container turns invisible 100 ms
                // later.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.INVISIBLE);
                    }
                }, 100);
                // Clearing the target makes the next opening use the plain hint and send to "0".
                targetUser = null;
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                hideKeyboard();
                break;
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back presses are never consumed by this panel.
        return false;
    }

    @Override
    public void release() {
        if (messageHandler != null) {
            // Removes any pending delayed show or hide runnables.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if(activity != null){
            activity.removeLayoutListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                sendMessage();
                break;
            case R.id.iv_gift:
                activity.handleAction(PhiveEvents.EventType.PAE_INPUT_GIFT);
                break;

        }
    }

    private SpannableStringBuilder toSpannable(String title) {
        return new SpannableStringBuilder(title);
    }

    private SpannableStringBuilder resourceToSpannable(int resouceId) {
        return toSpannable(activity.getResources().getString(resouceId));
    }

    public boolean isReady() {
        return isContainerShown();
    }

    public boolean isInputBlocked() {
        // True while the keyboard is shown and for 400 ms after it hides. Example: hidden at t, so
        // t+300 is blocked and t+500 is not.
        return activity.isKeyboardShown() || System.currentTimeMillis() - keyboardHideTime < 400L;
    }


    @Override
    public void onKeyboardChanged(boolean keyboardShown, int bottomHeight) {
        if (activity != null && activity instanceof PhiveBaseActivity) {
            if (keyboardShown) {
                ViewGroup panels = activity.getViewHolder().getInputGroup();
                if (panels != null) {
                    // maxTop is twice the danmu item height plus the danmu bottom margin. When the
                    // group's top is above it, the height shrinks by the overlap. Example: maxTop
                    // 300 and top 250 give the base height minus 50.
                    int maxTop = activity.getResources().getDimensionPixelOffset(R.dimen.phive_danmu_item_parent_heigh) * 2 + activity.getResources().getDimensionPixelOffset(R.dimen.phive_danmu_parent_margin_bottom);
                    if (panels.getTop() < maxTop) {
                        ViewGroup.LayoutParams params = panels.getLayoutParams();
                        params.height = activity.getResources().getDimensionPixelOffset(R.dimen.phive_mssage_parent_heigh) - (maxTop - panels.getTop());
                        // Removing before adding keeps a single registration of the danmu
                        // listener.
                        panels.removeOnLayoutChangeListener(danmuLayoutListener);
                        panels.addOnLayoutChangeListener(danmuLayoutListener);

                        panels.setLayoutParams(params);
                    }
                }
            } else {
                ViewGroup panels = activity.getViewHolder().getInputGroup();
                if (panels != null) {
                    // With the keyboard gone, the base height is restored, but only when it
                    // differs, so no relayout happens without need.
                    int height = activity.getResources().getDimensionPixelOffset(R.dimen.phive_mssage_parent_heigh);
                    ViewGroup.LayoutParams param = panels.getLayoutParams();
                    if (param.height != height) {
                        param.height = height;
                        panels.removeOnLayoutChangeListener(danmuLayoutListener);
                        panels.addOnLayoutChangeListener(danmuLayoutListener);
                        panels.setLayoutParams(param);
                    }

                }
            }
        }

        // Every hide is timestamped and reported as PAE_INPUT_KEYBOARD_HIDE.
        if (!keyboardShown) {
            keyboardHideTime = System.currentTimeMillis();
            activity.handleAction(PhiveEvents.EventType.PAE_INPUT_KEYBOARD_HIDE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a view with id et_chat is handled; its focus clears the hint and losing focus
        // restores the plain hint.
        switch (v.getId()) {
            case R.id.et_chat:
                if (hasFocus) {
                    inputEdit.setHint("");
                } else {
                    inputEdit.setHint(resourceToSpannable(R.string.phive_input_hint));
                }
                break;
        }

    }

}
