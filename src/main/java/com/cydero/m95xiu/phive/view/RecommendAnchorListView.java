/*
 * Shows a list of recommended anchors under a text header, loading them from a server endpoint by
 * room id and parsing the JSON "userinfo" array into AnchorBean rows. setHeight scales row
 * paddings and avatar size against a 229-unit reference height, capped at fixed dp values, and the
 * adapter's view holders read those scaled fields when rows are inflated and bound. show slides
 * the list up from a 270dp offset and hide snaps it back. The loading flag blocks overlapping
 * requests and is cleared by show and by every response. Taps are shifted by one for the header,
 * passed to any listener set through setOnItemClickListener, and then open the anchor's room.
 */
package com.cydero.m95xiu.phive.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecommendAnchorListView extends ListView {
    /**
     * Reference height in dp: each dp value is divided by it and multiplied by the real height in
     * setHeight.
     */
    private static final float VALUE_HEIGHT = 229;
    /**
     * These three are filled in by setHeight from the big or little set below, depending on screen
     * density.
     */
    private float avatar_padding_v_dp;
    private float item_padding_3_dp;
    private float avatar_size_dp;
    private float listHeaderPadding_dp = 10;
    private float avatar_padding_v_big_dp = 10;
    private float avatar_padding_v_little_dp = 6;
    private float item_padding_3_big_dp = 8;
    private float item_padding_3_little_dp = 8;
    private float avatar_size_big_dp = 56;
    private float avatar_size_little_dp = 54;
    /**
     * Pixel results of setHeight, read by AnchorViewHolder whenever a row is created or bound.
     */
    private float height;
    private float avatarSize;
    private float listHeaderPadding;
    private float itemPadding;
    private float verticalPadding;

    /**
     * Caller's listener, held here because the ListView's own click slot is taken by the internal
     * handler in the constructor.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Shared with the adapter and refilled in place by setList, so the adapter never needs a new
     * list reference.
     */
    private ArrayList<AnchorBean> anchors;

    // Scales the paddings and avatar size to the given height, capped at their dp values.
    public void setHeight(float height) {
        // Above 240 dpi (high density) the big set is used, otherwise the little set.
        if (getResources().getDisplayMetrics().densityDpi > 240) {
            avatar_padding_v_dp = avatar_padding_v_big_dp;
            item_padding_3_dp = item_padding_3_big_dp;
            avatar_size_dp = avatar_size_big_dp;
        } else {
            avatar_padding_v_dp = avatar_padding_v_little_dp;
            item_padding_3_dp = item_padding_3_little_dp;
            avatar_size_dp = avatar_size_little_dp;
        }
        this.height = height;
        // Proportional scaling: with a height of 229px on a density-2 screen, the header padding
        // is 10/229*229 = 10px, half of dpToPx(10) = 20px.
        this.listHeaderPadding = listHeaderPadding_dp / VALUE_HEIGHT * height;
        this.itemPadding = item_padding_3_dp / VALUE_HEIGHT * height;
        this.verticalPadding = avatar_padding_v_dp / VALUE_HEIGHT * height;
        this.avatarSize = avatar_size_dp / VALUE_HEIGHT * height;

        // Each value is capped at its dp value in pixels, so a height above the reference never
        // enlarges rows. Already bound rows keep their old sizes until they are bound again.
        if (listHeaderPadding > DisplayUtil.dpToPx(listHeaderPadding_dp)) {
            listHeaderPadding = DisplayUtil.dpToPx(listHeaderPadding_dp);
        }
        if (itemPadding > DisplayUtil.dpToPx(item_padding_3_dp)) {
            itemPadding = DisplayUtil.dpToPx(item_padding_3_dp);
        }
        if (verticalPadding > DisplayUtil.dpToPx(avatar_padding_v_dp)) {
            verticalPadding = DisplayUtil.dpToPx(avatar_padding_v_dp);
        }
        if (avatarSize > DisplayUtil.dpToPx(avatar_size_dp)) {
            avatarSize = DisplayUtil.dpToPx(avatar_size_dp);
        }
    }

    public RecommendAnchorListView(Context context) {
        super(context);
        // Adding a header makes ListView wrap the adapter in a HeaderViewListAdapter, which
        // setList relies on, and it shifts every click position by one.
        TextView header = new TextView(getContext());
        header.setText(R.string.recommend_anchor);
        header.setTextSize(12);
        header.setTextColor(Color.parseColor("#f0f0f0"));
        // The bottom padding is skipped in edit mode, so the header only gets it at runtime.
        if (!isInEditMode()) {
            header.setPadding(0, 0, 0, DisplayUtil.dpToPx(9));
        }
        addHeaderView(header);

        anchors = new ArrayList<>();
        setAdapter(new BaseAdapter() {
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
                if (convertView == null) {
                    // The holder is built once per inflated row and kept as the view's tag, so
                    // recycled rows skip the findViewById lookups.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.phive_recommend_anchor_item, null);
                    convertView.setTag(new AnchorViewHolder((ViewGroup) convertView));
                }
                ((AnchorViewHolder) convertView.getTag()).bind(anchors.get(position));

                return convertView;
            }

            class AnchorViewHolder {
                ImageView avatarView;
                ImageView flagView;
                TextView countView;
                TextView nameView;
                TextView signatureView;

                AnchorViewHolder(ViewGroup parent) {
                    avatarView = (ImageView) parent.findViewById(R.id.iv_avatar);
                    flagView = (ImageView) parent.findViewById(R.id.iv_flag);
                    countView = (TextView) parent.findViewById(R.id.tv_count);
                    nameView = (TextView) parent.findViewById(R.id.tv_name);
                    signatureView = (TextView) parent.findViewById(R.id.tv_whats_up);
                    // The listHeaderPadding value becomes the row's bottom padding. It is read
                    // only here, at inflation, so later setHeight calls don't change rows that
                    // already exist.
                    parent.setPadding(0, 0, 0, (int) listHeaderPadding);
                }

                public void bind(AnchorBean bean) {
                    ImageLoader.displayImage(getContext(),bean.anr_show_img_url,avatarView, R.drawable.img_user_icon);
                    countView.setText(String.valueOf(bean.anr_audience_count));
                    nameView.setText(bean.anr_nick_name);
                    // A null or empty signature is replaced with fixed placeholder text.
                    String whats_up = TextUtils.isEmpty(bean.anr_signature)
                            ? "\u4e3b\u64ad\u5fd9\u7740\u5531\u6b4c\uff0c\u8fd8\u6ca1\u7a7a\u5199\u7b7e\u540d\u5462\u2026 "
                            : bean.anr_signature;
                    signatureView.setText(whats_up);
                    // live_mode 2 shows the phone icon, and every other value shows the pc icon.
                    if(bean.live_mode == 2){
                        flagView.setImageResource(R.drawable.phone);
                    }else{
                        flagView.setImageResource(R.drawable.pc);
                    }
                    // The avatar is resized on every bind, so recycled rows pick up the current
                    // avatarSize and verticalPadding.
                    ViewGroup.LayoutParams params = avatarView.getLayoutParams();
                    params.width = params.height = (int) avatarSize;
                    avatarView.setLayoutParams(params);
                    View avatarParent = (View) avatarView.getParent();
                    avatarParent.setPadding(avatarParent.getPaddingLeft(), (int) verticalPadding, avatarParent.getPaddingRight
                            (), (int) verticalPadding);
                }
            }
        });
        // The list starts 270dp below its place, and show animates it up to 0.
        setTranslationY(DisplayUtil.dpToPx(270));
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        // This calls super directly because the overridden setOnItemClickListener only stores the
        // caller's listener.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so subtracting 1 gives the anchor index: tapping the
                // first anchor gives position 1, which is index 0.
                if (position - 1 >= 0 && position - 1 <= anchors.size()) {
                    if (onItemClickListener != null) {
                        // The caller is notified before navigation, with the header-adjusted
                        // position and the id unchanged.
                        onItemClickListener.onItemClick(parent, view, position - 1, id);
                    }
                    AnchorBean bean = anchors.get(position - 1);
                    // The app's current activity is used as the Context for opening the anchor's
                    // room.
                    ProfileNavigator.openAnchorRoom((Context) LokApp.getInstance().getCurrentActivity(), bean);
                }
            }
        });
        // Initial sizing at the reference height in pixels gives a ratio of 1, so each value
        // equals its dp value converted to pixels.
        setHeight(DisplayUtil.dpToPx(VALUE_HEIGHT));
    }

    /**
     * Repeats the one-argument constructor's setup for views inflated from layout XML.
     */
    public RecommendAnchorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView header = new TextView(getContext());
        header.setText(R.string.recommend_anchor);
        header.setTextSize(12);
        header.setTextColor(Color.parseColor("#f0f0f0"));
        if (!isInEditMode()) {
            header.setPadding(0, 0, 0, DisplayUtil.dpToPx(9));
        }
        addHeaderView(header);

        anchors = new ArrayList<>();
        setAdapter(new BaseAdapter() {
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
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.phive_recommend_anchor_item, null);
                    convertView.setTag(new AnchorViewHolder((ViewGroup) convertView));
                }
                ((AnchorViewHolder) convertView.getTag()).bind(anchors.get(position));

                return convertView;
            }

            class AnchorViewHolder {
                ImageView avatarView;
                ImageView flagView;
                TextView countView;
                TextView nameView;
                TextView signatureView;

                AnchorViewHolder(ViewGroup parent) {
                    avatarView = (ImageView) parent.findViewById(R.id.iv_avatar);
                    flagView = (ImageView) parent.findViewById(R.id.iv_flag);
                    countView = (TextView) parent.findViewById(R.id.tv_count);
                    nameView = (TextView) parent.findViewById(R.id.tv_name);
                    signatureView = (TextView) parent.findViewById(R.id.tv_whats_up);
                    parent.setPadding(0, 0, 0, (int) listHeaderPadding);
                }

                public void bind(AnchorBean bean) {
                    ImageLoader.displayImage(getContext(),bean.anr_show_img_url,avatarView, R.drawable.img_user_icon);
                    countView.setText(String.valueOf(bean.anr_audience_count));
                    nameView.setText(bean.anr_nick_name);
                    String whats_up = TextUtils.isEmpty(bean.anr_signature)
                            ? "\u4e3b\u64ad\u5fd9\u7740\u5531\u6b4c\uff0c\u8fd8\u6ca1\u7a7a\u5199\u7b7e\u540d\u5462\u2026 "
                            : bean.anr_signature;
                    signatureView.setText(whats_up);
                    if(bean.live_mode == 2){
                        flagView.setImageResource(R.drawable.phone);
                    }else{
                        flagView.setImageResource(R.drawable.pc);
                    }
                    ViewGroup.LayoutParams params = avatarView.getLayoutParams();
                    params.width = params.height = (int) avatarSize;
                    avatarView.setLayoutParams(params);
                    View avatarParent = (View) avatarView.getParent();
                    avatarParent.setPadding(avatarParent.getPaddingLeft(), (int) verticalPadding, avatarParent.getPaddingRight
                            (), (int) verticalPadding);
                }
            }
        });
        setTranslationY(DisplayUtil.dpToPx(270));
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position - 1 >= 0 && position - 1 <= anchors.size()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(parent, view, position - 1, id);
                    }
                    AnchorBean bean = anchors.get(position - 1);
                    ProfileNavigator.openAnchorRoom((Context) LokApp.getInstance().getCurrentActivity(), bean);
                }
            }
        });
        setHeight(DisplayUtil.dpToPx(VALUE_HEIGHT));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // Measures with a very large AT_MOST height so every row is laid out.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size clear of the two mode bits in a MeasureSpec.
        // AT_MOST then lets ListView measure every row and take its full content height, even
        // inside a scrolling parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void show() {
        // Resetting the flag allows a new load even if an earlier request never answered.
        loading = false;
        setVisibility(View.VISIBLE);
        // The ViewPropertyAnimator starts by itself on the next frame, so the interpolator and
        // duration set below still apply.
        ViewPropertyAnimator animation = animate().translationY(0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
    }

    public void hide() {
        // The list jumps back to its offset without animation, ready for the next show.
        setVisibility(View.GONE);
        setTranslationY(DisplayUtil.dpToPx(270));
    }

    private void setList(List<AnchorBean> list) {
        anchors.clear();
        anchors.addAll(list);
        // The cast works only because the header was added before setAdapter, so getAdapter
        // returns the HeaderViewListAdapter wrapper.
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();
        adapter.notifyDataSetChanged();
    }

    private boolean loading;

    public void loadRecommendAnchors(String room_id) {
        // A second call while a request is in flight is ignored.
        if (loading) {
            return;
        }
        loading = true;
        HttpParams params = new HttpParams();
        params.put("room_id", room_id);
        HttpUtil.request("/app/phoneroom/recommend_anchor.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean success, Object data) {
                // The response data is cast to JSONObject before it is parsed.
                handleResponse(success, (JSONObject) data);
            }

            public void handleResponse(final boolean success, final JSONObject jsonObject) {
                Logger.info("web_sock", "---推荐主播--" + jsonObject);
                // The flag is cleared on every response, success or failure, so the next call can
                // send a request.
                loading = false;
                // The result key must be present and nonzero, otherwise the current list is left
                // unchanged.
                if (success && jsonObject.has("result") && jsonObject.optInt("result", 0) != 0) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("userinfo");
                        // An empty array also leaves the previously shown anchors in place.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<AnchorBean> anchorList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optJSONObject returns null for non-object entries, and that null
                                // is passed to AnchorBean as it is.
                                anchorList.add((new AnchorBean(jsonArray.optJSONObject(i))));
                            }
                            setList(anchorList);
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed, and the list keeps its earlier contents.
                        e.printStackTrace();
                    }
                }
            }

        });
    }
}
