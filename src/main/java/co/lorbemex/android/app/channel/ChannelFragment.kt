/*
 * Shows a screen listing support channels as tappable rows and sends user actions to a
 * ChannelPresenter, which calls back through the ChannelView methods to fill the title,
 * description, rows and wait times. onCreate builds a ChannelRouter and then the presenter, and
 * binds the two to each other; the fragment's lifecycle callbacks then pass resume, pause and
 * destroy on to that router. renderChannels rebuilds the row list, addChannelView inflates and
 * styles each row, and each row's view ID lets the wait-time methods find its description later.
 * Taps go through onChannelClicked, which either hands the channel to the presenter or runs the
 * deflection-link path through the router.
 */
package co.lorbemex.android.app.channel

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import co.lorbemex.android.R
import co.lorbemex.android.AfterHoursMessageResolver
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.CallerNameResolver
import co.lorbemex.android.ChannelListItem
import co.lorbemex.android.ChannelPresenter
import co.lorbemex.android.ChannelRouter
import co.lorbemex.android.ChannelType
import co.lorbemex.android.ChannelView
import co.lorbemex.android.ChannelFragmentContract
import co.lorbemex.android.ChatChannel
import co.lorbemex.android.EmailChannel
import co.lorbemex.android.FragmentNavigator
import co.lorbemex.android.GetMenus
import co.lorbemex.android.GetMenusCallback
import co.lorbemex.android.HtmlMessageChecker
import co.lorbemex.android.HtmlTextLoader
import co.lorbemex.android.InstantCallChannel
import co.lorbemex.android.LoadingStateFragment
import co.lorbemex.android.LocaleUtils
import co.lorbemex.android.PhoneCallChannel
import co.lorbemex.android.ScheduledCallChannel
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.VoicemailChannel
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.commons.domain.ExternalDeflectionLink
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil

import java.util.Locale

class ChannelFragment @Keep constructor() : BaseFragment(), ChannelView, ChannelFragmentContract {
    private lateinit var presenter: ChannelPresenter

    /**
     * Both text views are set in onCreateView and cleared in onDestroyView. That is why every
     * write to them uses a safe call.
     */
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null

    /**
     * onChannelClicked gets the fragment as an argument instead of reaching an outer instance, so
     * the click lambda in addChannelView passes this@ChannelFragment explicitly.
     */
    companion object {
        private fun onChannelClicked(
            channel: Channel?,
            fragment: ChannelFragment,
            link: ExternalDeflectionLink?,
            view: View
        ) {
            // A regular channel wins over a link. Deflection-link rows are added with a null
            // channel, so only those rows reach the link branch. If both are null, the tap does
            // nothing.
            if (channel != null) {
                fragment.presenter.onChannelSelected(channel)
            } else if (link != null) {
                val presenter = fragment.presenter
                // Before the link is handled, the presenter's current menu and that menu's
                // deflection links are selected again.
                presenter.selectMenu(presenter.menu)

                presenter.selectDeflectionLinks(presenter.menu?.deflectionLinks)

                val channels = presenter.menu?.channels

                // True when the only channel is a single external deflection link
                val channelsList = channels?.resolveChannels(presenter.menuFilter)

                var channelIsAfterHours = false
                // Worked example: the resolved list holds one ExternalDeflectionLinks with exactly
                // one link, so the flag becomes true. A list with two links, two channels or no
                // channels leaves it false.
                if (!channelsList.isNullOrEmpty() && channelsList.size == 1) {
                    val channel = channelsList[0]
                    if (channel is ExternalDeflectionLinks) {
                        channelIsAfterHours = channel.deflectionLinks?.size == 1
                    }
                }

                // Deflection is requested only when the presenter allows it and the single-link
                // case above holds. For example, canDeflect false always gives false.
                val shouldDeflect = presenter.canDeflect && channelIsAfterHours
                val router = presenter.router
                // The menus request is started through the router's use-case handler with
                // GetMenusCallback(router), before the link is marked as the selected menu on the
                // next call.
                router.useCaseHandler.execute(
                    router.getMenus,
                    GetMenus.RequestValues.create(router.ujetContext.menuRequestValue),
                    GetMenusCallback(router)
                )
                router.setDeflectionLinkAsSelectedMenu(link, shouldDeflect)
            }
        }
    }

