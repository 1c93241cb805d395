/*
 * Runs the pretty-number screen, where a user sees their ID, browses two server-filled grids (1-2
 * digit and 3-4 digit numbers), searches for a number of up to four characters, and opens a buy or
 * detail dialog. onCreate finds the views and wires the clicks, then initData builds the lists and
 * adapters and calls refreshState. refreshState reads the stored User, picks one of three tip
 * states and calls loadNumbers with action 1 to fill both grids and the opening price. The refresh
 * buttons reload one grid, and the search reply fills selectedNumber for the upgrade button. A
 * successful purchase reported to onResult runs refreshState again.
 */
package com.cydero.m95xiu.activity.goodnumber;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.View.BuyNumberDialog;
import com.cydero.m95xiu.View.NestedGridView;
import com.cydero.m95xiu.View.NumberDetailDialog;
import com.cydero.m95xiu.View.ShowGoodNumberView;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.goodnumber.GoodNumberAdapter;
import com.cydero.m95xiu.bean.GoodNumberItemBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 靓号贵族
 *
 */
public class GoodNumberActivity extends BaseActivity implements View.OnClickListener, BuyCallback {
    //列表集合
    /**
     * 1-2位集合
     */
    private List<GoodNumberItemBean> list12;
    /**
     * 3-4位集合
     */
    private List<GoodNumberItemBean> list34;
    /**
     * Banner at the top; a click on it opens PrivilegeActivity.
     */
    private ImageView bannerImage;
    /**
     * 心仪靓号搜索框
     */
    private EditText searchInput;
    /**
     * 心仪靓号搜索按钮
     */
    private ImageView searchButton;
    /**
     * ID号提示文字
     */
    private TextView searchTip1;
    /**
     * ID号提示布局（可开通靓号）
     */
    private LinearLayout tipLayout1;
    /**
     * 立即开通靓号
     */
    private Button openButton;
    /**
     * ID号提示布局（靓号）
     */
    private LinearLayout tipLayout2;
    /**
     * ID号提示的文字
     */
    private TextView searchTip2;
    /**
     * 搜索结果提示文字
     */
    private TextView searchTip4;
    /**
     * 搜索结果提示布局
     */
    private LinearLayout tipLayout3;
    /**
     * 搜索结果提示布局中的文字
     */
    private TextView searchTip5;
    /**
     * 购买或升级搜索到的靓号
     */
    private Button searchBugButton;
    /**
     * 没有靓号时显示的布局
     */
    private RelativeLayout noTwoLayout;
    /**
     * Shown in place of the 3-4 digit section when the action-1 reply has no 3-4 digit numbers.
     */
    private RelativeLayout noThreeFourLayout;
    /**
     * 1-2位布局
     */
    private LinearLayout oneTwoLayout;
    /**
     * 3-4位布局
     */
    private LinearLayout threeFourLayout;
    //GridView
    /**
     * 1-2位GridView
     */
    private NestedGridView gridView1;
    /**
     * 刷新1-2位列表按钮
     */
    private RelativeLayout swiftLayout1;
    /**
     * 1-2位按钮
     */
    private RelativeLayout button1Layout;
    /**
     * 3-4位GridView
     */
    private NestedGridView gridView2;
    /**
     * 刷新3-4位列表按钮
     */
    private RelativeLayout swiftLayout2;
    /**
     * 3-4位按钮
     */
    private RelativeLayout button2Layout;
    /**
     * 展示当前靓号
     */
    private ShowGoodNumberView showNumberView;
    /**
     * 四位数以上靓号提示
     */
    private TextView overNums;
    /**
     * 搜索到的靓号及其价格
     */
    private GoodNumberItemBean selectedNumber;
    /**
     * 弹出框
     */
    private BuyNumberDialog buyDialog;
    /**
     * Created on the first upgrade click by a user whose isLiang is "1", then reused with a new
     * item on each click.
     */
    private NumberDetailDialog numberDialog;
    //适配器
    private GoodNumberAdapter adapter12;
    /**
     * Both adapters are built in initData over list12 and list34. The response handlers change
     * those lists in place and then call notifyDataSetChanged.
     */
    private GoodNumberAdapter adapter34;
    /**
     * Set by the two refresh buttons to "1" (1-2 digits) or "2" (3-4 digits) just before it is
     * passed to loadNumbers as the type.
     */
    private String numberType = "";
    /**
     * Price for opening a pretty number on the user's current ID, read from the action-1 reply. It
     * stays null until that reply arrives, and bt_open copies it into the item it shows.
     */
    private String openupPrice;
    //当前用户对象
    private User currentUser;
    /**
     * Copy of the user's is_liang, taken in refreshState. "1" means the user already has a pretty
     * number, and the upgrade button then opens the detail dialog instead of the buy dialog.
     */
    private String isLiang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_number_layout);
        new TitleBar(this).setTitle("返回", "靓号贵族");
        // Views must be found before listeners are attached and before initData sets the grid
        // adapters, so these three calls keep this order.
        initViews();
        initListeners();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        searchInput = (EditText) findViewById(R.id.et_search_number);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchTip1 = (TextView) findViewById(R.id.search_tip1);
        tipLayout1 = (LinearLayout) findViewById(R.id.ll_tip1);
        openButton = (Button) findViewById(R.id.bt_open);
        tipLayout2 = (LinearLayout) findViewById(R.id.ll_tip2);
        searchTip2 = (TextView) findViewById(R.id.search_tip2);
        searchTip4 = (TextView) findViewById(R.id.search_tip4);
        tipLayout3 = (LinearLayout) findViewById(R.id.ll_tip3);
        searchBugButton = (Button) findViewById(R.id.bt_search_bug);
        gridView1 = (NestedGridView) findViewById(R.id.gv_good_number1);
        swiftLayout1 = (RelativeLayout) findViewById(R.id.rl_swift1);
        gridView2 = (NestedGridView) findViewById(R.id.gv_good_number2);
        swiftLayout2 = (RelativeLayout) findViewById(R.id.rl_swift2);
        searchTip5 = (TextView) findViewById(R.id.search_tip5);
        showNumberView = (ShowGoodNumberView) findViewById(R.id.show_number);
        overNums = (TextView) findViewById(R.id.over_nums);
        noTwoLayout = (RelativeLayout) findViewById(R.id.rl_noe_two);
        noThreeFourLayout = (RelativeLayout) findViewById(R.id.rl_three_four);
        button1Layout = (RelativeLayout) findViewById(R.id.rl_button1);
        button2Layout = (RelativeLayout) findViewById(R.id.rl_button2);
        oneTwoLayout = (LinearLayout) findViewById(R.id.ll_one_two);
        threeFourLayout = (LinearLayout) findViewById(R.id.ll_three_four);
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        // Every view registered here has a case in onClick's switch, so a new clickable view needs
        // both a registration and a case.
        swiftLayout1.setOnClickListener(this);
        swiftLayout2.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchBugButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
    }

    /**
     * 初始化数据
     * //集合初始化及适配器
     */
    private void initData() {
        // The lists and adapters must exist before refreshState runs, because the reply to its
        // loadNumbers call clears and fills these lists.
        list12 = new ArrayList<>();
        list34 = new ArrayList<>();
        adapter12 = new GoodNumberAdapter<>(this, list12);
        adapter34 = new GoodNumberAdapter<>(this, list34);
        gridView1.setAdapter(adapter12);
        gridView2.setAdapter(adapter34);
        refreshState();
    }

    /**
     * 刷新当前界面状态
     * <p/>
     * 1、已开通靓号
     * 2、未开通靓号，可以开通
     * 3、未开通靓号，不可开通
     */
    private void refreshState() {
        // Hides every tip view first, including the search-result tips, so no earlier result stays
        // on screen. The branches below then show exactly one state tip.
        searchTip1.setVisibility(View.GONE);
        tipLayout2.setVisibility(View.GONE);
        tipLayout1.setVisibility(View.GONE);
        tipLayout3.setVisibility(View.GONE);
        searchTip4.setVisibility(View.GONE);
        // The user is reread from preferences on each call, so after a purchase the new is_liang
        // and sid appear. loadNumbers below takes uid and session_id from this currentUser.
        currentUser = AppPreferences.getInstance().getUser();
        isLiang = currentUser.getIs_liang();
        String openup_liang = currentUser.getOpenup_liang();
        // is_liang "1" shows the current number in showNumberView. Otherwise openup_liang "1"
        // shows the open-now tip with the ID, and any other value shows only the plain ID text.
        if (isLiang.equals("1")) {  //已经开通靓号
            overNums.setVisibility(View.GONE);
            searchTip1.setVisibility(View.GONE);
            tipLayout1.setVisibility(View.GONE);
            tipLayout2.setVisibility(View.VISIBLE);
            showNumberView.setNumber(Integer.toString(currentUser.getSid()));
        } else {    //    未开启靓号
            if (openup_liang.equals("1")) {//可以开通,值为1
                overNums.setVisibility(View.GONE);
                searchTip1.setVisibility(View.GONE);
                tipLayout2.setVisibility(View.GONE);
                tipLayout1.setVisibility(View.VISIBLE);
                searchTip2.setText("您当前的ID号是" + Integer.toString(currentUser.getSid()));
            } else {
                overNums.setVisibility(View.GONE);
                tipLayout2.setVisibility(View.GONE);
                tipLayout1.setVisibility(View.GONE);
                searchTip1.setVisibility(View.VISIBLE);
                searchTip1.setText("您当前的ID号是" + Integer.toString(currentUser.getSid()));
            }
        }
        // Action 1 with an empty type asks for both lists and the opening price in one reply.
        loadNumbers(1, "");//加载数据
    }

    /**
     * 加载数据
     */
    private void loadNumbers(final int action, final String type) {
        // Action 1 returns liangnum12, liangnum34 and openup_price; any other action returns a
        // single liangnum array for the given type. currentUser must already be set, because its
        // uid and session_id go into the request.
        HttpParams httpParams = new HttpParams();
        httpParams.put("action", action);
        httpParams.put("type", type);
        httpParams.put("uid", currentUser.getuId());
        httpParams.put("session_id", currentUser.getuSessionId());
        Logger.info("ffff", "buy goods params action=" + action + " type=" + type);
        // The reply object is cast to JSONObject and passed on. On a failed request handleResponse
        // does nothing with it.
        HttpUtil.request("/app/liang/liangnum_index.php", httpParams, new HttpCallback() {
            @Override
            public void onHttpListener(boolean ok, Object o) {
                JSONObject rc = (JSONObject) o;
                handleResponse(ok, rc);
            }

            public void handleResponse(boolean ok, JSONObject rc) {
                Log.i("devlog", "asyncGetHeadlineGift RC :" + rc);
                // A missing key makes getString throw, and the exception is only printed. The
                // grids then keep their previous contents, and a missing openup_price leaves
                // openupPrice unchanged.
                try {
                    if (ok) {
                        if (action == 1) {
                            String numbers12Json = rc.getString("liangnum12");
                            String numbers34Json = rc.getString("liangnum34");
                            //开通价格
                            openupPrice = rc.getString("openup_price");

                            // layoutParams is chosen in the 1-2 digit branch and then applied to
                            // threeFourLayout. It gives a 10 px top margin when the 1-2 digit
                            // section is shown and none when that section is hidden.
                            LinearLayout.LayoutParams layoutParams;
                            //处理1-2位数字
                            if (!numbers12Json.equals("[]") && numbers12Json != null) {
                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.topMargin = 10;
                                oneTwoLayout.setVisibility(View.VISIBLE);
                                gridView1.setVisibility(View.VISIBLE);
                                button1Layout.setVisibility(View.VISIBLE);
                                noTwoLayout.setVisibility(View.GONE);
                                //解析1-2位数据
                                Type listType = new TypeToken<List<GoodNumberItemBean>>() {
                                }.getType();
                                List<GoodNumberItemBean> listItems = new Gson().fromJson(numbers12Json, listType);
                                // A null or empty parse result leaves list12 and its grid as they
                                // were.
                                if (listItems != null && listItems.size() > 0) {
                                    if (list12 != null && list12.size() > 0)
                                        list12.clear();
                                    list12.addAll(listItems);
                                    adapter12.notifyDataSetChanged();
                                }
                            } else {
                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.topMargin = 0;
                                oneTwoLayout.setVisibility(View.GONE);
                                noTwoLayout.setVisibility(View.VISIBLE);
                                gridView1.setVisibility(View.GONE);
                                button1Layout.setVisibility(View.GONE);
                            }
                            //处理3-4位数字
                            if (!numbers34Json.equals("[]") && numbers34Json != null) {
                                threeFourLayout.setLayoutParams(layoutParams);
                                threeFourLayout.setVisibility(View.VISIBLE);
                                gridView2.setVisibility(View.VISIBLE);
                                button2Layout.setVisibility(View.VISIBLE);
                                noThreeFourLayout.setVisibility(View.GONE);
                                //解析3-4位数据
                                Type listType = new TypeToken<List<GoodNumberItemBean>>() {
                                }.getType();
                                List<GoodNumberItemBean> listItems = new Gson().fromJson(numbers34Json, listType);
                                if (listItems != null && listItems.size() > 0) {
                                    if (list34 != null && list34.size() > 0)
                                        list34.clear();
                                    list34.addAll(listItems);
                                    adapter34.notifyDataSetChanged();
                                }
                            } else {
                                threeFourLayout.setLayoutParams(layoutParams);
                                threeFourLayout.setVisibility(View.GONE);
                                noThreeFourLayout.setVisibility(View.VISIBLE);
                                gridView2.setVisibility(View.GONE);
                                button2Layout.setVisibility(View.GONE);
                            }

                        } else {
                            // Refresh replies carry one list under liangnum. A reply of "[]" or an
                            // empty parse result leaves both grids unchanged.
                            String numbersJson = rc.getString("liangnum");
                            if (!numbersJson.equals("[]") && numbersJson != null) {
                                Type listType = new TypeToken<List<GoodNumberItemBean>>() {
                                }.getType();
                                List<GoodNumberItemBean> listItems = new Gson().fromJson(numbersJson, listType);
                                if (listItems != null && listItems.size() > 0) {
                                    // The type sent with the request decides the list, so a
                                    // reply fills the list it was requested for. "1" fills the
                                    // 1-2 digit grid; any other value fills the 3-4 digit grid.
                                    if (type.equals("1")) { //1-2位
                                        list12.clear();
                                        list12.addAll(listItems);
                                        adapter12.notifyDataSetChanged();
                                    } else {
                                        list34.clear();
                                        list34.addAll(listItems);
                                        adapter34.notifyDataSetChanged();
                                    }
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_swift1:
                //刷新1-2位列表
                numberType = "1";
                // Action 2 with type "1" reloads only the 1-2 digit grid.
                loadNumbers(2, numberType);
                break;
            case R.id.iv_banner://显示靓号特权
                DisplayUtil.startActivity(this, PrivilegeActivity.class, null);
                break;
            case R.id.rl_swift2:    //刷新3-4位列表
                // Type "2" takes the else branch in handleResponse, which fills the 3-4 digit
                // grid.
                numberType = "2";
                loadNumbers(2, numberType);
                break;
            case R.id.iv_search: //搜索,只支持4位以内
                // The input is trimmed first, so an input of only spaces counts as empty.
                String searchNumber = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(searchNumber)) {

                    // Lengths 1 to 4 are searched, e.g. "8888". "12345" has length 5, so it only
                    // shows the over-four-digits notice and sends no request.
                    if (searchNumber.length() < 5) {
                        overNums.setVisibility(View.GONE);
                        searchNumber(searchNumber);
                    } else {
                        searchTip1.setVisibility(View.GONE);
                        tipLayout2.setVisibility(View.GONE);
                        tipLayout3.setVisibility(View.GONE);
                        searchTip4.setVisibility(View.GONE);
                        tipLayout1.setVisibility(View.GONE);
                        overNums.setVisibility(View.VISIBLE);
                        overNums.setText("还没有开放四位数以上的靓号~");
                        DisplayUtil.showToast(this, "还没有开放四位数以上的靓号~");
                    }

                } else {
                    DisplayUtil.showToast(this, "请输入心仪靓号!");
                }
                break;
            case R.id.bt_open: //立即开通
                // Opening uses the user's own sid as the number and the openup price from the last
                // action-1 reply. isBuy is "2", the same code a search reply uses for the open-now
                // case.
                GoodNumberItemBean item = new GoodNumberItemBean();
                // One BuyNumberDialog is created lazily and shared with the upgrade button.
                // setItem and setCallback run before every show, so the dialog always gets the
                // current item.
                if (buyDialog == null)
                    buyDialog = new BuyNumberDialog(this);
                item.price = openupPrice;
                item.isBuy = Integer.toString(2);
                item.num = Integer.toString(currentUser.getSid());
                buyDialog.setItem(item);
                buyDialog.setCallback(this);
                buyDialog.show();
                break;
            case R.id.bt_search_bug: //升级靓号

                // Nothing happens until a search has returned. Users whose is_liang was "1" at the
                // last refreshState get the detail dialog; others get the buy dialog, which
                // reports back to onResult.
                if (selectedNumber != null) {   //搜索过号码才能购买
                    if (isLiang.equals("1")) {  //已经是靓号用户
                        if (numberDialog == null)
                            numberDialog = new NumberDetailDialog(this);
                        numberDialog.setItem(selectedNumber);
                        numberDialog.show();

                    } else {
                        if (buyDialog == null)
                            buyDialog = new BuyNumberDialog(this);
                        buyDialog.setItem(selectedNumber);
                        buyDialog.setCallback(this);
                        buyDialog.show();
                    }

                }
                break;
        }
    }

    /**
     * 用于搜索4位以内
     *
     * @param searchNumber 要搜索的号码
     */
    private void searchNumber(final String searchNumber) {
        // Sends only uid (as a string) and the searched number; no session_id is added here,
        // unlike loadNumbers.
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", Integer.toString(AppPreferences.getInstance().getUser().getuId()));
        httpParams.put("liangnum", searchNumber);
        HttpUtil.request("/app/liang/liangnum_search.php", httpParams, new HttpCallback() {
            @Override
            public void onHttpListener(boolean ok, Object o) {
                JSONObject rc = (JSONObject) o;
                handleSearchResponse(ok, rc);
            }

            public void handleSearchResponse(boolean ok, JSONObject rc) {
                Log.i("devlog", "asyncGetHeadlineGift RC :" + rc);
                // A failed request changes nothing, so the previous selectedNumber and tips stay.
                if (ok) {
                    try {
                        String result = rc.getString("result");
                        String readMsg = rc.getString("msg");
                        String price = "";
                        // Result "3" carries no price, so price stays empty. Any other result
                        // needs a price key; without one getString throws and the reply is dropped
                        // before selectedNumber is touched.
                        if (!result.equals("3")) {
                            price = rc.getString("price");
                        }
                        // One selectedNumber object is reused across searches. Each reply
                        // overwrites num with the searched text, price with the reply's price and
                        // isBuy with the result code.
                        if (selectedNumber == null) {
                            selectedNumber = new GoodNumberItemBean();
                        }
                        selectedNumber.num = searchNumber;
                        selectedNumber.price = price;
                        selectedNumber.isBuy = result;

                        showSearchResult(result, price, readMsg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showSearchResult(String result, String price, String readMsg) {
        // "1" shows the result tip with the server message. "2" shows the open-now tip with the
        // user's own ID. "3" shows the server message alone. "0" hides the result tip; unknown
        // codes leave the tips as they were.
        switch (result) {
            case "1":
                overNums.setVisibility(View.GONE);
                searchTip1.setVisibility(View.GONE);
                tipLayout2.setVisibility(View.GONE);
                tipLayout1.setVisibility(View.GONE);
                searchTip4.setVisibility(View.GONE);
                tipLayout3.setVisibility(View.VISIBLE);
                searchTip5.setText(readMsg);
                break;
            case "2":
                overNums.setVisibility(View.GONE);
                searchTip1.setVisibility(View.GONE);
                tipLayout2.setVisibility(View.GONE);
                tipLayout3.setVisibility(View.GONE);
                searchTip4.setVisibility(View.GONE);
                tipLayout1.setVisibility(View.VISIBLE);
                searchTip2.setText("您当前的ID号是" + Integer.toString(currentUser.getSid()));
                break;
            case "3":
                overNums.setVisibility(View.GONE);
                searchTip1.setVisibility(View.GONE);
                tipLayout2.setVisibility(View.GONE);
                tipLayout1.setVisibility(View.GONE);
                tipLayout3.setVisibility(View.GONE);
                searchTip4.setVisibility(View.VISIBLE);
                searchTip4.setText(readMsg);
                break;
            // Code "0" hides only tipLayout3 and leaves the other tips, such as the state tip set
            // by refreshState, as they are.
            case "0":
                tipLayout3.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 购买后返回的结果信息回调
     *
     * @param actionResult 是否成功
     * @param res          结果信息
     */
    @Override
    public void onResult(boolean actionResult, String res, Object obj) {
        // A failed result leaves the screen as it is. On success refreshState rereads the user,
        // hides the search tips and reloads both grids with action 1, while selectedNumber keeps
        // the last search.
        if (actionResult) {
            refreshState();
        }
    }
}
