/*
 * Lists the departments of the session's current school and lets the user pick one as their own,
 * or open the screen that adds a new one. onCreate binds the adapter to shownItems, shows the
 * loading view and requests the list. The 14 branch of onResponse parses, sorts and copies the
 * departments into shownItems, then appends one placeholder row. Tapping any other real department
 * calls changeMyDepartment, and the 6 branch stores the choice in the shared ClasspopManager
 * session before closing. Tapping the placeholder registers this screen with the session and opens
 * CPNewDepartmentActivity, which can finish this screen when it is done.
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

public class CPMyDepartmentActivity extends Activity implements AdapterView.OnItemClickListener, ResponseListener {
    ClasspopManager session;

    /**
     * The list the adapter draws. It is cleared and refilled in place, so the adapter, which holds
     * this same list, picks up the change on notifyDataSetChanged.
     */
    ArrayList<Department> shownItems;
    /**
     * Every department parsed from the last reply, in sorted order, kept apart from shownItems.
     */
    ArrayList<Department> fetchedItems;
    ArrayAdapter<Department> adapter;
    /**
     * Starts as the session's current department, so tapping that row again closes the screen
     * without a server call.
     */
    int selectedId;
    /**
     * Name of the pending choice; it is copied into the session only after the change call
     * succeeds.
     */
    String selectedName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.classpop_my_department_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = ClasspopManager.getInstance(this);

        shownItems = new ArrayList<Department>();
        fetchedItems = new ArrayList<Department>();

        adapter = new DepartmentAdapter(this, this, R.layout.classpop_list_item_settings_detail_1, shownItems);

        ListView listview = (ListView) findViewById(R.id.list_view_department);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        EditText editText = (EditText) findViewById(R.id.edit_text_search);
        editText.addTextChangedListener(new DepartmentSearchWatcher(this));

        Button closeButton = (Button) findViewById(R.id.button_close);
        closeButton.setOnClickListener(new DepartmentCloseClickListener(this));

        showLoading();
        // The list is requested for session.schoolNumber, so it follows whichever school is
        // currently set.
        new ApiClient(this).listDepartments(session.schoolNumber);

        selectedId = session.departmentId;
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
        Department department = shownItems.get(position);

        // The placeholder row opens the create screen instead of selecting a department.
        if (department.isPlaceholder) {
            // Registers this screen so that CPNewDepartmentActivity can finish it through
            // session.finishActivity after it creates and selects a department.
            session.setActivity(this);
            Intent intent = new Intent(this, CPNewDepartmentActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
        }
        else if (selectedId == department.departmentId) {
            closeScreen();
        }
        else {
            // Held locally so the 6 branch knows what to store; the session is left alone until
            // the server accepts the change.
            selectedId = department.departmentId;
            selectedName = department.name;

            hideKeyboard();
            showLoading();
            new ApiClient(this).changeMyDepartment(department.departmentId);
        }
    }

    @Override
    public void onResponse(JSONObject json, int status, int extra, int callMethod) {
        // Only statuses whose last digit is 0 reach either branch. Any other status goes to
        // showNetworkError, and the loading view stays up.
        if (status % 10 == 0) {
            if (callMethod == 14) {
                // Both lists are emptied first, so a repeated reply replaces the entries instead
                // of adding duplicates.
                fetchedItems.clear();
                shownItems.clear();

                // When the reply has no "dep" key, only the placeholder row is shown.
                if (json.has("dep")) {
                    try {
                        JSONArray jsonArray = json.getJSONArray("dep");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Department department = new Department(this);
                            department.departmentId = jsonObject.getInt("did");
                            department.name = jsonObject.getString("nam");
                            department.code = jsonObject.getString("snm");
                            // Search keys drop spaces, periods and commas: "Dept. of Math,
                            // Applied" gives "DeptofMathApplied".
                            department.searchName = department.name.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                            department.searchShortName = department.code.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                            department.isPlaceholder = false;

                            fetchedItems.add(department);
                        }
                    } catch (JSONException ignored) {
                    }

                    // If an entry failed to parse, the loop stopped at that entry; the departments
                    // read before it are still sorted and shown.
                    Collections.sort(fetchedItems, new DepartmentComparator());

                    for (Department department : fetchedItems) {
                        shownItems.add(department);
                    }
                }

                // Appended after the copy, so the placeholder is always the last row, even when no
                // departments were parsed.
                Department department = new Department(this);
                department.isPlaceholder = true;
                shownItems.add(department);

                // Required because shownItems was changed directly, behind the adapter.
                adapter.notifyDataSetChanged();

                showContent();
            }
            else if (callMethod == 6) {
                // Session fields are set before the refresh calls so that they see the new
                // choice. The new-department screen refreshes the same tab 3.
                session.departmentId = selectedId;
                session.departmentName = selectedName;
                session.refreshThreadList(3);
                session.refreshSettings();
                session.updateMenuLabels();

                // Only this list screen closes here; the settings behind it were refreshed just
                // above.
                closeScreen();
            }
        }
        else {
            ClasspopManager.showNetworkError(status, this);
        }
    }

}
