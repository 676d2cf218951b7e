package com.torririx.handytimetable.classpop.ui.settings;

import android.view.View;
import android.widget.AdapterView;

import com.torririx.handytimetable.classpop.network.ApiClient;

class SchoolTypeItemClickListener implements AdapterView.OnItemClickListener
{
    final CPSchoolTypeActivity activity;

    SchoolTypeItemClickListener(CPSchoolTypeActivity act)
    {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The tapped type is stored before the comparison so that SchoolTypeLoadCallback can read
        // it from selectedType once the server answers.
        activity.selectedType = activity.schoolTypes[position].schoolType;
        if (activity.selectedType == activity.currentType)
        {
            // is same type
            activity.close();
        } else
        {
            // Picking the current type just closes; any other type is sent to the server first.
            ApiClient client = new ApiClient(new SchoolTypeLoadCallback(this));
            activity.showLoading();
            client.changeSchoolType(activity.selectedType);
        }
    }

}
