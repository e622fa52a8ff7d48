/*
 * Shows the survey's closing message with an exit button and an exit menu item, both of which end
 * the survey by calling back into the host activity. onAttach binds the host as the
 * SurveyListener, onCreate reads the optional message and builds the presenter, and onCreateView
 * styles and fills the views. Exit requests go through the presenter's view reference to
 * exitSurvey, which forwards to the listener while it is still set.
 */
package co.lorbemex.android.app.survey.success;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;

import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.R;
import co.lorbemex.android.SurveyListener;
import co.lorbemex.android.SurveySuccessPresenter;
import co.lorbemex.android.SurveySuccessView;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;

public final class SurveySuccessFragment extends BaseFragment implements SurveySuccessView {

    // Listeners
    public SurveyListener listener;

    // Presenter
    public SurveySuccessPresenter presenter;

    // Arguments
    public String message;

    @Override
    public final void exitSurvey() {
        // onDestroy clears listener, so an exit request arriving after destruction does nothing.
        if (listener != null) {
            listener.onSurveyExit();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast fails at attach time when the host does not implement SurveyListener; the
            // rethrown exception names the context to make the mismatch plain.
            listener = (SurveyListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context + " should implement SurveyListener");
        }
    }

    @Keep
    public SurveySuccessFragment() {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing arguments or a missing "extra_message" key leave message null, and onCreateView
        // then shows the default sign-off string.
        message = (arguments != null) ? arguments.getString("extra_message") : null;

        presenter = new SurveySuccessPresenter(this);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_survey_success, container, false);
        view.setBackgroundColor(ujetStyle().getPrimaryBackgroundColor());

        TextView messageView = view.findViewById(R.id.message);
        UjetViewStyler.styleSecondaryText(ujetStyle(), messageView);
        messageView.setText(message != null ? message : getString(R.string.ujet_survey_sign_off_text));

        FancyButton fancyButton = view.findViewById(R.id.exit_button);
        UjetViewStyler.stylePrimaryButton(ujetStyle(), fancyButton);
        fancyButton.setOnClickListener(this::onExitClicked);

        return view;
    }

    private void onExitClicked(View view) {
        // Same path as the exit menu item, so both controls end the survey the same way.
        presenter.view.exitSurvey();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            presenter.view.exitSurvey();
            // Returning true marks the exit item as handled; any other item falls through to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        listener = null;

        super.onDestroy();
    }
}
