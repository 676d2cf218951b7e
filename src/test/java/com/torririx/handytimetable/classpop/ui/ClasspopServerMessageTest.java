/*
 * Checks how the board handles server states. A maintenance flag opens CPServerMessageActivity
 * with the server's title, text and link name, and closing it finishes the board. An alert string
 * from the server comes up as a dialog. A request to an address with nothing listening shows the
 * network error, after which the LocalDiscovery shadow points the saved ServerURL back at the test
 * server.
 */
package com.torririx.handytimetable.classpop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torririx.handytimetable.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClasspopServerMessageTest extends ClasspopFixture {

	@Test
	public void maintenanceShowsTheServerMessageAnAlertShowsItsTextAndAFailedRequestFindsTheServerAgain() throws Exception {
		new Member("alice", 1);
		saveLogin("alice", "secretalice");
		server.maintenance = true;
		server.messageTitle = "Back at nine";
		server.messageContent = "The board is being moved.";
		server.messageLink = "http://127.0.0.1/news";
		server.messageLinkName = "News";
		ThreadListActivity board = Robolectric.buildActivity(ThreadListActivity.class).setup().get();
		// The message screen is started only after the server replies, so the test waits for it
		// before calling started().
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		final CPServerMessageActivity message = started(CPServerMessageActivity.class);
		await(() -> message.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		assertEquals("Back at nine", ((TextView) message.findViewById(R.id.text_view_server_message_title)).getText().toString());
		assertEquals("The board is being moved.", ((TextView) message.findViewById(R.id.text_view_server_message_content)).getText().toString());
		assertEquals("News", ((Button) message.findViewById(R.id.button_link)).getText().toString());
		message.findViewById(R.id.button_close).performClick();
		assertTrue(message.isFinishing());
		// Closing the message also finishes the board behind it.
		assertTrue(board.isFinishing());

		server.maintenance = false;
		server.alert = "Please update the app.";
		Robolectric.buildActivity(ThreadListActivity.class).setup();
		assertEquals("Please update the app.", awaitAlert());

		// A server gone away gives the network error, and the discovery sets the address again.
		server.alert = null;
		// Binding port 0 and closing it gives a local port with nothing listening.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		app.getSharedPreferences("ClasspopServerInfo", 0).edit().putString("ServerURL", "http://127.0.0.1:" + gone.getLocalPort() + "/mobile").commit();
		Robolectric.buildActivity(ThreadListActivity.class).setup();
		// The alert adds the request's code in brackets after the message, and this refused
		// connection gives -1.
		assertEquals(app.getString(R.string.warning_network_error) + "\n (-1)", awaitAlert());
		// Discovery writes the test server's address back into ServerURL, which the test waits
		// for.
		await(() -> server.baseUrl().equals(app.getSharedPreferences("ClasspopServerInfo", 0).getString("ServerURL", "")));
	}
}
