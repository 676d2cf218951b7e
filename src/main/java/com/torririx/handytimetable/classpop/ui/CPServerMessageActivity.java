/*
 * Shows a message fetched from the server. onCreate shows the loading view and requests the
 * message for the stored country type. onResponse fills the title, content and an optional link
 * button, then hides the loading view. The link button opens linkUri with ACTION_VIEW. The close
 * button calls closeThreadList on the shared manager before closing, while back closes without it.
 */
package com.torririx.handytimetable.classpop.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CPServerMessageActivity extends Activity implements View.OnClickListener, ResponseListener {
	
	/**
	 * Kept so the close button can reach the shared manager.
	 */
	private ClasspopManager appState;
	/**
	 * Set only when a 910 reply carries a non-empty link.
	 */
	private Uri linkUri;
	
	private TextView titleView;
	private TextView contentView;
	private Button linkButton;
	private Button closeButton;
	private View loadingView;

	@Override
	public void onResponse(JSONObject data, int responseCode, int extra, int requestType) {
		// Only code 910 fills the message from the keys tit, ctt, lnk and lnm. A missing key
		// throws and skips the steps after it, but setLoading(false) still runs after the catch.
		if (responseCode == 910) {
			try {
				titleView.setText(data.getString("tit"));
				contentView.setText(data.getString("ctt"));
				
				String link = data.getString("lnk");
				// An empty link hides the button. Otherwise the URI is parsed, and the button is
				// shown with the label from lnm.
				if (TextUtils.isEmpty(link)) {
					linkButton.setVisibility(View.GONE);
				} else {
					linkUri = Uri.parse(link);
					
					linkButton.setVisibility(View.VISIBLE);
					linkButton.setText(data.getString("lnm"));
				}
			} catch (JSONException e) { }
			
			setLoading(false);
		} else {
			// 서버 오류
			titleView.setText(getString(R.string.classpop_server_maintenance_message));
			// Any code other than 910 shows the maintenance text as the title, clears the content
			// and hides the link button.
			contentView.setText("");
			
			linkButton.setVisibility(View.GONE);
			
			setLoading(false);
		}
	}
	
	public void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
	
	public void closeScreen() {
		this.finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_link:
			// The intent lets the system pick whichever app handles the parsed URI.
			Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
			startActivity(intent);
			break;
			
		case R.id.button_close:
			// closeThreadList runs only on this button; back and other exits skip it.
			appState.closeThreadList();
			closeScreen();
			break;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classpop_server_message_activity);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		appState = ClasspopManager.getInstance(this);
		
		loadingView = findViewById(R.id.loading_view);
		titleView = (TextView) findViewById(R.id.text_view_server_message_title);
		contentView = (TextView) findViewById(R.id.text_view_server_message_content);
		linkButton = (Button) findViewById(R.id.button_link);
		closeButton = (Button) findViewById(R.id.button_close);
		
		linkButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// load server message
		setLoading(true);
		
		ApiClient api = new ApiClient(this);
		// Runs after the views and listeners are set, so onResponse always finds them assigned.
		api.loadServerMessage(appState.getCountryType());
	}
	
	/**
	 * Back is consumed and closes the screen without calling closeThreadList.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
        switch (keyCode)  {
        case KeyEvent.KEYCODE_BACK:    
        	closeScreen();
        	return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
}
