/*
 * Fetches a server message as soon as the screen is created and shows its title, body and an
 * optional link button. onCreate shows the loading view and asks ApiClient for the message for the
 * session's country type. onResponse fills the views on code 910 or puts a maintenance text in the
 * title for any other code, and hides the loading view in both cases. The link button opens the
 * address taken from the response, and the close button also tells the session to close the thread
 * list before finishing.
 */
package com.torririx.classpop.ui;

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
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one message fetched from the server when the screen opens. Only the close button also closes
 * the board; back closes this screen alone.
 */
public class CPServerMessageActivity extends Activity implements View.OnClickListener,
        ResponseListener {
    private View loadingView;
    private TextView titleView;
    private TextView contentView;
    private Button linkButton;
    private Button closeButton;
    private ClasspopManager session;
    /**
     * Set only by a 910 response with a non-empty "lnk", which is the same case that makes the
     * link button visible.
     */
    private Uri linkUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_server_message_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = ClasspopManager.getInstance(this);

        loadingView = findViewById(R.id.loading_view);
        titleView = (TextView) findViewById(R.id.text_view_server_message_title);
        contentView = (TextView) findViewById(R.id.text_view_server_message_content);
        linkButton = (Button) findViewById(R.id.button_link);
        closeButton = (Button) findViewById(R.id.button_close);

        linkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The loading view is shown before the request, so it covers the empty views until
        // onResponse fills them.
        setLoading(true);
        ApiClient api = new ApiClient(this);
        api.loadServerMessage(session.getCountryType());
    }

    public void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.button_close) {
            session.closeThreadList();
            closeScreen();

        } else if (id == R.id.button_link) {
            // ACTION_VIEW lets the system pick an app for the address, such as a browser for an
            // http link.
            startActivity(new Intent(Intent.ACTION_VIEW, linkUri));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeScreen();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponse(JSONObject response, int responseCode, int extra, int requestType) {
        // Only the exact code 910 counts as success here; the compose screens instead accept any
        // code ending in 0.
        if (responseCode == 910) {
            try {
                titleView.setText(response.getString("tit"));
                contentView.setText(response.getString("ctt"));
                String url = response.getString("lnk");
                // An empty "lnk" hides the button and leaves linkUri as it was. If a key is
                // missing, getString throws, and the fields after it in this block are left
                // unchanged.
                if (TextUtils.isEmpty(url)) {
                    linkButton.setVisibility(View.GONE);
                } else {
                    linkUri = Uri.parse(url);
                    linkButton.setVisibility(View.VISIBLE);
                    // The button label comes from "lnm", which is read only when a link is
                    // present.
                    linkButton.setText(response.getString("lnm"));
                }

            } catch (JSONException e) {
            }
            // This runs after the try block, so the loading view is hidden even when parsing
            // stopped early.
            setLoading(false);

        } else {
            // Any other code, including a failed request, shows the maintenance text, clears the
            // body and hides the link.
            titleView.setText(getString(R.string.classpop_server_maintenance_message));
            contentView.setText("");
            linkButton.setVisibility(View.GONE);
            setLoading(false);
        }
    }
}
