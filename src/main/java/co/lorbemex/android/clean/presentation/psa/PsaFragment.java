/*
 * Shows a screen of pre-session smart actions (photo, screenshot, text, video and verification
 * rows) and then routes the user to a call, chat or email channel. onCreate takes its
 * configuration from the fragment arguments and saves it through PsaPreferences, or restores it
 * from preferences when there are no arguments. It then builds a ChannelRouter and a PsaPresenter
 * and registers the presenter with the router. The presenter drives the view through the PsaView
 * callbacks: showSmartActions builds the rows, setSmartActionCompleted marks them in the shared
 * SmartActionManager state, and setNextButtonEnabled gates the Next button. Exit goes through a
 * confirmation dialog whose answer comes back in onFragmentResult and ends in finishPsa.
 */
package co.lorbemex.android.clean.presentation.psa;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.BiometricsLauncher;
import co.lorbemex.android.BiometricsVerification;
import co.lorbemex.android.ChannelRouter;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.ChooseLanguage;
import co.lorbemex.android.DeflectedEventManager;
import co.lorbemex.android.FeatureChecker;
import co.lorbemex.android.FeatureLogger;
import co.lorbemex.android.GetAudibleMessages;
import co.lorbemex.android.GetCompanyUseCase;
import co.lorbemex.android.GetMenuPath;
import co.lorbemex.android.GetMenus;
import co.lorbemex.android.GetSelectedMenu;
import co.lorbemex.android.MediaType;
import co.lorbemex.android.PhotoFeature;
import co.lorbemex.android.PsaPresenter;
import co.lorbemex.android.PsaPreferences;
import co.lorbemex.android.PsaView;
import co.lorbemex.android.SmartAction;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.TextFeature;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.VerificationFeature;
import co.lorbemex.android.VideoFeature;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.commons.domain.MediaFile;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;
import co.lorbemex.android.ui.util.DesignUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class PsaFragment extends BaseFragment implements PsaView {
    public static final Companion Companion = new Companion();
    public PsaPresenter presenter;
    public ChannelType channelType;
    public String voiceMailReason;
    public String deflectionType;
    public String email;
    public boolean skipEnabled;
    /**
     * Integer.MIN_VALUE marks "no menu"; the same sentinel is the default when reading the id from
     * the arguments and from the preferences file.
     */
    public int menuId = Integer.MIN_VALUE;
    /**
     * Replaced in onCreate either by the SmartActionManager list itself (an assignment, so both
     * names refer to one list) or by the list restored from preferences.
     */
    public ArrayList<MediaType> smartActionTypes = new ArrayList<>();

    /* Next button: routes to the channel stored in the PSA preferences. */
    public static final void onNextButtonClicked(PsaFragment fragment, View view) {
        PsaPresenter psaPresenter = fragment.presenter;
        // The ongoing-PSA flag is cleared before routing, even when no activity is available and
        // nothing else happens.
        psaPresenter.localRepository.setOngoingPsa(false);
        // With skipping allowed, unavailable features are only logged; none of these checks stops
        // the routing below.
        if (psaPresenter.skipEnabled) {
            FeatureChecker featureChecker = FeatureChecker.INSTANCE;
            if (!featureChecker.check(VerificationFeature.class).isAvailable()) {
                FeatureLogger.logUnavailable("verification");
            }
            if (!featureChecker.check(PhotoFeature.class).isAvailable()) {
                FeatureLogger.logUnavailable("photo");
            }
            if (!featureChecker.check(VideoFeature.class).isAvailable()) {
                FeatureLogger.logUnavailable("video");
            }
            if (!featureChecker.check(TextFeature.class).isAvailable()) {
                FeatureLogger.logUnavailable("text");
            }
        }
        ChannelRouter channelRouter = psaPresenter.channelRouter;
        Context context = channelRouter.getActivity();
        // Without an activity nothing is routed, and no toast is shown.
        if (context != null) {
            // This authority is used only on the external email path below.
            String fileProviderAuthority = context.getPackageName() + ".ujet.fileprovider";
            Context appContext = context.getApplicationContext();
            boolean inAppEmailEnabled = channelRouter.inAppEmailEnabled;
            // Each read opens the same preferences file by name, and Android returns one shared
            // instance per name, so the four lookups see the same data.
            SharedPreferences channelPreferences = appContext.getSharedPreferences("co.lorbemex.android.preferences.psa.config",
                    Context.MODE_PRIVATE);
            String channelName = channelPreferences.getString("channel_selected", "ChannelNone");
            // A missing channel key falls back to "ChannelNone", which has no routing branch and
            // ends in the toast.
            ChannelType selectedChannel = ChannelType.valueOf(channelName != null ? channelName : "ChannelNone");
            SharedPreferences menuPreferences = appContext.getSharedPreferences("co.lorbemex.android.preferences.psa.config",
                    Context.MODE_PRIVATE);
            int menuId = menuPreferences.getInt("menu_id", Integer.MIN_VALUE);
            SharedPreferences deflectionPreferences = appContext.getSharedPreferences("co.lorbemex.android.preferences.psa.config",
                    Context.MODE_PRIVATE);
            String deflectionType = deflectionPreferences.getString("deflection_type", null);
            SharedPreferences emailPreferences = appContext.getSharedPreferences("co.lorbemex.android.preferences.psa.config",
                    Context.MODE_PRIVATE);
            String email = emailPreferences.getString("email", null);
            // Dispatch is by enum position: ordinal 1 starts a call with the stored menu id,
            // ordinal 2 starts a chat, ordinal 3 sends email, and any other ordinal shows the
            // invalid-channel toast.
            int ordinal = selectedChannel.ordinal();
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        Toast.makeText(appContext, "Invalid channel selected and please try again", Toast.LENGTH_LONG).show();
                    } else if (!(email == null || email.length() == 0)) {
                        if (inAppEmailEnabled) {
                            channelRouter.startInAppEmail(email, deflectionType);
                        } else {
                            channelRouter.startExternalEmail(fileProviderAuthority);
                        }
                    }
                } else {
                    channelRouter.startChat(menuId);
                }
            } else {
                channelRouter.startCall(menuId, null);
            }
        }
    }

    /**
     * Returns early when the fragment has no activity or is detached. Otherwise it clears the
     * temporary PSA preferences, resets the ongoing flag, drops Selected and Pending uploads and
     * calls SmartActionManager.clearAll. Only then does it leave, either by finishing the activity
     * or by popping this fragment off the parent back stack.
     */
    public final void finishPsa(boolean finishActivity) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        PsaPreferences.Companion.clearTempFields(activity.getApplicationContext());
        PsaPresenter psaPresenter = this.presenter;
        psaPresenter.localRepository.setOngoingPsa(false);
        psaPresenter.uploadRepository.removeByStatus(MediaFile.Status.Selected);
        psaPresenter.uploadRepository.removeByStatus(MediaFile.Status.Pending);
        SmartActionManager.clearAll();
        if (finishActivity) {
            activity.finish();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Asks for confirmation only when at least one smart action has been completed; with none
     * completed it leaves at once.
     */
    public final void onExitRequested(boolean finishActivity) {
        if (SmartActionManager.completedActions.size() > 0) {
            ConfirmationDialogFragment.ConfirmationDialogFactory companion = ConfirmationDialogFragment.factory;
            // Request code 1 means "finish the activity" and 2 means "pop the back stack".
            // onFragmentResult maps code 1 back to true when it calls finishPsa.
            int requestCode = !finishActivity ? 2 : 1;
            String string = getString(R.string.ujet_psa_end_dialog_title);
            String string2 = getString(R.string.ujet_psa_end_dialog_message);
            String string3 = getString(R.string.ujet_common_yes);
            String string4 = getString(R.string.ujet_common_no);
            // The "PSA Fragment" key is the one onFragmentResult matches before it reads the
            // codes.
            companion.newInstance("PSA Fragment", requestCode, string, string2, string3, string4)
                    .show(getParentFragmentManager(), "Confirmation Dialog Fragment");
        } else {
            finishPsa(finishActivity);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without an activity or an application context, onCreate returns before any field, the
        // router or the presenter is set.
        Context activity = getActivity();
        Context applicationContext;
        if (activity != null) {
            applicationContext = activity.getApplicationContext();
        } else {
            applicationContext = null;
        }
        if (applicationContext == null) {
            return;
        }
        Bundle arguments = getArguments();
        Unit unit;
        if (arguments != null) {
            // A missing channel name falls back to ChannelNone.
            String channelName = arguments.getString("psa_channel_type");
            ChannelType selectedChannel;
            if (channelName != null) {
                selectedChannel = ChannelType.valueOf(channelName);
                if (selectedChannel == null) {
                    selectedChannel = ChannelType.ChannelNone;
                }
            } else {
                selectedChannel = ChannelType.ChannelNone;
            }
            this.channelType = selectedChannel;
            this.menuId = arguments.getInt("psa_menu_id", Integer.MIN_VALUE);
            this.voiceMailReason = arguments.getString("psa_voice_mail_reason");
            this.deflectionType = arguments.getString("psa_deflection_type");
            String title = arguments.getString("psa_email_title");
            // A missing email title becomes "" for the preferences call only; it is not kept in a
            // field.
            String emailTitle = title == null ? "" : title;
            this.email = arguments.getString("psa_email");
            // Skip and the action types are taken from the shared SmartActionManager, not from the
            // arguments.
            this.skipEnabled = SmartActionManager.skipEnabled;
            this.smartActionTypes = SmartActionManager.smartActionTypes;
            // collectionSizeOrDefault sizes the list to the action count, so the names list never
            // resizes while the enum names are copied in.
            Collection<String> smartActionNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.smartActionTypes, 10));
            for (MediaType mediaType : this.smartActionTypes) {
                smartActionNames.add(mediaType.name());
            }
            // Persists the whole configuration, including the action names as a set, through
            // PsaPreferences.
            PsaPreferences.Companion.updateSmartActionPreferences(applicationContext, this.channelType.name(), this.menuId,
                    this.voiceMailReason, this.deflectionType, this.email, emailTitle, this.skipEnabled,
                    CollectionsKt.toSet(smartActionNames));
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        // Without arguments, restore the saved PSA configuration
        if (unit == null) {
            PsaPreferences.Companion preferences = PsaPreferences.Companion;
            // In this branch the channel, menu id, deflection type, email and action types come
            // from PsaPreferences helpers, while the voice mail reason and skip flag are read
            // straight from the preferences file, with null and false as defaults.
            this.channelType = ChannelType.valueOf(preferences.getChannelType(applicationContext));
            this.menuId = preferences.getMenuId(applicationContext);
            SharedPreferences reasonPreferences = applicationContext.getSharedPreferences("co.lorbemex.android.preferences.psa.config",
                    Context.MODE_PRIVATE);
            this.voiceMailReason = reasonPreferences.getString("voice_mail_reason", null);
            this.deflectionType = preferences.getDeflectionType(applicationContext);
            this.email = preferences.getEmail(applicationContext);
            SharedPreferences skipPreferences = applicationContext.getSharedPreferences("co.lorbemex.android.preferences.psa.config",
                    Context.MODE_PRIVATE);
            this.skipEnabled = skipPreferences.getBoolean("skip_enabled", false);
            this.smartActionTypes = preferences.getSmartActionTypes(applicationContext);
        }
        FragmentActivity activity2 = getActivity();
        UjetConfig provideConfiguration = UjetProviders.provideConfiguration();
        UjetContext ujetContext = ujetContext();
        LocalRepository localRepository = LocalRepository.getInstance(applicationContext, UjetProviders.provideConfiguration());
        UploadRepository provideUploadRepository = UjetProviders.provideUploadRepository(applicationContext);
        GetCompanyUseCase provideGetCompany = UjetProviders.provideGetCompanyUseCase(applicationContext);
        ApiManager apiManager = apiManager();
        UseCaseHandler provideUseCaseHandler = UjetProviders.provideUseCaseHandler();
        GetMenus provideGetMenus = UjetProviders.provideGetMenus(applicationContext);
        GetMenuPath provideGetMenuPath = UjetProviders.provideGetMenuPath(applicationContext);
        GetSelectedMenu provideGetSelectedMenu = UjetProviders.provideGetSelectedMenu(applicationContext);
        ChooseLanguage provideChooseLanguage = UjetProviders.provideChooseLanguage(applicationContext);
        DeflectedEventManager provideDeflectedEventManager = UjetProviders.provideDeflectedEventManager(applicationContext);
        // The router gets this fragment, the current activity and every use case it may need for
        // call, chat and email routing.
        ChannelRouter channelRouter = new ChannelRouter(this, activity2, provideConfiguration, ujetContext, localRepository, provideUploadRepository, provideGetCompany, apiManager, provideUseCaseHandler, provideGetMenus, provideGetMenuPath, provideGetSelectedMenu, provideChooseLanguage, provideDeflectedEventManager);
        Context activity3 = getActivity();
        // Biometrics uses the activity as its context when there is one and falls back to the
        // application context otherwise.
        Context context = activity3 == null ? applicationContext : activity3;
        BiometricsVerification biometricsVerification = new BiometricsVerification(context, this);
        UseCaseHandler provideUseCaseHandler2 = UjetProviders.provideUseCaseHandler();
        GetAudibleMessages provideGetAudibleMessages = UjetProviders.provideGetAudibleMessages(applicationContext);
        LocalRepository localRepository2 = LocalRepository.getInstance(applicationContext, UjetProviders.provideConfiguration());
        UploadRepository provideUploadRepository2 = UjetProviders.provideUploadRepository(applicationContext);
        // The presenter is handed the action types and skip flag resolved above, so its view of
        // them matches this fragment's fields.
        PsaPresenter psaPresenter = new PsaPresenter(this, biometricsVerification, provideUseCaseHandler2, provideGetAudibleMessages, localRepository2, provideUploadRepository2, this.smartActionTypes, this.skipEnabled, channelRouter);
        this.presenter = psaPresenter;
        // Publishing the presenter in a static on SmartActionManager lets code outside this
        // fragment reach it. onDestroy sets it back to null.
        SmartActionManager.activePresenter = psaPresenter;
        // Pairs with unregister in onDestroy.
        psaPresenter.channelRouter.register(psaPresenter);
    }

    @Override
    public final void onDestroy() {
        // The static reference is cleared and the router unregistered before the superclass
        // teardown runs.
        SmartActionManager.activePresenter = null;
        this.presenter.channelRouter.unregister();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The action bar is only styled when the activity is a BaseActivity with a support action
        // bar. The up arrow it enables arrives in onOptionsItemSelected as android.R.id.home.
        if (activity != null && isAdded()) {
            AppCompatActivity appCompatActivity;
            if (activity instanceof BaseActivity) {
                appCompatActivity = (BaseActivity) activity;
            } else {
                appCompatActivity = null;
            }
            if (appCompatActivity != null) {
                ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
                if (supportActionBar != null) {
                    String title = getString(R.string.ujet_common_support).toUpperCase();
                    supportActionBar.setTitle(title);
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
        // The router is told about every resume, even when the action bar branch above was
        // skipped.
        this.presenter.channelRouter.onResume();
    }

    @Override
    public final void showSmartActions(List<? extends MediaType> smartActionTypes) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        View view = getView();
        ViewGroup container;
        if (view != null) {
            container = (LinearLayout) view.findViewById(R.id.smart_actions_container);
        } else {
            container = null;
        }
        if (container == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        container.removeAllViews();
        int index = 0;
        for (Object obj : smartActionTypes) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            MediaType mediaType = (MediaType) obj;
            // A divider goes before every row except the first. For example, three actions give
            // row, divider, row, divider, row, which is five children.
            if (index > 0) {
                LayoutInflater.from(context).inflate(R.layout.ujet_psa_list_divider, container, true);
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.ujet_psa_list_item, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.smart_action_icon);
            TextView textView = (TextView) inflate.findViewById(R.id.smart_action_name);
            // The label colour is a state list built from the primary colour and white.
            textView.setTextColor(DesignUtil.getColorStateList(ujetStyle().getColorPrimary(),
                    DesignUtil.getColor(context, R.color.ujet_white)));
            int ordinal = mediaType.ordinal();
            // layout id, icon, default label
            Triple<Integer, Integer, String> itemDetails;
            // Only ordinals 0, 3, 4, 5 and 7 have a row; any other type throws.
            // setSmartActionCompleted repeats the same ordinal-to-layout-id mapping and must stay
            // in step with this one, because rows are found by the id set on them below.
            if (ordinal == 0) {
                itemDetails = new Triple<>(R.id.ujet_psa_photo_layout, R.drawable.ujet_psa_photo_request_icon, "Send Photo(s)");
            } else if (ordinal == 7) {
                itemDetails = new Triple<>(R.id.ujet_psa_verification_layout, R.drawable.ujet_psa_verification_request_icon,
                        "Verification");
            } else if (ordinal == 3) {
                itemDetails = new Triple<>(R.id.ujet_psa_screenshot_layout, R.drawable.ujet_psa_screenshot_request_icon,
                        "Send Screenshot");
            } else if (ordinal == 4) {
                itemDetails = new Triple<>(R.id.ujet_psa_text_layout, R.drawable.ujet_psa_text_request_icon,
                        "Send Text Input");
            } else if (ordinal == 5) {
                itemDetails = new Triple<>(R.id.ujet_psa_video_layout, R.drawable.ujet_psa_video_request_icon,
                        "Send Video(s)");
            } else {
                throw new IllegalArgumentException("Invalid smart action type: " + mediaType);
            }
            int layoutId = itemDetails.component1();
            int iconId = itemDetails.component2();
            String str = itemDetails.component3();
            Context context2 = getContext();
            Drawable drawable;
            Drawable.ConstantState constantState;
            StateListDrawable stateListDrawable;
            // Two copies of the icon are made from its constant state, and the second is tinted
            // with the channel icon colour using SRC_ATOP. Both go to
            // DesignUtil.getStateListDrawable. If the context, the drawable or its constant state
            // is null, the image drawable is set to null.
            if (context2 != null && (drawable = ContextCompat.getDrawable(context2, iconId)) != null
                    && (constantState = drawable.getConstantState()) != null) {
                Drawable newDrawable = constantState.newDrawable();
                Drawable newDrawable2 = constantState.newDrawable();
                newDrawable2.setColorFilter(new PorterDuffColorFilter(ujetStyle().getChannelIconColor(), PorterDuff.Mode.SRC_ATOP));
                stateListDrawable = DesignUtil.getStateListDrawable(newDrawable, newDrawable2);
            } else {
                stateListDrawable = null;
            }
            imageView.setImageDrawable(stateListDrawable);
            DrawableCompat.setTint(imageView.getDrawable(), ujetStyle().getImageTintColor());
            // A title on the matching SmartAction replaces the default label. SmartActionManager
            // must hold an entry for every type shown, because Kotlin's first throws on an empty
            // list.
            String customTitle = ((SmartAction) CollectionsKt.first(
                    SmartActionManager.INSTANCE.findSmartActions(CollectionsKt.listOf(mediaType)))).getTitle();
            if (customTitle != null) {
                str = customTitle;
            }
            textView.setText(str);
            // The row gets the layout id so that setSmartActionCompleted can find it again inside
            // the container.
            inflate.setId(layoutId);
            // Each listener captures its own mediaType, so a click reports the row's action.
            inflate.setOnClickListener(clickedView -> onSmartActionClicked(this, mediaType, clickedView));
            container.addView(inflate);
            index = nextIndex;
        }
    }

    /**
     * A verification that is already completed is ignored. Every other click asks the presenter's
     * view to launch biometrics, passing whether the channel is chat.
     */
    public static final void onSmartActionClicked(PsaFragment fragment, MediaType smartActionType, View view) {
        PsaPresenter psaPresenter = fragment.presenter;
        ChannelType channelType = fragment.channelType;
        MediaType verify = MediaType.VERIFY;
        if (smartActionType == verify) {
            // A completed verification is not started again
            if (((SmartAction) CollectionsKt.first(
                    SmartActionManager.INSTANCE.findSmartActions(CollectionsKt.listOf(verify)))).isCompleted()) {
                return;
            }
        }
        boolean isChat = channelType == ChannelType.ChannelChat;
        // The call goes through the presenter's view, which onCreate set to this fragment, and
        // uses the presenter's BiometricsVerification.
        psaPresenter.view.showBiometricsVerification(psaPresenter.biometricsVerification, smartActionType, isChat);
    }

    @Override
    public final void setSmartActionCompleted(MediaType mediaType, boolean z) {
        View view = getView();
        View findViewById = view != null ? view.findViewById(R.id.smart_actions_container) : null;
        int ordinal = mediaType.ordinal();
        int layoutId;
        if (ordinal == 0) {
            layoutId = R.id.ujet_psa_photo_layout;
        } else if (ordinal == 7) {
            layoutId = R.id.ujet_psa_verification_layout;
        } else if (ordinal == 3) {
            layoutId = R.id.ujet_psa_screenshot_layout;
        } else if (ordinal == 4) {
            layoutId = R.id.ujet_psa_text_layout;
        } else if (ordinal == 5) {
            layoutId = R.id.ujet_psa_video_layout;
        } else {
            throw new IllegalArgumentException("Invalid smart action type: " + mediaType);
        }
        View findViewById2 = findViewById != null ? findViewById.findViewById(layoutId) : null;
        View findViewById3 = findViewById2 != null ? findViewById2.findViewById(R.id.smart_action_completed) : null;
        if (findViewById3 != null) {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift when it toggles.
            findViewById3.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        }
        PsaPresenter psaPresenter = this.presenter;
        if (z) {
            // The same completedActions collection is what onExitRequested counts to decide
            // whether to confirm.
            SmartActionManager.completedActions.add(mediaType);
        } else {
            SmartActionManager.completedActions.remove(mediaType);
        }
        // Next is enabled when skipping is allowed or the completed count equals the configured
        // count. For example, with 3 configured and 2 completed, it stays disabled unless skip is
        // on.
        psaPresenter.view.setNextButtonEnabled(psaPresenter.skipEnabled
                || SmartActionManager.completedActions.size() == SmartActionManager.smartActionTypes.size());
    }

    @Override
    public final void showBiometricsVerification(BiometricsVerification biometricsVerification, MediaType mediaType, boolean z) {
        // Nothing is launched while the fragment is detached, because the parent fragment manager
        // is needed.
        if (!isAdded()) {
            return;
        }
        BiometricsLauncher biometricsLauncher = BiometricsLauncher.INSTANCE;
        FragmentManager parentFragmentManager = getParentFragmentManager();
        biometricsLauncher.launch(biometricsVerification, parentFragmentManager, mediaType, z);
    }

    @Keep
    public PsaFragment() {}

    @Override
    public final void setNextButtonEnabled(boolean z) {
        View view = getView();
        View fancyButton = null;
        if (view != null) {
            fancyButton = (FancyButton) view.findViewById(R.id.next_button);
        }
        // Without a view or a next_button, the call has no effect.
        if (fancyButton != null) {
            fancyButton.setEnabled(z);
        }
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // Only results for the "PSA Fragment" key with request code 1 or 2 are handled. They also
        // need result code -1, which is the value of Activity.RESULT_OK, and a first-button click.
        if ("PSA Fragment".equals(str)) {
            boolean z = false;
            int i = bundle.getInt("request_code");
            int i2 = bundle.getInt("result_code");
            if (i == 1 || i == 2) {
                z = true;
            }
            if (z && i2 == -1 && bundle.getBoolean("extras_first_button_clicked", false)) {
                // Request code 1 came from the exit menu item, so it finishes the activity; code 2
                // pops the back stack instead.
                finishPsa(i == 1);
            }
        }
    }

    @Override
    public final void setTitleAndDescription(String title, String description) {
        String titleText;
        TextView textView;
        View view = getView();
        String descriptionText;
        if (view != null) {
            textView = (TextView) view.findViewById(R.id.title_view);
        } else {
            textView = null;
        }
        if (textView != null) {
            if (title == null) {
                titleText = "Presession Smart Actions";
            } else {
                titleText = title;
            }
            textView.setText(titleText);
        }
        View view2 = getView();
        TextView textView2 = view2 != null ? (TextView) view2.findViewById(R.id.description) : null;
        if (textView2 != null) {
            if (description == null) {
                descriptionText = "Verify and send us necessary documents in advance while waiting.";
            } else {
                descriptionText = description;
            }
            textView2.setText(descriptionText);
        }
    }

    @Override
    public final boolean isViewAttached() {
        // The presenter treats the view as attached exactly when the fragment is added.
        return isAdded();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared so that only the exit item is shown while this screen is up.
        menu.clear();
        menuInflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated without being attached, because the fragment manager attaches the
        // returned view.
        View inflate = layoutInflater.inflate(R.layout.ujet_fragment_psa, viewGroup, false);
        UjetViewStyler.styleFragmentBackground(ujetStyle(), inflate);
        FancyButton fancyButton = (FancyButton) inflate.findViewById(R.id.next_button);
        // Next starts disabled unless skipping is allowed; setNextButtonEnabled changes it later.
        // onCreate has already set skipEnabled by the time this runs.
        if (!this.skipEnabled) {
            fancyButton.setEnabled(false);
        }
        UjetViewStyler.stylePrimaryButton(ujetStyle(), fancyButton);
        fancyButton.setOnClickListener(clickedView -> onNextButtonClicked(this, clickedView));
        TextView textView = (TextView) inflate.findViewById(R.id.title_view);
        UjetViewStyler.overrideTypeface(ujetStyle(), textView);
        UjetViewStyler.stylePrimaryText(ujetStyle(), textView);
        TextView textView2 = (TextView) inflate.findViewById(R.id.description);
        UjetViewStyler.overrideTypeface(ujetStyle(), textView2);
        UjetViewStyler.styleSecondaryText(ujetStyle(), textView2);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);
        return inflate;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The exit item ends the whole activity, and the home/up arrow only pops this fragment.
        // Both may first ask for confirmation.
        if (menuItem.getItemId() == R.id.ujet_menu_item_exit || menuItem.getItemId() == android.R.id.home) {
            onExitRequested(menuItem.getItemId() == R.id.ujet_menu_item_exit);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Forwards pause to the router, matching the resume call in onResume.
        this.presenter.channelRouter.onPause();
    }

    public static final class Companion {
        /**
         * Only the channel name, the menu id and a null voice mail reason are put in the
         * arguments. The deflection type, email and title keys are absent, so onCreate reads them
         * as null, or as "" for the title. Because arguments exist, the preferences restore branch
         * is skipped.
         */
        public final PsaFragment newInstance(ChannelType channelType, int menuId) {
            PsaFragment fragment = new PsaFragment();
            Bundle bundle = new Bundle();
            bundle.putString("psa_channel_type", channelType.name());
            bundle.putInt("psa_menu_id", menuId);
            bundle.putString("psa_voice_mail_reason", null);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
