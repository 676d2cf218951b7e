/*
 * Holds a school type number and the activity showing it; SchoolTypeItemClickListener reads
 * schoolType back by list position, and toString gives ClasspopManager's name for display.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import com.torririx.handytimetable.classpop.ui.ClasspopManager;

public class SchoolTypeItem
{
    public SchoolTypeItem(CPSchoolTypeActivity activity, int schoolType)
    {
        this.activity = activity;
        this.schoolType = schoolType;
    }

    int schoolType;
    final CPSchoolTypeActivity activity;

    @Override
    public String toString()
    {
        return ClasspopManager.getSchoolTypeName(schoolType);
    }
}
