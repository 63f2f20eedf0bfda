/*
 * Static logging front end. Every public method, whatever its level, tag or argument type, ends in
 * a call to print with a level constant, a tag and a message string, and print's body is empty, so
 * nothing is emitted. The Object overloads turn null into the text "null" first, while the
 * no-message overloads pass null itself. The exception overloads send the throwable's text and
 * then one call per stack frame. Both t methods share the traceMAP start times and the
 * sLastPrintTime stamp to compute elapsed milliseconds.
 */
package com.bramelor.android.facepass.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Logger {
    /** LEVEL 由低到高: info < warn < debug < error */
    public static final int ERROR = 3;
    public static final int WARN = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 0;

    private static final int LOG_LEVEL = INFO;

    /** 要呼叫 Log Caller 的行數 */
    private static final int SHOW_CALLER_COUNT = 0;
    /** 各 trace tag 的開始時間 */
    private static final Map<String, Long> traceMAP = new HashMap<>();
    /**
     * Stamp of the last trace call, set when the class loads. t() and an END with no recorded
     * START measure from it.
     */
    private static long sLastPrintTime = System.currentTimeMillis();

    /** Log message 最大印出長度 */
    public static final int LOG_MAX_LENGTH = 3500;
    private static final String DEFAULT_TAG = "Huanuage";
    private static final String TAG_API_RESPONSE = "api_response";

    public enum EventType {
        START,
        END
    }

    /**
     * Splits s into consecutive pieces of at most LOG_MAX_LENGTH chars. For 7200 chars, divide is
     * ceil(7200 / 3500.0) = 3, giving [0,3500), [3500,7000) and [7000,7200). The 1.0 factor forces
     * floating division so a partial last piece is counted. An empty string yields an empty list,
     * and a null one throws.
     */
    private static List<String> getStrings(String s) {
        List<String> contents = new ArrayList<String>();

        int length = s.length();
        int divide = (int) Math.ceil(length / (LOG_MAX_LENGTH * 1.0));
        for (int i = 0; i < divide; i++) {
            int end = (i + 1) * LOG_MAX_LENGTH;
            // The last piece is clipped to the string end so substring never runs past it.
            if (end > s.length()) {
                end = s.length();
            }
            contents.add(s.substring(LOG_MAX_LENGTH * i, end));
        }
        return contents;
    }

    /** Description: 獲取打印的函式 */
    private static String getStackTraceMessage(StackTraceElement stackTraceElement) {
        String className = stackTraceElement.getClassName();
        // lastIndexOf gives -1 for a name without a package, so the +1 keeps the whole name. A
        // nested class keeps its Outer$Inner form, for example "Outer$Inner.run():42".
        String simpleClassName = className.substring(className.lastIndexOf(".") + 1);
        String methodName = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();

        return simpleClassName + "." + methodName + "():" + lineNumber;
    }

    public static void debug(String message) {
        print(DEBUG, DEFAULT_TAG, message);
    }

    public static void debug(Object message) {
        String messageString = message == null ? "null" : message.toString();
        print(DEBUG, DEFAULT_TAG, messageString);
    }

    /**
     * Joins the non-null arguments with a single backslash, so debug(1, null, "x") yields "1\x". A
     * null element adds no separator, and the trailing separator is removed afterwards. All-null
     * arguments leave an empty message, while a null or empty array sends "null".
     */
    public static void debug(Object... objects) {
        if (objects != null && objects.length > 0) {
            String separator = "\\";
            StringBuilder builder = new StringBuilder();
            for (Object object : objects) {
                if (object != null) {
                    String message = object.toString();
                    builder.append(message);
                    builder.append(separator);
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            print(DEBUG, DEFAULT_TAG, builder.toString());
        } else {
            print(DEBUG, DEFAULT_TAG, "null");
        }
    }

    public static void info(String message) {
        print(INFO, DEFAULT_TAG, message);
    }

    public static void info(Object message) {
        String messageString = message == null ? "null" : message.toString();
        print(INFO, DEFAULT_TAG, messageString);
    }

    public static void error(String message) {
        print(ERROR, DEFAULT_TAG, message);
    }

    public static void error(Object message) {
        String messageString = message == null ? "null" : message.toString();
        print(ERROR, DEFAULT_TAG, messageString);
    }

    /**********************************
     **  print d
     **  使用預設 Tag Huanuage
     ********************************** */

    public static void d() {
        // The no-message overloads hand print a null message rather than the text "null".
        print(DEBUG, DEFAULT_TAG, null);
    }

    /**********************************
     **  print d
     ********************************** */
    public static void d(String tag) {
        print(DEBUG, tag, null);
    }

    public static void d(String tag, String message) {
        print(DEBUG, tag, message);
    }

    /**********************************
     **  print i
     ********************************** */
    public static void i() {
        print(INFO, DEFAULT_TAG, null);
    }

    public static void i(String tag) {
        print(INFO, tag, null);
    }

    public static void i(String tag, String message) {
        print(INFO, tag, message);
    }

    /**********************************
     **  print w
     ********************************** */
    public static void w() {
        print(WARN, DEFAULT_TAG, null);
    }

    public static void w(String tag) {
        print(WARN, tag, null);
    }

    public static void w(String tag, Object content) {
        String contentString = content == null ? "null" : content.toString();
        print(WARN, tag, contentString);
    }

    public static void w(String tag, String message) {
        print(WARN, tag, message);
    }

    /**********************************
     **  print e
     ********************************** */
    public static void e() {
        print(ERROR, DEFAULT_TAG, null);
    }

    public static void e(String tag) {
        print(ERROR, tag, null);
    }

    public static void e(String tag, String message) {
        print(ERROR, tag, message);
    }

    /**
     * Sends the exception's toString, then one ERROR entry per stack frame, top frame first. The
     * cause chain is not walked, and a null argument throws NullPointerException at the first
     * line.
     */
    public static void exception(String tag, Exception exception) {
        print(ERROR, tag, exception.toString());
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        for (StackTraceElement element : stackTraceElements) {
            print(ERROR, tag, element.toString());
        }
    }

    public static void exception(Exception exception) {
        print(ERROR, DEFAULT_TAG, exception.toString());
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        for (StackTraceElement element : stackTraceElements) {
            print(ERROR, DEFAULT_TAG, element.toString());
        }
    }

    /**
     * Same sequence as the Exception overloads, applied to an Error.
     */
    public static void exception(String tag, Error error) {
        print(ERROR, tag, error.toString());
        StackTraceElement[] errorStackTrace = error.getStackTrace();
        for (StackTraceElement element : errorStackTrace) {
            print(ERROR, tag, element.toString());
        }
    }

    public static void exception(Error error) {
        print(ERROR, DEFAULT_TAG, error.toString());
        StackTraceElement[] errorStackTrace = error.getStackTrace();
        for (StackTraceElement element : errorStackTrace) {
            print(ERROR, DEFAULT_TAG, element.toString());
        }
    }

    /****************************
     * 利用HashMap結構打印 traceTag
     *
     * @param traceTag   tag name
     * @param debugType  start or end
     ****************************/
    public static void t(String traceTag, EventType debugType) {
        long startTime;
        // A value of -1 means no duration applies. Only END sets waste, so a START line prints
        // without it.
        long waste = -1;
        long nowTime = System.currentTimeMillis();

        if (debugType == EventType.END) {
            // An END reuses the START time stored under its tag, and that entry is never removed,
            // so several ENDs all measure from the same START. Without a START, END falls back to
            // the previous trace call. For example, START at 1000 ms and END at 1250 ms gives
            // waste:250.
            if (traceMAP.containsKey(traceTag)) {
                startTime = traceMAP.get(traceTag);
            } else {
                startTime = sLastPrintTime;
            }
            waste = nowTime - startTime;
        } else {
            // A repeated START on the same tag overwrites the earlier time.
            traceMAP.put(traceTag, nowTime);
        }

        if (waste < 0) {
            // The printed time is read again, so it can be slightly later than nowTime.
            print(DEBUG, "Trace", traceTag + "\t" + debugType + "\ttime:" + System.currentTimeMillis());
        } else {
            print(DEBUG, "Trace", traceTag + "\t" + debugType + "\ttime:" + System.currentTimeMillis() + "\t" + "waste:" + waste);
        }

        // START and END both move the stamp that t() and unmatched ENDs measure from.
        sLastPrintTime = nowTime;
    }

    /****************************
     * 無 traceTag 的 Debug
     ****************************/
    public static void t() {
        // Measures from the last call to either t method, or from class load if there was none.
        long nowTime = System.currentTimeMillis();
        long waste = nowTime - sLastPrintTime;
        print(DEBUG, "Trace", "\t\ttime:" + System.currentTimeMillis() + "\t" + "waste:" + waste);
        sLastPrintTime = nowTime;
    }

    /** 用來做api debug 的 tag*/
    public static void api(String message) {
        print(DEBUG, TAG_API_RESPONSE, message);
    }

    private static String getCallerMessage(StackTraceElement[] stackTraceElements) {
        return "";
    }

    /**********************************
     ** Description: 不輸出任何 Log
     ********************************** */
    private static void print(int type, String tag, String message) {
    }
}
