/*
 * Draws a timetable grid and holds one TimetableCellView per day and period as child views.
 * applySettings copies sizes and counts from the shared TimetableController and must run before
 * onDraw paints anything; rebuildCells, also run by setLessons, builds the cell array that the
 * cell methods walk. onDraw paints the grid lines and, in the left gutter, each period's label
 * with its begin and end times from the PeriodTable. The other public methods fan one change out
 * to every cell: assigning or clearing a lesson, marking or selecting it, and merging consecutive
 * slots into blocks.
 */
package com.torririx.handytimetable.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torririx.handytimetable.PeriodTable;
import com.torririx.handytimetable.ui.colorList.ColorPalette;
import com.torririx.handytimetable.ui.lessonList.Lesson;

public class HTClassMain extends FrameLayout {

	private Context context;
	private View placeholderView;
	private Paint gridPaint;
	private Paint dividerPaint;

	private Paint nameTextPaint;
	private Paint highlightNameTextPaint;
	private Paint beginTextPaint;
	private Paint endTextPaint;

	private Path borderPath;

	private TimetableController settings;

	private float labelX;
	private float labelY;
	private float altLabelY;
	private float beginLabelY;
	private float endLabelY;

	private float dividerWidth;
	private float halfDividerWidth;
	private float gridLineWidth;
	private float halfGridLineWidth;
	private int totalWidth; // total width of grid
	private int totalHeight; // total height of grid
	private int cellHeight;
	private int columnWidth;
	private int headerWidth;
	private int gutterWidth;

	private int dayCount;
	private int weekNo;
	private int firstPeriod;
	private int periodCount;
	private boolean hasHalfPeriods;
	/**
	 * Set by applySettings; false hides the end time and moves period names to altLabelY.
	 */
	private boolean showEndLabel = true;

	/**
	 * Indexed [day column][period row]; null until rebuildCells runs, and the cell loops need it
	 * built.
	 */
	private TimetableCellView[][] cells;
	private boolean initialized = false;

	/**
	 * Sets up the paints from ColorPalette colours and controller font sizes; the 10 by 10
	 * placeholder child is resized later by setViewHeight. The context field is set only by
	 * applySettings, and rebuildCells uses it for new cells, so applySettings should come first.
	 */
	public HTClassMain(Context context, AttributeSet attrs) {
		super(context, attrs);

		settings = TimetableController.getInstance();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
		placeholderView = new View(context);
		placeholderView.setLayoutParams(params);
		addView(placeholderView);

		gridPaint = new Paint();
		gridPaint.setARGB(255, 80, 80, 80);
		dividerPaint = new Paint();
		dividerPaint.setARGB(255, 80, 80, 80);
		nameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		nameTextPaint.setColor(ColorPalette.periodTextColor);
		nameTextPaint.setTextAlign(Paint.Align.CENTER);
		nameTextPaint.setTextSize(settings.getPeriodFontSize(context));
		nameTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		highlightNameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightNameTextPaint.setColor(ColorPalette.highlightTextColor);
		highlightNameTextPaint.setTextAlign(Paint.Align.CENTER);
		highlightNameTextPaint.setTextSize(settings.getPeriodHalfFontSize(context));
		highlightNameTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		beginTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		beginTextPaint.setColor(ColorPalette.beginTimeTextColor);
		beginTextPaint.setTextAlign(Paint.Align.CENTER);
		beginTextPaint.setTextSize(settings.getBeginTimeFontSize(context));

		endTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		endTextPaint.setColor(ColorPalette.endTimeTextColor);
		endTextPaint.setTextAlign(Paint.Align.CENTER);
		endTextPaint.setTextSize(settings.getEndTimeFontSize(context));

		borderPath = new Path();
	}

