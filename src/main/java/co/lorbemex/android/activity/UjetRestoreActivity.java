/*
 * Acts as a short-lived step that recovers the SDK after a failure: startRestore packs an action
 * type, a message and an optional error into an intent. onStart reads them back, reports the
 * error, then reopens the call, chat or in-app IVR screen or the SDK entry, or stops the SDK
 * services, and finishes itself.
 */
package co.lorbemex.android.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import co.lorbemex.android.Logger2;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetErrorHandler;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

public class UjetRestoreActivity extends Activity {

    /**
     * Stops one SDK service and swallows any exception from stopService, so that the remaining
     * services in the type 5 branch are still stopped.
     */
    public final void killService(Class<? extends Service> pService) {
        Logger2.debug("Kill the service " + pService.getSimpleName());
        try {
            stopService(new Intent(this, pService));
        } catch (Exception ignore) {
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        Intent intent = getIntent();
        // Without an intent there is no restore type, so the SDK entry opens, as in the default
        // branch.
        if (intent == null) {
            Logger2.warn("No intent in UjetRestoreActivity");
            UjetInternal.startUjetActivity();

            finish();
            return;
        }

        // The unknown-error toast shows for every restore that has an intent, whatever its type.
        Toast.makeText(this, R.string.ujet_error_call_unknown, Toast.LENGTH_LONG).show();

        String message = intent.getStringExtra("restore_message");
        Throwable throwable = (Throwable) intent.getSerializableExtra("restore_throwable");
        // Report error
        if (message != null && throwable != null) {
            // Reached only when both the message and the throwable are present; the error handler
            // is notified only if one is registered.
            Logger2.error(throwable, message);
            UjetErrorHandler handler = Logger2.errorHandler;
            if (handler != null) {
                handler.onError();
            }
        }

        // A missing extra reads as 0, which, like any value outside 1 to 5, reopens the SDK entry;
        // type 4 only logs and returns to the host app by finishing.
        int type = intent.getIntExtra("restore_type", 0);
        if (type == 1) {
            Logger2.debug("Restore the call");
            UjetCallActivity.Companion.start(this);
        } else if (type == 2) {
            Logger2.debug("Restore the chat");
            UjetChatActivity.Companion.start(this);
        } else if (type == 3) {
            Logger2.debug("Restore the in-app ivr");
            UjetInAppIvrActivity.start(this);
        } else if (type == 4) {
            Logger2.debug("Restore the host app");
        } else if (type == 5) {
            Logger2.debug("Restore the host app after stop all services");
            killService(UjetCallService.class);
            killService(UjetChatService.class);
            killService(UjetInAppIvrCallService.class);
        } else {
            Logger2.debug("Restore the entry");
            UjetInternal.startUjetActivity();
        }

        finish();
    }

    /**
     * Start a restore activity
     *
     * @param context    context
     * @param message    detail message
     * @param throwable  error to report, or null
     * @param actionType action type
     */
    public static void startRestore(Context context, String message, Throwable throwable, int actionType) {
        Intent intent = new Intent(context, UjetRestoreActivity.class);
        intent.putExtra("restore_type", actionType);
        intent.putExtra("restore_message", message);
        intent.putExtra("restore_throwable", throwable);
        // Needed because the context may be an application or a service rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

}
