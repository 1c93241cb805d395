/*
 * Binds each DynamicBean to a DynamicView row and turns that row's follow button into a delete
 * action. getView resets the button's visibility, enabled state, colours, text and drawables on
 * every bind, so a recycled row cannot keep another row's look. The adapter registers itself as
 * every row's click listener. A click on that button with action code 1 removes the item from the
 * list and refreshes; any other code only refreshes. The list passed in is kept by reference, so a
 * removal also changes the caller's list.
 */
package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.DynamicBean;
import com.cydero.m95xiu.login.DynamicView;

import java.util.List;

public class DynamicListAdapter extends BaseAdapter implements DynamicView.OnDynamicClickListener{

    private Activity activity;
    private List<Object> dynamics;
    private DynamicViewHolder viewHolder;
    /**
     * Passed to DynamicView.setData on every bind; nothing in this class changes it from true.
     */
    private boolean deletable = true;

    public DynamicListAdapter(Activity activity, List<Object> dynamics) {
        this.activity = activity;
        this.dynamics = dynamics;
    }

    @Override
    public int getCount() {

        return dynamics.size();
    }

    @Override
    public Object getItem(int position) {

        return dynamics.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views without a holder tag are inflated fresh rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_dynamic_item, null);
            viewHolder = new DynamicViewHolder();
            viewHolder.dynamicView = (DynamicView) convertView
                    .findViewById(R.id.dynamic_item);
            viewHolder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DynamicViewHolder) convertView.getTag();
        }

        DynamicBean item = (DynamicBean) dynamics.get(position);
        // A null entry leaves the row unbound, so a reused view shows whatever it last held.
        if (item == null) {
            return convertView;
        }
        viewHolder.dynamicView.setData((DynamicBean) item, deletable,false);
        // These five calls run on every bind, so a reused row cannot keep another state of the
        // follow button.
        viewHolder.dynamicView.getTv_dynamic_atten().setVisibility(View.VISIBLE);
        viewHolder.dynamicView.getTv_dynamic_atten().setEnabled(true);
        viewHolder.dynamicView.getTv_dynamic_atten().setBackgroundColor(
                activity.getResources().getColor(com.cj.xinhai.show.pay.R.color.transparent));
        viewHolder.dynamicView.getTv_dynamic_atten().setTextColor(
                activity.getResources().getColor(R.color.dynamic_time));
        viewHolder.dynamicView.getTv_dynamic_atten().setText("删除");
        viewHolder.dynamicView.getTv_dynamic_atten().setCompoundDrawables(null, null, null, null);
        viewHolder.dynamicView.setOnDynamicClickListener(this);
        return convertView;
    }

    private class DynamicViewHolder {
        View lineView;
        DynamicView dynamicView;

    }


    @Override
    public void onDynamicClick(View v, DynamicBean item, int position) {
        switch(v.getId()){
        case R.id.tv_dynamic_atten:
            // The third argument is read as an action code, not a row index. For code 1,
            // List.remove(Object) drops the first element equal to item before the redraw.
            switch(position){
            case 1:
                //type 动态删除

                //动态删除功能
                dynamics.remove(item);
                notifyDataSetChanged();

                break;


            default:
                notifyDataSetChanged();
                break;
                }
            break;
        }

    }
}
