/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (the Firebase SDK is not served
 * by Maven Central). Nothing is sent anywhere: the user id, every log line and every custom key
 * the app sets are kept in this one instance (getUserId(), getLogs(), getCustomKeys()) for a test
 * to read.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> customKeys = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void log(String message) {
        logs.add(message);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getLogs() {
        return logs;
    }

    public Map<String, String> getCustomKeys() {
        return customKeys;
    }
}
