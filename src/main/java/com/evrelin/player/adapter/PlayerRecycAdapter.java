/*
 * A RecyclerView adapter for the juji entries of a result, one numbered cell each. The row whose
 * position equals CallBack.getSeq() gets the round_seris_pre background, and every other row gets
 * round_seris. Tapping a cell sends a message with what 2 and the entry's seq in arg1 to the
 * Handler from setHandler, which must be set before any tap.
 */
package com.evrelin.player.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.vo.PlayerResult;

import java.util.ArrayList;

public class PlayerRecycAdapter extends RecyclerView.Adapter<PlayerRecycAdapter.MyViewHolder> implements View.OnClickListener{

    Handler handler;
     
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    CallBack callback;
   
   /**
    * Supplies the position to highlight. It is compared with the adapter position, not with a
    * bean's seq.
    */
   public interface CallBack{
	   int getSeq();
   }
   public PlayerRecycAdapter(CallBack _callback) {
	   callback=_callback;
  }
	  public void setData(ArrayList<PlayerResult.PlayerResultSuccess.SerisBean> juji) {
		this.juji = juji;
	}
	@Override
	public int getItemCount() {
		// An empty list and a null list both give zero cells.
		return juji!=null?juji.size():0;
	}
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv.setText(juji.get(position).seq+"");
        holder.tv.setTag(juji.get(position));
        // The listener is set on every bind. The tag set just above decides which entry a tap
        // reports.
        holder.tv.setOnClickListener(this);
        // Each bind sets one of the two backgrounds, so a recycled cell never keeps an old
        // highlight. For example, if getSeq() returns 2, only the third cell is highlighted.
        if (callback.getSeq()==position) {
        	holder.tv.setBackgroundResource(R.drawable.round_seris_pre);
		}else{
			holder.tv.setBackgroundResource(R.drawable.round_seris);
		}
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_seris, null,false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv);
        }
    }
		public ArrayList<PlayerResult.PlayerResultSuccess.SerisBean> juji;
		String contentid;
		int vid;
		@Override
		public void onClick(View v) {
			// Without a tag there is nothing to report, so the tap is ignored.
			if (v.getTag()!=null) {
				PlayerResult.PlayerResultSuccess.SerisBean seris=(PlayerResult.PlayerResultSuccess.SerisBean) v.getTag();
				Message msg = new Message();
				msg.what=2;
				// Only seq leaves this adapter. The handler gets the number, not the bean.
				msg.arg1=seris.seq;
				handler.sendMessage(msg);
			}
		}
}
