/*
 * Draws a six-row home-screen timetable widget from the model returned by
 * TimetableWidgetModel.getInstance and handles taps on its buttons. onUpdate refreshes the model
 * once, maps each widget id to a slot index, fills that slot, and then builds a fresh RemoteViews
 * from the slot's getters. Each button is bound to a broadcast that carries the widget id and slot
 * index. onReceive uses these to change that slot's state and then redraws only that widget. A
 * date change or the custom update action redraws every instance of this provider.
 */
package com.torririx.handytimetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.MainActivity;

/**
 * The model is keyed by a slot index, not by widget id. The index stored in each button's
 * PendingIntent is how a later tap finds its slot again.
 */
public class HTWidget extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every custom action reads the "widgetId" and "index" extras that onUpdate put on the
        // intent. Bundle.getInt returns 0 when a key is absent.
        if(intent.getAction().equals("com.torririx.handytimetable.widget.CLICK_WEEK")){
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            // The model is changed before onUpdate runs, so the redraw reads the new state. Only
            // the tapped widget is redrawn, so other instances keep their own pages.
            TimetableWidgetModel.getInstance(context).toggleWeek(index);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.CLICK_UP")){
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            TimetableWidgetModel.getInstance(context).previousPage(index);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.CLICK_DOWN")){
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            TimetableWidgetModel.getInstance(context).nextPage(index);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }else if(intent.getAction().equals("android.intent.action.DATE_CHANGED")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, HTWidget.class)));
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.WIDGET_UPDATE")){
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, HTWidget.class)));
        }
        else{
            // Any other action, including the system APPWIDGET_UPDATE, is left to
            // AppWidgetProvider, which dispatches it to onUpdate or the other callbacks.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        TimetableWidgetModel twm = TimetableWidgetModel.getInstance(context);

        // refresh runs once per batch, before any slot is looked up, so every widget in the loop
        // reads the same refreshed data.
        twm.refresh();

        for (int appWidgetId : appWidgetIds) {
            // findOrAddIndex creates a slot for an unseen widget id. fillRow must fill that slot
            // before the getters below read it.
            int index = twm.findOrAddIndex(appWidgetId);
            twm.fillRow(index);

            // Request code 0 and an identical Intent mean all widgets share one PendingIntent that
            // opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            rv.setOnClickPendingIntent(R.id.button_subject_view, pendingIntent);

            Intent weekIntent = new Intent("com.torririx.handytimetable.widget.CLICK_WEEK");
            weekIntent.putExtra("widgetId", appWidgetId);
            weekIntent.putExtra("index", index);
            // The request code is the widget id, and the action differs for week, up and down, so
            // each widget gets three distinct PendingIntents. FLAG_UPDATE_CURRENT overwrites the
            // extras, so a redraw replaces any older index. For example, widget 42 in slot 1 binds
            // CLICK_UP with widgetId 42 and index 1.
            PendingIntent piWeek = PendingIntent.getBroadcast(context, appWidgetId, weekIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_week, piWeek);

            Intent upIntent = new Intent("com.torririx.handytimetable.widget.CLICK_UP");
            upIntent.putExtra("widgetId", appWidgetId);
            upIntent.putExtra("index", index);
            PendingIntent piUp = PendingIntent.getBroadcast(context, appWidgetId, upIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_up, piUp);

            Intent downIntent = new Intent("com.torririx.handytimetable.widget.CLICK_DOWN");
            downIntent.putExtra("widgetId", appWidgetId);
            downIntent.putExtra("index", index);
            PendingIntent piDown = PendingIntent.getBroadcast(context, appWidgetId, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_down, piDown);

            // hasAbWeeks takes no index, so the week button shows or hides the same way on every
            // widget. INVISIBLE keeps the button's space in the layout.
            if(twm.hasAbWeeks()){
                rv.setViewVisibility(R.id.button_week, View.VISIBLE);
            }else{
                rv.setViewVisibility(R.id.button_week,  View.INVISIBLE);
            }

            rv.setTextViewText(R.id.text_view_today, twm.getTitle(index));

            rv.setTextViewText(R.id.text_view_period_1, twm.getFirstPeriodLabels(index));
            rv.setTextViewText(R.id.text_view_period_2, twm.getSecondPeriodLabels(index));
            rv.setTextViewText(R.id.text_view_period_3, twm.getThirdPeriodLabels(index));
            rv.setTextViewText(R.id.text_view_period_4, twm.getFourthPeriodLabels(index));
            rv.setTextViewText(R.id.text_view_period_5, twm.getFifthPeriodLabels(index));
            rv.setTextViewText(R.id.text_view_period_6, twm.getSixthPeriodLabels(index));

            rv.setTextViewText(R.id.text_view_subject_1, twm.getFirstLessonNames(index));
            rv.setTextViewText(R.id.text_view_subject_2, twm.getSecondLessonNames(index));
            rv.setTextViewText(R.id.text_view_subject_3, twm.getThirdLessonNames(index));
            rv.setTextViewText(R.id.text_view_subject_4, twm.getFourthLessonNames(index));
            rv.setTextViewText(R.id.text_view_subject_5, twm.getFifthLessonNames(index));
            rv.setTextViewText(R.id.text_view_subject_6, twm.getSixthLessonNames(index));

            // The getters' results must be non-null, because equals is called on each of them. An
            // empty string is the signal to hide that row's room.
            String room1 = twm.getFirstRoomNames(index);
            String room2 = twm.getSecondRoomNames(index);
            String room3 = twm.getThirdRoomNames(index);
            String room4 = twm.getFourthRoomNames(index);
            String room5 = twm.getFifthRoomNames(index);
            String room6 = twm.getSixthRoomNames(index);

            // GONE collapses the room view entirely. For example, room1 "" hides text_view_room_1,
            // while room1 "B12" makes it visible with that text.
            if(room1.equals("")){
                rv.setViewVisibility(R.id.text_view_room_1, View.GONE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_1, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_1, room1);
            }

            if(room2.equals("")){
                rv.setViewVisibility(R.id.text_view_room_2, View.GONE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_2, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_2, room2);
            }

            if(room3.equals("")){
                rv.setViewVisibility(R.id.text_view_room_3, View.GONE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_3, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_3, room3);
            }

            if(room4.equals("")){
                rv.setViewVisibility(R.id.text_view_room_4, View.GONE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_4, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_4, room4);
            }

            if(room5.equals("")){
                rv.setViewVisibility(R.id.text_view_room_5, View.GONE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_5, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_5, room5);
            }

            if(room6.equals("")){
                rv.setViewVisibility(R.id.text_view_room_6, View.GONE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_6, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_6, room6);
            }

            // setEnabled is invoked by name through RemoteViews. A disabled up or down button
            // fires no click, so no CLICK_UP or CLICK_DOWN is sent past the first or last page.
            rv.setBoolean(R.id.button_up, "setEnabled", twm.hasPreviousPage(index));
            rv.setBoolean(R.id.button_down, "setEnabled", twm.hasNextPage(index));

            // updateAppWidget replaces the whole view for this id, so every property has to be set
            // on each pass, including visibility in both branches.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }
}
