/*
 * Records user and code events as JSON lines on SLF4J at TRACE level. Each method fills a
 * LogMessage with an action, a class name, a "yyyy/MM/dd HH:mm:ss" timestamp and
 * message.toString(), then serializes it with Gson with HTML escaping turned off. It logs the
 * result through a logger named after the class name. The four entry points differ only in where
 * the action and name come from, and addClickTrace defers the logging to an accessibility callback
 * on a view.
 */
package com.bramelor.apollologger.tracker;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.LoggerFactory;

public class ApolloTracker implements ApolloTrackerImpl {

    @Override
    public void logTrace(String className, String action, CharSequence message) {

        // SimpleDateFormat is not thread-safe, so new instances are made on each call instead of
        // being shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        LogMessage logMessage = new LogMessage();
        logMessage.setAction(action);
        logMessage.setClassName(className);
        logMessage.setDateTime(dateFormat.format(new Date()) + " " + timeFormat.format(new Date()));
        // Calling toString lets a ChainingCharSequence message add its prefix and suffix here.
        // message must be non-null.
        logMessage.setMessage(message.toString());
        String msg = gson.toJson(logMessage);

        // The logger is named by the raw className string, so logging configuration routes these
        // lines by that name.
        org.slf4j.Logger loggerInstance = LoggerFactory.getLogger(className);
        loggerInstance.trace(msg);
    }

    @Override
    public void debugTrace(Class<?> loggerClass, String action, CharSequence message) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        LogMessage logMessage = new LogMessage();
        logMessage.setAction(action);
        // Uses the simple name, so classes with the same simple name in different packages share
        // one logger name.
        logMessage.setClassName(loggerClass.getSimpleName());
        logMessage.setDateTime(dateFormat.format(new Date()) + " " + timeFormat.format(new Date()));
        logMessage.setMessage(message.toString());
        String msg = gson.toJson(logMessage);

        org.slf4j.Logger loggerInstance = LoggerFactory.getLogger(loggerClass.getSimpleName());
        loggerInstance.trace(msg);
    }

    @Override
    public void addClickTrace(final Class<?> loggerClass, View view, final CharSequence message) {
        // Replaces any accessibility delegate already set on the view.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // Keeps the view's normal accessibility event dispatch before logging.
                super.sendAccessibilityEvent(host, eventType);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                LogMessage logMessage = new LogMessage();
                // Logs with action "didClick" for every eventType passed in; eventType is not
                // checked.
                logMessage.setAction("didClick");
                logMessage.setClassName(loggerClass.getSimpleName());
                logMessage.setDateTime(dateFormat.format(new Date()) + " " + timeFormat.format(new Date()));
                logMessage.setMessage(message.toString());
                String msg = gson.toJson(logMessage);

                org.slf4j.Logger loggerInstance = LoggerFactory.getLogger(loggerClass.getSimpleName());
                loggerInstance.trace(msg);
            }
        });
    }

    @Override
    public void addTrace(Class<?> loggerClass, CharSequence message) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        LogMessage logMessage = new LogMessage();
        // addTrace always tags entries with the fixed action "API".
        logMessage.setAction("API");
        logMessage.setClassName(loggerClass.getSimpleName());
        logMessage.setDateTime(dateFormat.format(new Date()) + " " + timeFormat.format(new Date()));
        logMessage.setMessage(message.toString());
        String msg = gson.toJson(logMessage);

        org.slf4j.Logger loggerInstance = LoggerFactory.getLogger(loggerClass.getSimpleName());
        loggerInstance.trace(msg);
    }

}
