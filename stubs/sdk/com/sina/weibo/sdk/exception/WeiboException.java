// Stand-in for the Weibo SDK: the error a Weibo call reports to its listener.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
