/*
 * Builds a dialog with an optional title, an optional message, an optional text field and up to
 * four stacked or three side-by-side buttons. Callers configure it through the setters and
 * addItemText; onCreate reads those fields when it builds the views, so settings must be made
 * before the dialog is first shown. A click on any button is turned into a zero-based position,
 * handed to the listener, and then the dialog hides the keyboard (input mode only) and dismisses
 * itself. The result field is never used by the dialog itself; it is a value that callers set and
 * read.
 */
package com.torririx.handytimetable.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torririx.handytimetable.R;

public class OptionDialog extends Dialog implements View.OnClickListener{

	/**
	 * Null until onCreate runs, so getInputText called before the dialog is shown throws a
	 * NullPointerException.
	 */
	EditText inputField;
	
	OnItemClickListener listener;
	
	/**
	 * Number of labels added so far, from 0 to 4. onCreate uses it to hide the unused buttons.
	 */
	int buttonCount = 0;
	/**
	 * Starts at -1. Only callers read or change it, through getResult and setResult.
	 */
	int result;
	
	/**
	 * Position of the button to restyle, or -1 for none. A value outside the visible buttons has
	 * no effect.
	 */
	int redIndex = -1;
	int grayIndex = -1;
	
	String item1Text;
	String item2Text;
	String item3Text;
	String item4Text;
	
	String message;
	String title;

	/**
	 * Each use*Layout and useInputMode call sets all three flags, so exactly one is true. onCreate
	 * checks only verticalMode and inputMode, so normal and input mode both get the horizontal
	 * buttons.
	 */
	boolean inputMode;
	boolean normalMode;
	boolean verticalMode;
	
	public OptionDialog(Context context) {
		super(context);
		verticalMode = false;
		normalMode = true;
		inputMode = false;
		result = -1;
		buttonCount = 0;
	}
	
	public int getResult(){
		return result;
	}
	
	public void setResult(int result){
		this.result = result;
	}
	
	public void setListener(
			OnItemClickListener l) {
		listener = l;
	}
	
	/**
	 * This overloads Dialog.setTitle rather than replacing it, and it only stores the text. The
	 * window has no native title, so the text is shown by onCreate in its own view.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void useVerticalLayout(){
		verticalMode = true;
		normalMode = false;
		inputMode = false;
	}

	public void setGrayIndex(int greyIndex){
		this.grayIndex = greyIndex;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public void useHorizontalLayout(){
		verticalMode = false;
		normalMode = true;
		inputMode = false;
	}
	
	public void setRedIndex(int redIndex){
		this.redIndex = redIndex;
	}
	
	/**
	 * Fills the label slots in order. A fifth or later call is ignored because no branch matches
	 * buttonCount 4.
	 */
	public void addItemText(String msg){
		if(buttonCount == 0){
			item1Text = msg;
			buttonCount = 1;
		}else if(buttonCount == 1){
			item2Text = msg;
			buttonCount = 2;
		}else if(buttonCount == 2){
			item3Text = msg;
			buttonCount = 3;
		}else if(buttonCount == 3){
			item4Text = msg;
			buttonCount = 4;
		}
	}
	
	public void useInputMode(){
		verticalMode = false;
		normalMode = false;
		inputMode = true;
	}
	
	public String getInputText(){
		return inputField.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		if(listener != null){
			switch(v.getId()){
			case R.id.dialog_vertical_item_1:
				listener.onItemClick(this, 0);
				break;
			case R.id.dialog_vertical_item_2:
				listener.onItemClick(this, 1);
				break;
			case R.id.dialog_vertical_item_3:
				listener.onItemClick(this, 2);
				break;
			case R.id.dialog_vertical_item_4:
				listener.onItemClick(this, 3);
				break;
			case R.id.dialog_horizontal_item_1:
				listener.onItemClick(this, 0);
				break;
			case R.id.dialog_horizontal_item_2:
				listener.onItemClick(this, 1);
				break;
			case R.id.dialog_horizontal_item_3:
				listener.onItemClick(this, 2);
				break;
			}
		}
		if(inputMode){
		    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
		            Context.INPUT_METHOD_SERVICE);
		    
		    // Hides the soft keyboard that onCreate forced visible in input mode.
		    inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
		}

		dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Taps outside the dialog do not close it. Only a button click or the default back-key
		// cancel does.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_normal);
		
		inputField = (EditText)findViewById(R.id.edit_text_content);
		TextView tvTitle = (TextView)findViewById(R.id.text_view_title);
		TextView tvMsg = (TextView)findViewById(R.id.text_view_message);
		
		final View verticalLayout = findViewById(R.id.layout_vertical_mode);
		final View horizontalLayout = findViewById(R.id.layout_horizontal_mode);
		
		final Button one = (Button)findViewById(R.id.dialog_vertical_item_1);
		final Button two = (Button)findViewById(R.id.dialog_vertical_item_2);
		final Button three = (Button)findViewById(R.id.dialog_vertical_item_3);
		final Button four = (Button)findViewById(R.id.dialog_vertical_item_4);
		
		final Button five = (Button)findViewById(R.id.dialog_horizontal_item_1);
		final Button six = (Button)findViewById(R.id.dialog_horizontal_item_2);
		final Button seven = (Button)findViewById(R.id.dialog_horizontal_item_3);
		
