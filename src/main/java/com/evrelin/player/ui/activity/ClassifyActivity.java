/*
 * Shows a category screen whose pager content is configured from the launching intent. The intent
 * supplies catid, bangdan, a title, and an optional serializable MoreResult whose filter list
 * becomes map. All of these values are passed into ClassifyVpAdapter before the adapter is set on
 * the pager. The back and search buttons share one click handler.
 */
package com.evrelin.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.adapter.ClassifyVpAdapter;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.ui.fragment.ClassifyFragment;
import com.evrelin.player.vo.HomeData;

import java.util.ArrayList;

public class ClassifyActivity extends BaseActivity implements View.OnClickListener {
	ClassifyFragment classifyFragment;	
	ClassifyVpAdapter classifyVpAdapter;
	ViewPager viewpager;	
	int catid;
	String bangdan;
	Intent intent_to_classActivity;
	Intent intent;
	TextView titleText;
	
	/**
	 * Stays null when the intent has no "map" extra, and the adapter receives that null.
	 */
	ArrayList<HomeData.HomeDataResult.Item.MoreResult.FilterResult> map ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		initView();
		initData();
	}
	private void initView(){
		viewpager=(ViewPager)findViewById(R.id.classifyViewpager);
		titleText =(TextView)findViewById(R.id.classify_header_Text);
	}
	
	private void initData() {
		intent = getIntent();
		// A missing "catid" extra gives 0.
		catid = intent.getIntExtra("catid", 0);
		bangdan = intent.getStringExtra("bangdan");
		String title = intent.getStringExtra("title");
		titleText.setText(title);
		
		// The extra must be a HomeData...MoreResult; only its filter list is kept, not the whole
		// object.
		if(intent.getSerializableExtra("map")!=null){
			HomeData.HomeDataResult.Item.MoreResult  moreResult = (HomeData.HomeDataResult.Item.MoreResult) intent.getSerializableExtra("map");
			map = moreResult.filter;
		}
		
	
		// The setters run before setAdapter, so the pager's first request for pages already sees
		// the configured values.
		classifyVpAdapter = new ClassifyVpAdapter(getSupportFragmentManager());
		classifyVpAdapter.setCatid(catid);
		classifyVpAdapter.setBangdan(bangdan);
		classifyVpAdapter.setMap(map);
		viewpager.setAdapter(classifyVpAdapter);
		viewpager.setOffscreenPageLimit(1);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.classify_back);
		backButton.setOnClickListener(this);
		
		
		ImageButton btn_search = (ImageButton)findViewById(R.id.classify_btn_search);
		btn_search.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.classify_back){
			finish();
		}else if(v.getId()==R.id.classify_btn_search){
			Intent intent = new Intent(this,SerchActivity.class);
			startActivity(intent);
		}
	}
}