    /**
     * Does nothing once the fragment is detached, because showing a dialog needs the parent
     * fragment manager. The request key "ChannelFragment" and code 1000 are what onResultReceived
     * matches to recognise this dialog's answer.
     */
    fun showAlert(alertText: String?) {
        if (!isAdded) return

        AlertDialogFragment.factory.createFragment(
            "ChannelFragment", 1000, alertText,
            true
        )
            .show(parentFragmentManager, "AlertDialogFragment")
    }

    override fun onResultReceived(requestKey: String, result: Bundle) {
        // Results with any other key, request code or a non-OK result code are ignored. A
        // confirmed alert from showAlert closes the presenter's view, but only while that view
        // reports itself active.
        if ("ChannelFragment" == requestKey) {
            val requestCode = result.getInt("request_code")
            val resultCode = result.getInt("result_code")

            if (1000 == requestCode
                && Activity.RESULT_OK == resultCode
            ) {
                if (presenter.view.isActive()) {
                    presenter.view.finish()
                }
            }
        }
    }

    override fun finish() {
        // Both guards must pass. Without a host activity, or once the fragment is detached, the
        // call is a no-op.
        val activity = activity ?: return
        if (!isAdded) return

        activity.finish()
    }

    override fun restart() {
        val activity = activity ?: return
        if (!isAdded) return

        // The intent is read before finish so that the same launch intent can start a fresh copy
        // of the activity right after the current one closes.
        val intent = activity.intent
        activity.finish()
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Everything below needs the application context for its providers, so onCreate stops here
        // when the fragment has no activity yet.
        val app: Context? = activity?.applicationContext
        if (app == null) {
            return
        }

        // A missing arguments bundle or missing key both give false.
        val fetchMenuDetails = arguments?.getBoolean("fetch_menu_details", false) ?: false

        val activity = activity
        val configuration = UjetProviders.provideConfiguration()
        val ujetContext = ujetContext()
        val repository = LocalRepository.getInstance(app, UjetProviders.provideConfiguration())
        val uploadRepository = UjetProviders.provideUploadRepository(app)
        val getCompany = UjetProviders.provideGetCompanyUseCase(app)
        val apiManager = apiManager()
        val useCaseHandler = UjetProviders.provideUseCaseHandler()
        val getMenus = UjetProviders.provideGetMenus(app)
        val getMenuPath = UjetProviders.provideGetMenuPath(app)
        val getSelectedMenu = UjetProviders.provideGetSelectedMenu(app)
        val chooseLanguage = UjetProviders.provideChooseLanguage(app)
        val deflectedEventManager = UjetProviders.provideDeflectedEventManager(app)
        // The router gets this fragment, the activity and the data and use-case dependencies. It
        // is built first because the presenter takes it as its last constructor argument.
        val emptyRouter = ChannelRouter(
            this, activity, configuration, ujetContext, repository, uploadRepository,
            getCompany, apiManager, useCaseHandler,
            getMenus, getMenuPath, getSelectedMenu, chooseLanguage, deflectedEventManager
        )
        // The fragment is passed twice, as the presenter's view and as the fragment contract. The
        // presenter also gets the fetch flag read above.
        presenter = ChannelPresenter(
            UjetProviders.provideConfiguration(),
            ujetContext(),
            LocalRepository.getInstance(app, UjetProviders.provideConfiguration()),
            apiManager(),
            this,
            UjetProviders.provideUseCaseHandler(),
            UjetProviders.provideGetCompanyUseCase(app),
            UjetProviders.provideGetMenus(app),
            UjetProviders.provideGetMenuPath(app),
            UjetProviders.provideGetSelectedMenu(app),
            UjetProviders.provideGetAudibleMessages(app),
            UjetProviders.provideSaveSelectedMenu(app),
            this,
            fetchMenuDetails,
            emptyRouter
        )
        // The presenter needs the router at construction, and the router needs the presenter, so
        // the link is closed here afterwards. onDestroy undoes it with unbind.
        presenter.router.bind(presenter)
    }

