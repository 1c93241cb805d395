/*
 * Shows a level-privileges web page for the signed-in user inside a WebView under a title bar. The
 * page address is built from a fixed base URL plus the stored user's id and session id, and the
 * view is destroyed along with the activity.
 */
package com.cydero.m95xiu;

import android.os.Build;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;

public class LevelPrivilegeActivity extends BaseActivity{

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_privilege_layout);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("返回", "等级特权");
        findViews();
        initWebView();
    }

    private void findViews(){
        webView = (WebView) findViewById(R.id.wv);
    }

    private void initWebView(){

        webView.getSettings().setDefaultTextEncodingName("UTF8");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result){
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Every link loads inside this same view rather than leaving the app, and
                // returning true tells the WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setSupportMultipleWindows(false);

        // setMixedContentMode exists from API 21 on. The check includes API 21 itself.
        if(Build.VERSION.SDK_INT >= 21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Example: user id 42 with session abc gives base?uid=42&session_id=abc&is_ios=2; the
        // values are appended as they are, without encoding.
        int uID = AppPreferences.getInstance().getUser().getuId();
        String uSession = AppPreferences.getInstance().getUser().getuSessionId();
        String url = HttpUtil.levelPrivilegeUrl + "?uid=" + uID + "&session_id=" + uSession + "&is_ios=2";
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(webView != null){
            webView.destroy();
        }
    }

}
