/*
 * Draws the timetable's header row: a bordered strip with one labelled column per visible day,
 * with the current weekday's name in the highlight colour. The constructor sizes the view to the
 * full display width and 38 dp high. loadSettings copies the layout numbers from the shared
 * TimetableController and must run before anything is drawn. updateToday recomputes the weekday
 * and redraws, which refreshes the highlight without reloading settings.
 */
package com.torririx.handytimetable.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.util.Calendar;
import java.util.Locale;

public class HTTopAxisView extends View {

	private TimetableController settings;
	
	private Paint linePaint;
	private Paint dividerPaint;
	private Paint textPaint;
	private Paint todayTextPaint;
	
	private int screenWidth;
	
	private int startDay;
	private int dayCount;
	private float lineStrokeWidth;
	private float halfLineStrokeWidth; 	
	private float dividerStrokeWidth;
	private float halfDividerStrokeWidth;
	private float columnWidth;
	private float axisHeight;
	private float leftMargin;			
	private float textBaseline;
	
	private int today;
	
	/**
	 * Set only by loadSettings; until then onDraw draws nothing, so zero widths and counts are
	 * never drawn.
	 */
	private boolean ready = false;

	public HTTopAxisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = TimetableController.getInstance();
		
		setBackgroundColor(ColorPalette.backgroundColor);

		linePaint = new Paint();
		dividerPaint = new Paint();
		
		linePaint.setARGB(255, 60, 60, 60);
		dividerPaint.setARGB(255, 60, 60, 60);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(settings.getDayFontSize(context));
		
		todayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		todayTextPaint.setColor(ColorPalette.highlightColor);
		todayTextPaint.setTextAlign(Paint.Align.CENTER);
		todayTextPaint.setTextSize(settings.getDayFontSize(context));
		
		
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			
		setLayoutParams(new FrameLayout.LayoutParams(screenWidth, 
				settings.dpToPx(38, context)));
		
	}
	
	public void updateToday() {
		// 0 = Sunday ... 6 = Saturday
		today = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK) - 1;
		invalidate();
	}
	
	/**
	 * Caches the sizes, half stroke widths used to centre lines, and the text baseline, then
	 * refreshes today before allowing drawing.
	 */
	public void loadSettings(Context context) {
		startDay = settings.readFirstDay();
		dayCount = settings.getDayCount();
		lineStrokeWidth = settings.getGridLineWidth();
		halfLineStrokeWidth = lineStrokeWidth * 0.5f;
		dividerStrokeWidth = settings.getDividerWidth();
		halfDividerStrokeWidth = dividerStrokeWidth * 0.5f;
		columnWidth = settings.getColumnWidth();
		axisHeight = settings.getHeaderWidth();
		leftMargin = settings.getGutterWidth();
		
		linePaint.setStrokeWidth(lineStrokeWidth);
		dividerPaint.setStrokeWidth(dividerStrokeWidth);
		
		textBaseline = (axisHeight * 0.5f) + 
				textPaint.descent() + settings.toPx(2);
		
		updateToday();
		
		ready = true;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (!ready) {
			return;
		}
		
		// Each line is shifted by half its stroke width so the whole stroke stays inside the view
		// instead of being clipped at the edge.
		canvas.drawLine(0, halfLineStrokeWidth, screenWidth,
				halfLineStrokeWidth, linePaint);
		
		canvas.drawLine(0, axisHeight - halfLineStrokeWidth, 
				screenWidth, axisHeight - halfLineStrokeWidth,
				linePaint);

		canvas.drawLine(halfLineStrokeWidth, lineStrokeWidth, halfLineStrokeWidth,
				axisHeight - lineStrokeWidth, linePaint);
		
		canvas.drawLine(leftMargin - halfLineStrokeWidth, lineStrokeWidth, 
				leftMargin - halfLineStrokeWidth,
				axisHeight - lineStrokeWidth, linePaint);
		
		canvas.drawLine(screenWidth - halfLineStrokeWidth, lineStrokeWidth, 
				screenWidth - halfLineStrokeWidth,
				axisHeight - lineStrokeWidth, linePaint);
		
		
		// Starts at 1 and stops before dayCount, so only the inner column boundaries get dividers.
		// The outer edges are covered by the gutter line and the right border line.
		for (int col = 1; col < dayCount; col++) {
			float x = leftMargin + col * columnWidth - halfDividerStrokeWidth;
			
			
			canvas.drawLine(x, lineStrokeWidth, x,
					axisHeight - lineStrokeWidth, dividerPaint);
		}
		
		
		float y = (axisHeight * 0.5f) + settings.toPx(6);
		// Centre of the first column, allowing for the divider width. For example, leftMargin 40,
		// columnWidth 100 and divider 2 give 40 + 49 = 89.
		float startX = leftMargin + (columnWidth - dividerStrokeWidth) * 0.5f;
		for (int col = 0; col < dayCount; col++) {
			float x = startX + columnWidth * col;
			String name = settings.getDayName(startDay + col);
			
			// startDay + col can exceed 6, so it is reduced mod 7 to compare with today. For
			// example, startDay 5 and col 3 give 8, which is 1 (Monday).
			if (today == (startDay + col) % 7) {
				canvas.drawText(name, x, textBaseline, todayTextPaint);
			} else {
				canvas.drawText(name, x, textBaseline, textPaint);
			}
		}
	}
}
