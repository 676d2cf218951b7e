// Stand-in for an analytics SDK whose session calls the app makes under obfuscated names
// (class com.a.a.a, called as com.a.a.a.a(...)): a(Context, String) starts a session with an
// API key, a(Context) ends it. Nothing is sent; it records whether a session is open.
package com.a.a;

import android.content.Context;

public class a {
	public static String apiKey;
	public static boolean sessionOpen;

	public static void a(Context context, String key) {
		apiKey = key;
		sessionOpen = true;
	}

	public static void a(Context context) {
		sessionOpen = false;
	}
}
