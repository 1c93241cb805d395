/*
 * Lists every gathering record passed in through the mass_extra string list, in a pull-to-refresh
 * list with pulling turned off. onCreate reads the extras and finishes at once when there are
 * none; otherwise initViews sets the layout and binds MassAdapter over the list.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.TitleBar;

import java.util.List;

public class MassActivity extends BaseActivity {
	private PullToRefreshListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pageName = "全部集结记录";
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		// A missing key leaves massList null, which getCount turns into zero rows.
		massList = extras.getStringArrayList("mass_extra");
		initViews();
	}

	private List<String> massList;

	private void initViews() {
		setContentView(R.layout.activity_mass);
		new TitleBar(this).setTitle("帮会详情", "全部集结记录");

		listView = (PullToRefreshListView) findViewById(R.id.prs_massr);

		MassAdapter adapter = new MassAdapter(massList);

		// Pull gestures are disabled, so the list is a static display.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(adapter);
	}

	private class MassAdapter extends BaseAdapter {
		private List<String> items;
		ViewHolder holder;

		public MassAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated once and reused through the ViewHolder kept in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MassActivity.this).inflate(
						R.layout.item_mass_activity, null);
				holder.itemText = (TextView) convertView
						.findViewById(R.id.tv_mass_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemText.setText(items.get(position));
			// alternate row backgrounds
			if (position % 2 == 1) {
				// Odd positions get white from the pay library's colors and even ones
				// item_pressed, e.g. row 0 item_pressed, row 1 white, row 2 item_pressed.
				holder.itemText.setBackgroundColor(getResources().getColor(
						com.cj.xinhai.show.pay.R.color.white));
			} else {
				holder.itemText.setBackgroundColor(getResources().getColor(
						R.color.item_pressed));
			}
			return convertView;
		}
	}

	class ViewHolder {
		private TextView itemText;

	}
}
