/*
 * Lets the user pick a school type from four fixed entries, 1 to 4, shown in a list. onCreate
 * copies the manager's current type into both currentType and selectedType. It also wires the list
 * and the close button to helper listeners that hold this activity. close finishes the screen,
 * then either closes the thread list, when both types are still 0, or saves the manager's
 * schoolType to the "ClasspopLoginInfo" preferences.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

public class CPSchoolTypeActivity extends Activity {
    ClasspopManager classPopManager;
    
    int currentType;
    /**
     * Starts equal to currentType, and close compares the two.
     */
    int selectedType;
    
    /**
     * Built at field initialisation, before onCreate runs, and each entry holds this activity. The
     * order here is the order the list shows.
     */
    SchoolTypeItem[] schoolTypes = new SchoolTypeItem[] {
            new SchoolTypeItem(this, 1),
            new SchoolTypeItem(this, 2),
            new SchoolTypeItem(this, 3),
            new SchoolTypeItem(this, 4),
    };
    
    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        
        findViewById(R.id.main_view).setVisibility(View.GONE);
    }
    
    public void showMain() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        
        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
    }
    
    public void close() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
        // No school type was ever chosen
        if(currentType == 0 && currentType == selectedType) {
            classPopManager.closeThreadList();
        } else {
            // The widgets ask for the newest free thread of this school type.
            getSharedPreferences("ClasspopLoginInfo", Context.MODE_PRIVATE).edit().putInt("SchoolType", classPopManager.schoolType).commit();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_school_type_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        classPopManager = ClasspopManager.getInstance(this);
        
        currentType = classPopManager.schoolType;
        selectedType = currentType;
        
        ListView listView = (ListView)findViewById(R.id.list_view_school_type);
        listView.setAdapter(new ArrayAdapter<Object>(this, R.layout.classpop_list_item_settings_school_type, schoolTypes));
        listView.setOnItemClickListener(new SchoolTypeItemClickListener(this));
        findViewById(R.id.button_close).setOnClickListener(new SchoolTypeButtonClickListener(this));
        
        showMain();
    }
}
