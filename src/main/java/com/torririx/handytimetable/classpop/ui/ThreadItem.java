package com.torririx.handytimetable.classpop.ui;

import java.util.Calendar;

/**
 * 각 게시글/댓글 리스트 정보에 대한 통합 목록입니다.
 *
 */
public class ThreadItem {
    
    public int id;
    public String title, content, writer;
    public int userId, groupId;
    public Calendar writtenAt;
    public int recommendCount, cautionCount;
    /**
     * isRoot marks the thread's own post. isAd marks an ad row that carries no data.
     */
    public boolean isRecommended, isReported, isLocked, isHighlighted, isRoot, isAd;
    
    final ThreadListActivity activity;
    
    public ThreadItem(ThreadListActivity activity) {
        this.activity = activity;
    }
    
}
