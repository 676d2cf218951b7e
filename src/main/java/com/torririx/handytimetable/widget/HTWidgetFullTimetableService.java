/*
 * Supplies the rows of the full-week widget list. Each intent gets its own RowFactory, which keeps
 * the widget id and picks the row layout from the "Size" extra. On creation and on each data-set
 * change the factory reloads WidgetSettings and keeps its period array. getCount and getViewAt
 * work from that array, while the week, days, lessons and colours are read from WidgetSettings
 * each time a row is built.
 */
package com.torririx.handytimetable.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

/**
 * Fills the list of HTWidgetFullTimetable44 and 55: one row a period of the shown week, one cell
 * a day from the start day, each lesson in its own colours. The row layout of each size gives the
 * period and the days the widths of the header bitmap (620 or 760 px with 548 or 688 for the days).
 */
public class HTWidgetFullTimetableService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new RowFactory(getApplicationContext(), intent);
	}

	/**
	 * A row's position serves as its id, and all rows share one layout.
	 */
	static class RowFactory implements RemoteViewsFactory {
		/**
		 * Seven cells, counted from the start day rather than from Sunday; cells past the day
		 * count are hidden.
		 */
		private static final int[] CELLS = {R.id.text_view_day_1, R.id.text_view_day_2, R.id.text_view_day_3,
				R.id.text_view_day_4, R.id.text_view_day_5, R.id.text_view_day_6, R.id.text_view_day_7};
		private final Context context;
		private final int widgetId;
		private final int layout;
		/**
		 * Empty until the first load, so getCount gives 0 before then.
		 */
		private float[] periods = new float[0];

		RowFactory(Context context, Intent intent) {
			this.context = context;
			widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			// Any value other than 55, a missing extra included, gets the 4x4 row.
			layout = intent.getIntExtra("Size", 44) == 55 ? R.layout.widget_full_timetable_row_5_5 : R.layout.widget_full_timetable_row_4_4;
		}

		@Override
		public void onCreate() {
			// Loads at once, so the first getCount already sees the periods.
			onDataSetChanged();
		}

		@Override
		public void onDataSetChanged() {
			WidgetSettings settings = WidgetSettings.getInstance(context);
			// getInstance loads only when it first builds the object, so this call is what picks
			// up later edits.
			settings.reloadData(context);
			periods = settings.getPeriods();
		}

		@Override
		public int getCount() {
			return periods.length;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			WidgetSettings settings = WidgetSettings.getInstance(context);
			int week = settings.getWeekType(settings.getWeekIndex(widgetId));
			float period = periods[position];
			RemoteViews rv = new RemoteViews(context.getPackageName(), layout);
			// Whole periods drop the decimals: 3.0 shows "3" and 3.5 shows "3.5".
			rv.setTextViewText(R.id.text_view_period, period == (int) period ? String.format("%d", (int) period) : String.format("%.1f", period));
			rv.setTextColor(R.id.text_view_period, settings.getTextColor());
			for (int i = 0; i < CELLS.length; i++) {
				// With a day count of 5, cells 1 to 5 are shown and 6 and 7 are gone.
				rv.setViewVisibility(CELLS[i], i < settings.getDayCount() ? View.VISIBLE : View.GONE);
				// The day wraps past Saturday: start day 5 and i = 3 give (5 + 3) % 7 = 1. The
				// period goes into the key as the same float the lesson map was filled with.
				String[] lesson = settings.getLesson(week, (settings.getStartDay() + i) % 7, period);
				rv.setTextViewText(CELLS[i], lesson == null ? "" : lesson[0]);
				// An empty cell gets a transparent background and transparent text.
				rv.setInt(CELLS[i], "setBackgroundColor", lesson == null ? Color.TRANSPARENT : ColorPalette.getColor(lesson[1]));
				rv.setTextColor(CELLS[i], lesson == null ? Color.TRANSPARENT : ColorPalette.parseSubColor(lesson[2]));
			}
			// The list's template opens MainActivity.
			rv.setOnClickFillInIntent(R.id.row, new Intent());
			return rv;
		}

		@Override
		public RemoteViews getLoadingView() {
			// Returning null lets the platform show its default loading view.
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onDestroy() {
		}
	}
}
