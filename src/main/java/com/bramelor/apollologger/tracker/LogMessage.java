package com.bramelor.apollologger.tracker;

/**
 * One log record. The trackers turn it into one JSON line with Gson, whose keys are these field
 * names: {"action":..,"className":..,"dateTime":..,"message":..}.
 */
public class LogMessage {
    private String action;

    private String className;

    private String dateTime;

    private String message;

    public void setAction(String action) {
        this.action = action;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
