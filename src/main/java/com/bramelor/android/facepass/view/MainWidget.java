package com.bramelor.android.facepass.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bramelor.android.facepass.R;

import bramelor.android.facepass.ui.MainActivity;

/**
 * Implementation of App Widget functionality.
 */
public class MainWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private void updateAppWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget);

        // A tap anywhere on the widget's root layout opens MainActivity. This has to be set on
        // every update because the new RemoteViews replaces the old one.
        views.setOnClickPendingIntent(R.id.main_widget_root_relative_layout, createRemoteViewsOnClickPendingIntent(context));

        // Instruct the widget manager to update the widget
        manager.updateAppWidget(appWidgetId, views);
    }

    /**
     * All widgets get the same PendingIntent, because the request code is always 0 and the Intent
     * is the same each time.
     */
    private PendingIntent createRemoteViewsOnClickPendingIntent(Context context) {
        Intent mainPageIntent = new Intent(context, MainActivity.class);
        return PendingIntent.getActivity(context, 0, mainPageIntent, 0);
    }
}
