/*
 * Sends two requests through one IHttpRequest from KumiService, first to the start URL and then to
 * a refused address, and checks that the failure still reaches onFailed.
 */
package com.network.http;

import static org.junit.Assert.assertEquals;

import com.evrelin.player.AppTest;
import com.evrelin.player.URLContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest extends AppTest {

	/**
	 * A one-element array lets the anonymous callback store its result; request resets it to null
	 * and waits until a callback fills it.
	 */
	private final String[] outcome = new String[1];

	private void request(IHttpRequest shared, String url) throws Exception {
		outcome[0] = null;
		shared.request(new HttpIntent(url, "GET"), new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				outcome[0] = "success";
			}

			@Override
			public void onFailed(String failReason) {
				outcome[0] = "failed: " + failReason;
			}
		});
		waitUntil(() -> outcome[0] != null);
	}

	@Test
	public void aFailedRequestAfterASuccessReachesOnFailed() throws Exception {
		IHttpRequest shared = KumiService.getService(IHttpRequest.class);
		request(shared, URLContainer.getStartUrl(null));
		assertEquals("success", outcome[0]);
		// nothing listens on port 1, so the connection is refused
		request(shared, "http://127.0.0.1:1/ceshi/v1.0/qidong.php");
		assertEquals("failed: " + HttpRequestManager.STATE_ERROR_REQUEST_DATA_FAIL, outcome[0]);
	}
}
