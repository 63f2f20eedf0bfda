/*
 * The tracking calls ApolloTracker provides: a string-named event, a class-named event, a view
 * click hook and a fixed-action trace.
 */
package com.bramelor.apollologger.tracker;

import android.view.View;

public interface ApolloTrackerImpl {
    void logTrace(String className, String action, CharSequence message);
    void debugTrace(Class<?> loggerClass, String action, CharSequence message);
    void addClickTrace(final Class<?> loggerClass, View view, final CharSequence message);
    void addTrace(Class<?> loggerClass, CharSequence message);
}
