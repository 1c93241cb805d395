/*
 * Binds a ranking list of AnchorBean items to a RecyclerView using three row layouts. Each item's
 * rankingTyep string picks the view type. onCreateViewHolder inflates the matching layout and the
 * holder looks up only that layout's views, which onBindViewHolder then fills from the bean. Every
 * row carries its bean as tag and uses the adapter as click listener, so onClick passes that bean
 * and the row view to the registered OnItemClickListener.
 */
package com.cydero.m95xiu.ranking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Items are cast to AnchorBean in getItemViewType and in every bind branch, so T must be
 * AnchorBean or a subclass.
 */
public class RankingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnClickListener {

    // 条目布局类型
    private static final int           TYPE1          = 1001;

    private static final int           TYPE2          = 1002;

    private static final int           TYPE3          = 1003;

    /**
     * Used when rankingTyep matches none of the three strings, so an unknown ranking type gets the
     * first row layout.
     */
    private static final int           DEFAULT_TYPE   = TYPE1;

    // 排行榜类型
    private static final String        RANGKING_TYPE1 = "1";

    /**
     * getItemViewType compares these strings with AnchorBean.rankingTyep: "1", "2" and "3" map to
     * TYPE1, TYPE2 and TYPE3 respectively.
     */
    private static final String        RANGKING_TYPE2 = "2";

    private static final String        RANGKING_TYPE3 = "3";

    /**
     * Receives each row click; while it is null, onClick does nothing.
     */
    public OnItemClickListener         itemClickListener;

    private SoftReference<Context>     contextRef;

    /**
     * Holds the caller's list itself, so getItemCount and every bind read its current contents.
     */
    public List<T>                     items;

