/*
 * Lists the logged-in user's favourites and lets the user select and delete them. Network
 * callbacks and adapter events all arrive as handler messages, and the message's what value picks
 * the step: show the data, show the edit button, update the selection, reload, or show an empty or
 * failed page. The adapter supplies the selection array, with one 0/1 flag per item, through
 * message 3. The select-all, delete and edit actions read that shared array and favouriteResult,
 * so they assume a load has completed.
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
import com.evrelin.player.adapter.FavListAdapter;
import com.evrelin.player.fav.FavouriteManager;
import com.evrelin.player.fav.FavouriteManagerImpl;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.FavouriteData;
import com.evrelin.player.widget.DialogLoading;
import com.network.http.Util;

import java.util.ArrayList;

public class FavActivity extends BaseActivity implements View.OnClickListener{
    PullToRefreshListView favlistview;
    FavListAdapter favListAdapter;
    TextView edit;
    LinearLayout edit_delete;
    /**
     * 0 means normal mode and 1 means edit mode; the value is passed to the adapter so the rows
     * can show their selection controls.
     */
    private int editCondition = 0;
    
    TextView cancle,delete_button;
    RelativeLayout false_solution_page;
    ImageView false_solution_picture;
    /**
     * 1 when at least one item is selected, which makes the select button clear all; 0 makes it
     * select all.
     */
    int cancleButton = 0;
    /**
     * Flags indexed like favouriteResult.success.item, where 1 means selected; set from msg.obj of
     * message 3.
     */
    private int[] selectButtonCon;
    FavouriteData favouriteResult;
    
    FavouriteManager favouriteManager = new FavouriteManagerImpl();
    
    String userId;
    
    Context context ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);
		
		context = this;
		
		initView();
		initData();
		ImageButton fav_back_Button=(ImageButton)findViewById(R.id.fav_back_Button);
		fav_back_Button.setOnClickListener(this);
	}
	
	/**
	 * Case 2 still pushes the empty result into the adapter so old rows disappear. Cases 2 and 3
	 * also hide the edit controls, while case 1 leaves them as they are.
	 */
	private void onNoDataAction(int condition) { //1.联网失败;2.收藏无内容;3.未登录
		                                     
		switch (condition) {
		case 1:
			false_solution_page.setVisibility(View.VISIBLE);
			false_solution_picture.setBackgroundResource(R.drawable.bg_fail);
			break;
		case 2:
			false_solution_page.setVisibility(View.VISIBLE);
			false_solution_picture.setBackgroundResource(R.drawable.bg_blank);
			edit_delete.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
			dataSolution();
			break;
		case 3:
			false_solution_page.setVisibility(View.VISIBLE);
			false_solution_picture.setBackgroundResource(R.drawable.bg_blank);
			edit_delete.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	/**
	 * Handler messages: 0 binds data to the adapter; 1 shows edit and hides the error page; 3
	 * stores the adapter's selection array and recounts; 6 reloads; 7 routes to onNoDataAction
	 * using arg1.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dataSolution();
				break;
			case 1 :
				edit.setVisibility(View.VISIBLE);
				false_solution_page.setVisibility(View.GONE);
				break;
			case 3:
				selectButtonCon = (int[]) msg.obj;
				selectNum();
				break;
			case 6:
				getNewData();
				break;
			case 7:
				// Login state and connectivity are checked again here and override arg1: not
				// logged in always gives page 3, and no internet gives page 1.
				if(UserManager.getInstences().isLogin()){
					if(!Util.hasInternet()){
						onNoDataAction(1);
					}else{
						onNoDataAction(msg.arg1);		
					}
				}else{
					onNoDataAction(3);
				}
				break;
			}
		}
	};
	
	/**
	 * Reloads page 1 after a delete, with the same result handling as initData. The loading dialog
	 * is already shown by deleteFav and is dismissed here.
	 */
	private void getNewData(){
		favouriteManager.favourite(userId, 1, new FavouriteManager.FavouriteCallBack() {
			@Override
			public void favouriteCallBack(boolean issuccess, String message,FavouriteData result) {
				if (issuccess) {
					if (null != result) {
						favouriteResult = result;
						if (favouriteResult != null) {
							DialogLoading.dismiss();
							if (favouriteResult.success.item.size() != 0) {
								// Message 1 is sent before 0, so the error page is hidden before
								// the list is filled.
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
			}
		});
	}
	
	/**
	 * Counts only the first item.size() flags. For example, 3 of 5 flagged shows "取消全选" and "删除
	 * (3)" on a red clickable button; 0 flagged shows "全选" and a grey button that cannot be
	 * clicked.
	 */
	private void selectNum() { // 选择个数
		int count = 0;
		for (int i = 0; i < favouriteResult.success.item.size(); i++) {
			if (selectButtonCon[i] == 1) {
				count++;
			}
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
			delete_button.setBackgroundColor(0xFFF3F3F3);
			delete_button.setText("删除  ");
			delete_button.setClickable(false);
		}
	}

	private void initView(){
		favlistview = (PullToRefreshListView)findViewById(R.id.favlistview);
		edit = (TextView)findViewById(R.id.edit);
		edit.setOnClickListener(this);
		edit_delete = (LinearLayout)findViewById(R.id.edit_delete);
		cancle = (TextView)findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		delete_button = (TextView)findViewById(R.id.delete_button);
		delete_button.setOnClickListener(this);
		delete_button.setClickable(false);
		false_solution_page = (RelativeLayout)findViewById(R.id.false_solution_page);
		false_solution_picture = (ImageView)findViewById(R.id.false_solution_picture);
	}
	
	private void initData() {
		favListAdapter = new FavListAdapter(this,handler);
		favlistview.setAdapter(favListAdapter);
		
		// A null userId is still sent to the request; if that fails, message 7 shows the
		// not-logged-in page because the login check wins.
		if(UserManager.getInstences().isLogin()){
			userId = String.valueOf(UserManager.getInstences().getUserVo().uid);
		}else{
			userId = null;
		}
		DialogLoading.show(this);
		favouriteManager.favourite(userId, 1, new FavouriteManager.FavouriteCallBack() {
			@Override
			public void favouriteCallBack(boolean issuccess, String message,FavouriteData result) {
				if (issuccess) {
					if (null != result) {
						favouriteResult = result;
						if (favouriteResult != null) {
							DialogLoading.dismiss();
							if (favouriteResult.success.item.size() != 0) {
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
			}
		});
	}
	
	
	
	private void dataSolution(){
		 favListAdapter.setData(favouriteResult);
		 favListAdapter.notifyDataSetChanged();
	  }

	
	private void deleteFav(){
		ArrayList<FavVo> delete = new ArrayList<FavVo>();
		// Selected items are gathered by index, and their flags are cleared at once, so the array
		// shows no selection while the delete request runs.
		for(int i=0;i<selectButtonCon.length;i++){
			if(selectButtonCon[i] == 1){
				delete.add(favouriteResult.success.item.get(i));
				selectButtonCon[i] = 0;
			}
		}
		
		DialogLoading.show(this);
		
		// The callback ignores isSuccess and always reloads, so the list shows the server state
		// whether the delete worked or not.
		favouriteManager.delFavourite(delete, new FavouriteManager.CallBack() {
			@Override
			public void onCallBack(boolean isSuccess, String message) {
				handler.sendEmptyMessage(6);
			}
		});
		
		// Runs right away, before the reload returns, so the rows redraw with their checks
		// cleared.
		favListAdapter.notifyDataSetChanged();
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fav_back_Button:
			finish();
			break;
		case R.id.edit:
			// Each tap switches between edit and normal mode; the adapter's mode and the
			// visibility of the delete bar change together.
			if(editCondition==0){
				editCondition=1;
				edit.setText("完成");
				edit_delete.setVisibility(View.VISIBLE);
				favListAdapter.setEditCondition(editCondition);
				favListAdapter.notifyDataSetChanged();
			}else{
				editCondition=0;
				edit.setText("编辑");
				edit_delete.setVisibility(View.GONE);
				favListAdapter.setEditCondition(editCondition);
				favListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.cancle:
				// Depending on the current count, every flag is set to 0 or to 1; selectNum then
				// updates the labels and the adapter redraws the checks.
				if(cancleButton==1){
					for(int i=0;i<favouriteResult.success.item.size();i++){
						selectButtonCon[i] = 0;
					}
					selectNum();
					favListAdapter.notifyDataSetChanged();
				}else{
					for(int i=0;i<favouriteResult.success.item.size();i++){
						selectButtonCon[i] = 1;
					}
					selectNum();
					favListAdapter.notifyDataSetChanged();
				}
			break;
		case R.id.delete_button:
			deleteFav();
			// deleteFav has already cleared the flags, so this resets the buttons to the
			// nothing-selected state.
			selectNum();
			break;
		default: break;
		}
	}
}
