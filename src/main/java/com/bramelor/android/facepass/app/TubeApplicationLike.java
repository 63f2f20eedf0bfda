package com.bramelor.android.facepass.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;

import com.bramelor.android.facepass.config.ConfigManager;
import com.bramelor.android.facepass.manager.LanguageManager;
import com.bramelor.android.facepass.manager.ReportManager;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.Locale;

/**
 * The application delegate TubeApplication names for Tinker. It runs the start-up that comes
 * before the app's own onCreate: the language, error reporting, then the remote config.
 */
public class TubeApplicationLike extends DefaultApplicationLike {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public TubeApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplication();
        LanguageManager.init(sContext);
        // The config's failure listener reports through ReportManager, so it is set up first.
        ReportManager.init(sContext);
        ConfigManager.getInstance().loadConfig(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Wraps a context so that its resources load in the given locale.
     */
    public static class LanguageContextWrapper extends ContextWrapper {

        public LanguageContextWrapper(Context base) {
            super(base);
        }

        public static ContextWrapper wrap(Context context, Locale locale) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            return new LanguageContextWrapper(context.createConfigurationContext(configuration));
        }
    }
}
