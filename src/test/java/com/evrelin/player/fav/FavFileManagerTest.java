/*
 * Covers favourites storage. FavFileManager is a singleton that keeps favlist and a backing file.
 * FavouriteManagerImpl sends adds and deletes either to that file or, after login, to the
 * StubServer backend, and upload moves the local ids there. call turns the callback API into an
 * "ok msg" string.
 */
package com.evrelin.player.fav;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.evrelin.player.AppTest;
import com.evrelin.player.ui.activity.PlayerActivityTest;
import com.evrelin.player.util.UtilFile;
import com.evrelin.player.vo.FavVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FavFileManagerTest extends AppTest {

	/** Runs op and returns what its callback reported, as "true 收藏成功". */
	static String call(Consumer<FavouriteManager.CallBack> op) throws Exception {
		// The callback may run on another thread, so a future carries the result, and waitUntil
		// polls it before get is called.
		CompletableFuture<String> f = new CompletableFuture<>();
		op.accept((ok, msg) -> f.complete(ok + " " + msg));
		waitUntil(f::isDone);
		return f.get();
	}

	static FavVo vo(String id) {
		FavVo vo = new FavVo();
		vo.contentid = id;
		return vo;
	}

	static ArrayList<FavVo> vos(String... ids) {
		ArrayList<FavVo> l = new ArrayList<>();
		for (String id : ids) {
			l.add(vo(id));
		}
		return l;
	}

	static List<String> local() {
		List<String> ids = new ArrayList<>();
		// getInstences is called on every use, so after the static instences field is cleared this
		// reads through a freshly built manager.
		for (FavVo vo : FavFileManager.getInstences().favlist) {
			ids.add(vo.contentid);
		}
		return ids;
	}

	@Test
	public void duplicatesAndAbsentIdsAreRefusedAndTheFileKeepsTheRest() throws Exception {
		FavFileManager m = FavFileManager.getInstences();
		assertEquals("true 收藏成功", call(cb -> m.addFavourite(vo("1001"), cb)));
		// A second add with the same contentid is refused, and the list is left as it was.
		assertEquals("false 该视频已经收藏", call(cb -> m.addFavourite(vo("1001"), cb)));
		call(cb -> m.addFavourite(vo("1002"), cb));
		call(cb -> m.addFavourite(vo("1003"), cb));
		// A delete whose ids are all absent fails; at 129 one present id among absent ones is
		// enough for success, and only 1002 is removed.
		assertEquals("false 该视频未收藏", call(cb -> m.delFavourite(vos("1009"), cb)));
		assertEquals("true 删除成功", call(cb -> m.delFavourite(vos("1009", "1002"), cb)));
		// Clearing the singleton makes local() see what a new instance holds: 1003 first because
		// it was added last, and no 1002.
		setStatic(FavFileManager.class, "instences", null);
		assertEquals(asList("1003", "1001"), local());
	}

	@Test
	public void uploadSendsTheLocalIdsAndEmptiesTheFile() throws Exception {
		FavouriteManagerImpl impl = new FavouriteManagerImpl();
		call(cb -> impl.addFavourite(vo("1005"), cb));
		call(cb -> impl.addFavourite(vo("1006"), cb));
		int uid = PlayerActivityTest.login();
		// upload runs after login, so both local ids go to the backend under uid; the test then
		// waits for the server, the in-memory list and the file to agree.
		impl.upload();
		waitUntil(() -> StubServer.favourites(uid).size() == 2);
		assertEquals(asList(), local());
		// The file is emptied after the callback, so it is polled instead of being read once.
		waitUntil(() -> UtilFile.readFile(FavFileManager.getInstences().file).isEmpty());
	}

	@Test
	public void delFavouriteJoinsTheIdsForTheStandIn() throws Exception {
		int uid = PlayerActivityTest.login();
		FavouriteManagerImpl impl = new FavouriteManagerImpl();
		for (String id : asList("1001", "1002", "1003")) {
			call(cb -> impl.addFavourite(vo(id), cb));
		}
		// Logged in, a single delete call removes both ids at once and leaves only 1002 on the
		// backend.
		assertEquals("true 已取消收藏", call(cb -> impl.delFavourite(vos("1001", "1003"), cb)));
		assertEquals(asList("1002"), StubServer.favourites(uid));
	}
}