    override fun onDestroy() {
        // The router is unbound before the fragment finishes destroying so it no longer refers to
        // the presenter.
        presenter.router.unbind()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // The title is set only when the host is a BaseActivity with a support action bar. Other
        // hosts skip straight to the router call.
        val activity = activity
        if (activity != null && isAdded) {
            val compatActivity = activity as? BaseActivity
            val actionBar = compatActivity?.supportActionBar

            if (actionBar != null) {
                // The support title is shown in upper case using the default locale.
                actionBar.setTitle(getString(R.string.ujet_common_support).uppercase(Locale.getDefault()))
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }

        // The router's onResume runs every time, whether or not the action bar could be set.
        presenter.router.onResume()
    }

    override fun showMenuUpdated() {
        val activity = activity ?: return
        if (!isAdded) return

        Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show()
    }

    /**
     * The default depends on the case. With no activity, or when detached, the answer is true.
     * With a host that is not a UjetActivity, the answer is false. Otherwise the result is
     * shouldRetest(defaultLatency) from the activity's VoIP availability, or true when that object
     * is null.
     */
    override fun isVoipAvailable(defaultLatency: Double): Boolean {
        val activity = activity ?: return true
        if (!isAdded) return true

        if (activity is UjetActivity) {
            val voipAvailability = activity.voipAvailability
            return voipAvailability?.shouldRetest(defaultLatency) ?: true
        }

        return false
    }

    override fun deliverResponse(response: GetMenus.GetMenusResponse) {
        // The loading fragment is found by the tag that showLoadingState used. If it is not
        // showing, or has no listener, the response is dropped.
        val loadingStateFragment = parentFragmentManager
            .findFragmentByTag("LoadingStateFragment") as LoadingStateFragment?

        loadingStateFragment?.listener?.onResponse(response)
    }

    /**
     * Inflates one row, fills its icon, title and description, styles it for one of three states
     * (wait-time disabled, no connectivity, or enabled), and appends it to the channels container.
     * No row is added when the context, container, icon resource or row ID is missing.
     */
    private fun addChannelView(
        channelItem: ChannelListItem<Int, Int, String?, String?>,
        globalWaitTimeEnabled: Boolean,
        waitTimesDisabledHighTraffic: Boolean,
        instantCallChannel: Channel?,
        externalDeflectionLink: ExternalDeflectionLink?
    ) {
        val context = context ?: return
        if (!isAdded) return

        val channelsContainer =
            view?.findViewById<LinearLayout>(R.id.channels_container) ?: return
        // The row is inflated without a parent and is only attached by the addView call at the end
        // of this method.
        val channelItemView = LayoutInflater.from(context).inflate(R.layout.ujet_channel_list_item, null)
        val iconView = channelItemView.findViewById<ImageView>(R.id.channel_icon)
        val titleView = channelItemView.findViewById<TextView>(R.id.channel_name)
        val descriptionView = channelItemView.findViewById<TextView>(R.id.channel_description)
        // The row ID doubles as the view ID. findChannelDescriptionView later looks rows up by the
        // same R.id constants, for example R.id.ujet_channel_chat.
        val channelType = channelItem.id?.toInt()
        val imgSrc = channelItem.iconRes?.toInt() ?: return
        val title = channelItem.name
        val description = channelItem.description

        if (channelType != null) {
            channelItemView.id = channelType

            // Listener
            channelItemView.setOnClickListener {
                onChannelClicked(
                    instantCallChannel,
                    this@ChannelFragment,
                    externalDeflectionLink,
                    it
                )
            }

            channelItemView.visibility = View.VISIBLE

            // Channel rows get an icon that changes when pressed. Deflection-link rows show the
            // plain resource.
            if (instantCallChannel != null) {
                val drawable: Drawable? = ContextCompat.getDrawable(context, imgSrc)
                val constantState = drawable?.constantState
                val stateListDrawable = if (constantState != null) {
                    // Two separate drawables are made from the constant state so that the colour
                    // filter on the pressed copy does not also tint the normal one. If the
                    // drawable has no constant state, the icon is cleared.
                    val normalDrawable = constantState.newDrawable()
                    val pressDrawable = constantState.newDrawable()
                    pressDrawable.colorFilter = PorterDuffColorFilter(
                        ujetStyle().channelIconColor, PorterDuff.Mode.SRC_ATOP
                    )
                    DesignUtil.getStateListDrawable(normalDrawable, pressDrawable)
                } else {
                    null
                }
                iconView.setImageDrawable(stateListDrawable)
            } else {
                iconView.setImageResource(imgSrc)
            }

            // An empty or null title or description hides its view instead of leaving blank space
            // in the row.
            if (title.isNullOrEmpty()) {
                titleView.visibility = View.GONE
            } else {
                titleView.text = title
                titleView.visibility = View.VISIBLE
            }

            if (description.isNullOrEmpty()) {
                descriptionView.visibility = View.GONE
            } else {
                descriptionView.text = description
                descriptionView.visibility = View.VISIBLE
            }

            UjetViewStyler.overrideTypeface(ujetStyle(), titleView)
            UjetViewStyler.overrideTypeface(ujetStyle(), descriptionView)

            // Channel view enabled/disabled state
            val disabledBackground = globalWaitTimeEnabled && !waitTimesDisabledHighTraffic
            // The branch result is a background for the description view. Only the first branch
            // produces one; the other two give null.
            val stateListBackground = if (disabledBackground) {
                // Show disabled channel view when global wait time enabled
                channelItemView.background = createChannelBackground(disabledBackground)
                // Disabled rows are made non-clickable, which blocks the click listener set above.
                channelItemView.isClickable = false

                titleView.setTextColor(ujetStyle().disabledTextColor)
                descriptionView.setTextColor(ujetStyle().textLoadingViewColor)

                val strokeWidth = resources.getDimensionPixelSize(R.dimen.ujet_channel_button_stroke)
                val cornerRadius = ujetStyle().buttonRadius
                DesignUtil.getStateListDrawable(
                    DesignUtil.createRoundedRectangleDrawable(
                        ujetStyle().textLoadingViewColor, ujetStyle().textLoadingViewColor,
                        strokeWidth, cornerRadius.toFloat()
                    ),
                    DesignUtil.createRoundedRectangleDrawable(
                        ujetStyle().textFocusBackgroundColor, ujetStyle().pickerSeparatorColor,
                        strokeWidth, cornerRadius.toFloat()
                    )
                )
            } else if (instantCallChannel is InstantCallChannel && presenter.isConnectivityInsufficient()) {
                // Show disabled channel view when connectivity is insufficient
                channelItemView.background = createChannelBackground(true)
                channelItemView.isClickable = false

                titleView.setTextColor(ujetStyle().disabledTextColor)

                descriptionView.text = getString(R.string.ujet_error_insufficient_data_connectivity)
                descriptionView.setTextColor(ujetStyle().disabledTextColor)

                null
            } else {
                // Show enabled channel view
                channelItemView.background = createChannelBackground(disabledBackground)
                channelItemView.isClickable = true

                // Enabled titles get a colour state list built from the primary colour and white,
                // so the text colour follows the pressed background from createChannelBackground.
                titleView.setTextColor(
                    DesignUtil.getColorStateList(
                        ujetStyle().colorPrimary,
                        DesignUtil.getColor(context, R.color.ujet_white)
                    )
                )
                UjetViewStyler.styleSecondaryText(ujetStyle(), descriptionView)

                null
            }

            descriptionView.background = stateListBackground

            // Spacing between channels
            val layoutParams =
                channelsContainer.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 30)

            channelsContainer.addView(
                channelItemView,
                layoutParams as ViewGroup.LayoutParams
            )
        }
    }

