/*
 * Runs the on-screen side of an ongoing voice call: a CallPresenter is built in onCreate and
 * drives the widgets through the InCallView methods, while the fragment forwards button taps back
 * to the presenter's call controller. On resume it binds to UjetCallService only if that service
 * is already running, and it unbinds on pause, destroy and whenever it leaves for another screen.
 * The shared serviceHolder is what lets the presenter reach the bound service. Results from the
 * deflection, unlock and error dialogs come back under the "InCallFragment" key and are split by
 * request codes 1, 2 and 3. Two flags survive recreation through the saved-state bundle, and a
 * proximity wake lock is held while the fragment is resumed.
 */
package co.lorbemex.android.app.call.incall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.BiometricsVerification;
import co.lorbemex.android.Call;
import co.lorbemex.android.CallPresenter;
import co.lorbemex.android.CallRetryTask;
import co.lorbemex.android.CallController;
import co.lorbemex.android.CallerNameResolver;
import co.lorbemex.android.ChatServiceBinder;
import co.lorbemex.android.ChatSource;
import co.lorbemex.android.CobrowseController;
import co.lorbemex.android.CobrowseSession;
import co.lorbemex.android.CallStatusListener;
import co.lorbemex.android.DeflectionType;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.EmailIntentHelper;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.GetCompanyUseCase;
import co.lorbemex.android.GetMenuPath;
import co.lorbemex.android.GetMenus;
import co.lorbemex.android.GetSelectedMenu;
import co.lorbemex.android.InCallState;
import co.lorbemex.android.InCallView;
import co.lorbemex.android.KeyguardDismissListener;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.MediaType;
import co.lorbemex.android.NetworkMonitor;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceHolder;
import co.lorbemex.android.ServiceUtils;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.StickyCallNotification;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.app.error.ConnectivityDialogFragment;
import co.lorbemex.android.app.survey.UjetSurveyActivity;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.commons.libs.graffiti.Graffiti;
import co.lorbemex.android.commons.libs.graffiti.misc.GraffitiChaining;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.ui.style.UjetStyle;
import co.lorbemex.android.ui.style.UjetViewStyler;

import com.google.android.material.button.MaterialButton;

import java.util.Timer;

/**
 * Nearly every view method checks its widget for null, because the presenter can call in before
 * onCreateView has set the references or after onDestroyView has cleared them; in both cases the
 * call is a silent no-op.
 */
public class InCallFragment extends BaseFragment implements InCallView {

    /**
     * Shared factory whose newInstance packs the error reason, message and type into the arguments
     * that onCreate reads back.
     */
    public static final InCallFragmentFactory FACTORY = new InCallFragmentFactory();

    /**
     * onCreate assigns the same CallPresenter to callListener and presenter. callListener is the
     * one registered on the service and compared when unbinding, while presenter is the one used
     * by view callbacks and lifecycle methods.
     */
    public CallPresenter callListener;
    public CallPresenter presenter;
    /**
     * Only the pre-API-26 unlock path in onFragmentResult creates this timer, and onPause cancels
     * it and nulls it. A non-null value stops that path from scheduling a second timer.
     */
    public Timer retryTimer;

    public Chronometer callTimer;
    public TextView titleView;
    public TextView agentNameView;
    public TextView descriptionView;
    public CircleImageView agentAvatar;
    public Button muteButton;
    public View muteContainer;
    public View showAppContainer;
    public Button speakerButton;
    public View speakerContainer;
    public ImageButton cancelCallButton;
    /**
     * errorReason, errorMessage and errorType come from the arguments in onCreate. onResume nulls
     * errorMessage once it is shown, so the message appears only once even across several resumes.
     */
    public String errorReason;
    public String errorMessage;
    public boolean errorType;
    /**
     * Set to true when showErrorDialog opens the request-code-3 dialog and cleared when that
     * dialog returns RESULT_OK. It is written to the saved-state bundle so the presenter can still
     * ask isAfterHourPending after recreation.
     */
    public boolean afterHourMessagePending;
    /**
     * Kept across recreation through the bundle; a request-code-2 result resets it to false before
     * the unlock outcome is handled.
     */
    public boolean screenUnlockConfirm;
    /**
     * Created in onCreate and null when no PowerManager is available. onResume acquires it and
     * onPause releases it.
     */
    public PowerManager.WakeLock proximityWakeLock;
    public MaterialButton escalateButton;
    public MaterialButton cobrowseButton;

    /**
     * Set to true both when onResume requests the binding and when the connection callback
     * arrives. unbindCallService acts only while it is true, so repeated unbind calls from pause,
     * destroy and navigation do not unbind twice.
     */
    public boolean serviceBound = false;
    /**
     * The same holder instance goes into the presenter in onCreate. Whatever service
     * onServiceConnected stores here, and the null that unbindCallService writes back, is what the
     * presenter sees.
     */
    public final ServiceHolder serviceHolder = new ServiceHolder();

    /**
     * The dialog is built on the first getConnectivityDialog call and the same instance is reused
     * afterwards. This lets showConnectivityDialogIfNeeded ask that instance whether it is
     * currently acting as a dialog.
     */
    public final Lazy<ConnectivityDialogFragment> connectivityDialog = LazyKt.lazy(
            new ConnectivityDialogProvider()
    );

    /**
     * Builds the connectivity dialog with the lost-connection message and the end-call confirm
     * label, and hands the dismiss callback the enclosing fragment rather than this helper.
     */
    private class ConnectivityDialogProvider implements Function0<ConnectivityDialogFragment> {

        @Override
        public ConnectivityDialogFragment invoke() {
            final String message = getString(R.string.ujet_call_internet_connection_lost);
            final String confirmText = getString(R.string.ujet_call_end);
            final ConnectivityDialogFragment connectivityDialogFragment = ConnectivityDialogFragment.factory.create(message, confirmText);
            connectivityDialogFragment.setDismissCallback(new ConnectivityDismissCallback(InCallFragment.this));
            return connectivityDialogFragment;
        }

    }

