/*
 * Draws a spinner as an ImageView. It always measures as a fixed square whose side comes from the
 * loadingSize attribute. The background is the loading_frame1 drawable. If that drawable is an
 * AnimationDrawable its frames run; otherwise the view spins. startAnimation() and stopAnimation()
 * post their work to the view's queue, and visibility changes call them, so hiding the view stops
 * the motion and showing it resumes.
 */
package com.evrelin.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evrelin.player.R;
import com.evrelin.player.Utils;

public class Loading extends ImageView {
    /**
     * Default side in pixels. loadingSize "large" gives 76 dp and "small" gives 16 dp; any other
     * value keeps 48 dp.
     */
    private int mLoadingSize = Utils.dip2px(48.0F);
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    static final int DEFAULT_ROTATION_ANIMATION_DURATION = 1800;
    Animation mRotateAnimation;
    /**
     * Chosen once in the attribute constructor from the background's type; it decides frame
     * animation versus rotation.
     */
    private boolean mUseIntrinisicAnimation;
    private static final String NAME_SPACE = "http://schemas.android.com/apk/res/android";
    private static final String TAG = "tag";
    private static final int LOADING_L = -1;
    private static final int LOADING_H = 1;
    private int mLoadingMode;

    public Loading(Context context) {
        super(context);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled on both branches below, after loadingSize has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NewLoading);
        String loadingSize = ta.getString(R.styleable.NewLoading_loadingSize);
        Drawable imageDrawable = null;
        // imageDrawable is still null at this check, so the background is always loading_frame1.
        if (imageDrawable == null) {
            imageDrawable = context.getResources().getDrawable(R.drawable.loading_frame1);
        }
        setBackgroundDrawable(imageDrawable);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(new Matrix());
        // Turns 0 to 720 degrees about the view's centre, so each 1800 ms cycle spins twice, about
        // 400 degrees per second, and restarts without end.
        mRotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

        setAnimation(mRotateAnimation);
        mUseIntrinisicAnimation = (imageDrawable instanceof AnimationDrawable);
        if (loadingSize == null) {
            ta.recycle();
        } else {
            if (loadingSize.equals("large"))
                mLoadingSize = Utils.dip2px(76.0F);
            else if (loadingSize.equals("small"))
                mLoadingSize = Utils.dip2px(16.0F);
            ta.recycle();
        }
    }

    public Loading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both measure specs are ignored, so the view is mLoadingSize square whatever its parent
     * offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mLoadingSize, mLoadingSize);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // Posting defers the start to the view's queue. The cast depends on the background still
        // being the AnimationDrawable seen at construction.
        post(new Runnable() {
            public void run() {
                if (mUseIntrinisicAnimation)
                    ((AnimationDrawable) getBackground()).start();
                // Only the attribute constructor builds the rotation; the others have none to start.
                else if (mRotateAnimation != null)
                    startAnimation(mRotateAnimation);
            }
        });
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        post(new Runnable() {
            public void run() {
                if (mUseIntrinisicAnimation)
                    ((AnimationDrawable) getBackground()).stop();
                else
                    clearAnimation();
            }
        });
    }

    /**
     * This reads the view's own visibility, not changedView's. So an ancestor change that leaves
     * this view VISIBLE restarts the animation.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE)
            stopAnimation();
        else
            startAnimation();
    }
}
