/*
 * Shows the customer-service page in a WebView and routes the links that page opens. "tel:" links
 * and QQ chat links (scheme mqqwpa, chat_type=wpa) go to other apps through ACTION_VIEW intents,
 * and other links stay in the same WebView. Whether QQ is installed is checked once in onCreate
 * and kept in qqInstalled, which both link handlers read. onActivityCreated needs rootView to have
 * been inflated by onCreateView first.
 */
package com.cydero.m95xiu.discovery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

/**
 * 客户服务
 */
public class CustomerServiceFragment extends BaseFragment {
	
	private WebView webView;
	/**
	 * Set once in onCreate and read by both link handlers, which show a toast instead of sending
	 * the QQ intent when it is false; installing QQ later is seen only when the fragment is
	 * created again.
	 */
	private boolean qqInstalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		title = "联系客服";
        qqInstalled = DisplayUtil.isAppInstalled("com.tencent.mobileqq");
        Log.v("ffff", "QQ installed-->"+qqInstalled);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(context).inflate(R.layout.f_server, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView = (WebView) rootView.findViewById(R.id.wv_server);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// HttpUtil builds the page address from a relative path, and the settings above are
		// applied before the load is requested.
		webView.loadUrl(HttpUtil.buildUrl("/api/customerServerInfo.php"));
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// onPageStarted catches tel: and QQ links as a second route beside
				// shouldOverrideUrlLoading; for QQ links the load is stopped before the intent is
				// tried.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("mqqwpa://im/chat?chat_type=wpa")) {
					view.stopLoading();
					if (qqInstalled) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						DisplayUtil.showToast(getActivity(), "请先安装QQ");
					}
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v("ffff", "OverrideUrlLoading-->"+url);
			    if (url.startsWith("tel:")) {
			    	try {
			    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    		startActivity(intent);
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
			    } else if (url.startsWith("mqqwpa://im/chat?chat_type=wpa")) {
			    	view.stopLoading();
			    	if (qqInstalled) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						DisplayUtil.showToast(getActivity(), "请先安装QQ");
					}
			    	// The QQ link returns true without being loaded. Every other link returns true after being loaded
			    	// into this same WebView by hand.
			    	return true;
			    } else {
			    	// Other links are loaded into this WebView by hand, so navigation stays inside
			    	// the fragment.
			    	webView.loadUrl(url);
			    }
			    return true;
			}
			
			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				Log.v("ffff", "InterceptRequest-->"+url);
				// Any address not starting with "http" (a test that "https" also passes) is sent
				// to the system as a view intent, and returning null still lets the WebView handle
				// the request itself; this callback runs off the main thread.
				if (!url.startsWith("http") && !url.startsWith("https")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				} else {
					return super.shouldInterceptRequest(view, url);
				}
			}
		});
	}
}
