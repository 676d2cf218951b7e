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
 * Lists the schools for the user's region with a live search box and lets the user pick one. The
 * pick is stored in the session only after the server accepts the update.
 */
public class CPMySchoolActivity extends Activity implements AdapterView.OnItemClickListener, ApiRequest.ResponseListener {
    UserSession session;

    /**
     * These are the rows currently shown, and the adapter reads from this list. After every
     * rebuild it ends with exactly one placeholder entry, so a click position indexes straight
     * into it.
     */
    ArrayList<School> schools;
    /**
     * Holds every school from the last list response, sorted by name, and never holds the
     * placeholder.
     */
    ArrayList<School> allSchools;
    ArrayAdapter<School> adapter;

    /**
     * Starts as the session's school so that tapping the current one just closes the screen.
     */
    int selectedId;
    String selectedName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.classpop_my_school_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = UserSession.getInstance(this);

        schools = new ArrayList<School>();
        allSchools = new ArrayList<School>();

        // Each row is inflated fresh. Placeholder rows use the second layout and a fixed label
        // instead of a name.
        adapter = new ArrayAdapter<School>(this, AppResources.Layout.classpop_list_item_settings_detail_1, schools) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                School school = schools.get(position);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = null;

                if (school.isPlaceholder) {
                    view = inflater.inflate(AppResources.Layout.classpop_list_item_settings_detail_2, parent, false);
                    TextView titleTextView = (TextView) view.findViewById(AppResources.Id.text_view_title);
                    titleTextView.setText(getString(AppResources.StringRes.settings_no_school));
                }
                else {
                    view = inflater.inflate(AppResources.Layout.classpop_list_item_settings_detail_1, parent, false);
                    TextView titleTextView = (TextView) view.findViewById(AppResources.Id.text_view_title);
                    titleTextView.setText(school.name);
                }

                return view;
            }
        };

        ListView listview = (ListView) findViewById(AppResources.Id.list_view_school);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        EditText editText = (EditText) findViewById(AppResources.Id.edit_text_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                schools.clear();
                // Spaces, dots and commas are dropped from the typed text, the same way searchName
                // and searchShortName were built. For example "st. mary" becomes "stmary", which
                // matches a school named "St. Mary High" through "StMaryHigh".
                String keyword = s.toString().replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                if (s == null || keyword.equals("")) {
                    for (School school : allSchools) {
                        schools.add(school);
                    }
                }
                else {
                    // Filtering keeps the sorted order of allSchools. A match in either the full
                    // or the short search name is enough, and case is ignored. The keyword is
                    // quoted so regex characters in it match literally.
                    for (School school : allSchools) {
                        if (Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(school.searchName).find() ||
                                Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(school.searchShortName).find()) {
                            schools.add(school);
                        }
                    }
                }
                // Trailing entry that opens the screen for adding a new school
                School school = new School();
                school.isPlaceholder = true;
                schools.add(school);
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

        showLoading();
        // The list is scoped by the session's region. Content stays hidden until the response
        // arrives.
        new ApiRequest(this).requestSchoolList(session.userId, session.regionId);

        selectedId = session.schoolId;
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
     * The placeholder opens the add screen, the current school closes this one, and any other
     * school sends an update and waits for its response.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        School school = schools.get(position);

        if (school.isPlaceholder) {
            // Once a school has been created, the add screen finishes this one through the
            // session.
            session.setPendingActivity(this);
            Intent intent = new Intent(this, CPNewSchoolActivity.class);
            startActivity(intent);
            overridePendingTransition(AppResources.anim.slide_in_bottom, android.R.anim.fade_out);
        }
        else if (selectedId == school.id) {
            close();
        }
        else {
            selectedId = school.id;
            // Kept for the update response, which copies it into the session.
            selectedName = school.name;

            hideKeyboard();
            showLoading();
            new ApiRequest(this).updateSchool(school.id);
        }
    }

    @Override
    public void onResponse(JSONObject json, int status, int errorCode, int callMethod) {
        // Only statuses whose last digit is 0 reach either branch. Any other status goes to
        // showError, and the loading view stays up.
        if (status % 10 == 0) {
            // Rebuilds both lists from the "sch" array. If the array is missing, only the
            // placeholder is left.
            if (callMethod == 13) {
                allSchools.clear();
                schools.clear();

                if (json.has("sch")) {
                    try {
                        JSONArray jsonArray = json.getJSONArray("sch");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            School school = new School();
                            school.id = jsonObject.getInt("sid");
                            school.name = jsonObject.getString("nam");
                            school.shortName = jsonObject.getString("snm");
                            school.searchName = school.name.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                            school.searchShortName = school.shortName.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("\\,", "");
                            school.isPlaceholder = false;

                            allSchools.add(school);
                        }
                    } catch (JSONException ignored) {
                    }

                    // Sorted once here so that every later filter pass inherits the order.
                    Collections.sort(allSchools, new SchoolComparator());

                    for (School school : allSchools) {
                        schools.add(school);
                    }
                }

                // Added even when no schools came back, so the add entry is always reachable.
                School school = new School();
                school.isPlaceholder = true;
                schools.add(school);

                adapter.notifyDataSetChanged();

                showContent();
            }
            else if (callMethod == 6) {
                // Session fields are set before save() and notifyUpdated() so that both see the
                // new choice. The new-school screen passes the same update type 2.
                session.schoolId = selectedId;
                session.schoolName = selectedName;
                session.setUpdateType(2);
                session.save();
                session.notifyUpdated();

                close();
            }
        }
        else {
            UserSession.showError(status, this);
        }
    }


    public class School {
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
    static class SchoolComparator implements Comparator<School> {
        @Override
        public int compare(School lhs, School rhs) {
            return lhs.name.compareTo(rhs.name);
        }
    }
}
