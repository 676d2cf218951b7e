// Stand-in for the Ad@m SDK's device helper (net.daum.adam.publisher.impl.PhoneUtils): a device
// sends SMS when it has telephony; the UUID is made once per process.
package net.daum.adam.publisher.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PhoneUtils {
	public static boolean canSendSms(Context context, String number) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static class UuidProvider {
		private static String uuid;

		public static synchronized String getUuid(Context context) {
			if (uuid == null)
				uuid = UUID.randomUUID().toString();
			return uuid;
		}
	}
}
