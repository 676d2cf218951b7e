/*
 * Refilters the school picker on every text change. It rebuilds the activity's shownItems from
 * fetchedItems, appends a placeholder entry and tells the adapter to redraw.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

class SchoolSearchWatcher implements TextWatcher {
    final CPMySchoolActivity activity;
    
    SchoolSearchWatcher(CPMySchoolActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.shownItems.clear();
        
        // Spaces, periods and commas are dropped before matching. For example, "St. Ann, N"
        // becomes "StAnnN".
        String query = s.toString().replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
        
        // A query that is empty after cleaning, such as "., ", shows every fetched entry.
        if(s == null || query.equals("")) {
            for(School item : activity.fetchedItems) {
                activity.shownItems.add(item);
            }
        } else {
            for(School item : activity.fetchedItems) {
                // Pattern.quote makes the query literal, so a character like "(" can't break the
                // regex. Matching is a case-insensitive substring search in searchName or
                // searchShortName.
                if(Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(item.searchName).find()
                        || Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(item.searchShortName).find()) {
                    activity.shownItems.add(item);
                }
            }
        }
        
        // The "no school" entry is always listed last
        School placeholder = new School(activity);
        placeholder.isPlaceholder = true;
        
        activity.shownItems.add(placeholder);
        
        activity.adapter.notifyDataSetChanged();
    }
}
