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

import com.torririx.classpop.AppResources.Id;
import com.torririx.classpop.AppResources.Layout;
import com.torririx.classpop.AppResources.StringRes;
import com.torririx.classpop.AppResources.anim;
import com.torririx.classpop.api.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one message fetched from the server when the screen opens. Only the close button marks it
 * read; back closes without marking it.
 */
public class CPServerMessageActivity extends Activity implements View.OnClickListener,
        ApiRequest.ResponseListener {
    private View loadingView;
    private TextView titleView;
    private TextView contentView;
    private Button linkButton;
    private Button closeButton;
    private UserSession prefs;
    private Uri linkUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.classpop_server_message_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = UserSession.get(this);

        loadingView = findViewById(Id.loading_view);
        titleView = (TextView) findViewById(Id.text_view_server_message_title);
        contentView = (TextView) findViewById(Id.text_view_server_message_content);
        linkButton = (Button) findViewById(Id.button_link);
        closeButton = (Button) findViewById(Id.button_close);

        linkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Loading is shown before the fetch, and every branch of onResponse hides it again.
        setLoading(true);
        ApiRequest api = new ApiRequest(this);
        api.fetchServerMessage(prefs.nextRequestId());
    }

    public void closeScreen() {
        finish();
        overridePendingTransition(0, anim.slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == Id.button_close) {
            prefs.markMessageRead();
            closeScreen();

        } else if (id == Id.button_link) {
            // linkUri is set only after a response with a non-empty "lnk". Until then it is null.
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
                break;
        }
        return true;
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponse(JSONObject content, int responseCode, int category, int boardId) {
        // Only code 910 carries a message. Any other code shows the maintenance text, clears the
        // content and hides the link.
        if (responseCode == 910) {
            // getString throws when a key is missing, and the fields after it are left unchanged.
            // For example, with no "lnk" the title and content are set but the link button keeps
            // its previous state.
            try {
                titleView.setText(content.getString("tit"));
                contentView.setText(content.getString("ctt"));
                String url = content.getString("lnk");
                if (TextUtils.isEmpty(url)) {
                    linkButton.setVisibility(View.GONE);
                } else {
                    linkUri = Uri.parse(url);
                    linkButton.setVisibility(View.VISIBLE);
                    linkButton.setText(content.getString("lnm"));
                }

            } catch (JSONException e) {
            }
            setLoading(false);

        } else {
            titleView.setText(getString(StringRes.classpop_server_maintenance_message));
            contentView.setText("");
            linkButton.setVisibility(View.GONE);
            setLoading(false);
        }
    }
}
