/*
 * Full-screen text editor opened with an integer "mode" extra. Mode 0 edits the details text of
 * the schedule held by the ScheduleManager instance, and mode 1 edits the memo. onCreate loads the
 * current text, Done writes it back through the manager and closes, and Cancel or Back close
 * without saving, each with the same slide-out-bottom exit animation.
 */
package com.torririx.handytimetable.ui.schedule;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torririx.handytimetable.R;

public class EditTextActivity extends Activity implements View.OnClickListener {

	/**
	 * 0 means schedule details and 1 means memo; any other value leaves the text unset, and Done
	 * then saves nothing.
	 */
	private int mode = 0;
	private ScheduleManager dataManager;
	private EditText editText;
	private Button doneButton;
	private Button cancelButton;
	
	private void closeActivity() {
		this.finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// There is no break here, so after saving, control falls through into the cancel case and
		// Done also closes the activity.
		case R.id.button_done: {
			if(mode == 0) 
				dataManager.setDetails(editText.getText().toString());
			else if(mode == 1) 
				dataManager.saveMemo(editText.getText().toString());
		} case R.id.button_cancel: {
			closeActivity();
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dataManager = ScheduleManager.getInstance(this);
		
		editText = (EditText)findViewById(R.id.edit_text_view);
		doneButton = (Button)findViewById(R.id.button_done);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		
		doneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		mode = bundle.getInt("mode");
		if(mode == 0) {
			editText.setText(dataManager.editingSchedule.content);
			//10: homework, 11: exam
			if(dataManager.getItemType() == 10)
				editText.setHint(getString(R.string.assign_view_details));
			else if(dataManager.getItemType() == 11)
				editText.setHint(getString(R.string.exam_view_details));
		} else if(mode == 1) {
			editText.setText(dataManager.getMemo());
			editText.setHint(getString(R.string.memo));
		}
		// Puts the cursor after the loaded text, so typing adds to the end of it.
		editText.setSelection(editText.length());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_edit_text, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		// Back is consumed here so that it closes with the same exit animation as Cancel,
		// discarding any edits.
		case KeyEvent.KEYCODE_BACK: {
			closeActivity();
			break;
		}
		default:
			return super.onKeyDown(keyCode, event);
	    }
	    return true;
	}
}
