/*
 * Shows a borderless dialog with absence and lateness counters that the user raises or lowers with
 * buttons. Counts set through setCounts reach the screen only when onCreate runs, so they should
 * be set before the dialog is first shown. After that, each button click updates the field, then
 * the text view, then the listener if one is set. The down buttons never take a count below zero.
 */
package com.torririx.handytimetable.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torririx.handytimetable.R;

public class AttendanceCountDialog extends Dialog 
implements android.view.View.OnClickListener {

	private TextView absenceCountText;
	private TextView latenessCountText;
	
	private AttendanceChangeListener listener;
	
	private int absenceCount;
	private int latenessCount;
	
	public AttendanceCountDialog(Context context) {
		super(context);
	}
	
	/**
	 * Only stores the values and does not refresh the text views, so a call after onCreate changes
	 * the counts but not the display until the next click on that counter.
	 */
	public void setCounts(int absence, int lateness) {
		absenceCount = absence;
		latenessCount = lateness;
	}
	
	public void setListener(AttendanceChangeListener l) {
		listener = l;
	}
	
	@Override
	public void onClick(View v) {
		
		// Clicks on the two count text views match no case and do nothing. For example, with
		// absence at 0, pressing down leaves it at 0 and fires no callback; pressing up then gives
		// 1 and calls onAbsenceChanged(1).
		switch (v.getId()) {
		case R.id.button_close:
			dismiss();
			break;
		case R.id.button_absence_down: 
			if (absenceCount > 0) {
				absenceCount --;
				absenceCountText.setText(absenceCount + "");
				
				if (listener != null) {
					listener.onAbsenceChanged(absenceCount);
				}
			}
			break;
		case R.id.button_absence_up:
			absenceCount ++;
			absenceCountText.setText(absenceCount + "");
			
			if (listener != null) {
				listener.onAbsenceChanged(absenceCount);
			}
			break;
		case R.id.button_lateness_down:
			if (latenessCount > 0) {
				latenessCount --;
				latenessCountText.setText(latenessCount + "");
				
				if (listener != null) {
					listener.onLatenessChanged(latenessCount);
				}
			}
			break;
		case R.id.button_lateness_up:
			latenessCount ++;
			latenessCountText.setText(latenessCount + "");
			
			if (listener != null) {
				listener.onLatenessChanged(latenessCount);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android does not allow window features to be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.dialog_absence_count);
		
		absenceCountText = (TextView) findViewById(R.id.text_view_absence_count);
		latenessCountText = (TextView) findViewById(R.id.text_view_lateness_count);
		
		absenceCountText.setOnClickListener(this);
		latenessCountText.setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_absence_up)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_absence_down)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_lateness_up)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_lateness_down)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_close)).setOnClickListener(this);
		

		absenceCountText.setText(absenceCount + "");
		latenessCountText.setText(latenessCount + "");
	}
}
