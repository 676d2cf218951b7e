package com.torririx.handytimetable.classpop.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 스레드 상세화면을 새로 요청합니다.
 *
 */
class OnPullDownListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    
    final ThreadListActivity activity;
    
    OnPullDownListener(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Called by the pull-to-refresh view. Reloads the detail of the thread that is open now.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshThreadContent();
    }
    
}
