/*
 * Shows a compact strip of episode buttons in a RecyclerView. A list of fewer than seven episodes
 * shows every one. A longer list shows six buttons: the first three episodes, an ellipsis, and the
 * last two. A click on an episode sends message 6 with the episode seq, and a click on the
 * ellipsis sends message 5.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.vo.IntroduceData;

public class IntroduceRecAdapter extends RecyclerView.Adapter<IntroduceRecAdapter.XuanjiViewHolder> {

	Context context;
	XuanjiViewHolder holder;
	IntroduceData data;
	Handler handler;
	/**
	 * Episode total cached by getItemCount and read during binding and clicks. It reflects the
	 * present data only after getItemCount has run for it.
	 */
	int count;

	public void setData(IntroduceData data) {
		this.data = data;
	}

	public IntroduceRecAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getItemCount() {
		// Throws if data has not been set. Example: 4 episodes give 4 buttons and 10 give 6.
		int i = 0;
		if (data.success.juji !=null) {
			count = data.success.juji.size();
			i = count >= 7? 6 : count;
		}
		return i;
	}

	@Override
	public void onBindViewHolder(final XuanjiViewHolder viewHolder, final int pos) {

		viewHolder.xuanJiButton.setOnClickListener(new classifyOnClickListener(
				pos));
		viewHolder.xuanJiButton.setTag(pos);

		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (data.success.juji.size() < 7) {
			viewHolder.xuanJiButton.setText(data.success.juji.get(pos).seq
					+ "");
		} else {
			// Shrinks a button to a square only when 45dp does not fit a sixth of the screen width
			// minus 60dp. Example: density 2 and width 600px give (600 − 120) / 6 = 80px, which is
			// less than 90px, so the button becomes 80 by 80.
			if (45 * dm.density > ((dm.widthPixels-  (dm.density * 60))/6)) {
				// The cast requires the button's parent in item_introduce_xuanji to be a
				// LinearLayout.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.xuanJiButton
						.getLayoutParams();
				lp.width = (int) ((dm.widthPixels-  (dm.density * 60))/6);
				lp.height = (int) ((dm.widthPixels-  (dm.density * 60))/6);
				viewHolder.xuanJiButton.setLayoutParams(lp);
			}
			
			// Example with 10 episodes: positions 0–2 show juji[0..2], position 3 shows "...",
			// position 4 shows juji[8] and position 5 shows juji[9].
			if (pos<3) {
				viewHolder.xuanJiButton.setText(data.success.juji.get(pos).seq
						+ "");
			}else if (pos == 3) {

				viewHolder.xuanJiButton.setText("...");
			} else if(pos == 4){
				viewHolder.xuanJiButton
						.setText(data.success.juji.get(count - 2).seq + "");
			}else {
				viewHolder.xuanJiButton
						.setText(data.success.juji.get(count - 1).seq + "");
			}

		}
	}

	@Override
	public XuanjiViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_introduce_xuanji, null);
		view.findViewById(R.id.introduce_xuanji_button);
		return new XuanjiViewHolder(view);
	}

	class XuanjiViewHolder extends RecyclerView.ViewHolder {
		TextView xuanJiButton;

		public XuanjiViewHolder(View view) {
			super(view);
			xuanJiButton = (TextView) view
					.findViewById(R.id.introduce_xuanji_button);
		}
	}

	/**
	 * A new instance per bind captures pos, which equals the view's tag, so the click maps to the
	 * same episode that was drawn.
	 */
	class classifyOnClickListener implements View.OnClickListener {

		int pos;

		public classifyOnClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// The tag equals pos. Position 3 of a list of seven or more is the "..." button and
			// sends message 5; with fewer it is the fourth episode and falls through. The others
			// send message 6 with the episode seq in arg1, mapped the same way as in
			// onBindViewHolder.
			int tag = (Integer) v.getTag();
			switch (tag) {
			case 3:
				if (data.success.juji.size() >= 7) {
					handler.sendEmptyMessage(5);
					break;
				}
			default:
				Message msg = new Message();
				msg.what = 6;
				if (data.success.juji.size() < 7) {
					msg.arg1 = data.success.juji.get(tag).seq;
				} else {
					if (pos < 3) {
						msg.arg1 = data.success.juji.get(tag).seq;
					} else if (pos ==4) {
						msg.arg1 = data.success.juji.get(count - 2).seq;
					}else {
						msg.arg1 = data.success.juji.get(count - 1).seq;
					}
				}
				handler.sendMessage(msg);
				break;
			}
		}
	}

}
