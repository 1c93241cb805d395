/*
 * Robolectric test that puts an AnchorListAdapter with a MineHeadView header and one AnchorBean
 * into a ListView, lays it out at 1080×1920 and checks the order of the rows. The header must be
 * the first child and the anchor's nickname must show in the second.
 */
package com.cydero.m95xiu.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.View.MineHeadView;
import com.cydero.m95xiu.bean.AnchorBean;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnchorListAdapterTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    @Test
    public void aListWithTheAdapter_showsTheHeaderFirst_thenTheAnchors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MineHeadView header = new MineHeadView(activity, null);
        List<Object> items = new ArrayList<Object>();
        items.add(new AnchorBean(new JSONObject("{\"uid\":99,\"nickname\":\"小红\"}")));
        ListView list = new ListView(activity);
        // The adapter takes the items and the header view, so the header is one of the list's own
        // rows and not a ListView header.
        list.setAdapter(new AnchorListAdapter(activity, items, header));
        activity.setContentView(list);
        // A ListView creates child views only after measure and layout, so without these two calls
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // assertSame checks that the very header instance passed in is row 0, not a copy.
        assertSame(header, list.getChildAt(0));
        assertEquals("小红", ((TextView) list.getChildAt(1).findViewById(R.id.tv_nick_name)).getText().toString());
    }
}
