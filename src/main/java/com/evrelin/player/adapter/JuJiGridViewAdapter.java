/*
 * Fills a grid with one button per episode in IntroduceData, labelled with its seq. Each button
 * carries its jujiResult as a tag. A tap starts PlayerActivity directly with that episode's
 * contentid and seq and the show's title, without using the stored handler.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.ui.activity.PlayerActivity;
import com.evrelin.player.vo.IntroduceData;
import com.evrelin.player.vo.IntroduceData.IntroduceDataResult.jujiResult;

import java.util.ArrayList;

public class JuJiGridViewAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	IntroduceData introduceData;
	Handler handler;
	ViewHolder holder;
	String contentid;
	int vid;
	int count;

	public JuJiGridViewAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setData(IntroduceData data) {
		this.introduceData = data;
	}

	@Override
	public int getCount() {
		// setData must have received non-null data first; a null episode list counts as zero
		// items.
		if (introduceData.success.juji!=null) {
			count = introduceData.success.juji.size();
		return count;
		}
		return 0;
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
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_introduce_xuanji_popowindow, null);

			convertView.setTag(holder);
			initView(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder);
		return convertView;
	}

	private void initView(View v, ViewHolder holder) {
		holder.introduce_xuanji_button = (TextView) v
				.findViewById(R.id.introduce_xuanji_button);
		// The listener is bound once per inflated view; the tag set in initData decides which
		// episode a recycled button plays.
		holder.introduce_xuanji_button.setOnClickListener(this);
	}

	private void initData(int pos, ViewHolder holder) {

		ArrayList<jujiResult> list = introduceData.success.juji;

		jujiResult juji = list.get(pos);
		holder.introduce_xuanji_button.setText(juji.seq + "");
		holder.introduce_xuanji_button.setTag(juji);
	}

	private class ViewHolder {
		TextView introduce_xuanji_button;// 按钮
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 播放
		case R.id.introduce_xuanji_button:

			jujiResult juji = (jujiResult) v.getTag();

			contentid = juji.contentid;
			vid = juji.seq;
			// Extras: "contentid1" holds the episode's contentid, "vid" its seq as an int, and
			// "headerName" the show title from the same IntroduceData.
			Intent it = new Intent(v.getContext(), PlayerActivity.class);
			it.putExtra("contentid1", contentid);
			it.putExtra("vid", vid);
			it.putExtra("headerName",introduceData.success.title );
			context.startActivity(it);
			break;

		default:
			break;
		}

	}

}