	// assigns the subject to every cell in state 1; in view state 2 cells in state 0 are cleared
	public int applySubjects(Lesson subject) {
		if (settings.getViewState() == 1) {
			// The subject id is passed to insertClassTime as the lesson id. Any view
			// state other than 1 or 2 changes nothing, and the result is always 0.
			int lessonID = subject.id;
			for (int i = 0; i < cells.length; i++) {
				for (int j = 0; j < cells[i].length; j++) {
					// Each selected cell adds its week, day, period and chosen room as a slot on
					// the lesson, stores the same values through insertClassTime, and then shows
					// the lesson.
					if (cells[i][j].getState() == 1) {
						TimetableCellView cell = cells[i][j];
						int week = cell.getWeek();
						int day = cell.getDay();
						float period = cell.getPeriod();
						String room = cell.getSelectedRoom();
						subject.addSlot(week, day, period, room);
						settings.insertClassTime(week, day, period, room, lessonID);
						cell.setSubject(subject);
					}
				}
			}
		} else if (settings.getViewState() == 2) {
			int lessonID = subject.id;
			for (int i = 0; i < cells.length; i++) {
				for (int j = 0; j < cells[i].length; j++) {
					TimetableCellView cell = cells[i][j];
					if (cell.getState() == 0)
						cell.setSubject(null);
					else if (cell.getState() == 1) {
						int week = cell.getWeek();
						int day = cell.getDay();
						float period = cell.getPeriod();
						String room = cell.getSelectedRoom();
						subject.addSlot(week, day, period, room);
						settings.insertClassTime(week, day, period, room, lessonID);
						cell.setSubject(subject);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 
	 * recreate cells based on current setting
	 * 
	 * **/
	public void rebuildCells() {
		// Each column is getColumnWidth wide, but a cell is that width minus getDividerWidth, which
		// leaves a gap for the divider. With width 100, margin 2 and gutter 40, column 1 starts at
		// x=140 and is 98 wide.
		int columnWidth = settings.getColumnWidth();
		int cellHeight = settings.getCellHeight();
		int timeGutterWidth = settings.getGutterWidth();// width for numbers
		int dividerWidth = settings.getDividerWidth();
		int firstDay = settings.readFirstDay();
		float firstPeriod = settings.readFirstPeriod();

		int dayCount = settings.getDayCount();
		int periodCount = settings.getPeriodCount();

		boolean hasHalfPeriods = settings.readUseHalfPeriods();

		// remove old cells first
		if (cells != null) {
			for (int i = 0; i < cells.length; i++) {
				for (int j = 0; j < cells[i].length; j++) {
					TimetableCellView cell = cells[i][j];
					ViewGroup parent = (ViewGroup) cell.getParent();
					parent.removeView(cell);
				}
			}
		}

		cells = null;

		// create cells
		cells = new TimetableCellView[dayCount][periodCount];
		TimetableCellView cell = null;
		// Periods start at firstPeriod and grow by step per row: with first period 1 and half
		// periods on, the rows are 1, 1.5, 2, 2.5.
		float step = 1.0f;
		if (hasHalfPeriods)
			step = 0.5f;
		for (int i = 0; i < dayCount; i++) {
			float period = firstPeriod;
			for (int j = 0; j < periodCount; j++) {
				// add partitioned view
				cell = new TimetableCellView(context);
				LayoutParams vparams = new LayoutParams(columnWidth
						- dividerWidth, cellHeight);
				vparams.setMargins(columnWidth * i + timeGutterWidth,
						cellHeight * j, 0, 0);
				vparams.gravity = Gravity.TOP;
				cell.setLayoutParams(vparams);
				cell.setPosition(columnWidth * i + timeGutterWidth, cellHeight
						* j);
				// Uses the week stored by setWeekNo, so that must be called before rebuilding.
				cell.setWeek(weekNo);
				// Days wrap modulo 7: with firstDay 5 and four columns, the days are 5, 6, 0, 1.
				cell.setDay((firstDay + i) % 7);
				cell.setPeriod(period);
				cell.setSize(columnWidth - dividerWidth, cellHeight);
				cell.setNumBlocks(1);
				addView(cell);
				cells[i][j] = cell;
				period += step;
			}
		}
	}

	/**
	 * The subject id is compared here.
	 */
	public void clearSubjectId(int subjectID) {
		// Cells with no lesson are skipped, and an id that matches nothing changes nothing.
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				TimetableCellView cell = cells[i][j];
				if (cell.getSubject() != null
						&& cell.getSubject().id == subjectID) {
					cell.reset();
				}
			}
		}
	}

	/**
	 * This must run before onDraw draws anything, because it sets initialized. It also sets the
	 * grid height to periodCount * cellHeight + divider: 10 periods of 60 with a divider of 2 give
	 * 602.
	 */
	public void applySettings(Context context) {
		this.context = context;

		firstPeriod = settings.readFirstPeriod();
		hasHalfPeriods = settings.readUseHalfPeriods();
		dayCount = settings.getDayCount();
		periodCount = settings.getPeriodCount();
		gridLineWidth = settings.getGridLineWidth();
		halfGridLineWidth = gridLineWidth * 0.5f;

		dividerWidth = settings.getDividerWidth();
		halfDividerWidth = dividerWidth * 0.5f;
		totalWidth = settings.getScreenWidth();
		cellHeight = settings.getCellHeight();
		columnWidth = settings.getColumnWidth();
		// The float divider width is truncated here, so 2.5 adds 2.
		totalHeight = periodCount * cellHeight + (int) dividerWidth;
		headerWidth = settings.getHeaderWidth();
		gutterWidth = settings.getGutterWidth();

		gridPaint.setStrokeWidth(gridLineWidth);
		dividerPaint.setStrokeWidth(dividerWidth);

		labelX = gutterWidth * 0.5f;
		// Centres the name baseline in the cell above the divider: with cellHeight 60, divider 2,
		// ascent -20 and descent 5, labelY is 29 + 12.5 - 5 = 36.5.
		labelY = (cellHeight - dividerWidth) * 0.5f
				+ (nameTextPaint.descent() - nameTextPaint.ascent()) * 0.5f
				- nameTextPaint.descent();

		// altLabelY is labelY moved down by toPx(7), used when the end label is hidden.
		altLabelY = labelY + settings.toPx(7);

		// The begin time's baseline sits one toPx unit below the top plus the text's ascent, so
		// its top just clears the cell edge.
		beginLabelY = beginTextPaint.ascent() * -1.0f + settings.toPx(1);
		// The end time's baseline keeps its descent one toPx unit above the divider at the cell's
		// bottom.
		endLabelY = cellHeight - dividerWidth - endTextPaint.descent()
				- settings.toPx(1);
		// Cells shorter than getMinCellHeight drop the end time, and onDraw then uses altLabelY.
		if (cellHeight < settings.getMinCellHeight())
			showEndLabel = false;
		else
			showEndLabel = true;

		setViewHeight(totalHeight);
		initialized = true;
	}

	public void clearSelectedRoom(String room) {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				cells[i][j].clearSelectedRoom(room);
			}
		}
	}

	/**
	 * For the given lesson, recounts merged blocks among cells in state 1, walking each day from
	 * top to bottom. The first matching cell starts a block with 1; a later matching cell whose
	 * previous period (period - step) holds the same room joins it, raising the start cell's count
	 * and getting 0 itself, otherwise it starts a new block. Example: periods 1, 2, 3 in room A
	 * give 3, 0, 0. Without init or a lesson, each cell only refreshes with false.
	 */
	public void updateBlocks(boolean init, Lesson subject) {
		if (init && subject != null) {
			float step = settings.readUseHalfPeriods() ? 0.5f : 1.0f;
			for (int i = 0; i < cells.length; i++) {
				TimetableCellView cellStart = null;
				for (int j = 0; j < cells[i].length; j++) {
					TimetableCellView cell = cells[i][j];

					if (cell.getState() != 1) {
						cell.refreshLayout(true);
						continue;
					}

					if (subject.containsSlot(cell.getWeek(), cell.getDay(),
							cell.getPeriod())) {
						if (cellStart == null) {
							cell.setNumBlocks(1);
							cellStart = cell;
						} else {
							if (subject.hasSlotWithText(cell.getWeek(),
									cell.getDay(), cell.getPeriod() - step,
									cell.getSelectedRoom())) {
								cellStart.setNumBlocks(cellStart.getNumBlocks() + 1);
								cell.setNumBlocks(0);
							} else {
								cell.setNumBlocks(1);
								cellStart = cell;
							}
						}

						// Only cells holding one of the lesson's slots commit their room; other
						// cells in state 1 are only refreshed.
						cell.commitRoom();
					}

					cell.refreshLayout(true);
				}
			}
		} else {
			for (int i = 0; i < cells.length; i++)
				for (int j = 0; j < cells[i].length; j++) {
					cells[i][j].refreshLayout(false);
				}
		}
	}

	/**
	 * Marks every cell that holds any lesson as unavailable; empty cells are left alone.
	 */
	public void refreshSubjectViews() {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				TimetableCellView cell = cells[i][j];
				Lesson subject = cell.getSubject();

				if (subject == null)
					continue;

				cell.setUnavailable();
			}
		}
	}

	/**
	 * Matches by id, so a different Lesson object with the same id also clears those cells.
	 */
	public void clearSubject(Lesson subject) {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				TimetableCellView cell = cells[i][j];
				if (cell.getSubject() != null
						&& cell.getSubject().id == subject.id) {
					cell.reset();
				}
			}
		}
	}

	/**
	 * Same block counting as updateBlocks, but cells in state 0 first get a block count of 1, and
	 * every refresh uses refreshLayoutAfterUnselect.
	 */
	public void updateBlocksCompact(boolean init, Lesson subject) {
		if (init && subject != null) {
			float step = settings.readUseHalfPeriods() ? 0.5f : 1.0f;
			for (int i = 0; i < cells.length; i++) {
				TimetableCellView cellStart = null;
				for (int j = 0; j < cells[i].length; j++) {
					TimetableCellView cell = cells[i][j];

					if (cell.getState() == 0)
						cell.setNumBlocks(1);

					if (cell.getState() != 1) {
						cell.refreshLayoutAfterUnselect(true);
						continue;
					}

					if (subject.containsSlot(cell.getWeek(), cell.getDay(),
							cell.getPeriod())) {
						if (cellStart == null) {
							cell.setNumBlocks(1);
							cellStart = cell;
						} else {
							if (subject.hasSlotWithText(cell.getWeek(),
									cell.getDay(), cell.getPeriod() - step,
									cell.getSelectedRoom())) {
								cellStart.setNumBlocks(cellStart.getNumBlocks() + 1);
								cell.setNumBlocks(0);
							} else {
								cell.setNumBlocks(1);
								cellStart = cell;
							}
						}

						cell.commitRoom();
					}
					cell.refreshLayoutAfterUnselect(true);
				}
			}
		} else {
			for (int i = 0; i < cells.length; i++)
				for (int j = 0; j < cells[i].length; j++) {
					cells[i][j].refreshLayoutAfterUnselect(false);
				}
		}
	}

	public void resetCellStates() {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				cells[i][j].updateSelectionColor();
			}
		}
	}

	/**
	 * Cells of the given lesson, matched by id, begin editing, cells of other lessons become
	 * unavailable, and empty cells are untouched.
	 */
	public void markSubject(Lesson subject) {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				TimetableCellView cell = cells[i][j];
				if (cell.getSubject() != null) {
					if (cell.getSubject().id == subject.id)
						cell.beginEdit();
					else
						cell.setUnavailable();
				}
			}
		}
	}

	public void deselectAll() {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				cells[i][j].setViewIsSelected(false);
			}
		}
	}

	/**
	 * One call replaces any earlier selection: exactly the cells for which isSameSubject is true
	 * end up selected.
	 */
	public void selectSubject(Lesson subject) {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				TimetableCellView cell = cells[i][j];
				if (cell.isSameSubject(subject))
					cell.setViewIsSelected(true);
				else
					cell.setViewIsSelected(false);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!initialized)
			return;

		// The outer lines are inset by half the stroke width so they stay inside the view: left
		// edge, gutter edge, right edge and bottom.
		canvas.drawLine(halfGridLineWidth, 0.0f, halfGridLineWidth,
				totalHeight, gridPaint);
		canvas.drawLine(gutterWidth - halfGridLineWidth, 0.0f, gutterWidth
				- halfGridLineWidth, totalHeight, gridPaint);
		canvas.drawLine(totalWidth - halfGridLineWidth, 0.0f, totalWidth
				- halfGridLineWidth, totalHeight, gridPaint);
		canvas.drawLine(0.0f, totalHeight - halfGridLineWidth, totalWidth,
				totalHeight - halfGridLineWidth, gridPaint);

		// Period dividers cross only the gutter, inset by gridLineWidth at both ends, and start at
		// i = 1 so none is drawn at the top; with cellHeight 60 and divider 2 they sit at y = 59,
		// 119 and so on.
		for (int i = 1; i < periodCount; i++) {
			float ypos = cellHeight * i - halfDividerWidth;
			canvas.drawLine(gridLineWidth, ypos, gutterWidth - gridLineWidth,
					ypos, dividerPaint);
		}
		// Day dividers run the full height and are centred on the gap each cell leaves at its
		// right edge: with gutter 40, width 100 and divider 2, the first is at x = 139.
		for (int i = 1; i < dayCount; i++) {
			float xpos = gutterWidth + columnWidth * i - halfDividerWidth;
			canvas.drawLine(xpos, 0.0f, xpos, totalHeight, dividerPaint);
		}
		PeriodTable classHourTable = settings.getClassHourTable();

		float subjectYpos = showEndLabel ? labelY : altLabelY;
		for (int i = 0; i < periodCount; i++) {
			// -99 marks a row that only shows its label
			if (classHourTable.getBeginHour(i) == -99) {
				// Label-only rows always use labelY, whether or not the end label is shown.
				float pos = labelY + cellHeight * i;
				if (classHourTable.getEntry(i).highlighted) {
					canvas.drawText(classHourTable.getShortLabel(i), labelX,
							pos, highlightNameTextPaint);
				} else {
					canvas.drawText(classHourTable.getShortLabel(i), labelX,
							pos, nameTextPaint);
				}
			} else {
				float pos = cellHeight * i + subjectYpos;
				if (classHourTable.getEntry(i).highlighted) {
					canvas.drawText(classHourTable.getShortLabel(i), labelX,
							pos, highlightNameTextPaint);
				} else {
					canvas.drawText(classHourTable.getShortLabel(i), labelX,
							pos, nameTextPaint);
				}
				// Each row's text is offset by cellHeight times the row index.
				pos = beginLabelY + cellHeight * i;
				canvas.drawText(classHourTable.getBeginLabel(i), labelX, pos,
						beginTextPaint);

				if (showEndLabel) {
					pos = endLabelY + cellHeight * i;
					canvas.drawText(classHourTable.getEndLabel(i), labelX, pos,
							endTextPaint);
				}
			}
		}
	}

	public void setEmptyRoomNameTo(String name) {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				TimetableCellView cell = cells[i][j];
				cell.setEmptyRoomNameTo(name);
			}
		}
	}

	/**
	 * Rebuilds the cells, then places each stored lesson: every cell whose week, day and period
	 * matches one of the lesson's slots gets the lesson and that slot's room. A cell whose
	 * previous period holds the same room is folded into the open block, count 0 with the start
	 * cell raised by one; start cells keep the 1 set by rebuildCells. A null from loadLessons
	 * leaves every cell empty.
	 */
	public void setLessons(Context context) {
		rebuildCells();
		Lesson[] subjectEntries = settings.loadLessons();
		if (subjectEntries != null) {
			boolean hasHalfPeriods = settings.readUseHalfPeriods();
			float step = 1.0f;
			if (hasHalfPeriods)
				step = 0.5f;
			for (int i = 0; i < subjectEntries.length; i++) {
				Lesson subject = subjectEntries[i];
				for (int day = 0; day < cells.length; day++) {
					TimetableCellView startCell = null;
					for (int hour = 0; hour < cells[day].length; hour++) {
						TimetableCellView cell = cells[day][hour];
						if (subject.containsSlot(cell.getWeek(), cell.getDay(), cell.getPeriod())) {
							String roomName = subject.getSlotText(cell.getWeek(),
									cell.getDay(), cell.getPeriod());
							cell.setSubject(subject);
							cell.setRoom(roomName);

							// startCell is reset for each day and each lesson, so blocks never
							// span days or lessons.
							if (startCell != null
									&& subject.hasSlotWithText(cell.getWeek(), cell.getDay(), cell.getPeriod()
											- step, roomName)) {
								startCell.setNumBlocks(startCell.getNumBlocks() + 1);
								cell.setNumBlocks(0);
							} else {
								startCell = cell;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Before the first layout getHeight() is 0, so any nonzero height is applied; this view and
	 * the placeholder both get screen width by the given height.
	 */
	public void setViewHeight(int height) {
		if (getHeight() != height) {
			setLayoutParams(new FrameLayout.LayoutParams(settings
					.getScreenWidth(), height));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(settings
					.getScreenWidth(), height);
			placeholderView.setLayoutParams(params);
		}
	}

	/**
	 * Only stored here; cells take the week on the next rebuildCells.
	 */
	public void setWeekNo(int weekNo) {
		this.weekNo = weekNo;
	}

}
