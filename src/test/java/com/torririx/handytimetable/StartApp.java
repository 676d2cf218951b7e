package com.torririx.handytimetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torririx.handytimetable.ui.HTClassMain;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Starts the app under Robolectric as the launcher does (no test: surefire skips this name):
 * renders the screen to target/main-screen.png and prints the texts on it. -Dlocale=ko-KR picks the
 * locale (the Classpop button shows for KR and JP), -Dclasspop.url the Classpop server the app's
 * setting points at. Run: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.torririx.handytimetable.StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		// Robolectric's looper threads would keep exec:java waiting
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// a phone-sized screen, in the locale given by -Dlocale=language-COUNTRY
		String qualifiers = "w360dp-h640dp-xhdpi";
		String locale = System.getProperty("locale");
		if (locale != null) {
			String[] parts = locale.split("[-_]");
			Locale.setDefault(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
			qualifiers = parts[0] + (parts.length > 1 ? "-r" + parts[1] : "") + "-" + qualifiers;
		}
		RuntimeEnvironment.setQualifiers(qualifiers);
		Context app = RuntimeEnvironment.getApplication();
		String url = System.getProperty("classpop.url");
		if (url != null)
			app.getSharedPreferences("ClasspopServerInfo", Context.MODE_PRIVATE).edit().putString("ServerURL", url).commit();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target", "main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println(activity.getClass().getName() + " started, screen in " + png.getAbsolutePath());
		System.out.println("Classpop server: " + app.getSharedPreferences("ClasspopServerInfo", Context.MODE_PRIVATE).getString("ServerURL", ""));
		print(screen);
	}

	/** One line for each shown text view and each view that draws its own texts. */
	static void print(View v) {
		if (!v.isShown())
			return;
		String name = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + ": ";
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() > 0)
				System.out.println(name + text);
		} else if (v instanceof ViewGroup && !(v instanceof HTClassMain)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
		} else {
			final List<String> texts = new ArrayList<String>();
			v.draw(new Canvas() {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
				}
			});
			if (!texts.isEmpty())
				System.out.println(name + String.join(" ", texts));
			else if (v.isClickable() && name.length() > 0)
				System.out.println("[" + name.substring(0, name.length() - 2) + "]");
		}
	}
}
