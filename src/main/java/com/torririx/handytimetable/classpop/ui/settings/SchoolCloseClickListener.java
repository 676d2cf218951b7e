/*
 * Forwards any click on the view it is set on to the school picker activity's closeScreen method.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.view.View;

class SchoolCloseClickListener implements View.OnClickListener {
    final CPMySchoolActivity activity;
    
    SchoolCloseClickListener(CPMySchoolActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.closeScreen();
    }
}
