/*
 * Keeps the Classpop login state and the user's school, department and country values in one
 * eagerly created instance, and routes navigation between the thread list, login, settings and
 * posting screens. Activities register themselves through the setters, and most methods do nothing
 * while the matching reference is null. checkLogin reads the saved login state and starts a login
 * request with the manager as its listener. onResponse then copies the profile fields, saves the
 * state and asks the thread list to show a tab. The static helpers for alerts, the server address
 * and school type names use the context from the latest getInstance call.
 */
package com.torririx.handytimetable.classpop.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.storage.UserDatabase;
import com.torririx.handytimetable.classpop.ui.settings.CPMyDepartmentActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPMySchoolActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPSchoolTypeActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPSettingsActivity;

import java.text.DateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClasspopManager implements ResponseListener {

    /**
     * Static and overwritten on every getInstance call, so the static helpers always use the
     * context that was passed most recently.
     */
    private static Context appContext;

    /**
     * Created when the class loads, so every getInstance call returns this same object and the
     * instance setters below act on it.
     */
    private static ClasspopManager instance = new ClasspopManager();

    /**
     * Cleared by finishActivity after finishing it. Nothing in this class sets it except
     * setActivity.
     */
    private Activity activity;
    private CPLoginActivity loginActivity;
    private ThreadListActivity threadListActivity;
    private CPSettingsActivity settingsActivity;

    /**
     * Built once in the constructor with the default locale at that moment; a later locale change
     * does not rebuild them.
     */
    DateFormat dateTimeFormat;
    DateFormat dateFormat;
    DateFormat timeFormat;

    /**
     * Kept in step by ThreadListActivity whenever a row is opened, so other screens can read the
     * thread being viewed.
     */
    public ListEntry currentThread;

    /**
     * State
     * 0: not logged in
     * 1: user
     * 2: guest
     */
    public int loginState;

    /**
     * Exactly one of uid and gid is nonzero after a successful login: a user login sets gid to 0
     * and a guest login sets uid to 0.
     */
    public int uid;
    public int gid;

    public String nickname;

    /**
     * Zero or less means no school type is chosen; onResponse then opens the school type screen,
     * and 4 makes the department tab visible in the thread list.
     */
    public int schoolType;
    public int schoolNumber;
    public String schoolName;

    public int departmentId;
    public String departmentName;

    /**
     * 1 and 2 come from the device locale in getCountryType, and 0 is read as unset in onResponse.
     */
    public int countryType;

    /**
     * The tab on show: 1 free, 2 school, 3 department, matching the numbers passed to
     * ThreadListActivity.selectMode; it starts at 1.
     */
    public int currentMode;

    /**
     * Written by ThreadListActivity each time it switches between its list page and its content
     * page.
     */
    public boolean isListMode;

    private ClasspopManager() {
        dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault());
        dateFormat = DateFormat.getDateInstance (DateFormat.FULL, Locale.getDefault());
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

        currentMode = 1;
    }

    /**
     * Also replaces the shared static context, so a call from a short-lived activity makes the
     * static helpers use that activity until the next call.
     */
    public static ClasspopManager getInstance(Context context) {
        instance.setContext(context);
        return instance;
    }

    public static void startServerMessageActivity() {
        appContext.startActivity(new Intent(appContext, CPServerMessageActivity.class));
    }

    /**
     * Builds the localized network error text with the code in brackets on a second line, for
     * example "...\n (500)", and shows it with the stored context.
     */
    public static void showNetworkError(int responseCode) {
        showNetworkError(responseCode, appContext);
    }

    public static void showNetworkError(int responseCode, Context context) {

        String message = context.getString(R.string.warning_network_error) + "\n (" + responseCode + ")";
        showAlert(message, context);
    }

    public static void showAlert(String message) {
        showAlert(message, appContext);
    }

    /**
     * The title is set to an empty string and the message text is centred after the dialog is
     * shown, because the message view only exists once show has built the dialog.
     */
    public static void showAlert(String message, Context context) {
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
        dialogBox.setTitle("");
        dialogBox.setMessage(message);
        dialogBox.setNeutralButton(context.getString(R.string.ok_button), null);

        AlertDialog box = dialogBox.show();

        TextView textView = (TextView) box.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);

        box.show();
    }

    /**
     * Returns an empty string when no address has been saved yet.
     */
    public static String getServerUrl() {

        SharedPreferences preferences = appContext.getSharedPreferences("ClasspopServerInfo", Context.MODE_PRIVATE);
        return preferences.getString("ServerURL", "");
    }

    public static void setServerUrl(String serverUrl) {

        SharedPreferences preferences = appContext.getSharedPreferences("ClasspopServerInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ServerURL", serverUrl);
        // commit writes synchronously, so a getServerUrl call straight afterwards sees the new
        // address.
        editor.commit();
    }

    /**
     * Maps 1 to 4 to the localized school type names. Any other value, including 0, gives the "not
     * set" text.
     */
    public static String getSchoolTypeName(int schoolType) {

        String schoolTypeName = "";
        switch (schoolType) {

            case 1:
                schoolTypeName = appContext.getString(R.string.school_type_elementry);
                break;
            case 2:
                schoolTypeName = appContext.getString(R.string.school_type_middle);
                break;
            case 3:
                schoolTypeName = appContext.getString(R.string.school_type_high);
                break;
            case 4:
                schoolTypeName = appContext.getString(R.string.school_type_college);
                break;
            default:
                schoolTypeName = appContext.getString(R.string.settings_not_set);
                break;
        }
        return schoolTypeName;
    }

    public void setContext(Context context) {
        ClasspopManager.appContext = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Writes through the static instance, which is the same object as this because the constructor
     * is private.
     */
    public void setLoginActivity(CPLoginActivity loginActivity) {
        ClasspopManager.instance.loginActivity = loginActivity;
    }

    public void setThreadListActivity(ThreadListActivity listActivity) {
        ClasspopManager.instance.threadListActivity = listActivity;
    }

    public void setSettingsActivity(CPSettingsActivity settingsActivity) {
        ClasspopManager.instance.settingsActivity = settingsActivity;
    }

    /**
     * A response code is treated as success when its last digit is 0, for example 200 % 10 == 0,
     * while 404 or 401 go to the failure branch. Request code 1 fills user fields and request code
     * 2 fills guest fields. Failure clears the login state and opens the login screen. The success
     * branches need threadListActivity to be set.
     */
    @Override
    public void onResponse(JSONObject response, int responseCode, int additionalInfo, int requestCode) {

        // check result
        if (responseCode % 10 == 0) {

            if (requestCode == 1) {

                try {
                    // A missing key throws at that field and is ignored, so the fields after it
                    // keep the values they held before this response.
                    uid = response.getInt("uid");
                    gid = 0;
                    nickname = response.getString("nic");
                    schoolType = response.getInt("stp");
                    schoolNumber = response.getInt("sno");
                    schoolName = response.getString("snm");
                    departmentId = response.getInt("dep");
                    departmentName = response.getString("dnm");
                    countryType = response.getInt("ctr");
                } catch (JSONException e) {
                }

                // The server had no country for this account, so the locale value is taken and
                // sent back with a null listener. A locale other than Korea or Japan gives 0
                // again.
                if(countryType == 0) {
                    countryType = getCountryType();
                    new ApiClient(null).changeCountryNo(countryType);
                }

                // Logged in; show the free class list, or ask for the school type first
                if (schoolType > 0) {
                    // Called in both branches because it saves the login state and reveals the
                    // main view whether or not a school type is already set.
                    setLoggedInAsUser();

                    showFreeClassList();
                }
                else {
                    setLoggedInAsUser();
                    threadListActivity.startActivity(new Intent(threadListActivity, CPSchoolTypeActivity.class));
                    threadListActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
                }
            }
            else if (requestCode == 2) {

                try {
                    // Guest logins have no uid or nickname, so these are reset and not read from
                    // the response.
                    uid = 0;
                    gid = response.getInt("gid");
                    nickname = "";
                    schoolType = response.getInt("stp");
                    schoolNumber = response.getInt("sno");
                    schoolName = response.getString("snm");
                    departmentId = response.getInt("dep");
                    departmentName = response.getString("dnm");
                    countryType = response.getInt("ctr");
                } catch (JSONException e) {
                }

                if(countryType == 0) {
                    countryType = getCountryType();
                    new ApiClient(null).changeCountryNo(countryType);
                }

                // Logged in; show the free class list, or ask for the school type first
                if (schoolType > 0) {
                    setLoggedInAsGroup();

                    showFreeClassList();
                }
                else {
                    setLoggedInAsGroup();
                    threadListActivity.startActivity(new Intent(threadListActivity, CPSchoolTypeActivity.class));
                    threadListActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
                }
            }
        }
        else {

            // The saved state is left unchanged here; only the in-memory state drops to 0 before
            // the login screen opens.
            loginState = 0;
            this.openLogin(threadListActivity);
        }
    }

    /**
     * Only clears the thread list's loaded flag for that tab; the reload happens the next time the
     * tab is selected.
     */
    public void resetLoading(int classType) {
        if(threadListActivity != null) {
            threadListActivity.resetLoading(classType);
        }
    }

    public void openNewThread(Activity sourceActivity) {
        sourceActivity.startActivity(new Intent(sourceActivity, CPNewThreadActivity.class));
        sourceActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
    }

    /**
     * Settings is closed first so that it does not remain open after the thread list it was opened
     * from has finished.
     */
    public void closeThreadList() {
        finishSettings();
        if(threadListActivity != null) {
            threadListActivity.finish();
            threadListActivity.overridePendingTransition(0, R.anim.slide_out_bottom);
            threadListActivity = null;
        }
    }

    /**
     * Clearing the flag first makes selectMode fetch again. The reload is immediate only when the
     * refreshed tab is the one on show; otherwise it waits until that tab is selected.
     */
    public void refreshThreadList(int classType) {
        if(threadListActivity != null) {
            threadListActivity.resetLoading(classType);
            if(currentMode == classType) {
                threadListActivity.selectMode(classType);
            }
            threadListActivity.showMainView();
        }
    }

    public void openNewReply(Activity sourceActivity) {
        sourceActivity.startActivity(new Intent(sourceActivity, CPNewReplyActivity.class));
        sourceActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
    }

    /**
     * Finishes the activity registered with setActivity once, then forgets it, so a second call
     * does nothing.
     */
    public void finishActivity() {
        if(activity != null) {
            activity.finish();
            activity = null;
        }
    }

    public void openSettings(Activity sourceActivity) {
        sourceActivity.startActivity(new Intent(sourceActivity, CPSettingsActivity.class));
        sourceActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
    }

    public void finishSettings() {
        if(settingsActivity != null) {
            settingsActivity.finish();
            settingsActivity.overridePendingTransition(0, R.anim.slide_out_bottom);
            settingsActivity = null;
        }
    }

    /**
     * The login screen slides up from the bottom while the caller fades, the same transition used
     * for the other screens opened here.
     */
    public void openLogin(Activity sourceActivity) {
        sourceActivity.startActivity(new Intent(sourceActivity, CPLoginActivity.class));
        sourceActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
    }

    public void refreshSettings() {
        if(settingsActivity != null) {
            settingsActivity.refreshItems();
        }
    }

    /**
     * Tells the server, saves state 0, blanks the stored credentials and then opens the login
     * screen. It reads preferences and the database through threadListActivity, so that must be
     * registered.
     */
    public void logout(Activity sourceActivity) {

        // Passes this manager as the listener, so the logout reply reaches onResponse.
        ApiClient apiClient = new ApiClient(this);
        apiClient.logout();

        SharedPreferences preferences = threadListActivity.getSharedPreferences("ClasspopLoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LoginState", 0);
        editor.commit();

        loginState = 0;

        // remove user info in database

        UserDatabase database = UserDatabase.getInstance(threadListActivity);
        // Empty strings replace the saved username and password, leaving nothing for checkLogin to
        // reuse.
        database.saveCredentials("", "");

        // start login activity
        openLogin(sourceActivity);
    }

    /**
     * If the login screen closes while loginState is still 0, no login succeeded, so the thread
     * list is closed as well and the user leaves Classpop.
     */
    public void finishLogin() {

        if(loginActivity != null) {

            if(loginState == 0) {
                closeThreadList();
            }
            loginActivity.finish();
            loginActivity.overridePendingTransition(0, R.anim.slide_out_bottom);
            loginActivity = null;
        }
    }

    /**
     * Reads the saved state: 1 retries the saved username and password, 2 retries the saved guest
     * number, and anything else, or missing data, opens the login screen. It needs
     * threadListActivity to be registered.
     */
    public void checkLogin() {

        SharedPreferences preferences = threadListActivity.getSharedPreferences("ClasspopLoginInfo", Context.MODE_PRIVATE);
        loginState = preferences.getInt("LoginState", 0);

        if (loginState == 1) {

            String username = null;
            String userpass = null;

            UserDatabase database = UserDatabase.getInstance(threadListActivity);
            username = database.getUsername();
            userpass = database.getUserpass();

            // Both values must be present; if either is missing the user has to log in again by
            // hand.
            if (username != null && userpass != null) {
                // attempt login
                ApiClient apiClient = new ApiClient(this);
                apiClient.login(username, userpass);
            }
            else {
                this.openLogin(threadListActivity);
            }
        }
        else if (loginState == 2) {

            int guestNo = 0;

            UserDatabase database = UserDatabase.getInstance(threadListActivity);
            guestNo = database.getGuestNo();

            // A guest number of 0 or less counts as no saved guest.
            if (guestNo > 0) {
                // attempt login
                ApiClient apiClient = new ApiClient(this);
                apiClient.loginGuest(guestNo);
            }
            else {
                this.openLogin(threadListActivity);
            }
        }
        else {
            this.openLogin(threadListActivity);
        }
    }

    /**
     * Saves state 1 for the next checkLogin, refreshes the tab labels from the profile fields just
     * loaded and replaces the logging view with the main view. It does nothing when no thread list
     * is registered.
     */
    public void setLoggedInAsUser() {
        if(threadListActivity != null) {

            SharedPreferences preferences = threadListActivity.getSharedPreferences("ClasspopLoginInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("LoginState", 1);
            editor.commit();
            loginState = 1;
            updateMenuLabels();

            threadListActivity.showMainView();
        }
    }

    /**
     * Same steps as setLoggedInAsUser, but it saves state 2, which checkLogin treats as a guest
     * login.
     */
    public void setLoggedInAsGroup() {
        if(threadListActivity != null) {

            SharedPreferences preferences = threadListActivity.getSharedPreferences("ClasspopLoginInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("LoginState", 2);
            editor.commit();
            loginState = 2;
            updateMenuLabels();

            threadListActivity.showMainView();
        }
    }

    /**
     * The thread list reads the school type, school name and department from this manager, so call
     * this after those fields change.
     */
    public void updateMenuLabels() {
        if(threadListActivity != null) {
            threadListActivity.updateTopMenuLabels();
        }
    }

    /**
     * The free tab needs no school or department, so it can always be selected.
     */
    public void showFreeClassList() {
        if(threadListActivity != null) {
            currentMode = 1;
            threadListActivity.selectMode(1);
        }
    }

    /**
     * With no school chosen, the school picker opens instead and currentMode stays on the current
     * tab.
     */
    public void showSchoolClassList() {
        if(threadListActivity != null) {

            if (schoolNumber > 0) {
                currentMode = 2;
                threadListActivity.selectMode(2);
            }
            else {
                threadListActivity.startActivity(new Intent(threadListActivity, CPMySchoolActivity.class));
                threadListActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
            }
        }
    }

    /**
     * With no department chosen, the department picker opens instead and the tab does not change.
     */
    public void showDepartmentClassList() {
        if(threadListActivity != null) {
            if(departmentId > 0) {
                currentMode = 3;
                threadListActivity.selectMode(3);
            }
            else {
                threadListActivity.startActivity(new Intent(threadListActivity, CPMyDepartmentActivity.class));
                threadListActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);

            }
        }
    }

    public void scrollToTop() {
        if(threadListActivity != null) {
            threadListActivity.scrollListToTop();
        }
    }

    /**
     * Clears the loaded flags of all three tabs, so each one fetches again when it is next
     * selected.
     */
    public void resetAllLoading() {
        if(threadListActivity != null) {
            threadListActivity.resetLoading(1);
            threadListActivity.resetLoading(2);
            threadListActivity.resetLoading(3);
        }
    }

    /**
     * loadMoreThreads resets that tab's cursor to 0, so this reloads the current tab from the
     * beginning.
     */
    public void refreshCurrentMode() {
        if(threadListActivity != null) {
            threadListActivity.loadMoreThreads(currentMode);
        }
    }

    public void reloadThreadContent() {
        if(threadListActivity != null) {
            threadListActivity.loadThreadContent();
        }
    }

    /**
     * Uses the country of the configuration locale: "KR" gives 1, "JP" gives 2 and any other
     * country gives 0, the same value onResponse treats as unset.
     */
    public int getCountryType() {

        int type = 0;
        Resources resources = appContext.getResources();
        Configuration config = resources.getConfiguration();

        String country = config.locale.getCountry();

        if(country.equals("KR")) {
            type = 1;
        }
        else if(country.equals("JP")) {
            type = 2;
        }

        return type;
    }
}
