/*
 * Builds the rows of a channel list from HomeData: data.success gives the row count, each row's
 * view type and, through getPos, the HomeGetResult a row shows. List-type rows show a section
 * header and up to three items starting at the result's pos; horizontal rows show a header above a
 * RecyclerView driven by the nested HoriAdapter. This adapter handles its own clicks: the header's
 * more button opens ClassifyActivity for that section and an item image opens IntroduceActivity
 * with the item's contentid, while HoriAdapter's items open CartoonActivity. setData has to be
 * called before rows are bound, since binding reads data.success directly.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelin.player.BaseApplication;
import com.evrelin.player.R;
import com.evrelin.player.ui.activity.CartoonActivity;
import com.evrelin.player.ui.activity.ClassifyActivity;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.vo.HomeBean;
import com.evrelin.player.vo.HomeData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Row types. The values data.success.getItemViewType returns must be 0 or 1 to match these and
     * the count of 2 from getViewTypeCount, as ListView needs each type to lie from 0 to that
     * count minus one.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_HORI = 1;

    HomeData data;
    Context context;
    /**
     * Holds the HoriAdapter of the horizontal row bound most recently; each row's own adapter
     * lives on its RecyclerView.
     */
    HoriAdapter horiadapter;

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public void setData(HomeData data) {
        this.data = data;
    }

    @Override
    public int getCount() {

        // Zero rows until data with a success part has been set.
        return (data != null && data.success != null) ? data.success.getCount() : 0;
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView uses this type to hand back only a convertView inflated for the same type, so a
        // recycled view matches the holder fields set up for it.
        return data != null ? data.success.getItemViewType(position) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // Inflation and holder lookups happen only when a view is first created; afterwards the
        // holder travels in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_LIST:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_list, null);
                    break;
                case TYPE_HORI:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_hori, null);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
            initView(convertView, type, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initData(type, position, holder, convertView);
        return convertView;
    }


    /**
     * Header views are looked up for both layouts; slot views only for list rows and the
     * RecyclerView only for horizontal rows, so the other type's holder fields stay null.
     */
    private void initView(View v, int type, ViewHolder holder) {
        holder.ge_li = (ImageView) v.findViewById(R.id.ge_li);  //格里
        holder.cha_kan_gen_duo = (TextView) v.findViewById(R.id.cha_kan_gen_duo);  //查看更多文字
        holder.item_channel_header_list = (RelativeLayout) v.findViewById(R.id.item_channel_header_list);  //表头布局
        holder.item_channel_header_tv = (TextView) v.findViewById(R.id.item_channel_header_tv); //表头名称
        holder.item_channel_header_rl = v.findViewById(R.id.item_channel_header_rl);
        holder.tvImg = (ImageView) v.findViewById(R.id.tvImg);
        holder.rlImg = (ImageView) v.findViewById(R.id.rlImg);
        switch (type) {
            case TYPE_LIST:
                holder.img1 = (ImageView) v.findViewById(R.id.img1);//第一张图片
                holder.img2 = (ImageView) v.findViewById(R.id.img2);//第二张图片
                holder.img3 = (ImageView) v.findViewById(R.id.img3);//第三张图片
                holder.text1 = (TextView) v.findViewById(R.id.text1);//标题
                holder.text2 = (TextView) v.findViewById(R.id.text2);
                holder.text3 = (TextView) v.findViewById(R.id.text3);
                holder.imgT1 = (TextView) v.findViewById(R.id.imgT1);//标注信息
                holder.imgT2 = (TextView) v.findViewById(R.id.imgT2);
                holder.imgT3 = (TextView) v.findViewById(R.id.imgT3);
                holder.layout1 = v.findViewById(R.id.layout1);
                holder.layout2 = v.findViewById(R.id.layout2);
                holder.layout3 = v.findViewById(R.id.layout3);
                break;
            case TYPE_HORI:
                holder.recycler = (RecyclerView) v.findViewById(R.id.recycleview);
                break;
            default:
                break;
        }
    }

    private void initData(int type, int pos, ViewHolder holder, View convertView) {
        switch (type) {

            case TYPE_LIST:
                HomeData.HomeDataResult.HomeGetResult reuslt = data.success.getPos(pos);
                ImageLoader.getInstance().displayImage(reuslt.item.image, holder.tvImg);
                holder.item_channel_header_tv.setText(reuslt.item.name);
                //查看更多按钮的监听
                holder.cha_kan_gen_duo.setOnClickListener(this);
                // The row position is stored as an Integer tag; onClick unboxes it to look the
                // section up again.
                holder.cha_kan_gen_duo.setTag(pos); //给这个按钮加一个标签

                // Row 0 shows the header but hides the more button and divider. For names A, A, B
                // at rows 0 to 2, row 0 shows only the header, row 1 hides all three, and row 2
                // shows all three, so one section's rows read as one block under a single header.
                if (pos > 0) {
                    //与上一项同名时隐藏表头
                    if (TextUtils.equals(reuslt.item.name, data.success.getPos(pos - 1).item.name)) {
                        holder.item_channel_header_list.setVisibility(View.GONE);
                        holder.cha_kan_gen_duo.setVisibility(View.GONE);
                        holder.ge_li.setVisibility(View.GONE);
                    } else {
                        holder.item_channel_header_list.setVisibility(View.VISIBLE);
                        holder.cha_kan_gen_duo.setVisibility(View.VISIBLE);
                        holder.ge_li.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.item_channel_header_list.setVisibility(View.VISIBLE);
                    holder.ge_li.setVisibility(View.GONE);
                    holder.cha_kan_gen_duo.setVisibility(View.GONE);
                }
                if (reuslt != null) {
                    // Each slot is filled only when its index is inside the list. For example,
                    // with a list of size 5 and pos 3, img1 shows list[3], img2 shows list[4], and
                    // img3's slot is hidden, so a recycled row shows nothing stale there.
                    if (reuslt.pos < reuslt.list.size()) {
                        HomeBean b1 = reuslt.list.get(reuslt.pos);
                        ImageLoader.getInstance().displayImage(b1.image, holder.img1);
                        holder.text1.setText(b1.title);
                        holder.imgT1.setText(b1.desc);
                        // Each item image carries its HomeBean in its tag and this adapter as
                        // listener, which onClick uses to find the contentid.
                        holder.img1.setTag(b1);
                        holder.img1.setOnClickListener(this);
                    }
                    if (reuslt.pos + 1 < reuslt.list.size()) {
                        holder.layout2.setVisibility(View.VISIBLE);
                        HomeBean b1 = reuslt.list.get(reuslt.pos + 1);
                        ImageLoader.getInstance().displayImage(b1.image, holder.img2);
                        holder.text2.setText(b1.title);
                        holder.imgT2.setText(b1.desc);
                        holder.img2.setTag(b1);
                        holder.img2.setOnClickListener(this);

                    } else {
                        holder.layout2.setVisibility(View.INVISIBLE);
                    }
                    if (reuslt.pos + 2 < reuslt.list.size()) {
                        holder.layout3.setVisibility(View.VISIBLE);
                        HomeBean b1 = reuslt.list.get(reuslt.pos + 2);
                        ImageLoader.getInstance().displayImage(b1.image, holder.img3);
                        holder.text3.setText(b1.title);
                        holder.imgT3.setText(b1.desc);
                        holder.img3.setTag(b1);
                        holder.img3.setOnClickListener(this);
                    } else {
                        holder.layout3.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case TYPE_HORI:
                // A horizontal row hands the whole list of its result to the RecyclerView, not a
                // three-item window.
                reuslt = data.success.getPos(pos);
                ImageLoader.getInstance().displayImage(reuslt.item.image, holder.rlImg);
                holder.item_channel_header_tv.setText(reuslt.item.name);
                // Each horizontal row view keeps its own HoriAdapter. The first bind of a view
                // creates it and attaches it to that view's RecyclerView. Later binds of the same
                // view swap in their list and notify.
                horiadapter = (HoriAdapter) holder.recycler.getAdapter();
                if (horiadapter != null) {
                    horiadapter.setData(reuslt.list);
                    horiadapter.notifyDataSetChanged();
                } else {
                    horiadapter = new HoriAdapter(reuslt.list);
                    // The layout manager is set only at creation; the RecyclerView keeps it for
                    // later binds.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.recycler.setLayoutManager(linearLayoutManager);
                    holder.recycler.setAdapter(horiadapter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cha_kan_gen_duo:
                // The tag set in initData is a row position; that row's item.more supplies the
                // extras: more itself under "map", plus its catid and name.
                int num = (int) v.getTag(); //返回这个标签
                Intent intent = new Intent(context, ClassifyActivity.class);
                intent.putExtra("map", data.success.getPos(num).item.more);//查看更多
                intent.putExtra("catid", data.success.getPos(num).item.more.catid);//分类id
                intent.putExtra("title",data.success.getPos(num).item.more.name);
                context.startActivity(intent);
                break;
            // Item images carry their HomeBean in the tag; img1 shares this branch with the
            // layout1 and layout2 labels, while img2 and img3 have their own branches that do the
            // same.
            case R.id.layout1:
            case R.id.img1:
            case R.id.layout2:
                HomeBean bean = (HomeBean) v.getTag();
                intent = new Intent(context, IntroduceActivity.class);
                intent.putExtra("contentid", bean.contentid);
                context.startActivity(intent);
                break;
            case R.id.img2:
                HomeBean bean2 = (HomeBean) v.getTag();
                intent = new Intent(context, IntroduceActivity.class);
                intent.putExtra("contentid", bean2.contentid);
                context.startActivity(intent);
                break;
            case R.id.img3:
                HomeBean bean3 = (HomeBean) v.getTag();
                intent = new Intent(context, IntroduceActivity.class);
                intent.putExtra("contentid", bean3.contentid);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        /**
         * One holder class serves both row types; each view fills only the fields its layout has.
         */
        RelativeLayout item_channel_header_list;
        View item_channel_header_rl;
        TextView cha_kan_gen_duo;//查看更多
        TextView item_channel_header_tv;//表头名称
        ImageView tvImg;
        ImageView rlImg;

        /**
         * layout1 to layout3 wrap the three item slots; initData hides layout2 and layout3 when
         * the list runs out before them.
         */
        View layout1;
        ImageView img1;//第一张图
        TextView text1;
        TextView imgT1;

        View layout2;
        ImageView img2;  //第二张图
        TextView text2;
        TextView imgT2;
        ImageView ge_li; //分割图片

        View layout3;
        ImageView img3;   //第三张图
        TextView text3;
        TextView imgT3;

        /**
         * Set only for horizontal rows.
         */
        RecyclerView recycler;
    }

    /**
     * RecyclerView adapter for one horizontal row: each item shows a rounded image and title from
     * a HomeBean, and a tap opens CartoonActivity with the bean's contentid. It keeps the list
     * reference it is given, and setData only swaps that reference, so the caller must notify
     * afterwards, as ChannelAdapter does.
     */
    public static class HoriAdapter extends RecyclerView.Adapter<HoriAdapter.ReViewHolder> implements View.OnClickListener {
        public ArrayList<HomeBean> data;

        public HoriAdapter(ArrayList<HomeBean> data) {
            this.data = data;
        }

        public void setData(ArrayList<HomeBean> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return data != null ? data.size() : 0;
        }

        public static class ReViewHolder extends RecyclerView.ViewHolder {
            public View rootview;
            public TextView tv;
            public ImageView img;

            /**
             * The constructor only wraps the view; onCreateViewHolder fills tv and img afterwards.
             */
            public ReViewHolder(View itemView) {
                super(itemView);
            }

        }

        @Override
        public void onBindViewHolder(ReViewHolder holder, int position) {
            // Images use the rounded display options from BaseApplication; the bean goes in the
            // image's tag for onClick.
            ImageLoader.getInstance().displayImage(data.get(position).image,holder.img, BaseApplication.getImageLoaderRound());
            holder.tv.setText(data.get(position).title);
            holder.img.setTag(data.get(position));
            holder.img.setOnClickListener(this);
        }

        @Override
        public ReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item view is inflated without a parent, then its title and image views are
            // looked up once and cached in the holder.
            View view = View.inflate(parent.getContext(), R.layout.item_channel_hori_one, null);
            ReViewHolder holder = new ReViewHolder(view);
            holder.tv = (TextView) view.findViewById(R.id.title);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.rootview = view;
            return holder;
        }

        @Override
        public void onClick(View v) {
            // Views without a bean tag are ignored; the view's own context starts the activity, as
            // this static class holds none.
            Object o = v.getTag();
            if (o != null) {
                HomeBean toCartoonData = (HomeBean) o;
                Intent intent = new Intent(v.getContext(), CartoonActivity.class);
                intent.putExtra("contentid", toCartoonData.contentid);
                v.getContext().startActivity(intent);

            }
        }
    }
}
