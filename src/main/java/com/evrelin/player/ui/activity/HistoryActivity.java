/*
 * Shows the user's play history in a pull-to-refresh list and lets them select and delete entries.
 * The list is loaded through HistoryManager when the screen opens and reloaded after each delete.
 * The callbacks post numbered messages to the handler, which binds data, shows the edit control,
 * or switches to a failure or empty page. The adapter receives this handler and reports row
 * selections back as message 3 with an int array holding one flag per item, which the activity
 * then counts, bulk-sets and reads when deleting.
 */
package com.evrelin.player.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrelin.player.R;
import com.evrelin.player.UserManager;
import com.evrelin.player.adapter.HistoryListAdapter;
import com.evrelin.player.history.HistoryManager;
import com.evrelin.player.history.HistoryManagerImpl;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.vo.HistoryData;
import com.evrelin.player.vo.HistoryVo;
import com.evrelin.player.widget.DialogLoading;
import com.network.http.Util;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView historylistview;
	HistoryListAdapter historyListAdapter;
	RelativeLayout false_solution_page;
	ImageView false_solution_picture;
	HistoryData historyData;

	TextView edit, cancle, delete_button;
	LinearLayout edit_delete;

	/**
	 * 0 is normal view and 1 is edit mode; the value is passed to the adapter on each toggle.
	 */
	private int editCondition = 0;

	private int[] selectButtonCon;
	Context context;
	View rootview;
	String userId;
	/**
	 * 1 when at least one row is selected, in which case the select-all control clears every
	 * selection; 0 means it selects all.
	 */
	int cancleButton = 0;

	HistoryManager historyManager = new HistoryManagerImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		context = this;
		initView();
		initData();
		ImageButton backButton = (ImageButton) findViewById(R.id.history_back_Button);
		backButton.setOnClickListener(this);
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted after message 1 on success, so the edit control is shown and the failure page
			// hidden before the list is bound.
			case 0:
				dataSolution();
				break;
			case 1:
				edit.setVisibility(View.VISIBLE);
				false_solution_page.setVisibility(View.GONE);
				break;
			case 3:
				selectButtonCon = (int[]) msg.obj;
				selectNum();
				break;
			case 5:
				getNewData();
				break;
			case 7:
				// No data to show; arg1 carries the reason
				if (UserManager.getInstences().isLogin()) {
					if (Util.hasInternet())
						onNoDataAction(msg.arg1);
					else
						onNoDataAction(1);
				} else
					onNoDataAction(3);

				break;
			}
		};
	};

	private void onNoDataAction(int action) {
		switch (action) {
		case 1:
			false_solution_page.setVisibility(View.VISIBLE);
			false_solution_picture.setBackgroundResource(R.drawable.bg_fail);
			break;
		case 2:
			false_solution_page.setVisibility(View.VISIBLE);
			false_solution_picture.setBackgroundResource(R.drawable.bg_blank);
			edit_delete.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
			// Also binds the empty result so rows left over from a previous load disappear, for
			// example after the last entries are deleted.
			dataSolution();
			break;
		case 3:
			false_solution_page.setVisibility(View.VISIBLE);
			false_solution_picture.setBackgroundResource(R.drawable.bg_blank);
			edit_delete.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
			break;
		}
	}

	private void getNewData() {
		// Handles the result the same way as the initial load in initData, but without showing the
		// loading dialog; it is reached through message 5 after a delete and dismisses the dialog
		// that delete opened.
		historyManager.history(userId, 1, new HistoryManager.HistoryCallBack() {
			public void historyCallBack(boolean isSuccess, String message,
					HistoryData result) {
				if (isSuccess) {
					if (null != result) {
						historyData = result;
						if (null != historyData) {
							DialogLoading.dismiss();
							if (historyData.success.item.size() != 0) {
								handler.sendEmptyMessage(1);
								handler.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 7;
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
						}

					}
				} else {
					DialogLoading.dismiss();
					Message msg = Message.obtain();
					msg.what = 7;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			};
		});
	}

	private void selectNum() {
		int count = 0;
		// Counts only the first item-count flags, so selectButtonCon must be non-null and at least
		// as long as the current item list. Example: flags {1,0,1} give count 2, a delete button
		// labelled with (2) and made clickable.
		for (int i = 0; i < historyData.success.item.size(); i++) {
			if (selectButtonCon[i] == 1)
				count = count + 1;
		}
		if (count > 0) {
			cancle.setText("取消全选");
			cancleButton = 1;
			delete_button.setText("删除  (" + count + ")");
			delete_button.setBackgroundColor(0xFFFB6D6D);
			delete_button.setClickable(true);
		} else {
			cancleButton = 0;
			cancle.setText("全选");
			delete_button.setText("删除  ");
			delete_button.setBackgroundColor(0xFFf3f3f3);
			delete_button.setClickable(false);
		}

	}

	private void initView() {
		rootview = findViewById(R.id.rootview);
		historylistview = (PullToRefreshListView) findViewById(R.id.historyView);
		edit = (TextView) findViewById(R.id.history_edit);
		edit.setOnClickListener(this);
		edit_delete = (LinearLayout) findViewById(R.id.history_edit_delete);
		cancle = (TextView) findViewById(R.id.history_cancle);
		cancle.setOnClickListener(this);
		delete_button = (TextView) findViewById(R.id.history_delete_button);
		delete_button.setOnClickListener(this);
		delete_button.setClickable(false);
		false_solution_page = (RelativeLayout) findViewById(R.id.history_false_solution_page);
		false_solution_picture = (ImageView) findViewById(R.id.history_false_solution_picture);
	}

	private void initData() {

		historyListAdapter = new HistoryListAdapter(context, handler, this,
				rootview);
		historylistview.setAdapter(historyListAdapter);
		if (UserManager.getInstences().isLogin()) {
			// The uid is turned into a string; with no login the request is made with a null id,
			// and message 7 later routes to the blank page.
			userId = UserManager.getInstences().getUserVo().uid + "";
		} else {
			userId = null;
		}
		DialogLoading.show(this);
		// Passes 1 as the second argument, as getNewData does.
		historyManager.history(userId, 1, new HistoryManager.HistoryCallBack() {
			public void historyCallBack(boolean isSuccess, String message,
					HistoryData result) {
				if (isSuccess) {
					if (null != result) {
						historyData = result;
						if (null != historyData) {
							DialogLoading.dismiss();
							if (historyData.success.item.size() != 0) {
								handler.sendEmptyMessage(1);
								handler.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 7;
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
						}

					}
				} else {
					DialogLoading.dismiss();
					Message msg = Message.obtain();
					msg.what = 7;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			};
		});
	}

	private void dataSolution() {
		historyListAdapter.setData(historyData);
		historyListAdapter.notifyDataSetChanged();
	}

	private void deleteFav() {
		// Collects the flagged items and resets their flags before the request, so the selectNum
		// call that follows in onClick finds none selected and disables the delete button.
		ArrayList<HistoryVo> delete = new ArrayList<HistoryVo>();
		for (int i = 0; i < selectButtonCon.length; i++) {
			if (selectButtonCon[i] == 1) {
				delete.add(historyData.success.item.get(i));
				selectButtonCon[i] = 0;
			}
		}
		DialogLoading.show(this);
		historyManager.delHistory(delete, new HistoryManager.HCallBack() {

			@Override
			public void onCallBack(boolean isSuccess, String message) {
				// Posted whether or not the deletion succeeded, so the list is always reloaded
				// through getNewData, which also dismisses the dialog shown above.
				handler.sendEmptyMessage(5);
			}

		});

		historyListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_back_Button:
			finish();
			break;
		case R.id.history_edit:
			if (editCondition == 0) {
				editCondition = 1;
				edit.setText("取消");
				edit_delete.setVisibility(View.VISIBLE);
				historyListAdapter.setEditCondition(editCondition);
				historyListAdapter.notifyDataSetChanged();
			} else {
				editCondition = 0;
				edit.setText("编辑");
				edit_delete.setVisibility(View.GONE);
				historyListAdapter.setEditCondition(editCondition);
				historyListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.history_cancle:
			// Uses the flags the adapter last sent, so it assumes message 3 has arrived; after the
			// flags are set, selectNum updates the labels and the adapter redraws.
			if (cancleButton == 1) {
				for (int i = 0; i < historyData.success.item.size(); i++) {
					selectButtonCon[i] = 0;
				}
				selectNum();
				historyListAdapter.notifyDataSetChanged();
			} else {
				for (int i = 0; i < historyData.success.item.size(); i++) {
					selectButtonCon[i] = 1;
				}
				selectNum();
				historyListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.history_delete_button:
			deleteFav();
			selectNum();
			break;
		}

	}

}
