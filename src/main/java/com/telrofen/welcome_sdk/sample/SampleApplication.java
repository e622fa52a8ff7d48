package com.telrofen.welcome_sdk.sample;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrofen.welcome_sdk.IncodeWelcome;

/**
 * The sample host app of the onboarding SDK: it sets the SDK's back end once the process starts (the SDK
 * itself is created by its init provider), and prints each screen that shows, with its visible texts. The back
 * end's address is the setting welcome.apiUrl.
 */
public class SampleApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static final String API_URL = "welcome.apiUrl";

    @Override
    public void onCreate() {
        super.onCreate();
        new IncodeWelcome.Builder(this, System.getProperty(API_URL, "http://127.0.0.1:8080/"), "sample-api-key").build();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
