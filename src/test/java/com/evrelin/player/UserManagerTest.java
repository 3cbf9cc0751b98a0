/*
 * Checks that the logged-in user outlives the UserManager singleton, and that exitLogin ends the
 * login so that it stays ended.
 */
package com.evrelin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrelin.player.vo.UserVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest extends AppTest {

	@Test
	public void userKeptAcrossRestartUntilExitLogin() throws Exception {
		UserVo vo = new UserVo();
		vo.uid = 1001;
		vo.name = "小米妈妈";
		UserManager.getInstences().setUserVo(vo);
		// Clearing the static singleton makes the next getInstences rebuild it from stored state,
		// as a restart would.
		setStatic(UserManager.class, "userManager", null);
		assertEquals(1001, UserManager.getInstences().getUserVo().uid);
		assertEquals("小米妈妈", UserManager.getInstences().getUserVo().name);

		UserManager.getInstences().exitLogin();
		assertFalse(UserManager.getInstences().isLogin());
		// The same rebuild after exitLogin shows that the logout was stored, not just held in
		// memory.
		setStatic(UserManager.class, "userManager", null);
		assertFalse(UserManager.getInstences().isLogin());
	}
}
