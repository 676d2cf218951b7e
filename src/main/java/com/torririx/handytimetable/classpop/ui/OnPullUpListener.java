package com.torririx.handytimetable.classpop.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 현재 탭의 리스트를 추가로 불러옵니다.
 *
 */
class OnPullUpListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    
    final ThreadListActivity activity;
    
    OnPullUpListener(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Called by the pull-to-refresh view. Loads the next page of whichever tab is current at that
     * moment.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadMoreThreads(activity.currentMode);
    }
    
}
