/*
 * Forwards any click on the view it is set on to the department picker activity's closeScreen
 * method.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.view.View;

class DepartmentCloseClickListener implements View.OnClickListener {
    final CPMyDepartmentActivity activity;
    
    DepartmentCloseClickListener(CPMyDepartmentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.closeScreen();
    }
}
