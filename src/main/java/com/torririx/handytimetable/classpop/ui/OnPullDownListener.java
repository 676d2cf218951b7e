package com.torririx.handytimetable.classpop.ui;

import com.handmark.pulltorefresh.library.e;
import com.handmark.pulltorefresh.library.l;

/**
 * 스레드 상세화면을 새로 요청합니다.
 *
 */
class OnPullDownListener implements l {
    
    final ThreadListActivity activity;
    
    OnPullDownListener(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Called by the pull-to-refresh view. Reloads the detail of the thread that is open now.
     */
    @Override
    public void a(e refreshView) {
        activity.refreshThreadContent();
    }
    
}
