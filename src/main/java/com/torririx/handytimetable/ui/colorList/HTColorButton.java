/*
 * Compound view that shows a subject's color as a colored text label, with a separate button that
 * opens the color picker through ColorButtonClickListener. Both constructors run the same
 * inflation, so the view works whether it is created in code or from XML.
 */
package com.torririx.handytimetable.ui.colorList;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torririx.handytimetable.R;

public class HTColorButton extends FrameLayout {
	TextView colorTextView;
	
	public HTColorButton(Context context) {
		super(context);
		init(context);
	}
	
	public HTColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.color_button, this, true); 
		colorTextView = (TextView) findViewById(R.id.text_view_color);	
		View colorButton = findViewById(R.id.button_change_color);
		
		colorButton.setOnClickListener(new ColorButtonClickListener(this));
	}
	
	public void setSubjectColor(int color) {
		// Assumes the label's background in the layout is a GradientDrawable. Only its fill
		// changes, so its shape stays as the layout defines it.
		GradientDrawable gd = (GradientDrawable) colorTextView.getBackground();
		gd.setColor(color);
	}
	
	public void setTextColor(int color) {
		colorTextView.setTextColor(color);
	}
}
