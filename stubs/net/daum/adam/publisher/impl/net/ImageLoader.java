// Stand-in for the Ad@m SDK's image loader (net.daum.adam.publisher.impl.net.ImageLoader): the ad
// service's images are not fetched. It tells the handler that it starts (what=0) and that the
// image can't be had (what=1), so the caller uses its own image.
package net.daum.adam.publisher.impl.net;

import android.content.Context;
import android.os.Handler;

public class ImageLoader {
	private final Handler handler;

	public ImageLoader(Handler handler, Context context) {
		this.handler = handler;
	}

	public void load(String url) {
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessage(1);
	}
}
