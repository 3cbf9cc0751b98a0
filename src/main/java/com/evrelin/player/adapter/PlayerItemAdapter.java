/*
 * Lays out recommended items three to a row. getCount turns the item list's length into a row
 * count. getView inflates or reuses a row, then initData fills up to three image/title/description
 * slots from that same list. Each filled image keeps its Recommend item as its tag, and onClick
 * hands that item to the Handler given to the constructor in a message with what 1000. setData
 * must have supplied the PlayerResult before rows are drawn, because initData reads it without a
 * null check.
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
import com.evrelin.player.vo.PlayerResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlayerItemAdapter extends BaseAdapter implements View.OnClickListener{

	
	/**
	 * Only swaps the backing result; nothing here rebinds the rows already on screen.
	 */
	public void setData(PlayerResult data) {
		this.data = data;
	}
	
	
	public PlayerItemAdapter(Context context,Handler handler) {
		this.context = context;
		this.handler=handler;
	}
	
	@Override
	public int getCount() {
		// Rows for three items per row, rounded up. For example, 7 items give 7/3 = 2 full rows
		// plus 7%3 = 1 leftover, so 3 rows. Null data or a null item list gives 0.
		int count=0;
		if (data!=null) {
			if (data.success.item!=null) {
				count=data.success.item.size()/3;
				int off=data.success.item.size()%3;
				if (off>0) {
					count =count+1;
				}
				
			}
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
		ViewHolder holder=null;
		// A null convertView means a brand-new row: inflate it once, look up its nine views into a
		// holder and keep the holder as the row's tag, so reused rows skip findViewById.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_player_item_list, null,false);
			convertView.setTag(holder);
			initView(convertView,holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so every slot has to be rewritten or cleared here.
		initData(position,holder);
		return convertView;
	}

	private void initView(View v, ViewHolder holder) {
		holder.playerImg1 = (ImageView) v.findViewById(R.id.playerImg1);
		holder.playerImg2 = (ImageView) v.findViewById(R.id.playerImg2);
		holder.playerImg3 = (ImageView) v.findViewById(R.id.playerImg3);
		
		holder.playerT1 = (TextView) v.findViewById(R.id.playerT1);
		holder.playerT2 = (TextView) v.findViewById(R.id.playerT2);
		holder.playerT3 = (TextView) v.findViewById(R.id.playerT3);
		
		holder.playerText1 = (TextView) v.findViewById(R.id.playerText1);
		holder.playerText2 = (TextView) v.findViewById(R.id.playerText2);
		holder.playerText3 = (TextView) v.findViewById(R.id.playerText3);
	}

	private void initData(int pos, ViewHolder holder) {
		// The three slots read items at location(pos), location(pos)+1 and location(pos)+2; each
		// slot is filled only while that index is inside the list, and emptied past its end, since
		// a recycled row still holds an earlier row's items.
		ArrayList<PlayerResult.PlayerResultSuccess.Recommend> list =data.success.item;
		if (list!=null) {
			//第一个位置
			if (data.success.location(pos)<list.size()) {
				PlayerResult.PlayerResultSuccess.Recommend item = list.get(data.success.location(pos));
				ImageLoader.getInstance().displayImage(item.image, holder.playerImg1);
				holder.playerT1.setText(item.desc);
				holder.playerText1.setText(item.title);
				// onClick reads the item back from this tag, so the tag must sit on the same view
				// that gets the listener.
				holder.playerImg1.setTag(item);
				holder.playerImg1.setOnClickListener(this);
			}
			//第二个位置
			if (data.success.location(pos)+1<list.size()) {
				PlayerResult.PlayerResultSuccess.Recommend item = list.get(data.success.location(pos)+1);
				ImageLoader.getInstance().displayImage(item.image, holder.playerImg2);
				holder.playerT2.setText(item.desc);
				holder.playerText2.setText(item.title);
				holder.playerImg2.setTag(item);
				holder.playerImg2.setOnClickListener(this);
			}else{
				ImageLoader.getInstance().displayImage(null, holder.playerImg2);
				holder.playerT2.setText("");
				holder.playerText2.setText("");
				// With the listener removed, tapping an empty slot sends no message.
				holder.playerImg2.setOnClickListener(null);
			}
			//第三个位置
			if (data.success.location(pos)+2<list.size()) {
				PlayerResult.PlayerResultSuccess.Recommend item = list.get(data.success.location(pos)+2);
				ImageLoader.getInstance().displayImage(item.image, holder.playerImg3);
				holder.playerT3.setText(item.desc);
				holder.playerText3.setText(item.title);
				holder.playerImg3.setTag(item);
				holder.playerImg3.setOnClickListener(this);
			}else{
				ImageLoader.getInstance().displayImage(null, holder.playerImg3);
				holder.playerT3.setText("");
				holder.playerText3.setText("");
				holder.playerImg3.setOnClickListener(null);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// This is the Recommend that initData stored on the tapped image. It travels as msg.obj,
		// and the handler's owner decides what to do with it.
		PlayerResult.PlayerResultSuccess.Recommend item = (PlayerResult.PlayerResultSuccess.Recommend) v.getTag();
		Message msg = Message.obtain();
		msg.what=1000;
		msg.obj=item;
		handler.sendMessage(msg);
	}

	/**
	 * Caches the three slots' image, T and Text views of one row, so binding needs no view
	 * lookups.
	 */
	private class ViewHolder {
		ImageView playerImg1;
		ImageView playerImg2;
		ImageView playerImg3;
		TextView playerT1;
		TextView playerT2;
		TextView playerT3;
		TextView playerText1;
		TextView playerText2;
		TextView playerText3;
	}

	/**
	 * Shared by getCount and initData; set through setData.
	 */
	PlayerResult data;
	Context context;
	Handler handler;
	String contentid;
}
