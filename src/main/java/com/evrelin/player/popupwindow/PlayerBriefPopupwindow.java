/*
 * Shows a bottom-anchored popup, five eighths of the screen high, with a program's poster, title,
 * type, year, age rating, country, language and synopsis taken from a PlayerResult. The
 * constructor inflates the views and fills them, so the popup is ready before show is called. A
 * close button dismisses it.
 */
package com.evrelin.player.popupwindow;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.vo.PlayerResult;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlayerBriefPopupwindow {
	private Context context;
	PlayerResult data;
	PopupWindow pw;
	View rootView;
	int height;

	public PlayerBriefPopupwindow(Context context, PlayerResult data) {
		this.context = context;
		this.data = data;
		// On a 1920-pixel-high screen this gives 1920 * 5 / 8 = 1200 pixels.
		height = context.getResources().getDisplayMetrics().heightPixels * 5 / 8;
		initView();
		initData();
	}

	public PopupWindow getPopWindow() {
		return pw;
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popup_brief_player, null);
		// The last argument makes the popup focusable, so it takes key and touch focus while
		// shown.
		pw = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, height, true);
		// A background drawable is set even though it is transparent. Without one, PopupWindow
		// does not handle outside touches and the back key.
		pw.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent));
		pw.setOutsideTouchable(false);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		introduce_main_img = (ImageView) rootView
				.findViewById(R.id.introduce_main_img);
		introduce_name = (TextView) rootView.findViewById(R.id.introduce_name);
		introduce_type = (TextView) rootView.findViewById(R.id.introduce_type);
		introduce_year = (TextView) rootView.findViewById(R.id.introduce_year);
		introduce_age = (TextView) rootView.findViewById(R.id.introduce_age);
		introduce_address = (TextView) rootView
				.findViewById(R.id.introduce_address);
		introduce_lan = (TextView) rootView.findViewById(R.id.introduce_lan);
		brief = (TextView) rootView.findViewById(R.id.brief);
		rootView.findViewById(R.id.juji_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dissmis();
					}
				});
	}

	private void initData() {
		// All fields come from data.success, so data and its success object must be non-null.
		ImageLoader.getInstance().displayImage(data.success.image,
				introduce_main_img);
		introduce_name.setText(data.success.title);
		introduce_type.setText(data.success.leixing);
		introduce_year.setText(data.success.product);
		introduce_age.setText(data.success.age);
		introduce_address.setText(data.success.country);
		introduce_lan.setText(data.success.language);

		// The label prefix is five characters long, so the span from 0 to 5 colors just the label,
		// not the synopsis.
		SpannableString sp = new SpannableString("剧情简介：" + data.success.content);
		sp.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.color_333)), 0, 5,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		brief.setText(sp);
	}

	public boolean isShowing() {
		return pw.isShowing();
	}

	/**
	 * Does nothing if already showing. It attaches to the window of the given view and sits at the
	 * bottom edge.
	 */
	public void show(View view) {
		if (pw != null && !pw.isShowing())
			pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void dissmis() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	ImageView introduce_main_img;
	TextView introduce_name;
	TextView introduce_type;
	TextView introduce_year;
	TextView introduce_age;
	TextView introduce_address;
	TextView introduce_lan;
	TextView brief;
}
