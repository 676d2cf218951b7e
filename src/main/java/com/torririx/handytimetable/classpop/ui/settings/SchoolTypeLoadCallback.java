/*
 * Handles the server reply to the change request sent by SchoolTypeItemClickListener, reading the
 * chosen type from that listener's activity. On success it copies selectedType into the manager,
 * resets its loading, refreshes its list, settings and menu labels, then closes the activity.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import org.json.JSONObject;

import com.torririx.handytimetable.classpop.network.ResponseListener;

class SchoolTypeLoadCallback implements ResponseListener
{
    final SchoolTypeItemClickListener listener;

    SchoolTypeLoadCallback(SchoolTypeItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response, int status, int extra,
            int requestType)
    {
        // Success means the status is a multiple of ten, so 20 passes and 21 does not; any other
        // reply changes nothing.
        if (status % 10 == 0)
        {
            listener.activity.classPopManager.schoolType = listener.activity.selectedType;
            listener.activity.classPopManager
                    .resetLoading(1);
            listener.activity.classPopManager.showFreeClassList();
            listener.activity.classPopManager.refreshSettings();
            listener.activity.classPopManager.updateMenuLabels();
            listener.activity.close();
        }
    }

}
