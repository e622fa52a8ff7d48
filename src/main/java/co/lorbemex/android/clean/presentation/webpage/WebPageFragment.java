/*
 * Shows web content in a WebView, with options-menu actions (copy link, share, open in browser,
 * refresh, back, forward) around a WebPagePresenter. onCreate captures the activity locale and the
 * "faq_type" flag and builds the presenter. onResume asks the presenter to load content unless the
 * WebView is disabled, and the presenter calls back through WebPageView methods such as loadUrl,
 * exit and openMenu. Page-load callbacks and menu creation both refresh the enabled state of the
 * back and forward items. These need the menu items and the WebView, which exist only between
 * onCreateView/onCreateOptionsMenu and onDestroyView.
 */
package co.lorbemex.android.clean.presentation.webpage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.commons.util.MainLooper;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.WebPageView;
import co.lorbemex.android.WebPagePresenter;
import co.lorbemex.android.WebViewHelper;
import co.lorbemex.android.UjetProviders;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;
import co.lorbemex.android.LocaleUtils;

import java.util.Locale;

public class WebPageFragment extends BaseFragment implements WebPageView {
    public WebPagePresenter presenter;

    // Arguments bundle
    public boolean faqType = false;

    // Views
    public WebView webView;
    public ViewGroup contactSupportFooter;
    public ViewGroup moreTopicsFooter;
    public MenuItem goBackItem;
    public MenuItem goForwardItem;

    /**
     * Captured from the activity in onCreate and reapplied in onCreateView before the layout is
     * inflated a second time.
     */
    public Locale locale;

    @Keep
    public WebPageFragment() {
    }

