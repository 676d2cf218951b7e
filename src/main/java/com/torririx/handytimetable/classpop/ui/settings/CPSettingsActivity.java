/*
 * Shows the settings list and opens an editor screen for each tapped row. refreshItems rebuilds
 * the rows from the shared ClasspopManager's login state, school type and names, then tells the
 * adapter to redraw. onCreate registers this activity with the manager before the first build.
 * onItemClick maps each row type to a screen, or to logout for type 7. Both the close button and
 * the back key hand closing to classPopManager.finishSettings instead of finishing here.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.ui.CPLoginActivity;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import java.util.ArrayList;

public class CPSettingsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ClasspopManager classPopManager;
    ListView listView;
    SettingsListAdapter adapter;
    /**
     * Raw list given to the adapter. refreshItems clears and refills this same list instead of
     * making a new one.
     */
    ArrayList items;
    
    /**
     * Safe to call repeatedly because it empties the list first. For example, logged in with
     * school type 4 it yields 9 rows, and logged out with type 2 it yields 5.
     */
    public void refreshItems() {
        items.clear();
        
        String schoolName = classPopManager.schoolName;
        String departmentName = classPopManager.departmentName;
        String nickname = classPopManager.nickname;
        
        // Null and empty values both show the "not set" text. The manager's own fields are left
        // unchanged.
        if(schoolName == null || schoolName.equals("")) schoolName = getString(R.string.settings_not_set);
        if(departmentName == null || departmentName.equals("")) departmentName = getString(R.string.settings_not_set);
        if(nickname == null || nickname.equals("")) nickname = getString(R.string.settings_not_set);
        
        // Item types: 0 section break, 1 school type, 2 school, 3 department, 4 nickname, 5 password, 6 login, 7 logout
        if(classPopManager.loginState == 1) {
            items.add(new SettingsItem(this, 0));
            
            items.add(new SettingsItem(this, getString(R.string.settings_school_type_item), ClasspopManager.getSchoolTypeName(classPopManager.schoolType), 1));
            items.add(new SettingsItem(this, getString(R.string.settings_my_school_item), schoolName, 2));
            // The department row appears only for school type 4, in both branches.
            if(classPopManager.schoolType == 4) {
                items.add(new SettingsItem(this, getString(R.string.settings_my_department_item), departmentName, 3));
            }
            
            items.add(new SettingsItem(this, 0));
            
            items.add(new SettingsItem(this, getString(R.string.settings_nickname_item), nickname, 4));
            // Empty detail text, because this row has no value to show.
            items.add(new SettingsItem(this, getString(R.string.settings_password_item), "", 5));
            
            items.add(new SettingsItem(this, 0));
            items.add(new SettingsItem(this, getString(R.string.settings_logout_item), "", 7));
        } else {
            items.add(new SettingsItem(this, 0));
            
            items.add(new SettingsItem(this, getString(R.string.settings_school_type_item), ClasspopManager.getSchoolTypeName(classPopManager.schoolType), 1));
            items.add(new SettingsItem(this, getString(R.string.settings_my_school_item), schoolName, 2));
            if(classPopManager.schoolType == 4) {
                items.add(new SettingsItem(this, getString(R.string.settings_my_department_item), departmentName, 3));
            }
            
            items.add(new SettingsItem(this, 0));
            items.add(new SettingsItem(this, getString(R.string.settings_login_item), "", 6));
        }
        
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.button_close) {
            // Closing goes through the manager rather than finish, the same as the back key in
            // onKeyDown.
            classPopManager.finishSettings();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_settings_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        classPopManager = ClasspopManager.getInstance(this);
        // Gives the manager a reference to this activity.
        classPopManager.setSettingsActivity(this);
        
        Button button = (Button)findViewById(R.id.button_close);
        button.setOnClickListener(this);
        
        listView = (ListView)findViewById(R.id.list_view_settings);
        listView.setOnItemClickListener(this);
        
        items = new ArrayList();
        // Passes this activity twice, once as the owner and once as the context.
        adapter = new SettingsListAdapter(this, this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        
        refreshItems();
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Cast straight to SettingsItem, since every entry refreshItems adds is one.
        SettingsItem item = (SettingsItem) adapter.getItem(position);
        
        // Section breaks, type 0, match no case, so tapping them does nothing.
        switch(item.type) {
        case 1:
            Intent schoolTypeIntent = new Intent(this, CPSchoolTypeActivity.class);
            startActivity(schoolTypeIntent);
            // Each editor slides up from the bottom while this list fades out. The editors here
            // close with slide_out_bottom.
            overridePendingTransition(R.anim.slide_in_bottom,android.R.anim.fade_out);
            break;
        case 2:
            Intent mySchoolIntent = new Intent(this, CPMySchoolActivity.class);
            startActivity(mySchoolIntent);
            overridePendingTransition(R.anim.slide_in_bottom,android.R.anim.fade_out);
            break;
        case 3:
            Intent myDepartmentIntent = new Intent(this, CPMyDepartmentActivity.class);
            startActivity(myDepartmentIntent);
            overridePendingTransition(R.anim.slide_in_bottom,android.R.anim.fade_out);
            break;
        case 4:
            Intent nicknameIntent = new Intent(this, CPNicknameActivity.class);
            startActivity(nicknameIntent);
            overridePendingTransition(R.anim.slide_in_bottom,android.R.anim.fade_out);
            break;
        case 5:
            Intent passwordIntent = new Intent(this, CPPasswordActivity.class);
            startActivity(passwordIntent);
            overridePendingTransition(R.anim.slide_in_bottom,android.R.anim.fade_out);
            break;
        case 6:
            Intent loginIntent = new Intent(this, CPLoginActivity.class);
            startActivity(loginIntent);
            overridePendingTransition(R.anim.slide_in_bottom,android.R.anim.fade_out);
            break;
        case 7:
            // Logout opens no screen. The manager is called directly and passed this activity.
            classPopManager.logout(this);
            break;
        }
    }
    
    
    /**
     * Back goes to classPopManager.finishSettings() instead of the default finish. Other keys get
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
          switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
              classPopManager.finishSettings();
              return true;
          default:
              break;
          }
          return super.onKeyDown(keyCode, event);
    }
}
