/*
 * Records an event as one info log line tagged AnalyticsTracker, in the form "category: action".
 */
package com.bramerel.collage.musically.grid.b;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: no analytics service is joined here, so an event is only
 * written to the log.
 */
public class AnalyticsTracker
{
	public static void logEvent(Context context, String category, String action)
	{
		Log.i("AnalyticsTracker", category + ": " + action);
	}
}
