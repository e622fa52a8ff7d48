/*
 * Runs the chat screen: it builds the message list, input bar and header, binds to a running
 * UjetChatService while resumed, and implements ChatView so that ChatPresenter can drive the UI
 * and reach the service. The presenter made in onCreate is stored in both chatPresenter and
 * activePresenter; user actions go through activePresenter, and the service-facing methods here
 * act only while chatService is non-null. onResume binds and the ServiceConnection attaches the
 * presenter as the service's chatView; onPause unbinds and detaches it. Extra panels (after hours,
 * resume, restart, deflection) are added to ChatAdapter as items and tracked in fields, so a panel
 * is not added again while its field still holds one.
 */
package co.lorbemex.android.app.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetEventListener;
import co.lorbemex.android.UjetEventType;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.EmailIntentHelper;
import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.UjetMediaPreviewActivity;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.app.error.ConnectivityDialogFragment;
import co.lorbemex.android.app.survey.UjetSurveyActivity;
import co.lorbemex.android.EscalationUpdateCallback;
import co.lorbemex.android.DeflectionView;
import co.lorbemex.android.ChatSource;
import co.lorbemex.android.commons.domain.MediaFile;
import co.lorbemex.android.commons.domain.chat.ContentCard;
import co.lorbemex.android.commons.domain.chat.message.ChatMessagePreview;
import co.lorbemex.android.commons.domain.chat.message.DeflectToEDLButton;
import co.lorbemex.android.commons.domain.chat.message.DeflectToEmailButton;
import co.lorbemex.android.commons.domain.chat.message.DeflectToVirtualAgentButton;
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage;
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage;
import co.lorbemex.android.commons.domain.chat.message.EscalationButton;
import co.lorbemex.android.commons.domain.chat.message.HumanAgentPhotoChatMessage;
import co.lorbemex.android.commons.domain.chat.message.MediaChatMessage;
import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton;
import co.lorbemex.android.commons.domain.chat.message.VideoChatMessage;
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentPhotoChatMessage;
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage;
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyChatMessage;
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage;
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage;
import co.lorbemex.android.commons.libs.graffiti.Graffiti;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.model.Chat;
import co.lorbemex.android.GetMenuRepository;
import co.lorbemex.android.ChatEventHandler;
import co.lorbemex.android.MenuRepository;
import co.lorbemex.android.ChatItemClickListener;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.ChatManager;
import co.lorbemex.android.AfterHoursMessageResolver;
import co.lorbemex.android.ChatServiceBinder;
import co.lorbemex.android.ChatNotificationManager;
import co.lorbemex.android.ChatStatus;
import co.lorbemex.android.GetCompanyUseCase;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.EscalationCallback;
import co.lorbemex.android.ChatHeaderItem;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.RestartChatView;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.ChatStatusCallback;
import co.lorbemex.android.BiometricsVerification;
import co.lorbemex.android.ChatAdapter;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.GetMenuUseCase;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.AfterHoursView;
import co.lorbemex.android.ChatDataSource;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.NetworkMonitor;
import co.lorbemex.android.CobrowseSession;
import co.lorbemex.android.EscalationResponse;
import co.lorbemex.android.MediaSendHandler;
import co.lorbemex.android.EscalationUpdateBody;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.ChatView;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.EndUserEventRequest;
import co.lorbemex.android.CobrowseController;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.ServiceUtils;
import co.lorbemex.android.MediaType;
import co.lorbemex.android.ResumeChatView;
import co.lorbemex.android.ResumeChatCallback;
import co.lorbemex.android.EventBus;
import co.lorbemex.android.HtmlTextLoader;
import co.lorbemex.android.ChatTypingTimerTask;
import co.lorbemex.android.HtmlMessageChecker;
import co.lorbemex.android.DeflectToEmailCallback;
import co.lorbemex.android.GetSelectedMenuIdUseCase;
import co.lorbemex.android.ChatConfiguration;
import co.lorbemex.android.ChatPresenter;
import co.lorbemex.android.BaseEntity;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetStyle;
import co.lorbemex.android.ui.style.UjetViewStyler;
import co.lorbemex.android.ui.util.StyleUtil;
import co.lorbemex.android.ui.widgets.ChatInputBarLayout;
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions;
import co.lorbemex.android.modulemanager.common.ui.domain.ChatHeaderStyle;
import co.lorbemex.android.modulemanager.common.ui.domain.ChatStyles;
import co.lorbemex.android.modulemanager.common.ui.domain.EndButtonStyle;
import co.lorbemex.android.modulemanager.common.ui.domain.FontStyle;
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransport;
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's view, as the adapter's item action listener and as its click listener,
 * so list taps, input bar events and presenter commands all land in this class.
 */
public class ChatFragment extends BaseFragment implements ChatView, ChatAdapter.ChatItemActionListener, ChatItemClickListener {

