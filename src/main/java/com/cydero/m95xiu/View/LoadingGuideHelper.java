/*
 * Switches a screen between a loading indicator and a guide panel by changing the visibility of
 * views found by id in a given View or Activity. Each constructor looks the views up once, hides
 * the image row and shows the loading layout. showGuide and toggleLoading then flip visibility on
 * those same cached views, so the root must already contain every id looked up.
 */
package com.cydero.m95xiu.View;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/**
 * 封装了加载中/加载引导的视图切换
 */

public class LoadingGuideHelper {

    private RelativeLayout loadingGuideLayout;
    private LinearLayout imageLayout;
    private TextView guideText;
    private TextView guideText2;
    private RelativeLayout loadingLayout;

    /**
     * Looks the views up under root. guideText2 stays null with this constructor; only the
     * two-argument form fills it.
     */
    public LoadingGuideHelper(View root) {
        loadingGuideLayout = (RelativeLayout) root.findViewById(R.id.rl_loading_guide);
        imageLayout = (LinearLayout) root.findViewById(R.id.ll_show_img);
        guideText = (TextView) root.findViewById(R.id.tv_loading_guide);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.pg_loading);
        imageLayout.setVisibility(View.GONE);
        //默认状态是正在加载数据状态
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same lookups as the one-argument form, plus the second guide text view, giving the same
     * starting state.
     */
    public LoadingGuideHelper(View root,boolean showGuide) {
        loadingGuideLayout = (RelativeLayout) root.findViewById(R.id.rl_loading_guide);
        imageLayout = (LinearLayout) root.findViewById(R.id.ll_show_img);
        guideText = (TextView) root.findViewById(R.id.tv_loading_guide);
        guideText2 = (TextView) root.findViewById(R.id.tv_loading_guide2);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.pg_loading);
        imageLayout.setVisibility(View.GONE);
        //默认状态是正在加载数据状态
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Searches the Activity's content view instead of a given root and leaves the same starting
     * visibility.
     */
    public LoadingGuideHelper(Activity root) {
        loadingGuideLayout = (RelativeLayout) root.findViewById(R.id.rl_loading_guide);
        imageLayout = (LinearLayout) root.findViewById(R.id.ll_show_img);
        guideText = (TextView) root.findViewById(R.id.tv_loading_guide);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.pg_loading);
        imageLayout.setVisibility(View.GONE);
        //默认状态是正在加载数据状态
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public TextView getGuideText() {
        return guideText;
    }

    /**
     * Ends the loading state by always hiding the loading layout. isSuccess then decides whether
     * the guide layout and the image row both appear or both stay hidden.
     */
    public void showGuide(boolean isSuccess) {
        loadingLayout.setVisibility(View.GONE);
        if (isSuccess) {
            loadingGuideLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            loadingGuideLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the guide container visible and hides the image row in both branches, so only the
     * loading layout follows showLoading. toggleLoading(false) therefore shows the container with
     * neither image nor spinner.
     */
    public void toggleLoading(boolean showLoading) {
        loadingGuideLayout.setVisibility(View.VISIBLE);
        if (showLoading) {
            imageLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }


}
