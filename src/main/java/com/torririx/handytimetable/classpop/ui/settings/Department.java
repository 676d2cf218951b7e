/*
 * Holds one entry for the department picker. toString gives its name, and a placeholder entry
 * stands for choosing no department.
 */
package com.torririx.handytimetable.classpop.ui.settings;

public class Department {
    int departmentId;
    String name;
    String code;
    String searchName;
    String searchShortName;
    boolean isPlaceholder;
    final CPMyDepartmentActivity activity;
    public Department(CPMyDepartmentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public String toString() {
        return name;
    }
}
