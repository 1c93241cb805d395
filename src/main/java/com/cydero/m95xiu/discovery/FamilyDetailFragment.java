/*
 * Shows one family's detail page: it sends a profile request for the family id passed in the
 * arguments, then fills the header, three elite slots, a paged row of reputation users, a list of
 * intelligent users and up to three mass records. onCreate reads the id, onCreateView builds the
 * views and empty lists, and onActivityCreated starts the request. The HTTP callback fills the
 * shared lists and the detail bean, then calls bindDetail, which turns them into views and hides
 * the loading guide. RankPagerAdapter reads the same reputation list, so it must be filled before
 * notifyDataSetChanged is called.
 */
package com.cydero.m95xiu.discovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.FamilyMemberManageActivity;
import com.cydero.m95xiu.FamilySupportAnchorActivity;
import com.cydero.m95xiu.MainActivity;
import com.cydero.m95xiu.MassActivity;
import com.cydero.m95xiu.View.FamilyHeadView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.NormalRankViewItem;
import com.cydero.m95xiu.View.NormalUserItem;
import com.cydero.m95xiu.bean.FamilyDetailBean;
import com.cydero.m95xiu.bean.HonerUserBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FamilyDetailFragment extends BaseFragment implements View.OnClickListener {

    private FamilyHeadView headView;
    /**
     * Read once from the "family_id" argument; it is sent with the request and passed on by the
     * "all" links.
     */
    private String familyId;
    /**
     * Stays null until a response carrying "family_info" arrives; onResume checks it before
     * rebinding the header.
     */
    private FamilyDetailBean familyDetail;
    private TextView anchorAllText, eliteAllText, recordAllText;
    /**
     * Holds the three fixed elite slots from the layout, indexed 0 to 2 in rank order.
     */
    private NormalRankViewItem[] eliteItems;
    /**
     * Shared lists filled by the response callback and read by bindDetail and the pager adapter.
     */
    private List<HonerUserBean> eliteUsers;
    private List<HonerUserBean> reputationUsers;
    private List<HonerUserBean> intelligentUsers;

    private ViewPager anchorPager;
    private RankPagerAdapter anchorAdapter;
    private CirclePageIndicator pageIndicator;
    private LinearLayout starLayout;
    private LinearLayout recordLayout;
    private List<String> massRecords;
    private LoadingGuideHelper loadingView;
    private ScrollView scrollView;

    /**
     * The id goes through the argument bundle instead of a constructor, so onCreate can read it
     * back under "family_id".
     */
    public static FamilyDetailFragment newInstance(String familyId) {
        FamilyDetailFragment fragment = new FamilyDetailFragment();
        Bundle args = new Bundle();
        args.putString("family_id", familyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            familyId = args.getString("family_id");
        }
        this.pageName = "帮会详情Fragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs inside onCreateView because it looks up views from rootView, which must
        // be inflated first.
        rootView = inflater.inflate(R.layout.fragment_family_detailv2, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The request starts once the host activity exists, because the callback uses activity for
        // toasts, preferences and new views.
        loadFamilyDetail();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Rebinds the header from the last loaded detail on each resume; before the first response
        // both checks keep it skipped.
        if (headView != null && familyDetail != null) {
            headView.setFamilyInfo(familyDetail);
        }
        super.onResume();
    }

    protected void initViews() {

        loadingView = new LoadingGuideHelper(rootView);
        // The loading guide gets false when hosted by MainActivity and true otherwise; bindDetail
        // later calls showGuide(false) to end it.
        if (activity instanceof MainActivity) {
            loadingView.toggleLoading(false);
        } else {
            loadingView.toggleLoading(true);
        }

        scrollView = (ScrollView) rootView.findViewById(com.cj.xinhai.show.pay.R.id.scrollview);
        headView = (FamilyHeadView) rootView.findViewById(R.id.view_family);
        eliteAllText = (TextView) rootView.findViewById(R.id.tv_elite_all);
        anchorAllText = (TextView) rootView.findViewById(R.id.tv_anchor_all);
        recordAllText = (TextView) rootView.findViewById(R.id.tv_record_all);

        anchorPager = (ViewPager) rootView.findViewById(R.id.vp_anchor);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.cvpi);
        pageIndicator.setBackgroundResource(R.drawable.white_and_bottom_divider_dbdbdb);

        starLayout = (LinearLayout) rootView.findViewById(R.id.ll_star);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_record);
        // The slots are fixed at three; bindDetail fills them from the first three elite users.
        eliteItems = new NormalRankViewItem[3];
        eliteItems[0] = (NormalRankViewItem) rootView.findViewById(R.id.first_elite);
        eliteItems[1] = (NormalRankViewItem) rootView.findViewById(R.id.second_elite);
        eliteItems[2] = (NormalRankViewItem) rootView.findViewById(R.id.third_elite);
        eliteUsers = new ArrayList<>();
        reputationUsers = new ArrayList<>();
        intelligentUsers = new ArrayList<>();
        massRecords = new ArrayList<>();

        // The adapter is attached here with empty lists, so getCount returns 1 until data arrives.
        anchorAdapter = new RankPagerAdapter();
        anchorPager.setAdapter(anchorAdapter);


        pageIndicator.setCentered(true);

        pageIndicator.setRadius(DisplayUtil.dpToPx(2.0f));
        pageIndicator.setPageColor(activity.getResources().getColor(R.color.tips_custom));
        pageIndicator.setFillColor(activity.getResources().getColor(com.cj.xinhai.show.pay.R.color.main_color));  // 设置viewpager页码颜色
        pageIndicator.setStrokeWidth(0);
        // The indicator is tied to the pager after the adapter is set, so it can read the page
        // count.
        pageIndicator.setViewPager(anchorPager);
        anchorAllText.setOnClickListener(this);
        eliteAllText.setOnClickListener(this);
        recordAllText.setOnClickListener(this);
        eliteItems[0].setBackgroundColor(Color.WHITE);
        eliteItems[1].setBackgroundColor(Color.WHITE);
        eliteItems[2].setBackgroundColor(Color.WHITE);

    }

    /**
     * The request sends the current user's uid and session id together with familyId.
     */
    private void loadFamilyDetail() {
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("family_id", familyId);
        Logger.info("family", "----帮会详情--参数-" + familyId);
        HttpUtil.request("/app/family/familyprofile.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isRequestOk, Object responser) {
                parseResponse(isRequestOk, (JSONObject) responser);
            }

            private void parseResponse(boolean isRequestOk, JSONObject responser) {
                Logger.info("bqt", "----帮会详情---" + responser);

                // A network failure shows the offline toast, a result other than 1 shows the
                // unknown-error toast, and neither case rebinds the views.
                if (isRequestOk) {
                    if (responser.optInt("result") == 1) {
                        JSONArray eliteArray = responser
                                .optJSONArray("elite");
                        // Each list is cleared and refilled only when its array is present and
                        // non-empty, so an absent or empty array keeps what the list already held.
                        if (eliteArray != null && eliteArray.length() > 0) {
                            eliteUsers.clear();
                            for (int i = 0; i < eliteArray.length(); i++) {
                                eliteUsers.add(new HonerUserBean(eliteArray
                                        .optJSONObject(i)));
                            }
                        }
                        JSONArray reputationJSONArray = responser
                                .optJSONArray("reputation");
                        if (reputationJSONArray != null
                                && reputationJSONArray.length() > 0) {
                            reputationUsers.clear();
                            for (int i = 0; i < reputationJSONArray.length(); i++) {
                                reputationUsers.add(new HonerUserBean(
                                        reputationJSONArray.optJSONObject(i)));
                            }
                        }
                        JSONArray intelligentJSONArray = responser.optJSONArray("intelligent");
                        if (intelligentJSONArray != null && intelligentJSONArray
                                .length() > 0) {
                            intelligentUsers.clear();
                            for (int i = 0; i < intelligentJSONArray.length(); i++) {
                                intelligentUsers.add(new HonerUserBean(
                                        intelligentJSONArray.optJSONObject(i)));
                            }
                        }
                        JSONArray massArray = responser.optJSONArray("mass");
                        if (massArray != null && massArray.length() > 0) {
                            massRecords.clear();
                            for (int i = 0; i < massArray.length(); i++) {
                                massRecords.add(massArray.optString(i));
                            }
                        }
                        // bindDetail runs only when "family_info" is present; without it the views
                        // stay unbound even if the lists were refilled.
                        JSONObject familyJson = responser.optJSONObject("family_info");
                        if (familyJson != null) {
                            familyDetail = new FamilyDetailBean(familyJson);
                            JSONObject others = responser.optJSONObject("others");
                            // The counters come from the separate "others" object; when it is
                            // missing the bean keeps the values its own constructor gave it.
                            if (others != null) {
                                familyDetail.setFamilyRank(others.optInt("order_count"));
                                familyDetail.setSignCount(others.optInt("sign_count"));
                                familyDetail.setApplyCount(others.optInt("pushnews_count"));
                                familyDetail.setHasSign(others.optInt("hassign_today") == 1);
                                familyDetail.setBoxCount(others.optInt("box_own"));
                                Log.i("bqt", "服务器中获取的宝盒数量" + others.optInt("box_own"));

                                Log.i("bqt", "服务器中获取的申请人数=" + others.optInt("pushnews_count"));

                                // etime 变化时重置 tips 中的点击标记
                                SharedPreferences mSharedPreferences = activity.getSharedPreferences("tips", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                // The stored etime defaults to 0, so the first nonzero etime
                                // received also clears "hasClick". The new value is always written
                                // back, so later loads with the same etime leave the flag alone.
                                int oldEtime = mSharedPreferences.getInt("etime", 0);
                                int newEtime = others.optInt("etime");
                                if (newEtime != oldEtime) {
                                    editor.putBoolean("hasClick", false);
                                }
                                editor.putInt("etime", newEtime);
                                editor.apply();

                            }
                            bindDetail(familyDetail);
                        }
                    } else {
                        DisplayUtil.showToast(activity, R.string.unknow_err);
                    }
                } else {
                    DisplayUtil.showToast(activity, R.string.title_outline);
                }
            }
        });
    }


    /**
     * Clears the dynamic containers first so a second response does not append duplicates, then
     * fills each section from the shared lists and finally reveals the scroll view.
     */
    private void bindDetail(FamilyDetailBean familyDetail) {
        starLayout.removeAllViews();
        recordLayout.removeAllViews();
        headView.setFamilyInfo(familyDetail);
        HonerUserBean firstElite = null, secondElite = null, thirdElite = null;
        // With fewer than three elites, the first get past the end throws and the rest stay null.
        // For example, two elites bind users 0 and 1 and pass null to the third slot.
        try {
            firstElite = eliteUsers.get(0);
            secondElite = eliteUsers.get(1);
            thirdElite = eliteUsers.get(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        eliteItems[0].setEliteInfo(firstElite, 0);
        eliteItems[1].setEliteInfo(secondElite, 1);
        eliteItems[2].setEliteInfo(thirdElite, 2);

        // Setting the adapter again along with notifyDataSetChanged makes the pager rebuild its
        // pages from the updated reputation list.
        anchorPager.setAdapter(anchorAdapter);

        anchorAdapter.notifyDataSetChanged();
        // One page holds three users, so the indicator and the "all" link appear only when there
        // is more than one page, that is more than three users.
        if (reputationUsers.size() > 3) {
            pageIndicator.setVisibility(View.VISIBLE);
            anchorPager.setBackgroundColor(Color.WHITE);
            anchorAllText.setVisibility(View.VISIBLE);
        } else {
            anchorPager.setBackgroundResource(R.drawable.white_and_bottom_divider_dbdbdb);
            pageIndicator.setVisibility(View.GONE);
            anchorAllText.setVisibility(View.GONE);
        }
        // An empty list shows a single placeholder text instead of user rows.
        if (intelligentUsers == null || intelligentUsers.size() == 0) {
            TextView precructStarText = new TextView(activity);
            precructStarText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            precructStarText.setTextSize(12);
            precructStarText.setTextColor(activity.getResources().
                    getColor(R.color.about_call_friend_color));
            precructStarText.setText("暂无抢星达人");
            starLayout.addView(precructStarText);
        } else {
            for (int i = 0; i < intelligentUsers.size(); i++) {
                NormalUserItem normalUserItem = new NormalUserItem(activity);
                // The last row is bound with bindUserInfo(..., true) and every earlier row with
                // setUserInfo.
                if (i != intelligentUsers.size() - 1) {
                    normalUserItem.setUserInfo(intelligentUsers.get(i));
                } else {
                    normalUserItem.bindUserInfo(intelligentUsers.get(i), true);
                }
                starLayout.addView(normalUserItem);
            }
        }

        if (massRecords == null || massRecords.size() == 0) {
            recordAllText.setVisibility(View.GONE);
            TextView massTextView = new TextView(activity);
            massTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            massTextView.setText("暂无集结记录");
            massTextView.setTextSize(12);
            massTextView.setTextColor(activity.getResources().getColor(R.color.about_call_friend_color));
            recordLayout.addView(massTextView);
        } else {

            // At most three records are shown. For example, five records show the first three and
            // make the "all" link visible, while three or fewer hide it.
            int size = Math.min(3, massRecords.size());

            for (int i = 0; i < size; i++) {
                TextView massTextView = new TextView(activity);
                massTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                massTextView.setTextSize(14);
                massTextView.setTextColor(activity.getResources().getColor(R.color.about_call_friend_color));
                massTextView.setText(massRecords.get(i));
                recordLayout.addView(massTextView);
            }
            if (massRecords.size() > 3) {
                recordAllText.setVisibility(View.VISIBLE);
            } else {
                recordAllText.setVisibility(View.GONE);
            }
        }
        loadingView.showGuide(false);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each "all" link starts its own screen; the member and anchor screens receive the family
        // id, and the record screen receives the whole record list.
        switch (v.getId()) {
            case R.id.tv_elite_all:
                Bundle bundle1 = new Bundle();
                bundle1.putString("family_id", familyId);
                DisplayUtil.startActivity(activity, FamilyMemberManageActivity.class, bundle1);
                break;
            case R.id.tv_anchor_all:
                Bundle bundle2 = new Bundle();
                bundle2.putString("family_id", familyId);
                DisplayUtil.startActivity(activity, FamilySupportAnchorActivity.class, bundle2);
                break;
            case R.id.tv_record_all:

                Bundle bundle3 = new Bundle();
                // The cast holds because massRecords is always created as an ArrayList in
                // initViews.
                bundle3.putStringArrayList("mass_extra", (ArrayList<String>) massRecords);
                DisplayUtil.startActivity(activity, MassActivity.class, bundle3);

            default:
                break;
        }

    }

    /**
     * Pages the reputation list three users per page, reading the fragment's reputationUsers
     * directly.
     */
    class RankPagerAdapter extends PagerAdapter {

        // 每页显示三个，至少一页
        @Override
        public int getCount() {
            // The count is the ceiling of size over three, with at least one page. For example, 0
            // to 3 users give 1 page, 4 give 2, 6 give 2 and 7 give 3.
            if (reputationUsers.size() <= 3) {
                return 1;
            } else {
                return reputationUsers.size() % 3 == 0 ? reputationUsers.size() / 3
                        : reputationUsers.size() / 3 + 1;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page,
            // so refreshed data is always drawn.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The three items share one weighted layout param, so each takes a third of the page
            // width.
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            NormalRankViewItem hb = new NormalRankViewItem(activity);
            NormalRankViewItem item2 = new NormalRankViewItem(activity);
            NormalRankViewItem item3 = new NormalRankViewItem(activity);
            HonerUserBean user1 = null, user2 = null, user3 = null;
            // On the last page, indexes past the end throw and leave the later users null. For
            // example, with 7 users page 2 gets user 6 and null for the other two.
            try {
                user1 = reputationUsers.get(position * 3);
                user2 = reputationUsers
                        .get(position * 3 + 1);
                user3 = reputationUsers
                        .get(position * 3 + 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hb.setAnchorInfo(user1);
            item2.setAnchorInfo(user2);
            item3.setAnchorInfo(user3);
            hb.setBackgroundColor(Color.WHITE);
            item2.setBackgroundColor(Color.WHITE);
            item3.setBackgroundColor(Color.WHITE);
            hb.setLayoutParams(layoutParams);
            item2.setLayoutParams(layoutParams);
            item3.setLayoutParams(layoutParams);
            layout.addView(hb);
            layout.addView(item2);
            layout.addView(item3);
            container.addView(layout);
            return layout;
        }

    }
}
