/*
 * Shows watch-history items in a list, grouped under "today", "within a week" and "earlier"
 * headers. Tapping a row opens IntroduceActivity for the item's contentid. Long-pressing a row
 * opens a dimmed popup whose delete button removes the entry through HistoryManager. An edit mode
 * shows selection circles whose state lives in selectButtonCon, one int per item; setData resets
 * it and clicks toggle it. Each change to that array is sent to the owner's handler as message 3
 * with the array as obj, and a finished delete sends message 5 after AdapterHandler has closed the
 * popup.
 */
package com.evrelin.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.history.HistoryManager;
import com.evrelin.player.history.HistoryManagerImpl;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.vo.HistoryData;
import com.evrelin.player.vo.HistoryVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("deprecation")
public class HistoryListAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	/**
	 * Zero hides the selection circles in every row; any other value shows them. The change
	 * appears only on the next bind, because setEditCondition does not call notifyDataSetChanged.
	 */
	int editCondition = 0;
	/**
	 * Selection state by item position: 1 means selected, anything else means not. setData sizes
	 * it to the item count, so a position from getView stays in range only while the data is
	 * unchanged.
	 */
	int[] selectButtonCon;
	/**
	 * getView reassigns this on every call; rely only on the holder passed to initData.
	 */
	ViewHolder holder;
	HistoryData data;
	/**
	 * Lets the anonymous listeners and callbacks below refer to this adapter.
	 */
	HistoryListAdapter historyListAdapter = this;
	View rootview;
	Activity activity;
	/**
	 * Scratch values used by initData, in epoch seconds like the day bounds below; they mean
	 * something only during a bind.
	 */
	private long historyTime;
	private long beforeHistoryTime;
	HistoryManager historyManager = new HistoryManagerImpl();
	Handler handler;
	/**
	 * Popup from the latest long press. AdapterHandler message 0 dismisses it, so that message
	 * must only arrive after a long press has created one.
	 */
	private PopupWindow hPopWindow;
	/**
	 * Both are set once in the constructor, in epoch seconds. An adapter kept past midnight keeps
	 * the old bounds.
	 */
	private long weekPhoneTime;
	private long todayPhoneTime;
	String contentid;
	int nowBucket;
	int beforeBucket;
	/**
	 * Built with the no-argument Handler, so it runs on the thread that creates the adapter. The
	 * delete callback posts message 0 here, so the popup is dismissed and the alpha restored on
	 * that thread.
	 */
	public Handler AdapterHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 关闭删除弹窗并恢复透明度
				hPopWindow.dismiss();
				WindowManager.LayoutParams lp= activity.getWindow().getAttributes();  
                lp.alpha = 1f;  
                activity.getWindow().setAttributes(lp);
				break;
			default:
				break;
			}
		};
	};

	public HistoryListAdapter(Context context, Handler handler,
			Activity activity, View rootview) {
		this.context = context;
		this.handler = handler;
		this.activity = activity;
		this.rootview = rootview;
		// 今天时间
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Example: built at 15:20, cal becomes today 00:00:00.000 local time, divided down to
		// seconds to match updatetime.
		todayPhoneTime = cal.getTimeInMillis() / 1000;

		Calendar calendar = Calendar.getInstance();
		// 一周时间
		weekPhoneTime = calendar.getTimeInMillis() / 1000 - 7 * 24 * 3600;

	}

	/**
	 * Replaces the whole list and clears every selection by allocating a fresh zeroed array. It
	 * reports that array as message 3 before redrawing. data.success.item must be non-null here.
	 */
	public void setData(HistoryData data) {
		this.data = data;
		// 编辑圆圈全取消
		selectButtonCon = new int[data.success.item.size()];
		Message mgs = new Message();
		mgs.what = 3;
		mgs.obj = selectButtonCon;
		handler.sendMessage(mgs);
		notifyDataSetChanged();
	}

	/**
	 * Formats an epoch-seconds timestamp with the given pattern in the default locale and time
	 * zone; 0 yields an empty string. Example: 86400 with "yyyy-MM-dd" gives 1970-01-02 in UTC.
	 */
	public static String formatData(String dataFormat, long timeStamp) {
		if (timeStamp == 0L) {
			return "";
		}
		String result = "";
		SimpleDateFormat format = new SimpleDateFormat(dataFormat);
		result = format.format(new Date(timeStamp * 1000L));
		return result;
	}

	// 是否为编辑状态
	public void setEditCondition(int editCondition) {
		this.editCondition = editCondition;
	}

	@Override
	public int getCount() {
		if (data != null) {
			return data.success.item.size();
		} else {
			return 0;
		}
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
		// Rows are recycled. A new row is inflated and gets its click listeners once in initView;
		// a reused row only gets new content and tags in initData.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_history, null);
			convertView.setTag(holder);
			initView(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(position, holder);
		return convertView;
	}

	private void initView(View v, ViewHolder holder) {
		holder.htyImg = (ImageView) v.findViewById(R.id.htyImg);
		holder.ge_li = (ImageView) v.findViewById(R.id.ge_li);
		holder.headline = (ImageView) v.findViewById(R.id.headline);
		holder.bootline = (ImageView) v.findViewById(R.id.bootline);
		holder.htyName = (TextView) v.findViewById(R.id.htyName);
		holder.htyCon = (TextView) v.findViewById(R.id.htyCon);
		holder.time = (TextView) v.findViewById(R.id.time);
		// 编辑圆圈
		holder.hty_editLayout = (RelativeLayout) v
				.findViewById(R.id.hty_editLayout);
		holder.hty_select_button = (ImageView) v
				.findViewById(R.id.hty_select_button);
		holder.hty_select_button.setOnClickListener(this);

		holder.history_Layout = (LinearLayout) v
				.findViewById(R.id.history_Layout_button);
		holder.history_Layout.setOnClickListener(this);

	}

	private void initData(int pos, final ViewHolder holder) {
		ArrayList<HistoryVo> list = data.success.item;
		final HistoryVo historyVo = list.get(pos);
		// item title
		historyTime = Long.parseLong(historyVo.updatetime);

		// Example: with midnight at M, a time of M+10 is bucket 1. M-3600 is bucket 2 when it is
		// later than weekPhoneTime, and older times are bucket 3.
		if (historyTime > todayPhoneTime) {
			holder.time.setText("今天");
			nowBucket = 1;
		} else if (historyTime < todayPhoneTime
				&& historyTime > weekPhoneTime) {
			holder.time.setText("一周内");
			nowBucket = 2;
		} else {
			holder.time.setText("更早");
			nowBucket = 3;
		}
		// The header (time label, separator and top line) shows only when this item's bucket
		// differs from the previous item's. Example: buckets 1, 1, 2 put headers on positions 0
		// and 2 only.
		if (pos > 0) {
			beforeHistoryTime = Long.parseLong(data.success.item.get(pos - 1).updatetime);

			if (beforeHistoryTime > todayPhoneTime) {
				beforeBucket = 1;
			} else if (beforeHistoryTime < todayPhoneTime
					&& beforeHistoryTime > weekPhoneTime) {
				beforeBucket = 2;
			} else {
				beforeBucket = 3;
			}
			if (nowBucket == beforeBucket) {
				holder.time.setVisibility(View.GONE);
				holder.ge_li.setVisibility(View.GONE);
				holder.headline.setVisibility(View.GONE);
			} else {
				holder.time.setVisibility(View.VISIBLE);
				holder.ge_li.setVisibility(View.VISIBLE);
				holder.headline.setVisibility(View.VISIBLE);
			}

		} else {
			// The first row always carries a header.
			holder.time.setVisibility(View.VISIBLE);
			holder.ge_li.setVisibility(View.VISIBLE);
			holder.headline.setVisibility(View.VISIBLE);
		}

		ImageLoader.getInstance().displayImage(historyVo.image, holder.htyImg);
		holder.htyName.setText(historyVo.title);
		holder.htyCon.setText("第" + historyVo.seq + "集");
		// The position tag lets onClick index selectButtonCon.
		holder.hty_select_button.setTag(pos);
		// The HistoryVo tag serves the row tap. The long-press listener below is recreated on
		// every bind so it captures this row's historyVo.
		holder.history_Layout.setTag(historyVo);
		
		// 长按弹出删除
		holder.history_Layout
		.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				View contentView = LayoutInflater.from(context)
						.inflate(
								R.layout.item_history_delete,
								null);

				// 400 by 200 pixels and focusable. The transparent background lets a touch outside
				// dismiss it, which fires the listener that restores full opacity.
				hPopWindow = new PopupWindow(contentView,
						400, 200, true);
				hPopWindow.setFocusable(true);
				hPopWindow.setOutsideTouchable(true);

				ColorDrawable dw = new ColorDrawable(
						Color.TRANSPARENT);
				hPopWindow.setBackgroundDrawable(dw);

				hPopWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								WindowManager.LayoutParams lp = activity
										.getWindow()
										.getAttributes();
								lp.alpha = 1f;
								activity
										.getWindow()
										.setAttributes(lp);
							}
						});

				 contentView.findViewById(R.id.history_pop_delete).setOnClickListener(historyListAdapter);// 删除
				 // The delete button carries the HistoryVo so onClick can pass it to
				 // deleteHistory.
				 contentView.findViewById(R.id.history_pop_delete).setTag(historyVo);
				
				// Dims the activity window to half opacity while the popup is up; both the dismiss
				// listener and AdapterHandler set it back to 1.
				WindowManager.LayoutParams lp = activity
						.getWindow().getAttributes();
				lp.alpha = 0.5f;
				activity.getWindow().setAttributes(lp);

				hPopWindow.showAtLocation(
						rootview, Gravity.CENTER_VERTICAL,
						0, 0);
				// Returning true consumes the long press, so the row's click does not also fire.
				return true;
			}
		});

		if (editCondition == 0) {
			holder.hty_editLayout.setVisibility(View.GONE);
		} else {
			holder.hty_editLayout.setVisibility(View.VISIBLE);
		}
		// Reads selectButtonCon by position, so setData must have run with the current list before
		// any bind.
		if (selectButtonCon[pos] == 1) {
			holder.hty_select_button
					.setBackgroundResource(R.drawable.cell_selected);
		} else {
			holder.hty_select_button
					.setBackgroundResource(R.drawable.cell_notselected);
		}

	}

	/**
	 * Wraps the single entry in a new list for HistoryManager.delHistory. In either outcome the
	 * callback closes the popup through AdapterHandler and then sends message 5 to the owner.
	 */
	private void deleteHistory(HistoryVo his) {
		ArrayList<HistoryVo> delete = new ArrayList<HistoryVo>();
		delete.add(his);
		historyManager.delHistory(delete, new HistoryManager.HCallBack() {

			@Override
			public void onCallBack(boolean isSuccess, String message) {
				AdapterHandler.sendEmptyMessage(0);
				handler.sendEmptyMessage(5);

			}
		});
		// Redraws with the current data; this method removes nothing from data itself.
		historyListAdapter.notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView htyImg;
		ImageView ge_li;
		ImageView headline;
		ImageView bootline;
		TextView htyName;
		TextView htyCon;
		TextView time;
		RelativeLayout hty_editLayout;
		ImageView hty_select_button;
		Button fav_strart;
		LinearLayout history_Layout;
	}

	@Override
	public void onClick(View v) {
		// One listener serves views from two layouts, told apart by id, and each case depends on
		// the tag set during binding.
		switch (v.getId()) {

		// 删除
		case R.id.history_pop_delete:
			HistoryVo his = (HistoryVo) v.getTag();
			deleteHistory(his);
			break;
		// 更多
		case R.id.history_Layout_button:

			HistoryVo his1 = (HistoryVo) v.getTag();
			contentid = his1.contentid;
			Intent it = new Intent(context, IntroduceActivity.class);
			it.putExtra("contentid", contentid);
			context.startActivity(it);
			break;
		case R.id.hty_select_button:
			// Flips the circle at that position. It then sends the same array object as message 3,
			// so the owner's reference also reflects later toggles, and redraws.
			int x = (Integer) v.getTag();
			if (selectButtonCon[x] == 1) {
				selectButtonCon[x] = 0;
			} else {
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
}
