/*
 * Logs exceptions as LogMessage JSON at TRACE level through SLF4J. Only getMessage() is kept, not
 * the stack trace. Each method uses one Date for both the date and time parts. Both methods use a
 * default Gson, which escapes HTML characters and leaves out null fields, so an exception with no
 * message produces JSON without a message entry.
 */
package com.bramelor.apollologger.tracker;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionTracker {
    /**
     * Takes the same arguments as Thread.UncaughtExceptionHandler.uncaughtException. The logger
     * name "Error " + thread name gives each thread its own logger.
     */
    public static void logUncaughtException(Thread thread, Throwable exception) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        Gson gson = new Gson();
        LogMessage logMessage = new LogMessage();
        logMessage.setAction("Fatal");
        logMessage.setClassName("Error " + thread.getName());
        Date now = new Date();
        logMessage.setDateTime(dateFormat.format(now) + " " + timeFormat.format(now));
        logMessage.setMessage(exception.getMessage());
        String msg = gson.toJson(logMessage);

        Logger loggerInstance = LoggerFactory.getLogger(logMessage.getClassName());
        loggerInstance.trace(msg);
    }

    /**
     * Logged under the fixed logger name "Exception" with action "Issue".
     */
    public static void logHandledException(Throwable throwable) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        Gson gson = new Gson();
        LogMessage logMessage = new LogMessage();
        logMessage.setAction("Issue");
        logMessage.setClassName("Exception");
        Date now = new Date();
        logMessage.setDateTime(dateFormat.format(now) + " " + timeFormat.format(now));
        logMessage.setMessage(throwable.getMessage());
        String msg = gson.toJson(logMessage);

        Logger loggerInstance = LoggerFactory.getLogger(logMessage.getClassName());
        loggerInstance.trace(msg);
    }
}
