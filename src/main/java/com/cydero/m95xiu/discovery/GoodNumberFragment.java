/*
 * Screen for searching and buying custom ID numbers: it shows the user's current number state,
 * loads two groups of numbers into two grids, searches a typed number and opens buy or detail
 * dialogs. refreshNumberState reads the saved user, picks which tip panel to show and then calls
 * requestGoodNumbers, whose response fills items1 and items2 and stores the price for opening the
 * feature. A search stores its outcome in selectedItem, which the buy button later hands to a
 * dialog. After a successful purchase, the dialog calls onResult, which runs refreshNumberState
 * again, so the whole screen is rebuilt from the saved user.
 */
package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.cydero.m95xiu.View.BuyNumberDialog;
import com.cydero.m95xiu.View.NestedGridView;
import com.cydero.m95xiu.View.NumberDetailDialog;
import com.cydero.m95xiu.View.ShowGoodNumberView;
import com.cydero.m95xiu.activity.goodnumber.PrivilegeActivity;
import com.cydero.m95xiu.goodnumber.GoodNumberAdapter;
import com.cydero.m95xiu.bean.GoodNumberItemBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every clickable view it binds, and as the BuyCallback passed to
 * the buy dialog.
 */
public class GoodNumberFragment extends BaseFragment implements View.OnClickListener, BuyCallback {
    private View rootView;

    private ImageView bannerImage;
    private EditText  searchEdit;
    private ImageView searchImage;
    private TextView searchTip1;
    private LinearLayout layoutTip1;
    private Button openButton;
    private LinearLayout layoutTip2;
    private TextView searchTip2;
    private TextView searchTip4;
    private LinearLayout layoutTip3;
    private TextView searchTip5;
    private Button searchBugButton;

    private LinearLayout layoutOneTwo;
    private RelativeLayout layoutButton1;
    private RelativeLayout layoutNoeTwo;
    private NestedGridView gridView1;
    private RelativeLayout swiftLayout1;
    /**
     * Rows of the first grid, filled from the "liangnum12" response field; the grid is updated by
     * changing this list and notifying adapter1.
     */
    private List<GoodNumberItemBean> items1;
    private GoodNumberAdapter<GoodNumberItemBean> adapter1;

    private LinearLayout layoutThreeFour;
    private RelativeLayout layoutThreeFourAlt;
    private RelativeLayout layoutButton2;
    private NestedGridView gridView2;
    private RelativeLayout swiftLayout2;
    /**
     * Rows of the second grid, filled from the "liangnum34" response field and updated through
     * adapter2.
     */
    private List<GoodNumberItemBean> items2;
    private GoodNumberAdapter<GoodNumberItemBean> adapter2;
    private TextView overNumsText;
    private ShowGoodNumberView showNumberView;

    /**
     * Group a type-2 reload writes into: "1" means the first grid, any other value the second;
     * empty until a swap tile is clicked.
     */
    private String currentType = "";
    private User currentUser;
    /**
     * Null until the first successful search; after that the same object is overwritten by each
     * later search.
     */
    private GoodNumberItemBean selectedItem;
    /**
     * User's "is_liang" flag, read in refreshNumberState; "1" makes the search-buy button show
     * details instead of buying.
     */
    private String isLiang;
    /**
     * Price for opening the feature, taken from the action-1 response; it stays null until that
     * response succeeds.
     */
    private String openupPrice;
    /**
     * Both dialogs are created on first use and then reused, with a new item set each time they
     * are shown.
     */
    private NumberDetailDialog resultDialog;
    private BuyNumberDialog buyDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        rootView = inflater.inflate(R.layout.fragment_goodnumber_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the view fields must be bound before listeners are set on them and before
        // the adapters are attached to the grids.
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindListeners();
        initAdapters();
    }

