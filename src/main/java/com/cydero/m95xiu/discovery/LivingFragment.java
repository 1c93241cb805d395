/*
 * Lists live anchors for one category tab as a two-column grid: each LiveAnchorData row holds a
 * left anchor and an optional right one. newInstance stores the anchor type and title index as
 * arguments, and onCreate reads them back. The first loadData after a view is created tries rows
 * built from LiveDataManager's cache. Without cached rows, and on every later load, it requests
 * the server, which caches the first page and pairs its entries into rows. The first tab
 * (titleIndex 0) also shows a banner header until it is dismissed. Results drive the empty guide
 * through Handler messages: 0 hides it, 1 shows it with optional text.
 */
package com.cydero.m95xiu.discovery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cj.xinhai.show.pay.listener.BannerChangeListener;
import com.cj.xinhai.show.pay.view.NewBannerView;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.LiveAnchorData;
import com.cydero.m95xiu.bean.TitleBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LiveDataManager;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class LivingFragment extends BaseListFragment<LiveAnchorData> implements Handler.Callback {
    /**
     * The field is static, so one dismissal hides the banner for every instance for as long as the
     * process lives.
     */
    private static boolean bannerDismissed;
    private static String ARG_ANCHOR_TYPE = "anchor_type";
    public static String ARG_TITLE_INDEX = "title_index";
    private Handler handler;
    private LiveAnchorAdapter adapter;
    private int pageIndex = 0;
    /**
     * Set on each view creation and cleared by the first loadData, so the cache path is tried only
     * once per view.
     */
    private boolean needLoad;
    private NewBannerView bannerView;

    private String anchorType;
    private int titleIndex;

    public static LivingFragment newInstance(String type, int titleIndex) {
        LivingFragment fragment = new LivingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ANCHOR_TYPE, type);
        args.putInt(ARG_TITLE_INDEX, titleIndex);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_living_listview, null);
        needLoad = true;
		return rootView;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            anchorType = args.getString(ARG_ANCHOR_TYPE);
            titleIndex = args.getInt(ARG_TITLE_INDEX);
        } else {
            // Without arguments, titleIndex stays 0, so this fragment uses the first title entry
            // and may show the banner.
            anchorType = "人气";
            title = "直播大厅--" + anchorType;
        }
    }

	@Override
	protected void initViews() {
		// The handler is bound to the looper of the thread that runs initViews, and it delivers to
		// handleMessage below.
		handler = new Handler(this);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.prs_live_show);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        loadingView = new LoadingGuideHelper(rootView);
		// banner
        if (!bannerDismissed && titleIndex == 0) {
            bannerView = new NewBannerView(context);
            listView.getRefreshableView().addHeaderView(bannerView);
            bannerView.setPadding(0, 0, 0, DisplayUtil.dpToPx(5.0F));
            bannerView.setBannarChangeListener(new BannerChangeListener() {
                @Override
                public void onBannarChangeListener() {
                    // After the header is removed, bannerView is set to null so that updateBanner
                    // and onDestroy skip it.
                    listView.getRefreshableView().removeHeaderView(bannerView);
                    bannerDismissed = true;
                    bannerView = null;
                }
            });
        }
		adapter = new LiveAnchorAdapter(context, items);
		listView.setAdapter(adapter);
	}

    public void refresh() {
        listView.setRefreshing(true);
        // setRefreshing only shows the header (pull-to-refresh 2.1.1 calls no listener)
        loadData();
    }

    @Override
    protected void loadData() {
        // needLoad is cleared before the cache is checked. A cache miss therefore falls through to
        // the network, and every later call goes straight to the network.
        if (needLoad) {//缓存中有数据  直接加载
            List<LiveAnchorData> anchors = LiveDataManager.getInstance().buildAnchorRows(anchorType);
            needLoad = false;
            if (anchors != null && anchors.size() > 0) {
                items.clear();
                // The banner is filled from the stored activity array so that it matches the
                // cached rows.
                if (!bannerDismissed && titleIndex == 0) {
                    updateBanner(LiveDataManager.getPopJsonArray());
                }
                items.addAll(anchors);
                adapter.notifyDataSetChanged();
                onDataLoaded(items);
            } else {
                requestAnchors(true);
            }
        } else {
            requestAnchors(true);
        }
    }

    @Override
    protected void loadMore() {
        requestAnchors(false);
    }

    @Override
    public void onResume() {
        // On each resume the banner is refreshed from the array stored by the last response.
        if (!bannerDismissed && titleIndex == 0) {
            updateBanner(LiveDataManager.getPopJsonArray());
        }
        super.onResume();
    }

    private void updateBanner(JSONArray array) {
        // Null, "" and "[]" arrays are ignored, so an empty response never wipes the banner's
        // current content.
        if (array != null && !array.toString().equals("") && !array.toString().equals("[]")) {
            if (bannerView != null) {
                bannerView.update(array);
            }
        }
    }

    public void requestAnchors(final boolean refresh) {
        // Load-more sends the current pageIndex, which goes up by one after each non-empty page.
        if (refresh)  pageIndex = 0;
        HttpParams httpParams = new HttpParams();
        httpParams.put("page_index", "" + pageIndex);
        httpParams.put("version", "1");
        httpParams.put("area_id", LiveDataManager.getRoomType());
        // The type id comes from the title list entry at titleIndex, so titleIndex must be inside
        // that list.
        httpParams.put("type", ((TitleBean) LiveDataManager.getInstance().getTitles().get(titleIndex)).getTitleId());
        // Logged-out users are sent uid 0.
        httpParams.put("uid", AppPreferences.getInstance().isLogin()?AppPreferences.getInstance().getUser().getuId():0);
        Logger.info("livinng", "-------"+httpParams.toString());
        HttpUtil.get("/show/anchor_list_v3.php", httpParams, new HttpCallback() {

            @Override
            public void onHttpListener(boolean isOk, Object o) {
                onResponse(isOk, (JSONObject) o);
            }

            public void onResponse(boolean isOk, JSONObject result) {
                Logger.info("livinng", "-------"+result);
                if (isOk) {
                    // Only result 1 is processed. Any other value leaves the list unchanged,
                    // though the pull header is still completed below.
                    if (result.optInt("result") == 1) {
                        JSONArray array = result.optJSONArray("user_info");
                        if (!bannerDismissed && titleIndex == 0) {
                            // The activity array is stored even when it is absent, and
                            // updateBanner then ignores a null value.
                            LiveDataManager.setPopJsonArray(result.optJSONArray("activies"));
                            updateBanner(LiveDataManager.getPopJsonArray());
                        }
                        // Only the first page is cached per anchorType, and it is what
                        // buildAnchorRows reads on a later first load.
                        if (pageIndex == 0 && array !=null && array.length() > 0) {
                            LiveDataManager.getInstance().cacheAnchors(anchorType, array);
                        }
                        if (array!=null && array.length() > 0) {
                            // The page-0 check also clears the list when a load-more happens to
                            // fetch page 0.
                            if (refresh || pageIndex == 0) {
                                items.clear();
                            }
                            int nums = array.length();

                            if (nums == 1) {
                                LiveAnchorData data = new LiveAnchorData();
                                data.lData = new AnchorBean(array.optJSONObject(0));
                                data.rData = null;
                                items.add(data);
                            } else if (nums > 1) {
                                // Entries are paired in twos. For example, 5 anchors become rows
                                // (0,1), (2,3) and (4,null), and the null right half is hidden by
                                // bindAnchor.
                                for (int i = 0; i < nums; i += 2) {
                                    LiveAnchorData data = new LiveAnchorData();
                                    data.lData = new AnchorBean(array.optJSONObject(i));
                                    if (i + 1 < nums) {
                                        data.rData = new AnchorBean(array.optJSONObject(i + 1));
                                    } else {
                                        data.rData = null;
                                    }
                                    items.add(data);
                                }
                            }
                            // pageIndex counts pages, not anchors or rows.
                            pageIndex++;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty load-more page shows a toast. An empty refresh is silent,
                            // and the list keeps its current rows.
                            if (!refresh)
                                DisplayUtil.showToast("没有更多");
                        }
                    }
                    if (listView != null) listView.onRefreshComplete();
                } else {
                    // On failure the guide is shown here, and the check below sends a second
                    // message based on the list contents.
                    handler.sendEmptyMessage(1);
                    DisplayUtil.showToast(R.string.unknow_err);
                    if (listView != null) listView.onRefreshComplete();
                }

                // The guide follows the whole list, not this page: any rows hide it, and an empty
                // list shows it with the no-anchors text.
                if (items.size() > 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    Message msg = handler.obtainMessage(1);
                    msg.obj = "暂无主播在线，去别的分类看看吧";
                    msg.sendToTarget();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            // The banner is cleared before its reference is dropped.
            bannerView.clear();
        }
        bannerView = null;
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                loadingView.showGuide(false);
                break;

            case 1:
                loadingView.showGuide(true);
                String str = (String) msg.obj;
                if (str != null) loadingView.getGuideText().setText(str);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * The adapter holds the same list object as items, so changes to items appear after
     * notifyDataSetChanged.
     */
    public class LiveAnchorAdapter extends BaseAdapter {
		private List<LiveAnchorData> anchors;
		private Context context;
		/**
		 * The holder is reassigned on every getView call and refers only to the row most recently
		 * bound.
		 */
		private ItemHolder holder;

		public LiveAnchorAdapter(Context context, List<LiveAnchorData> anchros) {
			super();
			this.context = context;
			this.anchors = anchros;
		}

        @Override
        public int getCount() {
            return anchors.size();
        }

        @Override
        public Object getItem(int position) {
            return anchors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated once, both halves get their subviews looked up, and the holder
            // is stored in the tag. A recycled row just reads the tag back.
            if(convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.live_listview_adapter, null);
                holder.leftItem.container = (RelativeLayout)convertView.findViewById(R.id.live_item_1);
                holder.rightItem.container = (RelativeLayout)convertView.findViewById(R.id.live_item_2);
                holder.waterfallLayout = (LinearLayout) convertView.findViewById(R.id.ll_waterfall_item);
                bindItemViews(holder.leftItem.container, holder.leftItem);
                bindItemViews(holder.rightItem.container, holder.rightItem);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder)convertView.getTag();
            }
            bindAnchor(anchors.get(position).lData, holder.leftItem);
            bindAnchor(anchors.get(position).rData, holder.rightItem);
            return convertView;
        }

        /**
         * Subviews are looked up inside the given half, so the same ids resolve separately for the
         * left and right items.
         */
        private void bindItemViews(View parent, ItemViews holder) {
            holder.itemRoot = (RelativeLayout) parent.findViewById(R.id.rl_item);
            holder.coverImage = (ImageView)parent.findViewById(R.id.iv_anchor_img);
            holder.nameView= (TextView)parent.findViewById(R.id.tv_anchor_name);
            holder.audienceView = (TextView)parent.findViewById(R.id.tv_audience_num);
            holder.moodView = (ImageView)parent.findViewById(R.id.iv_moods);
            holder.rankView = (ImageView)parent.findViewById(R.id.iv_rankingLev);
            holder.coverView = (ImageView)parent.findViewById(R.id.iv_coverage);
        }

		private void bindAnchor(AnchorBean mAnchorBean, ItemViews holder) {
		    // The half is hidden first and shown only for a real anchor. INVISIBLE keeps its
		    // layout space, so a lone left anchor keeps its column width.
		    holder.container.setVisibility(View.INVISIBLE);
			if (mAnchorBean != null) {
			    holder.container.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(getContext(), mAnchorBean.anr_show_img_url, holder.coverImage, R.drawable.live_icon_default);
                if (mAnchorBean.anr_is_liveing) {
                    // For example, 12000 viewers shows "1W+ 人" and 850 shows "850 人".
                    String content = mAnchorBean.anr_audience_count >= 10000 ? "1W+ 人" : mAnchorBean.anr_audience_count+" 人";
                    holder.audienceView.setText(content);
                } else {
                    holder.audienceView.setText("休息中");
                }
                holder.nameView.setText(mAnchorBean.anr_nick_name);
                //moods
                if (!TextUtils.isEmpty(mAnchorBean.deck_url)) {
                    holder.moodView.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(LivingFragment.this, mAnchorBean.deck_url, holder.moodView, R.drawable.transparent);
                } else {
                    holder.moodView.setVisibility(View.GONE);
                }
                //rankings
                switch (mAnchorBean.rankingLev) {
                    case 1:
                        holder.rankView.setVisibility(View.VISIBLE);
                        holder.rankView.setImageResource(R.drawable.live_ranking1);
                        break;
                    case 2:
                        holder.rankView.setVisibility(View.VISIBLE);
                        holder.rankView.setImageResource(R.drawable.live_ranking2);
                        break;
                    case 3:
                        holder.rankView.setVisibility(View.VISIBLE);
                        holder.rankView.setImageResource(R.drawable.live_ranking3);
                        break;
                    default:
                        holder.rankView.setVisibility(View.GONE);
                        break;
                }
                // The bean is stored in the tag and read back at click time, so a recycled view
                // opens the anchor it currently shows.
                holder.coverView.setTag(mAnchorBean);
                holder.coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnchorBean mAnchorBean = (AnchorBean) v.getTag();
                        ProfileNavigator.openProfile(context, mAnchorBean);
                    }
                });

			}
		}
	}

    /**
     * Holds the view references for both halves of one grid row.
     */
    public class ItemHolder {
        ItemViews leftItem;
        ItemViews rightItem;
        LinearLayout waterfallLayout;

        public ItemHolder() {
            leftItem = new ItemViews();
            rightItem = new ItemViews();
        }
    }

    /**
     * Holds the view references for one anchor cell, found by bindItemViews.
     */
    public class ItemViews {
        public RelativeLayout container;
        public RelativeLayout itemRoot;
        public ImageView coverImage;
        public TextView nameView;
        public TextView audienceView;
        public ImageView rankView;
        public ImageView moodView;
        public ImageView coverView;
    }
}