    override fun showLoadingState(channelType: ChannelType) {
        // The channel type's enum name goes in the arguments under "channel_type". The fragment is
        // added under the tag that deliverResponse searches for.
        val loadingStateFragment = LoadingStateFragment()

        val args = Bundle()
        args.putString("channel_type", channelType.name)
        loadingStateFragment.arguments = args

        FragmentNavigator.addFragment(
            this,
            loadingStateFragment,
            "LoadingStateFragment"
        )
    }

    override fun setTitleAndDescription(title: String?, description: String?) {
        // A null title or description leaves the current text alone. A detached fragment, or one
        // with no activity, changes nothing.
        val activity = activity ?: return
        if (!isAdded) return

        // Title
        title?.let { titleView?.text = it }

        // Description
        description?.let {
            // Check if AH message contains a link
            if (AfterHoursMessageResolver.HyperlinkFormatter.hasLink(it)) {
                // Link detection is checked before HTML detection, so a message that passes both
                // checks is formatted as a hyperlink message. The link movement method is what
                // makes the formatted links respond to taps.
                val hyperLinkedAfterHoursMessage = AfterHoursMessageResolver.HyperlinkFormatter.format(it, activity.applicationContext, "after_hours")
                descriptionView?.text = hyperLinkedAfterHoursMessage
                descriptionView?.isClickable = true
                descriptionView?.movementMethod = LinkMovementMethod.getInstance()

            } else if (HtmlMessageChecker.isHtml(it)) {
                // HTML messages are handed to HtmlTextLoader together with the text view. Anything
                // else is shown as plain text.
                descriptionView?.let { tv -> HtmlTextLoader.load(tv, it, "after_hours") }
            } else {
                descriptionView?.text = it
            }
        }
    }

