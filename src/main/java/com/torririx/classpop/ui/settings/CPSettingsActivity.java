/*
 * Main settings screen: a ListView of rows built from the ClasspopManager session, each leading to
 * a sub-screen or a login action. refreshItems rebuilds the shared items list from the session's
 * login state, school type and names, then notifies SettingsAdapter. The adapter draws separators,
 * login/logout rows and titled rows, each with its own layout. onItemClick dispatches on the row's
 * type constant to the matching activity with a slide-in animation, or to session.logout. Closing,
 * by button or back key, goes through session.finishActivity, after onCreate has registered this
 * activity with session.setActivity.
 */
package com.torririx.classpop.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.classpop.ui.CPLoginActivity;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.handytimetable.classpop.ui.settings.CPMyDepartmentActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPMySchoolActivity;

import java.util.ArrayList;

public class CPSettingsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ClasspopManager session;
	
	ListView listView;
	SettingsAdapter adapter;
	/**
	 * Same list object the adapter was built with, so refreshItems changes it in place and only
	 * needs notifyDataSetChanged.
	 */
	ArrayList<SettingsItem> items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.classpop_settings_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		session = ClasspopManager.getInstance(this);
		session.setActivity(this);
		
		Button closeButton = (Button) findViewById(R.id.button_close);
		closeButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.list_view_settings);
		listView.setOnItemClickListener(this);
		
		items = new ArrayList<SettingsItem>();
		adapter = new SettingsAdapter(this, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		
		refreshItems();
	}
	
	/**
	 * Clears and rebuilds every row on each call, so it can run again after the session changes
	 * without duplicating rows. A null or empty school, department or nickname is shown as the
	 * not-set string.
	 */
	public void refreshItems() {
		items.clear();
		
		String schoolName = session.schoolName;
		String departmentName = session.departmentName;
		String nickname = session.nickname;
		
		if(schoolName == null || schoolName.equals("")) {
			schoolName = getString(R.string.settings_not_set);
		}
		if(departmentName == null || departmentName.equals("")) {
			departmentName = getString(R.string.settings_not_set);
		}
		if(nickname == null || nickname.equals("")) {
			nickname = getString(R.string.settings_not_set);
		}
		
		// Logged in (state 1) gives 8 rows, or 9 when the school type is 4; any other state gives
		// 5, or 6 with the department row. Each SettingsItem(0) is a blank separator.
		if(session.loginState == 1) {
			items.add(new SettingsItem(0));
			items.add(new SettingsItem(getString(R.string.settings_school_type_item), ClasspopManager.getSchoolTypeName(session.schoolType), SettingsItem.ITEM_TYPE_SCHOOL_TYPE));
			items.add(new SettingsItem(getString(R.string.settings_my_school_item), schoolName, SettingsItem.ITEM_TYPE_MY_SCHOOL));
			// The department row appears only for school type 4, in both branches.
			if(session.schoolType == 4) {
				items.add(new SettingsItem(getString(R.string.settings_my_department_item), departmentName, SettingsItem.ITEM_TYPE_MY_DEPARTMENT));
			}
			items.add(new SettingsItem(0));
			items.add(new SettingsItem(getString(R.string.settings_nickname_item), nickname, SettingsItem.ITEM_TYPE_NICKNAME));
			items.add(new SettingsItem(getString(R.string.settings_password_item), "", SettingsItem.ITEM_TYPE_PASSWORD));
			items.add(new SettingsItem(0));
			items.add(new SettingsItem(getString(R.string.settings_logout_item), "", SettingsItem.ITEM_TYPE_LOGOUT));
		} else {
			items.add(new SettingsItem(0));
			items.add(new SettingsItem(getString(R.string.settings_school_type_item), ClasspopManager.getSchoolTypeName(session.schoolType), SettingsItem.ITEM_TYPE_SCHOOL_TYPE));
			items.add(new SettingsItem(getString(R.string.settings_my_school_item), schoolName, SettingsItem.ITEM_TYPE_MY_SCHOOL));
			if(session.schoolType == 4) {
				items.add(new SettingsItem(getString(R.string.settings_my_department_item), departmentName, SettingsItem.ITEM_TYPE_MY_DEPARTMENT));
			}
			items.add(new SettingsItem(0));
			items.add(new SettingsItem(getString(R.string.settings_login_item), "", SettingsItem.ITEM_TYPE_LOGIN));
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Separators (type 0) match no case, so a click on one would do nothing; the adapter also
		// marks them disabled.
		SettingsItem item = adapter.getItem(position);
		
		switch(item.type) {
		case SettingsItem.ITEM_TYPE_SCHOOL_TYPE:
			startActivity(new Intent(this, CPSchoolTypeActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			break;
			
		case SettingsItem.ITEM_TYPE_MY_SCHOOL:
			startActivity(new Intent(this, CPMySchoolActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			break;
			
		case SettingsItem.ITEM_TYPE_MY_DEPARTMENT:
			startActivity(new Intent(this, CPMyDepartmentActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			break;
			
		case SettingsItem.ITEM_TYPE_NICKNAME:
			startActivity(new Intent(this, CPNicknameActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			break;
			
		case SettingsItem.ITEM_TYPE_PASSWORD:
			startActivity(new Intent(this, CPPasswordActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			break;
			
		case SettingsItem.ITEM_TYPE_LOGIN:
			startActivity(new Intent(this, CPLoginActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			break;
			
		case SettingsItem.ITEM_TYPE_LOGOUT:
			// Logout is the only row that starts no activity here; it passes this activity to
			// session.logout.
			session.logout(this);
			break;
		}
	}
	
	/**
	 * Row model: type chooses both the layout and the click action, with 0 reserved for separators
	 * and 1 to 7 for the ITEM_TYPE constants.
	 */
	public class SettingsItem {
		public static final int ITEM_TYPE_LOGIN = 6;
		public static final int ITEM_TYPE_LOGOUT = 7;
		
		public static final int ITEM_TYPE_SCHOOL_TYPE = 1;
		public static final int ITEM_TYPE_MY_SCHOOL = 2;
		public static final int ITEM_TYPE_MY_DEPARTMENT = 3;
		public static final int ITEM_TYPE_NICKNAME = 4;
		public static final int ITEM_TYPE_PASSWORD = 5;
		
		int type;
		String title;
		String subtitle;
		
		public SettingsItem(int type) {
			this.type = type;
			
			// Separators get empty text so the adapter never reads a null title or subtitle.
			title = "";
			subtitle = "";
		}
		
		public SettingsItem(String title, String subtitle, int type) {
			this.type = type;
			
			this.title = title;
			this.subtitle = subtitle;
		}
		
		boolean isEmpty() {
			return type == 0;
		}
		
		/**
		 * Login and logout rows use a layout with only a title, so their subtitle is never shown.
		 */
		boolean isAuthItem() {
			return (type == ITEM_TYPE_LOGIN || type == ITEM_TYPE_LOGOUT);
		}
	}
	
	public class SettingsAdapter extends ArrayAdapter<SettingsItem> {
		LayoutInflater inflater; 
		ArrayList<SettingsItem> items;
		
		public SettingsAdapter(Context context, int textViewResourceId,
				ArrayList<SettingsItem> objects) {
			super(context, textViewResourceId, objects);
			
			inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			this.items = objects;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Returning false for separators makes them unclickable.
			SettingsItem item = getItem(position);
			return !(item.isEmpty());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingsItem item = getItem(position);
			View view;
			
			// convertView is ignored and a new row is inflated on each call, so a recycled view of
			// one layout is never reused for a different kind of item.
			if(item.isEmpty()) {
				view = inflater.inflate(R.layout.classpop_list_item_settings_empty, parent, false);
			} else if(item.isAuthItem()) {
				view = inflater.inflate(R.layout.classpop_list_item_settings_login, parent, false);
				
				TextView titleView = (TextView) view.findViewById(R.id.text_view_title);
				titleView.setText(item.title);
				
			} else {
				view = inflater.inflate(R.layout.classpop_list_item_settings, parent, false);
				
				TextView titleView = (TextView) view.findViewById(R.id.text_view_title);
				TextView subtitleView = (TextView) view.findViewById(R.id.text_view_sub_title);
				
				titleView.setText(item.title);
				subtitleView.setText(item.subtitle);
			}
			
			return view;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_close) {
			session.finishActivity();
		}
	}
	
	/**
	 * Back closes through the session instead of finishing here; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:        	
			session.finishActivity();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks back as handled, so the default back handling does not also finish
		// the activity.
		return true;
	}
	
}