    private void bindViews() {
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_banner);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search_number);
        searchImage = (ImageView) rootView.findViewById(R.id.iv_search);
        searchTip1 = (TextView) rootView.findViewById(R.id.search_tip1);
        layoutTip1 = (LinearLayout) rootView.findViewById(R.id.ll_tip1);
        openButton = (Button) rootView.findViewById(R.id.bt_open);
        layoutTip2 = (LinearLayout) rootView.findViewById(R.id.ll_tip2);
        searchTip2 = (TextView) rootView.findViewById(R.id.search_tip2);
        searchTip4 = (TextView) rootView.findViewById(R.id.search_tip4);
        layoutTip3 = (LinearLayout) rootView.findViewById(R.id.ll_tip3);
        searchBugButton = (Button) rootView.findViewById(R.id.bt_search_bug);
        gridView1 = (NestedGridView) rootView.findViewById(R.id.gv_good_number1);
        swiftLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_swift1);
        gridView2 = (NestedGridView) rootView.findViewById(R.id.gv_good_number2);
        swiftLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_swift2);
        searchTip5 = (TextView) rootView.findViewById(R.id.search_tip5);
        showNumberView = (ShowGoodNumberView) rootView.findViewById(R.id.show_number);
        overNumsText = (TextView) rootView.findViewById(R.id.over_nums);
        layoutNoeTwo = (RelativeLayout) rootView.findViewById(R.id.rl_noe_two);
        layoutThreeFourAlt = (RelativeLayout) rootView.findViewById(R.id.rl_three_four);
        layoutButton1 = (RelativeLayout) rootView.findViewById(R.id.rl_button1);
        layoutButton2 = (RelativeLayout) rootView.findViewById(R.id.rl_button2);
        layoutOneTwo = (LinearLayout) rootView.findViewById(R.id.ll_one_two);
        layoutThreeFour = (LinearLayout) rootView.findViewById(R.id.ll_three_four);
    }

    private void bindListeners() {
        swiftLayout1.setOnClickListener(this);
        swiftLayout2.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        searchBugButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
    }

    /**
     * The lists and adapters are created before refreshNumberState, because its network callback
     * writes into items1, items2 and both adapters.
     */
    private void initAdapters() {
        items1 = new ArrayList<GoodNumberItemBean>();
        items2 = new ArrayList<GoodNumberItemBean>();
        adapter1 = new GoodNumberAdapter<GoodNumberItemBean>(getActivity(), items1);
        adapter2 = new GoodNumberAdapter<GoodNumberItemBean>(getActivity(), items2);
        gridView1.setAdapter(adapter1);
        gridView2.setAdapter(adapter2);

        refreshNumberState();
    }

    /**
     * Resets every tip panel, then shows exactly one of three panels based on the saved user, then
     * reloads both number groups.
     */
    private void refreshNumberState() {
        //先隐藏所有弹框
        searchTip1.setVisibility(View.GONE);
        layoutTip2.setVisibility(View.GONE);
        layoutTip1.setVisibility(View.GONE);
        layoutTip3.setVisibility(View.GONE);
        searchTip4.setVisibility(View.GONE);

        //根据状态设置最终的样式
        currentUser = AppPreferences.getInstance().getUser();
        // Checked in order: an is_liang of "1" wins even when openup_liang is also "1", showing
        // the user's number in showNumberView; only when is_liang is not "1" does openup_liang
        // decide between the open tip and the plain ID tip.
        isLiang = currentUser.getIs_liang();
        String openupLiang = currentUser.getOpenup_liang();
        if (isLiang.equals("1")) {
            overNumsText.setVisibility(View.GONE);
            searchTip1.setVisibility(View.GONE);
            layoutTip1.setVisibility(View.GONE);
            layoutTip2.setVisibility(View.VISIBLE);
            showNumberView.setNumber(Integer.toString(currentUser.getSid()));
        } else if (openupLiang.equals("1")) {
            overNumsText.setVisibility(View.GONE);
            searchTip1.setVisibility(View.GONE);
            layoutTip2.setVisibility(View.GONE);
            layoutTip1.setVisibility(View.VISIBLE);
            searchTip2.setText("您当前的ID号是" + Integer.toString(currentUser.getSid()));
        } else {
            overNumsText.setVisibility(View.GONE);
            layoutTip2.setVisibility(View.GONE);
            layoutTip1.setVisibility(View.GONE);
            searchTip1.setVisibility(View.VISIBLE);
            searchTip1.setText("您当前的ID号是" + Integer.toString(currentUser.getSid()));
        }
        // Action 1 with an empty type asks for both groups at once.
        requestGoodNumbers(1, "");
    }

    // action 1 loads both number groups, action 2 reloads only the group given by type
    private void requestGoodNumbers(final int action, String type) {
        // Each request carries the user's id and session id taken from currentUser, so
        // refreshNumberState must have set it first.
        HttpParams params = new HttpParams();
        params.put("action", action);
        params.put("type", type);
        params.put("uid", currentUser.getuId());
        params.put("session_id", currentUser.getuSessionId());
        Logger.info("ffff", "buy goods params action=" + action + " type=" + type);
        HttpUtil.request("/app/liang/liangnum_index.php", params, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean success, JSONObject obj) {
                Log.i("yxh", "asyncGetHeadlineGift RC :" + obj);
                try {
                    // Failed responses change nothing on screen; a missing field makes getString
                    // throw, which is only logged at the end.
                    if (success) {
                        if (action == 1) {
                            String liangnum12 = obj.getString("liangnum12");
                            String liangnum34 = obj.getString("liangnum34");
                            // openup_price is stored for the open button, which builds its buy
                            // item from it.
                            openupPrice = obj.getString("openup_price");

                            // Built in the first-group branch and then also applied to the second
                            // group, so the second group's position depends on whether the first
                            // one is shown.
                            LinearLayout.LayoutParams layoutParams = null;
                            if (liangnum12.equals("[]") || liangnum12 == null) {
                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.topMargin = 0;
                                layoutOneTwo.setVisibility(View.GONE);
                                layoutNoeTwo.setVisibility(View.VISIBLE);
                                gridView1.setVisibility(View.GONE);
                                layoutButton1.setVisibility(View.GONE);
                            } else {
                                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Example: with a non-empty first group the second group gets a
                                // 10-pixel top margin; if liangnum12 is "[]", the margin is 0
                                // because nothing sits above it.
                                layoutParams.topMargin = 10;
                                layoutOneTwo.setVisibility(View.VISIBLE);
                                gridView1.setVisibility(View.VISIBLE);
                                layoutButton1.setVisibility(View.VISIBLE);
                                layoutNoeTwo.setVisibility(View.GONE);

                                Type listType = new TypeToken<List<GoodNumberItemBean>>() {
                                }.getType();
                                List<GoodNumberItemBean> dataList = new Gson().fromJson(liangnum12, listType);

                                // Old rows are replaced only when the parsed list has at least one
                                // entry; an empty parse that is not the literal "[]" leaves the
                                // previous rows in the grid.
                                if (dataList != null && dataList.size() > 0) {
                                    if (items1 != null && items1.size() > 0) {
                                        items1.clear();
                                    }
                                    items1.addAll(dataList);
                                    adapter1.notifyDataSetChanged();
                                }
                            }
                            // Same show-or-hide logic as the first group, swapping layoutThreeFour
                            // and the grid for the alternate layout when "liangnum34" is "[]".
                            if (liangnum34.equals("[]") || liangnum34 == null) {
                                layoutThreeFour.setLayoutParams(layoutParams);
                                layoutThreeFour.setVisibility(View.GONE);
                                layoutThreeFourAlt.setVisibility(View.VISIBLE);
                                gridView2.setVisibility(View.GONE);
                                layoutButton2.setVisibility(View.GONE);
                            } else {
                                layoutThreeFour.setLayoutParams(layoutParams);
                                layoutThreeFour.setVisibility(View.VISIBLE);
                                gridView2.setVisibility(View.VISIBLE);
                                layoutButton2.setVisibility(View.VISIBLE);
                                layoutThreeFourAlt.setVisibility(View.GONE);

                                Type listType = new TypeToken<List<GoodNumberItemBean>>() {
                                }.getType();
                                List<GoodNumberItemBean> dataList = new Gson().fromJson(liangnum34, listType);

                                if (dataList != null && dataList.size() > 0) {
                                    if (items2 != null && items2.size() > 0) {
                                        items2.clear();
                                    }
                                    items2.addAll(dataList);
                                    adapter2.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Action 2 returns a single "liangnum" list for the group that was
                            // asked for; "[]" leaves both grids unchanged.
                            String liangnum = obj.getString("liangnum");
                            if (liangnum.equals("[]") || liangnum == null) {
                            } else {
                                Type listType = new TypeToken<List<GoodNumberItemBean>>() {
                                }.getType();
                                List<GoodNumberItemBean> dataList = new Gson().fromJson(liangnum, listType);
                                if (dataList != null && dataList.size() > 0) {
                                    // The target grid comes from the currentType field set by
                                    // onClick, not from the type argument, so it follows whichever
                                    // swap tile was clicked last.
                                    if (currentType.equals("1")) {
                                        items1.clear();
                                        items1.addAll(dataList);
                                        adapter1.notifyDataSetChanged();
                                    } else {
                                        items2.clear();
                                        items2.addAll(dataList);
                                        adapter2.notifyDataSetChanged();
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
        // Every bound view routes here; the view id selects the action.
        switch (v.getId()) {
            case R.id.iv_banner: //点击横幅，新特权
                DisplayUtil.startActivity(getActivity(), PrivilegeActivity.class, null);
                break;
            case R.id.iv_search: //搜索号码
                // Trimmed so that input made only of spaces counts as empty and gets the toast
                // instead of a search.
                String searchNum = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(searchNum)) {
                    DisplayUtil.showToast(getActivity(), "请输入心仪靓号!");
                } else {
                    // Only up to four characters are sent to the server: "1234" is searched, while
                    // "12345" hides all tips and shows a message in overNumsText instead.
                    if (searchNum.length() < 5) {
                        overNumsText.setVisibility(View.GONE);
                        searchGoodNumber(searchNum);
                    } else {
                        searchTip1.setVisibility(View.GONE);
                        layoutTip2.setVisibility(View.GONE);
                        layoutTip3.setVisibility(View.GONE);
                        searchTip4.setVisibility(View.GONE);
                        layoutTip1.setVisibility(View.GONE);
                        overNumsText.setVisibility(View.VISIBLE);
                        overNumsText.setText("还没有开放四位数以上的靓号~");
                        DisplayUtil.showToast(getActivity(), "还没有开放四位数以上的靓号~");
                    }
                }
                break;
            // Both swap tiles record their group in currentType before asking for a fresh batch
            // for that group only.
            case R.id.rl_swift1:
                currentType = "1";
                requestGoodNumbers(2, currentType);
                break;
            case R.id.rl_swift2:
                currentType = "2";
                requestGoodNumbers(2, currentType);
                break;
            // Builds a buy item for opening the feature: the price from the last action-1
            // response, isBuy "2" and the user's current ID as the number.
            case R.id.bt_open:
                GoodNumberItemBean item = new GoodNumberItemBean();
                if (buyDialog == null) {
                    buyDialog = new BuyNumberDialog(getActivity());
                }
                item.price = openupPrice;
                item.isBuy = Integer.toString(2);
                item.num = Integer.toString(currentUser.getSid());

                buyDialog.setItem(item);
                // The callback is set on each show so that a successful purchase reaches onResult
                // and refreshes the screen.
                buyDialog.setCallback(this);
                buyDialog.show();
                break;
            case R.id.bt_search_bug:
                // Does nothing until a search has succeeded; a user whose is_liang is "1" sees the
                // number details, any other user gets the buy dialog for it.
                if (selectedItem != null) {
                    if (isLiang.equals("1")) {
                        if (resultDialog == null) {
                            resultDialog = new NumberDetailDialog(getActivity());
                        }
                        resultDialog.setItem(selectedItem);
                        resultDialog.show();
                    } else {
                        if (buyDialog == null) {
                            buyDialog = new BuyNumberDialog(getActivity());
                        }
                        buyDialog.setItem(selectedItem);
                        buyDialog.setCallback(this);
                        buyDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Sends the typed number with the user's id; on success it records the outcome in selectedItem
     * and updates the tip panels through showSearchStatus.
     */
    private void searchGoodNumber(final String keyword) {
        HttpParams httpRequestParams = new HttpParams();
        httpRequestParams.put("uid", Integer.toString(AppPreferences.getInstance().getUser().getuId()));
        httpRequestParams.put("liangnum", keyword);

        HttpUtil.request("/app/liang/liangnum_search.php", httpRequestParams, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean success, JSONObject obj) {
                Log.i("yxh", "asyncGetHeadlineGift RC :" + obj);
                try {
                    if (success) {
                        String result = obj.getString("result");
                        String msg = obj.getString("msg");
                        String price = "";
                        // For result "3" no price is read and price stays empty; otherwise a null
                        // price shows the server message as a toast and leaves price empty.
                        if (result.equals("3")) {
                        } else {
                            if (obj.isNull("price")) {
                                DisplayUtil.showToast(msg);
                            } else {
                                price = obj.getString("price");
                            }
                        }
                        // The result code is also stored as isBuy, so a later buy or detail dialog
                        // gets the search outcome along with the number and price.
                        if (selectedItem == null) {
                            selectedItem = new GoodNumberItemBean();
                        }
                        selectedItem.num = keyword;
                        selectedItem.price = price;
                        selectedItem.isBuy = result;
                        showSearchStatus(result, price, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing field in the response shows a generic error toast in addition to
                    // being logged.
                    DisplayUtil.showToast("出现异常");
                }
            }

        });
    }

    /**
     * Maps the search result code to one visible panel: "1" shows the server message in
     * layoutTip3, "2" shows the open tip with the user's current ID, and "3" shows the message in
     * searchTip4.
     */
    private void showSearchStatus(String result, String price, String msg) {
        switch (result) {
            // Code "0" and any unknown code leave the panels as they were.
            case "0":
                break;
            case "1":
                overNumsText.setVisibility(View.GONE);
                searchTip1.setVisibility(View.GONE);
                layoutTip2.setVisibility(View.GONE);
                layoutTip1.setVisibility(View.GONE);
                searchTip4.setVisibility(View.GONE);
                layoutTip3.setVisibility(View.VISIBLE);
                searchTip5.setText(msg);
                break;
            case "2":
                overNumsText.setVisibility(View.GONE);
                searchTip1.setVisibility(View.GONE);
                layoutTip2.setVisibility(View.GONE);
                layoutTip3.setVisibility(View.GONE);
                searchTip4.setVisibility(View.GONE);
                layoutTip1.setVisibility(View.VISIBLE);
                searchTip2.setText("您当前的ID号是" + Integer.toString(currentUser.getSid()));
                break;
            case "3":
                overNumsText.setVisibility(View.GONE);
                searchTip1.setVisibility(View.GONE);
                layoutTip2.setVisibility(View.GONE);
                layoutTip1.setVisibility(View.GONE);
                layoutTip3.setVisibility(View.GONE);
                searchTip4.setVisibility(View.VISIBLE);
                searchTip4.setText(msg);
                break;
        }
    }

    /**
     * Only a successful purchase triggers the refresh, which rereads the saved user and requests
     * both groups again; a failure leaves the screen unchanged.
     */
    @Override
    public void onResult(boolean success, String liangKey, Object object) {
        if (success) {
            refreshNumberState();
        }
    }
}
