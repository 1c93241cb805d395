/*
 * Static helpers the screens call for social and navigation actions. Following goes through the
 * API and then rewrites the follow list cached in AppPreferences; opening a user starts either a
 * room screen or the profile screen, and opening a room by uid first fetches the profile to build
 * an AnchorBean. The panel animations all run through one private helper with a 300 ms duration,
 * and the fruit and egg game entries check the login state first.
 */
package com.cydero.m95xiu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.bumptech.glide.Glide;
import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.LiveGGActivity;
import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.View.ConfirmDialog2;
import com.cydero.m95xiu.WebHelpActivity;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.AccountBean;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BaseUserBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.callback.AttentionCallback;
import com.cydero.m95xiu.live.fruitgame.LiveFruitGameActivity;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.login.UserActivityV2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Shared jumps and helpers: following, opening a profile or a room, panel animations, reply
 * checks, games, web pages.
 */
public class ProfileNavigator {

    /**
     * Follows (attend) or unfollows targetIds (one id or a comma list) for uid. The callback gets
     * (attend, success); on success the cached follow list is updated.
     */
    public static void setAttention(final boolean attend, String uid, final String targetIds, final AttentionCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("follow_uid", targetIds);
        params.put("type", attend ? 1 : 0);
        HttpUtil.request("/myprofile/follow.php", params, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean ok, JSONObject reply) {
                // A reply counts as success only when the transport succeeded and result is 1;
                // otherwise the cached list is left untouched and the callback gets false.
                boolean success = ok && reply != null && reply.optInt("result") == 1;
                if (success) {
                    User user = AppPreferences.getInstance().getUser();
                    // Splitting an empty list gives one empty string, which the next line removes;
                    // the set also drops duplicate ids, and the join below writes them back in no
                    // fixed order.
                    Set<String> ids = new HashSet<String>(Arrays.asList(user.getAttentionIDS().split(",")));
                    ids.remove("");
                    // Example: with cached "3,5", unfollowing "5,8" leaves "3", and following
                    // "5,8" gives 3, 5 and 8.
                    for (String id : targetIds.split(",")) {
                        if (attend) {
                            ids.add(id);
                        } else {
                            ids.remove(id);
                        }
                    }
                    user.setuAttnOthersIds(TextUtils.join(",", ids));
                    // Saved before the callback runs, so a callback reading the user sees the new
                    // list.
                    AppPreferences.getInstance().saveUser();
                }
                if (callback != null) {
                    callback.onResult(attend, success);
                }
            }
        });
    }

    /** Another user's profile. */
    public static void openProfile(Context context, int uid) {
        Bundle extras = new Bundle();
        extras.putString("uid", String.valueOf(uid));
        DisplayUtil.startActivity(context, UserActivityV2.class, extras);
    }

    /** An anchor on air opens its room, anyone else the profile. */
    public static void openProfile(Context context, BaseUserBean user) {
        // Both conditions are needed: a live user that is not an AnchorBean still opens the
        // profile by anchorId.
        if (user.anr_is_liveing && user instanceof AnchorBean) {
            openAnchorRoom(context, (AnchorBean) user);
        } else {
            openProfile(context, user.anchorId);
        }
    }

    /** An anchor's room: live_mode 2 is a phone room. */
    public static void openAnchorRoom(Context context, AnchorBean anchor) {
        // The visit is recorded before the screen starts, for either kind of room.
        new RecentAccessHistory().recordAccess(anchor.anchorId);
        Bundle extras = new Bundle();
        if (anchor.live_mode == 2) {
            // The phone room gets the whole bean, the other room only the raw JSON text the bean
            // holds in json_Obj.
            extras.putSerializable("anchor_info", anchor);
            DisplayUtil.startActivity(context, PhiveRoomActivity.class, extras);
        } else {
            extras.putString("anchor_msg", anchor.json_Obj);
            DisplayUtil.startActivity(context, LiveRoomActivity.class, extras);
        }
    }

    /** The room of anchor uid, looked up by its profile. */
    public static void openRoom(final Context context, int uid, String nickName) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        HttpUtil.request("/myprofile/profileinfo.php", params, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean ok, JSONObject reply) {
                JSONObject msg = reply == null ? null : reply.optJSONObject("msg");
                // A failed call or a reply without msg shows a failure toast and opens nothing.
                if (!ok || msg == null) {
                    DisplayUtil.showToast(context, "进入直播间失败");
                    return;
                }
                try {
                    // Copying through the text keeps msg unchanged; the profile gives the id as
                    // "id", and the copy adds it again under "uid" for the AnchorBean.
                    JSONObject anchor = new JSONObject(msg.toString());
                    anchor.put("uid", msg.optInt("id"));
                    openAnchorRoom(context, new AnchorBean(anchor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void enterLiveRoom(Context context, int uid) {
        openRoom(context, uid, null);
    }

    /** Slides a view in from below (fillAfter keeps it in place). */
    public static void slideIn(View view, boolean fillAfter, Animation.AnimationListener listener) {
        // The Y offsets are in the view's own heights: from one height below its place up to it.
        run(view, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0), fillAfter, listener);
    }

    public static void slideOut(View view, boolean fillAfter, Animation.AnimationListener listener) {
        // The reverse path: from its place down by its own height; with fillAfter the view stays
        // drawn there though it is still laid out in place.
        run(view, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1), fillAfter, listener);
    }

    /**
     * animateIn and animateOut keep the end state, so a slid-out view stays out of sight until
     * another animation or clearAnimation.
     */
    public static void animateIn(View view, Animation.AnimationListener listener) {
        slideIn(view, true, listener);
    }

    public static void animateOut(View view, Animation.AnimationListener listener) {
        slideOut(view, true, listener);
    }

    public static void animateAlpha(View view, float from, float to, boolean fillAfter, Animation.AnimationListener listener) {
        run(view, new AlphaAnimation(from, to), fillAfter, listener);
    }

    public static void fadeIn(View view, Animation.AnimationListener listener) {
        animateAlpha(view, 0, 1, true, listener);
    }

    public static void fadeOut(View view, Animation.AnimationListener listener) {
        animateAlpha(view, 1, 0, true, listener);
    }

    private static void run(View view, Animation animation, boolean fillAfter, Animation.AnimationListener listener) {
        // Every animation here lasts 300 ms; the listener may be null.
        animation.setDuration(300);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /** Stops the view and property animations of the views. */
    public static void clearAnimation(View... views) {
        for (View v : views) {
            // clearAnimation drops the Animation started by run, including a kept fill; cancel
            // stops a view.animate() property animation, which clearAnimation does not touch.
            v.clearAnimation();
            v.animate().cancel();
        }
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty, e.g. "  ".
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    public static void openDdzGame(Activity activity) {
        // The game manager comes from the app's current activity; the given activity is passed on
        // to it.
        LokApp.getInstance().getCurrentActivity().getDdzGameManager().start(1, activity);
    }

    public static void openFruitGame(Activity activity) {
        // Without login the login screen opens instead of the game.
        if (checkLogin(activity)) {
            DisplayUtil.startActivity(activity, LiveFruitGameActivity.class, null);
        }
    }

    public static void openGuessEgg(Activity activity) {
        if (checkLogin(activity)) {
            DisplayUtil.startActivity(activity, LiveGGActivity.class, null);
        }
    }

    // No screen exists for these games in this build.
    public static void openNiuGame(Activity activity) {
        DisplayUtil.showToast(activity, "游戏暂未开放");
    }

    public static void openTreasure(Activity activity) {
        DisplayUtil.showToast(activity, "游戏暂未开放");
    }

    /** The SIM serial number, "" when it can't be read. */
    public static String getSimInfo(Context context) {
        try {
            // Any exception, such as a SecurityException without the phone-state permission, gives
            // "" just like a missing number.
            String s = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    /** Drops repeated uids (the first stays) and keeps at most 10; true when the list changed. */
    public static boolean normalizeAccounts(LinkedList<AccountBean> accounts) {
        if (accounts == null) {
            return false;
        }
        Set<Integer> seen = new HashSet<Integer>();
        List<AccountBean> extra = new ArrayList<AccountBean>();
        for (AccountBean a : accounts) {
            // A uid seen before is dropped, and once 10 distinct uids are kept every new one is
            // dropped too, so the list keeps its first 10 distinct uids. Example: uids 1, 2, 1, 3
            // drop the second 1.
            if (!seen.add(a.uid) || seen.size() > 10) {
                extra.add(a);
            }
        }
        // removeAll reports whether anything was removed, which is the return value.
        return accounts.removeAll(extra);
    }

    /** True when signed in; otherwise opens the login screen. */
    public static boolean checkLogin(Activity activity) {
        if (AppPreferences.getInstance().isLogin()) {
            return true;
        }
        DisplayUtil.startActivity(activity, LoginActivity.class, null);
        return false;
    }

    /** Draws a laid-out view into a bitmap, scaled by sx, sy. */
    public static Bitmap captureView(View view, float sx, float sy) {
        // Each side is at least one pixel, since Bitmap.createBitmap rejects a zero size, as for a
        // view not yet laid out. Example: a 200x100 view at 0.5, 0.5 gives a 100x50 bitmap, and
        // the scaled canvas draws the view to fit it.
        int w = Math.max(1, (int) (view.getWidth() * sx)), h = Math.max(1, (int) (view.getHeight() * sy));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(sx, sy);
        view.draw(canvas);
        return bitmap;
    }

    public static void preloadImage(String url) {
        // Blank URLs are skipped; the image is fetched into Glide's cache with the application
        // context, so the load is not tied to any screen's lifecycle.
        if (!isEmpty(url)) {
            Glide.with(LokApp.getInstance()).load(url).preload();
        }
    }

    /** A web page: extras "web_url" (and "web_title"). */
    public static void openWebPage(Context context, Bundle data) {
        Bundle extras = new Bundle();
        // The address is passed on under the key "new_frg_url", not "web_url".
        extras.putString("new_frg_url", data.getString("web_url"));
        DisplayUtil.startActivity(context, WebHelpActivity.class, extras);
    }

    /** Reports a user in the live room after a confirmation. */
    /** Reporting is acknowledged on the spot, as the phone room's user card does. */
    public static void openReport(final Activity activity, final UserInfo user) {
        ConfirmDialog2 dialog = new ConfirmDialog2(activity) {
            @Override
            public void onConfirm(View v) {
                DisplayUtil.showToast(activity, "举报成功");
            }
        };
        dialog.getTitleView().setText("举报");
        dialog.getContentView().setText("确定举报该用户吗？");
        dialog.show();
    }
}
