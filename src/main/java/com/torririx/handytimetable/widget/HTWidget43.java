/*
 * Draws a four-row timetable widget from the object returned by WidgetTimetable.getInstance. It
 * adds previous/next day navigation, a day label with its colour, a colour strip per row, and a
 * locale-dependent classpop button. Taps send broadcasts in the widget43 action namespace,
 * carrying the widget id and slot index. onReceive adjusts that slot and redraws just that widget.
 * The date change and the widget43 update action call resetDay(-1) and redraw every instance. The
 * same update action string that HTWidget handles redraws them without resetting the day. onUpdate
 * calls init once, then findSlotID and resetPageAuto for each widget before reading that slot's
 * getters into a fresh RemoteViews.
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

public class HTWidget43 extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike HTWidget, the week button here calls recovery on the slot rather than toggling a
        // week.
        if(intent.getAction().equals("com.torririx.handytimetable.widget.widget43.CLICK_WEEK")){
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            WidgetTimetable.getInstance(context).recovery(index);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.widget43.CLICK_PRE_WEEKDAY")){
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            // previousDay and nextDay change only the day shown in this slot. The redraw then
            // rebuilds the label, colours and rows for it.
            WidgetTimetable.getInstance(context).previousDay(index);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.widget43.CLICK_NEXT_WEEKDAY")) {
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            WidgetTimetable.getInstance(context).nextDay(index);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.widget43.CLICK_UP")){
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            // CLICK_UP maps to laterPage and CLICK_DOWN to earlierPage. This matches the
            // isLaterPage and isEarlierPage checks that enable those buttons in onUpdate.
            WidgetTimetable.getInstance(context).laterPage(index);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.widget43.CLICK_DOWN")){
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            WidgetTimetable.getInstance(context).earlierPage(index);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }else if(intent.getAction().equals("android.intent.action.DATE_CHANGED")) {
            // Before a full redraw, both the date change and the explicit update action call
            // resetDay(-1) on the model. HTWidget's matching handlers do not do this.
            WidgetTimetable.getInstance(context).resetDay(-1);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, HTWidget43.class)));
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.widget43.WIDGET_UPDATE")){
            WidgetTimetable.getInstance(context).resetDay(-1);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, HTWidget43.class)));
        }else if(intent.getAction().equals("com.torririx.handytimetable.widget.WIDGET_UPDATE")){
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, HTWidget43.class)));
        }
        else{
            // Unhandled actions, including the system APPWIDGET_UPDATE, fall through to
            // AppWidgetProvider's dispatch, which reaches onUpdate without resetDay.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        WidgetTimetable widget43 = WidgetTimetable.getInstance(context);

        // init runs once, before any slot lookup, so all widgets in this batch render from the
        // same data.
        widget43.init();

        for (int appWidgetId : appWidgetIds) {
            // A new widget id gets a slot here. resetPageAuto must run before the getters below read
            // that slot.
            int index = widget43.findSlotID(appWidgetId);
            widget43.resetPageAuto(index);

            // Request code 0 with a plain MainActivity intent gives all widgets one shared
            // PendingIntent for the subject view.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_4_3_layout);
            rv.setOnClickPendingIntent(R.id.button_subject_view, pendingIntent);

            Intent weekIntent = new Intent("com.torririx.handytimetable.widget.widget43.CLICK_WEEK");
            weekIntent.putExtra("widgetId", appWidgetId);
            weekIntent.putExtra("index", index);
            // Five broadcasts share the request code appWidgetId but differ by action, so they
            // stay distinct PendingIntents. FLAG_UPDATE_CURRENT refreshes their widgetId and index
            // extras on every redraw.
            PendingIntent piWeek = PendingIntent.getBroadcast(context, appWidgetId, weekIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_week, piWeek);

            Intent preWeekdayIntent = new Intent("com.torririx.handytimetable.widget.widget43.CLICK_PRE_WEEKDAY");
            preWeekdayIntent.putExtra("widgetId", appWidgetId);
            preWeekdayIntent.putExtra("index", index);
            PendingIntent piPreWeekday = PendingIntent.getBroadcast(context, appWidgetId, preWeekdayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_pre_weekday, piPreWeekday);

            Intent nextWeekdayIntent = new Intent("com.torririx.handytimetable.widget.widget43.CLICK_NEXT_WEEKDAY");
            nextWeekdayIntent.putExtra("widgetId", appWidgetId);
            nextWeekdayIntent.putExtra("index", index);
            PendingIntent piNextWeekday = PendingIntent.getBroadcast(context, appWidgetId, nextWeekdayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_next_weekday, piNextWeekday);

            Intent upIntent = new Intent("com.torririx.handytimetable.widget.widget43.CLICK_UP");
            upIntent.putExtra("widgetId", appWidgetId);
            upIntent.putExtra("index", index);
            PendingIntent piUp = PendingIntent.getBroadcast(context, appWidgetId, upIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_up, piUp);

            Intent downIntent = new Intent("com.torririx.handytimetable.widget.widget43.CLICK_DOWN");
            downIntent.putExtra("widgetId", appWidgetId);
            downIntent.putExtra("index", index);
            PendingIntent piDown = PendingIntent.getBroadcast(context, appWidgetId, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.button_down, piDown);

            Intent classpopIntent = new Intent(context, MainActivity.class);
            classpopIntent.putExtra("openClasspop",true);
            classpopIntent.setAction("android.appwidget.action.APPWIDGET_CONFIGURE");
            // This also uses request code 0, but its action differs from the intent at the subject
            // view, so it is a separate PendingIntent. FLAG_UPDATE_CURRENT keeps the openClasspop
            // extra current.
            rv.setOnClickPendingIntent(R.id.button_classpop, PendingIntent.getActivity(context, 0, classpopIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // The classpop button is only offered in Korea and Japan
            String country = context.getResources().getConfiguration().locale.getCountry();
            // The country is read from the current configuration on every redraw, so a locale
            // change takes effect at the next update. GONE removes the button's space.
            if(country.equals("KR") || country.equals("JP")){
                rv.setViewVisibility(R.id.button_classpop, View.VISIBLE);
            }else{
                rv.setViewVisibility(R.id.button_classpop, View.GONE);
            }
            // The weekday label and its text colour both come from the slot, so they follow
            // previousDay and nextDay.
            rv.setTextViewText(R.id.text_view_weekday, widget43.getDayLabel(index));
            rv.setTextColor(R.id.text_view_weekday, widget43.getDayColor(index));

            rv.setTextViewText(R.id.text_view_period_1, widget43.getTitle1(index));
            rv.setTextViewText(R.id.text_view_period_2, widget43.getTitle2(index));
            rv.setTextViewText(R.id.text_view_period_3, widget43.getTitle3(index));
            rv.setTextViewText(R.id.text_view_period_4, widget43.getTitle4(index));

            rv.setTextViewText(R.id.text_view_subject_1, widget43.getSubtitle1(index));
            rv.setTextViewText(R.id.text_view_subject_2, widget43.getSubtitle2(index));
            rv.setTextViewText(R.id.text_view_subject_3, widget43.getSubtitle3(index));
            rv.setTextViewText(R.id.text_view_subject_4, widget43.getSubtitle4(index));

            // setBackgroundColor is called by name with the int from the getter, which is taken as
            // a packed ARGB colour for that row's strip.
            rv.setInt(R.id.text_view_color_1, "setBackgroundColor", widget43.getColor1(index));
            rv.setInt(R.id.text_view_color_2, "setBackgroundColor", widget43.getColor2(index));
            rv.setInt(R.id.text_view_color_3, "setBackgroundColor", widget43.getColor3(index));
            rv.setInt(R.id.text_view_color_4, "setBackgroundColor", widget43.getColor4(index));

            String room1 = widget43.getRoom1(index);
            String room2 = widget43.getRoom2(index);
            String room3 = widget43.getRoom3(index);
            String room4 = widget43.getRoom4(index);

            // Exactly one of each room view and its padding view is visible at a time. For
            // example, an empty room1 shows item_padding_1 in place of the room text, while room1
            // "A3" shows the text and hides the padding. getRoom results must be non-null because
            // equals is called on them.
            if(room1.equals("")){
                rv.setViewVisibility(R.id.text_view_room_1, View.GONE);
                rv.setViewVisibility(R.id.item_padding_1, View.VISIBLE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_1, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_1, room1);
                rv.setViewVisibility(R.id.item_padding_1, View.GONE);
            }

            if(room2.equals("")){
                rv.setViewVisibility(R.id.text_view_room_2, View.GONE);
                rv.setViewVisibility(R.id.item_padding_2, View.VISIBLE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_2, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_2, room2);
                rv.setViewVisibility(R.id.item_padding_2, View.GONE);
            }

            if(room3.equals("")){
                rv.setViewVisibility(R.id.text_view_room_3, View.GONE);
                rv.setViewVisibility(R.id.item_padding_3, View.VISIBLE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_3, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_3, room3);
                rv.setViewVisibility(R.id.item_padding_3, View.GONE);
            }

            if(room4.equals("")){
                rv.setViewVisibility(R.id.text_view_room_4, View.GONE);
                rv.setViewVisibility(R.id.item_padding_4, View.VISIBLE);
            }else{
                rv.setViewVisibility(R.id.text_view_room_4, View.VISIBLE);
                rv.setTextViewText(R.id.text_view_room_4, room4);
                rv.setViewVisibility(R.id.item_padding_4, View.GONE);
            }

            // Up is enabled only when isLaterPage is true and down only when isEarlierPage is
            // true for this slot.
            rv.setBoolean(R.id.button_up, "setEnabled", widget43.isLaterPage(index));
            rv.setBoolean(R.id.button_down, "setEnabled", widget43.isEarlierPage(index));

            // The whole RemoteViews replaces this widget's previous view, which is why every
            // visibility, text, colour and enabled state is set on every pass.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }
}