    /**
     * Holds the bound service from onServiceConnected until unbindCallService. It stays null while
     * binding is pending and when the binder is not a ChatServiceBinder.
     */
    public UjetCallService callService;

    /**
     * This one instance is passed to both bindService and unbindService, because Android unbinds
     * by the same connection object that was used to bind.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(@NonNull ComponentName name, @NonNull IBinder binder) {
            serviceBound = true;

            UjetCallService connectedService = null;
            // If the binder is of another type, no listener is registered and callService ends up
            // null, but the connection log line still runs.
            final ChatServiceBinder serviceBinder = binder instanceof ChatServiceBinder
                    ? (ChatServiceBinder) binder
                    : null;
            if (serviceBinder != null) {
                final UjetCallService ujetCallService = (UjetCallService) serviceBinder.getService();
                if (ujetCallService != null) {
                    final CallPresenter callListener = InCallFragment.this.callListener;
                    // With no presenter the method returns before serviceHolder and callService
                    // are set, so the presenter never sees this service.
                    if (callListener == null) {
                        return;
                    }

                    // The presenter becomes the service's status listener. unbindCallService later
                    // clears it only if it is still this same presenter.
                    ujetCallService.setCallListener(callListener);

                    InCallState inCallState = ujetCallService.getAudioState();
                    // The presenter gets a wrapper built around the service's audio state through
                    // the inner-class constructor of InCallState, not the state object itself.
                    callListener.setInCallState(inCallState.new UnmodifiableInCallState(inCallState));

                    final CallController callSession = ujetCallService.getCallManager();
                    if (callSession != null) {
                        final Call call = callSession.getCurrentCall();
                        if (call != null) {
                            // Runs after setCallListener so that anything the status handler
                            // reports about the current call can reach the presenter registered
                            // just above.
                            ujetCallService.handleCallStatus(call);
                        }
                    }

                    MediaType ongoingSmartAction = ujetCallService.getLocalRepository().getOngoingSmartAction();
                    // Without a fragment manager the remaining state updates are skipped
                    restoreState:
                    {
                        if (ongoingSmartAction != null) {
                            FragmentManager fragmentManager = ujetCallService.getHostFragmentManager();
                            if (fragmentManager == null) {
                                break restoreState;
                            }
                            SmartActionManager.INSTANCE.showSmartAction(ujetCallService, fragmentManager, ongoingSmartAction);
                        }

                        // When a cobrowse controller exists, its session is brought up to the
                        // session state the cobrowse module reports now.
                        CobrowseController cobrowseController = SmartActionManager.INSTANCE.getCobrowseController();
                        if (cobrowseController != null) {
                            CobrowseSession cobrowseSession = cobrowseController.getSession();
                            cobrowseSession.updateSessionState(Cobrowse.Companion.getSessionState());
                        }

                        NetworkMonitor networkMonitor = ujetCallService.getNetworkMonitor();
                        // A network loss that happened before this binding is passed on to the
                        // service's listener, which at this point is normally the presenter
                        // registered above.
                        if (networkMonitor != null && networkMonitor.isDisconnected()) {
                            Logger2.info("Network disconnected");
                            CallStatusListener serviceListener = ujetCallService.getCallListener();
                            if (serviceListener != null) {
                                serviceListener.onNetworkDisconnected();
                            }
                        }

                        StickyCallNotification errorNotifier = ujetCallService.getStickyNotification();
                        if (errorNotifier != null) {
                            // Cancels the sticky notification with this id as part of restoring
                            // the connected state.
                            errorNotifier.cancel(100011);
                        }
                    }

                    // This runs after the labelled block, so the holder is filled even when no
                    // fragment manager was available.
                    serviceHolder.service = ujetCallService;
                    connectedService = ujetCallService;
                }
            }

            callService = connectedService;
            Logger2.debug("%s is connected with UjetCallService", InCallFragment.this.getClass().getSimpleName());
        }

        @Override
        public void onServiceDisconnected(@NonNull ComponentName name) {
            // Android calls this when the service's process goes away; the fragment tidies its own
            // binding state and then has the presenter drop the call and redraw.
            Logger2.debug("%s is disconnected with UjetCallService", InCallFragment.this.getClass().getSimpleName());
            unbindCallService();

            CallPresenter presenter = InCallFragment.this.presenter;
            if (presenter != null) {
                Logger2.info("No call service");
                presenter.clearCall();
                presenter.updateView();
            }
        }
    };

    @Keep
    public InCallFragment() {

    }

    @NonNull
    @Override
    public FragmentManager getParentManager() {
        return getParentFragmentManager();
    }

    @Nullable
    @Override
    public CobrowseController createCobrowseSession() {
        // Returns null while the fragment is detached from an activity, so callers must handle
        // having no controller.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        return UjetProviders.provideCobrowseController(activity, this);
    }

    @Nullable
    @Override
    public View getCobrowseButton() {
        return this.cobrowseButton;
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void hideCallTimer() {
        if (callTimer != null) {
            callTimer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void stopCallTimer() {
        if (callTimer != null) {
            callTimer.stop();
        }
    }

    /**
     * The base is on the SystemClock.elapsedRealtime clock that Chronometer uses. For example, a
     * base set 65 000 ms before now displays 01:05.
     */
    @Override
    public void startCallTimer(long base) {
        if (callTimer != null) {
            callTimer.setBase(base);
        }

        if (callTimer != null) {
            callTimer.setVisibility(View.VISIBLE);
        }

        if (callTimer != null) {
            callTimer.start();
        }
    }

    /**
     * Reuses the title view for the voicemail label and hides the agent name, while keeping its
     * layout space because INVISIBLE is used.
     */
    @Override
    public void showVoicemailState() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (titleView != null) {
            titleView.setText(R.string.ujet_incall_voicemail);
        }

