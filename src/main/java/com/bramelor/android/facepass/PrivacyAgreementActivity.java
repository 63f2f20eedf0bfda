/*
 * Displays the privacy agreement text in a padded, scrollable TextView built in code. Its base
 * context is wrapped in the language LanguageManager currently holds, so the text resolves in that
 * language.
 */
package com.bramelor.android.facepass;

import android.content.Context;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramelor.android.facepass.app.TubeApplicationLike;
import com.bramelor.android.facepass.manager.LanguageManager;

/**
 * Shows the privacy agreement; back closes it.
 */
public class PrivacyAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // setPadding takes pixels, so the 48 on each side is not scaled for screen density.
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.privacy_agreement);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the string set there already resolves through
        // the wrapped locale. The wrapper also makes that locale the default for the whole
        // process.
        super.attachBaseContext(TubeApplicationLike.LanguageContextWrapper.wrap(base, LanguageManager.getInstance().getCurrentLanguage().getLocale()));
    }
}
