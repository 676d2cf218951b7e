/*
 * Closes the given CPSchoolTypeActivity on any click of whatever view this listener is attached
 * to.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.view.View;

class SchoolTypeButtonClickListener implements View.OnClickListener
{
    final CPSchoolTypeActivity activity;

    SchoolTypeButtonClickListener(CPSchoolTypeActivity act)
    {
        activity = act;
    }

    @Override
    public void onClick(View view)
    {
        activity.close();
    }

}