        if (agentNameView != null) {
            agentNameView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideVoicemailView() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCancelCallButton() {
        if (cancelCallButton != null) {
            cancelCallButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openUjetActivity() {
        // Checks attachment before reading the activity, because launching needs a live host.
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        UjetActivity.launchNewComm(activity);
    }

    /**
     * Finishes the host activity and unbinds before launching the survey. The finished activity is
     * still a valid context for the start call.
     */
    @Override
    public void showSurveyScreen() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        ActivityHelper.finishActivity(activity);
        unbindCallService();

        UjetSurveyActivity.launcher.start(activity);
    }

    @Override
    public void showCsatScreen() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        ActivityHelper.finishActivity(activity);
        unbindCallService();

        UjetCsatActivity.launcher.start(activity);
    }

    /**
     * An empty or null address just finishes the screen. Otherwise the code first asks the package
     * manager for any app that handles ACTION_SEND with message/rfc822; if none exists, a toast is
     * shown and the screen stays open.
     */
    @Override
    public void sendEmail(@Nullable String customerEmail, @NonNull String menuPath) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(customerEmail)) {
            finish();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            boolean hasEmailClient = activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;

            if (hasEmailClient) {
                EmailIntentHelper.sendEmail(
                        activity,
                        customerEmail,
                        activity.getString(R.string.ujet_email_subject, String.format("[%s]", menuPath))
                );
                finish();
            } else {
                Toast.makeText(getActivity(), R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void setEscalateVisible(boolean visible) {
        if (escalateButton != null) {
            escalateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEscalateEnabled(boolean enabled) {
        if (escalateButton != null) {
            escalateButton.setEnabled(enabled);
        }
    }

    /**
     * The pending flag is set before showing, so isAfterHourPending reports true until the
     * dialog's RESULT_OK arrives. The "InCallFragment" key and code 3 are what route that result
     * to the third branch of onFragmentResult.
     */
    @Override
    public void showErrorDialog(@NonNull String message) {
        if (!isAdded()) {
            return;
        }

        afterHourMessagePending = true;
        AlertDialogFragment.factory.createFragment("InCallFragment", 3, message, false)
                .show(getParentFragmentManager(), "AlertDialogFragment");
    }

    @Override
    public void handleBiometrics(@NonNull BiometricsVerification biometrics) {
        SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
        final FragmentManager fragmentManager = this.getParentFragmentManager();
        smartActionManager.showBiometrics(biometrics, fragmentManager, false);
    }

    /**
     * The application context is used, and nothing happens when the fragment is detached, since
     * the parent fragment manager needs an attached fragment.
     */
    @Override
    public void handleSmartAction(@NonNull MediaType smartActionRequestType) {
        final Activity activity = getActivity();
        final Context context = activity != null ? activity.getApplicationContext() : null;
        if (context == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
        final FragmentManager fragmentManager = this.getParentFragmentManager();
        smartActionManager.showSmartAction(context, fragmentManager, smartActionRequestType);
    }

    @Override
    public void setMuteSelected(boolean selected) {
        if (muteButton != null) {
            muteButton.setSelected(selected);
        }
    }

    @Override
    public void setSpeakerSelected(boolean selected) {
        if (speakerButton != null) {
            speakerButton.setSelected(selected);
        }
    }

    @Override
    public void showInTransfer() {
        if (agentNameView != null) {
            agentNameView.setText(R.string.ujet_call_in_transfer);
        }
    }

    @Override
    public void showAgentName(@NonNull String agentName) {
        if (agentNameView != null) {
            agentNameView.setText(agentName);
        }

        if (agentNameView != null) {
            agentNameView.setVisibility(View.VISIBLE);
        }

        if (descriptionView != null) {
            descriptionView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the title instead of the agent name for the escalation notice. The avatar falls back to
     * the bundled sample image when the style defines no default avatar.
     */
    @Override
    public void showVirtualAgentEscalation() {
        if (agentNameView != null) {
            agentNameView.setVisibility(View.INVISIBLE);
        }

        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (titleView != null) {
            this.titleView.setText(R.string.ujet_chat_notification_va_escalation);
        }

        final Drawable agentAvatarDrawable = ujetStyle().getDefaultAvatar();
        if (agentAvatarDrawable != null) {
            if (agentAvatar != null) {
                agentAvatar.setImageDrawable(agentAvatarDrawable);
            }
        } else if (agentAvatar != null) {
            agentAvatar.setImageResource(R.drawable.ujet_agent_sample);
        }
    }

    @Override
    public void showConnectFailure() {
        String message = getString(R.string.ujet_error_call_connect_fail_android);
        showToast(message);
    }

    /**
     * The waiting title is shown only when no voicemail reason is stored and no recording message
     * is flagged. In any other case, including a detached fragment (where isVoiceMailNotSet
     * returns false), both the title and the description are removed with GONE.
     */
    @Override
    public void updateWaitingState(boolean showWaitDescription) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (isVoiceMailNotSet() && !hasRecordingMessage()) {
            LocalRepository localRepository = LocalRepository.getInstance(activity, UjetProviders.provideRepositoryDependency());
            String callerName = CallerNameResolver.INSTANCE.resolve(activity, localRepository.getCallRepository().getCallerInfo());
            String title = getString(R.string.ujet_call_waiting_content, callerName);
            // Converting the formatted string from HTML and back to a String removes the markup.
            // For example, a formatted "<b>Alex</b> is waiting" would end up as "Alex is waiting".
            CharSequence text = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY);
            title = text.toString();

            if (titleView != null) {
                titleView.setText(title);
            }

            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }

            if (showWaitDescription) {
                if (descriptionView != null) {
                    descriptionView.setText(R.string.ujet_call_waiting_description);
                }

                if (descriptionView != null) {
                    descriptionView.setVisibility(View.VISIBLE);
                }
            } else {
                if (descriptionView != null) {
                    descriptionView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(View.GONE);
            }
        }

        if (agentNameView != null) {
            agentNameView.setVisibility(View.INVISIBLE);
        }

        // The avatar changes only when the style supplies a default avatar. Its background and
        // image are cleared first, so nothing from a previous agent stays behind the new drawable.
        final Drawable agentAvatarDrawable = ujetStyle().getDefaultAvatar();
        if (agentAvatarDrawable != null) {
            if (agentAvatar != null) {
                agentAvatar.setBackground(null);
            }
            if (agentAvatar != null) {
                agentAvatar.setImageResource(android.R.color.transparent);
            }
            if (agentAvatar != null) {
                agentAvatar.setImageDrawable(agentAvatarDrawable);
            }
        }
    }

    /**
     * Returns true only when the shared internal preferences hold no "voice_mail_reason" string. A
     * detached fragment returns false, which hides the waiting title in updateWaitingState.
     */
    public final boolean isVoiceMailNotSet() {
        if (!isAdded()) {
            return false;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        SharedPreferences preferences = activity.getSharedPreferences("co.lorbemex.android.preferences.app.internal_data",
                Context.MODE_PRIVATE);
        String reason = preferences.getString("voice_mail_reason", null);
        return reason == null;
    }

    /**
     * Reads the "recording_message_status" flag from the same preferences file; both a missing
     * flag and a detached fragment read as false.
     */
    public final boolean hasRecordingMessage() {
        if (!isAdded()) {
            return false;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        SharedPreferences preferences = activity.getSharedPreferences("co.lorbemex.android.preferences.app.internal_data",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("recording_message_status", false);
    }

    @Override
    public void setCobrowseEnabled(boolean enabled) {
        SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
        smartActionManager.updateSmartActionButton(ChatSource.IncomingCall, cobrowseButton, enabled);
    }

    /**
     * Both a missing and an empty stored status fall back to "recording_permission_not_asked", as
     * does having no activity or being detached, so callers never get an empty string.
     */
    @NonNull
    @Override
    public String getRecordingPermissionStatus() {
        Activity activity = getActivity();
        if (activity == null) {
            return "recording_permission_not_asked";
        }

        if (!isAdded()) {
            return "recording_permission_not_asked";
        }

        final Context context = activity.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("co.lorbemex.android.preferences.app.internal_data",
                Context.MODE_PRIVATE);
        String status = preferences.getString("recording_permission_status", "recording_permission_not_asked");
        return status == null || status.length() == 0 ? "recording_permission_not_asked" : status;
    }

    @Override
    public void showCallDeflection(int menuId, @NonNull CallDeflection callDeflection) {
        // DialogFragment.show commits a fragment transaction, and committing after
        // onSaveInstanceState throws IllegalStateException; in that case the deflection sheet is
        // simply not shown.
        if (isStateSaved()) {
            return;
        }

        CallDeflectionDialogFragment deflectionFragment = new CallDeflectionDialogFragment();
        // The request key "InCallFragment" and request code 1 bring the sheet's choice back to the
        // first branch of onFragmentResult.
        deflectionFragment.setArguments(BundleKt.bundleOf(
                TuplesKt.to("args_menu_id", menuId),
                TuplesKt.to("args_deflections", callDeflection),
                TuplesKt.to("args_request_key", "InCallFragment"),
                TuplesKt.to("args_request_code", 1)
        ));
        deflectionFragment.show(getParentFragmentManager(), "CallDeflectionDialogFragment");
    }

    @Override
    public void dismissCallDeflection() {
        // Finds the sheet by the same tag used in showCallDeflection; if the tag is missing or
        // points to another type, nothing is dismissed.
        final Fragment fragment = getParentFragmentManager().findFragmentByTag("CallDeflectionDialogFragment");
        DialogFragment bottomSheetDialogFragment = null;
        if (fragment instanceof CallDeflectionDialogFragment) {
            bottomSheetDialogFragment = (CallDeflectionDialogFragment) fragment;
        }

        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
        }
    }

    /**
     * Unbinds before leaving, so the presenter stops receiving service updates, and records an
     * over-capacity deflection on the "scheduled_call" channel.
     */
    @Override
    public void showScheduleTimePicker() {
        unbindCallService();
        trackCallEvent("scheduled_call", null);

        Bundle args = new Bundle();
        args.putString("schedule_call_deflection_type", "over_capacity");

        ScheduleTimePickerFragment scheduleFragment = new ScheduleTimePickerFragment();
        scheduleFragment.setArguments(args);

        FragmentNavigator.navigateTo(this, scheduleFragment, "ScheduleTimePickerFragment");
    }

    /**
     * Unlike the schedule and IVR paths, this one neither unbinds nor replaces the screen: the
     * email form is added on top through addFragment.
     */
    @Override
    public void startEmailFlow() {
        trackCallEvent("email", null);
        EmailFragment emailFragment = new EmailFragment();

        Bundle args = new Bundle();
        args.putString("customer_email", null);
        args.putString("email_deflection_type", "over_capacity");
        args.putBoolean("deflected_from_call", true);
        emailFragment.setArguments(args);

        FragmentNavigator.addFragment(this, emailFragment, "EmailFragment");
    }

    /**
     * Records the IVR number as the deflection detail and opens the phone number input preset for
     * an in-app IVR call, with its skip button hidden.
     */
    @Override
    public void startIvrCall(@NonNull String phoneNumber) {
        unbindCallService();
        trackCallEvent("phone", phoneNumber);

        Bundle args = new Bundle();
        args.putString("call_create_type", "InAppIvrCall");
        args.putString("ivr_phone_number", phoneNumber);
        args.putBoolean("skip_button_visibility", false);
        args.putString("phone_deflection_type", "over_capacity");

        PhoneNumberInputFragment phoneNumberFragment = new PhoneNumberInputFragment();
        phoneNumberFragment.setArguments(args);

        FragmentNavigator.navigateTo(this, phoneNumberFragment, "PhoneNumberInputFragment");
    }

    /**
     * When detached, only the service binding is released; the activity is left as it is.
     */
    @Override
    public void finish() {
        if (isAdded()) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            ActivityHelper.finishActivity(activity);
        }

        unbindCallService();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys fall back to an empty reason and message and a false type, which makes
        // onResume show nothing.
        Bundle args = getArguments();
        if (args != null) {
            errorReason = args.getString("error_reason", "");
            errorMessage = args.getString("error_message", "");
            errorType = args.getBoolean("error_type", false);
        }

        FragmentActivity activity = getActivity();
        // Without an activity, onCreate returns before the presenter, the saved flags and the wake
        // lock are set up. Every later use of presenter and proximityWakeLock checks for null for
        // this reason.
        if (activity == null) {
            return;
        }

        UjetContext ujetContext = UjetProviders.provideUjetContext(activity);
        BiometricsVerification biometrics = new BiometricsVerification(activity, this);
        LocalRepository localRepository = LocalRepository.getInstance(activity, UjetProviders.provideRepositoryDependency());
        ApiManager apiManager = UjetProviders.provideApiManager(activity);

        final ServiceHolder serviceHolder = this.serviceHolder;
        UseCaseHandler useCaseHandler = UjetProviders.provideUseCaseHandler();
        GetCompanyUseCase getCompanyUseCase = UjetProviders.provideGetCompanyUseCase(activity);
        GetMenuPath getMenuPath = UjetProviders.provideGetMenuPath(activity);
        GetMenus getMenus = UjetProviders.provideGetMenus(activity);
        GetSelectedMenu getSelectedMenu = UjetProviders.provideGetSelectedMenu(activity);
        // The same presenter is stored in both fields. It is given this fragment as its view and
        // the shared serviceHolder so it can reach the service once bound.
        callListener = presenter = new CallPresenter(
                ujetContext,
                biometrics,
                localRepository,
                this,
                apiManager,
                serviceHolder,
                useCaseHandler,
                getCompanyUseCase,
                getMenuPath,
                getMenus,
                getSelectedMenu
        );

        // These two flags are read from the bundle here, again in onCreateView and again in
        // onViewStateRestored, so whichever runs last decides their value.
        screenUnlockConfirm = savedInstanceState != null && savedInstanceState.getBoolean("screen_unlock_confirm");
        afterHourMessagePending = savedInstanceState != null && savedInstanceState.getBoolean("after_hour_message_pending");
        PowerManager powerManager = ContextCompat.getSystemService(requireContext(), PowerManager.class);
        // 32 is PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK
        proximityWakeLock = powerManager == null ? null : powerManager.newWakeLock(32, "ujet:proximityWakeLock");

        // The listener is tied to this fragment's lifecycle, so results are delivered only while
        // it is at least started.
        registerFragmentResultListener();
    }

    @Override
    public void onDestroy() {
        // Unbinds again in case the fragment is destroyed without passing through onPause, for
        // example while never resumed.
        unbindCallService();
        Logger2.debug("Unbind UjetCallService to %s", this.getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * Undoes what onResume did: it shows the action bar again, stops the unlock retry timer,
     * unbinds the service, removes "call" from the active channels and releases the proximity
     * lock.
     */
    @Override
    public void onPause() {
        FragmentActivity activity = getActivity();
        AppCompatActivity appCompatActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
        if (appCompatActivity != null) {
            ActionBar toolbar = appCompatActivity.getSupportActionBar();
            if (toolbar != null) {
                toolbar.show();
            }
        }

        if (retryTimer != null) {
            retryTimer.cancel();
        }

        retryTimer = null;

        unbindCallService();
        Logger2.debug("Unbind UjetCallService to %s", this.getClass().getSimpleName());

        if (presenter != null) {
            UjetProviders.provideActiveChannels().remove("call");
        }

        releaseWakeLock();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean bindCallService = false;

        // With errorType true the message opens the request-code-3 error dialog. Otherwise it is
        // shown as a toast, and the call is ended only when a reason is also present; for example,
        // message "Busy" with reason "" gives a toast but no endCall.
        if (errorType) {
            CallPresenter callPresenter = this.presenter;
            if (callPresenter != null) {
                String errorMessage = this.errorMessage;
                if (!TextUtils.isEmpty(errorMessage) && callPresenter.view.isFragmentAdded()) {
                    callPresenter.view.showErrorDialog(errorMessage);
                    this.errorMessage = null;
                }
            }
        } else {
            CallPresenter callPresenter = this.presenter;
            if (callPresenter != null) {
                String errorMessage = this.errorMessage;
                String errorReason = this.errorReason;
                if (!TextUtils.isEmpty(errorMessage) && callPresenter.view.isFragmentAdded()) {
                    Logger2.info("Call error message received. Message: %s", errorMessage);
                    callPresenter.view.showToast(errorMessage);
                    if (!TextUtils.isEmpty(errorReason)) {
                        callPresenter.callController.endCall(errorReason);
                    }
                    this.errorMessage = null;
                }
            }
        }

        FragmentActivity activity = getActivity();
        AppCompatActivity appCompatActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
        if (appCompatActivity != null) {
            ActionBar toolbar = appCompatActivity.getSupportActionBar();
            if (toolbar != null) {
                toolbar.hide();
            }
        }

        final Context context = getActivity();
        // bindService is called without BIND_AUTO_CREATE, so it never starts the service; the
        // running check is what decides whether to bind at all.
        if (context != null && isAdded() && ServiceUtils.isServiceRunning(context, UjetCallService.class)) {
            context.bindService(new Intent(context, UjetCallService.class), serviceConnection, 0);
            // Setting the flag here, before the connection callback, lets onPause unbind even if
            // the callback has not arrived yet.
            serviceBound = true;
            Logger2.debug("Bind UjetCallService to %s", this.getClass().getSimpleName());

            bindCallService = true;
        }

        // The presenter is told about the connection right after the bind request, before
        // onServiceConnected has filled serviceHolder. When no service is running, the presenter
        // drops its call and redraws.
        if (bindCallService) {
            CallPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.onCallServiceConnected();
            }
        } else {
            CallPresenter presenter = this.presenter;
            if (presenter != null) {
                Logger2.info("No call service");
                presenter.clearCall();
                presenter.updateView();
            }
        }

        // Wake locks are reference-counted by default; releasing before acquiring keeps the count
        // at one across repeated resumes.
        releaseWakeLock();
        if (proximityWakeLock != null) {
            proximityWakeLock.acquire();
        }
    }

    @Override
    public void finishActivity() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showConnectivityDialog() {
        // The dialog is shown only while attached and before state is saved, since show commits a
        // fragment transaction.
        if (isAdded() && !isStateSaved()) {
            ConnectivityDialogFragment connectivityDialogFragment = getConnectivityDialog();
            final FragmentManager parentFragmentManager = getParentFragmentManager();
            connectivityDialogFragment.show(parentFragmentManager, "Connectivity Dialog Fragment");
        }
    }

    @Override
    public void showConnectivityDialogIfNeeded() {
        // getConnectivityDialog builds the dialog if needed. refresh runs only when that instance
        // is set to show as a dialog and the fragment can still commit.
        if (isAdded() &&
                !isStateSaved() &&
                getConnectivityDialog().getShowsDialog()) {
            ConnectivityDialogFragment connectivityDialogFragment = getConnectivityDialog();
            final FragmentManager parentFragmentManager = getParentFragmentManager();
            connectivityDialogFragment.refresh(parentFragmentManager);
        }
    }

    @Override
    public void showToast(@NonNull String message) {
        if (!isAdded()) {
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Toast.makeText(activity, message, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Looks up, styles and wires every widget. The findViewById results are used without null
     * checks, so the layout must contain each id used here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ujet_fragment_in_call, container, false);

        UjetStyle style = ujetStyle();
        UjetViewStyler.styleFragmentBackground(style, view);

        // Timer
        callTimer = view.findViewById(R.id.ujet_chronometer);

        Chronometer callTimer = this.callTimer;
        callTimer.setTypeface(ujetStyle().getTypeFace());
        callTimer.setTextColor(ujetStyle().getTextSecondaryColor());
        // The timer stays hidden until startCallTimer makes it visible.
        callTimer.setVisibility(View.INVISIBLE);

        // Views in center
        titleView = view.findViewById(R.id.title);
        style = ujetStyle();
        UjetViewStyler.overrideTypeface(style, titleView);
        UjetViewStyler.stylePrimaryText(ujetStyle(), titleView);

        agentNameView = view.findViewById(R.id.agent_name);
        style = ujetStyle();
        UjetViewStyler.overrideTypeface(style, agentNameView);
        UjetViewStyler.styleSecondaryText(ujetStyle(), agentNameView);

        descriptionView = view.findViewById(R.id.description);
        style = ujetStyle();
        UjetViewStyler.overrideTypeface(style, descriptionView);
        UjetViewStyler.styleSecondaryText(ujetStyle(), descriptionView);

        agentAvatar = view.findViewById(R.id.agent_avatar);

        // Views in bottom
        muteButton = view.findViewById(R.id.ujet_mute_button);
        muteButton.setBackgroundResource(R.drawable.ujet_button_mute);
        muteButton.setOnClickListener(this::onMuteClicked);

        TextView muteButtonTextView = view.findViewById(R.id.ujet_mute_button_text);
        UjetViewStyler styler = UjetViewStyler.INSTANCE;
        style = ujetStyle();
        styler.styleTertiaryText(style, muteButtonTextView);

        muteContainer = view.findViewById(R.id.ujet_mute_container);

        speakerButton = view.findViewById(R.id.ujet_speaker_button);
        speakerButton.setBackgroundResource(R.drawable.ujet_button_speaker);
        speakerButton.setOnClickListener(this::onSpeakerClicked);

        TextView speakerButtonTextView = view.findViewById(R.id.ujet_speaker_button_text);
        style = ujetStyle();
        styler.styleTertiaryText(style, speakerButtonTextView);

        speakerContainer = view.findViewById(R.id.ujet_speaker_container);

        View showAppButton = view.findViewById(R.id.ujet_showapp_button);
        showAppButton.setBackgroundResource(R.drawable.ujet_button_hide);
        showAppButton.setOnClickListener(this::onShowAppClicked);

        TextView minimizeButtonTextView = view.findViewById(R.id.ujet_showapp_button_text);
        style = ujetStyle();
        styler.styleTertiaryText(style, minimizeButtonTextView);

        showAppContainer = view.findViewById(R.id.ujet_showapp_container);

        // Views in set height section
        cancelCallButton = view.findViewById(R.id.ujet_cancel_call_button);
        ImageButton cancelCallButton = this.cancelCallButton;
        cancelCallButton.setOnClickListener(this::onCancelCallClicked);
        // The cancel button starts invisible but keeps its space, and appears through
        // showCancelCallButton.
        cancelCallButton.setVisibility(View.INVISIBLE);

        screenUnlockConfirm = savedInstanceState != null && savedInstanceState.getBoolean("screen_unlock_confirm");
        afterHourMessagePending = savedInstanceState != null && savedInstanceState.getBoolean("after_hour_message_pending");

        escalateButton = view.findViewById(R.id.ujet_escalate_button);
        style = ujetStyle();
        styler.styleSecondaryButton(style, escalateButton);
        escalateButton.setOnClickListener(this::onEscalateClicked);

        cobrowseButton = view.findViewById(R.id.ujet_cobrowse_button);
        style = ujetStyle();
        styler.styleSecondaryButton(style, cobrowseButton);
        // The lambda parameter is the clicked view, which here shadows the cobrowseButton field;
        // its context starts the cobrowse smart action for an incoming call.
        cobrowseButton.setOnClickListener(cobrowseButton -> SmartActionManager.INSTANCE.startSmartAction(
                cobrowseButton.getContext(),
                MediaType.COBROWSE,
                ChatSource.IncomingCall
        ));

        return view;
    }

    /**
     * Drops every view reference so the presenter's later calls become no-ops instead of touching
     * a destroyed hierarchy.
     */
    @Override
    public void onDestroyView() {
        callTimer = null;
        titleView = null;
        agentNameView = null;
        descriptionView = null;
        agentAvatar = null;
        muteButton = null;
        muteContainer = null;
        speakerButton = null;
        speakerContainer = null;
        showAppContainer = null;
        cancelCallButton = null;
        escalateButton = null;
        cobrowseButton = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("screen_unlock_confirm", screenUnlockConfirm);
        outState.putBoolean("after_hour_message_pending", afterHourMessagePending);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Restores both flags, and sets them to false when there is no saved state.
        screenUnlockConfirm = savedInstanceState != null && savedInstanceState.getBoolean("screen_unlock_confirm");
        afterHourMessagePending = savedInstanceState != null && savedInstanceState.getBoolean("after_hour_message_pending");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public boolean isAfterHourPending() {
        return afterHourMessagePending;
    }

    /**
     * If toggleMute returns false, the presenter redraws the view so the button's selection
     * matches the presenter's state again.
     */
    private void onMuteClicked(View view) {
        CallPresenter callPresenter = this.presenter;
        if (callPresenter != null) {
            if (!callPresenter.callController.toggleMute()) {
                callPresenter.updateView();
            }
        }
    }

    private void onSpeakerClicked(View view) {
        CallPresenter callPresenter = this.presenter;
        if (callPresenter != null) {
            if (!callPresenter.callController.toggleSpeaker()) {
                callPresenter.updateView();
            }
        }
    }

    /**
     * Finishes only the host activity; it does not touch the call controller.
     */
    private void onShowAppClicked(View view) {
        CallPresenter callPresenter = this.presenter;
        if (callPresenter != null) {
            if (callPresenter.view.isFragmentAdded()) {
                callPresenter.view.finishActivity();
            }
        }
    }

    /**
     * Hangs up first and then ends the call with a fixed reason string.
     */
    private void onCancelCallClicked(View view) {
        CallPresenter callPresenter = this.presenter;
        if (callPresenter != null) {
            callPresenter.callController.hangUp();
            callPresenter.callController.endCall("call end button clicked");
        }
    }

    private void onEscalateClicked(View view) {
        showEscalationDialog();
    }

    /**
     * Asks for confirmation first; only the positive button escalates, and the negative button
     * just closes the dialog.
     */
    public final void showEscalationDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.ujet_escalation_dialog)
                .setPositiveButton(R.string.ujet_common_yes, (dialog, which) -> onEscalationConfirmed(dialog, which))
                .setNegativeButton(R.string.ujet_common_no, null)
                .create()
                .show();
    }

    private void onEscalationConfirmed(DialogInterface dialogInterface, int which) {
        CallPresenter callPresenter = this.presenter;
        if (callPresenter != null) {
            callPresenter.callController.escalate();
        }
    }

    @Override
    public void loadAvatar(@NonNull String avatarUrl) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // The sample avatar is the fallback for the request. If the avatar view is already gone,
        // the chain is built but never attached.
        GraffitiChaining chaining = Graffiti.Companion.with(activity).from(avatarUrl)
                .fallback(R.drawable.ujet_agent_sample);
        CircleImageView agentAvatar = this.agentAvatar;
        if (agentAvatar == null) {
            return;
        }

        chaining.into(agentAvatar);
    }

    /**
     * Finishes the screen, stops the bound service and unbinds, then starts the call service again
     * with the menu id and voicemail reason. A deflection is tracked only for a non-empty reason.
     */
    @Override
    public void endCallWithVoicemail(int menuId, @NonNull String voicemailReason) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        ActivityHelper.finishActivity(activity);
        Service service = serviceHolder.service;
        if (service != null) {
            Logger2.debug("Call service is stopped");
            service.stopSelf();
        }

        unbindCallService();

        if (!TextUtils.isEmpty(voicemailReason)) {
            UjetProviders.provideDeflectionTracker(activity).trackDeflection(voicemailReason, "voicemail", null);
        }

        UjetCallService.launcher.startCallService(activity, menuId, voicemailReason, true);
    }

    @Override
    public void showCallControls() {
        if (muteContainer != null) {
            muteContainer.setVisibility(View.VISIBLE);
        }

        if (speakerContainer != null) {
            speakerContainer.setVisibility(View.VISIBLE);
        }
        if (showAppContainer != null) {
            showAppContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The key matches the request keys given to the deflection sheet and the error dialog, so all
     * their results arrive in onFragmentResult.
     */
    public final void registerFragmentResultListener() {
        getParentFragmentManager().setFragmentResultListener("InCallFragment", this, (requestKey, result) -> onFragmentResult(this, requestKey, result));
    }

    /**
     * Static so that it works only through the fragment passed in. The request code picks the
     * branch: 1 for a deflection choice, 2 for a screen unlock, and 3 for the error dialog.
     */
    private static void onFragmentResult(final InCallFragment fragment, String requestKey, final Bundle result) {
        if (!"InCallFragment".equals(requestKey)) {
            return;
        }

        int requestCode = result.getInt("request_code");
        int resultCode = result.getInt("result_code");

        if (requestCode == 1) {
            int menuId = result.getInt("deflection_menu", 0);
            String deflectionTypeString = result.getString("deflection_type");
            DeflectionType deflectionType = null;

            // valueOf throws for a null or unknown name; the catch turns that into null, and the
            // result is then ignored. For example, "NONE" selects the first path below.
            try {
                deflectionType = DeflectionType.valueOf(deflectionTypeString);
            } catch (Exception e) {
                deflectionType = null;
            }

            String deflectionData = result.getString("deflection_data");

            if (deflectionType != null) {
                // NONE closes the deflection state and re-applies the stored call so the view
                // returns to the call. Any other type goes to the presenter along with the menu
                // and the data.
                if (deflectionType == DeflectionType.NONE) {
                    CallPresenter presenter = fragment.presenter;
                    if (presenter != null) {
                        InCallState inCallState = presenter.inCallState;
                        if (inCallState != null) {
                            inCallState.setDeflectionShowing(false);
                        }

                        final Call call = presenter.localRepository.getCall();
                        if (call != null) {
                            presenter.updateCall(call);
                        }
                    }
                } else {
                    CallPresenter presenter = fragment.presenter;
                    if (presenter != null) {
                        presenter.handleDeflection(menuId, deflectionType, deflectionData);
                    }
                }
            }

        } else if (requestCode == 2) {
            fragment.screenUnlockConfirm = false;
            if (resultCode == Activity.RESULT_OK) {
                // When the device is both locked and secure: on API 26 and later the code asks the
                // system to dismiss the keyguard, or reports unlocked if it is already open. Older
                // versions poll with a timer that starts after 1000 ms and repeats every 500 ms.
                if (fragment.isKeyguardLockedSecure()) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            final Object keyguardService = activity.getSystemService("keyguard");
                            final KeyguardManager keyguardManager = keyguardService instanceof KeyguardManager
                                    ? (KeyguardManager) keyguardService
                                    : null;

                            if (keyguardManager != null) {
                                if (!keyguardManager.isKeyguardLocked()) {
                                    CallPresenter presenter = fragment.presenter;
                                    if (presenter != null) {
                                        presenter.onScreenUnlocked();
                                    }
                                } else {
                                    keyguardManager.requestDismissKeyguard(activity, new KeyguardDismissListener(fragment));
                                }
                            }
                        }
                    } else if (fragment.retryTimer == null && fragment.isKeyguardLockedSecure()) {
                        fragment.retryTimer = new Timer();
                        fragment.retryTimer.schedule(new CallRetryTask(fragment), 1000L, 500L);
                    }
                } else {
                    // A lock screen that is not secure, or not locked, counts as already unlocked.
                    CallPresenter presenter = fragment.presenter;
                    if (presenter != null) {
                        presenter.onScreenUnlocked();
                    }
                }
            } else {
                CallPresenter presenter = fragment.presenter;
                if (presenter != null) {
                    presenter.onScreenUnlockCancelled();
                }
            }
        } else if (requestCode == 3) {
            // Only RESULT_OK clears the pending flag and finishes the screen. The main activity is
            // reopened unless the call was both launched directly and skipped the menu.
            if (resultCode == Activity.RESULT_OK) {
                fragment.afterHourMessagePending = false;
                CallPresenter presenter = fragment.presenter;
                if (presenter != null && presenter.view.isFragmentAdded()) {
                    presenter.view.finish();
                    if (!presenter.launchedDirectly || !presenter.menuBypassed) {
                        presenter.view.openUjetActivity();
                    }
                }
            }
        }
    }

    /**
     * Releases only a held lock, since releasing one that is not held throws.
     */
    public final void releaseWakeLock() {
        boolean isHeld = proximityWakeLock != null && proximityWakeLock.isHeld();
        if (isHeld) {
            if (proximityWakeLock != null) {
                // 1 is PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY
                proximityWakeLock.release(1);
            }
        }
    }

    /**
     * Returns false when there is no activity or no KeyguardManager, because isLocked then stays
     * false and the && stops before the manager is used.
     */
    public final boolean isKeyguardLockedSecure() {
        KeyguardManager keyguardManager = null;
        KeyguardManager keyguardManager2 = null;
        boolean isLocked = false;
        Activity activity = getActivity();
        Object keyguardSystemService = activity != null
                ? activity.getSystemService("keyguard")
                : null;
        if (keyguardSystemService instanceof KeyguardManager) {
            keyguardManager2 = (KeyguardManager) keyguardSystemService;
        }

        keyguardManager = keyguardManager2;
        if (keyguardManager != null) {
            isLocked = keyguardManager.isKeyguardLocked();
        }

        return isLocked && keyguardManager.isKeyguardSecure();
    }

    /**
     * Acts only while bound. An unbind failure such as an unregistered connection is caught and
     * logged, and the holder is cleared in either case.
     */
    public final void unbindCallService() {
        if (serviceBound) {
            try {
                Context context = this.getActivity();
                if (context != null) {
                    context.unbindService(serviceConnection);
                }
            }
            catch (RuntimeException exception) {
                Logger2.debug("Failed to unbind UjetCallService: %s", exception);
            }

            serviceHolder.service = null;
            UjetCallService boundService = this.callService;
            if (boundService != null) {
                CallPresenter callListener = this.callListener;
                if (callListener == null) {
                    return;
                }

                // The service's listener is removed only if it is still this presenter, so a
                // listener set by another screen in the meantime stays in place.
                if (boundService.getCallListener() == callListener) {
                    boundService.setCallListener(null);
                }
            }

            this.callService = null;
            this.serviceBound = false;
        }

    }

    /**
     * Every event is tracked as an over-capacity deflection; an empty detail is passed as null.
     * Nothing is tracked while detached.
     */
    public final void trackCallEvent(String channel, String detail) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (TextUtils.isEmpty(detail)) {
            UjetProviders.provideDeflectionTracker(activity).trackDeflection("over_capacity", channel, null);
        } else {
            UjetProviders.provideDeflectionTracker(activity).trackDeflection("over_capacity", channel, detail);
        }
    }

    public final ConnectivityDialogFragment getConnectivityDialog() {
        return connectivityDialog.getValue();
    }

    /**
     * Builds a fragment whose arguments carry the error reason, message and type under the keys
     * that onCreate reads.
     */
    public static final class InCallFragmentFactory {
        public final InCallFragment newInstance(String errorReason,
                                                String errorMessage,
                                                boolean errorType) {
            final InCallFragment fragment = new InCallFragment();
            Bundle args = new Bundle();
            args.putString("error_reason", errorReason);
            args.putString("error_message", errorMessage);
            args.putBoolean("error_type", errorType);
            fragment.setArguments(args);

            return fragment;
        }
    }
}
