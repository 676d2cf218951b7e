/*
 * One swatch in the color picker. It inflates a layout of three stacked views plus a button,
 * paints them from ColorPalette for a palette index, and reports that index to a
 * ColorSelectListener when the button is clicked. setColor must run after construction so that the
 * index and the drawables are set, and setSelected shows or hides the inner point view to mark the
 * current choice.
 */
package com.torririx.handytimetable.ui.colorList;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

public class ColorItemView extends FrameLayout implements View.OnClickListener {
	private View backgroundView;
	private View pointView;
	private View borderView;
	private Button colorButton;
	
	private int fillColor;
	private int pointColor;
	private int strokeWidth;
	private int colorIndex;
	
	private ColorSelectListener listener;
	
	public ColorItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.color_list_item, this, true); 
		backgroundView = findViewById(R.id.background_view);
		pointView = findViewById(R.id.point_view);
		borderView = findViewById(R.id.border_view);
		colorButton = (Button) findViewById(R.id.button_color);
		
		// Two converted to pixels by the controller, computed once and reused by every setColor
		// call.
		strokeWidth = TimetableController.getInstance().toPx(2);
		
		colorButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// With no listener registered the click is ignored. Otherwise the stored palette index,
		// not a color value, is passed on, so before setColor it is 0.
		if (listener != null)
			listener.onColorSelected(colorIndex);
	}

	public void setColor(int colorIndex) {
		this.colorIndex = colorIndex;
		this.fillColor = ColorPalette.getFillColor(colorIndex);
		this.pointColor = ColorPalette.getPointColor(colorIndex);	
		
		// The casts assume each view's background in the layout is a GradientDrawable. The fill
		// view's stroke uses its own fill color, so its edge does not contrast, while the border
		// view gets separate palette fill and stroke colors.
		GradientDrawable gd = (GradientDrawable) backgroundView.getBackground();	
		gd.setColor(fillColor);
		gd.setStroke(strokeWidth, fillColor);
		
		gd = (GradientDrawable) pointView.getBackground();
		gd.setColor(pointColor);
		
		gd = (GradientDrawable) borderView.getBackground();
		gd.setColor(ColorPalette.borderFillColor);
		gd.setStroke(strokeWidth, ColorPalette.borderStrokeColor);
	}
	
	/**
	 * Returns the resolved fill color, not the palette index.
	 */
	public int getColor() {
		return fillColor;
	}
	
	@Override
	public void setSelected(boolean isSelected) {
		// INVISIBLE rather than GONE keeps the point view's space in the layout, so marking a
		// swatch does not shift it.
		if (isSelected) {
			pointView.setVisibility(View.VISIBLE);
		} else {
			pointView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setOnColorItemClickListener(ColorSelectListener listener) {
		this.listener = listener;
	}
	
}
