/*
 * Shows a list of BannerBean as pager pages: each page is an ImageView loaded from the bean's
 * image URL, and a tap opens IntroduceActivity with that bean's contentid. With looping on,
 * getCount reports Integer.MAX_VALUE and getPosition folds any page index back into the list with
 * a modulo, so the pager can scroll on without end. The cached size field must match the list for
 * that mapping to hold.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelin.client.view.viewpager.RecyclingPagerAdapter;
import com.evrelin.player.R;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.vo.BannerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告适配器
 * 
 */
public class AdPagerAdapter extends RecyclingPagerAdapter {

    private List<BannerBean> data;
    /**
     * Cached list length used by getCount and getPosition; the constructor and setData keep it in
     * step, and it is 0 for a null list.
     */
    private int size;
    private boolean isLoop = false;
    private ItemListener listener;
    private Context activity;

    /**
     * The list's size is read at once, so a null list is not accepted here, unlike setData.
     */
    public AdPagerAdapter(Context activity, List<BannerBean> list) {
        this.data = list;
        this.activity = activity;
        size = list.size();
        listener = new ItemListener();
    }

    public List<BannerBean> getData() {
        return data;
    }

    public void setData(List<BannerBean> data) {
        this.data = data;
        if(data != null) {
            size = data.size();
        } else size = 0;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    @Override
    public View getView(int position, View conertView, ViewGroup container) {
        // A new ImageView is created on every call; the view's tag holds the bean, not a holder
        ViewHolder holder = new ViewHolder();
        holder.imgView = new ImageView(activity);
        BannerBean bean = data.get(getPosition(position));
        ImageLoader.getInstance().displayImage(bean.image, holder.imgView);

        holder.imgView.setBackgroundResource(R.drawable.default_image_750_320);
        holder.imgView.setTag(bean);
        holder.imgView.setOnClickListener(listener);
        holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        return holder.imgView;
    }

    private class ViewHolder {
        ImageView imgView;
    }

    /**
     * 事件监听器
     */
    private class ItemListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BannerBean bean = (BannerBean) v.getTag();
            Intent intent = new Intent(activity, IntroduceActivity.class);
            intent.putExtra("contentid", bean.contentid);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        if (data == null || data.size() <= 0) {
            return 0;
        }
        return isLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * Maps a pager index to a list index: with looping on and size 3, index 7 gives 7 % 3 = 1. The
     * size check avoids a division by zero when the list is empty.
     */
    private int getPosition(int position) {
        if(size == 0) return 0;
        return isLoop ? position % size : position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
