/*
 * Feeds a list in which each row shows up to three category items from ClassifyData, each as an
 * image, title and description inside its own LinearLayout, and tapping an image opens
 * IntroduceActivity for that item. getView reuses rows through a ViewHolder, and initData fills
 * the slots from the row's first index, location(pos), plus 0, 1 and 2. Each of the three slots,
 * the first included, is hidden when its index falls past the end of the list. The chosen item
 * passes from initData to onClick through the image tag.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.ui.activity.ClassifyActivity;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.vo.ClassifyData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClassifyAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Null until setData is called; getCount then returns zero, so no row is drawn without data.
	 */
	ClassifyData data;
	Context context;
	ClassifyActivity stratIntroduce;
	String contentid;

	/**
	 * Stores the reference only, so the caller must refresh the list afterwards.
	 */
	public void setData(ClassifyData data)
	{
		this.data = data;
	}

	public ClassifyAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Counts raw items, whereas getCount returns the row count that the result computes.
	 */
	public int getSize()
	{
		return data != null ? data.success.item.size() : 0;
	}

	public int getCount()
	{
		return data != null ? data.success.getCount() : 0;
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
		ViewHolder holder;
		// Only a new row view is inflated and wired; a recycled row gets its holder back from its
		// tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_classify, null);
			convertView.setTag(holder);
			initView(convertView, holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder, convertView);
		return convertView;
	}

	/**
	 * Caches the twelve views of the three slots and makes this adapter the listener of each
	 * image, so onClick tells the images apart by id.
	 */
	private void initView(View v, ViewHolder holder)
	{
		holder.classifyImg1 = (ImageView) v.findViewById(R.id.classifyImg1);
		holder.classifyImg2 = (ImageView) v.findViewById(R.id.classifyImg2);
		holder.classifyImg3 = (ImageView) v.findViewById(R.id.classifyImg3);
		holder.classifyTitle1 = (TextView) v.findViewById(R.id.classifyTitle1);
		holder.classifyTitle2 = (TextView) v.findViewById(R.id.classifyTitle2);
		holder.classifyTitle3 = (TextView) v.findViewById(R.id.classifyTitle3);
		holder.classifyDesc1 = (TextView) v.findViewById(R.id.classifyDesc1);
		holder.classifyDesc2 = (TextView) v.findViewById(R.id.classifyDesc2);
		holder.classifyDesc3 = (TextView) v.findViewById(R.id.classifyDesc3);
		holder.linearLayout1 = (LinearLayout) v.findViewById(R.id.linearLayout1);
		holder.linearLayout2 = (LinearLayout) v.findViewById(R.id.linearLayout2);
		holder.linearLayout3 = (LinearLayout) v.findViewById(R.id.linearLayout3);
		holder.classifyImg1.setOnClickListener(this);
		holder.classifyImg2.setOnClickListener(this);
		holder.classifyImg3.setOnClickListener(this);
	}

	/**
	 * data is read without a null check, so it must be set first. For example, with 8 items and a
	 * row whose location is 6, slots one and two show items 6 and 7 and slot three is hidden, so
	 * no earlier item shows there.
	 */
	private void initData(int pos, ViewHolder holder, View view)
	{
		ArrayList<ClassifyData.ClassifyDataResult.Item> list = data.success.item;
		if (list != null)
		{
			if (data.success.location(pos) < list.size())
			{
				// Set back to VISIBLE because a recycled row may have hidden this slot while it
				// showed the short last row.
				holder.linearLayout1.setVisibility(View.VISIBLE);
				ClassifyData.ClassifyDataResult.Item c1 = list.get(data.success.location(pos));
				ImageLoader.getInstance().displayImage(c1.image, holder.classifyImg1);
				holder.classifyTitle1.setText(c1.title);
				holder.classifyDesc1.setText(c1.desc);
				// onClick reads this tag to find the item to open.
				holder.classifyImg1.setTag(c1);
			} else
			{ // 设置隐藏
				holder.linearLayout1.setVisibility(View.INVISIBLE);
			}
			if (data.success.location(pos) + 1 < list.size())
			{
				holder.linearLayout2.setVisibility(View.VISIBLE);
				ClassifyData.ClassifyDataResult.Item c1 = list.get(data.success.location(pos) + 1);
				ImageLoader.getInstance().displayImage(c1.image, holder.classifyImg2);
				holder.classifyTitle2.setText(c1.title);
				holder.classifyDesc2.setText(c1.desc);
				holder.classifyImg2.setTag(c1);
			} else
			{
				holder.linearLayout2.setVisibility(View.INVISIBLE);
			}
			if (data.success.location(pos) + 2 < list.size())
			{
				holder.linearLayout3.setVisibility(View.VISIBLE);
				ClassifyData.ClassifyDataResult.Item c1 = list.get(data.success.location(pos) + 2);
				ImageLoader.getInstance().displayImage(c1.image, holder.classifyImg3);
				holder.classifyTitle3.setText(c1.title);
				holder.classifyDesc3.setText(c1.desc);
				holder.linearLayout3.setVisibility(View.VISIBLE);
				holder.classifyImg3.setTag(c1);
			} else
			{
				// The whole LinearLayout is hidden, so its image, title and description disappear
				// together while keeping their space.
				holder.linearLayout3.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each case takes the item tagged in initData and starts IntroduceActivity with its id
		// under the "contentid" extra.
		switch (v.getId())
		{
		case R.id.classifyImg1:
			ClassifyData.ClassifyDataResult.Item toIntroduce = (ClassifyData.ClassifyDataResult.Item) v.getTag();
			// The field only keeps the id of the last tapped item.
			contentid = toIntroduce.contentid;
			Intent intent = new Intent(context, IntroduceActivity.class);
			intent.putExtra("contentid", contentid);
			context.startActivity(intent);
			break;
		case R.id.classifyImg2:
			toIntroduce = (ClassifyData.ClassifyDataResult.Item) v.getTag();
			contentid = toIntroduce.contentid;
			intent = new Intent(context, IntroduceActivity.class);
			intent.putExtra("contentid", contentid);
			context.startActivity(intent);
			break;
		case R.id.classifyImg3:
			toIntroduce = (ClassifyData.ClassifyDataResult.Item) v.getTag();
			contentid = toIntroduce.contentid;
			intent = new Intent(context, IntroduceActivity.class);
			intent.putExtra("contentid", contentid);
			context.startActivity(intent);
			break;

		}
	}


	/**
	 * Holds one row's three slot containers and their views, kept in the row's tag for reuse.
	 */
	private class ViewHolder
	{
		LinearLayout linearLayout1;
		LinearLayout linearLayout2;
		LinearLayout linearLayout3;
		ImageView classifyImg1;
		ImageView classifyImg2;
		ImageView classifyImg3;
		TextView classifyTitle1;
		TextView classifyTitle2;
		TextView classifyTitle3;
		TextView classifyDesc1;
		TextView classifyDesc2;
		TextView classifyDesc3;
	}
}
