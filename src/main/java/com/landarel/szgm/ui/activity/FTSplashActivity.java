/*
 * Splash screen that offers a choice between English and Arabic and a button that opens an app
 * store page. The choice is stored under "app_lang" in the private "settings" preferences,
 * defaulting to "en". applyLocale() reads it before super.onCreate, and initViews uses it to pick
 * a tablet or phone layout, in Arabic or default form. Picking a new spinner entry saves the code,
 * applies the locale and restarts the activity so every view is inflated again in the new
 * language.
 */
package com.landarel.szgm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;

import java.util.Locale;

/***
 * Splash screen offering a language choice and a link to download the app
 */
public class FTSplashActivity extends FragmentActivity {
    private Spinner languageSpinner;
    /**
     * The spinner fires onItemSelected once for its initial selection, and this flag swallows that
     * first call so only later user choices save and restart.
     */
    private boolean isInitialSelection = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set on the base context before super.onCreate so resources resolve in the
        // stored language from the start.
        applyLocale();
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        final String lang = prefs.getString("app_lang", "en");


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The stored language is applied again, this time through getResources.
        applyLocale(lang);
        if (FTSZMBaseActivity.isTablet(this)) {
            // Any code containing "ar" picks the Arabic layouts and spinner styles, while
            // setupLanguageSpinner matches only the exact value "ar".
            if (lang.contains("ar")) {
                setContentView(R.layout.splash_activity_tablet_ar);
            } else {
            setContentView(R.layout.splash_activity_tablet);
            }
        } else {
            if (lang.contains("ar")) {
                setContentView(R.layout.splash_activity_ar);
            } else {
            setContentView(R.layout.splash_activity);
            }
        }
        languageSpinner = findViewById(R.id.language_spinner);
        if (lang.contains("ar")) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    this, R.array.languages_array, R.layout.spinner_item_ar);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ar);
            languageSpinner.setAdapter(adapter);
            languageSpinner = findViewById(R.id.language_spinner);
            
            setupLanguageSpinner(lang);
        } else {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    this, R.array.languages_array, R.layout.spinner_item);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            languageSpinner.setAdapter(adapter);
            languageSpinner = findViewById(R.id.language_spinner);
            setupLanguageSpinner(lang);
        }
        Button downloadButton = findViewById(R.id.download_app_button);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final String appPackageName = "com.szgmc.app";
                // The store page URL carries the current language as its hl parameter; for
                // example, lang "ar" appends "&hl=ar".
                String url = "https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=" + lang;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    private void applyLocale() {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String lang = prefs.getString("app_lang", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    private void setupLanguageSpinner(String lang) {
        // Position 1 means "ar" and any other code maps to position 0, mirroring onItemSelected,
        // so the order of languages_array must agree.
        languageSpinner.setSelection(lang.equals("ar") ? 1 : 0);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                if (isInitialSelection) {
                    isInitialSelection = false;
                    return;
                }

                // Any position other than 1 saves "en".
                String selectedLang = (position == 1) ? "ar" : "en";
                SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the restarted activity reads the new value.
                prefs.edit().putString("app_lang", selectedLang).apply();
                applyLocale(selectedLang);
                restartActivity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    private void applyLocale(String langCode) {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        // Unlike the no-argument version, this updates the resources' existing configuration
        // instead of a new empty one.
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void restartActivity() {
        Intent intent = new Intent(this, FTSplashActivity.class);
        // CLEAR_TOP with NEW_TASK starts a fresh splash instance, and finish removes this one, so
        // onCreate runs again with the saved language.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
