package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.NormalMenuBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The family manager menu. The leader (member type 1) manages members, applies, the family's
 * data and rewards; a deputy (2) members, applies and rewards; and anyone but the leader may quit.
 * Applies and rewards show their counts. A tap closes the popup and reports the item.
 */
public class FamilyMenuAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(NormalMenuBean menu);
    }

    private Activity activity;
    private int applyCount, boxCount;
    private List<NormalMenuBean> menus = new ArrayList<NormalMenuBean>();
    private OnMenuItemClickListener listener;
    private PopupWindow popupWindow;

    public FamilyMenuAdapter(Activity activity, int applyCount, int boxCount) {
        this.activity = activity;
        this.applyCount = applyCount;
        this.boxCount = boxCount;
        FamilyBean family = AppPreferences.getInstance().getUser().getUserFamily();
        int type = family == null ? 0 : family.getMemberType();
        if (type == 1 || type == 2) {
            menus.add(new NormalMenuBean("成员管理", R.drawable.family_manage));
            menus.add(new NormalMenuBean("申请审核", R.drawable.family_check));
        }
        if (type == 1) {
            menus.add(new NormalMenuBean("修改资料", R.drawable.family_edit_icon));
        }
        menus.add(new NormalMenuBean("帮会奖励", R.drawable.family_reward));
        if (type != 1) {
            menus.add(new NormalMenuBean("退出帮会", R.drawable.family_exit_icon));
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? (TextView) activity.getLayoutInflater().inflate(R.layout.item_family_menu, parent, false) : (TextView) convertView;
        NormalMenuBean menu = menus.get(position);
        int count = menu.getMenuResId() == R.drawable.family_check ? applyCount : menu.getMenuResId() == R.drawable.family_reward ? boxCount : 0;
        view.setText(count > 0 ? menu.getMenuName() + " (" + count + ")" : menu.getMenuName());
        view.setCompoundDrawablesWithIntrinsicBounds(menu.getMenuResId(), 0, 0, 0);
        view.setTag(menu);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (listener != null) {
            listener.onMenuItemClick((NormalMenuBean) v.getTag());
        }
    }
}
