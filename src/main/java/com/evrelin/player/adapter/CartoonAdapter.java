/*
 * Binds a single list row for one cartoon: its cover image, its description with an
 * expand/collapse button, and a strip of up to three related titles from cartoonData.success.item.
 * setData must be called before the row is bound, since every bind reads cartoonData. The adapter
 * is its own click listener: the button flips cartoonKai and changes the description's line count,
 * and a related thumbnail opens IntroduceActivity with the contentid kept in its tag. holder is
 * set on every bind and cartoon_related_item on every inflate, and cartoonItem and onClick read
 * them later.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.vo.CartoonData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CartoonAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	/**
	 * count and line are recomputed by cartoonItem on each bind: count is the related-item total
	 * and line the number of three-wide rows it would fill.
	 */
	int count = 0;
	int line = 0;
	int j = 0;
	/**
	 * Expand state of the description: 0 shows the btn_spread icon and, once toggled, 2 lines; 1
	 * shows btn_retract and 8 lines.
	 */
	int cartoonKai = 0;
	CartoonData cartoonData;
	Context context;
	Handler handler;
	LinearLayout cartoon_related_item;
	String contentid;
	/**
	 * Holder of the most recently bound row; onClick restyles the toggle and description through
	 * it, which reaches the right row because getCount keeps the list to one row.
	 */
	ViewHolder holder;

	public CartoonAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

	}

	public void setData(CartoonData data) {
		this.cartoonData = data;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layout inflation and view lookups run only for a new row; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_cartoon, null);
			convertView.setTag(this.holder);
			initView(convertView, holder);
		} else {
			this.holder = (ViewHolder) convertView.getTag();
		}
		initData(position, this.holder, convertView);
		return convertView;
	}

	private void initView(View v, ViewHolder holder) {
		holder.cartoonImg = (ImageView) v.findViewById(R.id.cartoonImg);
		holder.cartoon_item = (TextView) v.findViewById(R.id.cartoon_item);
		holder.cartoon_zhankai = (ImageView) v.findViewById(R.id.cartoon_zhankai);
		// The related-items container goes into a field, not the holder, so cartoonItem can reach
		// it.
		cartoon_related_item = (LinearLayout) v.findViewById(R.id.cartoon_related_item);
	}

	private void initData(int pos, ViewHolder holder, View v) {
		ImageLoader.getInstance().displayImage(cartoonData.success.image, holder.cartoonImg);
		holder.cartoon_item.setText(cartoonData.success.desc);
		// The icon follows cartoonKai, so a re-bind keeps the current expand state.
		holder.cartoon_zhankai.setBackgroundResource(cartoonKai == 0 ? R.drawable.btn_spread : R.drawable.btn_retract);
		holder.cartoon_zhankai.setOnClickListener(this);
		cartoonItem(v);
	}

	private void cartoonItem(View root) {
		count = cartoonData.success.item.size();
		if (count != 0) {
			// Ceiling of count / 3: 7 items give 7 / 3 = 2 plus 1 for the remainder, so 3. With 0
			// items line keeps its earlier value.
			line = count / 3;
			if (count % 3 > 0) {
				line += 1;
			}
		}

		// The container is emptied and one fresh thumbnail row inflated on each bind, so
		// re-binding never stacks rows.
		cartoon_related_item.removeAllViews();
		View v = LayoutInflater.from(context).inflate(R.layout.item_user_thumbnail, null, false);
		cartoon_related_item.addView(v);
		ImageView thumbImg1 = (ImageView) v.findViewById(R.id.thumbNailImg1);
		ImageView thumbImg2 = (ImageView) v.findViewById(R.id.thumbNailImg2);
		ImageView thumbImg3 = (ImageView) v.findViewById(R.id.thumbNailImg3);
		TextView thumbTitle1 = (TextView) v.findViewById(R.id.thumbNailTitle1);
		TextView thumbTitle2 = (TextView) v.findViewById(R.id.thumbNailTitle2);
		TextView thumbTitle3 = (TextView) v.findViewById(R.id.thumbNailTitle3);
		TextView thumbDesc1 = (TextView) v.findViewById(R.id.thumbNailDesc1);
		TextView thumbDesc2 = (TextView) v.findViewById(R.id.thumbNailDesc2);
		TextView thumbDesc3 = (TextView) v.findViewById(R.id.thumbNailDesc3);
		LinearLayout linearLayout1 = (LinearLayout) v.findViewById(R.id.thumbNail_linearLayout1);
		LinearLayout linearLayout2 = (LinearLayout) v.findViewById(R.id.thumbNail_linearLayout2);
		LinearLayout linearLayout3 = (LinearLayout) v.findViewById(R.id.thumbNail_linearLayout3);
		// Only the first three items are shown. Each slot is filled when the list reaches it and
		// made INVISIBLE otherwise, keeping its space; with 2 items, slots 1 and 2 are filled and
		// slot 3 is hidden.
		if (cartoonData.success.item.size() > 0) {
			linearLayout1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(cartoonData.success.item.get(0).image, thumbImg1);
			thumbTitle1.setText(cartoonData.success.item.get(0).title);
			thumbDesc1.setText("更新至" + cartoonData.success.item.get(0).pcounts + "集");
			thumbImg1.setTag(cartoonData.success.item.get(0).contentid);
			thumbImg1.setOnClickListener(this);

		} else {
			linearLayout1.setVisibility(View.INVISIBLE);
		}
		if (cartoonData.success.item.size() > 1) {
			linearLayout2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(cartoonData.success.item.get(1).image, thumbImg2);
			thumbTitle2.setText(cartoonData.success.item.get(1).title);
			thumbDesc2.setText("更新至" + cartoonData.success.item.get(1).pcounts + "集");
			thumbImg2.setTag(cartoonData.success.item.get(1).contentid);
			thumbImg2.setOnClickListener(this);

		} else {
			linearLayout2.setVisibility(View.INVISIBLE);
		}
		if (cartoonData.success.item.size() > 2) {
			linearLayout3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(cartoonData.success.item.get(2).image, thumbImg3);
			thumbTitle3.setText(cartoonData.success.item.get(2).title);
			thumbDesc3.setText("更新至" + cartoonData.success.item.get(2).pcounts + "集");
			thumbImg3.setTag(cartoonData.success.item.get(2).contentid);
			thumbImg3.setOnClickListener(this);
		} else {
			linearLayout3.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cartoon_zhankai:

			// Toggling switches the shared holder's description between 8 and 2 visible lines.
			if (cartoonKai == 0) {
				cartoonKai = 1;
				holder.cartoon_zhankai.setBackgroundResource(R.drawable.btn_retract);
				holder.cartoon_item.setLines(8);
			} else {
				cartoonKai = 0;
				holder.cartoon_zhankai.setBackgroundResource(R.drawable.btn_spread);
				holder.cartoon_item.setLines(2);
			}
			break;
		// All three thumbnail cases do the same: read the contentid tag as a String and open
		// IntroduceActivity with it.
		case R.id.thumbNailImg3:
			contentid = (String) v.getTag();
			Intent thumbIntent3 = new Intent(context, IntroduceActivity.class);
			thumbIntent3.putExtra("contentid", contentid);
			context.startActivity(thumbIntent3);
			break;
		case R.id.thumbNailImg1:
			contentid = (String) v.getTag();
			Intent thumbIntent1 = new Intent(context, IntroduceActivity.class);
			thumbIntent1.putExtra("contentid", contentid);
			context.startActivity(thumbIntent1);
			break;
		case R.id.thumbNailImg2:
			contentid = (String) v.getTag();
			Intent thumbIntent2 = new Intent(context, IntroduceActivity.class);
			thumbIntent2.putExtra("contentid", contentid);
			context.startActivity(thumbIntent2);
			break;
		}
	}

	private class ViewHolder {
		public ImageView cartoonImg;
		public TextView cartoon_item;
		public ImageView cartoon_zhankai;
	}

}
