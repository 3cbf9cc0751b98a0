/*
 * Checks which Handler message IntroduceRecAdapter sends for each episode button. tapAll parses
 * hand-built JSON into an IntroduceData of n numbered episodes and binds it to a horizontal
 * RecyclerView with fixed bounds. It clicks every item's button and collects the messages that a
 * main-looper Handler receives. The test compares a six-episode list with a seven-episode list.
 */
package com.evrelin.player.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.vo.IntroduceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntroduceRecAdapterTest extends AppTest {

	/** Taps each episode button of a list of n episodes; "6:seq" plays, "5" opens the pop-up. */
	static List<String> tapAll(int n) throws Exception {
		// seq runs from 1 to n, so for n = 3 the text becomes
		// {"success":{"juji":[{"seq":1},{"seq":2},{"seq":3}]}}.
		StringBuilder json = new StringBuilder("{\"success\":{\"juji\":[");
		for (int seq = 1; seq <= n; seq++) {
			json.append(seq > 1 ? "," : "").append("{\"seq\":").append(seq).append('}');
		}
		IntroduceData data = JSON.parseObject(json + "]}}", IntroduceData.class);
		List<String> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// Message 6 carries the episode number in arg1, so it is kept as "6:" + arg1; any
				// other what is kept bare.
				got.add(m.what == 6 ? "6:" + m.arg1 : "" + m.what);
			}
		};
		Context c = RuntimeEnvironment.getApplication();
		IntroduceRecAdapter adapter = new IntroduceRecAdapter(c, h);
		adapter.setData(data);
		RecyclerView rv = new RecyclerView(c);
		rv.setLayoutManager(new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false));
		rv.setAdapter(adapter);
		// Exact measure and layout must run before findViewHolderForAdapterPosition; a position
		// left without a bound holder returns null, and the click line would throw.
		rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 2000, 200);
		for (int pos = 0; pos < adapter.getItemCount(); pos++) {
			rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.introduce_xuanji_button).performClick();
		}
		// Messages arrive through the main looper, so the list is polled until it holds one entry
		// per item.
		waitUntil(() -> got.size() == adapter.getItemCount());
		return got;
	}

	@Test
	public void theFourthButtonPlaysInShortListsAndOpensThePopupInLongOnes() throws Exception {
		assertEquals(asList("6:1", "6:2", "6:3", "6:4", "6:5", "6:6"), tapAll(6));
		// Seven episodes give six buttons: the first three play, the fourth sends 5, and the last
		// two play episodes 6 and 7.
		assertEquals(asList("6:1", "6:2", "6:3", "5", "6:6", "6:7"), tapAll(7));
	}
}
