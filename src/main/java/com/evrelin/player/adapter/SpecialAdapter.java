/*
 * Lists special items, one row each, with an image, a title and a description. getCount and
 * initData both read the SpecialData given to setData. Images load with the display options from
 * BaseApplication.getImageLoaderOpt(). The adapter sets no click listeners.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.BaseApplication;
import com.evrelin.player.R;
import com.evrelin.player.vo.SpecialData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SpecialAdapter extends BaseAdapter{


	SpecialData Sdata;
	
	public void setData(SpecialData data) {
		Sdata = data;
	}
	
	public SpecialAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Zero until setData has supplied data; after that, one row per item.
		return Sdata!=null?Sdata.success.item.size():0;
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
		// A new row is inflated once, and its three views are cached in a holder stored as the
		// tag; a recycled row reuses that holder.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list_special, null);
			convertView.setTag(holder);
			initView(convertView,holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		initData(position,holder);
		return convertView;
	}

	private void initView(View v, ViewHolder holder) {
		holder.specImg=(ImageView) v.findViewById(R.id.specImg);
		holder.specTitle=(TextView) v.findViewById(R.id.specTitle);
		holder.specDesc=(TextView) v.findViewById(R.id.specDesc);
	}

	private void initData(int pos, ViewHolder holder) {
		SpecialData.SpecialDataResult.SpecItem item = Sdata.success.item.get(pos);
		// Unlike the other adapters, this call passes the application-wide loader options
		// explicitly.
		ImageLoader.getInstance().displayImage(item.image, holder.specImg,BaseApplication.getImageLoaderOpt());
		holder.specTitle.setText(item.title);
		holder.specDesc.setText(item.desc);
	}
	
	Context context;
	private class ViewHolder {
		ImageView specImg;
		TextView specTitle;
		TextView specDesc;
	}

}
