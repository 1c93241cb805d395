/*
 * Builds the menu once, in the constructor, from the current user's member type. bind shows each
 * entry as a text view with its icon and adds a count to the apply and reward entries. The adapter
 * itself is the click listener for every row: a tap first closes the popup given to
 * setPopupWindow, then hands the row's tagged NormalMenuBean to the menu listener.
 */
package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.NormalMenuBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;

/**
 * The family manager menu. The leader (member type 1) manages members, applies, the family's
 * data and rewards; a deputy (2) members, applies and rewards; and anyone but the leader may quit.
 * Applies and rewards show their counts. A tap closes the popup and reports the item.
 */
public class FamilyMenuAdapter extends RowAdapter<NormalMenuBean> implements View.OnClickListener {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(NormalMenuBean menu);
    }

    /**
     * Fixed at construction; bind appends them only when above zero.
     */
    private int applyCount, boxCount;
    private OnMenuItemClickListener listener;
    private PopupWindow popupWindow;

    public FamilyMenuAdapter(Activity activity, int applyCount, int boxCount) {
        super(activity, new ArrayList<NormalMenuBean>(), R.layout.item_family_menu);
        this.applyCount = applyCount;
        this.boxCount = boxCount;
        FamilyBean family = AppPreferences.getInstance().getUser().getUserFamily();
        // A user without a family gets type 0, which keeps only the reward and quit entries. Type
        // 2 gives members, applies, reward and quit; type 1 gives members, applies, edit and
        // reward.
        int type = family == null ? 0 : family.getMemberType();
        if (type == 1 || type == 2) {
            items.add(new NormalMenuBean("成员管理", R.drawable.family_manage));
            items.add(new NormalMenuBean("申请审核", R.drawable.family_check));
        }
        if (type == 1) {
            items.add(new NormalMenuBean("修改资料", R.drawable.family_edit_icon));
        }
        items.add(new NormalMenuBean("帮会奖励", R.drawable.family_reward));
        if (type != 1) {
            items.add(new NormalMenuBean("退出帮会", R.drawable.family_exit_icon));
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    protected void bind(View row, NormalMenuBean menu, int position) {
        TextView view = (TextView) row;
        // The entry is recognised by its icon resource, not its name: family_check takes
        // applyCount and family_reward takes boxCount. With applyCount 3, the applies entry reads
        // its name followed by " (3)".
        int count = menu.getMenuResId() == R.drawable.family_check ? applyCount : menu.getMenuResId() == R.drawable.family_reward ? boxCount : 0;
        view.setText(count > 0 ? menu.getMenuName() + " (" + count + ")" : menu.getMenuName());
        view.setCompoundDrawablesWithIntrinsicBounds(menu.getMenuResId(), 0, 0, 0);
        // The tag carries the item to onClick, since one listener serves all rows.
        view.setTag(menu);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Popup and listener may each be unset, and each is skipped when null.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (listener != null) {
            listener.onMenuItemClick((NormalMenuBean) v.getTag());
        }
    }
}
