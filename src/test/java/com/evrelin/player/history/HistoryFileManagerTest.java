/*
 * Covers play-history storage in the same way as favourites. HistoryFileManager keeps historyList
 * and a file, and HistoryManagerImpl stores entries locally until login and upload move them to
 * StubServer. Entries are compared as contentid/seq, so the test can tell which episode was kept.
 */
package com.evrelin.player.history;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.evrelin.player.AppTest;
import com.evrelin.player.ui.activity.PlayerActivityTest;
import com.evrelin.player.util.UtilFile;
import com.evrelin.player.vo.HistoryVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryFileManagerTest extends AppTest {

	/**
	 * Turns an HCallBack result into "ok msg", with a future and polling because the callback may
	 * run on another thread.
	 */
	static String call(Consumer<HistoryManager.HCallBack> op) throws Exception {
		CompletableFuture<String> f = new CompletableFuture<>();
		op.accept((ok, msg) -> f.complete(ok + " " + msg));
		waitUntil(f::isDone);
		return f.get();
	}

	static HistoryVo vo(String id, String seq) {
		HistoryVo vo = new HistoryVo();
		vo.contentid = id;
		vo.seq = seq;
		return vo;
	}

	static List<String> local() {
		List<String> l = new ArrayList<>();
		for (HistoryVo vo : HistoryFileManager.getInstences().historyList) {
			l.add(vo.contentid + "/" + vo.seq);
		}
		return l;
	}

	@Test
	public void duplicatesAndAbsentIdsAreRefusedAndTheFileKeepsTheRest() throws Exception {
		HistoryFileManager m = HistoryFileManager.getInstences();
		assertEquals("true 成功", call(cb -> m.addHistory(vo("1001", "2"), cb)));
		// The duplicate check is on contentid alone: seq 5 is refused, and 214 shows that the
		// stored seq stays 2.
		assertEquals("false 该视频已经添加至播放历史", call(cb -> m.addHistory(vo("1001", "5"), cb)));
		call(cb -> m.addHistory(vo("1002", "1"), cb));
		call(cb -> m.addHistory(vo("1003", "4"), cb));
		assertEquals("false 该视频无播放历史", call(cb -> m.delHistory(new ArrayList<>(asList(vo("1009", ""))), cb)));
		// Delete matches on contentid, so the seq passed here is empty; one present id among
		// absent ones makes the call succeed.
		assertEquals("true 删除成功", call(cb -> m.delHistory(new ArrayList<>(asList(vo("1009", ""), vo("1002", ""))), cb)));
		// Clearing htyInstences makes the next getInstences build a new manager, so the order is
		// read back as 1003, then 1001.
		setStatic(HistoryFileManager.class, "htyInstences", null);
		assertEquals(asList("1003/4", "1001/2"), local());
	}

	@Test
	public void uploadSendsEachEntryAndEmptiesTheFile() throws Exception {
		HistoryManagerImpl impl = new HistoryManagerImpl();
		call(cb -> impl.addHistory(vo("1005", "3"), cb));
		call(cb -> impl.addHistory(vo("1006", "7"), cb));
		int uid = PlayerActivityTest.login();
		// upload runs after login, so both entries are posted for uid; then the test waits for the
		// server count and for the emptied list and file.
		impl.upload();
		waitUntil(() -> StubServer.history(uid).size() == 2);
		assertEquals(asList(), local());
		waitUntil(() -> UtilFile.readFile(HistoryFileManager.getInstences().file).isEmpty());
	}
}
