/*
 * Lists ranked items: one row per entry, with a rank number, a badge for the top four places, and
 * an image, title and description. getView reuses rows through a tagged ViewHolder, and initData
 * binds the item at the row's position. The start button carries its item as its tag, and onClick
 * opens IntroduceActivity with that item's contentid in the "contentid" extra.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.vo.RankData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RankAdapter extends BaseAdapter implements View.OnClickListener {


	public void setData(RankData data) {
		this.data = data;
	}
	public RankAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Zero until setData has supplied data; after that, one row per item.
		return data!=null?data.success.item.size():0;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_rank, null);
			convertView.setTag(holder);
			initView(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder);
		return convertView;
	}
	
	private void initView(View v, ViewHolder holder) {
		holder.imgRank = (ImageView) v.findViewById(R.id.rankImg);
		holder.rankName = (TextView) v.findViewById(R.id.rankName);
		holder.rankCon = (TextView) v.findViewById(R.id.rankCon);
		holder.strartB = (Button) v.findViewById(R.id.strartB);
		holder.kong = (ImageView) v.findViewById(R.id.kong);
		holder.rank_num = (TextView) v.findViewById(R.id.rank_num);
		// Attached once per inflated row. Which item a tap opens depends only on the tag that
		// initData sets on each bind.
		holder.strartB.setOnClickListener(this);

	}

	/**
	 * Badges indexed by rank position; index 4 serves every place from the fifth on.
	 */
	int res[]={
			R.drawable.list_ranking_1,
			R.drawable.list_ranking_2,
			R.drawable.list_ranking_3,
			R.drawable.list_ranking_4,
			// no badge from the fifth place on
			0,
	};
	
	private void initData(int pos, ViewHolder holder) {
		RankData.RankDataResult.Item item = data.success.item.get(pos);
		// Every case sets both the badge and the number, so a recycled row from the top four loses
		// its old badge. The default shows pos + 1, so position 6 reads "7".
		switch (pos) {
		case 0:
			holder.kong.setImageResource(res[0]);
			holder.rank_num.setText("1");
			break;
		case 1:
			holder.kong.setImageResource(res[1]);
			holder.rank_num.setText("2");
			break;
		case 2:
			holder.kong.setImageResource(res[2]);
			holder.rank_num.setText("3");
			break;
		case 3:
			holder.kong.setImageResource(res[3]);
			holder.rank_num.setText("4");
			break;
		default:
			holder.kong.setImageResource(res[4]);
			holder.rank_num.setText(String.valueOf(pos + 1));
			break;
		}
		ImageLoader.getInstance().displayImage(item.image, holder.imgRank);
		holder.rankName.setText(item.title);
		holder.rankCon.setText(item.desc);
		// Setting the tag on each bind keeps a reused button pointing at the row it now shows.
		holder.strartB.setTag(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.strartB:
			RankData.RankDataResult.Item toIntroduce = (RankData.RankDataResult.Item) v.getTag();
			// The id is also kept in the contentid field, which is overwritten on every tap.
			contentid = toIntroduce.contentid;
			// Built from the adapter's context; the activity reads the id back from the
			// "contentid" extra.
			Intent intent = new Intent(context,IntroduceActivity.class);
			intent.putExtra("contentid", contentid);
			context.startActivity(intent);
			break;
		}
	}

	RankData data;
	private class ViewHolder {
		ImageView imgRank,kong;
		TextView rankName,rank_num;
		TextView rankCon;
		Button strartB;
	}

	Context context;
	String contentid;
}
