/*
 * Wraps an existing login layout in the Activity. It wires the layout's two login buttons to hooks
 * that subclasses override and animates the layout in or out as the VisibilityState changes.
 * setLoginState ignores a repeated state. The visible flag changes at once, but when hiding, the
 * layout is set GONE only in the exit animation's end callback. isShowing reads the view's actual
 * visibility, while isVisibleFlag reports the last requested state.
 */
package com.cydero.m95xiu.View;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.live.chat2.LevelIcons.LoginAnimEndListener;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.util.ProfileNavigator;

/**
 * 登录面板控件
 */
public class LoginPanel implements View.OnClickListener {

    private Activity activity;

    boolean visible;
    private RelativeLayout loginLayout;

    private RelativeLayout qqLoginButton;

    private TextView accountLoginButton;

    private TextView titleView;

    private VisibilityState loginState;

    public LoginPanel(Activity activity) {
        this.activity = activity;
        // The Activity's content must already be set, since rl_login and its children are looked
        // up directly.
        loginLayout = (RelativeLayout) activity.findViewById(R.id.rl_login);
        qqLoginButton = (RelativeLayout) loginLayout.findViewById(R.id.rl_qqLogin);
        accountLoginButton = (TextView) loginLayout.findViewById(R.id.ll_accountLogin);
        titleView = (TextView) loginLayout.findViewById(R.id.tv_title);
        qqLoginButton.setOnClickListener(this);
        accountLoginButton.setOnClickListener(this);
        loginState = VisibilityState.AE_INIT;
    }

    public RelativeLayout getLoginLayout() {
        return loginLayout;
    }

    /**
     * 返回面板是否显示
     *
     * @return true 面板显示 false:隐藏
     */
    public boolean isShowing() {
        return loginLayout.getVisibility() == View.VISIBLE;
    }


    public boolean isVisibleFlag() {
        return visible;
    }

    @Override
    public void onClick(View v) {
        // Subclasses receive the clicked view in onQqLogin or onAccountLogin; the base methods do
        // nothing.
        switch (v.getId()) {
            case R.id.rl_qqLogin:
                onQqLogin(v);
                break;
            case R.id.ll_accountLogin:
                onAccountLogin(v);
                break;
        }
    }

    public void setLoginState(VisibilityState state) {
        // States other than the two handled below, such as the initial AE_INIT, are stored but
        // change nothing.
        if (loginState == state) return;
        this.loginState = state;
        switch (loginState) {
            case AE_IN_VISIABLE:
                //设置在不可见
                visible = false;
                ProfileNavigator.animateOut(loginLayout, new LoginAnimEndListener(loginLayout) {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        loginLayout.setVisibility(View.GONE);

                    }
                });
                break;
            case AE_VISIABLE:
                visible = true;
                // The layout is made VISIBLE before animateIn so that the entering animation can
                // be seen.
                loginLayout.setVisibility(View.VISIBLE);
                ProfileNavigator.animateIn(loginLayout, new LoginAnimEndListener(loginLayout));
                break;
        }
    }

    /**
     * QQ登录被点击，子类重写此方法处理事件
     *
     * @param v
     */
    public void onQqLogin(View v) {
    }

    /**
     * 账号登录被点击，子类重写此方法处理事件
     *
     * @param v
     */
    public void onAccountLogin(View v) {
    }

}
