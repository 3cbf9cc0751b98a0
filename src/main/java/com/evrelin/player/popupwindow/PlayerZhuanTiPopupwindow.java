/*
 * Shows a bottom-anchored popup that lists the topic entries of a PlayerResult ("专题") in a
 * two-column grid and opens the tapped entry's url in WebViewActivity. The constructor sizes the
 * window, then initView builds the PopupWindow and its listeners, then initData attaches the
 * adapter, so getPopWindow, show and dissmis work right after construction. The adapter and the
 * click listener both read data.success.zhuanti by grid position, so row order and list order must
 * match. show and dissmis check the current state first, so repeated calls do nothing.
 */
package com.evrelin.player.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.Utils;
import com.evrelin.player.ui.activity.WebViewActivity;
import com.evrelin.player.vo.PlayerResult;
import com.evrelin.player.vo.VideoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlayerZhuanTiPopupwindow  {

	private Context context;
	PopupWindow pw;
	View rootView;
	GridView gridview;
	SerisAdapter adapter;
	TextView title;
	PlayerResult data;
	/**
	 * Popup height in pixels, fixed at construction to 5/8 of the screen height.
	 */
	int height;
	
	
	public PlayerZhuanTiPopupwindow(Context context,PlayerResult playerResult) {
		this.context = context;
		data = playerResult;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Integer math on heightPixels, for example 1920 * 5 / 8 = 1200 px, so the popup covers
		// the bottom part of the screen and never the full height.
		height = dm.heightPixels*5/8;
		initView();
		initData();
	}

	public PopupWindow getPopWindow() {
		return pw;
	}

	private void initView() {

		rootView = LayoutInflater.from(context).inflate(R.layout.popup_hot_play_player, null);
		// The last argument makes the window focusable, so it takes key and touch input while
		// shown.
		pw = new PopupWindow(rootView,LayoutParams.MATCH_PARENT,height, true);

		// A transparent drawable leaves the inflated layout to supply the visible background.
		pw.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		pw.setOutsideTouchable(false);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		// Two columns are what the adapter's margin rule expects, with odd positions in the right
		// column.
		gridview.setNumColumns(2);
		
		rootView.findViewById(R.id.juji_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dissmis();
			}
		});
		
		title = (TextView) rootView.findViewById(R.id.title);
		title.setText("专题");
		
		gridview.setOnItemClickListener(new ZhuanTiItemClickListener());
	}

	class ZhuanTiItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(parent.getContext(), WebViewActivity.class);
			// The grid position is used directly as an index into zhuanti, the same list getCount
			// and getView read, so the tapped cell and the opened url match.
			intent.putExtra("url", data.success.zhuanti.get(position).url);
			parent.getContext().startActivity(intent);
			// The popup closes after the activity is started, so returning from the web page shows
			// the player without it.
			dissmis();
		}

	}

	private void initData() {
	
		adapter = new SerisAdapter();
		gridview.setAdapter(adapter);
	}

	class SerisAdapter extends BaseAdapter {
		class ViewHodler {
			TextView classifyTitle1;
			ImageView classifyImg1;
			View linearLayout1;
		}

		@Override
		public int getCount() {
			// A null result gives an empty grid, but a non-null result must have success and
			// zhuanti set or this throws.
			return data != null ? data.success.zhuanti.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item object or id is exposed, so anything that calls getItem or getItemId gets
			// null or 0 rather than the entry.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewholder;

			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag and avoid repeated findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_grid_player_zhuanti_popup, null, false);
				viewholder = new ViewHodler();
				convertView.setTag(viewholder);

				viewholder.linearLayout1 = convertView
						.findViewById(R.id.linearLayout1);

				viewholder.classifyTitle1 = (TextView) convertView
						.findViewById(R.id.classifyTitle1);
				viewholder.classifyImg1 = (ImageView) convertView
						.findViewById(R.id.classifyImg1);
			} else {
				viewholder = (ViewHodler) convertView.getTag();
			}
		
			VideoBean bean = data.success.zhuanti.get(position);
			
			ImageLoader.getInstance().displayImage(bean.image, viewholder.classifyImg1);
			viewholder.classifyTitle1.setText(bean.title);

			// Margins are set in both branches because recycled rows keep the previous row's
			// params. Positions 1, 3, 5 …, the right column, get 10dp on both sides, and every
			// other position gets only 10dp on the left.
			if((position+1) % 2 == 0){
				LayoutParams lp = (LayoutParams) viewholder.linearLayout1.getLayoutParams();
				if(lp!=null){
					lp.setMargins(Utils.dip2px(10), 0, Utils.dip2px(10), 0);
					viewholder.linearLayout1.setLayoutParams(lp);
				}else{
					lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					lp.setMargins(Utils.dip2px(10), 0, Utils.dip2px(10), 0);
					viewholder.linearLayout1.setLayoutParams(lp);
				}
			}else{
				LayoutParams lp = (LayoutParams) viewholder.linearLayout1.getLayoutParams();
				if(lp!=null){
					lp.setMargins(Utils.dip2px(10), 0, 0, 0);
					viewholder.linearLayout1.setLayoutParams(lp);
				}else{
					lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					lp.setMargins(Utils.dip2px(10), 0, 0, 0);
					viewholder.linearLayout1.setLayoutParams(lp);
				}
			}
			
			
		

			return convertView;
		}

	}

	public boolean isShowing() {
		return pw.isShowing();
	}

	public void show(View view) {
		// Returns without action when the window is missing or already shown, so a double tap does
		// not show it twice.
		if(null == pw || pw.isShowing() ) return;
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	public void dissmis(){
		// Dismissal is guarded the same way, so the close button and the item click can both call
		// this safely.
		if(null==pw  || !pw.isShowing() ) return;
		pw.dismiss();
	}

}
