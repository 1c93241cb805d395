package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cydero.m95xiu.util.HttpUtil;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help page the Mine tab's "联系客服" opens: the customer service page of the API host. */
@RunWith(RobolectricTestRunner.class)
public class WebHelpActivityTest {

    @Test
    public void withoutAPageShowsCustomerService() throws Exception {
        WebHelpActivity a = Robolectric.buildActivity(WebHelpActivity.class).setup().get();
        HomeTestSupport.waitFor(() -> a.findViewById(R.id.wv_server) != null);
        WebView web = (WebView) a.findViewById(R.id.wv_server);
        assertEquals(HttpUtil.buildUrl("/api/customerServerInfo.php"), shadowOf(web).getLastLoadedUrl());
        assertEquals("联系客服", HomeTestSupport.texts(a.findViewById(R.id.tv_title)).replace("|", ""));
    }
}
