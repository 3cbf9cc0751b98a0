/*
 * Renders one row of up to three related items from IntroduceData, each shown as an image with a
 * title and a description. The row exists only once setData has received non-null data. Which
 * items appear is decided by data.success.location(pos). Tapping a filled image sends message 4
 * with that item's contentid to the handler passed in, so the hosting screen decides what to open.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.vo.IntroduceData;
import com.evrelin.player.vo.IntroduceData.IntroduceDataResult.ItemResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class IntroduceItemAdapter extends BaseAdapter implements
		View.OnClickListener {
	Context context;
	IntroduceData data;
	String contentid;
	Handler handler;

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after setting data.
	 */
	public void setData(IntroduceData data) {
		this.data = data;
	}

	public IntroduceItemAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Never more than one row, however many items exist; initData spreads three of them across
		// that row.
		return data == null ? 0: 1;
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
		ViewHolder holder;
		// Inflated with no parent and attachToRoot false, so the list supplies layout params when
		// it adds the row.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_introduce_item_list, null, false);
			convertView.setTag(holder);
			initView(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder);
		return convertView;
	}

	private void initView(View v, ViewHolder holder) {

		holder.introduceImg1 = (ImageView) v.findViewById(R.id.introduceImg1);
		holder.introduceImg2 = (ImageView) v.findViewById(R.id.introduceImg2);
		holder.introduceImg3 = (ImageView) v.findViewById(R.id.introduceImg3);
		holder.introduceT1 = (TextView) v.findViewById(R.id.introduceT1);
		holder.introduceT2 = (TextView) v.findViewById(R.id.introduceT2);
		holder.introduceT3 = (TextView) v.findViewById(R.id.introduceT3);
		holder.introduceText1 = (TextView) v.findViewById(R.id.introduceText1);
		holder.introduceText2 = (TextView) v.findViewById(R.id.introduceText2);
		holder.introduceText3 = (TextView) v.findViewById(R.id.introduceText3);
	}

	private void initData(int pos, ViewHolder holder) {

		// A null item list leaves every slot untouched.
		ArrayList<ItemResult> list = data.success.item;
		
		if (list != null) {
			// Slots take consecutive indices starting at location(pos). Example: with three items
			// and location(0) == 0, all three slots fill. With two items the third slot keeps
			// whatever text, image, tag and listener it already had.
			if (data.success.location(pos) < list.size()) {
				ItemResult c1 = list.get(data.success.location(pos));
				ImageLoader.getInstance().displayImage(c1.image,
						holder.introduceImg1);
				holder.introduceT1.setText(c1.desc);
				holder.introduceText1.setText(c1.title);
				holder.introduceImg1.setTag(c1);
				// The listener is set only on filled slots, so an empty slot in a freshly inflated
				// row ignores taps.
				holder.introduceImg1.setOnClickListener(this);
				}
			if (data.success.location(pos)+1<list.size()) {
				ItemResult c1 = list.get(data.success.location(pos)+1);
				ImageLoader.getInstance().displayImage(c1.image,
						holder.introduceImg2);
				holder.introduceT2.setText(c1.desc);
				holder.introduceText2.setText(c1.title);
				holder.introduceImg2.setTag(c1);
				holder.introduceImg2.setOnClickListener(this);
				}
			if (data.success.location(pos)+2<list.size()) {
				ItemResult c1 = list.get(data.success.location(pos)+2);
				ImageLoader.getInstance().displayImage(c1.image,
						holder.introduceImg3);
				holder.introduceT3.setText(c1.desc);
				holder.introduceText3.setText(c1.title);
				holder.introduceImg3.setTag(c1);
				holder.introduceImg3.setOnClickListener(this);
				}
		}
	}

	private class ViewHolder {
		ImageView introduceImg1;// 图片1
		ImageView introduceImg2;// 图片2
		ImageView introduceImg3;// 图片3
		TextView introduceT1;// 图片描述1
		TextView introduceT2;// 图片描述2
		TextView introduceT3;// 图片描述3
		TextView introduceText1;// 图片标题1
		TextView introduceText2;// 图片标题2
		TextView introduceText3;// 图片标题3
	}

	@Override
	public void onClick(View v) {

		// Images that never received an ItemResult tag do nothing.
		if (v.getTag() != null) {
			ItemResult toIntroduce = (ItemResult) v.getTag();
			contentid = toIntroduce.contentid;
			Message msg = new Message();
			msg.what=4;
			msg.obj=contentid;
			handler.sendMessage(msg);
		}
	}
}