    /**
     * The format string has no placeholder, so the 0 argument is ignored and the tag is always
     * "WebPageFragment".
     */
    public static String getFragmentTag() {
        return String.format(Locale.ENGLISH, "WebPageFragment", 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locale = LocaleUtils.getLocale(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            faqType = args.getBoolean("faq_type", false);
        }

        presenter = new WebPagePresenter(this,
                ujetContext(),
                LocalRepository.getInstance(getContext(), UjetProviders.provideConfiguration()),
                faqType,
                UjetProviders.providePreferenceStore(),
                UjetProviders.provideGetCompanyUseCase(getActivity())
        );
    }

    @Override
    public boolean isFragmentActive() {
        // Checks only isAdded, so menu actions still run after the state is saved, unlike
        // MenuFragment's check.
        return isAdded();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returns no view at all when the WebView is disabled, leaving handling to WebViewHelper.
        if (WebViewHelper.isWebViewDisabled(getActivity())) {
            Logger2.logMessage("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getActivity());
            return null;
        }

        View root = inflater.inflate(R.layout.ujet_fragment_faq, container, false);

        // Inflate again once the saved locale has been applied
        LocaleUtils.setLocale(getActivity(), locale);
        // Only this second view is used for the lookups below; the first inflation is discarded.
        root = inflater.inflate(R.layout.ujet_fragment_faq, container, false);
        webView = root.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // All three callbacks refresh the back and forward items. The null checks cover the time
        // before onCreateOptionsMenu has run and after onDestroyView. Because onDestroyView clears
        // webView together with both items, checking the items also guards webView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                if (goBackItem == null || goForwardItem == null) {
                    return;
                }
                updateNavigationButtons();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (goBackItem == null || goForwardItem == null) {
                    return;
                }
                updateNavigationButtons();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The refresh runs 500 ms later on the main looper. The items are rechecked at run
                // time because onDestroyView may have cleared them during the delay.
                MainLooper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (goBackItem == null || goForwardItem == null) {
                            return;
                        }
                        updateNavigationButtons();
                    }
                }, 500);
            }
        });

        // Both footer buttons call presenter.contactSupport; they differ only in styling.
        FancyButton contactSupportButtonForward = root.findViewById(R.id.ujet_contact_support_button);
        UjetViewStyler.stylePrimaryButton(ujetStyle(), contactSupportButtonForward);
        contactSupportButtonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.contactSupport();
            }
        });

        FancyButton contactMoreTopicsButtonForward = root.findViewById(R.id.ujet_more_topics_button);
        UjetViewStyler.styleFlatButton(ujetStyle(), contactMoreTopicsButtonForward);
        UjetViewStyler.styleButtonIconColor(ujetStyle(), contactMoreTopicsButtonForward);
        contactMoreTopicsButtonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.contactSupport();
            }
        });

        // Contact support footer is hidden until a URL is loaded
        contactSupportFooter = root.findViewById(R.id.ujet_contact_support_footer);
        contactSupportFooter.setVisibility(View.GONE);

        TextView stillNeedHelp = root.findViewById(R.id.still_need_help);
        UjetViewStyler.overrideTypeface(ujetStyle(), stillNeedHelp);
        UjetViewStyler.stylePrimaryText(ujetStyle(), stillNeedHelp);

        moreTopicsFooter = root.findViewById(R.id.ujet_more_topics_footer);

        final TextView moreTopics = root.findViewById(R.id.more_topics_text);
        UjetViewStyler.overrideTypeface(ujetStyle(), moreTopics);
        UjetViewStyler.stylePrimaryText(ujetStyle(), moreTopics);

        // loadUrl keeps this footer hidden too, while it shows the contact support footer.
        moreTopicsFooter.setVisibility(View.GONE);

        UjetViewStyler.styleDialogBackground(ujetStyle(), root);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume, so content is not loaded whenever the WebView is disabled at
        // that moment.
        if (getActivity() != null && WebViewHelper.isWebViewDisabled(getActivity())) {
            Logger2.logMessage("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getActivity());
            return;
        }

        presenter.loadContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the menu items here is what makes the null checks in the WebViewClient
        // callbacks stop any later refresh.
        webView = null;
        contactSupportFooter = null;
        moreTopicsFooter = null;
        goBackItem = null;
        goForwardItem = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and inflated, then the item references are taken and refreshed at
        // once so the arrows match the current history.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_faq, menu);

        goBackItem = menu.findItem(R.id.ujet_menu_item_faq_go_back);
        goForwardItem = menu.findItem(R.id.ujet_menu_item_faq_go_forward);
        updateNavigationButtons();
    }

    /**
     * Each arrow is enabled from the WebView history, and a disabled icon is drawn at alpha 127
     * out of 255. For example, on the first page canGoBack is false, so back is disabled and
     * dimmed. Both items and webView must be non-null when this is called.
     */
    public void updateNavigationButtons() {
        goBackItem.setEnabled(webView.canGoBack());
        goBackItem.getIcon().setAlpha(goBackItem.isEnabled() ? 255 : 127);

        goForwardItem.setEnabled(webView.canGoForward());
        goForwardItem.getIcon().setAlpha(goForwardItem.isEnabled() ? 255 : 127);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each page action runs only when presenter.view reports it is active, and the event is
        // consumed either way. Home is handled here only when faqType is set; otherwise it goes to
        // the default handling.
        if (item.getItemId() == R.id.ujet_menu_item_faq_copy_link) {
            if (presenter.view.isFragmentActive()) {
                presenter.view.copyLink();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_share) {
            if (presenter.view.isFragmentActive()) {
                presenter.view.shareLink();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_open_with) {
            if (presenter.view.isFragmentActive()) {
                presenter.view.openInBrowser();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_refresh) {
            if (presenter.view.isFragmentActive()) {
                presenter.view.reload();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_go_back) {
            if (presenter.view.isFragmentActive()) {
                presenter.view.goBack();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_go_forward) {
            if (presenter.view.isFragmentActive()) {
                presenter.view.goForward();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home && faqType) {
            exit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean hasLoadedUrl() {
        // False after onDestroyView, and false while the WebView's current URL is null or empty.
        return webView != null && !TextUtils.isEmpty(webView.getUrl());
    }

    @Override
    public void loadUrl(String url) {
        // Loading a URL switches the footers: more topics is hidden and contact support is shown.
        webView.loadUrl(url);
        moreTopicsFooter.setVisibility(View.GONE);
        contactSupportFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public void copyLink() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }

        // Copies the current URL as plain text labelled "URL" and shows a long toast. Returns
        // silently without a context or clipboard service.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("URL", webView.getUrl()));
        Toast.makeText(context, R.string.ujet_faq_url_copied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void openInBrowser() {
        // A null URL means nothing has loaded, so no intent is started. Otherwise ACTION_VIEW lets
        // the system pick an app for the URL.
        String url = webView.getUrl();
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void shareLink() {
        // The URL goes in the text and the page title in the subject, and the user picks the
        // target through a chooser.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.ujet_faq_menu_share_via)));
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void exit() {
        // Leaves this page by popping the fragment manager's back stack. Does nothing when the
        // fragment is not attached.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        fm.popBackStack();
    }

    @Override
    public void openMenu(int selectedMenuId) {
        if (getFragmentManager() == null) {
            return;
        }
        // Created with id 0 and tag "MenuFragment_0" whatever selectedMenuId is, so the new
        // fragment's onCreate reads selectedMenuId 0 and both flags false.
        MenuFragment fragment = MenuFragment.newInstance(0);
        FragmentNavigator.navigateTo(this, fragment, MenuFragment.getFragmentTag(0));
    }

    @Override
    public void goBack() {
        // The canGoBack check makes this a no-op at the start of the history; goForward below does
        // the same at the end.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }
}
