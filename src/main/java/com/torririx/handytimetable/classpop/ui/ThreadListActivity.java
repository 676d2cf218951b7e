/*
 * Shows Classpop as a two-page horizontal pager: a thread list with free, school and department
 * tabs, and a content page listing one thread's posts. Each tab keeps its own thread list, loaded
 * flag and cursor; selectMode points the one list adapter at that tab's data and either shows the
 * cached rows or fetches them through ApiClient with a callback for that tab. onCreate registers
 * the activity with ClasspopManager and ends with checkLogin, whose reply reveals the main view
 * and selects a tab. A single onClick handles header buttons and list rows, and opening a row
 * switches the pager to the content page.
 */
package com.torririx.handytimetable.classpop.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.admixer.AdInfo;
import com.admixer.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.ui.HTHorizontalPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class ThreadListActivity extends Activity implements View.OnClickListener, ResponseListener {

    /**
     * One flag per tab; resetLoading clears it, and while it is false selectMode fetches the tab
     * again instead of showing the cached rows.
     */
    boolean freeClassLoaded = false;
    boolean schoolClassLoaded = false;
    boolean departmentClassLoaded = false;

    /**
     * Passed to the load requests. selectMode and loadMoreThreads reset it to 0 to start from the
     * beginning, while the "more" row sends the current value.
     */
    long freeClassCursor = 0;
    long schoolClassCursor = 0;
    long departmentClassCursor = 0;

    int freeClassOffset = 0;
    int schoolClassOffset = 0;
    int departmentClassOffset = 0;

    /**
     * Set true when a load starts from loadMoreThreads or the "more" row; while it is true both of
     * those ignore further load requests.
     */
    boolean loadingMore = false;
    /**
     * True while the content page is on show; the back key uses it to choose between going back to
     * the list and closing.
     */
    private boolean isContentMode = false;

    /**
     * Each tab keeps its own list object; the adapter is pointed at one of them, so filling a list
     * changes the rows only after the adapter is pointed at it and notified.
     */
    ArrayList<ListEntry> freeClassThreads;
    ArrayList<ListEntry> schoolClassThreads;
    ArrayList<ListEntry> departmentClassThreads;

    ThreadListAdapter threadAdapter;
    PostListAdapter replyAdapter;
    Button newThreadButton;
    Button newReplyButton;
    Button settingsButton;
    Button closeButton;

    View settingsTag;
    View lockIcon;

    View listModeView;
    View contentModeView;

    Button freeClassButton;
    Button schoolClassButton;
    Button departmentClassButton;
    Button backToListButton;

    View loadingView;

    PullToRefreshListView threadListView;
    PullToRefreshListView threadContentView;

    /**
     * The content page's rows; a notice shows a single header item built locally in onClick.
     */
    ArrayList<ThreadItem> threadReplies;

    AdView adView;
    HTHorizontalPager pager;

    ClasspopManager classpopManager;

    /**
     * The open thread. selectMode clears it, and the recommend and caution actions do nothing
     * while it is null.
     */
    ListEntry currentThread;
    /**
     * The tab this activity last selected; loadThreadContent sends this value, while the recommend
     * and caution requests send the manager's currentMode.
     */
    int currentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.classpop_thread_list_activity);

        // Registration comes before checkLogin at the end of this method, because checkLogin and
        // the login reply reach this activity through the manager.
        classpopManager = ClasspopManager.getInstance(this);
        classpopManager.setThreadListActivity(this);

        AdInfo ainfo= new AdInfo("ADMIXER_APP_ID");
        ainfo.setTestMode(false);
        adView = new AdView(this);
        adView.setAdInfo(ainfo, this);
        adView.setAlwaysShowAdView(true);
        adView.setBackgroundColor(Color.argb(255, 250, 250, 250));

        pager = (HTHorizontalPager) findViewById(R.id.classpop_horizontal_pager);
        // The pages change only through setCurrentScreen in setListMode and setContentMode.
        pager.setScrollEventLock(true);

        threadListView = (PullToRefreshListView) findViewById(R.id.thread_list_view);
        ListView actualListView = threadListView.getRefreshableView();
        freeClassThreads = new ArrayList<>();
        schoolClassThreads = new ArrayList<>();
        departmentClassThreads = new ArrayList<>();

        threadAdapter = new ThreadListAdapter(this, this);
        // The free tab is shown first, so the adapter starts on its list.
        threadAdapter.setItems(freeClassThreads);

        actualListView.setAdapter(threadAdapter);

        threadListView.setOnRefreshListener(new OnPullUpListener(this));

        threadContentView = (PullToRefreshListView) findViewById(R.id.thread_content_view);
        actualListView = threadContentView.getRefreshableView();
        threadReplies = new ArrayList<>();

        replyAdapter = new PostListAdapter(this, this);
        replyAdapter.setItems(threadReplies);

        actualListView.setAdapter(replyAdapter);

        threadContentView.setOnRefreshListener(new OnPullDownListener(this));

        loadingView = findViewById(R.id.list_loading_view);
        listModeView = findViewById(R.id.top_menu_list_mode);
        contentModeView = findViewById(R.id.top_menu_content_mode);

        freeClassButton = (Button) findViewById(R.id.button_top_menu_free_class);
        schoolClassButton = (Button) findViewById(R.id.button_top_menu_school_class);
        departmentClassButton = (Button) findViewById(R.id.button_top_menu_department_class);
        backToListButton = (Button) findViewById(R.id.button_back_to_list);

        freeClassButton.setOnClickListener(this);
        schoolClassButton.setOnClickListener(this);
        departmentClassButton.setOnClickListener(this);
        backToListButton.setOnClickListener(this);

        newThreadButton = (Button) findViewById(R.id.button_new_thread);
        newReplyButton = (Button) findViewById(R.id.button_new_reply);
        settingsButton = (Button) findViewById(R.id.button_classpop_settings);
        closeButton = (Button) findViewById(R.id.button_close);

        settingsTag = findViewById(R.id.tag_settings);
        lockIcon = findViewById(R.id.thread_lock_icon);

        newThreadButton.setOnClickListener(this);
        newReplyButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Starts on the list page without animation, before any thread is open.
        setListMode(false);

        freeClassCursor = 0;

        // Runs last, because the login reply calls showMainView, updateTopMenuLabels and
        // selectMode, which use the views bound above.
        classpopManager.checkLogin();
    }

    /**
     * Back on the content page returns to the list, and back on the list closes the whole thread
     * list through the manager. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(isContentMode) {
                    setListMode(true);
                }
                else {
                    classpopManager.closeThreadList();
                }
                return true;
            default:

            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Shows the list page. New-thread, settings and the settings tag appear, while the reply button
     * and lock icon are removed. The mode is mirrored into classpopManager.isListMode.
     */
    private void setListMode(boolean animate) {
        newThreadButton.setVisibility(View.VISIBLE);
        newReplyButton.setVisibility(View.GONE);

        settingsButton.setVisibility(View.VISIBLE);
        settingsTag.setVisibility(View.VISIBLE);
        lockIcon.setVisibility(View.GONE);

        listModeView.setVisibility(View.VISIBLE);
        contentModeView.setVisibility(View.GONE);

        pager.setCurrentScreen(0, animate);
        classpopManager.isListMode = true;
        isContentMode = false;
    }

    /**
     * Mirror of setListMode. Settings is made INVISIBLE so it keeps its space, and the lock icon
     * is left for onClick to set for the thread being opened.
     */
    private void setContentMode(boolean animate) {
        newThreadButton.setVisibility(View.GONE);
        newReplyButton.setVisibility(View.VISIBLE);

        settingsButton.setVisibility(View.INVISIBLE);
        settingsTag.setVisibility(View.INVISIBLE);

        listModeView.setVisibility(View.GONE);
        contentModeView.setVisibility(View.VISIBLE);

        pager.setCurrentScreen(1, animate);
        classpopManager.isListMode = false;
        isContentMode = true;
    }

    /**
     * The free list is filtered by the manager's country type and school type and continues from
     * freeClassCursor.
     */
    private void loadFreeClassThreads() {
        ApiClient apiClient = new ApiClient(new DefaultTabLoadCallback(this));
        apiClient.loadFreeThreadList(classpopManager.countryType, classpopManager.schoolType, freeClassCursor);
    }

    /**
     * Uses the school number from the manager, which showSchoolClassList only lets through when it
     * is above 0.
     */
    private void loadSchoolClassThreads() {
        ApiClient apiClient = new ApiClient(new SecondTabLoadCallback(this));
        apiClient.loadSchoolThreadList(classpopManager.schoolNumber, schoolClassCursor);
    }

    private void loadDepartmentClassThreads() {
        ApiClient apiClient = new ApiClient(new ThirdTabLoadCallback(this));
        apiClient.loadDepartmentThreadList(classpopManager.departmentId, departmentClassCursor);
    }

    /**
     * The thread passed in is used only for its isRecommended flag; the request and its extra use
     * currentThread.id.
     */
    private void recommendThread(ThreadItem thread) {

        if(currentThread != null) {
            if(thread.isRecommended){
                ClasspopManager.showAlert(getString(R.string.classpop_warning_recommend_already), this);
            }
            else {
                ApiClient apiClient = new ApiClient(new ThreadRecommendCallback(this));
                apiClient.setExtra(currentThread.id);
                apiClient.recommendUp(currentThread.id, classpopManager.currentMode);
            }
        }
    }

    /**
     * Unlike recommendThread, the reply's own id is sent and no extra is attached, but
     * currentThread must still be set.
     */
    private void recommendReply(ThreadItem reply) {

        if(currentThread != null) {
            if(reply.isRecommended){
                ClasspopManager.showAlert(getString(R.string.classpop_warning_recommend_already), this);
            }
            else {
                ApiClient apiClient = new ApiClient(new CommentRecommendCallback(this));
                apiClient.recommendReplyUp(reply.id, classpopManager.currentMode);
            }
        }
    }

    /**
     * Same pattern as recommendThread, using isReported and the current thread's id.
     */
    private void cautionThread(ThreadItem thread) {

        if(currentThread != null) {
            if(thread.isReported){
                ClasspopManager.showAlert(getString(R.string.classpop_warning_caution_already), this);
            }
            else {
                ApiClient apiClient = new ApiClient(new ThreadStateCallback(this));
                apiClient.setExtra(currentThread.id);
                apiClient.cautionThread(currentThread.id, classpopManager.currentMode);
            }
        }
    }

    /**
     * Sends the reply's own id and needs currentThread to be set.
     */
    private void cautionReply(ThreadItem reply) {

        if(currentThread != null) {
            if(reply.isReported){
                ClasspopManager.showAlert(getString(R.string.classpop_warning_caution_already), this);
            }
            else {
                ApiClient apiClient = new ApiClient(new ThreadCountCallback(this));
                apiClient.cautionReply(reply.id, classpopManager.currentMode);
            }
        }
    }

    /**
     * Swaps the logging placeholder for the main layout; ClasspopManager calls this after a
     * successful login.
     */
    public void showMainView() {
        findViewById(R.id.view_classpop_logging).setVisibility(View.GONE);
        findViewById(R.id.view_classpop_main).setVisibility(View.VISIBLE);
    }

    /**
     * Only 1, 2 and 3 have flags; any other value does nothing.
     */
    public void resetLoading(int classType) {
        if(classType == 1) {
            freeClassLoaded = false;
        }
        else if(classType == 2) {
            schoolClassLoaded = false;
        }
        else if(classType == 3) {
            departmentClassLoaded = false;
        }
    }

    /**
     * Required by ResponseListener but empty; the requests made here use their own callback
     * objects.
     */
    @Override
    public void onResponse(JSONObject response, int responseCode, int additionalInfo, int requestCode) {  }

    /**
     * The new-thread button is disabled while a tab is loading, and the list is made INVISIBLE so
     * it keeps its layout under the loading view.
     */
    public void showListLoading() {
        newThreadButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        threadListView.setVisibility(View.INVISIBLE);
    }

    public void hideListLoading() {
        newThreadButton.setEnabled(true);
        loadingView.setVisibility(View.GONE);
        threadListView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the thread id and this activity's currentMode, and attaches the id as extra to the
     * request. It does nothing when no thread is open.
     */
    public void loadThreadContent() {
        if (currentThread != null) {
            ApiClient apiClient = new ApiClient(new ThreadDetailCallback(this));
            apiClient.setExtra(currentThread.id);
            apiClient.loadThreadContent(currentThread.id, currentMode);
        }
    }

    /**
     * currentThread must be set. For a header entry nothing is fetched; the pull-to-refresh
     * indicator is simply stopped.
     */
    public void refreshThreadContent() {
        
        if (currentThread.isHeader) {
            threadContentView.onRefreshComplete();
        }
        else {
            loadThreadContent();
        }
    }
    /**
     * Despite the name, this resets the tab's cursor to 0 and loads from the start. Values other
     * than 1 to 3, or a load already running, do nothing.
     */
    public void loadMoreThreads(int classType) {

        if(classType == 1) {
            if (!loadingMore) {
                loadingMore = true;
                freeClassCursor = 0;

                loadFreeClassThreads();
            }
        }
        else if(classType == 2) {
            if (!loadingMore) {
                loadingMore = true;
                schoolClassCursor = 0;

                loadSchoolClassThreads();
            }
        }
        else if(classType == 3) {
            if (!loadingMore) {
                loadingMore = true;
                departmentClassCursor = 0;

                loadDepartmentClassThreads();
            }
        }
    }
    /**
     * Clears the open thread and marks only the chosen tab button. Example: selectMode(2) after
     * resetLoading(2) finds schoolClassLoaded false, so it resets the cursor, shows the loading
     * view and fetches. When the flag is still true, the cached rows are shown with no request.
     */
    public void selectMode(int classType) {

        currentMode = classType;
        currentThread = null;

        if(classType == 1) {

            freeClassButton.setSelected(true);
            schoolClassButton.setSelected(false);
            departmentClassButton.setSelected(false);

            threadAdapter.setItems(freeClassThreads);

            if(freeClassLoaded) {
                hideListLoading();
                threadAdapter.notifyDataSetChanged();
            }
            else {
                freeClassCursor = 0;
                showListLoading();

                loadFreeClassThreads();

            }
        }
        else if(classType == 2) {

            freeClassButton.setSelected(false);
            schoolClassButton.setSelected(true);
            departmentClassButton.setSelected(false);

            threadAdapter.setItems(schoolClassThreads);

            if(schoolClassLoaded) {
                hideListLoading();
                threadAdapter.notifyDataSetChanged();
            }
            else {
                schoolClassCursor = 0;
                showListLoading();

                loadSchoolClassThreads();
            }
        }
        else if(classType == 3) {

            freeClassButton.setSelected(false);
            schoolClassButton.setSelected(false);
            departmentClassButton.setSelected(true);

            threadAdapter.setItems(departmentClassThreads);

            if(departmentClassLoaded) {
                hideListLoading();
                threadAdapter.notifyDataSetChanged();
            }
            else {
                departmentClassCursor = 0;
                showListLoading();

                loadDepartmentClassThreads();
            }
        }
    }

    /**
     * Department tab only for school type 4. Each tab button shows the saved name when its id is
     * above 0, and the generic label otherwise.
     */
    public void updateTopMenuLabels() {

        if(classpopManager.schoolType == 4) {
            departmentClassButton.setVisibility(View.VISIBLE);
        }
        else {
            departmentClassButton.setVisibility(View.GONE);
        }
        if(classpopManager.schoolNumber > 0) {
            schoolClassButton.setText(classpopManager.schoolName);
        }
        else {
            schoolClassButton.setText(getString(R.string.school_class));
        }
        if(classpopManager.departmentId > 0) {
            departmentClassButton.setText(classpopManager.departmentName);
        }
        else {
            departmentClassButton.setText(getString(R.string.department_class));
        }
    }

    /**
     * Selects row 0 of the list inside the pull-to-refresh wrapper.
     */
    public void scrollListToTop() {
        threadListView.getRefreshableView().setSelection(0);
    }

    /**
     * One handler serves the header buttons and the list rows. Row buttons carry their ListEntry,
     * ThreadItem or a view in their tag.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.button_notice_item) {
            // Notice rows open without a network request: the content page gets a single
            // highlighted header built from the entry.
            currentThread = (ListEntry) view.getTag();

            classpopManager.currentThread = currentThread;

            ThreadItem header = new ThreadItem(this);
            header.title = currentThread.title;
            header.content = currentThread.content;
            header.writtenAt = currentThread.date;

            header.isHighlighted = true;
            header.isAd = false;
            header.isRoot = false;
            
            
            threadReplies.clear();
            threadReplies.add(header);
            
            replyAdapter.notifyDataSetChanged();
            // Notices take no replies, so the reply button is disabled and the lock icon is shown.
            newReplyButton.setEnabled(false);
            lockIcon.setVisibility(View.VISIBLE);

            findViewById(R.id.thread_content_view).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_content_loading).setVisibility(View.GONE);

            setContentMode(true);
        }
        else if (id == R.id.button_thread_item) {
            ListEntry viewItem = (ListEntry) view.getTag();

            // Reopening the thread already loaded reuses its content and only sets the reply
            // button and lock icon from isNotice.
            if(currentThread != null && currentThread.id == viewItem.id) {
                if(currentThread.isNotice) {
                    newReplyButton.setEnabled(false);
                    lockIcon.setVisibility(View.VISIBLE);
                }
                else {
                    newReplyButton.setEnabled(true);
                    lockIcon.setVisibility(View.GONE);
                }
            }
            else {
                // A different thread replaces the open one, its content is requested, and the
                // content list is hidden behind the progress view until the callback fills it.
                currentThread = viewItem;
                classpopManager.currentThread = currentThread;

                refreshThreadContent();

                // Replies stay disabled until the new content is loaded.
                newReplyButton.setEnabled(false);

                findViewById(R.id.thread_content_view).setVisibility(View.GONE);
                findViewById(R.id.progress_content_loading).setVisibility(View.VISIBLE);
            }
            setContentMode(true);
        }
        else if (id == R.id.button_thread_more) {
            // Ignored while another load is running. The tag holds the row's progress view, which
            // is shown, and the next page of the current tab is requested with its cursor
            // unchanged.
            if(!loadingMore) {
                loadingMore = true;

                View tag = (View) view.getTag();
                tag.setVisibility(View.VISIBLE);

                if(currentMode == 1) {
                    loadFreeClassThreads();
                }
                else if(currentMode == 2) {
                    loadSchoolClassThreads();
                }
                else if(currentMode == 3) {
                    loadDepartmentClassThreads();
                }
            }
        }

        else if(id == R.id.button_top_menu_free_class) {
            classpopManager.showFreeClassList();
        }
        else if(id == R.id.button_top_menu_school_class) {
            classpopManager.showSchoolClassList();
        }
        else if(id == R.id.button_top_menu_department_class) {
            classpopManager.showDepartmentClassList();
        }
        else if(id == R.id.button_back_to_list) {
            // Redraws the list before returning, so row changes made while reading a thread
            // appear.
            threadAdapter.notifyDataSetChanged();
            setListMode( true);
        }
        else if (id == R.id.button_new_thread) {
            classpopManager.openNewThread(this);
        }
        else if (id == R.id.button_new_reply) {
            classpopManager.openNewReply(this);
        }
        else if (id == R.id.button_classpop_settings) {
            classpopManager.openSettings(this);
        }
        else if(id == R.id.button_thread_recommend) {
            ThreadItem thread = (ThreadItem) view.getTag();
            recommendThread(thread);
        }
        else if(id == R.id.button_reply_recommend) {
            ThreadItem reply = (ThreadItem) view.getTag();
            recommendReply(reply);
        }
        else if(id == R.id.button_thread_caution) {
            ThreadItem thread = (ThreadItem) view.getTag();
            cautionThread(thread);
        }
        else if(id == R.id.button_reply_caution) {
            ThreadItem reply = (ThreadItem) view.getTag();
            cautionReply(reply);
        }
        else if(id == R.id.button_close) {
            classpopManager.closeThreadList();
        }
    }
}
