/*
 * Stand-in for com.google.firebase.FirebaseApp (the Firebase SDK is not served by Maven Central).
 * It connects to nothing: initializeApp only records the application context it was given, so a
 * test can check that start-up initialised Firebase (getInitializedContext()).
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    /** The context initializeApp was given, or null before it ran. */
    public static synchronized Context getInitializedContext() {
        return instance == null ? null : instance.applicationContext;
    }
}
