/*
 * Holds one entry for the school picker. toString gives its name, and a placeholder entry stands
 * for choosing no school.
 */
package com.torririx.handytimetable.classpop.ui.settings;

public class School {
    int schoolId;
    String name;
    String code;
    String searchName;
    String searchShortName;
    boolean isPlaceholder;
    final CPMySchoolActivity activity;
    public School(CPMySchoolActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public String toString() {
        return name;
    }
}
