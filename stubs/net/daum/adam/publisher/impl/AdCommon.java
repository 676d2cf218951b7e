// Stand-in for the Ad@m SDK's common helper (net.daum.adam.publisher.impl.AdCommon): debug lines go
// to the log, and the close button image it is given is kept.
package net.daum.adam.publisher.impl;

import android.graphics.Bitmap;
import android.util.Log;

public class AdCommon {
	public static Bitmap closeBtnImg;

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void debug(String tag, String message, Throwable t) {
		Log.d(tag, message, t);
	}

	public static void setCloseBtnImg(Bitmap img) {
		closeBtnImg = img;
	}
}