    /**
     * Rebuilds the whole list on each call. Existing rows are removed first, so calling it again
     * does not duplicate rows. Disabled channels are skipped.
     */
    override fun renderChannels(
        enabledChannels: List<Channel>,
        globalWaitTimeEnabled: Boolean,
        waitTimesDisabledHighTraffic: Boolean
    ) {
        val context = context ?: return
        if (!isAdded) return

        val channelsContainer =
            view?.findViewById<LinearLayout>(R.id.channels_container) ?: return
        channelsContainer.removeAllViews()

        val newChannels = enabledChannels
        for (channel in newChannels) {
            if (!channel.isEnabled) {
                continue
            }

            // Each known channel type maps to a fixed row ID, icon, name and optional subtitle.
            // PhoneCallChannel reuses the instant-call icon and label. Any other type throws
            // IllegalArgumentException.
            val channelListItem: ChannelListItem<Int, Int, String?, String?> = when (channel) {
                is ExternalDeflectionLinks -> {
                    // A deflection-links channel becomes one row for each enabled link rather than
                    // a single row. The continue afterwards skips the shared addChannelView call
                    // below.
                    channel.deflectionLinks?.forEach { link ->
                        if (!link.enabled) return@forEach

                        val iconId: Int = run {
                            val mobileIconId = link.mobileIconId
                            if (mobileIconId != null) {
                                // remove file extension
                                val periodIndex = mobileIconId.indexOf('.')
                                val id = if (periodIndex >= 0) {
                                    mobileIconId.substring(0, periodIndex)
                                } else mobileIconId
                                // see if there is a drawable with that name
                                val identifier =
                                    resources.getIdentifier(
                                        id,
                                        "drawable",
                                        context.packageName
                                    )
                                // getIdentifier returns 0 when no drawable has that name. In that
                                // case, and when no icon name is set, the default deflection-links
                                // icon is used.
                                if (identifier != 0) {
                                    return@run identifier
                                }
                            }
                            R.drawable.ujet_ic_external_deflection_links
                        }

                        addChannelView(
                            ChannelListItem(
                                R.id.ujet_channel_external_deflection_links,
                                iconId,
                                link.displayName,
                                link.callToAction
                            ),
                            globalWaitTimeEnabled,
                            waitTimesDisabledHighTraffic,
                            null,
                            link
                        )
                    }
                    continue
                }
                is EmailChannel -> ChannelListItem(
                    R.id.ujet_channel_email,
                    R.drawable.ujet_ic_email,
                    getString(R.string.ujet_channel_menu_email),
                    null
                )
                is ChatChannel -> ChannelListItem(
                    R.id.ujet_channel_chat,
                    R.drawable.ujet_ic_chat,
                    getString(R.string.ujet_channel_menu_chat),
                    getString(R.string.ujet_channel_menu_waiting_time)
                )
                is InstantCallChannel -> ChannelListItem(
                    R.id.ujet_channel_instant_call,
                    R.drawable.ujet_ic_call_now,
                    getString(R.string.ujet_channel_menu_instant_call),
                    getString(R.string.ujet_channel_menu_waiting_time)
                )
                is PhoneCallChannel -> ChannelListItem(
                    R.id.ujet_channel_phone_call,
                    R.drawable.ujet_ic_call_now,
                    getString(R.string.ujet_channel_menu_instant_call),
                    null
                )
                is ScheduledCallChannel -> ChannelListItem(
                    R.id.ujet_channel_scheduled_call,
                    R.drawable.ujet_ic_scheduled,
                    getString(R.string.ujet_channel_menu_scheduled_call),
                    getString(R.string.ujet_channel_menu_scheduled_call_subtitle)
                )
                is VoicemailChannel -> ChannelListItem(
                    R.id.ujet_channel_voicemail,
                    R.drawable.ujet_ic_voicemail,
                    getString(R.string.ujet_channel_menu_voicemail),
                    null
                )
                else -> throw IllegalArgumentException("Invalid channel type: $channel")
            }

            addChannelView(
                channelListItem,
                globalWaitTimeEnabled,
                waitTimesDisabledHighTraffic,
                channel,
                null
            )
        }
    }

