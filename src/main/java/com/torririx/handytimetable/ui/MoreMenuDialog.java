/*
 * Shows a borderless menu dialog whose buttons either call the shared TimetableController or act
 * directly. Homework, exam and settings call the controller's open methods and then close the
 * menu. Export writes the database to a file and offers it through a send chooser. Share opens a
 * second OptionDialog, which reports the chosen option back to onItemClick here; that method
 * renders timetable images through the controller and either just saves them or sends one. The
 * menu dismisses itself as soon as the share options are shown, so onItemClick runs after this
 * dialog has closed and uses only its context.
 */
package com.torririx.handytimetable.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;

import java.io.File;

public class MoreMenuDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    
    public MoreMenuDialog(Context context) {
        super(context);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes
        // first. The zero colour gives a fully transparent window background, so only the layout's
        // own shapes are drawn.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        // A touch outside the menu does not close it; only the close button or a chosen action
        // does.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_more_menu);
        
        // Every button uses this dialog as its click listener, so onClick below tells them apart
        // by view id.
        Button b_homework = (Button)findViewById(R.id.button_homework);
        b_homework.setOnClickListener(this);
        Button b_exam = (Button)findViewById(R.id.button_exam);
        b_exam.setOnClickListener(this);
        Button b_share = (Button)findViewById(R.id.button_share);
        b_share.setOnClickListener(this);
        Button b_export = (Button)findViewById(R.id.button_export);
        b_export.setOnClickListener(this);
        Button b_settings = (Button)findViewById(R.id.button_settings);
        b_settings.setOnClickListener(this);
        ImageButton b_close = (ImageButton)findViewById(R.id.button_close);
        b_close.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_close:
            this.dismiss(); break;
        case R.id.button_homework:
            TimetableController.getInstance().openSchedule();
            this.dismiss(); break;
        case R.id.button_exam:
            TimetableController.getInstance().openAllLessons();
            this.dismiss(); break;
        case R.id.button_settings:
            TimetableController.getInstance().openSettings();
            this.dismiss(); break;
        case R.id.button_export:
            Context context = getContext();
            TimetableDatabase db = TimetableDatabase.getInstance(context);
            // exportDatabase gives back the written file's path, or null on failure. The warning
            // built for null always names the storage message as the cause.
            String exportedFilePath = db.exportDatabase();
            if (exportedFilePath == null) {
                String warning = context.getString(R.string.export_fail_message);
                warning += " (" + getContext().getString(R.string.warning_no_sd_card) + ")";
                Toast.makeText(context, warning, Toast.LENGTH_SHORT).show();
                // the menu stays open when the export fails
                break;
            }
            else {
                File file = new File(exportedFilePath);
        
                // The export is sent as ACTION_SEND with a subject, body text and the exported
                // file as EXTRA_STREAM. The custom MIME type decides which apps are offered as
                // receivers.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.full_app_name) + " " + context.getString(R.string.export_email_subject));
                // The body is the timetable title, two blank lines, then a framed footer with the
                // app's full name and two platform lines.
                String text = TimetableController.getInstance().getTimetableTitle();
                text += "\n\n\n========================";
                text += "\n " + context.getString(R.string.full_app_name);
                text += "\n Android : http://app.example/android";
                text += "\n iOS : http://app.example/ios";
                text += "\n========================";
                i.putExtra(android.content.Intent.EXTRA_TEXT, text);
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                i.setType("application/handytimetable");
                
                // The chooser only opens when at least one activity can take the intent. Otherwise
                // the menu still closes below, with nothing sent and no message shown.
                if (context.getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                    context.startActivity(Intent.createChooser(i, context.getString(R.string.export)));
                }
            }
            this.dismiss();
            break;
        case R.id.button_share:
            // Builds a three-item vertical menu: index 0 saves images, index 1 shares, and index 2
            // is cancel, shown grayed. This dialog is the menu's listener, so the choice arrives
            // in onItemClick.
            OptionDialog menu = new OptionDialog(getContext());
            menu.setListener(this);
            menu.useVerticalLayout();
            menu.addItemText(getContext().getString(R.string.share_save_image));
            menu.addItemText(getContext().getString(R.string.share_to));
            menu.addItemText(getContext().getString(R.string.cancel_button));
            menu.setGrayIndex(2);
            menu.show();
            // The menu is dismissed right after the share options appear, so both dialogs are
            // never on screen together.
            this.dismiss();
            break;
        default: break;
        }
    }
    
    @Override
    public void onItemClick(final OptionDialog menuDialog, int index) {
        // Index 0 saves images. With one week, a single image is requested with -1. With more
        // weeks, images 0 and 1 are both saved, but only the path from 0 decides whether the
        // failure toast appears. Success shows nothing.
        if (index == 0) {
            TimetableController controller = TimetableController.getInstance();
            String path;
            if (controller.readNumWeeks() == 1) {
                path = controller.saveTimetableImage(-1);
            }
            else {
                path = controller.saveTimetableImage(0);
                controller.saveTimetableImage(1);
            }
            if (path == null) {
                String warning = getContext().getString(R.string.save_image_fail_message);
                warning += " (" + getContext().getString(R.string.warning_no_sd_card) + ")";
                Toast.makeText(getContext(), warning, Toast.LENGTH_SHORT).show();
            }
            
        } else if (index == 1) {
            Context context = getContext();
            TimetableController controller = TimetableController.getInstance();
            String classname = controller.getTimetableTitle();
            String path;
            // Index 1 shares. It uses -1 for a one-week table and 2 otherwise, so exactly one
            // image path is sent. Any other index, such as cancel, does nothing.
            if (controller.readNumWeeks() == 1) {
                path = controller.saveTimetableImage(-1);
            }
            else {
                path = controller.saveTimetableImage(2);
            }
            if (path == null) {
                String warning = context.getString(R.string.share_fail_message);
                warning += " (" + getContext().getString(R.string.warning_no_sd_card) + ")";
                Toast.makeText(context, warning, Toast.LENGTH_SHORT).show();
            }
            else {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                // The saved path is parsed as a URI string, whereas export builds a file URI from
                // a File object.
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));            
                String appname = context.getString(R.string.app_name);
                // The subject is the app name in brackets followed by the timetable title; for
                // example, app name "HT" and title "Class 3" give "[HT] Class 3".
                String subject = "[" + appname + "] " + classname;
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                String text = TimetableController.getInstance().getTimetableTitle();
                text += "\n\n\n========================";
                text += "\n " + context.getString(R.string.full_app_name);
                text += "\n Android : http://app.example/android";
                text += "\n iOS : http://app.example/ios";
                text += "\n========================";
                i.putExtra(android.content.Intent.EXTRA_TEXT, text);
                i.setType("image/jpg");
                if (context.getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                    context.startActivity(Intent.createChooser(i, context.getString(R.string.share_to)));
                }
            }
        }
    }

}
