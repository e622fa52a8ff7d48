/*
 * Shows a single-choice picker of menu entries and passes the chosen entry to a MenuPresenter.
 * onCreate reads a menu id and two flags from the arguments, builds a ChannelRouter and the
 * presenter, then attaches the presenter to its handler. onResume, onPause and onDestroy forward
 * to that handler. The picker listener writes the highlighted position into
 * presenter.selectedIndex, and the Next button checks that index against presenter.menus to either
 * select a menu or proceed without one. View fields are assigned in onCreateView and cleared in
 * onDestroyView, so they hold views only between those two calls.
 */
package co.lorbemex.android.clean.presentation.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.channel.ChannelFragment;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.ChannelRouter;
import co.lorbemex.android.MenuPresenter;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.GetMenuUseCase;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.MenuView;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.picker.Picker;
import co.lorbemex.android.ui.style.UjetViewStyler;

import java.util.Locale;

public class MenuFragment extends BaseFragment implements MenuView {
    public MenuPresenter presenter;

    // Bundle
    public boolean fetchAudibleMessages;
    /**
     * Read from the "faq_status" argument in onCreate and handed to the presenter. It stays false
     * when no arguments are set.
     */
    public boolean faqStatus = false;

    // Views
    public Picker picker;
    public FancyButton nextButton;
    public TextView stateView;

