/*
 * Shows one filter's options as tappable names, highlights the selected one and reports taps to a
 * Handler. setData supplies the filter key and its options, and setMap supplies already chosen
 * key/value pairs. Both setters call selectFromMap, so the stored choice is restored as curSelect
 * whichever of the two arrives last. A tap sends message 2 with the option's id and name, moves
 * curSelect and redraws, and getSelectFileter and getFilterJSON read the current choice back.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.vo.ClassifyData;
import com.evrelin.player.vo.HomeData;

import java.util.ArrayList;

public class ClassifyRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	ClassifyData.ClassifyDataResult.FileterDataResult data;
	/**
	 * Index into data.show of the highlighted option; it starts at 0, so the first option stays
	 * selected when nothing matches.
	 */
	private int curSelect = 0;
	/**
	 * Keeps only the holder bound last, since every bind overwrites it.
	 */
	BangdanViewHolder holder;
	Context context;
	Handler handler;
	ArrayList<HomeData.HomeDataResult.Item.MoreResult.FilterResult> map;

	public ClassifyRecAdapter(Context context)
	{
		this.context = context;
	}

	public void setData(ClassifyData.ClassifyDataResult.FileterDataResult data)
	{
		this.data = data;
		selectFromMap();
	}

	public void setMap(ArrayList<HomeData.HomeDataResult.Item.MoreResult.FilterResult> map)
	{
		this.map = map;
		selectFromMap();

	}

	/**
	 * Takes map entries whose key equals data.key and selects the first option whose id equals
	 * that entry's value. With no match anywhere, curSelect keeps its previous value.
	 * TextUtils.equals treats two nulls as equal.
	 */
	private void selectFromMap()
	{
		if (data != null && map != null)
		{
			for (int i = 0; i < map.size(); i++)
			{
				if (TextUtils.equals(data.key, map.get(i).key))
				{
					for (int j = 0; j < data.show.size(); j++)
					{
						if (TextUtils.equals(data.show.get(j).id, map.get(i).value))
						{
							curSelect = j;
							return;
						}
					}
				}
			}
		}

	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * Returns null instead of throwing when data is unset or curSelect is outside data.show,
	 * because any exception is swallowed.
	 */
	public String getSelectFileter()
	{
		String s = null;
		try
		{
			s = data.show.get(curSelect).name;
		} catch (Exception e)
		{
		}

		return s;
	}

	/**
	 * Builds a query fragment from the filter key and the selected option's id; for example, key
	 * "year" with id "12" gives "&year=12".
	 */
	public String getFilterJSON()
	{
		return data != null ? "&" + data.key + "=" + data.show.get(curSelect).id : null;
	}

	@Override
	public int getItemCount()
	{
		return data != null ? data.show.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		ArrayList<ClassifyData.ClassifyDataResult.FileterDataResult.Show> list = data.show;
		holder = (BangdanViewHolder) viewHolder;
		holder.bangdan_name.setText(list.get(position).name);
		holder.bangdan_name.setTag(list.get(position));
		holder.bangdan_name.setOnClickListener(new ClassifyOnClckListener(position));
		// Every bind sets the colour either way, so a reused holder never keeps a stale highlight
		// and notifyDataSetChanged is enough to move it.
		if (curSelect == position)
		{
			holder.bangdan_name.setTextColor(0xff3ab3ff);
		} else
		{
			holder.bangdan_name.setTextColor(0xff666666);
		}
	}

	/**
	 * Finds the tapped option by id and returns its index, or 0 when data is null or no id
	 * matches.
	 */
	private int getPos(ClassifyData.ClassifyDataResult.FileterDataResult.Show show)
	{
		if (data != null)
		{
			for (int i = 0; i < data.show.size(); i++)
			{
				if (TextUtils.equals(data.show.get(i).id, show.id))
				{
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_classify_category_in, null);
		return new BangdanViewHolder(view);
	}

	private class BangdanViewHolder extends RecyclerView.ViewHolder
	{
		public TextView bangdan_name;

		public BangdanViewHolder(View view)
		{
			super(view);
			bangdan_name = (TextView) view.findViewById(R.id.bangdan_name);
		}
	}

	class ClassifyOnClckListener implements View.OnClickListener
	{
		int pos;

		public ClassifyOnClckListener(int pos)
		{
			this.pos = pos;
		}

		@Override
		public void onClick(View view)
		{
			// setHandler must be called before any tap, since the message is sent without a null
			// check. The receiver gets what 2 and a Bundle holding "id" and "name".
			switch (view.getId())
			{
			case R.id.bangdan_name:
				ClassifyData.ClassifyDataResult.FileterDataResult.Show show = (ClassifyData.ClassifyDataResult.FileterDataResult.Show) view.getTag();
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("id", show.id);
				bundle.putString("name", show.name);
				msg.setData(bundle);
				handler.sendMessage(msg);
				curSelect = getPos(show);
				notifyDataSetChanged();
				break;
			}
		}
	}
}
