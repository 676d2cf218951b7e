/*
 * Builds one row of the class-hour editing list. The constructor inflates the row layout into this
 * LinearLayout and keeps the period label and four time fields, after which the owner sets the
 * label text and attaches one TextWatcher shared by all four fields.
 */
package com.torririx.handytimetable.ui.settings;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torririx.handytimetable.R;

/**
 * 授業時間カスタマイズ画面のリスト項目を展開するためのクラス
 */
public class ClassHourItemView extends LinearLayout {

    TextView periodNameView;
    EditText beginHourEdit;
    EditText beginMinEdit;
    EditText endHourEdit;
    EditText endMinEdit;
    
    public ClassHourItemView(Context context) {
        super(context);
        // Runs inside the constructor, so the fields are bound before any setter can be called.
        inflateViews(context);
    }
    
    /** ビューの展開およびEditTextの取得 */
    public void inflateViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this view, and the
        // lookups below depend on that having happened first.
        inflater.inflate(R.layout.list_item_settings_classhour, this, true);
        
        periodNameView = (TextView) findViewById(R.id.text_view_period_name);
        beginHourEdit = (EditText) findViewById(R.id.edit_text_begin_hour);
        beginMinEdit = (EditText) findViewById(R.id.edit_text_begin_min);
        endHourEdit = (EditText) findViewById(R.id.edit_text_end_hour);
        endMinEdit = (EditText) findViewById(R.id.edit_text_end_min);
    }
    
    /** 授業時限名設定メソッド */
    public void setPeriodName(String name) {
        periodNameView.setText(name);
    }
    
    /** TextWatcher設定メソッド */
    public void setTextWatcher(TextWatcher w) {
        // The same watcher goes to all four fields, and TextWatcher callbacks do not say which
        // field changed. addTextChangedListener adds rather than replaces, so a second call
        // registers it twice.
        beginHourEdit.addTextChangedListener(w);
        beginMinEdit.addTextChangedListener(w);
        endHourEdit.addTextChangedListener(w);
        endMinEdit.addTextChangedListener(w);
    }

}
