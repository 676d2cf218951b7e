package com.torririx.handytimetable.classpop.ui;

import java.util.Calendar;
import java.util.Locale;

/**
 * One row of a thread list. The flags choose how the row is shown: a thread, a notice header, an
 * ad row, a footer or the empty marker.
 */
public class ListEntry {
    
    public int id;
    public String writer, title, content;
    public Calendar date;
    long timestamp;
    int recommendCount, replyCount, cautionCount;
    public boolean isNotice, isHeader, isFooter, isAd, isEmpty;
    
    public ListEntry() {
        
    }
    
    public ListEntry(int id, String writer, String title, String content, long date, long timestamp, int recommendCount, int cautionCount, int replyCount) {
        setThread(id, writer, title, content, date, timestamp, recommendCount, cautionCount, replyCount);
    }
    
    /**
     * Only the row-kind flags change here; data fields and isNotice keep their old values.
     */
    public void setAd() {
        isHeader = false;
        isAd = true;
        isFooter = false;
        isEmpty = false;
    }
    
    /**
     * Resets every flag, so a reused entry becomes a plain thread row.
     */
    public void setThread(int id, String writer, String title, String content, long date, long timestamp, int recommendCount, int cautionCount, int replyCount) {
        this.id = id;
        this.writer = writer;
        this.title = title;
        this.content = content;
        this.date = Calendar.getInstance(Locale.getDefault());
        // The server sends seconds and Calendar takes milliseconds.
        this.date.setTimeInMillis(date * 1000);
        this.timestamp = timestamp;
        this.recommendCount = recommendCount;
        this.cautionCount = cautionCount;
        this.replyCount = replyCount;
        isNotice = false;
        isHeader = false;
        isAd = false;
        isFooter = false;
        isEmpty = false;
    }
    
    /**
     * A notice row is also a header. Its timestamp is in seconds, as in setThread.
     */
    public void setNotice(String title, String content, long timestamp) {
        this.title = title;
        this.content = content;
        this.date = Calendar.getInstance(Locale.getDefault());
        this.date.setTimeInMillis(timestamp * 1000);
        this.timestamp = timestamp;
        isNotice = true;
        isHeader = true;
        isAd = false;
        isFooter = false;
        isEmpty = false;
    }
    
    public void setFooter() {
        isHeader = false;
        isAd = false;
        isFooter = true;
        isEmpty = false;
    }
    
    public void setEmpty() {
        isHeader = false;
        isAd = false;
        isFooter = false;
        isEmpty = true;
    }
    
}
