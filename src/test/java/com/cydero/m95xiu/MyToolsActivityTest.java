/*
 * Checks the tools screen, which joins the owned tools from mytools.php with the tool catalogue in
 * the LiveItemManager singleton. consume_tool entries fill the spend grid and active_tool entries
 * fill the active grid. Each entry is matched by tool_id, and an id missing from the catalogue is
 * dropped. An empty mytools object shows the empty-guide text instead.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.ToolsBean;
import com.cydero.m95xiu.util.LiveItemManager;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyToolsActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    @Before
    public void setUp() throws Exception {
        // toolsMap belongs to a singleton that outlives each test. It is cleared and refilled with
        // tools 102 and 105, so lookups do not depend on earlier tests.
        LiveItemManager.getInstance().toolsMap.clear();
        LiveItemManager.getInstance().toolsMap.put(102, new ToolsBean(new JSONObject("{\"tool_id\":102,\"tool_name\":\"喇叭\",\"description\":\"全站广播\"}")));
        LiveItemManager.getInstance().toolsMap.put(105, new ToolsBean(new JSONObject("{\"tool_id\":105,\"tool_name\":\"隐身卡\",\"description\":\"进场不提示\"}")));
    }

    @Test
    public void ownedToolsFillTheTwoGrids_unknownOnesAreDropped() throws Exception {
        // Tool 999 is not in the map. The spend grid therefore ends with 1 item out of the 2 sent.
        support.api.reply("/myprofile/mytools.php", "{\"result\":1,\"mytools\":{\"consume_tool\":[{\"tool_id\":102,\"datavalue\":\"3\"},{\"tool_id\":999,\"datavalue\":\"1\"}],"
                + "\"active_tool\":[{\"tool_id\":105,\"datavalue\":\"7\"}]}}");
        final MyToolsActivity activity = Robolectric.buildActivity(MyToolsActivity.class).setup().get();
        final GridView spend = (GridView) activity.findViewById(R.id.spend_gridview);
        // The wait is on the spend grid. The active grid comes from the same reply, so it is
        // checked at once.
        waitFor(() -> spend.getAdapter().getCount() == 1);
        GridView active = (GridView) activity.findViewById(R.id.activity_gridview);
        assertEquals(1, active.getAdapter().getCount());
        // The name label joins the catalogue name, " x" and the datavalue, so 102 with "3" gives
        // "喇叭 x3".
        assertEquals("喇叭 x3", ((TextView) spend.getAdapter().getView(0, null, spend).findViewById(R.id.tv_name)).getText().toString());

        // Clicking item 0 shows its description. The row is then built fresh, so the visible state
        // must come from the adapter and not from the old row view.
        spend.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, spend.getAdapter().getView(0, null, spend).findViewById(R.id.tv_description).getVisibility());
    }

    @Test
    public void noTools_showsTheEmptyGuide() throws Exception {
        // mytools has neither list, so both grids stay empty.
        support.api.reply("/myprofile/mytools.php", "{\"result\":1,\"mytools\":{}}");
        final MyToolsActivity activity = Robolectric.buildActivity(MyToolsActivity.class).setup().get();
        waitFor(() -> "(⊙o⊙)你还没有任何道具哦~".equals(((TextView) activity.findViewById(R.id.tv_loading_guide)).getText().toString()));
    }
}
