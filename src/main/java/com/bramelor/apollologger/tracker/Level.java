/*
 * String constants naming four log levels, shared through this interface.
 */
package com.bramelor.apollologger.tracker;

public interface Level {
    public static final String I = "INFO";
    public static final String D = "DEBUG";
    public static final String S = "SYSTEM";
    public static final String E = "ERROR";
}
