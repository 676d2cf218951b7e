/*
 * Shows three thread boards (free, school and department) in one pull-to-refresh list, switched by
 * the top menu buttons. Each board keeps its own entry list, loaded flag, paging cursor and notice
 * count, and the single adapter is pointed at whichever board's list is current. Each load goes
 * through an ApiClient callback. The callback rebuilds the board's list in place with notices,
 * threads, a "more" footer, ad slots and an empty marker, then tells the adapter. A cursor of 0
 * means the board is fetched again from its first page. Opening threads, settings, new posts and
 * closing the screen are handed to the shared ClasspopManager.
 */
package com.torririx.classpop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.handytimetable.classpop.ui.ListEntry;
import com.torririx.handytimetable.classpop.ui.ThreadListAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPThreadListActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Built in code rather than found in the layout; it is handed to the adapter and released in
	 * onDestroy.
	 */
	AdView adView;
	PullToRefreshListView threadListView;
	/**
	 * One adapter serves all three boards; selectMenu swaps which list it shows.
	 */
	ThreadListAdapter adapter;
	
	Button newThreadButton;
	Button freeClassButton;
	Button schoolClassButton;
	Button departmentClassButton;
	Button settingsButton;
	Button closeButton;
	
	View loadingView;
	
	/**
	 * Each list is rebuilt in place by its load callback, so the adapter's reference stays valid.
	 * It holds notices first, then threads, an optional footer, inserted ad entries, or a lone
	 * empty marker.
	 */
	ArrayList<ListEntry> freeThreads;
	ArrayList<ListEntry> schoolThreads;
	ArrayList<ListEntry> departmentThreads;
	
	/**
	 * Set true after a board's first successful response. While true, selectMenu shows the cached
	 * list instead of fetching.
	 */
	boolean freeLoaded = false;
	boolean schoolLoaded = false;
	boolean departmentLoaded = false;
	
	/**
	 * Paging cursor: the rdt value of the last thread added, sent with the next request. 0 makes
	 * the next callback clear the list and start from the top.
	 */
	long freeLastReadDate = 0;
	long schoolLastReadDate = 0;
	long departmentLastReadDate = 0;
	
	/**
	 * Number of notice entries at the head of each list. Ad positions are counted from the first
	 * entry after them.
	 */
	private int freeNoticeCount = 0;
	private int schoolNoticeCount = 0;
	private int departmentNoticeCount = 0;
	
	/**
	 * Shared by all three boards, so only one refresh or more-button load runs at a time. Every
	 * callback path clears it, on success and on error.
	 */
	boolean loading = false;
	
	/**
	 * 1 = free, 2 = school, 3 = department. Pull-to-refresh and the more button act on this board.
	 */
	int currentMenu;
	
	ClasspopManager controller;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classpop_activity_thread_list);
		
		controller = ClasspopManager.getInstance(this);
		controller.setActivity(this);
		
		getString(R.string.language);
		
		// Create an ad.
	    adView = new AdView(this);
	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    adView.setAdSize(AdSize.BANNER);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		threadListView = (PullToRefreshListView) findViewById(R.id.thread_list_view);
		ListView listView = threadListView.getRefreshableView();
		
		freeThreads = new ArrayList<ListEntry>();
		schoolThreads = new ArrayList<ListEntry>();
		departmentThreads = new ArrayList<ListEntry>();
		
		// The list starts as the free board's, and selectMenu(1) at the end of onCreate confirms
		// that choice.
		adapter = new ThreadListAdapter(this, adView, this);
		adapter.setItems(freeThreads);
		listView.setAdapter(adapter);
		
		// A pull reloads the current board from its first page, because loadMore resets the cursor
		// before requesting.
		threadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore(currentMenu);
			}
		});
		
		loadingView = findViewById(R.id.list_loading_view);
		
		freeClassButton = (Button) findViewById(R.id.button_top_menu_free_class);
		schoolClassButton = (Button) findViewById(R.id.button_top_menu_school_class);
	    departmentClassButton = (Button) findViewById(R.id.button_top_menu_department_class);
	    
	    freeClassButton.setOnClickListener(this);
	    schoolClassButton.setOnClickListener(this);
	    departmentClassButton.setOnClickListener(this);
	    
	    newThreadButton = (Button) findViewById(R.id.button_new_thread);
	    settingsButton = (Button) findViewById(R.id.button_classpop_settings);
	    closeButton = (Button) findViewById(R.id.button_close);
	    
	    newThreadButton.setOnClickListener(this);
	    settingsButton.setOnClickListener(this);
	    closeButton.setOnClickListener(this);
	    
	    freeLastReadDate = 0;
	    
	    // Called last, once every view field above has been assigned. The manager's login reports
	    // to the app's own list screen only, so this one shows its free board itself.
	    showMainView();
	    updateMenuLabels();
	    selectMenu(1);
	}
	
	@Override
	public void onDestroy() {
		// The ad view is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}
	
	public void showMainView() {
		findViewById(R.id.view_classpop_logging).setVisibility(View.GONE);
		findViewById(R.id.view_classpop_main).setVisibility(View.VISIBLE);
	}
	
	/**
	 * The new-thread button is disabled while the list is hidden behind the loading view;
	 * hideLoading restores both.
	 */
	public void showLoading() {
		newThreadButton.setEnabled(false);
		loadingView.setVisibility(View.VISIBLE);
		threadListView.setVisibility(View.INVISIBLE);
	}
	
	public void hideLoading() {
		newThreadButton.setEnabled(true);
		loadingView.setVisibility(View.GONE);
		threadListView.setVisibility(View.VISIBLE);
	}
	
	public void updateMenuLabels() {
		// the department menu is only offered for school type 4
		if (controller.schoolType == 4) {
			departmentClassButton.setVisibility(View.VISIBLE);
	    } else {
	    	departmentClassButton.setVisibility(View.GONE);
	    }
	    
	    // A school number of zero or less means no school is chosen yet, so the generic label is
	    // shown. The department id below follows the same rule.
	    if (controller.schoolNumber > 0) {
			schoolClassButton.setText(controller.schoolName);
		} else {
			schoolClassButton.setText(getString(R.string.school_class));
		}
		
		if (controller.departmentId > 0) {
			departmentClassButton.setText(controller.departmentName);
		} else {
			departmentClassButton.setText(getString(R.string.department_class));
		}	
	}
	
	/**
	 * Clearing a flag makes the next selectMenu for that board drop its cache and fetch again.
	 * Positions other than 1 to 3 change nothing.
	 */
	public void resetLoaded(int position) {
		if (position == 1)
			freeLoaded = false;
		else if (position == 2)
			schoolLoaded =  false;
		else if (position == 3)
			departmentLoaded = false;
	}
	
	public void scrollToTop() {
		threadListView.getRefreshableView().setSelection(0);
	}
	
	/**
	 * Does not check the loading flag, so a board that is not yet loaded always starts its own
	 * request, even while another board's request is pending.
	 */
	public void selectMenu(int position) {
		currentMenu = position;
		if (position == 1) {// free class
	    	freeClassButton.setSelected(true);
		    schoolClassButton.setSelected(false);
		    departmentClassButton.setSelected(false);
		    
		    adapter.setItems(freeThreads);
		    if (freeLoaded) {
		    	hideLoading();
		    	adapter.notifyDataSetChanged();
		    } else {
		    	// The cursor is reset so the callback clears the list and takes the notices
		    	// afresh.
		    	freeLastReadDate = 0;
		    	showLoading();
		    	loadFreeThreads();
		    }
	    } else if (position == 2) {// school class
	    	freeClassButton.setSelected(false);
		    schoolClassButton.setSelected(true);
		    departmentClassButton.setSelected(false);
		    
		    adapter.setItems(schoolThreads);
		    if (schoolLoaded) {
		    	hideLoading();
		    	adapter.notifyDataSetChanged();
		    } else {
		    	schoolLastReadDate = 0;
		    	showLoading();
		    	loadSchoolThreads();
		    }
		    
	    } else if (position == 3) {// department class
	    	freeClassButton.setSelected(false);
		    schoolClassButton.setSelected(false);
		    departmentClassButton.setSelected(true);
		    
		    adapter.setItems(departmentThreads);
		    if (departmentLoaded) {
		    	hideLoading();
		    	adapter.notifyDataSetChanged();
		    } else {
		    	departmentLastReadDate = 0;
		    	showLoading();
		    	loadDepartmentThreads();
		    }
	    }
	}
	
	/**
	 * Unlike the more button, this resets the cursor, so the board is rebuilt from the top. If a
	 * load is already in flight the pull is ignored, and that pending callback's onRefreshComplete
	 * ends the pull indicator.
	 */
	public void loadMore(int position) {
		if (position == 1) {
			if (!loading) {
				loading = true;
				freeLastReadDate = 0;
				loadFreeThreads();
			}
		} else if (position == 2) {
			if (!loading) {
				loading = true;
				schoolLastReadDate = 0;
				loadSchoolThreads();
			}
		} else if (position == 3) {
			if (!loading) {
				loading = true;
				departmentLastReadDate = 0;
				loadDepartmentThreads();
			}
		}
	}
	
	/**
	 * Requests the free board for the manager's country and school type, starting after
	 * freeLastReadDate. The response is handled on the callback below.
	 */
	private void loadFreeThreads() {
		new ApiClient(new ResponseListener() {
			@Override
			public void onResponse(JSONObject response, int statusCode, int extra, int requestType) {
				// Any status code ending in 0 counts as success. On every other code the lists and
				// loaded flags are left as they are, the pending load ends, and the error goes to
				// ClasspopManager.
				if (statusCode % 10 == 0) {
					try {
						JSONArray threadsJsonArray = null;
						int numThreads = 0;
						
						// "thr" is optional, and a missing array counts as zero threads. "end" is
						// read with getInt, so a response without it throws and skips the rest of
						// the rebuild.
						if (response.has("thr")) {
							threadsJsonArray = response.getJSONArray("thr");
							numThreads = threadsJsonArray.length();
						}
						
						int end = response.getInt("end");
						
						if (freeLastReadDate == 0) {
							freeThreads.clear();
							freeNoticeCount = 0;
							
							// Notices are only taken when the page also carries threads. A first
							// page with no threads therefore ends with no notices and, if nothing
							// else is added, just the empty marker.
							if (numThreads > 0 && response.has("not")) {
								JSONArray noticesJsonArray = response.getJSONArray("not");
								freeNoticeCount = noticesJsonArray.length();
								
								for (int p = 0; p < noticesJsonArray.length(); p ++) {
									JSONObject noticeJsonObject = noticesJsonArray.getJSONObject(p);
									
									ListEntry thread = new ListEntry();
									thread.setNotice(noticeJsonObject.getString("tit"), noticeJsonObject.getString("ctt"), noticeJsonObject.getLong("dat"));
									freeThreads.add(thread);
								}
							}
						} else {
							// A continuation needs a non-empty list. This holds because the date
							// only becomes non-zero after a thread has been added. The trailing
							// more button, or the one before a trailing ad, is dropped so new
							// threads follow the old ones directly.
							ListEntry thread = freeThreads.get(freeThreads.size() - 1);
							if (thread.isAd) thread = freeThreads.get(freeThreads.size() - 2);
							if (thread.isFooter) {
								freeThreads.remove(thread);
							}
						}
						
						for (int p = 0; p < numThreads; p ++) {
							JSONObject threadJsonObject = threadsJsonArray.getJSONObject(p);
							
							int postId = threadJsonObject.getInt("tid");
							String nickName = threadJsonObject.getString("usn");
							String threadSubject = threadJsonObject.getString("sbj");
							long generatedDate = threadJsonObject.getLong("gen");
							long lastReplyDate = threadJsonObject.getLong("rdt");
							int numRecommends = threadJsonObject.getInt("rmd");
							int numCautions = threadJsonObject.getInt("ctn");
							int numReplies = threadJsonObject.getInt("rpl");
							
							ListEntry thread = new ListEntry(postId, nickName, threadSubject, "", generatedDate, lastReplyDate, numRecommends, numCautions, numReplies);
							freeThreads.add(thread);
							
							// The cursor becomes the first thread's rdt right after that thread is
							// handled. So, unless that rdt is 0, only the newest thread's subject
							// is compared with "LatestThreadTitle" in the "WidgetInfo" preferences
							// and written when it differs.
							if (freeLastReadDate == 0) {
								SharedPreferences wPref = getSharedPreferences("WidgetInfo", Context.MODE_PRIVATE);
								String latestThreadTitle = wPref.getString("LatestThreadTitle", "");
								if (!threadSubject.equals(latestThreadTitle)) {
									SharedPreferences.Editor editor = wPref.edit();
									editor.putString("LatestThreadTitle", threadSubject);
									editor.apply();
								}
							}
							
							// The cursor follows each thread in turn and ends at the last one's
							// rdt, which the next request continues from.
							freeLastReadDate = lastReplyDate;
						}
						
						// An end value of 0 means more pages remain, so a footer entry is
						// appended. Its more button continues from the cursor.
						if (end == 0) {
							ListEntry moreHorizontalButton = new ListEntry();
							moreHorizontalButton.setFooter();
							freeThreads.add(moreHorizontalButton);
						}
						
						// Ads are only placed when there is at least one entry after the notices,
						// so a list of notices alone gets none.
						if (freeThreads.size() - freeNoticeCount > 0) {
							
							// Every old ad is removed first, so slots are recomputed over the
							// whole list after a page is appended. Walking backward keeps the
							// remaining indexes valid while removing.
							for (int p = freeThreads.size() - 1; p >= 0; p--) {
								ListEntry thread = freeThreads.get(p);
								if (thread.isAd) {
									freeThreads.remove(thread);
								}
							}
							
							// Take n = 24 entries after k = 2 notices. p runs from 24 down to 0
							// and stops at 20, 10 and 0, inserting at 22, 12 and 2, so an ad sits
							// before non-notice entries 0, 10 and 20. Going downward keeps earlier
							// inserts from shifting later slots. When n is a multiple of 10, an ad
							// also lands at the very end, which is why a continuation looks past a
							// trailing ad for the footer.
							for (int p = freeThreads.size() - freeNoticeCount; p >= 0; p--) {
								if (p % 10 == 0) {
									ListEntry thread = new ListEntry();
									thread.setAd();
									freeThreads.add(p + freeNoticeCount, thread);
								}
							}
						}
						
						// Only reached when the page had no threads, no footer and no notices; the
						// adapter then gets a single empty-state entry.
						if (freeThreads.size() == 0) {
							ListEntry thread = new ListEntry();
							thread.setEmpty();
							freeThreads.add(thread);
						}
						
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// After a parse error the code below still runs. The load ends and the
						// board is marked loaded with whatever the list holds at that point.
						System.err.println("JSONException: " + e.getMessage());
					}
					
					loading = false;
					freeLoaded = true;
					
					threadListView.onRefreshComplete();
					hideLoading();
				}  else {
					// The loaded flag is left unchanged on error, so switching back to this board
					// fetches it again.
					loading = false;
					threadListView.onRefreshComplete();
					ClasspopManager.showNetworkError(statusCode, CPThreadListActivity.this);
				}
			}
		}).loadFreeThreadList(controller.countryType, controller.schoolType, freeLastReadDate);
	}
	
	/**
	 * Same rebuild as the free board, but keyed by the manager's school number and with no widget
	 * preference write.
	 */
	private void loadSchoolThreads() {
		new ApiClient(new ResponseListener() {
			@Override
			public void onResponse(JSONObject response, int statusCode, int extra, int requestType) {
				if (statusCode % 10 == 0) {
					try {
						JSONArray threadsJsonArray = null;
						int numThreads = 0;
						
						if (response.has("thr")) {
							threadsJsonArray = response.getJSONArray("thr");
							numThreads = threadsJsonArray.length();
						}
						
						int end = response.getInt("end");
						
						if (schoolLastReadDate == 0) {
							schoolThreads.clear();
							schoolNoticeCount = 0;
							
							
							if (numThreads > 0 && response.has("not")) {
								JSONArray noticesJsonArray = response.getJSONArray("not");
								schoolNoticeCount = noticesJsonArray.length();
								
								for (int p = 0; p < noticesJsonArray.length(); p ++) {
									JSONObject noticeJsonObject = noticesJsonArray.getJSONObject(p);
									
									ListEntry thread = new ListEntry();
									thread.setNotice(noticeJsonObject.getString("tit"), noticeJsonObject.getString("ctt"), noticeJsonObject.getLong("dat"));
									schoolThreads.add(thread);
								}
							}
						} else {
							ListEntry thread = schoolThreads.get(schoolThreads.size() - 1);
							if (thread.isAd) thread = schoolThreads.get(schoolThreads.size() - 2);
							if (thread.isFooter) {
								schoolThreads.remove(thread);
							}
						}
						
						for (int p = 0; p < numThreads; p ++) {
							JSONObject threadJsonObject = threadsJsonArray.getJSONObject(p);
							
							int postId = threadJsonObject.getInt("tid");
							String nickName = threadJsonObject.getString("usn");
							String threadSubject = threadJsonObject.getString("sbj");
							long generatedDate = threadJsonObject.getLong("gen");
							long lastReplyDate = threadJsonObject.getLong("rdt");
							int numRecommends = threadJsonObject.getInt("rmd");
							int numCautions = threadJsonObject.getInt("ctn");
							int numReplies = threadJsonObject.getInt("rpl");
							
							ListEntry thread = new ListEntry(postId, nickName, threadSubject, "", generatedDate, lastReplyDate, numRecommends, numCautions, numReplies);
							schoolThreads.add(thread);
							
							schoolLastReadDate = lastReplyDate;
						}
						
						if (end == 0) {
							ListEntry moreHorizontalButton = new ListEntry();
							moreHorizontalButton.setFooter();
							schoolThreads.add(moreHorizontalButton);
						}
						Log.d("", "SIZE : " + schoolThreads.size());
						// Same ad placement as the free board: old ads are cleared, then one is
						// placed every 10 entries after the notices.
						if (schoolThreads.size() - schoolNoticeCount > 0) {
							for (int p = schoolThreads.size() - 1; p >= 0; p--) {
								ListEntry thread = schoolThreads.get(p);
								if (thread.isAd) {
									schoolThreads.remove(thread);
								}
							}
							
							for (int p = schoolThreads.size() - schoolNoticeCount; p >= 0; p--) {
								if (p % 10 == 0) {
									ListEntry thread = new ListEntry();
									thread.setAd();
									schoolThreads.add(p + schoolNoticeCount, thread);
								}
							}
						}
						
						// Empty marker for a first page that produced no entries at all.
						if (schoolThreads.size() == 0) {
							ListEntry thread = new ListEntry();
							thread.setEmpty();
							schoolThreads.add(thread);
						}
						
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						System.err.println("JSONException: " + e.getMessage());
					}
					
					// Success path: the shared flag is released, the board is cached, and both the
					// pull indicator and the loading view are ended.
					loading = false;
					schoolLoaded = true;
					
					threadListView.onRefreshComplete();
					hideLoading();
				} else {
					loading = false;
					threadListView.onRefreshComplete();
					ClasspopManager.showNetworkError(statusCode, CPThreadListActivity.this);
				}
			}
		}).loadSchoolThreadList(controller.schoolNumber, schoolLastReadDate);
	}
	
	/**
	 * Same rebuild again, keyed by the manager's department id.
	 */
	private void loadDepartmentThreads() {
		new ApiClient(new ResponseListener() {
			@Override
			public void onResponse(JSONObject response, int statusCode, int extra, int requestType) {
				if (statusCode % 10 == 0) {
					try {
						JSONArray threadsJsonArray = null;
						int numThreads = 0;
						
						if (response.has("thr")) {
							threadsJsonArray = response.getJSONArray("thr");
							numThreads = threadsJsonArray.length();
						}
						
						int end = response.getInt("end");
						
						if (departmentLastReadDate == 0) {
							departmentThreads.clear();
							departmentNoticeCount = 0;
							
							if (numThreads > 0 && response.has("not")) {
								JSONArray noticesJsonArray = response.getJSONArray("not");
								departmentNoticeCount = noticesJsonArray.length();
								
								for (int p = 0; p < noticesJsonArray.length(); p ++) {
									JSONObject noticeJsonObject = noticesJsonArray.getJSONObject(p);
									
									ListEntry thread = new ListEntry();
									thread.setNotice(noticeJsonObject.getString("tit"), noticeJsonObject.getString("ctt"), noticeJsonObject.getLong("dat"));
									departmentThreads.add(thread);
								}
							}
						} else {
							ListEntry thread = departmentThreads.get(departmentThreads.size() - 1);
							if (thread.isAd) thread = departmentThreads.get(departmentThreads.size() - 2);
							if (thread.isFooter) {
								departmentThreads.remove(thread);
							}
						}
						
						for (int p = 0; p < numThreads; p ++) {
							JSONObject threadJsonObject = threadsJsonArray.getJSONObject(p);
							
							int postId = threadJsonObject.getInt("tid");
							String nickName = threadJsonObject.getString("usn");
							String threadSubject = threadJsonObject.getString("sbj");
							long generatedDate = threadJsonObject.getLong("gen");
							long lastReplyDate = threadJsonObject.getLong("rdt");
							int numRecommends = threadJsonObject.getInt("rmd");
							int numCautions = threadJsonObject.getInt("ctn");
							int numReplies = threadJsonObject.getInt("rpl");
							
							ListEntry thread = new ListEntry(postId, nickName, threadSubject, "", generatedDate, lastReplyDate, numRecommends, numCautions, numReplies);
							departmentThreads.add(thread);
							
							departmentLastReadDate = lastReplyDate;
						}
						
						if (end == 0) {
							ListEntry moreHorizontalButton = new ListEntry();
							moreHorizontalButton.setFooter();
							departmentThreads.add(moreHorizontalButton);
						}
						// Ads are placed only when entries follow the notices, using the same
						// downward insertion as the free board.
						if (departmentThreads.size() - departmentNoticeCount > 0) {
							for (int p = departmentThreads.size() - 1; p >= 0; p--) {
								ListEntry thread = departmentThreads.get(p);
								if (thread.isAd) {
									departmentThreads.remove(thread);
								}
							}
							
							for (int p = departmentThreads.size() - departmentNoticeCount; p >= 0; p--) {
								if (p % 10 == 0) {
									ListEntry thread = new ListEntry();
									thread.setAd();
									departmentThreads.add(p + departmentNoticeCount, thread);
								}
							}
						}
						
						if (departmentThreads.size() == 0) {
							ListEntry thread = new ListEntry();
							thread.setEmpty();
							departmentThreads.add(thread);
						}
						
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						System.err.println("JSONException: " + e.getMessage());
					}
					
					// The board is marked loaded even if parsing failed partway, matching the
					// other two boards.
					loading = false;
					departmentLoaded = true;
					
					threadListView.onRefreshComplete();
					hideLoading();
				}  else {
					loading = false;
					threadListView.onRefreshComplete();
					ClasspopManager.showNetworkError(statusCode, CPThreadListActivity.this);
				}
			}
		}).loadDepartmentThreadList(controller.departmentId, departmentLastReadDate);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		// The tapped row's ListEntry, carried in its tag, is stored on the manager before the
		// content screen is opened. Notices and threads take the same path.
		if (id == R.id.button_notice_item) {
			controller.currentThread = (ListEntry) view.getTag();
			startActivity(new Intent(this, CPThreadContentActivity.class));
		} else if (id == R.id.button_thread_item) {
			controller.currentThread = (ListEntry) view.getTag();
			startActivity(new Intent(this, CPThreadContentActivity.class));
		} else if (id == R.id.button_thread_more) {
			// The cursor is not reset here, so the request continues after the last thread shown.
			// The view in the button's tag is made visible until the callback rebuilds the list.
			if (!loading) {
				loading = true;
				((View) view.getTag()).setVisibility(View.VISIBLE);

				if (currentMenu == 1) {
					loadFreeThreads();
				} else if (currentMenu == 2) {
					loadSchoolThreads();
				} else if (currentMenu == 3) {
					loadDepartmentThreads();
				}
			}
		} else if (id == R.id.button_top_menu_free_class) {// free class
			// The top buttons go through the manager rather than calling selectMenu directly.
			controller.showFreeClassList();
	    } else if (id == R.id.button_top_menu_school_class) {// school class
	    	controller.showSchoolClassList();
	    	
	    } else if (id == R.id.button_top_menu_department_class) {// department class
	    	controller.showDepartmentClassList();
	    }
		else if (id == R.id.button_new_thread) {
			controller.openNewThread(this);
		}
		else if (id == R.id.button_classpop_settings) {
			controller.openSettings(this);
		} else if (id == R.id.button_close) {
			controller.closeThreadList();
		}
	}
	
	/**
	 * Back goes to controller.close instead of finishing the activity; other keys reach the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	controller.closeThreadList();
	            break;
	        default:
	            return super.onKeyDown(keyCode, event);
	    }  
	    // Returning true marks Back as handled, so the default handling does not also run.
	    return true;
	}
}
