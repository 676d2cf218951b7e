package com.torririx.classpop.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torririx.classpop.AppResources;
import com.torririx.classpop.api.ApiRequest;
import com.torririx.classpop.ui.UserSession;

/**
 * Lists the user's departments with a live search box and lets the user pick one. The pick is
 * stored in the session only after the server accepts the update.
 */
public class CPMyDepartmentActivity extends Activity implements AdapterView.OnItemClickListener, ApiRequest.ResponseListener {
    UserSession session;

    /**
     * These are the rows currently shown, and the adapter reads from this list. After every
     * rebuild it ends with exactly one placeholder entry, so a click position indexes straight
     * into it.
     */
    ArrayList<Department> departments;
    /**
     * Holds every department from the last list response, sorted by name, and never holds the
     * placeholder.
     */
    ArrayList<Department> allDepartments;
    ArrayAdapter<Department> adapter;
    /**
     * Starts as the session's department so that tapping the current one just closes the screen.
     */
    int selectedId;
    String selectedName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.classpop_my_department_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = UserSession.getInstance(this);

        departments = new ArrayList<Department>();
        allDepartments = new ArrayList<Department>();

        // Each row is inflated fresh. Placeholder rows use the second layout and a fixed label
        // instead of a name.
        adapter = new ArrayAdapter<Department>(this, AppResources.Layout.classpop_list_item_settings_detail_1, departments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Department department = departments.get(position);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = null;

                if (department.isPlaceholder) {
                    view = inflater.inflate(AppResources.Layout.classpop_list_item_settings_detail_2, parent, false);
                    TextView titleTextView = (TextView) view.findViewById(AppResources.Id.text_view_title);
                    titleTextView.setText(getString(AppResources.StringRes.settings_no_department));
                }
                else {
                    view = inflater.inflate(AppResources.Layout.classpop_list_item_settings_detail_1, parent, false);
                    TextView titleTextView = (TextView) view.findViewById(AppResources.Id.text_view_title);
                    titleTextView.setText(department.name);
                }

                return view;
            }
        };

        ListView listview = (ListView) findViewById(AppResources.Id.list_view_department);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        EditText editText = (EditText) findViewById(AppResources.Id.edit_text_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                departments.clear();
                // Spaces, dots and commas are dropped from the typed text, the same way searchName
                // and searchShortName were built. For example "arts, music" becomes "artsmusic",
                // which finds "Dept. of Arts Music" through its search name "DeptofArtsMusic".
                String keyword = s.toString().replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                if (s == null || keyword.equals("")) {
                    for (Department department : allDepartments) {
                        departments.add(department);
                    }
                }
                else {
                    // Filtering keeps the sorted order of allDepartments. A match in either the
                    // full or the short search name is enough, and case is ignored. The keyword is
                    // quoted so regex characters in it match literally.
                    for (Department department : allDepartments) {
                        if (Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(department.searchName).find() ||
                                Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(department.searchShortName).find()) {
                            departments.add(department);
                        }
                    }
                }
                // Trailing entry that opens the screen for adding a new department
                Department department = new Department();
                department.isPlaceholder = true;
                departments.add(department);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button closeButton = (Button) findViewById(AppResources.Id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Content stays hidden until the list response arrives.
        showLoading();
        new ApiRequest(this).requestDepartmentList(session.userId);

        selectedId = session.departmentId;
    }

    public void showLoading() {
        findViewById(AppResources.Id.loading_view).setVisibility(View.VISIBLE);
        findViewById(AppResources.Id.main_view).setVisibility(View.GONE);
    }

    public void showContent() {
        findViewById(AppResources.Id.loading_view).setVisibility(View.GONE);
        findViewById(AppResources.Id.main_view).setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(findViewById(AppResources.Id.edit_text_search).getWindowToken(), 0);
    }

    public void close() {
        hideKeyboard();

        finish();
        overridePendingTransition(0, AppResources.anim.slide_out_bottom);
    }

    /**
     * The placeholder opens the add screen, the current department closes this one, and any other
     * department sends an update and waits for its response.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Department department = departments.get(position);

        if (department.isPlaceholder) {
            // Once a department has been created, the add screen finishes this one through the
            // session.
            session.setPendingActivity(this);
            Intent intent = new Intent(this, CPNewDepartmentActivity.class);
            startActivity(intent);
            overridePendingTransition(AppResources.anim.slide_in_bottom, android.R.anim.fade_out);
        }
        else if (selectedId == department.id) {
            close();
        }
        else {
            selectedId = department.id;
            // Kept for the update response, which copies it into the session.
            selectedName = department.name;

            hideKeyboard();
            showLoading();
            new ApiRequest(this).updateDepartment(department.id);
        }
    }

    @Override
    public void onResponse(JSONObject json, int status, int errorCode, int callMethod) {
        // Only statuses whose last digit is 0 reach either branch. Any other status goes to
        // showError, and the loading view stays up.
        if (status % 10 == 0) {
            // Rebuilds both lists from the "dep" array. If the array is missing, only the
            // placeholder is left.
            if (callMethod == 14) {
                allDepartments.clear();
                departments.clear();

                if (json.has("dep")) {
                    try {
                        JSONArray jsonArray = json.getJSONArray("dep");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Department department = new Department();
                            department.id = jsonObject.getInt("did");
                            department.name = jsonObject.getString("nam");
                            department.shortName = jsonObject.getString("snm");
                            department.searchName = department.name.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                            department.searchShortName = department.shortName.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                            department.isPlaceholder = false;

                            allDepartments.add(department);
                        }
                    } catch (JSONException ignored) {
                    }

                    // Sorted once here so that every later filter pass inherits the order.
                    Collections.sort(allDepartments, new DepartmentComparator());

                    for (Department department : allDepartments) {
                        departments.add(department);
                    }
                }

                // Added even when no departments came back, so the add entry is always reachable.
                Department department = new Department();
                department.isPlaceholder = true;
                departments.add(department);

                adapter.notifyDataSetChanged();

                showContent();
            }
            else if (callMethod == 6) {
                // Session fields are set before save() and notifyUpdated() so that both see the
                // new choice. The new-department screen passes the same update type 3.
                session.departmentId = selectedId;
                session.departmentName = selectedName;
                session.setUpdateType(3);
                session.save();
                session.notifyUpdated();

                close();
            }
        }
        else {
            UserSession.showError(status, this);
        }
    }


    public class Department {
        int id;
        String name;
        String shortName;
        String searchName;
        String searchShortName;
        boolean isPlaceholder;

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Orders by String.compareTo on the name, which is case-sensitive, so "Zoo" sorts before
     * "art".
     */
    static class DepartmentComparator implements Comparator<Department> {
        @Override
        public int compare(Department lhs, Department rhs) {
            return lhs.name.compareTo(rhs.name);
        }
    }
}
