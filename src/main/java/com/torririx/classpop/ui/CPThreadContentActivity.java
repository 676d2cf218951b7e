/*
 * Shows one board thread and its replies in a pull-to-refresh list with banner-ad rows mixed in,
 * and lets the user recommend or caution the thread or a single reply. Which thread to show comes
 * from the shared ClasspopManager's currentThread. loadThread either builds one highlighted header
 * row locally or calls loadReplies. loadReplies fetches the content through ApiClient and rebuilds
 * the items list in its response callback. Every callback branches on the last digit of the status
 * code, and the adapter is told to redraw after the rows change, since it holds the same list.
 */
package com.torririx.classpop.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.handytimetable.classpop.ui.ListEntry;
import com.torririx.handytimetable.classpop.ui.PostListAdapter;
import com.torririx.handytimetable.classpop.ui.ThreadItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPThreadContentActivity extends Activity implements View.OnClickListener {

	/**
	 * Rows shown by the list. The same ArrayList instance is given to the adapter in onCreate and
	 * is only changed in place afterwards, so the adapter always sees the current rows.
	 */
	ArrayList<ThreadItem> items;
	PostListAdapter adapter;

	AdView adView;

	PullToRefreshListView threadList;
	Button replyButton;
	Button backButton;
	View lockIcon;

	/**
	 * Shared state for this screen: currentThread selects the thread to show, and currentMode is
	 * sent as the board id with every request.
	 */
	ClasspopManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classpop_activity_thread_content);

		session = ClasspopManager.getInstance(this);

		// One banner view is created here and handed to the adapter for its ad rows. onDestroy
		// releases it.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		threadList = (PullToRefreshListView) findViewById(R.id.thread_content_view);
		ListView threadListView = threadList.getRefreshableView();

		items = new ArrayList<ThreadItem>();
		// This activity is passed as the click listener, which is how the row buttons reach
		// onClick.
		adapter = new PostListAdapter(this, adView, this);
		adapter.setItems(items);
		threadListView.setAdapter(adapter);

		// Pulling the list reloads the thread. The load paths below call onRefreshComplete to end
		// the refresh indicator.
		threadList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadThread();
			}
		});

		backButton = (Button) findViewById(R.id.button_back_to_list);
		backButton.setOnClickListener(this);

		lockIcon = findViewById(R.id.thread_lock_icon);

		replyButton = (Button) findViewById(R.id.button_new_reply);
		replyButton.setOnClickListener(this);

		loadThread();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Header entries already carry their title, content and date in the ListEntry, so no request
	 * is made for them. Other entries are fetched by loadReplies. If currentThread is null,
	 * nothing happens.
	 */
	public void loadThread() {
		ListEntry threadInfo = session.currentThread;

		if (threadInfo != null) {
			if (threadInfo.isHeader) {
				ThreadItem item = new ThreadItem(null);
				item.title = threadInfo.title;
				item.content = threadInfo.content;
				item.writtenAt = threadInfo.date;
				item.isHighlighted = true;
				item.isAd = false;
				item.isRoot = false;

				items.clear();
				items.add(item);
				adapter.notifyDataSetChanged();

				// A header can't be replied to, so the lock icon is shown and the reply button
				// disabled whatever the entry's lock state.
				lockIcon.setVisibility(View.VISIBLE);
				replyButton.setEnabled(false);

				findViewById(R.id.progress_content_loading)
						.setVisibility(View.GONE);

				// Completion is posted 100 ms later on this thread's queue instead of being called
				// directly, because this code may be running inside the refresh callback itself.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						threadList.onRefreshComplete();
					}
				}, 100);

			} else {
				loadReplies();
			}
		}
	}

	/**
	 * Requests the thread body and replies for currentThread. The response is applied only if its
	 * contentId still equals the current thread's id, which is the value passed to setExtra below.
	 */
	public void loadReplies() {
		ListEntry threadInfo = session.currentThread;
		if (threadInfo != null) {
			ApiClient req = new ApiClient(new ResponseListener() {

				@Override
				public void onResponse(JSONObject response, int statusCode,
						int contentId, int requestType) {
					// Only a status whose last digit is 0 is treated as success; every other
					// status goes to ClasspopManager.showNetworkError.
					if (statusCode % 10 == 0) {
						// currentThread is read again here because it may have changed while the
						// request was in flight. A response for an older thread falls through
						// without touching the list.
						ListEntry threadInfo = session.currentThread;
						if (threadInfo != null
								&& threadInfo.id == contentId) {
							try {
								// The root row combines the "thr" object with the title, writer
								// and date already in the ListEntry. A missing key throws
								// JSONException. If that happens after items.clear(), the list
								// keeps only the rows added before the failure.
								JSONObject body = response
										.getJSONObject("thr");
								ThreadItem item = new ThreadItem(null);

								item.title = threadInfo.title;
								item.content = body.getString("ctt");
								item.userId = body.getInt("uid");
								item.groupId = body.getInt("gid");
								item.writer = threadInfo.writer;
								item.writtenAt = threadInfo.date;

								item.recommendCount = body.getInt("rmd");
								item.cautionCount = body.getInt("ctn");
								item.isLocked = body.getInt("rlo") == 1;
								item.isRecommended = false;
								item.isReported = false;
								item.isHighlighted = false;
								item.isAd = false;
								item.isRoot = true;

								// Stores the lock state on the shared ListEntry in addition to
								// the row, so the session carries the value from the latest load.
								threadInfo.isNotice = item.isLocked;

								items.clear();
								items.add(item);

								// "rpl" is optional. Without it, the thread shows just the root
								// row followed by one ad row.
								if (response.has("rpl")) {
									JSONArray replies = response
											.getJSONArray("rpl");

									for (int i = 0; i < replies.length(); i++) {
										JSONObject reply = replies
												.getJSONObject(i);

										ThreadItem replyItem = new ThreadItem(null);

										replyItem.id = reply.getInt("id");
										replyItem.title = "";
										replyItem
												.content = reply.getString("ctt");
										replyItem.userId = reply.getInt("uid");
										replyItem.groupId = reply.getInt("gid");
										replyItem.writer = reply
												.getString("usn");

										// Server dates are in seconds
										replyItem.writtenAt = Calendar.getInstance(Locale
												.getDefault());
										// getLong keeps the multiplication in long arithmetic, so
										// large second counts don't overflow int. For example, dat
										// 90 becomes 90000 ms.
										replyItem.writtenAt
												.setTimeInMillis(reply
														.getLong("dat") * 1000);

										replyItem.recommendCount = reply
												.getInt("rmd");
										replyItem.cautionCount = reply
												.getInt("ctn");
										replyItem.isLocked = false;
										replyItem.isRecommended = false;
										replyItem.isReported = false;
										replyItem.isHighlighted = false;
										replyItem.isAd = false;
										replyItem.isRoot = false;

										items.add(replyItem);
									}
								}

								// Iterates backwards so that removing a row doesn't shift the
								// indexes still to be visited.
								for (int i = items.size() - 1; i >= 0; i--) {
									ThreadItem row = items.get(i);

									if (row.isAd) {
										items.remove(row);
									}
								}

								// Insert an ad row after the first item and every eight rows
								for (int i = items.size(); i >= 0; i--) {
									// Walking from size down to 0 means each insertion leaves the
									// lower indexes still to be visited in place. With 10 rows,
									// ads go in at 9 and then at 1, giving root, ad, eight
									// replies, ad, last reply. Starting at size rather than size-1
									// lets an ad be appended at the end, for example at index 9
									// when there are 9 rows.
									if (i % 8 == 1) {
										ThreadItem spacer = new ThreadItem(null);
										spacer.isHighlighted = false;
										spacer.isAd = true;
										spacer.isRoot = false;

										items.add(i, spacer);
									}
								}

								adapter.notifyDataSetChanged();
								threadList.onRefreshComplete();
								findViewById(
										R.id.thread_content_view)
										.setVisibility(View.VISIBLE);
								findViewById(
										R.id.progress_content_loading)
										.setVisibility(View.GONE);

								// The root row's lock flag controls both the lock icon and whether
								// the reply button works.
								if (item.isLocked) {
									lockIcon.setVisibility(View.VISIBLE);
									replyButton.setEnabled(false);
								} else {
									lockIcon.setVisibility(View.GONE);
									replyButton.setEnabled(true);
								}

								threadList.scrollTo(0, 0);

							} catch (JSONException e) {
								// On a parse failure the refresh and progress indicators are
								// cleared, but the list view's visibility is left unchanged.
								System.err.println("JSONException: "
										+ e.getMessage());
								adapter.notifyDataSetChanged();
								threadList.onRefreshComplete();
								findViewById(R.id.progress_content_loading)
										.setVisibility(View.GONE);
							}
						}
					} else {
						// The refresh indicator is ended before the error dialog so the pull state
						// doesn't stay open.
						threadList.onRefreshComplete();
						ClasspopManager.showNetworkError(statusCode,
								CPThreadContentActivity.this);
					}
				}
			});

			// currentMode is sent as the board id. setExtra tags the request with the thread id,
			// which the callback compares against.
			int threadId = threadInfo.id;
			int boardId = session.currentMode;

			req.setExtra(threadId);
			req.loadThreadContent(threadId, boardId);

		}
	}

	/**
	 * Refuses locally if the tapped row is already marked as recommended, so a repeat tap only
	 * shows the alert without a request. The callback does not use the passed item. It updates
	 * every root row in the current list.
	 */
	private void recommendThread(final ThreadItem item) {
		ListEntry threadInfo = session.currentThread;

		if (threadInfo != null) {
			if (item.isRecommended) {
				ClasspopManager.showAlert(
						getString(R.string.classpop_warning_recommend_already),
						this);
			} else {
				ApiClient req = new ApiClient(new ResponseListener() {

					@Override
					public void onResponse(JSONObject response, int statusCode,
							int contentId, int requestType) {
						if (statusCode % 10 == 0) {
							ListEntry threadInfo = session.currentThread;
							if (threadInfo != null
									&& threadInfo.id == contentId) {
								for (ThreadItem item : items) {
									if (item.isRoot) {
										try {

											// The new count comes from the response's "rmd" field
											// rather than being incremented locally, so the row
											// shows the server's total.
											item.recommendCount = response
													.getInt("rmd");
											item.isRecommended = true;

										} catch (JSONException e) {
											System.err.println("JSONException: "
													+ e.getMessage());
										}
									}
								}

								adapter.notifyDataSetChanged();
							}
						} else if (statusCode % 10 == 6) {
							// Already recommended
							for (ThreadItem item : items) {
								if (item.isRoot) {
									item.isRecommended = true;
								}
							}

							ClasspopManager
									.showAlert(
											getResources()
													.getString(
															R.string.classpop_warning_recommend_already),
											CPThreadContentActivity.this);
						} else {
							ClasspopManager.showNetworkError(statusCode,
									CPThreadContentActivity.this);
						}
					}
				});

				req.setExtra(threadInfo.id);
				req.recommendUp(threadInfo.id, session.currentMode);
			}
		}
	}

	/**
	 * Unlike the thread actions, no extra is set and currentThread is not compared. The reply is
	 * found by the "cid" in the response and matched against each row's id.
	 */
	private void recommendReply(final ThreadItem item) {
		ListEntry threadInfo = session.currentThread;

		if (threadInfo != null) {
			if (item.isRecommended) {
				ClasspopManager.showAlert(
						getString(R.string.classpop_warning_recommend_already),
						this);
			} else {
				ApiClient req = new ApiClient(new ResponseListener() {

					@Override
					public void onResponse(JSONObject response, int statusCode,
							int contentId, int requestType) {
						if (statusCode % 10 == 0) {
							try {
								// If "cid" is missing, nothing is updated, but the adapter is
								// still redrawn below.
								int replyId = response.getInt("cid");

								for (ThreadItem item : items) {
									if (item.id == replyId) {
										item.recommendCount = response
												.getInt("rmd");
										item.isRecommended = true;
									}
								}

							} catch (JSONException e) {
								System.err.println("JSONException: "
										+ e.getMessage());
							}

							adapter.notifyDataSetChanged();
						} else if (statusCode % 10 == 6) {
							try {
								int replyId = response.getInt("cid");

								for (ThreadItem item : items) {
									if (item.id == replyId) {
										item.isRecommended = true;
									}
								}

							} catch (JSONException e) {
								System.err.println("JSONException: "
										+ e.getMessage());
							}

							ClasspopManager
									.showAlert(
											getResources()
													.getString(
															R.string.classpop_warning_recommend_already),
											CPThreadContentActivity.this);

						} else {
							ClasspopManager.showNetworkError(statusCode,
									CPThreadContentActivity.this);
						}
					}
				});

				req.recommendReplyUp(item.id, session.currentMode);
			}
		}
	}

	/**
	 * Cautioning can lock the thread. On success, the server's "rlo" value updates the root row
	 * and at once switches the lock icon and the reply button, without a reload.
	 */
	private void cautionThread(final ThreadItem item) {
		ListEntry threadInfo = session.currentThread;

		if (threadInfo != null) {
			if (item.isReported) {
				ClasspopManager.showAlert(
						getString(R.string.classpop_warning_caution_already),
						this);
			} else {
				ApiClient req = new ApiClient(new ResponseListener() {

					@Override
					public void onResponse(JSONObject response, int statusCode,
							int contentId, int requestType) {
						if (statusCode % 10 == 0) {
							ListEntry threadInfo = session.currentThread;
							if (threadInfo != null
									&& threadInfo.id == contentId) {
								for (ThreadItem item : items) {
									if (item.isRoot) {
										try {

											item.cautionCount = response
													.getInt("ctn");
											// An "rlo" of 1 means locked. Any other value unlocks
											// the row and re-enables replying.
											item.isLocked = response
													.getInt("rlo") == 1;
											item.isReported = true;
											lockIcon.setVisibility(item.isLocked ? View.VISIBLE : View.GONE);
											replyButton.setEnabled(!item.isLocked);

										} catch (JSONException e) {
											System.err.println("JSONException: "
													+ e.getMessage());
										}
									}
								}
								adapter.notifyDataSetChanged();
							}
						} else if (statusCode % 10 == 7) {
							// Already cautioned
							for (ThreadItem item : items) {
								if (item.isRoot) {
									item.isReported = true;
								}
							}

							ClasspopManager
									.showAlert(
											getResources()
													.getString(
															R.string.classpop_warning_caution_already),
											CPThreadContentActivity.this);
						} else {
							ClasspopManager.showNetworkError(statusCode,
									CPThreadContentActivity.this);
						}
					}
				});

				req.setExtra(threadInfo.id);
				req.cautionThread(threadInfo.id, session.currentMode);
			}
		}
	}

	/**
	 * Finds the reply by the "cid" in the response, like recommendReply. On success it changes the
	 * row fields but does not call notifyDataSetChanged in this method.
	 */
	private void cautionReply(final ThreadItem item) {
		ListEntry threadInfo = session.currentThread;

		if (threadInfo != null) {
			if (item.isReported) {
				ClasspopManager.showAlert(
						getString(R.string.classpop_warning_caution_already),
						this);
			} else {
				ApiClient req = new ApiClient(new ResponseListener() {

					@Override
					public void onResponse(JSONObject response, int statusCode,
							int contentId, int requestType) {
						if (statusCode % 10 == 0) {
							try {
								int replyId = response.getInt("cid");

								for (ThreadItem item : items) {
									if (item.id == replyId) {
										item.cautionCount = response
												.getInt("ctn");
										item.isReported = true;
									}
								}

							} catch (JSONException e) {
								System.err.println("JSONException: "
										+ e.getMessage());
							}
						} else if (statusCode % 10 == 7) {
							try {
								int replyId = response.getInt("cid");

								for (ThreadItem item : items) {
									if (item.id == replyId) {
										item.isReported = true;
									}
								}

							} catch (JSONException e) {
								System.err.println("JSONException: "
										+ e.getMessage());
							}

							ClasspopManager
									.showAlert(
											getResources()
													.getString(
															R.string.classpop_warning_caution_already),
											CPThreadContentActivity.this);

						} else {
							ClasspopManager.showNetworkError(statusCode,
									CPThreadContentActivity.this);
						}
					}
				});

				// The reply's own id is sent, not the thread id. The board id again comes from
				// currentMode.
				req.cautionReply(item.id, session.currentMode);
			}
		}
	}

	/**
	 * The back and reply buttons belong to this layout. The four action buttons come from rows
	 * built by the adapter, and each carries its ThreadItem as the view tag that is cast here.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();

		if (vId == R.id.button_back_to_list) {
			finish();
		} else if (vId == R.id.button_new_reply) {
			// Opening a new reply is left to the session, which receives this activity as context.
			session.openNewReply(this);
		} else if (vId == R.id.button_thread_recommend) {
			ThreadItem item = (ThreadItem) v.getTag();
			recommendThread(item);
		} else if (vId == R.id.button_reply_recommend) {
			ThreadItem item = (ThreadItem) v.getTag();
			recommendReply(item);
		} else if (vId == R.id.button_thread_caution) {
			ThreadItem item = (ThreadItem) v.getTag();
			cautionThread(item);
		} else if (vId == R.id.button_reply_caution) {
			ThreadItem item = (ThreadItem) v.getTag();
			cautionReply(item);
		}
	}

	/**
	 * Back finishes the activity; other keys are passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		// Returning true marks the back key as handled, so default handling doesn't run after
		// finish.
		return true;
	}

}
