/*
 * Shows the signed-in user's star and wealth level progress and loads a web page of level
 * privileges. onCreate sets the layout and title, fills two ExperienceView widgets from the User
 * held by AppPreferences, then starts the WebView with the user's id and session id in the query
 * string. Amounts still needed to level up are drawn with a colour and size span by
 * getSpannableString. The WebView is destroyed in finish or in onDestroy, whichever sees it first.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.ExperienceView;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.DegreeListAdapter;
import com.cydero.m95xiu.adapter.DegreePagerAdapter;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.live.ggwebview.JsCallGlobalDispatcher;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.DisplayUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MineDegreeActivity extends BaseActivity {

    /**
     * Progress widgets for the star level and the wealth level, bound once in initExperienceView
     * from the stored User.
     */
    private ExperienceView exp_start;
    private ExperienceView exp_wealth;
    private TabPageIndicator indicator;
    private List<String> mTitles;
    private ViewPager viewpager;
    private List<ListView> mViews;
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_degree);
        pageName = "等级特权";
        new TitleBar(this).setTitle("我的", "特权中心");
        // The level widgets are bound from locally stored user data before the WebView starts its
        // load.
        initExperienceView();
        initWebView();
    }


    /**
     * Sets up the WebView: link handling goes through HttpUtil, JavaScript is enabled with the
     * JsCallGlobalDispatcher bridge, and the page is loaded with the current user's credentials.
     */
    private void initWebView() {
        webview = (WebView) findViewById(R.id.wv);
        webview.getSettings().setDefaultTextEncodingName("UTF8");
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Every navigation is passed to HttpUtil.loadInView, and its return value decides, as the
        // WebViewClient contract defines, whether the WebView still loads the URL itself.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return HttpUtil.loadInView(view, url);
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportMultipleWindows(true);
        // Scripts on the loaded page can call the dispatcher's exposed methods through the global
        // JavaScript name "android".
        webview.addJavascriptInterface(new JsCallGlobalDispatcher(this), "android");
        int uid = AppPreferences.getInstance().getUser().getuId();
        String session_id = AppPreferences.getInstance().getUser().getuSessionId();
        // For example, uid 42 and session id "abc" give DEGREE_URL +
        // "?uid=42&session_id=abc&is_ios=2&new_version=1", and the last two parameters are fixed.
        String url = HttpUtil.DEGREE_URL + "?uid=" + uid + "&session_id=" + session_id + "&is_ios=" + 2 + "&new_version=" + 1;
        webview.loadUrl(url);
    }

    private void initExperienceView() {
        exp_start = (ExperienceView) findViewById(R.id.exp_start);
        exp_wealth = (ExperienceView) findViewById(R.id.exp_wealth);

        User user = AppPreferences.getInstance().getUser();
        // Points still needed is the next-level threshold minus current points, e.g. 1500 - 1200 =
        // 300, which is shown between the prefix and suffix as a highlighted "300".
        long start_next = user.getuStarLevNextExps() - user.getuCurStarExps();
        int start_ban = LevelIcons.getStarLevelIcon(user.getuStarLev()).resId;
        SpannableStringBuilder star_gg = new SpannableStringBuilder("升级还需");
        star_gg.append(getSpannableString(start_next + "")).append("明星值");
        // bindData takes int values, so the long threshold and current points are narrowed with a
        // cast.
        exp_start.bindData("明星等级", star_gg, (int) user.getuStarLevNextExps(), (int) user
                .getuCurStarExps(), start_ban);

        long wealth_next = user.getuWealthLevNextExps() - user.getuCurWealthExps();
        int wealth_ban = LevelIcons.getWealthLevelIcon(user.getuWealthLev()).resId;
        SpannableStringBuilder wealth_gg = new SpannableStringBuilder("升级还需");
        wealth_gg.append(getSpannableString(wealth_next + "")).append("财富值");
        exp_wealth.bindData("财富等级", wealth_gg, (int) user.getuWealthLevNextExps(), (int) user
                .getuCurWealthExps(), wealth_ban);
    }


    private void initViewPager() {
        mTitles = new ArrayList<>();
        mTitles.add("财富等级");
        mTitles.add("明星等级");
        ListView listView1 = (ListView) LayoutInflater.from(this).inflate(R.layout.degree_listview, null);
        ListView listView2 = (ListView) LayoutInflater.from(this).inflate(R.layout.degree_listview, null);

        LinearLayout header = new LinearLayout(this);
        View line = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, DisplayUtil.dpToPx(24.0F));
        params.setMargins(DisplayUtil.dpToPx(32.0F), 0, 0, 0);
        line.setLayoutParams(params);
        line.setBackgroundColor(0xffdbdbdb);
        header.addView(line);

        listView1.addHeaderView(header);
        listView2.addHeaderView(header);

        listView1.setAdapter(new DegreeListAdapter(this, LevelIcons.wealthLevels, 1));
        listView2.setAdapter(new DegreeListAdapter(this, LevelIcons.starLevels, 2));
        mViews = new ArrayList<>();
        mViews.add(listView1);
        mViews.add(listView2);
        viewpager.setAdapter(new DegreePagerAdapter(mViews, mTitles));
        indicator.setViewPager(viewpager);

    }

    /**
     * Wraps the text in one SpannableString with an orange ARGB colour span and a 12dp absolute
     * size span, both covering the whole string, so it stands out inside the surrounding sentence.
     */
    private SpannableString getSpannableString(String money) {
        SpannableString spannableString = new SpannableString(money);
        spannableString.setSpan(new ForegroundColorSpan(0xffff5722), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(12.0F)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish() destroys the WebView and nulls the field, so this check skips a second destroy
        // when onDestroy follows finish.
        if(webview != null){
            webview.destroy();
        }
    }

    @Override
    public void finish() {
        // Destroying here, before super.finish(), stops the page as soon as the screen is closed
        // rather than waiting for onDestroy.
        if(webview != null){
            webview.destroy();
            webview = null;
        }
        super.finish();
    }
}