    @Keep
    public MenuFragment() {

    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale is. For example, id 7 gives
     * "MenuFragment_7".
     */
    public static String getFragmentTag(int eventId) {
        return String.format(Locale.ENGLISH, "MenuFragment_%d", eventId);
    }

    /**
     * The id is stored under "menu_id", which onCreate reads back as selectedMenuId. The
     * "faq_status" and "fetch_audible_messages" flags are not set here, so onCreate sees both as
     * false.
     */
    public static MenuFragment newInstance(int pushMessageId) {
        MenuFragment fragment = new MenuFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("menu_id", pushMessageId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Delegates to shouldRetest on the hosting UjetActivity's VoipAvailability with the given
     * value. When the fragment is detached, hosted by another activity, or the host has no
     * availability object, control falls through to the default below.
     */
    public boolean isVoipAvailable(double value) {
        FragmentActivity activity = getActivity();
        if (activity instanceof UjetActivity) {
            VoipAvailability voipAvailability = ((UjetActivity) activity).getVoipAvailability();
            if (voipAvailability != null) {
                return voipAvailability.shouldRetest(value);
            }
        }
        // Without availability information VoIP is treated as available
        return true;
    }

    /**
     * Opens ChannelFragment with "fetch_menu_details" set to false, through FragmentNavigator
     * under the tag "ChannelFragment".
     */
    public void showChannels() {
        ChannelFragment fragment = new ChannelFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fetch_menu_details", false);
        fragment.setArguments(arguments);
        FragmentNavigator.navigateTo(this, fragment, "ChannelFragment");
    }

    public void showMenuDisabled() {
        // The dialog is shown only while the fragment is added and its state is unsaved, because
        // DialogFragment.show commits a transaction and fails after state is saved. The tag lookup
        // keeps repeated calls from stacking a second dialog.
        if (isFragmentActive() && getParentFragmentManager().findFragmentByTag("AlertDialogFragment") == null) {
            String message = getString(R.string.ujet_menu_disabled);
            AlertDialogFragment.factory.createFragment("MenuFragment", 1000, message, true)
                    .show(getParentFragmentManager(), "AlertDialogFragment");
        }
    }

    @Override
    public boolean isFragmentActive() {
        // "Active" means attached and not yet past onSaveInstanceState. This is the guard used by
        // showMenuDisabled and finish.
        return isAdded() && !isStateSaved();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup stops here, before the router and presenter are built, when there is no host
        // activity or context.
        if (getActivity() == null || getContext() == null) {
            finish();
            return;
        }

        // Stays 0 when there are no arguments or no "menu_id" key.
        int selectedMenuId = 0;
        Bundle args = getArguments();
        if (args != null) {
            selectedMenuId = args.getInt("menu_id", 0);
            faqStatus = args.getBoolean("faq_status", false);
            fetchAudibleMessages = args.getBoolean("fetch_audible_messages", false);
        }

        // The router receives this fragment, its activity and the shared providers, and is passed
        // as the last argument to the presenter.
        ChannelRouter router = new ChannelRouter(
                this,
                getActivity(),
                UjetProviders.provideConfiguration(),
                ujetContext(),
                LocalRepository.getInstance(getActivity(),
                        UjetProviders.provideConfiguration()),
                UjetProviders.provideUploadRepository(getActivity()),
                UjetProviders.provideGetCompanyUseCase(getActivity()),
                apiManager(),
                UjetProviders.provideUseCaseHandler(),
                UjetProviders.provideGetMenus(getActivity()),
                UjetProviders.provideGetMenuPath(getActivity()),
                UjetProviders.provideGetSelectedMenu(getActivity()),
                UjetProviders.provideChooseLanguage(getActivity()),
                UjetProviders.provideDeflectedEventManager(getActivity())
        );

        presenter = new MenuPresenter(UjetProviders.provideConfiguration(),
                ujetContext(),
                LocalRepository.getInstance(getContext(), UjetProviders.provideConfiguration())
                , this,
                selectedMenuId,
                faqStatus,
                fetchAudibleMessages,
                UjetProviders.providePreferenceStore(),
                UjetProviders.provideGetCompanyUseCase(getActivity()),
                new GetMenuUseCase(UjetProviders.provideGetMenuRepository(getActivity()),
                        UjetProviders.provideMenuRepository(getActivity())),
                UjetProviders.provideGetMenus(getActivity()),
                UjetProviders.provideGetSelectedMenu(getActivity()),
                UjetProviders.provideUseCaseHandler(),
                UjetProviders.provideGetAudibleMessages(getActivity()),
                UjetProviders.provideDeflectedEventManager(getActivity()),
                router);
        // The presenter is attached to its own handler here, so the resume, pause and destroy
        // calls in the later lifecycle methods reach it.
        presenter.handler.attach(presenter);
    }

    /**
     * Closes the whole host activity, not just this fragment. Nothing happens when the fragment is
     * detached or its state is already saved.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity == null || !isFragmentActive()) {
            return;
        }
        activity.finish();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false);
        UjetViewStyler.styleFragmentBackground(ujetStyle(), root);

        picker = root.findViewById(R.id.picker);
        // Both callbacks write to presenter.selectedIndex, so scrolling an item to the center and
        // tapping an item both change what Next selects. The data string is not used.
        picker.setOnClickItemPickerListener(new Picker.PickerItemClickListener() {
            @Override
            public void onCenterItemChanged(int index) {
                presenter.selectedIndex = index;
            }

            @Override
            public void onItemClickPicker(int oldIndex, int newIndex, String data) {
                presenter.selectedIndex = newIndex;
            }
        });

        TextView title = root.findViewById(R.id.title_view);
        UjetViewStyler.overrideTypeface(ujetStyle(), title);
        UjetViewStyler.stylePrimaryText(ujetStyle(), title);
        title.setText(getString(R.string.ujet_menu_title));

        TextView descriptionView = root.findViewById(R.id.description);
        UjetViewStyler.overrideTypeface(ujetStyle(), descriptionView);
        UjetViewStyler.styleSecondaryText(ujetStyle(), descriptionView);
        descriptionView.setText(R.string.ujet_menu_description);

        nextButton = root.findViewById(R.id.next_button);
        nextButton.setText(getString(R.string.ujet_common_next));
        UjetViewStyler.stylePrimaryButton(ujetStyle(), nextButton);
        nextButton.setOnClickListener(this::onNextClicked);

        stateView = root.findViewById(R.id.state);
        UjetViewStyler.styleSecondaryText(ujetStyle(), stateView);

        // Needed so onCreateOptionsMenu runs and the exit item appears.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed view hierarchy be released while the fragment instance
        // lives on, for example on the back stack.
        picker = null;
        nextButton = null;
        stateView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are forwarded only after super, matching the fragment's own lifecycle
        // order.
        presenter.handler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.handler.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.handler.destroy();
    }

    /**
     * An index inside 0..length-1 selects that menu if its entry is non-null; otherwise nothing
     * happens. Any other index, or a null menus array, calls proceedWithoutMenu. Example: with 3
     * menus, index 1 selects menus[1], and index 3 or -1 proceeds without a menu.
     */
    private void onNextClicked(View view) {
        int menuCount = presenter.menus != null ? presenter.menus.length : 0;
        if (menuCount > presenter.selectedIndex && presenter.selectedIndex >= 0) {
            if (presenter.menus != null && presenter.menus[presenter.selectedIndex] != null ) {
                presenter.selectMenu(presenter.menus[presenter.selectedIndex]);
            }
        } else {
            presenter.proceedWithoutMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        // Clearing first removes items left by other fragments, so only the exit item shows.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The exit item closes the host activity and consumes the event. Other items go to the
        // default handling.
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
