package com.torririx.handytimetable.classpop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torririx.handytimetable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClasspopLoginTest extends ClasspopFixture {

	@Test
	public void openingWithoutAccountShowsLoginAndSavedLoginOpensFreeBoard() throws Exception {
		Robolectric.buildActivity(ThreadListActivity.class).setup();
		started(CPLoginActivity.class);

		Member alice = new Member("alice", 1);
		alice.post("free", "Exams next week", "ctr", "0", "stp", "1");
		saveLogin("alice", "secretalice");
		ThreadListActivity board = openBoard();

		assertEquals(1, ClasspopManager.getInstance(board).loginState);
		assertEquals(View.VISIBLE, board.findViewById(R.id.view_classpop_main).getVisibility());
		assertTrue(shows(row(board.threadListView.getRefreshableView(), "Exams next week"), "alice"));
	}
}
