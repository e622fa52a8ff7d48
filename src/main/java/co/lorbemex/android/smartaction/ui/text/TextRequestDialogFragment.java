/*
 * Collects a free-text answer for a TEXT smart action, and its send button is enabled only for 1
 * to 255 characters after trimming. onCreate makes a TextRequestPresenter with the chat flag taken
 * from the arguments. onCreateDialog builds the dialog with send disabled. TextInputWatcher then
 * writes each trimmed edit into the presenter, toggles the send button and shows or hides the
 * length warning. Sending either saves and sends the text through SmartActionSender when no
 * communication is ongoing, or posts it to the API for an ongoing non-chat communication; it then
 * closes the presenter with false, while cancel and back close it with true.
 */
package co.lorbemex.android.smartaction.ui.text;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.ApiCallback;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.Communication;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.MediaType;
import co.lorbemex.android.R;
import co.lorbemex.android.SmartActionListener;
import co.lorbemex.android.SmartActionManager;
import co.lorbemex.android.SmartActionSender;
import co.lorbemex.android.StringFormatter;
import co.lorbemex.android.TextRequestPresenter;
import co.lorbemex.android.TextRequestView;
import co.lorbemex.android.TextSubmitRequest;
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity;
import co.lorbemex.android.ui.button.FancyButton;
import co.lorbemex.android.ui.style.UjetViewStyler;

public final class TextRequestDialogFragment extends BaseDialogFragment implements TextRequestView {

	public TextRequestPresenter presenter;

	public final TextWatcher textWatcher = new TextInputWatcher();

	public EditText inputField;

	public TextView warningView;

	public FancyButton sendButton;

	public static final class Companion {
	}

	public static final Companion Companion = new Companion();

	@Keep
	public TextRequestDialogFragment() {
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// onCreate runs before onCreateDialog in a DialogFragment, so presenter is normally set
		// here. The title falls back to the ujet_text_title string when the manager returns none
		// or an empty one, and stays null without a context.
		String title = null;
		if (presenter != null) {
			title = SmartActionManager.INSTANCE.getMediaTitle(MediaType.TEXT);
		}

		if (title == null || title.isEmpty()) {
			Context context = getContext();
			if (context != null) {
				title = context.getString(R.string.ujet_text_title);
			} else {
				title = null;
			}
		}

		DialogBuilder builder = dialogBuilder();
		builder.layoutResId = R.layout.ujet_dialog_request_text;
		builder.title = title;
		builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		builder.gravity = Gravity.CENTER;
		Dialog dialog = builder
				.setCancelable(false)
				.build();

		FancyButton cancelButton = dialog.findViewById(R.id.cancel_button);

		UjetViewStyler.styleInvertedButton(ujetStyle(), cancelButton);
		cancelButton.setOnClickListener(v -> onCancelClicked(TextRequestDialogFragment.this, v));

		TextView descriptionTextView = dialog.findViewById(R.id.description);
		String description = null;
		if (presenter != null) {
			description = SmartActionManager.INSTANCE.getMediaDescription(MediaType.TEXT);
		}
		// A missing or empty description hides the view with GONE, so it takes no space.
		if (description == null || description.isEmpty()) {
			descriptionTextView.setVisibility(View.GONE);
		} else {
			descriptionTextView.setVisibility(View.VISIBLE);

			UjetViewStyler.overrideTypeface(ujetStyle(), descriptionTextView);
			UjetViewStyler.styleSecondaryText(ujetStyle(), descriptionTextView);
			descriptionTextView.setText(description);
		}

		EditText textInput = dialog.findViewById(R.id.text_request);
		UjetViewStyler.styleSecondaryEditText(ujetStyle(), textInput);

		textInput.addTextChangedListener(textWatcher);
		inputField = textInput;

		TextView lengthWarning = dialog.findViewById(R.id.max_length_warning);
		lengthWarning.setTextColor(ujetStyle().getColorText());
		lengthWarning.setVisibility(View.GONE);
		warningView = lengthWarning;

		FancyButton sendButton = dialog.findViewById(R.id.send);
		UjetViewStyler.stylePrimaryButton(ujetStyle(), sendButton);
		// Starts disabled; only TextInputWatcher enables it, once the trimmed input has 1 to 255
		// characters.
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(v -> onSendClicked(TextRequestDialogFragment.this, v));
		this.sendButton = sendButton;

		return dialog;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// A missing bundle or missing key yields false, so the dialog defaults to the non-chat
		// path.
		boolean isChat = args != null && args.getBoolean("TextRequestDialogFragmentKey", false);

		presenter = new TextRequestPresenter(this, isChat);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter != null) {
			presenter.start();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Dropping the view references makes setInputText, the warning methods and setSendEnabled
		// do nothing after the view is gone.
		inputField = null;
		warningView = null;
		sendButton = null;
	}

