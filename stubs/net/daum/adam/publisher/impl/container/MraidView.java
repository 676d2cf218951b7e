// Stand-in for the Ad@m SDK's MRAID view (net.daum.adam.publisher.impl.container.MraidView): the ad
// service is not rebuilt. A WebView that makes its view controller, hands the mraid:// URIs its
// page opens to handleUri, and tells the controller when a page has loaded.
package net.daum.adam.publisher.impl.container;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

public class MraidView extends WebView {
	public interface OnOpenListener {
		void onOpen();
	}

	protected BaseViewController viewController;
	private OnOpenListener onOpenListener;

	public MraidView(Context context, boolean launchLightboxOnClick) {
		super(context);
		createViewController(launchLightboxOnClick);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("mraid://"))
					return false;
				handleUri(URI.create(url));
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (viewController != null)
					viewController.onLoaded();
			}
		});
	}

	protected void createViewController(boolean launchLightboxOnClick) {
	}

	protected void handleUri(URI uri) {
	}

	protected BaseViewController getViewController() {
		return viewController;
	}

	public void evaluateJavascript(String js) {
		evaluateJavascript(js, null);
	}

	public OnOpenListener getOnOpenListener() {
		return onOpenListener;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}
}
