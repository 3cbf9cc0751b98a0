/*
 * Sizes a WebView to an aspect ratio read from the pheight and pwidth attributes. The attributes
 * sit in the namespace named by the current_namespace string, and the default ratio is 16:9. The
 * minstyle attribute picks the rule. With 0, the full width is used and the height follows the
 * ratio. With 1, the view fits inside the width and height it is given.
 */
package com.evrelin.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.evrelin.player.R;

public class PlayerWebView extends WebView
{

    /**
     * Ratio height term; it is read as an int from XML and kept as a float so the division below
     * is not truncated early.
     */
    private float pHeight = 9;

    private float pWidth = 16;
    
    private int minstyle;

    public PlayerWebView(Context context, AttributeSet attr)
    {
        super(context, attr);
        // The constructor reads from attr directly, so the view must be inflated with a non-null
        // attribute set.
        pHeight = attr.getAttributeIntValue(context.getString(R.string.current_namespace),
                "pheight", 9);
        pWidth = attr.getAttributeIntValue(context.getString(R.string.current_namespace),
                "pwidth", 16);
        
        minstyle = attr.getAttributeIntValue(context.getString(R.string.current_namespace),
                "minstyle", 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width-driven mode. For example, a width of 1080 gives 1080 * 9 / 16 = 607.5, truncated
        // to 607.
        if(minstyle == 0){
            int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int myHeight = (int) (myWidth * pHeight / pWidth);
            setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(myWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(myHeight, View.MeasureSpec.EXACTLY));
        }else if( minstyle == 1){
            int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int myHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            if(myWidth > myHeight){
                myWidth= (int) (myHeight * pWidth / pHeight);
            }else{
                myHeight = (int) (myWidth * pHeight / pWidth);
            }
            setMeasuredDimension(myWidth, myHeight);
        }
    }
}
