// Stand-in for the Ad@m SDK's view controller (net.daum.adam.publisher.impl.container
// .BaseViewController): the ad service is not rebuilt. Each call is recorded in `calls` as its name
// and values, each error in `errors` as "action: message", each finished command in `executed`.
package net.daum.adam.publisher.impl.container;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply createView and injectProperties, while getView and getContext return the
 * MraidView passed to the constructor, so getContext throws if that view is null; the displayStyle
 * constructor stores nothing beyond that view.
 */
public abstract class BaseViewController {
	public final List<String> calls = new ArrayList<String>();
	public final List<String> errors = new ArrayList<String>();
	public final List<String> executed = new ArrayList<String>();
	public MraidTypes.PlacementType placementType;
	private final MraidView view;

	public BaseViewController(MraidView view) {
		this.view = view;
	}

	public BaseViewController(MraidView view, MraidTypes.PlacementType placementType) {
		this(view);
		this.placementType = placementType;
	}

	public BaseViewController(MraidView view, MraidTypes.DisplayStyle displayStyle) {
		this(view);
	}

	protected abstract MraidView createView(Context context);

	public abstract void injectProperties();

	public void onLoaded() {
		calls.add("onLoaded");
	}

	public MraidView getView() {
		return view;
	}

	public Context getContext() {
		return view.getContext();
	}

	public void reportError(String message, String action) {
		errors.add(action + ": " + message);
	}

	public void onCommandExecuted(String command) {
		executed.add(command);
	}

	public void close() {
		calls.add("close");
	}

	public void setResizeProperties(JSONObject properties) {
		calls.add("setResizeProperties " + properties);
	}

	public void resize() {
		calls.add("resize");
	}

	public void setExpandProperties(JSONObject properties) {
		calls.add("setExpandProperties " + properties);
	}

	public void expandView() throws JSONException {
		calls.add("expandView");
	}

	public void setOrientationProperties(JSONObject properties) {
		calls.add("setOrientationProperties " + properties);
	}

	public void setAllowOrientationChange(boolean allow) {
		calls.add("setAllowOrientationChange " + allow);
	}

	public void setUseCustomClose(boolean useCustomClose) {
		calls.add("setUseCustomClose " + useCustomClose);
	}

	public void open(String url) {
		calls.add("open " + url);
	}

	public void playVideo(String uri) {
		calls.add("playVideo " + uri);
	}

	public void createCalendarEvent(JSONObject event) {
		calls.add("createCalendarEvent " + event);
	}

	public void storePicture(String uri, Bundle params) {
		calls.add("storePicture " + uri);
	}
}