    override fun setChannelDescription(
        maxResponseTime: String?,
        instantCallChannel: ChannelType?
    ) {
        if (!isAdded) return

        // A null type, or any type not listed, falls back to the general description. The matching
        // string is formatted with maxResponseTime and then parsed as HTML.
        val descriptionId = when (instantCallChannel) {
            ChannelType.INSTANT_CALL, ChannelType.PHONE_CALL -> R.string.ujet_channel_description_call
            ChannelType.CHAT -> R.string.ujet_channel_description_chat
            ChannelType.EMAIL -> R.string.ujet_channel_description_email
            ChannelType.VOICEMAIL -> R.string.ujet_channel_description_voicemail
            ChannelType.SCHEDULED_CALL -> R.string.ujet_channel_description_scheduled_call
            else -> R.string.ujet_channel_description
        }

        descriptionView?.text = HtmlCompat.fromHtml(getString(descriptionId, maxResponseTime), 0)
    }

    override fun adjustTitleForLayout(title: String?): String? {
        val context = context ?: return title
        val locale = LocaleUtils.getCurrentLocale(context)

        // In a right-to-left locale, the " / "-separated parts are reversed. For example, "Billing
        // / Refunds / Status" becomes "Status / Refunds / Billing". A left-to-right locale, or no
        // context, returns the title unchanged.
        if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            return title?.split(" / ")?.reversed()?.joinToString(" / ")
        }

