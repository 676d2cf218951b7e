/*
 * Runs a half-screen interstitial ad through the BaseAdView load flow. loadModule picks an
 * adapter, stores it in loadingAdapter, records the start time and starts the timeout timer.
 * loadAdapter then asks that adapter to load with this view as its callback, so the adapter
 * reports back through onHalfAdShown, onHalfAdClosed and the left and right click methods. Each
 * report is passed on to a listener that is held only weakly. showHalfAd and closeHalfAd act on
 * currentAdapter, and the close event reaches the listener at most once for each view.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

// 하프웹전면 광고를 생성하는 클래스입니다.
public class HalfAdView extends BaseAdView {

    // 광고 이벤트를 받을 리스너입니다.
    WeakReference<HalfAdListener> listener;

    // 이벤트 호출이 한번만 수행되도록하는 변수
    boolean closeFired = false;

    // 생성자
    public HalfAdView(Context context) {
        super(context);
    }

    // 광고 이벤트를 받을 리스너를 등록합니다.
    // 리스너는 WeakReference 로 보관됩니다.
    public void setAdViewListener(HalfAdListener listener) {
        // Each call replaces the previous reference. Passing null gives a reference whose get()
        // returns null, so every event is then dropped.
        this.listener = new WeakReference<HalfAdListener>(listener);
    }

    // 광고 로딩을 종료합니다.
    // 이미 광고 로딩을 해버렸다면, 그 로딩을 중단시킵니다.
    public void stopHalfAd() {
        // The load is stopped before the adapter still loading is closed and cleared.
        stopLoad(false);
        closeLastAdapter();
    }

    // 광고를 노출시킵니다.
    public boolean showHalfAd( ) {
        // Returns false until the base class has set currentAdapter. After that it returns
        // whatever the adapter's show reports.
        if(currentAdapter == null)
            return false;
        else
            return currentAdapter.show();
    }

    // 광고를 종료시킵니다.
    public void closeHalfAd() {

        // An ad that never reported being shown is neither closed nor announced. onHalfAdClosed
        // then guards the listener call with closeFired.
        if (currentAdapter != null && currentAdapter.onShownFired()) {
            Logger.writeLog(Logger.LogLevel.Debug,"Half Ad will closed ( " + currentAdapter + " )");
            currentAdapter.closeAdapter();
            onHalfAdClosed(currentAdapter.getAdapterName());
        }
    }

    /**
     * This ad shape needs no extra setup.
     */
    protected void initAdControl() {
    }

    protected boolean loadAdapter(AdAdapter targetAdapter, Activity activity) {
        // This view is passed as the callback, so the adapter's show, close and click events come
        // back to the methods below.
        return targetAdapter.loadHalfAd(activity,this);
    }

    protected void fireOnAdReceived(String adapterName) {
        // The listener may never have been set (null field), or its target may already have been
        // collected (get() returns null). Either way the event is silently skipped.
        if(listener != null) {
            HalfAdListener listenerStrong = listener.get();
            if(listenerStrong != null)
                listenerStrong.onHalfAdReceived(adapterName, null);
        }
    }

    protected void fireOnAdFailedToReceive(int errorCode, String adapterName) {
        if(listener != null) {
            HalfAdListener listenerStrong = listener.get();
            if(listenerStrong != null)
                listenerStrong.onHalfAdFailedToReceive(errorCode, adapterName, null);
        }
    }

    /**
     * Clicks are not forwarded here. Half ads report them through onLeftClicked and onRightClicked
     * instead.
     */
    @Override
    protected void fireOnAdClicked(String adapterName) {
    }

    protected void fireOnHalfAdShown(String adapterName) {
        if(listener != null) {
            HalfAdListener listenerStrong = listener.get();
            if(listenerStrong != null)
                listenerStrong.onHalfAdShown(adapterName, null);
        }
    }

    protected void closeLastAdapter() {
        closeAdapter(loadingAdapter, this);
        // Clearing the field means a second stopHalfAd does not close the same adapter again.
        loadingAdapter = null;
    }

    protected AdAdapter loadModule() {
        isHalfFailed = false;
        loadingAdapter = super.loadModule();
        // The timer starts only when an adapter was chosen. Otherwise null goes back to the caller
        // with no timeout running.
        if(loadingAdapter != null){
            startLoadTime = System.currentTimeMillis();
            startLoadTimeoutTimer();
        }
        return loadingAdapter;
    }

    @Override
    public void onHalfAdClosed(String adapterName) {
        if(!closeFired) {
            // This class never sets the flag back to false, so later closes on the same view are
            // not reported.
            closeFired = true;
            if(listener != null) {
                HalfAdListener listenerStrong = listener.get();
                if(listenerStrong != null)
                    listenerStrong.onHalfAdClosed(null);
            }
        }
    }


    @Override
    public void onHalfAdShown(String adapterName) {
        fireOnHalfAdShown(adapterName);

        // The impression log is sent here only in loadOnly mode. It is sent for currentAdapter,
        // not for the adapterName argument.
        if(loadOnly)
            sendImpressionLog(currentAdapter);
    }


    @Override
    public void onLeftClicked(String adapterName) {
        if(listener != null) {
            HalfAdListener listenerStrong = listener.get();
            if(listenerStrong != null)
                listenerStrong.onLeftClicked(adapterName, null);
        }
    }

    @Override
    public void onRightClicked(String adapterName) {
        if(listener != null) {
            HalfAdListener listenerStrong = listener.get();
            if(listenerStrong != null)
                listenerStrong.onRightClicked(adapterName, null);
        }
    }


    protected String getAdShape() {
        return "half";
    }

    protected String getAdShapeId() {
        return "3";
    }


}
