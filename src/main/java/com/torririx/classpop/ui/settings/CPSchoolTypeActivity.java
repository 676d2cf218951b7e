/*
 * Lets the user pick one of four school types from a list and saves the choice on the server and
 * locally. Each row is a SchoolTypeItem, whose toString supplies the label the ArrayAdapter shows.
 * Picking the current type just closes. Any other type shows the loading view and calls
 * changeSchoolType; the inline listener updates the shared session and several of its views on
 * success, or restores the list on failure. closeActivity finishes and then either closes the
 * session's thread list or caches the session's type in preferences.
 */
package com.torririx.classpop.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONObject;

public class CPSchoolTypeActivity extends Activity {
	ClasspopManager session;
	
	/**
	 * Type the session held when the screen opened; both the tap handler and closeActivity compare
	 * against it.
	 */
	int originalSchoolType;
	/**
	 * Reset to originalSchoolType on failure, so a later closeActivity sees no change.
	 */
	int selectedSchoolType;
	
	SchoolTypeItem[] schoolTypeItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Items carry types 1 to 4, so list position i maps to type i+1: tapping position 2
		// selects type 3. No row ever carries 0.
		schoolTypeItems = new SchoolTypeItem[4];
		for(int i = 0; i < schoolTypeItems.length; i++) {
			schoolTypeItems[i] = new SchoolTypeItem(i + 1);
		}
		
		setContentView(R.layout.classpop_school_type_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		session = ClasspopManager.getInstance(this);
		
		originalSchoolType = session.schoolType;
		selectedSchoolType = originalSchoolType;
		
		
		ListView listView = (ListView) findViewById(R.id.list_view_school_type);
		listView.setAdapter(new ArrayAdapter<SchoolTypeItem>(this, R.layout.classpop_list_item_settings_school_type, schoolTypeItems));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				selectedSchoolType = schoolTypeItems[position].schoolType;
				
				// Choosing the type already held sends nothing and only closes.
				if(selectedSchoolType == originalSchoolType) {
					closeActivity();
				} else {
					ApiClient apiRequest = new ApiClient(new ResponseListener() {
						@Override
						public void onResponse(JSONObject response, int errorCode,
								int extra, int responseType) {
							
							// The new type goes into the session before closeActivity runs, so the
							// cached preference gets the new value. A failure brings the list back.
							if(errorCode % 10 == 0) {
								session.schoolType = selectedSchoolType;
								session.resetLoading(1);
								
								session.showFreeClassList();
								session.refreshSettings();
								session.updateMenuLabels();
								
								closeActivity();
							} else {
								selectedSchoolType = originalSchoolType;
								showContent();
							}
						}
					});
					
					showLoading();
					apiRequest.changeSchoolType(selectedSchoolType);
				}
			}
		});
		
		
		Button closeButton = (Button) findViewById(R.id.button_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		showContent();
	}
	
	public void showLoading() {
	   	findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
	   	findViewById(R.id.main_view).setVisibility(View.GONE);
	}
	
	public void showContent() {
	   	findViewById(R.id.loading_view).setVisibility(View.GONE);
	   	findViewById(R.id.main_view).setVisibility(View.VISIBLE);
	}
	
	public void closeActivity() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
		
		// Since rows only carry 1 to 4, this branch runs only when the session had type 0 and the
		// user leaves without a successful change, either by the close button or after a failed
		// request reset the selection. Every other close caches session.schoolType.
		if(originalSchoolType == 0 && originalSchoolType == selectedSchoolType) {
			session.closeThreadList();
		} else {
			// 단순 설정만 갖고 있는 캐시 값 업데이트.
			SharedPreferences preference = getSharedPreferences("ClasspopLoginInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("SchoolType", session.schoolType);
			// commit writes synchronously, so the cached type is stored by the time this method
			// returns.
			editor.commit();
		}
	}
	
	/**
	 * Gives the adapter a row object whose text comes from ClasspopManager.getSchoolTypeName while
	 * the tap handler reads the raw number.
	 */
	public class SchoolTypeItem {
		int schoolType;
		
		public SchoolTypeItem(int schoolType) {
			this.schoolType = schoolType;
		}
		
		@Override
		public String toString() {
			return ClasspopManager.getSchoolTypeName(schoolType);
		}
	}
}
