/*
 * Describes one row of the settings list by title, subtitle and type code; SettingsListAdapter
 * uses isEmpty and isLogin to pick the row layout and whether the row is tappable. The short
 * constructor sets title and subtitle to empty strings rather than leaving them null.
 */
package com.torririx.handytimetable.classpop.ui.settings;

public class SettingsItem
{
    public SettingsItem(CPSettingsActivity activity, int type)
    {
        this.activity = activity;
        this.type = type;
        title = "";
        subtitle = "";
    }

    public SettingsItem(CPSettingsActivity activity, String title,
            String subtitle, int type)
    {
        this.activity = activity;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    String title;
    String subtitle;
    int type;// 0.empty 6,7.login layout others.normal layout
    final CPSettingsActivity activity;

    boolean isEmpty()
    {
        if (type == 0)
            return true;
        else
            return false;
    }

    boolean isLogin()
    {
        if (type == 6
                || type == 7)
        {
            return true;
        } else
        {
            return false;
        }
    }

}
