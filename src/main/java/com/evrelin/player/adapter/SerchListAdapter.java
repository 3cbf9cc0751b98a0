/*
 * Shows search results three to a row. The list comes from the result's item field, or from its tj
 * field when item is null. getCount and initData apply that same choice, so the row count and the
 * bound data refer to the same list. Each slot's LinearLayout carries its Bean as a tag, and
 * onClick opens IntroduceActivity only for beans whose type is "jieshao".
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.vo.SerchResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SerchListAdapter extends BaseAdapter implements View.OnClickListener{

	
	
	public void setData(SerchResult result) {
		data=result;
	}
	
	
	public SerchListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Any exception while reading the result makes the count fall back to 0.
		try {
			if (data!=null) {
				if (data.success.item!=null) {
					// Rounds up to whole rows. For example, 5 items give 5/3 = 1 full row plus 5%3
					// = 2 leftover items, so 2 rows.
					int count=data.success.item.size()/3;
					int off=data.success.item.size()%3;
					if (off>0) {
						count =count+1;
					}
					
					return count;
					
				}
				
				// Reached only when item is null, which matches the fallback in initData.
				if (data.success.tj!=null) {
					int count=data.success.tj.size()/3;
					int off=data.success.tj.size()%3;
					if (off>0) {
						count =count+1;
					}
					
					return count;
				}
			}
		} catch (Exception e) {
		}
		
		return 0;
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
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list_classify, null);
			convertView.setTag(holder);
			initView(convertView,holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		initData(position,holder,convertView);
		return convertView;
	}

	private void initView(View v,ViewHolder holder) {
		//图片
		holder.classifyImg1=(ImageView) v.findViewById(R.id.classifyImg1);
		holder.classifyImg2=(ImageView) v.findViewById(R.id.classifyImg2);
		holder.classifyImg3=(ImageView) v.findViewById(R.id.classifyImg3);
		//标题
		holder.classifyTitle1=(TextView) v.findViewById(R.id.classifyTitle1);
		holder.classifyTitle2=(TextView) v.findViewById(R.id.classifyTitle2);
		holder.classifyTitle3=(TextView) v.findViewById(R.id.classifyTitle3);
		//内容介绍
		holder.classifyDesc1=(TextView) v.findViewById(R.id.classifyDesc1);
		holder.classifyDesc2=(TextView) v.findViewById(R.id.classifyDesc2);
		holder.classifyDesc3=(TextView) v.findViewById(R.id.classifyDesc3);
		
		holder.linearLayout1 = (LinearLayout) v.findViewById(R.id.linearLayout1);
		holder.linearLayout2 = (LinearLayout) v.findViewById(R.id.linearLayout2);
		holder.linearLayout3 = (LinearLayout) v.findViewById(R.id.linearLayout3);
	}

	private void initData(int pos, ViewHolder holder, View view) {
		ArrayList<SerchResult.SerchResultSuccess.Bean> list=null;
		if (data.success.item!=null) {
			list=data.success.item;
		}
		// tj only when item is null, as getCount counts the rows.
		else if (data.success.tj!=null) {
			list=data.success.tj;
		}
		
		// If both lists are null, nothing is bound and the row keeps whatever its views already
		// showed.
		if (list!=null) {
			// Row pos shows items pos*3 to pos*3+2. With 5 items, row 1 shows indices 3 and 4, and
			// its third slot becomes invisible.
			if (pos*3<list.size()) {
				holder.linearLayout1.setVisibility(View.VISIBLE);
				SerchResult.SerchResultSuccess.Bean item = list.get(pos*3);
				ImageLoader.getInstance().displayImage(item.image, holder.classifyImg1);
				holder.classifyTitle1.setText(item.title);
				holder.classifyDesc1.setText(item.desc);
				holder.linearLayout1.setOnClickListener(this);
				// onClick reads the bean back from this tag, which is set on the same layout that
				// gets the listener.
				holder.linearLayout1.setTag(item);
			}else{
				// INVISIBLE keeps the slot's space, so a partly filled last row keeps its columns
				// aligned with the full rows above.
				holder.linearLayout1.setVisibility(View.INVISIBLE);
			}
			
			//第二个
			if (pos*3+1<list.size()) {
				holder.linearLayout2.setVisibility(View.VISIBLE);
				SerchResult.SerchResultSuccess.Bean item = list.get(pos*3+1);
				ImageLoader.getInstance().displayImage(item.image, holder.classifyImg2);
				holder.classifyTitle2.setText(item.title);
				holder.classifyDesc2.setText(item.desc);
				holder.linearLayout2.setOnClickListener(this);
				holder.linearLayout2.setTag(item);
			}else{
				holder.linearLayout2.setVisibility(View.INVISIBLE);
			}
			//第三个
			if (pos*3+2<list.size()) {
				holder.linearLayout3.setVisibility(View.VISIBLE);
				SerchResult.SerchResultSuccess.Bean item = list.get(pos*3+2);
				ImageLoader.getInstance().displayImage(item.image, holder.classifyImg3);
				holder.classifyTitle3.setText(item.title);
				holder.classifyDesc3.setText(item.desc);
				holder.linearLayout3.setVisibility(View.VISIBLE);
				holder.linearLayout3.setOnClickListener(this);
				holder.linearLayout3.setTag(item);
			}else{
				holder.linearLayout3.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		SerchResult.SerchResultSuccess.Bean bean=(SerchResult.SerchResultSuccess.Bean) v.getTag();
		// TextUtils.equals also accepts a null type, which simply does not match. Taps on any
		// other type do nothing.
		if (TextUtils.equals(bean.type, "jieshao")) {
			Intent intent = new Intent(context, IntroduceActivity.class);
			// Passes the bean's contentid under the same "contentid" extra key used elsewhere to
			// open IntroduceActivity.
			intent.putExtra("contentid", bean.contentid);
			context.startActivity(intent);
		}
	}
	
	
	private class ViewHolder {
		ImageView classifyImg1;
		ImageView classifyImg2;
		ImageView classifyImg3;
		TextView classifyTitle1;
		TextView classifyTitle2;
		TextView classifyTitle3;
		TextView classifyDesc1;
		TextView classifyDesc2;
		TextView classifyDesc3;
		LinearLayout linearLayout1;
		LinearLayout linearLayout2;
		LinearLayout linearLayout3;
		
	}

	
	Context context;
	SerchResult data;
}
