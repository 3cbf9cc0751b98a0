/*
 * Lists favourites, each with a start button that opens PlayerActivity, plus an optional edit mode
 * that adds a select toggle to every row. The selection state lives in selectButtonCon, which
 * setData recreates at the item count and sends to the Handler as message 3. Each toggle changes
 * the array in place and sends the same array again, so the receiver holds a live reference.
 * setEditCondition switches the edit layout, which takes effect when rows are next drawn.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.ui.activity.PlayerActivity;
import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.FavouriteData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavListAdapter extends BaseAdapter implements View.OnClickListener
{
	FavouriteData data;
	Context context;
	ViewHolder holder;

	Handler handler;
	String contentid;
	/**
	 * 0 hides the edit layout of every row, and any other value shows it.
	 */
	int editCondition = 0;
	/**
	 * Indexed by list position and replaced with all zeros on every setData, so selections never
	 * survive new data.
	 */
	int selectButtonCon[];// 用来标记选择的图片状态 1 代表是选择 0 代表未选择

	public FavListAdapter(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Needs non-null data and a non-null handler, both dereferenced here; unlike setEditCondition,
	 * it refreshes the list itself.
	 */
	public void setData(FavouriteData data)
	{
		this.data = data;
		selectButtonCon = new int[data.success.item.size()];
		Message mgs = new Message();
		mgs.what = 3;
		mgs.obj = selectButtonCon;
		handler.sendMessage(mgs);
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh, so call notifyDataSetChanged to update the rows already on screen.
	 */
	public void setEditCondition(int editCondition)
	{
		this.editCondition = editCondition;
	}

	public int getCount()
	{
		return data != null ? data.success.item.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_fav, null);
			convertView.setTag(holder);
			initView(convertView, holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder);
		return convertView;
	}

	private void initView(View v, ViewHolder holder)
	{
		holder.favImg = (ImageView) v.findViewById(R.id.favImg);
		holder.favName = (TextView) v.findViewById(R.id.favName);
		holder.favCon = (TextView) v.findViewById(R.id.favCon);
		holder.fav_strart = (Button) v.findViewById(R.id.fav_strart);
		holder.fav_strart.setOnClickListener(this);
		holder.fav_editLayout = (RelativeLayout) v.findViewById(R.id.fav_editLayout);
		holder.fav_select_button = (ImageView) v.findViewById(R.id.fav_select_button);
		holder.fav_select_button.setOnClickListener(this);

	}

	private void initData(int pos, ViewHolder holder)
	{
		ArrayList<FavVo> list = data.success.item;
		FavVo fa1 = list.get(pos);
		ImageLoader.getInstance().displayImage(fa1.image, holder.favImg);
		holder.favName.setText(fa1.title);
		// Shows the item's pcounts value inside a fixed label.
		holder.favCon.setText("更新至" + fa1.pcounts + "集");
		holder.fav_strart.setTag(fa1);
		// The position tag lets onClick find this row's flag in selectButtonCon.
		holder.fav_select_button.setTag(Integer.valueOf(pos));
		if (editCondition == 0)
		{
			holder.fav_editLayout.setVisibility(View.GONE);
		} else
		{
			holder.fav_editLayout.setVisibility(View.VISIBLE);
		}
		// A recycled row redraws its toggle from the array, so a selection follows the list
		// position, not the row view.
		if (selectButtonCon[pos] == 1)
		{
			holder.fav_select_button.setBackgroundResource(R.drawable.cell_selected);
		} else
		{
			holder.fav_select_button.setBackgroundResource(R.drawable.cell_notselected);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fav_strart:
			FavVo favtoIntro = (FavVo) v.getTag();
			contentid = favtoIntro.contentid;
			Intent intent;
			if (favtoIntro != null)
			{
				// Passes the title under "headerName" and the id under "contentid1".
				intent = new Intent(v.getContext(), PlayerActivity.class);
				intent.putExtra("headerName", favtoIntro.title);
				intent.putExtra("contentid1", contentid);
				context.startActivity(intent);
			}
			break;
		case R.id.fav_select_button:
			// Flips the flag from 1 to 0, or from anything else to 1, then sends the array as
			// message 3 and redraws so the toggle image updates.
			int x = (Integer) v.getTag();
			if (selectButtonCon[x] == 1)
			{
				selectButtonCon[x] = 0;
			} else
			{
				selectButtonCon[x] = 1;
			}
			Message mgs = new Message();
			mgs.what = 3;
			mgs.obj = selectButtonCon;
			handler.sendMessage(mgs);
			notifyDataSetChanged();
			break;
		}

	}

	/**
	 * Holds one row's views, kept in the row's tag for reuse.
	 */
	private class ViewHolder
	{
		ImageView favImg;
		ImageView fav_select_button;
		TextView favName;
		TextView favCon;
		Button fav_strart;
		RelativeLayout fav_editLayout;
	}
}
