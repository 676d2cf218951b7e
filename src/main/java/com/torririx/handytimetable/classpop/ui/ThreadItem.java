package com.torririx.handytimetable.classpop.ui;

import java.util.Calendar;

/**
 * 각 게시글/댓글 리스트 정보에 대한 통합 목록입니다.
 *
 */
public class ThreadItem {
    
    int id;
    String title, content, writer;
    int userId, groupId;
    Calendar writtenAt;
    int recommendCount, viewCount;
    /**
     * isRoot marks the thread's own post. isLoadMore marks a placeholder row that carries no data.
     */
    boolean isRecommended, isReported, isLocked, isHighlighted, isRoot, isLoadMore;
    
    final ThreadListActivity activity;
    
    public ThreadItem(ThreadListActivity activity) {
        this.activity = activity;
    }
    
}
