/*
 * Runs the incoming-call screen: it shows the agent name with accept and dismiss buttons, and
 * alerts the user with a ringtone or vibration chosen from the device ringer mode. The
 * IncomingCallPresenter makes the call decisions and drives the screen back through the
 * IncomingCallView methods, such as showAgentName, acceptCall and finishCall. The fields alerting,
 * ringtone and vibrator are shared by applyRingerMode, stopRinging and the ringer-mode receiver.
 * onCreate must build the views and the presenter before onResume calls presenter.resume.
 * onDestroy marks the presenter destroyed and empties its handler's queue.
 */
package co.lorbemex.android.activity.incomingcall;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.AcceptClickListener;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.CallFlow;
import co.lorbemex.android.CallStatus;
import co.lorbemex.android.DismissClickListener;
import co.lorbemex.android.IncomingCallPresenter;
import co.lorbemex.android.IncomingCallView;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.PreferencesStore;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.WebViewHelper;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.ui.style.UjetViewStyler;

public class UjetIncomingCallActivity extends BaseActivity implements IncomingCallView {

    /**
     * Set true by applyRingerMode even when the alert could not start, because exceptions there
     * are ignored; set false by stopRinging. The ringer-mode receiver reacts only while this is
     * true.
     */
    public boolean alerting;
    /**
     * Hold the alert currently playing so stopRinging can cancel it; null when there is none.
     */
    public Ringtone ringtone;
    public Vibrator vibrator;
    /**
     * Read from the "incoming_call_status" extra and null if no intent carried one; passed to the
     * presenter and checked by onNewIntent.
     */
    public CallStatus callStatus;

    public TextView agentNameView;
    public ImageButton acceptButton;
    public ImageButton dismissButton;

