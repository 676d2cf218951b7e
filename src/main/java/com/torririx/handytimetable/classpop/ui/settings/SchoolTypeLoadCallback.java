package com.torririx.handytimetable.classpop.ui.settings;

import org.json.JSONObject;

import com.torririx.handytimetable.classpop.network.ResponseListener;

class SchoolTypeLoadCallback implements ResponseListener
{
    final SchoolTypeItemClickListener outer;

    SchoolTypeLoadCallback(SchoolTypeItemClickListener listener)
    {
        outer = listener;
    }

    @Override
    public void onResponse(JSONObject response, int status, int extra,
            int requestType)
    {
        // Only a status ending in 0 counts as success. On any other status nothing is applied and
        // the activity stays open.
        if (status % 10 == 0)
        {
            outer.activity.classPopManager.schoolType = outer.activity.originalType;
            outer.activity.classPopManager
                    .resetLoading(1);
            outer.activity.classPopManager.showFreeClassList();
            outer.activity.classPopManager.refreshSettings();
            outer.activity.classPopManager.updateMenuLabels();
            outer.activity.close();
        }
    }

}