		// Listeners go on all seven buttons, because whichever layout is hidden below simply never
		// receives clicks.
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		
		// A null or empty title removes the view entirely (GONE), so it takes no space. The
		// message is handled the same way.
		if(title != null && !title.equals("")){
			tvTitle.setText(title);
		}else{
			tvTitle.setVisibility(View.GONE);
		}
		
		if(message != null && !message.equals("")){
			tvMsg.setText(message);
		}else{
			tvMsg.setVisibility(View.GONE);
		}
		
		if(verticalMode){
			verticalLayout.setVisibility(View.VISIBLE);
			horizontalLayout.setVisibility(View.GONE);
			one.setText(item1Text);
			two.setText(item2Text);
			three.setText(item3Text);
			four.setText(item4Text);

			// Hides every button past the number of labels added. For example, with buttonCount 2,
			// buttons three and four are hidden.
			if(buttonCount == 0){
				one.setVisibility(View.GONE);
				two.setVisibility(View.GONE);
				three.setVisibility(View.GONE);
				four.setVisibility(View.GONE);
			}else if(buttonCount == 1){
				two.setVisibility(View.GONE);
				three.setVisibility(View.GONE);
				four.setVisibility(View.GONE);
			}else if(buttonCount == 2){
				three.setVisibility(View.GONE);
				four.setVisibility(View.GONE);
			}else if(buttonCount == 3){
				four.setVisibility(View.GONE);
			}
			
			if(grayIndex == 0){
				one.setTextColor(android.graphics.Color.argb(255, 100, 100, 100));
				one.setBackgroundResource(R.drawable.dialog_item_gray_selector);
			}else if(grayIndex == 1){
				two.setTextColor(android.graphics.Color.argb(255, 100, 100, 100));
				two.setBackgroundResource(R.drawable.dialog_item_gray_selector);
			}else if(grayIndex == 2){
				three.setTextColor(android.graphics.Color.argb(255, 100, 100, 100));
				three.setBackgroundResource(R.drawable.dialog_item_gray_selector);
			}else if(grayIndex == 3){
				four.setTextColor(android.graphics.Color.argb(255, 100, 100, 100));
				four.setBackgroundResource(R.drawable.dialog_item_gray_selector);
			}
			
			// Red styling is applied after gray, so if both indexes name the same button, it ends
			// up red.
			if(redIndex == 0){
				one.setTextColor(android.graphics.Color.argb(255, 255, 255, 255));
				one.setBackgroundResource(R.drawable.dialog_item_red_selector);
			}else if(redIndex == 1){
				two.setTextColor(android.graphics.Color.argb(255, 255, 255, 255));
				two.setBackgroundResource(R.drawable.dialog_item_red_selector);
			}else if(redIndex == 2){
				three.setTextColor(android.graphics.Color.argb(255, 255, 255, 255));
				three.setBackgroundResource(R.drawable.dialog_item_red_selector);
			}else if(redIndex == 3){
				four.setTextColor(android.graphics.Color.argb(255, 255, 255, 255));
				four.setBackgroundResource(R.drawable.dialog_item_red_selector);
			}
			
		}else{
			// This branch serves normal and input mode. It has only three buttons, so a fourth
			// label and index 3 are never shown.
			verticalLayout.setVisibility(View.GONE);
			horizontalLayout.setVisibility(View.VISIBLE);
			
			five.setText(item1Text);
			six.setText(item2Text);
			seven.setText(item3Text);
			
			if(buttonCount == 0){
				five.setVisibility(View.GONE);
				six.setVisibility(View.GONE);
				seven.setVisibility(View.GONE);
			}else if(buttonCount == 1){
				six.setVisibility(View.GONE);
				seven.setVisibility(View.GONE);
			}else if(buttonCount == 2){
				seven.setVisibility(View.GONE);
			}
			
			if(grayIndex == 0){
				five.setTextColor(android.graphics.Color.argb(255, 100, 100, 100));
				five.setBackgroundResource(R.drawable.dialog_item_gray_selector);
			}else if(grayIndex == 1){
				six.setTextColor(android.graphics.Color.argb(255, 100, 100, 100));
				six.setBackgroundResource(R.drawable.dialog_item_gray_selector);
			}else if(grayIndex == 2){
				seven.setTextColor(android.graphics.Color.argb(255, 100, 100, 100));
				seven.setBackgroundResource(R.drawable.dialog_item_gray_selector);
			}

			if(redIndex == 0){
				five.setTextColor(android.graphics.Color.argb(255, 255, 255, 255));
				five.setBackgroundResource(R.drawable.dialog_item_red_selector);
			}else if(redIndex == 1){
				six.setTextColor(android.graphics.Color.argb(255, 255, 255, 255));
				six.setBackgroundResource(R.drawable.dialog_item_red_selector);
			}else if(redIndex == 2){
				seven.setTextColor(android.graphics.Color.argb(255, 255, 255, 255));
				seven.setBackgroundResource(R.drawable.dialog_item_red_selector);
			}
			
		}
		
		
		// Only input mode makes the text field visible and forces the soft keyboard open. onClick
		// hides the keyboard again.
		if(inputMode){
			inputField.setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