	public static final void onCancelClicked(TextRequestDialogFragment textRequestDialogFragment, View view) {
		if (textRequestDialogFragment.presenter != null) {
			textRequestDialogFragment.presenter.close(true);
		}
	}

	public static final void onSendClicked(TextRequestDialogFragment textRequestDialogFragment, View view) {
		TextRequestPresenter presenter = textRequestDialogFragment.presenter;
		if (presenter != null) {
			String inputText = presenter.inputText;
			// When inputText is null nothing is sent, and the presenter is only closed.
			if (inputText != null) {
				SmartActionManager manager = SmartActionManager.INSTANCE;
				boolean isChat = presenter.isChat;
				SmartActionSender sender = SmartActionSender.INSTANCE;
				SmartActionListener listener = SmartActionManager.smartActionListener;
				Communication ongoingCommunication = SmartActionManager.localRepository.getOngoingCommunication();
				// With no ongoing communication, the text is stored (saveText outside chat,
				// savePendingText in chat) and then sent through SmartActionSender. An empty
				// string skips both steps.
				if (ongoingCommunication == null) {
					manager.setChatMode(isChat);
					if (inputText.length() > 0) {
						if (!isChat) {
							sender.saveText(inputText);
						} else {
							manager.savePendingText(inputText);
						}
						sender.send(MediaType.TEXT, inputText, listener);
					}
				} else if (!isChat) {
					Integer smartActionId;
					// A stored id of 0 or below is sent as null. For example, id 0 gives
					// TextSubmitRequest(text, null), while id 12 gives TextSubmitRequest(text,
					// 12).
					if (SmartActionManager.localRepository.getOngoingSmartActionId() > 0) {
						smartActionId = SmartActionManager.localRepository.getOngoingSmartActionId();
					} else {
						smartActionId = null;
					}
					SmartActionManager.apiManager.sendTextInput(
							ongoingCommunication.getType(),
							ongoingCommunication.getId(),
							new TextSubmitRequest(inputText, smartActionId),
							new ApiCallback()
					);
				}
			}
			// Runs whether or not anything was sent, with false where cancel and back pass true.
			presenter.close(false);
		}
	}

	@Override
	public void setInputText(String text) {
		if (inputField != null) {
			inputField.setText(text);
		}
	}

	@Override
	public void showLengthWarning(int len) {
		String inputLengthWarning;

		// Fills the ujet_text_limit string with the current length and the fixed 255 limit, both
		// passed as strings.
		inputLengthWarning = StringFormatter.format(
				new Object[]{String.valueOf(len), String.valueOf(255)},
				2,
				getString(R.string.ujet_text_limit),
				"format(format, *args)"
		);

		if (warningView != null) {
			warningView.setText(inputLengthWarning);
		}
		if (warningView != null) {
			warningView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLengthWarning() {
		if (warningView != null) {
			warningView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setSendEnabled(boolean enabled) {
		if (sendButton != null) {
			sendButton.setEnabled(enabled);
		}
	}

	@Override
	public boolean isAttached() {
		return isAdded();
	}

	@Override
	public void onBackPressed() {
		if (presenter == null) {
			return;
		}
		presenter.close(true);
	}

	@Override
	public void clearOngoingAction() {
		dismiss();
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Only a SmartActionActivity host is finished, but the ongoing smart action is cleared for
		// any attached activity.
		if (activity instanceof SmartActionActivity) {
			ActivityHelper.finishActivity(activity);
		}
		SmartActionManager.INSTANCE.clearOngoingSmartAction(activity.getApplicationContext());
	}

	private class TextInputWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Not used
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			TextRequestPresenter presenter = TextRequestDialogFragment.this.presenter;
			if (presenter == null) {
				return;
			}
			String text = charSequence.toString();
			if (presenter.view.isAttached()) {
				// charSequence.toString() is never null, so trimmed is always set. For example, "
				// hi  " stores "hi", and length 2 enables send, while input of only spaces gives
				// length 0 and disables it.
				String trimmed = text != null ? text.trim() : null;
				presenter.inputText = trimmed;
				Integer length = trimmed != null ? trimmed.length() : null;
				if (length != null && length >= 1 && length <= 255) {
					presenter.view.setSendEnabled(true);
				} else {
					presenter.view.setSendEnabled(false);
				}
				// Warn once the input passes 87.5% of the 255 character limit
				if (length != null && length > 223.125F) {
					// Any trimmed length of 224 or more reaches this branch, and 223 or fewer
					// hides the warning. The count shown is the trimmed length.
					TextRequestView view = presenter.view;
					String inputText = presenter.inputText;
					if (inputText != null) {
						view.showLengthWarning(inputText.length());
					}
				} else {
					presenter.view.hideLengthWarning();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Not used
		}
	}
}
