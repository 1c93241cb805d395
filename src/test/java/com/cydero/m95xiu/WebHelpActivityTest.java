/*
 * Robolectric tests that start WebHelpActivity with and without a "new_frg_url" extra, then read
 * the shadow WebView's last loaded URL and the title text. Each test waits until the web view can
 * be found before it casts and inspects it. The second test calls the WebViewClient directly, so a
 * link tap is checked without any page loading.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cydero.m95xiu.util.HttpUtil;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help page the Mine tab's "联系客服" opens: the customer service page of the API host; with a page (a web link of the app), the newbie guide. */
@RunWith(RobolectricTestRunner.class)
public class WebHelpActivityTest {

    @Test
    public void withoutAPageShowsCustomerService() throws Exception {
        WebHelpActivity a = Robolectric.buildActivity(WebHelpActivity.class).setup().get();
        // The lookup is retried until it returns a view, so the cast on the next line never
        // receives null.
        HomeTestSupport.waitFor(() -> a.findViewById(R.id.wv_server) != null);
        WebView web = (WebView) a.findViewById(R.id.wv_server);
        // With no extra, the page comes from HttpUtil.buildUrl on this path, so the expectation
        // follows whatever host the build uses.
        assertEquals(HttpUtil.buildUrl("/api/customerServerInfo.php"), shadowOf(web).getLastLoadedUrl());
        // Every "|" is stripped from the texts output, so only the title's own characters are
        // compared.
        assertEquals("联系客服", HomeTestSupport.texts(a.findViewById(R.id.tv_title)).replace("|", ""));
    }

    @Test
    public void aPageShowsTheNewbieGuideAndItsLinksOpenAnotherHelpPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebHelpActivity.class).putExtra("new_frg_url", "http://127.0.0.1/guide");
        WebHelpActivity a = Robolectric.buildActivity(WebHelpActivity.class, intent).setup().get();
        HomeTestSupport.waitFor(() -> a.findViewById(R.id.wv_server) != null);
        WebView web = (WebView) a.findViewById(R.id.wv_server);
        assertEquals("http://127.0.0.1/guide", shadowOf(web).getLastLoadedUrl());
        assertEquals("新手宝典", HomeTestSupport.texts(a.findViewById(R.id.tv_title)).replace("|", ""));
        // True means the client handled the link itself instead of letting this WebView load it;
        // the lines below check that it did so by starting a new activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/step2"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebHelpActivity.class.getName(), next.getComponent().getClassName());
        // The tapped link travels in the same extra name, so the next help page opens at step2.
        assertEquals("http://127.0.0.1/step2", next.getStringExtra("new_frg_url"));
    }
}
