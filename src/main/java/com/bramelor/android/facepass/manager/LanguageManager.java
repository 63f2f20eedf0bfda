/*
 * Holds the app's current language in a lazily created singleton. init reads a code from the
 * "locale" preferences under the "language" key and falls back to the lanuage_code string resource
 * when the stored value is empty. setCurrentLanguageAndUpdateConfiguration replaces the value and
 * commits it, so the next init restores it. getCurrentLanguage returns null until init or the
 * setter has run, and Language turns a code such as "zh-TW" into a Locale.
 */
package com.bramelor.android.facepass.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bramelor.android.facepass.R;
import com.bramelor.android.facepass.SharedPreferencesHelper;
import com.bramelor.android.facepass.util.Logger;

import java.util.List;
import java.util.Locale;

public class LanguageManager {
    private static final String PREFERENCE_LOCALE = "locale";
    private static final String PREFERENCE_LOCALE_LANGUAGE_KEY = "language";
    private static LanguageManager sLanguageManager;
    private CompanyLanguage.Language mCurrentLanguage;
    /**
     * Tests again inside the class lock, so a thread that waited for the lock reuses the instance
     * another thread just created.
     */
    public static LanguageManager getInstance() {
        if (sLanguageManager != null) {
            return sLanguageManager;
        }
        synchronized (LanguageManager.class) {
            if (sLanguageManager != null) {
                return sLanguageManager;
            }
            sLanguageManager = new LanguageManager();
        }
        return sLanguageManager;
    }


    /**
     * Must run before getCurrentLanguage is used, or that method returns null.
     */
    public static void init(Context context) {
        String languageCode = SharedPreferencesHelper.getInstance(context, PREFERENCE_LOCALE).getString(PREFERENCE_LOCALE_LANGUAGE_KEY);
        //判斷偏好設定中有沒有資料，如果沒有使用default語系
        if(!TextUtils.isEmpty(languageCode)){
            getInstance().mCurrentLanguage = new CompanyLanguage.Language(languageCode);
            Logger.d("TEST","current language:"+languageCode);
        }else{
            getInstance().mCurrentLanguage = new CompanyLanguage.Language(context.getString(R.string.lanuage_code));
            Logger.d("TEST","current language:"+getInstance().mCurrentLanguage.code);
        }

    }

    public void setCurrentLanguageAndUpdateConfiguration(Context context, String languageCode) {
        mCurrentLanguage = new CompanyLanguage.Language(languageCode);
        SharedPreferencesHelper.getInstance(context, PREFERENCE_LOCALE).putString(PREFERENCE_LOCALE_LANGUAGE_KEY, mCurrentLanguage.getCode()).commit();
    }

    public CompanyLanguage.Language getCurrentLanguage() {
        return mCurrentLanguage;
    }

    public static class CompanyLanguage {
        private List<Language> mAvailableLanguages;
        private Language mDefault;

        private CompanyLanguage() {
        }

        public Language getDefault() {
            return mDefault;
        }

        public List<Language> getAvailableLanguages() {
            return mAvailableLanguages;
        }

        @Override
        public String toString() {
            return "CompanyLanguage{" +
                    "mAvailableLanguages=" + mAvailableLanguages +
                    ", mDefault=" + mDefault +
                    '}';
        }

        /**
         * A language code with an optional display name; the one-argument constructor leaves the
         * name null.
         */
        public static class Language {
            private String code;
            private String name;

            public Language(String code, String name) {
                this.code = code;
                this.name = name;
            }

            public Language(String code) {
                this.code = code;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public Locale getLocale() {
                return toLocale();
            }

            public String getName() {
                return name;
            }

            /**
             * "zh-TW" splits into language "zh" and country "TW", and "en" gives a language-only
             * Locale. "en-" splits into a single part, so the index throws; that case, like a null
             * code, falls back to the device's default Locale.
             */
            public Locale toLocale() {
                try {
                    Locale locale = null;
                    if (getCode().contains("-")) {
                        String[] localeInfo = getCode().split("-");
                        locale = new Locale(localeInfo[0], localeInfo[1]);
                    } else {
                        locale = new Locale(getCode());
                    }
                    return locale;
                } catch (Exception e) {
                    return Locale.getDefault();
                }
            }

            /**
             * Compares codes ignoring case, so "ZH-tw" matches "zh-TW". It overloads rather than
             * overrides Object.equals, so collections and equals(Object) calls never use it.
             */
            public boolean equals(String code) {
                return getCode().equalsIgnoreCase(code);
            }

            @Override
            public String toString() {
                return "Language{" +
                        ", code='" + code + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }
    }
}
