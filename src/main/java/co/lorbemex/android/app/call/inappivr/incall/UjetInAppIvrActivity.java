/*
 * Hosts the in-app IVR call dialog fragment. start() opens the activity from any context. NEW_TASK
 * allows a non-activity caller, and REORDER_TO_FRONT brings an existing instance forward. onCreate
 * adds the dialog only when no fragment with its tag exists, so a recreated activity reuses the
 * dialog the FragmentManager restored instead of stacking a second one.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.WebViewHelper;

public final class UjetInAppIvrActivity extends BaseActivity {

    public static final void start(Context context) {
        Intent intent = new Intent(context, UjetInAppIvrActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String dialogTag = "InAppIvrCallDialogFragment";
        Fragment currentDialogFragment = getSupportFragmentManager().findFragmentByTag(dialogTag);

        if (currentDialogFragment == null) {
            InAppIvrCallDialogFragment dialogFragment = new InAppIvrCallDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), dialogTag);
        }
    }

    @Override
    public final void checkWebViewEnabled() {
        // When WebView is disabled, the activity logs a warning and hands handling to
        // WebViewHelper.
        if (WebViewHelper.isWebViewDisabled(getApplicationContext())) {
            Logger2.warn("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getApplicationContext());
        }
    }
}
