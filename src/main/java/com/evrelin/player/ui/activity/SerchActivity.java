/*
 * Runs a search screen with two panels: serch_action lists stored history or live suggestions, and
 * serch_list holds pull-to-refresh results. showContentByType keeps only one of them visible.
 * Typing calls getSerchAction for suggestions. doSerch, reached from the button or a tapped row,
 * records the keyword in history and calls getSerchList. Both requests reply through callbacks
 * that post to handler, which fills the adapters on the thread that created the activity. History
 * is one '&'-joined string saved under HISTORY and mirrored in historyStr.
 */
package com.evrelin.player.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.adapter.SerchListAdapter;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.util.UtilSoft;
import com.evrelin.player.vo.SerchHistoryBean;
import com.evrelin.player.vo.SerchResult;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

/*搜索的页面*/
public class SerchActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
	Context context;
	View serch_action,serch_list;
	TextView serch_history_tv;			//“搜索记录”
	ListView serch_action_list;
	/**
	 * Newest keyword first, with entries joined by '&'. For example, searching a and then b gives
	 * "b&a". Each change made in this class is saved right away.
	 */
	public String historyStr;
	/**
	 * Stays 1 in this code, so every search asks for the first page only.
	 */
	int page= 1;
	EditText serch_content;
	ImageView delete_num;
	TextView  serch_btn;
	/**
	 * The hint passed in as the "title" extra; the search button falls back to it when the box is
	 * empty.
	 */
	String serachtitle;
	StrAdapter stradapter;
	public static final String HISTORY = "HISTORY";
	SerchListAdapter adapter;
	PullToRefreshListView listview;
	/**
	 * The no-result header, inflated once and held here so it is added to the list at most once
	 * and can be removed later.
	 */
	View header;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serch);
		context = this;
		initView();
		initData();
	}
	
	private void initView() {
		serch_action = findViewById(R.id.serch_action);
		serch_list = findViewById(R.id.serch_list);
		serch_history_tv = (TextView)findViewById(R.id.serch_history_tv);
		serch_action_list = (ListView)findViewById(R.id.serch_action_list);
		serch_btn = (TextView)findViewById(R.id.serch_btn);
		serch_btn.setOnClickListener(this);
		serch_content = (EditText)findViewById(R.id.serch_content);					//搜索输入框
		serachtitle = getIntent().getStringExtra("title");
		serch_content.setHint(serachtitle);							//搜索输入框显示传入的提示
		listview = (PullToRefreshListView) findViewById(R.id.listview1);
		findViewById(R.id.serch_back).setOnClickListener(this);					
		delete_num = (ImageView)findViewById(R.id.delete_num);
		delete_num.setOnClickListener(this);
		delete_num.setVisibility(View.GONE);
		serch_content.addTextChangedListener(this);
		//点击搜索 显示列表
		serch_action_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The extra last row that StrAdapter adds when type is 1 has no bean, so a null
				// item identifies the clear-history row.
				if(parent.getItemAtPosition(position)==null){				//如果点击清除项，则清楚本地缓存的搜索记录
					stradapter.removeAll();
					stradapter.notifyDataSetChanged();
					historyStr = "";
					serch_action.setVisibility(View.GONE);
					UtilSPutil.getInstance(context).setString(HISTORY, historyStr);
				}else{
					SerchHistoryBean.SerchSuccess.Bean bean = (SerchHistoryBean.SerchSuccess.Bean)parent.getItemAtPosition(position);
					doSerch(bean.title);
					// The watcher is detached while the box is set to the chosen title. Otherwise
					// afterTextChanged would request suggestions that could replace the results
					// just asked for.
					serch_content.removeTextChangedListener(SerchActivity.this);
					serch_content.setText(bean.title);
					serch_content.addTextChangedListener(SerchActivity.this);
					UtilSoft.hideSoftInput(SerchActivity.this);
					
				}
			}
		});
		adapter = new SerchListAdapter(context);
		listview.setAdapter(adapter);
	}

	/** 从本地取出缓存的搜索关键字*/
	private void initData() {
		// Called at start and whenever the box is emptied. For example, "b&a" becomes rows b and a
		// plus the clear row, because type 1 adds one row.
		historyStr =  UtilSPutil.getInstance(this).getString(HISTORY);
		if(!TextUtils.isEmpty(historyStr)){
			String[] keywords = historyStr.split("&");
			serch_action.setVisibility(View.VISIBLE);
			serch_history_tv.setVisibility(View.VISIBLE);
			// The adapter may already exist from showing suggestions; it is reused and switched
			// back to type 1.
			if(stradapter == null){
				stradapter = new StrAdapter(SerchHistoryBean.form(keywords));
				stradapter.setType(1);
				serch_action_list.setAdapter(stradapter);
			}else{
				stradapter.setData(SerchHistoryBean.form(keywords), 1);
				stradapter.notifyDataSetChanged();
			}
			showContentByType(0);
		}else{
			serch_action.setVisibility(View.GONE);
		}
		
	}
	/**显示   搜索匹配的列表 表示出来  type=0 搜索匹配 type=1 搜索结果*/
	private void showContentByType(int type){
		if(type ==0){
			serch_list.setVisibility(View.GONE);
			serch_action.setVisibility(View.VISIBLE);
		}else{
			serch_list.setVisibility(View.VISIBLE);
			serch_action.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adds the header only when the reply has no items but does have recommendations in tj. Any
	 * other reply, or a null one, removes a header left from an earlier search.
	 */
	private void showNoResult(SerchResult result){
		
		if(result!= null){
			if(result.success.item==null&&result.success.tj!=null){		//没有结果但有推荐
				if(header == null){
					header =LayoutInflater.from(context).inflate(R.layout.serch_nodata_header, null,false);
					listview.getRefreshableView().addHeaderView(header);
				}
			}else{
				if(header != null){
					listview.getRefreshableView().removeHeaderView(header);
					header = null;					
				}
			}
		}else{
			if(header != null){
				listview.getRefreshableView().removeHeaderView(header);
				header = null;					
			}
		}
	}
	
	/**
	 * Created as a field, so it posts to the thread that builds the activity. what 0 carries
	 * suggestions and what 2 carries search results. The failure codes 1 and 3 sent by the
	 * callbacks fall to default and change nothing on screen.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SerchHistoryBean data = (SerchHistoryBean)msg.obj;
				// Suggestions hide the history label and use type 0, so no clear row is added; a
				// newly built adapter also starts at type 0.
				serch_history_tv.setVisibility(View.GONE);
				if(stradapter == null){
					stradapter = new StrAdapter(data);
					serch_action_list.setAdapter(stradapter);
				}else{
					stradapter.setData(data, 0);
					stradapter.notifyDataSetChanged();
				}
				
				showContentByType(0);
				break;
			case 2:
				SerchResult result = (SerchResult)msg.obj;
				adapter.setData(result);
				showNoResult(result);
				adapter.notifyDataSetChanged();
				showContentByType(1);
				
				break;

			default:
				break;
			}
		}
	};
	
	/**问服务器，结果*/
	private void getSerchList(String name,int page) {
		String url = URLContainer.getSerchListUrl(context, name, page+"");
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class,true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				try {
					// A parse error is caught and sent as what 3, the same as a network failure.
					SerchResult data = httpRequestManager.parse(new SerchResult());
					Message msg = Message.obtain();
					msg.obj = data;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				handler.sendEmptyMessage(3);
			}
		});
	}
	
	/*获取搜索匹配*/
	private void getSerchAction(final String action){
		String url = URLContainer.getSerchActionUrl(this, action);
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class,true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				try {
					SerchHistoryBean data = httpRequestManager.parse(new SerchHistoryBean());
					// A reply for a text no longer waited on (searched or emptied since) is dropped,
					// so it cannot cover the results or the history.
					if(!TextUtils.equals(action, lastActionText)){
						return;
					}
					Message msg = Message.obtain();
					msg.obj = data;
					msg.what = 0;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
				
			}
			@Override
			public void onFailed(String failReason) {
				handler.sendEmptyMessage(1);
			}
		});
	}
	/*搜索表示关键字搜索出结果，参数为  "要搜索的关键字"
	 *将搜索的关键字添加到 本地缓存  位置在文件开头
	 * */
	private void doSerch(String str){
		// Suggestions still on their way are no longer wanted.
		lastActionText = null;
		refreshSerchHistory(str);
		getSerchList (str,page);
	}
	
	/**记录本地缓存的搜索关键字*/
	private void refreshSerchHistory(String newStr) {
		// With newest first, an empty history becomes just the keyword, and a keyword already
		// present is neither added nor moved. Otherwise the keyword goes in front, and if the
		// history already holds more than 10 entries the last one is dropped first. For example,
		// 11 entries split into 11, which is greater than 10, so the oldest goes and the new one
		// makes 11 again.
		if(TextUtils.isEmpty(historyStr)){
			historyStr = newStr;
		}else{
			if (!checkHistory(historyStr, newStr)) {					//不重复的添加到第一位
				if(historyStr.split("&").length>10)
				{
					int lastSeparator = historyStr.lastIndexOf("&");
					historyStr = historyStr.substring(0, lastSeparator);
					historyStr =newStr+"&"+historyStr;
				}else{
					historyStr =newStr+"&"+historyStr;
				}	
			}
		}
		UtilSPutil.getInstance(context).setString(HISTORY, historyStr);
	}
	
	/**检查 要写入本地的   字符是否已经存在于缓存    true：找到   false：未找到 */
	private boolean checkHistory(String historyStr, String value) {
		boolean found = false;
		String[] items = historyStr.split("&");
		if (items != null) {
			for (String item : items) {
				if (TextUtils.equals(item, value)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
	/**删除本地文件中的此条 */
	private String removeHistory(String historyStr,String value){
		// Drops every entry equal to value, joins the rest with '&' and trims the trailing
		// separator. For example, "c&b&a" without b gives "c&a", and removing the only entry gives
		// an empty string.
		String[] items = historyStr.split("&");
		String sum = new String();
		if(items!=null){
			for(String item:items){
				if(!TextUtils.equals(item, value)){
					sum  = sum+item+"&";
				}
			}
		}
		if(sum.endsWith("&")){
			sum = sum.substring(0, sum.length()-1);
		}
		return sum;
	}
	
	/**
	 * Backs the history and suggestion list. type is 0 or 1 and is added to the row count, so type
	 * 1 yields one trailing clear-history row after the beans.
	 */
	class StrAdapter extends BaseAdapter{
		SerchHistoryBean data;
		int type;
		public StrAdapter(SerchHistoryBean data) {
			super();
			this.data = data;
		}
		/*设置表示的内容   --- 不添加清除记录提示 - type=0 ； 添加清除提示 - type=1*/
		public void  setType(int type){
			this.type = type;
		}
		
		public void setData(SerchHistoryBean data,int type) {
			this.data = data;
			this.type = type;
		}
		
		/*删除一些项目*/
		public void remove(String str){
			if(data !=null){
				for(SerchHistoryBean.SerchSuccess.Bean item:data.success.item){
					if(TextUtils.equals(item.title, str)){
						data.success.item.remove(item);
						break;
					}
				}
			}
		}
		/*删除全部搜索项目*/
		public void removeAll(){
			// With data null, getCount returns 0 and the list shows no rows, not even the clear
			// row.
			data = null;
		}

		@Override
		public int getCount() {
			// Any failure while reading the bean list, such as a missing success part, is treated
			// as an empty list.
			try {
				if(data !=null){
					return  data.success.item.size()+type;
				}
			} catch (Exception e) {}
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			// Positions past the beans, which means the clear row, return null; the item click
			// listener relies on this.
			if(position >= data.success.item.size()){
				return null;
			}
			return data.success.item.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated on every call rather than reusing convertView, so the layout rules
			// added below never carry over from another row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_serch_action, null,false);
			ViewHolder viewholder = new ViewHolder();
			convertView.setTag(viewholder);
			viewholder.tv = (TextView)convertView.findViewById(R.id.name);
			viewholder.img = (ImageView)convertView.findViewById(R.id.close);
			// The clear row centres its text and hides the close icon. Title rows keep the icon
			// and tag it with the title, which onClick reads to delete that entry.
			if(position >= data.success.item.size()){
				viewholder.tv.setText("清除记录");
				viewholder.img.setOnClickListener(SerchActivity.this);
				viewholder.img.setTag("清除记录");
				((RelativeLayout.LayoutParams)viewholder.tv.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
				viewholder.img.setVisibility(View.GONE);
			}else{
				viewholder.tv.setText(data.success.item.get(position).title);
				viewholder.img.setOnClickListener(SerchActivity.this);
				viewholder.img.setTag(data.success.item.get(position).title);
				((RelativeLayout.LayoutParams)viewholder.tv.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT,RelativeLayout.TRUE);
				viewholder.img.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		
		/**覆盖显示删除列表标签 */
		class ViewHolder{
			TextView tv;
			ImageView img;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.serch_back:
				finish();
				break;
			case R.id.delete_num:
				serch_content.setText("");
				break;
			case R.id.serch_btn:
				// 搜索按钮的响应
				String serch = serch_content.getText().toString();
				// A typed keyword is searched as is. An empty box searches the hint instead, and
				// nothing happens when there is no hint.
				if(!TextUtils.isEmpty(serch)){									//如果搜索框里不为空 
					doSerch(serch);
					UtilSoft.hideSoftInput(this);
				}else{															 
					// 为空
					if(!TextUtils.isEmpty(serachtitle)){
						// 判断有提示语的
						doSerch(serachtitle);
						// Same detach-and-reattach as for a tapped row, so filling the box does
						// not trigger a suggestion request.
						serch_content.removeTextChangedListener(this);
						serch_content.setText(serachtitle);
						serch_content.addTextChangedListener(this);
						UtilSoft.hideSoftInput(this);
					}
				}
				break;
			case R.id.close:
				// The tag holds the row's title, which is removed from the shown list and from
				// historyStr, and the new string is saved. A title missing from historyStr leaves
				// its entries unchanged.
				String title = (String) v.getTag();
				stradapter.remove(title);
				stradapter.notifyDataSetChanged();						// 去掉关键字
				historyStr = removeHistory(historyStr, title);
				UtilSPutil.getInstance(context).setString(HISTORY, historyStr);		
				break;
			default:
				break;
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	/**
	 * The text whose suggestions are awaited, or null when none are; getSerchAction drops any
	 * reply for other text.
	 */
	String lastActionText;
	@Override
	public void afterTextChanged(Editable s) {
		// Empty input shows the history again and forgets the last text requested. Otherwise
		// suggestions are requested only when the text differs from the last text requested.
		if(TextUtils.isEmpty(s.toString())){
			delete_num.setVisibility(View.GONE);
			lastActionText = null;
			initData();
			
		}else{
			delete_num.setVisibility(View.VISIBLE);
			serch_btn.setText("搜索");
			if(!TextUtils.equals(lastActionText, s.toString())){
				lastActionText = s.toString();
				getSerchAction(s.toString());
			}
		}
	}
}
