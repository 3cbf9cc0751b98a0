/*
 * Image view whose measured size follows a width-to-height ratio read from XML attributes, 16:9 by
 * default. Mode 0 derives the height from the given width; mode 1 keeps the shorter side and
 * derives the other.
 */
package com.evrelin.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrelin.player.R;

public class WHImageView extends ImageView {
	private float pWidth = 16;
	private float pHeight = 9;
	private Boolean isHight=false;

	private static Bitmap bit;
	private Paint paint;
	private int minstyle;

	public WHImageView(Context context) {
		super(context);
	}

	public WHImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// All three attributes are read as ints from the namespace named by the current_namespace
		// string; the one-argument constructor keeps 16:9 and mode 0.
		pHeight = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "pheight", 9);
		pWidth = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "pwidth", 16);
		minstyle = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "minstyle", 0);

		paint = new Paint();
	}

	protected void onDraw(Canvas canvas) {
		try {
			// Exceptions from the normal image drawing are printed and swallowed rather than
			// thrown out of onDraw.
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setIsHight(boolean ishight){
		this.isHight=ishight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (minstyle == 0) {
			// 按宽度和宽高比计算高度
			int width = MeasureSpec.getSize(widthMeasureSpec);

			// The ratio is computed in floats before the cast: width 320 at 16:9 gives 320 * 9 /
			// 16 = 180.
			int height = (int) (width * pHeight / pWidth);
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
							MeasureSpec.EXACTLY));
		}else if(minstyle==1){
			// 以较短的一边为准，按宽高比计算另一边
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			
			// Width 300 and height 400 keep the width and set the height to 300 * 9 / 16 = 168.75,
			// truncated to 168.
			if(width>height){
				width=(int) (height * pWidth / pHeight);
			}else{
				height = (int) (width * pHeight / pWidth);
			}
			setMeasuredDimension(width,height
					);
		}

	}

}
