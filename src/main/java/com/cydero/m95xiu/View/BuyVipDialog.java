/*
 * Shows a titled grid of VIP plans, one cell per entry in the list given to the constructor, each
 * with an icon and its price. Unlike the other dialogs, the views are built in onCreate, so they
 * exist only once the dialog is first shown. Item clicks go straight to the caller's
 * OnItemClickListener, which receives the clicked position; the close icon dismisses and then
 * calls the empty onCloseClick hook.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.VipBena;
import com.cydero.m95xiu.util.DisplayUtil;

import java.util.List;

public class BuyVipDialog extends Dialog {
	private String title;
	private Context context;
	private List<VipBena> vipList;
	private GridView gridView;
	private AdapterView.OnItemClickListener itemClickListener;
	private ImageView closeView;

	/**
	 * Indexed by grid position, so the list may hold at most four plans, and each plan's position
	 * picks its icon in this order.
	 */
	private int[] vipIcons = new int[] { R.drawable.ic_buyvip_1month,
			R.drawable.ic_buyvip_3month, R.drawable.ic_buyvip_6month,
			R.drawable.ic_buyvip_12month };

	public BuyVipDialog(Context context, String title, List<VipBena> vipList,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context, R.style.Dialog);
		this.title = title;
		this.context = context;
		this.vipList = vipList;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void show() {
		super.show();
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.y = DisplayUtil.dpToPx(5.0F);
        window.setAttributes(p);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_kt_vip_lty);
		TextView nameView = (TextView) findViewById(R.id.tv_buy_vip_name);
		closeView = (ImageView) findViewById(R.id.iv_buy_vip_cancel);
		nameView.setText(title);
		gridView = (GridView) findViewById(R.id.gv_buy_vip);
		closeView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onCloseClick(v);
			}
		});
		VipMenuAdapter adapter = new VipMenuAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}

	public void onCloseClick(View v) {

	}

	private class VipMenuAdapter extends BaseAdapter {

		/**
		 * Single holder field, reassigned on every getView call and used only within that call.
		 */
		private VipMenuHolder holder;

		@Override
		public int getCount() {
			// A null list gives an empty grid rather than an exception.
			return vipList == null ? 0 : vipList.size();
		}

		@Override
		public Object getItem(int position) {
			return vipList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a cell only when no recycled view is supplied; a recycled view carries its
			// holder in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_kt_vip_menu, null);
				holder = new VipMenuHolder();
				holder.priceText = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (VipMenuHolder) convertView.getTag();
			}
			holder.priceText.setCompoundDrawablesWithIntrinsicBounds(0,
					vipIcons[position], 0, 0);
			holder.priceText.setText(vipList.get(position).getVipPrice()
					+ " 秀币");
			return convertView;
		}

	}

	public class VipMenuHolder {
		public TextView priceText;
	}

}
