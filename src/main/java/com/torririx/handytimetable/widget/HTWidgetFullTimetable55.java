/*
 * Renders the same kind of timetable widget with the widget_full_timetable_5_5_layout layout and
 * its own action strings containing "55". onReceive picks a branch by action. onUpdate reloads the
 * shared WidgetSettings and calls drawWidget for each id, which builds a RemoteViews whose list
 * rows are served by HTWidgetFullTimetableService with Size 55. The week badge and the day names
 * are painted into a 760x64 bitmap. A date change under a KR or JP locale also requests a thread
 * list through ApiClient, saves the first title as "LatestThreadTitle" and redraws all instances
 * of this class.
 */
package com.torririx.handytimetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.handytimetable.ui.MainActivity;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HTWidgetFullTimetable55 extends AppWidgetProvider {

    /**
     * Holds the Context of the latest date-change broadcast for the ApiClient callback, which has
     * no Context of its own; nothing else sets it.
     */
    private Context savedContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        if (intent.getAction().equals("com.torririx.handytimetable.widget.widgetFullTimetable55.CLICK_WEEK_INDEX")) {
            // These extras come from drawWidget's week-button intent, so "index" is the week index
            // shown when this widget was last drawn.
            int widgetId = intent.getExtras().getInt("widgetId");
            int index = intent.getExtras().getInt("index");
            // The redraw reads the changed value back through getWeekIndex(widgetId) and touches
            // only the tapped widget.
            WidgetSettings.getInstance(context).changeWeekIndex(index);
            drawWidget(context, manager, widgetId);
        } else if (intent.getAction().equals("com.torririx.handytimetable.wiget.widgetFullTimetable55.CLICK_CHANGE_THEME_ACTION")) {
            // Only updates settings; every instance is redrawn in the THEME_UPDATE branch below.
            WidgetSettings.getInstance(context).changeTheme(context);
        }  else if (intent.getAction().equals("com.torririx.handytimetable.widget.widgetFullTimetable.THEME_UPDATE")) {
            // This branch shares the THEME_UPDATE action with HTWidgetFullTimetable44, so one
            // broadcast can redraw both providers; drawWidget here runs without the reload that
            // onUpdate does.
            ComponentName thisWidget = new ComponentName(context, HTWidgetFullTimetable55.class);
            int[] allWidgetIds = manager.getAppWidgetIds(thisWidget);
            for (int allWidgetId : allWidgetIds)
                drawWidget(context, manager, allWidgetId);
        } else if( intent.getAction().equals(Intent.ACTION_DATE_CHANGED) ) {
            String country = context.getResources().getConfiguration().locale.getCountry();
            // Same country test as the one that sets the classpop layout's visibility in
            // drawWidget.
            if(country.equals("KR") || country.equals("JP")) {
                savedContext = context;
                // Sets up ClasspopManager before getCountryType is read for the request below.
                ClasspopManager.getInstance(savedContext);

                SharedPreferences sharedPreferences = context.getSharedPreferences("WidgetInfo", Context.MODE_PRIVATE);
                String previousTitle = sharedPreferences.getString("LatestThreadTitle", "");
                sharedPreferences = context.getSharedPreferences("ClasspopLoginInfo", Context.MODE_PRIVATE);
                int schoolType = sharedPreferences.getInt("SchoolType", 0);
                // No request is sent unless a title was stored before and SchoolType is above 0;
                // either way, the onUpdate after this block still runs.
                if(!previousTitle.isEmpty() && schoolType > 0) {
                    ApiClient apiRequest = new ApiClient(new ResponseListener() {
                        @Override
                        public void onResponse(JSONObject response, int responseCode, int position, int method) {
                            // Accepts only codes divisible by 10, e.g. 200 is handled and 201 is
                            // dropped.
                            if(responseCode % 10 == 0) {
                                try {
                                    // Reads "sbj" from the first element of "thr"; a missing key
                                    // or an empty array throws JSONException, which is printed
                                    // below and leaves the stored title as it was.
                                    String title = response.getJSONArray("thr").getJSONObject(0).getString("sbj");
                                    if(!title.isEmpty()) {
                                        // savedContext stands in for the Context the callback is
                                        // not given.
                                        Context context = savedContext;
                                        AppWidgetManager manager = AppWidgetManager.getInstance(context);
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("WidgetInfo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("LatestThreadTitle", title);
                                        // apply queues the disk write and returns, but the
                                        // in-memory SharedPreferences already holds the new title
                                        // when onUpdate runs next.
                                        editor.apply();

                                        // Second refresh of every instance of this class, after
                                        // the one at the end of the date-change branch.
                                        onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, HTWidgetFullTimetable55.class)));
                                    }

                                } catch (org.json.JSONException jsonError) {
                                    System.err.println("JSONException: " + jsonError.getMessage());
                                }
                            }
                        }
                    });
                    // The arguments are ClasspopManager's country type, the stored SchoolType, and
                    // 0.
                    apiRequest.loadFreeThreadList(ClasspopManager.getInstance(context).getCountryType(), schoolType, 0);
                }
            }
            // Runs on every date change in any locale, so today's highlight in the header moves
            // without waiting for the network.
            onUpdate(context, manager, manager.getAppWidgetIds( new ComponentName(context, HTWidgetFullTimetable55.class)));
        }  else if(intent.getAction().equals("com.torririx.handytimetable.widget.WIDGET_UPDATE")) {
            onUpdate(context, manager, manager.getAppWidgetIds( new ComponentName(context, HTWidgetFullTimetable55.class)));
        } else {
            // Other actions, the standard widget update among them, go to AppWidgetProvider, which
            // routes them to onUpdate and related callbacks.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // One reload covers the whole batch, so every id is drawn from the same state; an empty id
        // array draws nothing.
        super.onUpdate(context, manager, appWidgetIds);
        WidgetSettings settings = WidgetSettings.getInstance(context);
        settings.reload();
        settings.reloadData(context);

        for (int i = 0; i < appWidgetIds.length; i++)
            drawWidget(context, manager, appWidgetIds[i]);
    }

    private void drawWidget(Context context, AppWidgetManager manager, int widgetId) {
        WidgetSettings settings = WidgetSettings.getInstance(context);

        // Tells the list's remote factory to fetch its rows again.
        manager.notifyAppWidgetViewDataChanged(widgetId, R.id.list_view_full_timetable);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_full_timetable_5_5_layout);

        int weekIndex = settings.getWeekIndex(widgetId);

        Intent serviceIntent = new Intent(context, HTWidgetFullTimetableService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        serviceIntent.putExtra("Size",55);
        // Intent.filterEquals ignores extras, so the intent's URI, carrying the widget id and
        // Size, is copied into its data to keep one adapter intent, and so one factory, per
        // instance.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // This overload also takes the widget id; the layout id and intent are the same as in the
        // 4x4 provider's call.
        rv.setRemoteAdapter(widgetId, R.id.list_view_full_timetable, serviceIntent);
        rv.setEmptyView(R.id.list_view_full_timetable, R.id.empty_view);

        Intent clickIntentTemplate = new Intent(context, MainActivity.class);
        // All instances share this template through request code 0; each list item's fill-in
        // intent completes it.
        PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.list_view_full_timetable, clickPendingIntentTemplate);

        Intent weekIndexIntent = new Intent("com.torririx.handytimetable.widget.widgetFullTimetable55.CLICK_WEEK_INDEX");
        weekIndexIntent.putExtra("widgetId", widgetId);
        weekIndexIntent.putExtra("index", weekIndex);
        // Request code widgetId gives every instance its own PendingIntent, so FLAG_UPDATE_CURRENT
        // does not overwrite another instance's "widgetId" and "index".
        PendingIntent weekIndexPendingIntent = PendingIntent.getBroadcast(context, widgetId, weekIndexIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.button_week_index, weekIndexPendingIntent);

        Intent changeThemeColorIntent = new Intent("com.torririx.handytimetable.wiget.widgetFullTimetable55.CLICK_CHANGE_THEME_ACTION");
        PendingIntent changeThemeColorPendingIntent = PendingIntent.getBroadcast(context, widgetId, changeThemeColorIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.button_change_theme, changeThemeColorPendingIntent);

        rv.setInt(R.id.text_view_theme_color, "setBackgroundColor", settings.getThemeColor());

        Intent appIntent = new Intent(context, MainActivity.class);
        appIntent.putExtra("openClasspop", true);
        appIntent.setAction("android.appwidget.action.APPWIDGET_CONFIGURE");
        // Request code 0 makes this one shared PendingIntent, which opens MainActivity with the
        // configure action and the openClasspop extra.
        PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.button_classpop, appPendingIntent);

        String country = context.getResources().getConfiguration().locale.getCountry();
        if(country.equals("KR") || country.equals("JP")) {
            rv.setViewVisibility(R.id.layout_classpop, View.VISIBLE);
            rv.setTextViewText(R.id.text_view_classpop_message, settings.getClasspopMessage());
        } else {
            rv.setViewVisibility(R.id.layout_classpop, View.INVISIBLE);
        }

        Paint linePaint = new Paint();
        linePaint.setStyle(Style.FILL);
        linePaint.setColor(settings.getDividerColor());
        linePaint.setStrokeWidth(0);

        Paint boldPaint = new Paint();
        boldPaint.setStyle(Style.FILL);
        boldPaint.setColor(Color.argb(255, 220, 220, 220));
        boldPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        boldPaint.setTextSize(44);
        boldPaint.setTextAlign(Align.CENTER);
        boldPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        Paint textPaint = new Paint();
        textPaint.setStyle(Style.FILL);
        textPaint.setColor(Color.argb(255, 255, 255, 255));
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(32);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // 688 of the 760 pixels go to day columns; the remaining 72 on the left hold the week
        // badge, centred at x 36.
        int canvasWidth = 760;
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // A single week hides the badge; otherwise week type 0 paints a blue "A" and other types
        // paint a red "B".
        if(settings.getWeekCount() == 1)
            rv.setViewVisibility(R.id.button_week_index, View.INVISIBLE);
        else {
            String text;

            if (settings.getWeekType(weekIndex) == 0) {
                text = "A";
                boldPaint.setColor(Color.argb(255, 51, 170, 255));
            } else {
                text = "B";
                boldPaint.setColor(Color.argb(255, 255, 51, 51));
            }
            rv.setViewVisibility(R.id.button_week_index, View.VISIBLE);
            // Because ascent is negative, subtracting the mean of descent and ascent from 32
            // centres the glyph vertically in the 64-pixel bitmap.
            canvas.drawText(text, 36, 32 - ((boldPaint.descent() + boldPaint.ascent()) / 2), boldPaint);
        }

        // Day header: columns are right-aligned, today's column is highlighted
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, giving todayIndex 0 to 6, which is
        // compared with (getStartDay() + i) % 7 below.
        int todayIndex = (calendar.get(Calendar.DAY_OF_WEEK) - 1) % 7;
        int days = settings.getDayCount();
        int weekday = settings.getStartDay();
        // Integer division: with 7 days each column is 98 pixels, 686 in all, so columns start at
        // 760 - 686 = 74. A day count of 0 throws ArithmeticException.
        int dayWidth = 688 / days;

        for (int i = 0; i < days; i++) {
            if(((weekday + i) % 7) == todayIndex)
                textPaint.setColor(ColorPalette.HIGHLIGHT);
            else
                textPaint.setColor(settings.getTextColor());
            String dayName = settings.getDayName(i);
            // This is the column centre; with 7 days, column 0 sits at 74 + 0 + 49 = 123 and
            // column 6 at 74 + 588 + 49 = 711.
            int xPos = (canvasWidth - (dayWidth * days)) + (dayWidth * i) + (dayWidth / 2);
            // Dividers mark only each column's left edge; the right edge of the last column is the
            // bitmap's edge.
            canvas.drawLine(canvasWidth - (dayWidth * days) + (dayWidth * i), 0, canvasWidth - (dayWidth * days) + (dayWidth * i), 64, linePaint);
            // Same centring as the badge: (64 - descent - ascent) / 2.
            canvas.drawText(dayName, xPos, (64 - textPaint.descent() - textPaint.ascent()) / 2, textPaint);
        }

        rv.setImageViewBitmap(R.id.image_view_weekdays, bitmap);
        rv.setInt(R.id.top_day_bar, "setBackgroundColor", settings.getTopBarColor());
        rv.setInt(R.id.bottom_info_bar, "setBackgroundColor", settings.getBackgroundColor());
        rv.setInt(R.id.list_view_full_timetable, "setBackgroundColor", settings.getBackgroundColor());
        rv.setInt(R.id.view_line_1, "setBackgroundColor", settings.getLineColor());
        rv.setInt(R.id.view_line_2, "setBackgroundColor", settings.getLineColor());
        // Replaces this instance's whole view with the one built above.
        manager.updateAppWidget(widgetId, rv);
    }
}
