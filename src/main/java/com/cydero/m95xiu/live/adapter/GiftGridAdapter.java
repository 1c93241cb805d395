/*
 * Shows one tab of gifts in a grid and keeps the gift selection in static fields of LiveGiftState
 * that every instance reads and writes. Binding a cell highlights it when its gift id and this
 * adapter's giftType match the stored selection, then reports a numeric category code for that
 * gift to the GiftSelectListener. Tapping a cell stores the new selection, reports the code,
 * redraws this grid and notifies the static refresh callback. For giftType 10001 each cell shows
 * the user's stored count for the gift instead of its price, and cells with no stored count are
 * hidden.
 */
package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.ActiveGiftBean;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.callback.GiftRefreshListener;
import com.cydero.m95xiu.live.LiveGiftState;
import com.cydero.m95xiu.live.gift.GiftImageLoader;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.live.widget.listener.GiftSelectListener;
import com.cydero.m95xiu.util.AppPreferences;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Static and filled once, by the static initializer, when the class is first loaded. This
     * adapter does not read it afterwards.
     */
    public static String sessionKey;
    private List<GiftBean> gifts;
    private int giftType;
    private GiftSelectListener selectListener;
    private GiftViewHolder holder;
    /**
     * A single callback for all instances: the latest setCallback call replaces the earlier one,
     * and null is allowed because the click handler checks for it.
     */
    private static GiftRefreshListener callback;

    public static void setCallback(GiftRefreshListener callback1) {
        callback = callback1;
    }

    static {
        sessionKey = GiftImageLoader.getInstance().getSessionKey();
    }

    public GiftGridAdapter(Context context, GiftSelectListener selectListener, int giftType, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        this.giftType = giftType;
        this.selectListener = selectListener;
    }

    @Override
    public int getCount() {
        // A null list reports no cells, so the grid does not go on to call getView or getItem for
        // it.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return gifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_grid_item, null);
            holder = new GiftViewHolder();
            holder.parentLayout = convertView.findViewById(R.id.fl_gift_parent);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_gift_selected);
            holder.weekIcon = (ImageView) convertView.findViewById(R.id.iv_week_icon);
            holder.giftLayout = convertView.findViewById(R.id.ll_gift_parent);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_gift_money);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_bkpkg_count);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // The highlight and name colour are reset on every bind, because a recycled cell may still
        // show an earlier selection.
        holder.selectedIcon.setBackgroundResource(android.R.color.transparent);
        holder.nameText.setTextColor(context.getResources().getColor(R.color.live_chat_normal_user_color));
        // The flag decides which stored id is compared: the backpack id or the normal id. The
        // selected type must also equal this adapter's giftType, so a gift present in two tabs is
        // highlighted only in the tab where it was chosen.
        if (LiveGiftState.isBackpackSelected) {
            if (LiveGiftState.selectedBackpackGiftId == gifts.get(i).getGiftId() && LiveGiftState.selectedGiftType == giftType) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.live_gift__color));
                holder.selectedIcon.setBackgroundResource(R.drawable.live_gift_select_icon);
                // The category code comes from checking the id sets in a fixed order: luck 1,
                // all-play 3, free 5, charge 6, redpacket 2, Qs 7, Bm 8, and 0 when none match.
                // The first hit wins, so an id in both the luck and free sets reports 1. The
                // copies of this chain below use the same order.
                if (GiftManager.getInstance().getLuckGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                    // This call runs whenever the selected cell is bound, so the listener hears
                    // the code again on every redraw or scroll that binds that cell.
                    selectListener.onGiftTypeSelected(1);
                } else if (GiftManager.getInstance().getAllPlayGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                    selectListener.onGiftTypeSelected(3);
                } else if (GiftManager.getInstance().getFreeGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                    selectListener.onGiftTypeSelected(5);
                } else if (GiftManager.getInstance().getChargeGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                    selectListener.onGiftTypeSelected(6);
                } else if (GiftManager.getInstance().getRedpacketGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                    selectListener.onGiftTypeSelected(2);
                } else if (GiftManager.getInstance().getQsGiftIds().contains(LiveGiftState.selectedBackpackGiftId)) {
                    selectListener.onGiftTypeSelected(7);
                } else if (GiftManager.getInstance().getBmGiftIds().contains(LiveGiftState.selectedBackpackGiftId)) {
                    selectListener.onGiftTypeSelected(8);
                } else {
                    selectListener.onGiftTypeSelected(0);
                }
            }
        } else if (LiveGiftState.selectedGiftId == gifts.get(i).getGiftId() && LiveGiftState.selectedGiftType == giftType) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.live_gift__color));
            holder.selectedIcon.setBackgroundResource(R.drawable.live_gift_select_icon);
            if (GiftManager.getInstance().getLuckGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                selectListener.onGiftTypeSelected(1);
            } else if (GiftManager.getInstance().getAllPlayGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                selectListener.onGiftTypeSelected(3);
            } else if (GiftManager.getInstance().getFreeGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                selectListener.onGiftTypeSelected(5);
            } else if (GiftManager.getInstance().getChargeGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                selectListener.onGiftTypeSelected(6);
            } else if (GiftManager.getInstance().getRedpacketGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                selectListener.onGiftTypeSelected(2);
            } else if (GiftManager.getInstance().getQsGiftIds().contains(LiveGiftState.selectedGiftId)) {
                selectListener.onGiftTypeSelected(7);
            } else if (GiftManager.getInstance().getBmGiftIds().contains(LiveGiftState.selectedGiftId)) {
                selectListener.onGiftTypeSelected(8);
            } else {
                selectListener.onGiftTypeSelected(0);
            }
        }
        // The count is hidden and the price label shown by default; only the 10001 branch changes
        // them.
        holder.countText.setVisibility(View.GONE);
        String priceStr = "秀币:" + gifts.get(i).getPrice();
        // Counts above 999 show 999+, counts from 0 to 999 show the number, and a negative count
        // keeps 0. For example, 1500 shows 999+, 42 shows 42 and -3 shows 0.
        if (giftType == 10001) {
            GiftManager.GiftCount bean = AppPreferences.getInstance().getUser().getBackPkgGiftBean(gifts.get(i).getGiftId());
            if (bean != null) {
                int count = bean.getCount();
                String text = "0";
                if (count > 999) {
                    text = "999+";
                } else if (count >= 0 && count <= 999) {
                    text = "" + count;
                }
                holder.countText.setText(text);
                holder.countText.setVisibility(View.VISIBLE);
                // A stored count replaces the price, so the money text ends up empty for these
                // cells.
                priceStr = "";
                holder.parentLayout.setVisibility(View.VISIBLE);
            } else {
                // Without a stored count the cell's parent layout is hidden. Only this giftType
                // touches that visibility, and it sets it back to VISIBLE when a count exists.
                holder.parentLayout.setVisibility(View.GONE);
            }
        }
        boolean isContains = GiftManager.getInstance().getActiveGiftMap().containsKey(gifts.get(i).getGiftId());// 判断本周是否有特殊礼物
        if (isContains) {
            holder.weekIcon.setVisibility(View.VISIBLE);
            // The map is read again for the tag URL. A null entry gives an empty URL, which is
            // passed to ImageLoader along with the transparent default drawable.
            ActiveGiftBean activeGiftBean = (ActiveGiftBean) GiftManager.getInstance().getActiveGiftMap().get(gifts.get(i).getGiftId());
            String url = activeGiftBean == null ? "" : activeGiftBean.getActiveTagUrl();
            ImageLoader.displayImage(context, url, holder.weekIcon, R.drawable.default_alpha_drawable);
        } else {
            holder.weekIcon.setVisibility(View.GONE);
        }
        // The bound GiftBean is kept in the tag, and the click handler reads the gift from the
        // tapped view's tag.
        holder.giftLayout.setTag(gifts.get(i));
        holder.giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is stored before the id, and only the id field for the tapped mode
                // changes. The other id keeps its old value and goes unused while the flag points
                // away from it.
                LiveGiftState.selectedGiftType = giftType;
                if (giftType == 10001) {
                    LiveGiftState.isBackpackSelected = true;
                    LiveGiftState.selectedBackpackGiftId = ((GiftBean) view.getTag()).getGiftId();
                    if (GiftManager.getInstance().getLuckGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                        selectListener.onGiftTypeSelected(1);
                    } else if (GiftManager.getInstance().getAllPlayGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                        selectListener.onGiftTypeSelected(3);
                    } else if (GiftManager.getInstance().getFreeGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                        selectListener.onGiftTypeSelected(5);
                    } else if (GiftManager.getInstance().getChargeGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                        selectListener.onGiftTypeSelected(6);
                    } else if (GiftManager.getInstance().getRedpacketGiftIds().containsKey(LiveGiftState.selectedBackpackGiftId)) {
                        selectListener.onGiftTypeSelected(2);
                    } else if (GiftManager.getInstance().getQsGiftIds().contains(LiveGiftState.selectedBackpackGiftId)) {
                        selectListener.onGiftTypeSelected(7);
                    } else if (GiftManager.getInstance().getBmGiftIds().contains(LiveGiftState.selectedBackpackGiftId)) {
                        selectListener.onGiftTypeSelected(8);
                    } else {
                        selectListener.onGiftTypeSelected(0);
                    }
                } else {
                    LiveGiftState.isBackpackSelected = false;
                    LiveGiftState.selectedGiftId = ((GiftBean) view.getTag()).getGiftId();
                    if (GiftManager.getInstance().getLuckGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                        selectListener.onGiftTypeSelected(1);
                    } else if (GiftManager.getInstance().getAllPlayGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                        selectListener.onGiftTypeSelected(3);
                    } else if (GiftManager.getInstance().getFreeGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                        selectListener.onGiftTypeSelected(5);
                    } else if (GiftManager.getInstance().getChargeGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                        selectListener.onGiftTypeSelected(6);
                    } else if (GiftManager.getInstance().getRedpacketGiftIds().containsKey(LiveGiftState.selectedGiftId)) {
                        selectListener.onGiftTypeSelected(2);
                    } else if (GiftManager.getInstance().getQsGiftIds().contains(LiveGiftState.selectedGiftId)) {
                        selectListener.onGiftTypeSelected(7);
                    } else if (GiftManager.getInstance().getBmGiftIds().contains(LiveGiftState.selectedGiftId)) {
                        selectListener.onGiftTypeSelected(8);
                    } else {
                        selectListener.onGiftTypeSelected(0);
                    }
                }
                // Redraws this grid so the old highlight clears and the new one appears. Binding
                // the selected cell then reports its code to the listener again.
                notifyDataSetChanged();
                // The static callback, when set, is told after the redraw, so code outside this
                // adapter can refresh as well.
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
        // The image, name and price are written last for every cell, whatever the selection branch
        // did.
        String url = gifts.get(i).getGiftImage();
        ImageLoader.displayImage(context, url, holder.giftIcon, R.drawable.live_gift_thumb_default);
        holder.nameText.setText(gifts.get(i).getGiftName());
        holder.moneyText.setText(priceStr);
        return convertView;
    }

    public class GiftViewHolder {
        public View parentLayout;
        public ImageView selectedIcon;
        public ImageView weekIcon;
        public View giftLayout;
        public ImageView giftIcon;
        public TextView nameText;
        public TextView moneyText;
        public TextView countText;
    }
}