        return title
    }

    override fun showConnectivityError() {
        val errorMessage = getString(R.string.ujet_error_insufficient_data_connectivity)
        showAlert(errorMessage)
    }

    /**
     * The normal state uses the style's disabled colour for both fill and border when disabled, or
     * the picker background with the channel border otherwise. The pressed state is always filled
     * with the primary colour.
     */
    private fun createChannelBackground(disabled: Boolean): StateListDrawable {
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.ujet_channel_button_stroke)
        val cornerRadius = ujetStyle().buttonRadius
        val normalChannelBackground: Int
        val normalChannelBorder: Int

        if (disabled) {
            normalChannelBackground = ujetStyle().disabledChannelViewColor
            normalChannelBorder = ujetStyle().disabledChannelViewColor
        } else {
            normalChannelBackground = ujetStyle().pickerBackgroundColor
            normalChannelBorder = ujetStyle().channelBorderColor
        }

        return DesignUtil.getStateListDrawable(
            DesignUtil.createRoundedRectangleDrawable(
                normalChannelBackground, normalChannelBorder,
                strokeWidth, cornerRadius.toFloat()
            ),
            DesignUtil.createRoundedRectangleDrawable(
                ujetStyle().colorPrimary, ujetStyle().channelBorderColor,
                strokeWidth, cornerRadius.toFloat()
            )
        )
    }

    override fun showMenuDisabled() {
        showAlert(getString(R.string.ujet_menu_disabled))
    }

    /**
     * Looks up the description inside the row whose view ID is viewId. The result is null when the
     * view is gone or that channel's row was never added.
     */
    private fun findChannelDescriptionView(@IdRes viewId: Int): TextView? {
        return view
            ?.findViewById<View>(R.id.channels_container)
            ?.findViewById<View>(viewId)
            ?.findViewById(R.id.channel_description)
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * A negative time fills the wait-time string with an empty argument. Otherwise the value from
     * CallerNameResolver.resolve is used, and the method returns "" when no activity is attached.
     * Parsing as HTML and calling toString strips markup, leaving plain text.
     */
    private fun formatWaitTime(time : Int): String {
        val waitTimeText = when {
            time < 0 -> getString(R.string.ujet_channel_menu_waiting_time, "")
            else -> {
                val activity = activity ?: return ""
                val waitTime = CallerNameResolver.resolve(activity , time)
                getString(R.string.ujet_channel_menu_waiting_time, waitTime)
            }
        }
        return HtmlCompat.fromHtml(waitTimeText, 0).toString()
    }

    override fun showInstantCallWaitTime(time: Int) {
        // Returns early when connectivity is insufficient. This keeps the connectivity error that
        // addChannelView wrote into the instant-call row from being overwritten.
        if (presenter.isConnectivityInsufficient()) return
        val view = findChannelDescriptionView(R.id.ujet_channel_instant_call) ?: return

        val formattedWaitTime = formatWaitTime(time)
        view.text = formattedWaitTime
    }

    override fun showChatWaitTime(time: Int) {
        val view = findChannelDescriptionView(R.id.ujet_channel_chat) ?: return

        val formattedWaitTime = formatWaitTime(time)
        view.text = formattedWaitTime
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first so that only the exit item from this fragment's menu resource
        // is shown.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.ujet_fragment_channels, container, false)
        // init style
        UjetViewStyler.styleFragmentBackground(ujetStyle(), root)

        titleView = root.findViewById<TextView>(R.id.title_view)?.also {
            UjetViewStyler.overrideTypeface(ujetStyle(), it)
            UjetViewStyler.stylePrimaryText(ujetStyle(), it)
            it.text = getString(R.string.ujet_channel_title)
        }

        descriptionView = root.findViewById<TextView>(R.id.description)?.also {
            UjetViewStyler.overrideTypeface(ujetStyle(), it)
            UjetViewStyler.styleSecondaryText(ujetStyle(), it)
            it.setText(R.string.ujet_channel_description)
        }

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the references lets the destroyed view hierarchy be collected while the
        // fragment instance itself lives on.
        titleView = null
        descriptionView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The exit item closes the host activity through finish and is reported as handled.
            // Other items go to the default handling.
            R.id.ujet_menu_item_exit -> true.also { finish() }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        // The router's onPause runs after the fragment's own pause, mirroring the call in
        // onResume.
        presenter.router.onPause()
    }
}
