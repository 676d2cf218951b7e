/*
 * Callback through which a lesson row asks for its lesson to be deleted.
 */
package com.torririx.handytimetable.ui.lessonList;

public interface LessonDeleteListener {
	void onLessonDeleteRequested(LessonView lessonView);
}