    /**
     * Created once in the constructor and reused for every row inflate.
     */
    private LayoutInflater             inflater;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * viewTag is the AnchorBean that onBindViewHolder stored on the clicked row view.
         */
        public void onItemClick(Object viewTag, View v);
    }

    /**
     * The inflater is built here from the context, so the context must be non-null at construction
     * even though it is later read through a SoftReference for image loading.
     */
    public RankingAdapter(List<T> items, Context context) {
        this.contextRef = new SoftReference<>(context);
        this.items = items;
        this.inflater = LayoutInflater.from(contextRef.get());
    }

    /**
     * rankingTyep "2" gives 1002, while "5" falls back to 1001. A switch on a String requires
     * rankingTyep to be non-null, or it throws NullPointerException.
     */
    public int getItemViewType(int position) {
        AnchorBean bean = (AnchorBean) items.get(position);
        int itemType = DEFAULT_TYPE;
        switch (bean.rankingTyep) {
            case RANGKING_TYPE1:
                itemType = TYPE1;
                break;
            case RANGKING_TYPE2:
                itemType = TYPE2;
                break;
            case RANGKING_TYPE3:
                itemType = TYPE3;
                break;
        }
        return itemType;
    }

    /**
     * An unexpected viewType still gets the first layout. The row is inflated without a parent,
     * and the adapter becomes the click listener of the whole row.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.bangdan_item1_layout;
        switch (viewType) {
            case TYPE1:
                layoutId = R.layout.bangdan_item1_layout;
                break;
            case TYPE2:
                layoutId = R.layout.bangdan_item2_layout;
                break;
            case TYPE3:
                layoutId = R.layout.bangdan_item3_layout;
                break;
        }
        View view = inflater.inflate(layoutId, null);
        view.setOnClickListener(this);
        // Stores viewType in the holder so onBindViewHolder can pick its branch without
        // recomputing it from the item.
        return new RankingViewHolder(view, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankingViewHolder viewHolder = (RankingViewHolder) holder;
        T itemData = items.get(position);
        // Each branch uses only the views that RankingViewHolder looked up for the same type,
        // because the views for the other types are null in this holder.
        switch (viewHolder.viewType) {
            case TYPE1:
                AnchorBean bean = (AnchorBean) itemData;
                // TYPE1 and TYPE2 rows show the wealth level icon, while TYPE3 rows show the star
                // level icon from anr_lev.
                int levelId = LevelIcons.getWealthLevelIcon((bean.wealth_lev)).resId;
                viewHolder.iconImage1.setImageResource(levelId);
                viewHolder.itemView.setTag(bean);
                viewHolder.nickName1.setText(bean.anr_nick_name);
                // is_play 1 means live. The tip is first reset to the offline PC image and live
                // text, so an unknown live_mode keeps that. live_mode 1 shows the PC image with
                // live text, and 2 shows the phone image with phone_living text.
                if (bean.is_play == 1) {
                    // 正在直播
                    int liveMode = bean.live_mode;
                    viewHolder.tipImage1.setImageResource(R.drawable.pc_offine);
                    viewHolder.tipText1.setText(R.string.living);
                    switch (liveMode) {
                        case 1:
                            viewHolder.tipImage1.setImageResource(R.drawable.pc);
                            viewHolder.tipText1.setText(R.string.living);
                            break;
                        case 2:
                            viewHolder.tipImage1.setImageResource(R.drawable.phone);
                            viewHolder.tipText1.setText(R.string.phone_living);
                            break;

                        default:
                            break;
                    }
                } else {
                    // 未进行直播
                    viewHolder.tipImage1.setImageResource(R.drawable.pc_offine);
                    viewHolder.tipText1.setText(R.string.lived);
                }
                // Gift and avatar images load through ImageLoader, each with its own placeholder
                // drawable.
                ImageLoader.displayImage(contextRef.get(), bean.gift_image, viewHolder.giftTipImage1, R.drawable.live_gift_thumb_default);
                ImageLoader.displayImage(contextRef.get(), bean.anr_imageUrl, viewHolder.itemImage1, R.drawable.bangdan_default);
                break;
            // TYPE2 rows show only the level icon, nickname, avatar and gift image, with no live
            // tip.
            case TYPE2:
                AnchorBean bean2 = (AnchorBean) itemData;
                int levelId1 = LevelIcons.getWealthLevelIcon((bean2.wealth_lev)).resId;
                viewHolder.iconImage2.setImageResource(levelId1);
                viewHolder.itemView.setTag(bean2);
                viewHolder.nickName2.setText(bean2.anr_nick_name);
                ImageLoader.displayImage(contextRef.get(), bean2.anr_imageUrl, viewHolder.itemImage2, R.drawable.bangdan_default);
                ImageLoader.displayImage(contextRef.get(), bean2.gift_image, viewHolder.giftTipImage2, R.drawable.live_gift_thumb_default);
                break;
            case TYPE3:
                // Only list positions 0, 1 and 2 get a medal image, and every other position hides
                // it. Visibility is set on every path because rows are recycled. For example, a
                // holder first bound at position 0 and rebound at position 7 must hide the medal
                // it showed. INVISIBLE keeps the image's space in the layout.
                switch (position)
                {
                    case 0:
                        viewHolder.startImage.setVisibility(View.VISIBLE);
                        viewHolder.startImage.setImageResource(R.drawable.bg_one);
                        break;
                    case 1:
                        viewHolder.startImage.setVisibility(View.VISIBLE);
                        viewHolder.startImage.setImageResource(R.drawable.bg_two);
                        break;
                    case 2:
                        viewHolder.startImage.setVisibility(View.VISIBLE);
                        viewHolder.startImage.setImageResource(R.drawable.bg_three);
                        break;
                    default:
                        viewHolder.startImage.setVisibility(View.INVISIBLE);
                        break;
                }
                AnchorBean bean3 = (AnchorBean) itemData;
                int levelId2 = LevelIcons.getStarLevelIcon((bean3.anr_lev)).resId;
                viewHolder.iconImage3.setImageResource(levelId2);
                viewHolder.itemView.setTag(bean3);
                viewHolder.nickName3.setText(bean3.anr_nick_name);
                ImageLoader.displayImage(contextRef.get(), bean3.anr_imageUrl, viewHolder.itemImage3, R.drawable.bangdan_default);
                // Works like the TYPE1 tip, except the default before the switch is the phone
                // image. A live row with an unknown live_mode therefore shows the phone image with
                // live text.
                if (bean3.is_play == 1) {
                    int liveMode = bean3.live_mode;
                    viewHolder.tipImage3.setImageResource(R.drawable.phone);
                    viewHolder.tipText3.setText(R.string.living);
                    switch (liveMode) {
                        case 1:
                            viewHolder.tipImage3.setImageResource(R.drawable.pc);
                            viewHolder.tipText3.setText(R.string.living);
                            break;
                        case 2:
                            viewHolder.tipImage3.setImageResource(R.drawable.phone);
                            viewHolder.tipText3.setText(R.string.phone_living);
                            break;

                        default:
                            break;
                    }
                } else {
                    // 未进行直播
                    viewHolder.tipImage3.setImageResource(R.drawable.pc_offine);
                    viewHolder.tipText3.setText(R.string.lived);
                }
                break;
        }

    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * v is a whole row view, whose tag is the bean set during binding.
     */
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v.getTag(), v);
        }
    }

    /**
     * Non-static inner holder that looks up only the views of the layout its viewType inflated;
     * fields for the other two types stay null. Fields ending in 1 belong to TYPE1 and those
     * ending in 2 to TYPE2. Fields ending in 3, plus startImage, belong to TYPE3.
     */
    class RankingViewHolder extends RecyclerView.ViewHolder {

        private int       viewType;

        private ImageView itemImage1;

        private ImageView iconImage1;

        private TextView  nickName1;

        private ImageView tipImage1;

        private TextView  tipText1;

        private RelativeLayout bottomLayout1;

        private ImageView itemImage2;

        private ImageView iconImage2;

        private TextView  nickName2;

        private RelativeLayout bottomLayout2;

        private ImageView itemImage3;

        private ImageView iconImage3;

        private ImageView startImage;

        private TextView  nickName3;

        private TextView  tipText3;

        private ImageView tipImage3;

        private RelativeLayout bottomLayout3;

        private ImageView giftTipImage1;

        private ImageView giftTipImage2;

        /**
         * An unknown viewType looks up no views. onBindViewHolder then has no matching branch, so
         * such a row stays exactly as inflated.
         */
        public RankingViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType) {
                case TYPE1:
                    itemImage1 = (ImageView) itemView.findViewById(R.id.iv_item1);
                    iconImage1 = (ImageView) itemView.findViewById(R.id.iv_icon1);
                    nickName1 = (TextView) itemView.findViewById(R.id.tv_nick_name1);
                    tipImage1 = (ImageView) itemView.findViewById(R.id.iv_tip1);
                    tipText1 = (TextView) itemView.findViewById(R.id.tv_tip1);
                    bottomLayout1 = (RelativeLayout) itemView.findViewById(R.id.rl_bottom1);
                    giftTipImage1 = (ImageView) itemView.findViewById(R.id.iv_gift_tip);
                    break;
                case TYPE2:
                    itemImage2 = (ImageView) itemView.findViewById(R.id.iv_item2);
                    iconImage2 = (ImageView) itemView.findViewById(R.id.iv_icon2);
                    nickName2 = (TextView) itemView.findViewById(R.id.tv_nick_name2);
                    bottomLayout2 = (RelativeLayout) itemView.findViewById(R.id.rl_bottom2);
                    giftTipImage2 = (ImageView) itemView.findViewById(R.id.iv_gift_tip2);
                    break;
                case TYPE3:
                    itemImage3 = (ImageView) itemView.findViewById(R.id.iv_item3);
                    iconImage3 = (ImageView) itemView.findViewById(R.id.iv_icon3);
                    nickName3 = (TextView) itemView.findViewById(R.id.tv_nick_name3);
                    startImage = (ImageView) itemView.findViewById(R.id.iv_start);
                    tipText3 = (TextView) itemView.findViewById(R.id.tv_tip3);
                    tipImage3 = (ImageView) itemView.findViewById(R.id.iv_tip3);
                    bottomLayout3 = (RelativeLayout) itemView.findViewById(R.id.rl_bottom3);
                    break;
                default:
                    break;
            }
        }
    }

}