    public IncomingCallPresenter presenter;
    /**
     * When the ringer mode changes during an alert, this stops the current alert and restarts it
     * in the new mode. If the extra is missing, the -1 default leaves the alert stopped and
     * alerting false, so later broadcasts are ignored.
     */
    public final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!alerting) {
                return;
            }
            stopRinging();
            int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
            if (ringerMode != -1) {
                applyRingerMode(ringerMode);
            }
        }
    };

    @Keep
    public UjetIncomingCallActivity() { /* nop */ }

    /**
     * NEW_TASK lets a non-activity context start the screen, and REORDER_TO_FRONT brings an
     * existing instance forward instead of stacking another. No status extra is added here, so
     * callStatus keeps any earlier value.
     */
    public static void start(Context context, int callId) {
        Intent intent = new Intent(context, UjetIncomingCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("call_id", callId);
        context.startActivity(intent);
    }

    @Override
    public final boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public final void syncRingerMode() {
        // A silent ringer mode plays nothing, but applyRingerMode still marks the screen as
        // alerting.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        int ringerMode = audioManager.getRingerMode();
        applyRingerMode(ringerMode);
    }

    @Override
    public final void showAgentName(String agentName) {
        agentNameView.setText(agentName);
        agentNameView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideAgentName() {
        agentNameView.setVisibility(View.GONE);
    }

    @Override
    public final void setButtonsEnabled(boolean enabled) {
        acceptButton.setEnabled(enabled);
        dismissButton.setEnabled(enabled);
    }

    @Override
    public final void clearCallState() {
        Context context = getApplicationContext();
        CallFlow.CallFlowFactory.clear(context);
    }

    @Override
    public final void finishCall() {
        // Guards against repeat calls, so stopRinging and finishing run only once per close.
        if (isFinishing()) {
            return;
        }

        stopRinging();
        ActivityHelper.finishActivity(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_incoming_call);

        // Set background color
        View background = findViewById(R.id.background);
        background.setBackgroundColor(ujetStyle().getPrimaryBackgroundColor());

        // Title
        String callTitle = getString(R.string.ujet_incoming_call_title) + "...";
        TextView title = findViewById(R.id.title);
        title.setText(callTitle);
        UjetViewStyler.overrideTypeface(ujetStyle(), title);
        UjetViewStyler.stylePrimaryText(ujetStyle(), title);

        // Agent avatar
        CircleImageView agentAvatar = findViewById(R.id.agent_avatar);
        Drawable defaultAvatar = ujetStyle().getDefaultAvatar();
        // The background and image are cleared first so only the styled default avatar shows;
        // without a style avatar, the layout's own image stays.
        if (defaultAvatar != null) {
            agentAvatar.setBackground(null);
            agentAvatar.setImageResource(android.R.color.transparent);
            agentAvatar.setImageDrawable(defaultAvatar);
        }

        // Agent name
        agentNameView = findViewById(R.id.agent_name);
        UjetViewStyler.overrideTypeface(ujetStyle(), agentNameView);
        UjetViewStyler.styleSecondaryText(ujetStyle(), agentNameView);

        acceptButton = findViewById(R.id.accept_call);
        acceptButton.setOnClickListener(new AcceptClickListener(this));

        dismissButton = findViewById(R.id.dismiss_call);
        dismissButton.setOnClickListener(new DismissClickListener(this));

        ActivityHelper.applyPrimaryColor(this, ujetStyle().getColorPrimary());
        ActivityHelper.configureWindow(this);
        // The screen stays on while ringing; onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(ringerModeReceiver, new IntentFilter("android.media.RINGER_MODE_CHANGED"));

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("incoming_call_status")) {
            callStatus = (CallStatus) intent.getSerializableExtra("incoming_call_status");
        }
        // The screen is now visible, so the fixed-id notification is removed.
        cancelIncomingNotification();

        UjetContext ujetContext = UjetProviders.provideUjetContext(this);
        LocalRepository localRepository = LocalRepository.getInstance(getApplicationContext(), UjetProviders.provideRepositoryDependency());
        ApiManager apiManager = UjetProviders.provideApiManager(getApplicationContext());
        UseCaseHandler useCaseHandler = UjetProviders.provideUseCaseHandler();
        PreferencesStore preferenceStore = UjetProviders.providePreferenceStore();
        // A missing "call_id" extra gives the presenter call id 0.
        presenter = new IncomingCallPresenter(ujetContext, localRepository, apiManager, this, useCaseHandler, preferenceStore, getIntent().getIntExtra("call_id", 0), callStatus);
    }

    @Override
    public final void onResume() {
        super.onResume();

        presenter.resume();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without the status extra keeps the earlier callStatus, which the checks
        // below then act on.
        if (intent.hasExtra("incoming_call_status")) {
            callStatus = (CallStatus) intent.getSerializableExtra("incoming_call_status");
        }
        cancelIncomingNotification();

        // Any other status, or null, leaves the call untouched.
        if (callStatus == CallStatus.CallAccepted) {
            presenter.acceptCall();
        } else if (callStatus == CallStatus.CallDeclined) {
            presenter.declineCall();
        }
    }

    /**
     * The empty body stops the back key from closing the screen.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onDestroy() {
        agentNameView = null;
        acceptButton = null;
        dismissButton = null;

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterReceiver(ringerModeReceiver);
        stopRinging();

        // Marking the presenter destroyed and clearing every callback and message queued on its
        // handler keeps pending work from reaching this finished screen.
        presenter.destroyed = (true);
        Handler mainHandler = presenter.handler;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        cancelIncomingNotification();

        super.onDestroy();
    }

    @Override
    public final void acceptCall(int callId) {
        // Buttons are disabled first so a second tap cannot repeat the accept. The alert then
        // stops and the screen finishes before the call service starts as a foreground service
        // with the call id.
        setButtonsEnabled(false);
        stopRinging();
        ActivityHelper.finishActivity(this);

        UjetCallService.Launcher launcher = UjetCallService.launcher;
        Intent intent = new Intent(this, UjetCallService.class);
        intent.putExtra("call_id", callId);
        ContextCompat.startForegroundService(this, intent);
    }

    @Override
    public final void openScheduleTimePicker() {
        // The same teardown as acceptCall; the picker then opens with a null deflection type.
        setButtonsEnabled(false);
        stopRinging();
        ActivityHelper.finishActivity(this);

        Intent intent = new Intent(this, UjetScheduleTimePickerActivity.class);
        intent.putExtra("schedule_call_deflection_type", (String) null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public final void checkWebViewEnabled() {
        if (WebViewHelper.isWebViewDisabled(getApplicationContext())) {
            Logger2.logMessage("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getApplicationContext());
        }
    }

    @Override
    public final void showConnectFailed() {
        // The application context is used, so the toast does not depend on this finishing
        // activity.
        Context context = getApplicationContext();
        String text = context.getString(R.string.ujet_error_call_connect_fail_android);
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Vibrate mode loops the {800, 800} waveform from index 0: 800 ms off, then 800 ms on,
     * repeating. Normal mode plays the default ringtone. Silent and other modes start nothing. Any
     * exception is swallowed, and alerting is set either way.
     */
    public final void applyRingerMode(int ringerMode) {
        try {
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    long[] pattern = {800, 800};
                    // VibrationEffect needs API 26; older devices use the pattern overload with
                    // the same repeat index.
                    if (Build.VERSION.SDK_INT >= 26) {
                        VibrationEffect effect = VibrationEffect.createWaveform(pattern, 0);
                        vibrator.vibrate(effect);
                    } else {
                        vibrator.vibrate(pattern, 0);
                    }
                }
            } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        } catch (Exception ignored) { /* nop */ }
        alerting = true;
    }

    /**
     * Safe to call repeatedly: each alert is nulled after it is stopped, so later calls do
     * nothing.
     */
    public final void stopRinging() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        alerting = false;
    }

    /**
     * Called from onCreate, onNewIntent and onDestroy to remove the notification with id 100013.
     */
    public final void cancelIncomingNotification() {
        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationMgr != null) {
            notificationMgr.cancel(100013);
        }
    }
}
