// Stand-in for the WeChat SDK: the message (link, title, description, thumbnail) a share sends.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	/** The picture given to setThumbImage. */
	public Bitmap thumbImage;

	public WXMediaMessage() {
	}

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
