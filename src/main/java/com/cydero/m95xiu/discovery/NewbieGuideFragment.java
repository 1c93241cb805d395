/*
 * Shows a guide page in a WebView at a URL passed through newInstance's arguments, and opens each
 * link tapped on that page in WebHelpActivity instead of moving this WebView.
 */
package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.WebHelpActivity;
import com.cydero.m95xiu.util.DisplayUtil;

public class NewbieGuideFragment extends BaseFragment {
	private WebView webView;
	private String url;

	/**
	 * This factory stores the URL under "new_frg_url" in the arguments, which onCreate reads back,
	 * so the URL is kept when the fragment is recreated.
	 */
	public static NewbieGuideFragment newInstance(String url){
		NewbieGuideFragment f=new NewbieGuideFragment();
		Bundle b=new Bundle();
		b.putString("new_frg_url",url);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		title = "新手宝典";
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		// Without arguments the URL becomes empty; a bundle missing the key gives null from
		// getString.
		if (data!=null){
			url = data.getString("new_frg_url");
		}
		else url="";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.f_server, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView = (WebView) rootView.findViewById(R.id.wv_server);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Bundle b=new Bundle();
				b.putString("new_frg_url",url);
				DisplayUtil.startActivity(getActivity(), WebHelpActivity.class, b);
				return true;
			}
		});
	}
}