    public static final Companion COMPANION = new Companion();
    /**
     * Five minutes, which is 300000 ms. openExternalDeflectionLink posts onExternalLinkTimeout
     * with this delay; once it fires, returning from the external link finishes the activity
     * instead of asking the user whether to end the chat.
     */
    public static final long IDLE_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5L);
    /**
     * Preference key for the saved status text: saveChatStatusText writes it, getChatStatusText
     * reads it and clearChatStatusText removes it, all in the file named by CHAT_PREFERENCES.
     */
    private static final String CHAT_STATUS_TEXT = "chat_status_text";
    private static final String CHAT_PREFERENCES = "co.lorbemex.android.preferences.chat";

    /**
     * Bound to the Looper of the thread that builds the fragment. It carries only the
     * external-link timeout, and onResume clears all of its pending callbacks after an external
     * link was opened.
     */
    public final Handler handler = new Handler();

    /**
     * Both values come from the fragment arguments in onCreate and are consumed in onResume;
     * errorMessage becomes an empty string when the argument is missing.
     */
    public String errorMessage;
    public boolean errorType;
    public RecyclerView messageRecyclerView;
    public ChatInputBarLayout inputBarLayout;
    public ChatHeaderItem headerItem;
    /**
     * chatPresenter is the instance handed to the service as its chatView and detached in
     * unbindChatService; activePresenter is what UI callbacks use. onCreate sets both to the same
     * object, and both stay null when onCreate finds no activity, which turns every
     * presenter-guarded callback into a no-op.
     */
    public ChatPresenter chatPresenter;
    /**
     * Set to true as soon as bindService is called, not only when the connection arrives, so an
     * onPause that comes before onServiceConnected still unbinds. chatService stays null until
     * onServiceConnected and is cleared again in unbindChatService.
     */
    public boolean serviceBound;
    public UjetChatService chatService;

    /**
     * Read by onCreateOptionsMenu to enable the end chat item; setEndChatEnabled changes it and
     * rebuilds the menu.
     */
    public boolean endChatEnabled;
    public ChatPresenter activePresenter;

    /**
     * Set by the external-link timeout; onResume then finishes the activity instead of showing the
     * end-chat question.
     */
    public boolean finishOnResume;
    public final UjetConfig configuration = UjetProviders.provideConfiguration();
    public AfterHoursView afterHoursView;
    public RestartChatView restartChatView;
    public ResumeChatView resumeChatView;
    public DeflectionView deflectionView;
    /**
     * Opened in onCreateView from the application context; until then the status text methods do
     * nothing or return null.
     */
    public SharedPreferences preferences;

    public ChatAdapter chatAdapter;

    /**
     * paused is true from onPause until a resume that binds the service; while it or loadingMore
     * is true, data changes do not scroll the list. loadingMore is set when a pull to refresh asks
     * for older messages and cleared when the list can no longer scroll up. atBottom is true once
     * the list cannot scroll up and false after any scroll with positive dy.
     * externalDeflectionOpened makes onResume handle the return from an external link.
     */
    public boolean paused;
    public boolean loadingMore;
    public boolean atBottom;
    public boolean externalDeflectionOpened;

    /**
     * Returns the same dialog instance on every call, creating it on first use.
     */
    public final ConnectivityDialogFragment getConnectivityDialog() {
        return connectivityDialog.getValue();
    }

    /**
     * Built lazily because getString needs the fragment attached to a context; both callers check
     * isAdded before the first access. The dismiss callback is set once here, so it stays on the
     * reused instance.
     */
    public final Lazy<ConnectivityDialogFragment> connectivityDialog = LazyKt.lazy(() -> {
        String title = getString(R.string.ujet_chat_internet_connection_lost);
        ConnectivityDialogFragment dialog =
                ConnectivityDialogFragment.factory.create(title, getString(R.string.ujet_chat_end));
        dialog.setDismissCallback(new ChatFragmentDismissListener(ChatFragment.this));
        return dialog;
    });

    // Escalation requested before the chat service was bound
    public int pendingEscalationId = -1;

    @Keep
    public ChatFragment() {}

    /**
     * Sets the action bar title from ujet_chat_title_connected filled with the agent name. Nothing
     * happens when the fragment is detached, the host is not a BaseActivity, or it has no support
     * action bar.
     */
    @Override
    public void setAgentName(String agentName) {
        if (!isAdded()) {
            return;
        }

        ActionBar supportActionBar = null;
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            supportActionBar = baseActivity.getSupportActionBar();
        }

        if (supportActionBar != null) {
            supportActionBar.setTitle(
                    getString(R.string.ujet_chat_title_connected, agentName));
        }
    }

    /**
     * Reads the error arguments, then wires the presenter's dependencies and registers the
     * fragment result listener. The arguments are read before the activity check, so onResume can
     * still see them when no presenter is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // A missing bundle or key gives an empty message, which onResume treats as nothing to
        // show.
        String message = arguments != null ? arguments.getString("error_message") : null;
        errorMessage = message != null ? message : "";

        arguments = getArguments();
        // False when there are no arguments or the key is absent, because getBoolean defaults to
        // false.
        errorType = arguments != null && arguments.getBoolean("error_type");

        FragmentActivity activity = getActivity();

        // Returning here leaves both presenter fields null and skips registerResultListener, so
        // dialog results never reach this fragment.
        if (activity == null) {
            return;
        }

        // Dependencies
        UjetContext ujetContext = ujetContext();
        BiometricsVerification biometrics = new BiometricsVerification(activity, this);

        LocalRepository localRepository = LocalRepository
                .getInstance(activity, UjetProviders.provideConfiguration());

        UseCaseHandler useCaseHandler = UjetProviders.provideUseCaseHandler();
        GetCompanyUseCase getCompanyUseCase = UjetProviders.provideGetCompanyUseCase(activity);
        GetMenuRepository menuRepo = UjetProviders.provideGetMenuRepository(activity);
        MenuRepository menuRepository = UjetProviders.provideMenuRepository(activity);
        GetMenuUseCase getMenuUseCase = new GetMenuUseCase(menuRepo, menuRepository);
        GetSelectedMenuIdUseCase getSelectedMenuIdUseCase =
                UjetProviders.provideGetSelectedMenuId(activity);

        // Presenter
        ApiManager apiManager = UjetProviders.provideApiManager(activity);
        UjetConfig config = configuration;
        // The fragment is passed in two separate constructor positions. The presenter later
        // reaches the UI through its view field and other work through its interactor, both used
        // throughout this class.
        ChatPresenter presenter = new ChatPresenter(
                this,
                ujetContext,
                biometrics,
                localRepository,
                this,
                useCaseHandler,
                getCompanyUseCase,
                getMenuUseCase,
                getSelectedMenuIdUseCase,
                apiManager,
                config
        );

        chatPresenter = presenter;
        activePresenter = chatPresenter;

        // Called after the presenter is stored, so results delivered at once find activePresenter
        // set.
        registerResultListener();
    }

    /**
     * Listens on the parent fragment manager under the key "ChatFragment", tied to this fragment's
     * lifecycle. Dialogs created with that key, such as the external-link confirmation with
     * request code 10009, return their result bundle to onFragmentResult.
     */
    public final void registerResultListener() {
        final String chatRequestKey = "ChatFragment";

        getParentFragmentManager().setFragmentResultListener(
                chatRequestKey,
                this,
                (requestKey, result) -> onFragmentResult(this, requestKey, result));
    }

    /**
     * Rebuilds the menu from scratch each time, which is what setEndChatEnabled relies on when it
     * invalidates the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        ChatStyles chatStyles = null;

        UjetStylesOptions ujetStylesOptions = configuration.ujetStylesOptions;
        if (ujetStylesOptions != null) {
            chatStyles = ujetStylesOptions.getChatStyles();
        }

        EndButtonStyle endChatStyles = null;
        if (chatStyles != null) {
            endChatStyles = chatStyles.getEndChatButton();
        }

        // The item is shown unless the configuration hides it or the style's visible flag is
        // exactly FALSE; a null style or a null visible flag counts as visible. For example
        // getVisible() returning null shows the item, and Boolean.FALSE hides it.
        if (!configuration.hideEndChatButton && (endChatStyles != null ? !Boolean.FALSE.equals(endChatStyles.getVisible()) : true)) {
            inflater.inflate(R.menu.ujet_menu_chat, menu);
            // Index 0 is the first item of ujet_menu_chat, because the menu was cleared before
            // inflating.
            MenuItem endChatMenuItem = menu.getItem(0);
            // The item is always made visible here; whether it works depends on endChatEnabled.
            endChatMenuItem.setEnabled(endChatEnabled);
            endChatMenuItem.setVisible(true);

            if (endChatStyles != null) {
                FontStyle fontStyle = endChatStyles.getFont();

                if (fontStyle != null) {
                    StyleUtil styleUtil = StyleUtil.INSTANCE;
                    Context context = getContext();
                    // Without a context the font is not applied, but the item has already been
                    // added with its enabled state.
                    if (context == null) {
                        return;
                    }
                    styleUtil.updateFontStyle(context, endChatMenuItem, fontStyle);
                }
            }
        }
    }

    /**
     * The end chat item opens a confirmation; only the positive button ends the chat, through
     * onEndChatDialogConfirmedByUser, and the negative button with a null listener just dismisses.
     * Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_end_chat) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.ujet_chat_end_dialog)
                    .setTitle(R.string.ujet_chat_end)
                    .setPositiveButton(
                            R.string.ujet_common_end,
                            (dialog, which) -> onEndChatDialogConfirmedByUser(this, dialog, which))
                    .setNegativeButton(R.string.ujet_common_cancel, null)
                    .create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the header, input bar and list, connects them to the presenter and adapter, and
     * starts with input, end chat and photo disabled until the presenter turns them on. Returns
     * null when there is no host activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();

        if (ctx == null) {
            return null;
        }

        // Uses the application context so the preferences object does not keep the activity alive.
        preferences = ctx.getApplicationContext().getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.ujet_fragment_chat, container, false);

        UjetStyle ujetStyle = ujetStyle();
        view.setBackgroundColor(ujetStyle.getPrimaryBackgroundColor());

        ChatStyles chatStyles = null;

        UjetStylesOptions ujetStylesOptions = configuration.ujetStylesOptions;
        if (ujetStylesOptions != null) {
            chatStyles = ujetStylesOptions.getChatStyles();
        }

        ChatHeaderStyle headerStyles = null;
        if (chatStyles != null) {
            headerStyles = chatStyles.getHeader();
        }

        // The configured title prefix is passed to the header item together with the header style,
        // which may be null.
        String prefix = configuration.headerTitle;

        headerItem = new ChatHeaderItem(ctx, ujetStyle(), headerStyles, prefix);

        // Every callback forwards to activePresenter or its interactor and does nothing when the
        // presenter is null.
        ChatInputBarLayout.ChatInputBarListener chatInputBarListener = new ChatInputBarLayout.ChatInputBarListener() {
            @Override
            public Boolean isChatPreviewAvailable() {
                // Returns null rather than false when there is no presenter, so callers must
                // handle a missing answer.
                ChatPresenter presenter = activePresenter;
                if (presenter != null) {
                    return Boolean.valueOf(presenter.chatPreviewAvailable);
                }
                return null;
            }

            @Override
            public void onChatMessageSend(String message) {
                ChatPresenter presenter = activePresenter;
                if (presenter != null) {
                    presenter.interactor.sendChatMessage(message);
                }
            }

            @Override
            public void onSendChatMessagePreview(String message) {
                ChatPresenter presenter = activePresenter;
                if (presenter != null) {
                    presenter.interactor.sendMessagePreview(message);
                }
            }

            // Stores the input text, then keeps the typing state in step with it. Empty text
            // cancels the pending timer task and reports typing stopped at once. Other text
            // reports typing started and replaces the timer task, so the task runs only after 5000
            // ms with no further change: edits at 0 s and 3 s leave one task due at 8 s.
            @Override
            public void onSetChatInput(String text) {
                ChatPresenter presenter = activePresenter;
                if (presenter == null) {
                    return;
                }

                presenter.interactor.setChatInput(text);

                if (text.length() == 0) {
                    TimerTask chatTypingTimerTask = presenter.typingTimerTask;

                    if (chatTypingTimerTask != null) {
                        chatTypingTimerTask.cancel();
                    }

                    presenter.interactor.sendTypingStopped();
                } else {
                    presenter.interactor.sendTypingStarted();

                    TimerTask chatTypingTimerTask = presenter.typingTimerTask;
                    if (chatTypingTimerTask != null) {
                        chatTypingTimerTask.cancel();
                    }

                    // A fresh task is needed each time because java.util.Timer rejects a TimerTask
                    // that was already scheduled or cancelled.
                    TimerTask chatTypingTimerTask2 = new ChatTypingTimerTask(presenter);
                    presenter.typingTimerTask = chatTypingTimerTask2;

                    // Runs the typing timer task in 5 seconds
                    presenter.typingTimer.schedule(chatTypingTimerTask2, 5000L);
                }
            }

            // Starts the photo smart action with the chat as source; skipped when the fragment has
            // no context.
            @Override
            public void onPhotoIconClicked() {
                SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
                Context context = ChatFragment.this.getContext();
                if (context == null) {
                    return;
                }

                smartActionManager.startSmartAction(context, MediaType.PHOTO, ChatSource.Chat);
            }

            // Starts the co-browse smart action the same way as the photo button.
            @Override
            public void onCobrowseButtonClicked() {
                SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
                Context context = ChatFragment.this.getContext();
                if (context == null) {
                    return;
                }

                smartActionManager.startSmartAction(context, MediaType.COBROWSE, ChatSource.Chat);
            }

            // Both remaining callbacks reuse this fragment's own handlers, so the input bar and
            // list items share one quick reply and escalation path.
            @Override
            public void onQuickReplyClicked(VirtualAgentQuickReplyButtonsChatMessage lastMessage, QuickReplyButton quickReply) {
                ChatFragment.this.onQuickReplyButtonClicked(lastMessage, quickReply);
            }

            @Override
            public void showEscalateConfirmation() {
                ChatFragment.this.showEscalateConfirmation();
            }
        };

        ChatInputBarLayout chatInputBar = (ChatInputBarLayout) view.findViewById(
                R.id.chat_input_bar_layout);
        // The hint and IME label are set before init, which also receives the configured input
        // options and style options.
        chatInputBar.setHint(getString(R.string.ujet_chat_input_placeholder));
        String actionLabel = getString(R.string.ujet_common_send);
        chatInputBar.setImeActionLabel(actionLabel);
        chatInputBar.init(ujetStyle(), chatInputBarListener, configuration.chatInputOptions, configuration.ujetStylesOptions);
        inputBarLayout = chatInputBar;

        ChatAdapter adapter = new ChatAdapter(ctx, ujetStyle());
        chatAdapter = adapter;

        // The header item is the first item of the adapter.
        ChatHeaderItem header = headerItem;
        adapter.items.clear();
        ArrayList items = adapter.items;
        if (header != null) {
            items.add(header);

            // updateItems followed by notifyDataSetChanged is the refresh pair used throughout
            // this class whenever items or the data source change.
            adapter.updateItems();
            adapter.notifyDataSetChanged();
        }

        adapter = chatAdapter;
        if (adapter != null) {
            // Routes message, resend and content card taps from list items back to this fragment.
            adapter.chatItemClickListener = this;
        }

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.message_recycler_view);
        listView.setAdapter(chatAdapter);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means the user scrolled toward newer content, which clears
                // atBottom. Any other scroll, including the zero-delta callback RecyclerView sends
                // after a layout, checks whether the list can still scroll up; if not, atBottom
                // becomes true and a finished history load is reset.
                if (dy > 0) {
                    atBottom = false;
                } else if (!recyclerView.canScrollVertically(-1)) {
                    atBottom = true;

                    // Reaching the top allows loading more messages again.
                    if (atBottom && loadingMore) {
                        loadingMore = false;
                    }
                }
            }
        });

        this.messageRecyclerView = listView;

        RecyclerView.Adapter<?> adapter2 = chatAdapter;
        if (adapter2 != null) {
            // Only onChanged is overridden, so only full notifyDataSetChanged calls trigger this;
            // range notifications fall through to the empty default methods.
            adapter2.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Quick reply buttons are refreshed on every change, even when scrolling is
                    // suppressed.
                    updateQuickReplyButtons();

                    // Skipping the scroll while paused or loading older history keeps the user's
                    // position, so freshly loaded older messages do not jump the list to the end.
                    if (paused || loadingMore) {
                        return;
                    }

                    RecyclerView recycler = messageRecyclerView;

                    if (recycler != null) {
                        ChatAdapter adapter = chatAdapter;
                        recycler.scrollToPosition(adapter != null ? adapter.getItemCount() : 0);
                    }
                }
            });
        }

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            // A pull to refresh requests older history through onRefreshScrollToBottom.
            swipeRefreshLayout.setOnRefreshListener(() -> onRefreshScrollToBottom(swipeRefreshLayout, this));
        }

        // Starts with input hidden, end chat disabled and photo sending disabled; the presenter or
        // onResume enables them later. setEndChatEnabled passes its isAdded check here because the
        // fragment is attached while its view is created.
        setChatInputVisible(false);
        setHasOptionsMenu(true);
        setEndChatEnabled(false);
        setSendPhotoEnabled(false);
        return view;
    }

    /**
     * Drops every view reference so methods called while the fragment outlives its view find null
     * and skip their work; the adapter lives on until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messageRecyclerView = null;
        headerItem = null;
        inputBarLayout = null;
        afterHoursView = null;
        restartChatView = null;
        resumeChatView = null;
        deflectionView = null;
    }

    /**
     * Detaches the data source from the adapter so the data source no longer calls back into a
     * dead adapter, then drops the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ChatAdapter adapter = chatAdapter;
        if (adapter != null) {
            ChatDataSource dataSource = adapter.dataSource;
            if (dataSource != null) {
                dataSource.setListener(null);
            }
            adapter.dataSource = null;
            adapter.updateItems();
            adapter.notifyDataSetChanged();
        }

        chatAdapter = null;
    }

    /**
     * Unbinds first so the service stops calling the presenter, then unregisters the "chat" event
     * bus entry when a presenter exists. Setting paused stops automatic scrolling until a later
     * resume binds again.
     */
    @Override
    public void onPause() {
        unbindChatService();
        Logger2.debug("Unbind UjetChatService to %s", this.getClass().getSimpleName());

        if (activePresenter != null) {
            UjetProviders.provideEventBus().unregister("chat");
        }

        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean bindSuccessful = false;

        // This runs on every resume. When errorType is true a non-empty error message appears as
        // the after-hours panel each time; otherwise it shows once as a toast.
        if (errorType) {
            // With errorType set, the presenter is marked as showing after hours and its view gets
            // the message; an empty or null message skips this.
            ChatPresenter presenter = activePresenter;

            if (presenter != null) {
                String msg = errorMessage;

                if (msg == null || msg.length() == 0) {
                    presenter = null;
                }

                if (presenter != null) {
                    presenter.afterHoursShown = true;
                    presenter.view.setAfterHoursVisible(true, msg);
                }
            }
        } else {
            ChatPresenter presenter = activePresenter;

            if (presenter != null) {
                String msg = errorMessage;

                if (msg == null || msg.length() == 0) {
                    presenter = null;
                }

                if (presenter != null) {
                    presenter.view.showMessage(msg);
                    // Clearing the message makes the next resume find null and skip the toast.
                    errorMessage = null;
                }
            }
        }

        // Binds only when UjetChatService is already running. The flags value 0 leaves out
        // BIND_AUTO_CREATE, so binding never starts the service by itself.
        Context ctx = getActivity();
        if (ctx != null && isAdded() && ServiceUtils.isServiceRunning(ctx, UjetChatService.class)) {
            Intent intent = new Intent(ctx, UjetChatService.class);
            ctx.bindService(intent, serviceConnection, 0);

            serviceBound = true;
            bindSuccessful = true;
            Logger2.debug("Bind UjetChatService to %s", this.getClass().getSimpleName());
        }

        // With a binding in place the presenter starts and scrolling resumes. Without one the
        // screen shows the same no-service state as onServiceDisconnected: end chat enabled, photo
        // sending disabled, input hidden, and paused stays true.
        if (bindSuccessful) {
            ChatPresenter presenter = activePresenter;
            if (presenter != null) {
                presenter.start();
            }

            paused = false;
        } else {
            ChatPresenter presenter = activePresenter;
            if (presenter != null) {
                presenter.view.setEndChatEnabled(true);
                presenter.view.setSendPhotoEnabled(false);
                presenter.view.setChatInputVisible(false);
            }
        }

        // After an external link, pending timeouts are dropped. If the five-minute timeout already
        // fired the activity finishes; otherwise a yes/no dialog with request code 10009 goes to
        // the parent manager, and its answer comes back to onFragmentResult under the key
        // "ChatFragment".
        if (externalDeflectionOpened) {
            handler.removeCallbacksAndMessages(null);

            if (finishOnResume) {
                finish();
            } else if (isAdded()) {
                ConfirmationDialogFragment.ConfirmationDialogFactory factory = ConfirmationDialogFragment.factory;
                String message = getString(R.string.ujet_external_deflection_link_message);
                String firstStringId = getString(R.string.ujet_common_yes);
                String secondStringId = getString(R.string.ujet_common_no);

                ConfirmationDialogFragment dialog = factory.newInstance(
                        "ChatFragment",
                        10009, message, null, firstStringId, secondStringId
                );

                FragmentManager fragmentManager = getParentFragmentManager();
                dialog.show(fragmentManager, "Confirmation Dialog Fragment");
            }
        }

        // Reapplies the styled header text on every resume; without a style, null is passed to
        // setText.
        ChatHeaderStyle headerStyle = null;

        UjetStylesOptions ujetStylesOptions = configuration.ujetStylesOptions;
        if (ujetStylesOptions != null) {
            ChatStyles chatStyles = ujetStylesOptions.getChatStyles();
            if (chatStyles != null) {
                headerStyle = chatStyles.getHeader();
            }
        }

        ChatHeaderItem header = headerItem;
        if (header != null) {
            String textContent = headerStyle != null ? headerStyle.getTextContent() : null;
            header.setText(textContent);
        }
    }

    /**
     * Returns true only when a service is bound, after asking it to finish the chat with false;
     * returns false otherwise.
     */
    @Override
    public boolean requestEndChat() {
        UjetChatService chatService = this.chatService;

        if (chatService != null) {
            chatService.finishChat(false);
            return true;
        }

        return false;
    }

    /**
     * Finishes the host activity through ActivityHelper; skipped when detached or without an
     * activity.
     */
    @Override
    public void finish() {
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        ActivityHelper.finishActivity(activity);
    }

    /**
     * Without a bound service the id is kept in pendingEscalationId and replayed by
     * onServiceConnected. With one, it sends a PUT to chats/{chatId}/escalations/{escalationId}:
     * chat 42 and escalation 7 give chats/42/escalations/7, with a serialized EscalationUpdateBody
     * as the body. With no chat manager or chat nothing is sent and the id is not kept.
     */
    @Override
    public void deflectToEscalation(final int escalationId) {
        UjetChatService serviceChat = chatService;

        if (serviceChat == null) {
            this.pendingEscalationId = escalationId;
            return;
        }

        ChatManager chatController = serviceChat.chatManager;
        if (chatController != null) {
            BaseEntity baseEntity = chatController.chat;
            if (baseEntity != null) {
                ApiManager chatApiManager = chatController.apiManager;
                int id = baseEntity.getId();
                EscalationUpdateCallback callback = new EscalationUpdateCallback<>();

                ApiRequest inputClass = new ApiRequest.ApiRequestBuilder(
                        chatApiManager.baseUrl, "chats/{chatId}/escalations/{escalationId}", HttpMethod.Put
                )
                        .pathParameter("chatId", Integer.valueOf(id))
                        .pathParameter("escalationId", Integer.valueOf(escalationId))
                        .body(chatApiManager.serializer.serialize(EscalationUpdateBody.INSTANCE))
                        .build();

                chatApiManager.execute(inputClass, EscalationResponse.class, callback);
            }
        }
    }

    /**
     * Makes the adapter listen to the new data source, then refreshes; a null source is stored
     * without a listener.
     */
    @Override
    public void setChatDataSource(ChatDataSource dataSource) {
        ChatAdapter adapter = chatAdapter;

        if (adapter != null) {
            adapter.dataSource = dataSource;

            if (dataSource != null) {
                dataSource.setListener(adapter);
            }

            adapter.updateItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unhooks the adapter from the data source before dropping it, then refreshes so the list
     * shows only the adapter's own items.
     */
    @Override
    public void clearChatDataSource() {
        ChatAdapter adapter = chatAdapter;

        if (adapter != null) {
            ChatDataSource dataSource = adapter.dataSource;

            if (dataSource != null) {
                dataSource.setListener(null);
            }

            adapter.dataSource = null;
            adapter.updateItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a SessionEnded event built by the service with the given "by" value; nothing is posted
     * without a bound service, chat manager and chat.
     */
    @Override
    public void notifyChatEnded(String by) {
        UjetChatService serviceChat = chatService;
        if (serviceChat != null) {
            EventBus bus = UjetProviders.provideEventBus();
            UjetEventType type = UjetEventType.SessionEnded;
            ChatManager chatController = serviceChat.chatManager;
            if (chatController != null) {
                Chat chat = chatController.chat;
                if (chat != null) {
                    bus.post(serviceChat.createChatEvent(type, chat, by));
                }
            }
        }
    }

    /**
     * Sends a POST with no body to chats/{chatId}/escalations, for example chats/42/escalations;
     * EscalationCallback receives the chat. Nothing is sent without a bound service, chat manager
     * or chat.
     */
    @Override
    public void requestEscalation() {
        UjetChatService serviceChat = chatService;
        if (serviceChat != null) {
            ChatManager chatController = serviceChat.chatManager;

            if (chatController != null) {
                Chat entity = chatController.chat;
                if (entity != null) {
                    ApiManager chatApiManager = chatController.apiManager;
                    int id = entity.getId();
                    EscalationCallback callback = new EscalationCallback(entity);

                    ApiRequest input = new ApiRequest.ApiRequestBuilder(
                            chatApiManager.baseUrl, "chats/{chatId}/escalations", HttpMethod.Post
                    )
                            .pathParameter("chatId", Integer.valueOf(id)).build();

                    chatApiManager.execute(input, EscalationResponse.class, callback);
                }
            }
        }
    }

    /**
     * Refreshes the whole list and then the quick reply buttons for the newest message.
     */
    @Override
    public void refreshChatList() {
        ChatAdapter adapter = chatAdapter;
        if (adapter != null) {
            adapter.updateItems();
            adapter.notifyDataSetChanged();
        }

        updateQuickReplyButtons();
    }

    /**
     * Looks up the newest message by index count - 1 and passes it, possibly null, to the input
     * bar. For example 5 messages give index 4; with no data source the count is 0 and index -1 is
     * asked for, so whatever getChatMessage returns for it reaches the input bar. The header and
     * panels are adapter items, not data source entries, so they do not shift this index.
     */
    public final void updateQuickReplyButtons() {
        ChatAdapter adapter = chatAdapter;
        ChatMessage chatMessage = null;
        ChatDataSource dataSource;

        if (adapter != null) {
            int position = (dataSource = adapter.dataSource) != null ? dataSource.getCount() : 0;
            position--;
            chatMessage = adapter.getChatMessage(position);
        }

        ChatInputBarLayout inputBar = inputBarLayout;
        if (inputBar != null) {
            inputBar.updateQuickReplyButtons(chatMessage);
        }
    }

    /**
     * Wraps the text as a ChatMessagePreview and hands it to the transport. An unbound service is
     * ignored silently; a bound service with no transport logs an error.
     */
    @Override
    public void sendMessagePreview(String chatMessage) {
        UjetChatService serviceChat = chatService;
        if (serviceChat != null) {
            ChatTransport<SendableChatMessage> transport = serviceChat.chatTransport;
            if (transport == null) {
                Logger2.error("Chat client hasn't been initialized");
            } else {
                ChatMessagePreview mp = ChatMessagePreview.Companion.from(chatMessage);
                transport.sendMessagePreview(mp);
            }
        }
    }

    /**
     * Opens the media preview activity with the URL in the "video" extra; skipped when detached or
     * without an activity.
     */
    @Override
    public void openVideoPreview(String videoUrl) {
        if (!isAdded()) {
            return;
        }

        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, UjetMediaPreviewActivity.class);
        intent.putExtra("video", videoUrl);
        startActivity(intent);
    }

    /**
     * Opens the same preview activity with the file name or URL in the "photo" extra.
     */
    @Override
    public void openPhotoPreview(String photoFilename) {
        if (!isAdded()) {
            return;
        }

        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, UjetMediaPreviewActivity.class);
        intent.putExtra("photo", photoFilename);
        startActivity(intent);
    }

    /**
     * Picks the preview by message type: end-user photos use their media file name, videos open
     * the video preview, and human or virtual agent photos use their photo URL. Other types and
     * null names or URLs do nothing. Previews go through presenter.view, so they reach whatever
     * ChatView the presenter holds.
     */
    @Override
    public void onChatMessageClicked(ChatMessage message) {
        ChatPresenter presenter = activePresenter;
        if (presenter != null) {
            if (message == null) {
                return;
            }

            ChatView chatView;
            String filename;
            if (message instanceof EndUserPhotoChatMessage) {
                MediaFile mediaFile = ((EndUserPhotoChatMessage) message).getMediaFile();
                chatView = presenter.view;
                filename = mediaFile.getFilename();
                if (filename == null) {
                    return;
                }
            } else {
                if (message instanceof VideoChatMessage) {
                    MediaFile mediaFile = ((VideoChatMessage) message).getMediaFile();
                    ChatView videoView = presenter.view;
                    String videoFilename = mediaFile.getFilename();
                    if (videoFilename == null) {
                        return;
                    }
                    videoView.openVideoPreview(videoFilename);
                    return;
                }
                if (message instanceof HumanAgentPhotoChatMessage) {
                    chatView = presenter.view;
                    filename = ((HumanAgentPhotoChatMessage) message).getPhotoUrl();
                    if (filename == null) {
                        return;
                    }
                } else {
                    if (!(message instanceof VirtualAgentPhotoChatMessage)) {
                        return;
                    }
                    chatView = presenter.view;
                    filename = ((VirtualAgentPhotoChatMessage) message).getPhotoUrl();
                    if (filename == null) {
                        return;
                    }
                }
            }
            chatView.openPhotoPreview(filename);
        }
    }

    /**
     * Passes the message to the presenter's interactor, which decides how to resend it.
     */
    @Override
    public void onResendClicked(SendableChatMessage chatMessage) {
        ChatPresenter presenter = activePresenter;
        if (presenter != null) {
            presenter.interactor.resendMessage(chatMessage);
        }
    }

    /**
     * Returns true whenever a service is bound, whether or not anything was sent. A media message
     * whose file is already Uploaded is sent again as it is; any other media status goes to
     * MediaSendHandler with the file type and true. Non-media messages are sent again directly.
     */
    @Override
    public boolean resendMessage(SendableChatMessage chatMessage) {
        UjetChatService serviceChat = chatService;
        Unit unit = null;

        if (serviceChat != null) {
            if (chatMessage instanceof MediaChatMessage) {
                Logger2.debug("resend media message %s", chatMessage);

                MediaChatMessage message = (MediaChatMessage) chatMessage;

                if (message.getMediaFile().getStatus() == MediaFile.Status.Uploaded) {
                    serviceChat.sendMessage(message);
                } else {
                    SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
                    MediaFile.Type type = message.getMediaFile().getType();
                    MediaSendHandler.INSTANCE.handle(type, true, null);
                }
            } else {
                Logger2.debug("resend message %s", chatMessage);
                serviceChat.sendMessage(chatMessage);
            }

            unit = Unit.INSTANCE;
        }

        return unit != null;
    }

    /**
     * Enables or disables the photo button on the input bar; skipped when detached or the view is
     * gone.
     */
    @Override
    public void setSendPhotoEnabled(boolean enabled) {
        if (!isAdded()) {
            return;
        }
        ChatInputBarLayout chatInputBar = inputBarLayout;

        if (chatInputBar != null) {
            chatInputBar.setSendPhotoEnabled(enabled);
        }
    }

    /**
     * Tracks the deflection, then opens the URL with ACTION_VIEW. Tracking sits inside the try
     * before startActivity, so a link that no app can open is still tracked, then reported with a
     * toast and a log line; in that case the flag and timeout are not set. On success,
     * externalDeflectionOpened is set and the five-minute timeout is posted.
     */
    @Override
    public void openExternalDeflectionLink(String url, String title) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

        try {
            UjetProviders.provideDeflectionTracker(activity).trackExternalDeflection(url, title);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(activity, R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show();
            Logger2.warn("Invalid url configured in external deflection link");
            return;
        }

        externalDeflectionOpened = true;
        handler.postDelayed(() -> onExternalLinkTimeout(this), IDLE_TIMEOUT_MILLIS);
    }

    /**
     * Tracks an email deflection first. An empty or null address finishes the screen at once.
     * Otherwise it checks whether any app handles ACTION_SEND of type message/rfc822; if so it
     * composes the email with the number in brackets in the subject, for example 123 becomes
     * [123], and finishes, and if not it shows a toast and stays open.
     */
    @Override
    public void sendEmailTranscript(String email, String number, String communicationType) {
        Context activity = getActivity();

        if (activity == null) {
            return;
        }

        UjetProviders.provideDeflectionTracker(activity).trackDeflection(communicationType, "email", null);

        if (email == null || email.length() == 0) {
            finish();
            return;
        }

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        boolean emailClientExists = activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;

        if (emailClientExists) {
            String subject = activity.getString(R.string.ujet_email_subject, String.format("[%s]", number));
            EmailIntentHelper.sendEmail(activity, email, subject);
            finish();
        } else {
            Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishes the host activity before starting CSAT. The auto-survey path starts it with
     * NEW_TASK and REORDER_TO_FRONT and "new_comm_state" set to true; the other path uses the
     * launcher's start.
     */
    @Override
    public void openCsat(boolean fromAutoSurvey) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        activity.finish();
        if (fromAutoSurvey) {
            UjetCsatActivity.CsatActivityLauncher launcher = UjetCsatActivity.launcher;
            Intent intent = new Intent(activity, UjetCsatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("new_comm_state", true);
            activity.startActivity(intent);
        } else {
            UjetCsatActivity.launcher.start(activity);
        }
    }

    /**
     * Same order as openCsat for the survey screen; in the auto-survey branch fromAutoSurvey is
     * true, so "new_comm_state" is true there as well.
     */
    @Override
    public void openSurvey(boolean fromAutoSurvey) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        activity.finish();
        if (fromAutoSurvey) {
            UjetSurveyActivity.Launcher launcher = UjetSurveyActivity.launcher;
            Intent intent = new Intent(activity, UjetSurveyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("new_comm_state", fromAutoSurvey);
            activity.startActivity(intent);
        } else {
            UjetSurveyActivity.launcher.start(activity);
        }
    }

    /**
     * Tracks the deflection and pushes an EmailFragment with no customer email and
     * deflected_from_call false. A back stack listener then watches for the user leaving that
     * fragment; every back stack change calls onDeflectionRequested, which acts only when the
     * stack is empty.
     */
    @Override
    public void deflectToEmail(String emailDeflectionType, int escalationId) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        UjetProviders.provideDeflectionTracker(activity).trackDeflection(emailDeflectionType, "email", null);

        EmailFragment emailFragment = new EmailFragment();
        Bundle args = new Bundle();
        args.putString("customer_email", null);
        args.putString("email_deflection_type", emailDeflectionType);
        args.putBoolean("deflected_from_call", false);

        emailFragment.setArguments(args);
        FragmentNavigator.addFragment(this, emailFragment, "EmailFragment");

        final FragmentManager fragmentManager = getParentFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Once the stack is empty the listener removes itself, posted to run after the
                // current callback instead of during the listener dispatch, so it fires for one
                // deflection only.
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    final FragmentManager.OnBackStackChangedListener listener = this;
                    new Handler().post(() -> fragmentManager.removeOnBackStackChangedListener(listener));
                }
                onDeflectionRequested(ChatFragment.this, escalationId);
            }
        });
    }

    /**
     * Decides what follows the email screen: if the local repository records that an email was
     * sent, the chat ends as "end_user"; otherwise the escalation id from deflectToEmail is handed
     * to the interactor. Nothing happens without a presenter.
     */
    public static final void onDeflectionRequested(ChatFragment fragment, int escalationId) {
        // Only react once the back stack is empty again
        if (fragment.getParentFragmentManager().getBackStackEntryCount() == 0) {

            ChatPresenter presenter = fragment.activePresenter;
            boolean isEmailSent = presenter != null && presenter.localRepository.isEmailSent();

            if (isEmailSent) {
                if (presenter != null) {
                    presenter.endChat("end_user");
                }
            } else {
                if (presenter != null) {
                    presenter.interactor.deflectToEscalation(escalationId);
                }
            }
        }
    }

    /**
     * Reports a content card tap to the registered event listener, using an empty map when the
     * card has no parameters, then POSTs the card title to {commType}/{commId}/end_user_event for
     * the ongoing communication. For example type T and id 42 give T/42/end_user_event. The
     * request has no callback, so its response is ignored.
     */
    @Override
    public void onContentCardClicked(ContentCard contentCard) {
        ChatPresenter presenter = activePresenter;
        if (presenter != null) {
            UjetProviders.provideEventBus();
            HashMap<String, Object> eventParams = contentCard.getEventParams();
            if (eventParams == null) {
                eventParams = new HashMap<>();
            }
            UjetEventListener ujetEventListener = UjetInternal.INSTANCE.getUjetEventListener();
            if (ujetEventListener != null) {
                ujetEventListener.onEvent(UjetEventType.ContentCardClicked, eventParams);
            }

            BaseEntity ongoingCommunication = presenter.localRepository.getOngoingCommunication();
            EndUserEventRequest.Payload payload = new EndUserEventRequest.Payload(contentCard.getTitle());
            EndUserEventRequest eventRequest = new EndUserEventRequest(new EndUserEventRequest.Event(payload));
            ApiManager apiManager = presenter.apiManager;
            String communicationType = ongoingCommunication.getCommunicationType();
            int communicationId = ongoingCommunication.getId();

            ApiRequest request = new ApiRequest.ApiRequestBuilder(
                    apiManager.baseUrl, "{commType}/{commId}/end_user_event", HttpMethod.Post
            )
                    .pathParameter("commType", (Object) communicationType)
                    .pathParameter("commId", Integer.valueOf(communicationId))
                    .body(apiManager.serializer.serialize(eventRequest))
                    .build();

            apiManager.execute(request, String.class, null);
        }
    }

    /**
     * Stops the refresh spinner at once. Older history is requested only when atBottom is true and
     * no load is running; loadingMore is set before the request so the data observer does not
     * scroll while older messages arrive, and it is cleared by the scroll listener when the list
     * reaches its top.
     */
    public static final void onRefreshScrollToBottom(SwipeRefreshLayout refreshLayout, ChatFragment fragment) {
        refreshLayout.setRefreshing(false);

        if (fragment.atBottom && !fragment.loadingMore) {
            fragment.loadingMore = true;

            ChatPresenter presenter = fragment.activePresenter;
            if (presenter != null) {
                presenter.interactor.loadMoreMessages();
            }
        }
    }

    /**
     * Ends the chat as "end_user" when the user confirms in the end chat dialog; the dialog and
     * button id are not used.
     */
    public static final void onEndChatDialogConfirmedByUser(ChatFragment fragment, DialogInterface dialog, int id) {
        ChatPresenter activePresenter = fragment.activePresenter;
        if (activePresenter != null) {
            activePresenter.endChat("end_user");
        }
    }

    /**
     * Same guard as the data observer: no scroll while paused or loading older messages. It reads
     * the list's current adapter, so it works after the fragment's own adapter field is cleared.
     */
    public static final void onScrollToBottom(ChatFragment fragment) {
        if (fragment.paused || fragment.loadingMore) {
            return;
        }

        RecyclerView listView = fragment.messageRecyclerView;

        if (listView != null) {
            RecyclerView.Adapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                listView.scrollToPosition(listAdapter.getItemCount());
            }
        }
    }

    /**
     * Only sets the flag; the finish itself happens in the next onResume.
     */
    public static final void onExternalLinkTimeout(ChatFragment fragment) {
        fragment.finishOnResume = true;
    }

    /**
     * Handles results sent under the key "ChatFragment". Request codes 1 and 2 both report the
     * chat ended by "end_user", request the end, clear the saved status text and start a new chat.
     * Code 10009 ends the chat only when result_code is -1, which is Activity.RESULT_OK, and the
     * first (yes) button was clicked. Any other code is ignored.
     */
    public static final void onFragmentResult(ChatFragment fragment, String requestKey, Bundle result) {
        if ("ChatFragment".equals(requestKey)) {
            int requestCode = result.getInt("request_code");
            if (requestCode != 1) {
                if (requestCode != 2) {
                    if (requestCode == 10009 && result.getInt("result_code") == -1
                            && result.getBoolean("extras_first_button_clicked", false)) {
                        ChatPresenter presenter = fragment.activePresenter;
                        if (presenter != null) {
                            presenter.endChat("end_user");
                        }
                    }
                } else {
                    ChatPresenter presenter = fragment.activePresenter;
                    if (presenter != null) {
                        presenter.interactor.notifyChatEnded("end_user");
                        presenter.interactor.requestEndChat();
                        presenter.view.clearChatStatusText();
                        presenter.startNewChat(true);
                    }
                }
            } else {
                ChatPresenter presenter = fragment.activePresenter;
                if (presenter != null) {
                    presenter.interactor.notifyChatEnded("end_user");
                    presenter.interactor.requestEndChat();
                    presenter.view.clearChatStatusText();
                    presenter.startNewChat(true);
                }
            }
        }
    }

    /**
     * Showing creates the resume panel once and returns early if one is already present. Resume
     * marks the chat as resumed, hides the panel, shows the input and looks up the selected menu
     * for the context's menu key, finishing in ResumeChatCallback. New chat hides the panel and
     * input, reports the chat as "dismissed", requests the end, clears the status text and starts
     * a new chat. Hiding removes the current panel; both branches end by storing the local
     * variable, null when hiding.
     */
    @Override
    public void setResumeChatVisible(boolean visible) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        ResumeChatView resumeChatView;

        if (visible) {
            if (this.resumeChatView != null) {
                return;
            }

            UjetStyle ujetStyle = ujetStyle();
            resumeChatView = new ResumeChatView(activity, ujetStyle);

            resumeChatView.setResumeChatButtonClickListener(() -> {
                ChatPresenter presenter = activePresenter;

                if (presenter != null) {
                    presenter.chatResumed = true;
                    presenter.setResumeChatVisible(false);
                    presenter.view.setChatInputVisible(true);
                    presenter.useCaseHandler.execute(
                            presenter.getSelectedMenuId,
                            new GetSelectedMenuIdUseCase.RequestValues(presenter.ujetContext.menuKey),
                            new ResumeChatCallback(presenter));
                }

                return Unit.INSTANCE;
            });

            resumeChatView.setNewChatButtonClickListener(() -> {
                ChatPresenter presenter = activePresenter;

                if (presenter != null) {
                    presenter.setResumeChatVisible(false);
                    presenter.view.setChatInputVisible(false);
                    presenter.interactor.notifyChatEnded("dismissed");
                    presenter.interactor.requestEndChat();
                    presenter.view.clearChatStatusText();
                    presenter.startNewChat(true);
                }

                return Unit.INSTANCE;
            });

            ChatAdapter chatAdapter = this.chatAdapter;
            if (chatAdapter != null) {
                chatAdapter.addItem(resumeChatView);
            }
        } else {
            ChatAdapter chatAdapter = this.chatAdapter;
            if (chatAdapter != null) {
                chatAdapter.removeItem(this.resumeChatView);
            }
            resumeChatView = null;
        }

        this.resumeChatView = resumeChatView;
    }

    /**
     * Launches a new communication flow from the host activity; skipped when detached.
     */
    @Override
    public void openUjetActivity() {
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
     * Both branches use the same overcapacity text; they differ only in the integer passed to
     * createErrorFragment, 1 through showErrorDialog and 2 here, and each shows only while
     * attached and before state is saved.
     */
    @Override
    public void setOvercapacityMessage(boolean preWarning) {
        if (preWarning) {
            String message = getString(R.string.ujet_message_chat_deflection_overcapacity);
            showErrorDialog(message);
        } else {
            String message = getString(R.string.ujet_message_chat_deflection_overcapacity);
            if (isAdded() && !isStateSaved()) {
                AlertDialogFragment.factory.createErrorFragment(message, 2).show(getParentFragmentManager(), "AlertDialogFragment");
            }
        }
    }

    @Override
    public void showOvercapacityError() {
        String message = getString(R.string.ujet_message_chat_deflection_overcapacity);
        showErrorDialog(message);
    }

    /**
     * DialogFragment.show commits a transaction, which throws once the state is saved, so the
     * dialog is skipped when detached or after onSaveInstanceState.
     */
    public final void showErrorDialog(String message) {
        if (!isAdded() || isStateSaved()) {
            return;
        }

        AlertDialogFragment fragment = AlertDialogFragment.factory.createErrorFragment(message, 1);
        FragmentManager fm = getParentFragmentManager();
        fragment.show(fm, "AlertDialogFragment");
    }

    /**
     * Showing builds one AfterHoursView, only when none exists. Hiding removes it from the
     * adapter, or just clears the field when there is no adapter.
     */
    @Override
    public void setAfterHoursVisible(boolean visible, String afterHoursMessage) {
        Context activity = getActivity();

        if (activity == null) {
            return;
        }

        // Ignore when the fragment is not added
        if (!isAdded()) {
            return;
        }

        if (visible) {
            if (this.afterHoursView == null) {
                UjetStyle ujetStyle = ujetStyle();
                AfterHoursView afterHoursView = new AfterHoursView(activity, ujetStyle);

                // A null or empty message leaves the view's default text. Otherwise a message with
                // a link is formatted by the hyperlink formatter, HTML is rendered into the
                // message view, and anything else is set as plain text, checked in that order.
                if (afterHoursMessage != null && afterHoursMessage.length() > 0) {

                    AfterHoursMessageResolver.HyperlinkFormatter formatter = AfterHoursMessageResolver.HyperlinkFormatter.INSTANCE;
                    if (formatter.hasLink(afterHoursMessage)) {
                        Context applicationContext = activity.getApplicationContext();
                        afterHoursView.setMessage(
                                formatter.format(afterHoursMessage, applicationContext, "after_hours"));
                    } else if (HtmlMessageChecker.isHtml(afterHoursMessage)) {
                        TextView messageView = afterHoursView.messageView;
                        if (messageView != null) {
                            HtmlTextLoader.load(messageView, afterHoursMessage, "after_hours");
                        }
                    } else {
                        afterHoursView.setMessage(afterHoursMessage);
                    }
                }

                // The restart button hides this panel through the presenter's view and starts a
                // new chat.
                afterHoursView.setRestartChatButtonClickListener(() -> {
                    ChatPresenter presenter = activePresenter;
                    if (presenter != null) {
                        presenter.view.setAfterHoursVisible(false, null);
                        presenter.startNewChat(true);
                    }

                    return Unit.INSTANCE;
                });
                this.afterHoursView = afterHoursView;

                ChatAdapter chatAdapter = this.chatAdapter;
                if (chatAdapter != null) {
                    chatAdapter.addItem(afterHoursView);
                }
            }
        } else {
            ChatAdapter chatAdapter;
            AfterHoursView afterHoursView;
            if (this.afterHoursView == null || this.chatAdapter == null) {
                this.afterHoursView = null;
            } else {
                chatAdapter = this.chatAdapter;
                if (chatAdapter != null && (afterHoursView = this.afterHoursView) != null) {
                    chatAdapter.removeItem(afterHoursView);
                    this.afterHoursView = null;
                }
            }
        }
    }

    /**
     * apply writes asynchronously; nothing is stored before onCreateView sets preferences.
     */
    @Override
    public void saveChatStatusText(String statusText) {
        SharedPreferences sharedPref = this.preferences;
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                SharedPreferences.Editor editor1 =
                        editor.putString(CHAT_STATUS_TEXT, statusText);
                if (editor1 != null) {
                    editor1.apply();
                }
            }
        }
    }

    /**
     * Applies the style's avatar background color, then loads the URL into the header avatar with
     * ujet_agent_sample as fallback.
     */
    @Override
    public void setAvatar(String agentAvatarUrl) {
        if (!isAdded()) {
            return;
        }

        ChatHeaderItem header = this.headerItem;
        if (header != null) {
            FragmentActivity activity = getActivity();

            if (activity == null) {
                return;
            }

            UjetViewStyler.INSTANCE.applyAvatarBackgroundColor(header.ujetStyle, header.avatarView);
            Graffiti.Companion.with(activity).from(agentAvatarUrl).fallback(R.drawable.ujet_agent_sample)
                    .into(header.avatarView);
        }
    }

    /**
     * Shown as a long toast through showMessage, so it is dropped when detached.
     */
    @Override
    public void showConnectFailError() {
        String message = getString(R.string.ujet_error_chat_connect_fail_android);
        showMessage(message);
    }

    /**
     * Needs a host activity, which the input bar uses, but unlike most setters here it does not
     * check isAdded.
     */
    @Override
    public final void setChatInputVisible(boolean visible) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        ChatInputBarLayout inputBar = inputBarLayout;
        if (inputBar != null) {
            inputBar.setChatInputVisible(activity, visible);
        }
    }

    /**
     * Yes calls onEscalationConfirmed, which asks the interactor for an escalation; No only
     * dismisses.
     */
    public final void showEscalateConfirmation() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.ujet_escalation_dialog)
                .setPositiveButton(
                        R.string.ujet_common_yes,
                        (dialog, which) -> onEscalationConfirmed(this, dialog, which))
                .setNegativeButton(R.string.ujet_common_no, null)
                .create().show();
    }

    /**
     * Forwards the enabled state to the input bar; skipped once the view is destroyed.
     */
    @Override
    public void setEscalateEnabled(boolean enabled) {
        ChatInputBarLayout chatInputBar = inputBarLayout;
        if (chatInputBar != null) {
            chatInputBar.setEscalateEnabled(enabled);
        }
    }

    /**
     * Lets the input bar react to the stop, for example to release what it started.
     */
    @Override
    public void onStop() {
        super.onStop();

        ChatInputBarLayout inputBar = inputBarLayout;
        if (inputBar != null) {
            inputBar.onStop();
        }
    }

    /**
     * Asks the interactor to request escalation; the dialog arguments are unused.
     */
    public static final void onEscalationConfirmed(ChatFragment fragment, DialogInterface dialog, int id) {
        ChatPresenter activePresenter = fragment.activePresenter;

        if (activePresenter != null) {
            activePresenter.interactor.requestEscalation();
        }
    }

    /**
     * Does nothing unless serviceBound is set. unbindService throws IllegalArgumentException for a
     * connection it does not know, so runtime exceptions are logged and the cleanup goes on. The
     * presenter is stopped and detached only when the service still points at it, so a view set by
     * another screen is left alone.
     */
    public final void unbindChatService() {
        if (serviceBound) {
            try {
                Context ctx = getActivity();

                if (ctx != null) {
                    ctx.unbindService(serviceConnection);
                }
            } catch (RuntimeException exception) {
                Logger2.debug("Failed to unbind UjetChatService: %s", exception);
            }

            UjetChatService chatService = this.chatService;

            if (chatService != null) {
                ChatPresenter chatListener = chatPresenter;

                if (chatListener == null) {
                    return;
                }

                if (chatService.chatView == chatListener) {
                    chatListener.stop();
                    chatService.chatView = null;
                }
            }

            this.chatService = null;
            serviceBound = false;
        }
    }

    /**
     * Bridges the service and the presenter: on connect the presenter becomes the service's
     * chatView, reads the service's message store and catches up with the current chat; on
     * disconnect the screen drops to the no-service state.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceBound = true;

            ChatServiceBinder chatServiceBinder = null;

            // A binder of another type leaves chatService null, and the rest of the setup is
            // skipped.
            if (binder instanceof ChatServiceBinder) {
                chatServiceBinder = (ChatServiceBinder) binder;
            }

            UjetChatService service = null;

            if (chatServiceBinder != null) {
                service = (UjetChatService) chatServiceBinder.getService();
            }

            chatService = service;
            if (service != null) {
                ChatPresenter chatListener = chatPresenter;

                if (chatListener == null) {
                    return;
                }

                service.chatView = chatListener;
                chatListener.setDataSource(service.messageStore);
                ChatManager chatController = service.chatManager;

                if (chatController != null) {
                    Chat ch = chatController.chat;

                    // With a live chat the service refreshes its view state, the presenter takes
                    // the service configuration as its chat options, and then receives the chat,
                    // in that order.
                    if (ch != null) {
                        service.updateViewForChat(ch);
                        ChatConfiguration options = service.configuration;
                        chatListener.chatOptions = options;
                        chatListener.onChatUpdated(ch);
                    }
                }

                CobrowseController cobrowseController = SmartActionManager.INSTANCE.getCobrowseController();

                if (cobrowseController != null) {
                    CobrowseSession cobrowseSession = cobrowseController.getSession();
                    cobrowseSession.updateSessionState(Cobrowse.Companion.getSessionState());
                }

                NetworkMonitor networkMonitor = service.networkMonitor;
                boolean isNetworkDisconnected = networkMonitor != null ? networkMonitor.isDisconnected() : false;

                // A disconnection already known to the service's network monitor is shown through
                // the chatView just set, so the screen does not miss it.
                if (isNetworkDisconnected) {
                    Logger2.error("Network disconnected");
                    ChatEventHandler eventHandler = service.chatView;
                    if (eventHandler != null) {
                        eventHandler.showNetworkDisconnected();
                    }
                }

                ChatNotificationManager callErrorNotifier = service.notificationManager;
                if (callErrorNotifier != null) {
                    // Clears the service's notification with this id.
                    callErrorNotifier.cancel(100001);
                }
            }

            // Replays an escalation asked for while unbound. chatService is set by now, so
            // deflectToEscalation sends the request instead of storing the id again; for example 7
            // saved while unbound becomes a PUT for escalation 7 here, and the field then goes
            // back to -1.
            if (pendingEscalationId != -1) {
                deflectToEscalation(pendingEscalationId);
                pendingEscalationId = -1;
            }

            ChatPresenter presenter = activePresenter;
            // Restores text the user had typed; a null result becomes an empty string before it
            // reaches the input bar.
            String savedChatInput =
                    (presenter != null ? presenter.interactor.getChatInput() : null);

            if (savedChatInput == null) {
                savedChatInput = "";
            }

            ChatInputBarLayout inputBar = inputBarLayout;
            if (inputBar != null) {
                inputBar.displaySavedChatInput(savedChatInput);
            }

            Logger2.debug("%s is connected with UjetChatService", ChatFragment.this.getClass().getSimpleName());
        }

        // Android calls this when the connection to the service is lost while bound, for example
        // when its process dies; binding state is cleared and the screen shows ended-chat controls
        // with input hidden.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.debug("%s is disconnected with UjetChatService", ChatFragment.this.getClass().getSimpleName());

            unbindChatService();

            ChatPresenter presenter = activePresenter;

            if (presenter != null) {
                presenter.view.setEndChatEnabled(true);
                presenter.view.setSendPhotoEnabled(false);
                presenter.view.setChatInputVisible(false);
            }
        }
    };

    /**
     * Hides the message's quick reply buttons and refreshes first, then acts on the button type.
     * Escalation asks for escalation. Email deflection runs the company use case at once with
     * RequestValues(false, true) and DeflectToEmailCallback. Virtual agent deflection passes the
     * button's escalation id. An external link makes the buttons visible again and opens the link.
     * Any other button sends its title as a quick reply.
     */
    @Override
    public void onQuickReplyButtonClicked(VirtualAgentQuickReplyChatMessage chatMessage, QuickReplyButton quickReplyButton) {
        ChatPresenter presenter = activePresenter;
        if (presenter != null) {
            chatMessage.setQuickReplyButtonsVisible(false);
            presenter.view.refreshChatList();
            if (quickReplyButton instanceof EscalationButton) {
                presenter.interactor.requestEscalation();
            } else if (quickReplyButton instanceof DeflectToEmailButton) {
                DeflectToEmailButton button = (DeflectToEmailButton) quickReplyButton;
                presenter.useCaseHandler.executeImmediately(presenter.getCompany,
                        new GetCompanyUseCase.RequestValues(false, true), new DeflectToEmailCallback(presenter, button));
            } else if (quickReplyButton instanceof DeflectToVirtualAgentButton) {
                DeflectToVirtualAgentButton button = (DeflectToVirtualAgentButton) quickReplyButton;
                int escalationId = button.getEscalationId();
                presenter.interactor.deflectToEscalation(escalationId);
            } else if (quickReplyButton instanceof DeflectToEDLButton) {
                chatMessage.setQuickReplyButtonsVisible(true);
                DeflectToEDLButton button = (DeflectToEDLButton) quickReplyButton;
                presenter.view.openExternalDeflectionLink(button.getUrl(), button.getDeflectionType());
            } else {
                presenter.sendQuickReply(quickReplyButton.getTitle());
            }
        }
    }

    /**
     * Only stores the flag; no change notification is sent here, so it shows on the adapter's next
     * refresh.
     */
    @Override
    public void setTypingIndicator(boolean visible) {
        ChatAdapter adapter = this.chatAdapter;

        if (adapter != null) {
            adapter.typingIndicatorVisible = visible;
        }
    }

    /**
     * Builds a pending end-user message whose local id is the incremented shared counter, for
     * example 41 becomes 42, adds it to the service's messages first so it appears at once, then
     * sends it. Returns true whenever a service is bound, even when the transport or message is
     * null and nothing is sent.
     */
    @Override
    public boolean sendChatMessage(String message) {
        Unit unit = null;
        UjetChatService serviceChat = this.chatService;

        if (serviceChat != null) {
            if (serviceChat.chatTransport != null && message != null) {
                Date currentDateTime = new Date();
                EndUserChatMessage chatMessage = EndUserChatMessage.Companion.createPending(
                        serviceChat.localIdGenerator.getCounter().incrementAndGet(), currentDateTime, message);
                ChatMessage[] messages = new ChatMessage[]{chatMessage};

                serviceChat.addMessages(messages);
                serviceChat.sendMessage(chatMessage);
            }

            unit = Unit.INSTANCE;
        }

        return unit != null;
    }

    /**
     * Returns the input kept on the service, or null when no service is bound.
     */
    @Override
    public String getChatInput() {
        UjetChatService chatService = this.chatService;
        return chatService != null ? chatService.chatInput : null;
    }

    /**
     * Stores the flag and invalidates the options menu, so onCreateOptionsMenu rebuilds the end
     * chat item with the new state; skipped when detached.
     */
    @Override
    public void setEndChatEnabled(boolean enabled) {
        if (!isAdded()) {
            return;
        }

        endChatEnabled = enabled;
        Activity activity = getActivity();

        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Adds one RestartChatView to the list; while the field holds a view, later calls do nothing.
     * Its restart_button calls onRestartClicked.
     */
    public final void showRestartChat() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (restartChatView == null) {
            UjetStyle ujetStyle = ujetStyle();

            restartChatView = new RestartChatView(activity, ujetStyle);
            FancyButton button = (FancyButton) restartChatView.findViewById(R.id.restart_button);

            if (button != null) {
                button.setOnClickListener(clickedView -> onRestartClicked(this, clickedView));
            }

            ChatAdapter chatAdapter = this.chatAdapter;
            if (chatAdapter != null) {
                chatAdapter.addItem(this.restartChatView);
            }
        }
    }

    /**
     * Requests the end, clears the saved status text and starts a new chat; unlike result codes 1
     * and 2 it does not report who ended the chat.
     */
    public static final void onRestartClicked(ChatFragment fragment, View view) {
        ChatPresenter presenter = fragment.activePresenter;
        if (presenter != null) {
            presenter.interactor.requestEndChat();
            presenter.view.clearChatStatusText();
            presenter.startNewChat(true);
        }
    }

    /**
     * Skipped when detached or after state is saved; otherwise dismisses the shared connectivity
     * dialog from the parent manager when its getShowsDialog() returns true.
     */
    @Override
    public void showConnectivityDialogIfVisible() {
        boolean isSafeToShow = isAdded() && !isStateSaved();
        if (!isSafeToShow) {
            return;
        }

        if (getConnectivityDialog().getShowsDialog()) {
            FragmentManager parentFragmentManager = getParentFragmentManager();
            getConnectivityDialog().dismissFrom(parentFragmentManager);
        }
    }

    /**
     * Returns null without a host activity; otherwise the provider gets the activity and this
     * fragment.
     */
    @Override
    public CobrowseController getCobrowseController() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return UjetProviders.provideCobrowseController(activity, this);
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    /**
     * Passes the co-browse button and its visibility to the smart action manager for the chat
     * source; with no input bar it passes a null view and false.
     */
    @Override
    public void setCobrowseVisible(boolean visible) {
        SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
        ChatSource source = ChatSource.Chat;
        ChatInputBarLayout inputBar = inputBarLayout;
        ImageView buttonView = inputBar != null ? inputBar.getCoBrowseButtonView() : null;
        smartActionManager.updateSmartActionButton(source, buttonView,
                inputBar != null ? inputBar.getCoBrowseButtonVisibility(visible) : false);
    }

    /**
     * Null once the view is destroyed.
     */
    @Override
    public View getCobrowseButtonView() {
        ChatInputBarLayout inputBar = inputBarLayout;
        return inputBar != null ? inputBar.getCoBrowseButtonView() : null;
    }

    /**
     * Null before onCreateView or when nothing has been saved.
     */
    @Override
    public final String getChatStatusText() {
        SharedPreferences sharedPref = this.preferences;
        return sharedPref != null ? sharedPref.getString(CHAT_STATUS_TEXT, null) : null;
    }

    /**
     * Removes only the status key and leaves the rest of the preferences file untouched.
     */
    @Override
    public void clearChatStatusText() {
        SharedPreferences sharedPref = this.preferences;
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                SharedPreferences.Editor editor1 =
                        editor.remove(CHAT_STATUS_TEXT);
                if (editor1 != null) {
                    editor1.apply();
                }
            }
        }
    }

    /**
     * Shows the biometric prompt through the parent fragment manager, passing true as the last
     * argument.
     */
    @Override
    public void verifyBiometrics(BiometricsVerification biometricsVerification) {
        SmartActionManager smartActionManager = SmartActionManager.INSTANCE;
        FragmentManager fragmentManager = getParentFragmentManager();
        smartActionManager.showBiometrics(biometricsVerification, fragmentManager, true);
    }

    @Override
    public FragmentManager provideFragmentManager() {
        FragmentManager fragmentManager = getParentFragmentManager();
        return fragmentManager;
    }

    /**
     * Turns the resource id into text and shows it as a toast.
     */
    @Override
    public void showErrorRes(int res) {
        String message = getString(res);
        showMessage(message);
    }

    /**
     * Shows the same lazily built dialog instance each time, under the tag "Connectivity Dialog
     * Fragment", only while attached and before state is saved.
     */
    @Override
    public void showConnectivityDialog() {
        boolean isSafeToShow = isAdded() && !isStateSaved();
        if (!isSafeToShow) {
            return;
        }

        ConnectivityDialogFragment dialog = getConnectivityDialog();
        FragmentManager parentFragmentManager = getParentFragmentManager();
        dialog.show(parentFragmentManager, "Connectivity Dialog Fragment");
    }

    /**
     * Tells the transport the user began typing; does nothing without a service or transport.
     */
    @Override
    public void sendTypingStarted() {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            ChatTransport<SendableChatMessage> transport = chatService.chatTransport;
            if (transport != null) {
                transport.onTypingStarted();
            }
        }
    }

    /**
     * Tells the transport the user stopped typing, with the same null checks as sendTypingStarted.
     */
    @Override
    public void sendTypingStopped() {
        UjetChatService chatService = this.chatService;

        if (chatService != null) {
            ChatTransport<SendableChatMessage> transport = chatService.chatTransport;
            if (transport != null) {
                transport.onTypingStopped();
            }
        }
    }

    /**
     * Asks the service to load chat history with false; the results reach the list through the
     * data source.
     */
    @Override
    public void loadMoreMessages() {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            chatService.loadChatHistory(false);
        }
    }

    /**
     * Ends the chat as "end_user" through the presenter.
     */
    @Override
    public void onEndChatRequested() {
        ChatPresenter presenter = activePresenter;
        if (presenter != null) {
            presenter.endChat("end_user");
        }
    }

    /**
     * Posted to the list's message queue so it runs after pending layout of new items; the paused
     * and loading check happens when the post runs, not when it is queued.
     */
    @Override
    public void scrollToBottom() {
        View listView = messageRecyclerView;
        if (listView != null) {
            listView.post(() -> onScrollToBottom(this));
        }
    }

    /**
     * Long toast on the host activity; dropped when detached.
     */
    @Override
    public void showMessage(String text) {
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing once the header is gone after onDestroyView.
     */
    @Override
    public void setHeaderText(String message) {
        ChatHeaderItem header = headerItem;
        if (header != null) {
            header.setText(message);
        }
    }

    /**
     * Hiding removes the current panel and clears the field, but returns early with no panel.
     * Showing creates one only when none exists; without an activity nothing changes.
     */
    @Override
    public void setDeflectionVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }

        if (!visible) {
            ChatAdapter chatAdapter = this.chatAdapter;
            if (chatAdapter != null) {
                DeflectionView view = this.deflectionView;
                if (view == null) {
                    return;
                }

                chatAdapter.removeItem(view);
            }

            this.deflectionView = null;
        } else if (deflectionView == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            UjetStyle ujetStyle = ujetStyle();
            DeflectionView view = deflectionView = new DeflectionView(activity, ujetStyle);

            ChatAdapter chatAdapter = this.chatAdapter;
            if (chatAdapter != null) {
                chatAdapter.addItem(view);
            }
        }
    }

    /**
     * Kept on the service so the typed text outlives this fragment's view while the service runs;
     * with no service bound the text is dropped.
     */
    @Override
    public void setChatInput(String chatInput) {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            chatService.chatInput = chatInput;
        }
    }

    /**
     * Showing goes through showRestartChat, which adds the panel once. Hiding removes it from the
     * adapter, or only clears the field when there is no adapter.
     */
    @Override
    public void setRestartChatVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }

        if (visible) {
            showRestartChat();
        } else {
            ChatAdapter adapter;
            RestartChatView view;

            if (restartChatView == null
                    || chatAdapter == null) {
                restartChatView = null;
            } else if ((adapter = chatAdapter) != null
                    && (view = restartChatView) != null) {
                adapter.removeItem(view);
                this.restartChatView = null;
            }
        }
    }

    /**
     * If the chat is not already Queued, asks the API to set it to Queued with ChatStatusCallback
     * for its id; a Queued chat or a missing chat sends nothing. Returns true whenever a service
     * is bound and false otherwise.
     */
    @Override
    public boolean sendQueuedChat() {
        boolean sent = false;
        UjetChatService chatService = this.chatService;

        if (chatService != null) {
            ChatManager controller = chatService.chatManager;

            if (controller != null) {
                Chat chat = controller.chat;
                Object status = chat != null ? chat.getStatusEnum() : null;

                if (status != ChatStatus.Queued) {
                    BaseEntity baseEntity = controller.chat;
                    if (baseEntity != null) {

                        int communicationId = baseEntity.getId();
                        ApiManager apiManager = controller.apiManager;

                        ChatStatusCallback callback =
                                new ChatStatusCallback(controller, communicationId);

                        apiManager
                                .updateChatStatus(communicationId, ChatStatus.Queued, callback);
                    }
                }
            }

            sent = true;
        }

        return sent;
    }

    /**
     * Has no members; COMPANION holds an instance of it.
     */
    public static final class Companion {}
}
