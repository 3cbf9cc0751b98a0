/*
 * Shows a bottom popup, five eighths of the screen high, with a grid of the hot videos listed in
 * data.success.rebo. Tapping a cell passes its position to the caller's CallBack and then closes
 * the popup. The close button only dismisses. The adapter reads the list directly, so the grid
 * always reflects the current data.
 */
package com.evrelin.player.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.Utils;
import com.evrelin.player.vo.PlayerResult;
import com.evrelin.player.vo.VideoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlayerHotPlayPopupwindow {
	private Context context;
	PlayerResult data;
	CallBack callback;
	PopupWindow pw;
	View rootView;
	int height;

	public PlayerHotPlayPopupwindow(Context context, PlayerResult data,
			CallBack callback) {
		this.context = context;
		this.data = data;
		this.callback = callback;
		// On a 1920-pixel-high screen this gives 1200 pixels of popup height.
		height = context.getResources().getDisplayMetrics().heightPixels * 5 / 8;
		initView();
		initData();
	}

	public PopupWindow getPopWindow() {
		return pw;
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popup_hot_play_player, null);
		// The popup is focusable, and the transparent background set next lets it handle outside
		// touches and the back key.
		pw = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, height, true);
		pw.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent));
		pw.setOutsideTouchable(false);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		gridview = (GridView) rootView.findViewById(R.id.gridview);

		rootView.findViewById(R.id.juji_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dissmis();

					}
				});
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A null callback is allowed; the popup still closes.
				if (callback != null)
					callback.callback(position);
				dissmis();
			}
		});
	}

	private void initData() {
		adapter = new SerisAdapter();
		gridview.setAdapter(adapter);

	}

	public boolean isShowing() {
		return pw.isShowing();
	}

	public void show(View view) {
		if (pw != null && !pw.isShowing())
			pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void dissmis() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	GridView gridview;
	SerisAdapter adapter;

	class SerisAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null data gives an empty grid. Otherwise data.success and its rebo list must be
			// non-null.
			return data != null ? data.success.rebo.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewholder;
			// Standard view-holder reuse: views are looked up once per inflated cell and cached in
			// its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_grid_player_seris_popup, null, false);
				viewholder = new ViewHodler();
				convertView.setTag(viewholder);
				viewholder.linearLayout1 = convertView
						.findViewById(R.id.linearLayout1);
				viewholder.classifyDesc1 = (TextView) convertView
						.findViewById(R.id.classifyDesc1);
				viewholder.classifyTitle1 = (TextView) convertView
						.findViewById(R.id.classifyTitle1);
				viewholder.classifyImg1 = (ImageView) convertView
						.findViewById(R.id.classifyImg1);
			} else {
				viewholder = (ViewHodler) convertView.getTag();
			}

			VideoBean bean = data.success.rebo.get(position);

			ImageLoader.getInstance().displayImage(bean.image,
					viewholder.classifyImg1);

			viewholder.classifyDesc1.setText(bean.desc);
			viewholder.classifyTitle1.setText(bean.title);
			// The last cell in each group of three also gets a right margin. For example, position
			// 2 gives 3 % 3 == 0, as do positions 5 and 8. Other cells get only a left margin.
			if ((position + 1) % 3 == 0) {
				LinearLayout.LayoutParams lp = (LayoutParams) viewholder.linearLayout1
						.getLayoutParams();
				// Existing layout params are reused. Otherwise new MATCH_PARENT by WRAP_CONTENT
				// params are made, and the cast assumes the cell's parent is a LinearLayout.
				if (lp != null) {
					lp.setMargins(Utils.dip2px(10), 0, Utils.dip2px(10), 0);
					viewholder.linearLayout1.setLayoutParams(lp);
				} else {
					lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					lp.setMargins(Utils.dip2px(10), 0, Utils.dip2px(10), 0);
					viewholder.linearLayout1.setLayoutParams(lp);
				}
			} else {
				LinearLayout.LayoutParams lp = (LayoutParams) viewholder.linearLayout1
						.getLayoutParams();
				if (lp != null) {
					// All four margins are set again on every bind, so a recycled cell that was
					// last in its group loses its stale right margin.
					lp.setMargins(Utils.dip2px(10), 0, 0, 0);
					viewholder.linearLayout1.setLayoutParams(lp);
				} else {
					lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					lp.setMargins(Utils.dip2px(10), 0, 0, 0);
					viewholder.linearLayout1.setLayoutParams(lp);
				}
			}
			return convertView;
		}

		class ViewHodler {
			View linearLayout1;
			ImageView classifyImg1;
			TextView classifyDesc1;
			TextView classifyTitle1;
		}
	}

	/**
	 * Receives the tapped grid position, an index into data.success.rebo.
	 */
	public interface CallBack {
		public void callback(int position);
	}
}
