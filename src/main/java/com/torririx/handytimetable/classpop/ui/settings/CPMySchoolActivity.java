/*
 * Lists the schools for the session's country and school type and lets the user pick one as their
 * own, or open the screen that adds a new one. onCreate binds the adapter to shownItems, shows the
 * loading view and requests the list. The 13 branch of onResponse parses, sorts and copies the
 * schools into shownItems, then appends one placeholder row. Tapping any other real school calls
 * changeMySchool, and the 6 branch stores the choice in the shared ClasspopManager session before
 * closing. Tapping the placeholder registers this screen with the session and opens
 * CPNewSchoolActivity, which can finish this screen when it is done.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

public class CPMySchoolActivity extends Activity implements AdapterView.OnItemClickListener, ResponseListener {
    ClasspopManager session;

    /**
     * The list the adapter draws. It is refilled in place because the adapter holds this same list
     * object.
     */
    ArrayList<School> shownItems;
    /**
     * Every school parsed from the last reply, in sorted order, kept apart from shownItems.
     */
    ArrayList<School> fetchedItems;
    ArrayAdapter<School> adapter;

    /**
     * Starts as the session's school number, so tapping the current school just closes the screen.
     */
    int selectedId;
    /**
     * Name of the pending choice; it reaches the session only after changeMySchool succeeds.
     */
    String selectedName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.classpop_my_school_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = ClasspopManager.getInstance(this);

        shownItems = new ArrayList<School>();
        fetchedItems = new ArrayList<School>();

        adapter = new SchoolAdapter(this, this, R.layout.classpop_list_item_settings_detail_1, shownItems);

        ListView listview = (ListView) findViewById(R.id.list_view_school);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        EditText editText = (EditText) findViewById(R.id.edit_text_search);
        editText.addTextChangedListener(new SchoolSearchWatcher(this));

        Button closeButton = (Button) findViewById(R.id.button_close);
        closeButton.setOnClickListener(new SchoolCloseClickListener(this));

        showLoading();
        // The list depends on the session's country and school type, the same values
        // CPNewSchoolActivity sends when it creates a school.
        new ApiClient(this).listSchools(session.countryType, session.schoolType);

        selectedId = session.schoolNumber;
    }

    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        findViewById(R.id.main_view).setVisibility(View.GONE);
    }

    public void showContent() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token is taken from the search field's window.
        inputMethodManager.hideSoftInputFromWindow(findViewById(R.id.edit_text_search).getWindowToken(), 0);
    }

    public void closeScreen() {
        hideKeyboard();

        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        School school = shownItems.get(position);

        // The placeholder row opens the create screen instead of selecting a school.
        if (school.isPlaceholder) {
            // Registers this screen so that CPNewSchoolActivity can finish it through
            // session.finishActivity after it creates and selects a school.
            session.setActivity(this);
            Intent intent = new Intent(this, CPNewSchoolActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
        }
        else if (selectedId == school.schoolId) {
            closeScreen();
        }
        else {
            // Held locally until the server replies; a failed change leaves the session's school
            // as it was.
            selectedId = school.schoolId;
            selectedName = school.name;

            hideKeyboard();
            showLoading();
            new ApiClient(this).changeMySchool(school.schoolId);
        }
    }

    @Override
    public void onResponse(JSONObject json, int status, int extra, int callMethod) {
        // Only statuses whose last digit is 0 reach either branch. Any other status goes to
        // showNetworkError, and the loading view stays up.
        if (status % 10 == 0) {
            if (callMethod == 13) {
                // Both lists are emptied first, so a repeated reply replaces the entries instead
                // of adding duplicates.
                fetchedItems.clear();
                shownItems.clear();

                // When the reply has no "sch" key, only the placeholder row is shown.
                if (json.has("sch")) {
                    try {
                        JSONArray jsonArray = json.getJSONArray("sch");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            School school = new School(this);
                            school.schoolId = jsonObject.getInt("sid");
                            school.name = jsonObject.getString("nam");
                            school.code = jsonObject.getString("snm");
                            // Search keys drop spaces, periods and commas: "St. Paul, North" gives
                            // "StPaulNorth".
                            school.searchName = school.name.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                            school.searchShortName = school.code.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                            school.isPlaceholder = false;

                            fetchedItems.add(school);
                        }
                    } catch (JSONException ignored) {
                    }

                    // If an entry failed to parse, the loop stopped at that entry; the schools
                    // read before it are still sorted and shown.
                    Collections.sort(fetchedItems, new SchoolComparator());

                    for (School school : fetchedItems) {
                        shownItems.add(school);
                    }
                }

                // Appended after the sorted copy, so the placeholder always stays the last row.
                School school = new School(this);
                school.isPlaceholder = true;
                shownItems.add(school);

                // Needed because shownItems was changed directly, behind the adapter.
                adapter.notifyDataSetChanged();

                showContent();
            }
            else if (callMethod == 6) {
                // Session fields are set before the refresh calls so that they see the new
                // choice. The new-school screen refreshes the same tab 2.
                session.schoolNumber = selectedId;
                session.schoolName = selectedName;
                session.refreshThreadList(2);
                session.refreshSettings();
                session.updateMenuLabels();

                // Only this list screen closes here; the session was refreshed just above.
                closeScreen();
            }
        }
        else {
            ClasspopManager.showNetworkError(status, this);
        }
    }

}
