/*
 * Shows a dialog with a fixed grid of 18 color swatches in three rows of six, and marks the swatch
 * whose index was passed in. Picking a swatch hands its index to TimetableController.applyColor
 * and dismisses the dialog. The close button dismisses without applying anything. The dialog
 * itself is the ColorSelectListener for every swatch it creates.
 */
package com.torririx.handytimetable.ui.colorList;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

public class ColorPickerDialog extends Dialog implements View.OnClickListener, ColorSelectListener {
	
	/**
	 * The palette index to mark as current, compared against the loop index 0 to 17 in onCreate.
	 */
	int selectedColor;
	
	public ColorPickerDialog (Context context, int colorIndex) {
		super(context);
		selectedColor = colorIndex;
	}

	@Override
	public void onColorSelected(int colorIndex) {
		TimetableController controller = TimetableController.getInstance();
		controller.applyColor(colorIndex);		
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must come before setContentView, because window features can only be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.color_list_dialog);
		
		ImageButton button = (ImageButton) findViewById(R.id.button_close);
		button.setOnClickListener(this);
		
		FrameLayout colorButtonBaseView = (FrameLayout) findViewById(R.id.color_button_base);	
		
		Context context = getContext();
		int colorButtonSize = TimetableController.getInstance().dpToPx(44, context);
		int buttonMargin = TimetableController.getInstance().dpToPx(4, context);
		final int COLOR_COUNT_ROW = 6;
		
		for(int i=0; i< 18; i++) {		
			// Row and column come from the index. For i = 13, yy = 2 and xx = 1.
			final int yy = i/COLOR_COUNT_ROW;
			final int xx = i - yy*COLOR_COUNT_ROW;
			ColorItemView colorItemView = new ColorItemView(context);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(colorButtonSize, colorButtonSize);
			// Swatches are placed by top and left margins inside a FrameLayout, each step being
			// button size plus gap. With 44dp buttons and a 4dp gap, column 1 starts at 48dp and
			// row 2 at 96dp.
			params.setMargins(xx * (buttonMargin+colorButtonSize), yy * (buttonMargin+colorButtonSize), 0, 0 );
			params.gravity = Gravity.TOP;
			colorItemView.setLayoutParams(params);
			colorItemView.setColor(i);
			colorItemView.setOnColorItemClickListener(this);
			if( i == selectedColor ) {
				colorItemView.setSelected(true);
			} else {
				colorItemView.setSelected(false);
			}
			colorButtonBaseView.addView(colorItemView);
		}
	}
}
