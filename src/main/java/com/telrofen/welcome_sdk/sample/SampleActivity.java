/*
 * Turns each name in the extra into a module with module(), counts them in expected, and starts
 * the flow with itself as the listener. Results arrive through onEvent(SdkResult), which counts
 * them and sets finished. Events with data are only printed. isFinished exposes the flag.
 */
package com.telrofen.welcome_sdk.sample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.OnboardingFlowConfig;
import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.listeners.EventListener;
import com.telrofen.welcome_sdk.modules.BaseModule;
import com.telrofen.welcome_sdk.modules.FaceMatch;
import com.telrofen.welcome_sdk.modules.EKYB;
import com.telrofen.welcome_sdk.modules.EKYC;
import com.telrofen.welcome_sdk.modules.MachineLearningConsent;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.modules.UserConsent;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;

import java.util.HashMap;

/**
 * The sample app's launcher screen: it starts an onboarding flow of the modules named in its extra "modules"
 * (comma-separated {@link Modules} names) and prints each result and event its listener receives.
 */
public class SampleActivity extends Activity implements EventListener {
    public static final String EXTRA_MODULES = "modules";

    private int results;
    private int expected;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String names = getIntent().getStringExtra(EXTRA_MODULES);
        TextView text = new TextView(this);
        text.setText("Onboarding sample: " + names);
        setContentView(text);
        // Without the extra, the screen only shows its label and no flow starts.
        if (names == null) {
            return;
        }
        OnboardingFlowConfig.Builder flow = new OnboardingFlowConfig.Builder();
        for (String name : names.split(",")) {
            // Names are trimmed, so "ID, SELFIE" works. valueOf throws IllegalArgumentException
            // for an unknown or misspelled name, before any flow starts.
            flow.addModule(module(Modules.valueOf(name.trim())));
            expected++;
        }
        IncodeWelcome.getInstance().startOnboarding(this, flow.build(), this);
    }

    /** Whether every module gave its result, or the flow ended early. */
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onEvent(Event event, HashMap<String, Object> data) {
        System.out.println("event: " + event + " " + data);
    }

    @Override
    public void onEvent(SdkResult result) {
        System.out.println("result: " + result);
        // finished becomes true when the count reaches expected or on the first non-SUCCESS
        // result, and the |= keeps it true afterwards. For example, with 3 modules and results
        // SUCCESS then ERROR, the second result sets it.
        finished |= ++results == expected || result.resultCode != ResultCode.SUCCESS;
    }

    /**
     * Modules with settings get a fixed sample configuration. Every other type becomes a plain
     * BaseModule carrying only the type.
     */
    private static BaseModule module(Modules type) {
        switch (type) {
            case USER_CONSENT:
                return new UserConsent.Builder().setTitle("Terms").setContent("I agree to the terms.").build();
            case ML_CONSENT:
                return new MachineLearningConsent.Builder().setConsentType(MachineLearningConsent.ConsentType.US).build();
            case FACE_MATCH:
                return new FaceMatch(FaceMatch.MatchType.ID_SELFIE, true);
            case EKYB:
                return new EKYB.Builder().build();
            case EXTERNAL_VERIFICATION:
                return new EKYC.Builder().build();
            default:
                return new BaseModule(type);
        }
    }
}
