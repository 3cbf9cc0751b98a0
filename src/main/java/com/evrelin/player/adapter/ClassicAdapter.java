/*
 * Feeds a list in which each row shows up to three items from the ClassicData result, each as an
 * image with a description and a title, and tapping an image opens IntroduceActivity for that
 * item. setData supplies the data, and getView then inflates a row or reuses one, keeping its
 * views in a ViewHolder. initData fills the three slots starting at the list index that
 * location(pos) gives for the row. Each item reaches onClick through the tag on its image.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.vo.ClassicData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClassicAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Null until setData is called, and getCount then reports zero, so the list asks for no rows
	 * before data exists.
	 */
	ClassicData Cdata;
	Context context;
	String contentid;

	/**
	 * Does not notify the list, so the caller must refresh it for new data to show.
	 */
	public void setData(ClassicData Cdata)
	{
		this.Cdata = Cdata;
	}

	public ClassicAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Counts raw items, whereas getCount returns the row count that the result computes itself.
	 */
	public int getSize()
	{
		return Cdata != null ? Cdata.success.item.size() : 0;
	}

	public int getCount()
	{
		return Cdata != null ? Cdata.success.getCount() : 0;
	}

	/**
	 * Rows are not backed by an item object here, because each slot's item travels on its image's
	 * tag instead.
	 */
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
		ViewHolder holder;
		// A recycled row brings its holder in its tag, so lookups and listener setup run only once
		// per row view.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_classic, null);
			convertView.setTag(holder);
			initView(convertView, holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder);
		return convertView;
	}

	/**
	 * Looks up the nine slot views and registers this adapter as the click listener of all three
	 * images, so onClick must tell the images apart by id.
	 */
	private void initView(View v, ViewHolder holder)
	{
		holder.classicImg1 = (ImageView) v.findViewById(R.id.classicImg1);
		holder.classicImg2 = (ImageView) v.findViewById(R.id.classicImg2);
		holder.classicImg3 = (ImageView) v.findViewById(R.id.classicImg3);
		holder.classicT1 = (TextView) v.findViewById(R.id.classicT1);
		holder.classicT2 = (TextView) v.findViewById(R.id.classicT2);
		holder.classicT3 = (TextView) v.findViewById(R.id.classicT3);
		holder.classicText1 = (TextView) v.findViewById(R.id.classicText1);
		holder.classicText2 = (TextView) v.findViewById(R.id.classicText2);
		holder.classicText3 = (TextView) v.findViewById(R.id.classicText3);
		holder.classicImg1.setOnClickListener(this);
		holder.classicImg2.setOnClickListener(this);
		holder.classicImg3.setOnClickListener(this);
	}

	/**
	 * Cdata is read without a null check, so it must be set first, and a null item list leaves the
	 * row as it was last drawn.
	 */
	private void initData(int pos, ViewHolder holder)
	{
		ArrayList<ClassicData.ClassicDataResult.ClassicItem> list = Cdata.success.item;
		if (list != null)
		{
			// A slot is filled only when its index is still inside the list. For example, with 7
			// items and a row whose location is 6, only the first slot is filled and the other two
			// are hidden, so a recycled row shows and opens nothing stale there.
			if (Cdata.success.location(pos) < list.size())
			{
				ClassicData.ClassicDataResult.ClassicItem c1 = list.get(Cdata.success.location(pos));
				ImageLoader.getInstance().displayImage(c1.image, holder.classicImg1);
				holder.classicT1.setText(c1.desc);
				holder.classicText1.setText(c1.title);
				// onClick reads this tag, so the tag is refreshed each time the slot is filled and
				// never points at an item from an earlier fill.
				holder.classicImg1.setTag(c1);
			}
			// Visibility is changed on the image's parent so that the whole slot, text included,
			// shows or hides together, and INVISIBLE keeps its space so the row layout stays
			// aligned.
			if (Cdata.success.location(pos) + 1 < list.size())
			{
				((View) holder.classicImg2.getParent()).setVisibility(View.VISIBLE);
				ClassicData.ClassicDataResult.ClassicItem c1 = list.get(Cdata.success.location(pos) + 1);
				ImageLoader.getInstance().displayImage(c1.image, holder.classicImg2);
				holder.classicT2.setText(c1.desc);
				holder.classicText2.setText(c1.title);
				holder.classicImg2.setTag(c1);
			} else
			{
				((View) holder.classicImg2.getParent()).setVisibility(View.INVISIBLE);
			}
			if (Cdata.success.location(pos) + 2 < list.size())
			{
				((View) holder.classicImg3.getParent()).setVisibility(View.VISIBLE);
				ClassicData.ClassicDataResult.ClassicItem c1 = list.get(Cdata.success.location(pos) + 2);
				ImageLoader.getInstance().displayImage(c1.image, holder.classicImg3);
				holder.classicT3.setText(c1.desc);
				holder.classicText3.setText(c1.title);
				holder.classicImg3.setTag(c1);
			} else
			{
				((View) holder.classicImg3.getParent()).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Every case reads the item tagged in initData and passes its contentid under the
		// "contentid" extra; the cases differ only in which image was tapped.
		switch (v.getId())
		{
		case R.id.classicImg1:
			ClassicData.ClassicDataResult.ClassicItem toIntroduce = (ClassicData.ClassicDataResult.ClassicItem) v.getTag();
			// The field keeps the id of the last tapped item after the activity starts.
			contentid = toIntroduce.contentid;
			Intent intent = new Intent(context, IntroduceActivity.class);
			intent.putExtra("contentid", contentid);
			context.startActivity(intent);
			break;
		case R.id.classicImg2:
			toIntroduce = (ClassicData.ClassicDataResult.ClassicItem) v.getTag();
			contentid = toIntroduce.contentid;
			intent = new Intent(context, IntroduceActivity.class);
			intent.putExtra("contentid", contentid);
			context.startActivity(intent);
			break;
		case R.id.classicImg3:
			toIntroduce = (ClassicData.ClassicDataResult.ClassicItem) v.getTag();
			contentid = toIntroduce.contentid;
			intent = new Intent(context, IntroduceActivity.class);
			intent.putExtra("contentid", contentid);
			context.startActivity(intent);
			break;

		}

	}

	/**
	 * Holds one row's views so that reuse skips repeated lookups; the holder lives in the row
	 * view's tag.
	 */
	private class ViewHolder
	{
		ImageView classicImg1;
		ImageView classicImg2;
		ImageView classicImg3;
		TextView classicT1;
		TextView classicT2;
		TextView classicT3;
		TextView classicText1;
		TextView classicText2;
		TextView classicText3;
	}
}
