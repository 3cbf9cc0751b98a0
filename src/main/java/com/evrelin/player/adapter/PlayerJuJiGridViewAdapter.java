/*
 * Shows one numbered button per entry of the result's juji list in a grid. getCount and initData
 * both read the PlayerResult given to setData, so it must be set, and non-null, before the grid
 * asks for items. A tap sends the tapped entry's SerisBean to the constructor's Handler as a
 * message with what 1001.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.vo.PlayerResult;

public class PlayerJuJiGridViewAdapter extends BaseAdapter implements View.OnClickListener{


	Context context;
	Handler handler;
	PlayerResult data;
	int count;
	String contentid;
	int vid;
	public PlayerJuJiGridViewAdapter(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}
	
	public void setData(PlayerResult data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		int count=0;
		if (data.success.juji!=null) {
			// Also keeps the size in the count field. This happens only when juji is non-null, so
			// the field holds the last non-null size.
			count=this.count=data.success.juji.size();
		}
		return count;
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
		if (convertView==null) {
			holder=new ViewHolder();
			// The click listener is attached once, inside initView, when the row is inflated. A
			// recycled row keeps that listener, and initData only retags it.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_introduce_xuanji_popowindow, null);
			convertView.setTag(holder);
			initView(convertView,holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		initData(position,holder);
		return convertView;
	}

	private void initView(View v,ViewHolder holder) {
		holder.introduce_xuanji_button = (TextView) v
				.findViewById(R.id.introduce_xuanji_button);
		holder.introduce_xuanji_button.setOnClickListener(this);
	}

	private void initData(int pos, ViewHolder holder) {
		com.evrelin.player.vo.PlayerResult.PlayerResultSuccess.SerisBean bean = data.success.juji.get(pos);
		// Appending "" turns seq into text, so TextView.setText(CharSequence) is called rather
		// than the int overload, which would treat seq as a string resource id.
		holder.introduce_xuanji_button.setText(bean.seq+"");
		// The tag is how onClick learns which entry was tapped.
		holder.introduce_xuanji_button.setTag(bean);
	}

	/**
	 * Only the holder of the most recent getView call is kept here; each call overwrites it.
	 */
	ViewHolder holder;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the numbered button is handled; any other id is ignored.
		case R.id.introduce_xuanji_button:
			PlayerResult.PlayerResultSuccess.SerisBean tag = (com.evrelin.player.vo.PlayerResult.PlayerResultSuccess.SerisBean) v.getTag();
			Message msg = Message.obtain();
			msg.what=1001;
			msg.obj=tag;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
		
	}
	
	private class ViewHolder {
		TextView introduce_xuanji_button;
	}

}
