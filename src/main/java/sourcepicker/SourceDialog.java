/*
 * Shows a bottom sheet of buttons, built in code, that asks where a document comes from.
 * newInstance stores the PDF flag in the arguments. onCreateView always adds the camera and
 * gallery choices, and adds the PDF choice only when that flag is true. Each button dismisses the
 * sheet and then calls the matching DocumentSourceView method on the listener.
 */
package sourcepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.BottomSheetDialogFragmentWithListener;

/**
 * The bottom sheet that asks where a document comes from: the camera, an image, or (where the document may be one)
 * a PDF file. The screen it shows over is told the choice.
 */
public class SourceDialog extends BottomSheetDialogFragmentWithListener<DocumentSourceView> {
    private static final String PDF_SUPPORTED = "pdfSupported";

    public static SourceDialog newInstance(boolean isPdfSupported) {
        SourceDialog dialog = new SourceDialog();
        Bundle args = new Bundle();
        args.putBoolean(PDF_SUPPORTED, isPdfSupported);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout sources = new LinearLayout(inflater.getContext());
        sources.setOrientation(LinearLayout.VERTICAL);
        // Each lambda calls getListener only when its button is tapped, so the listener is looked
        // up at tap time rather than when the sheet is built.
        addSource(sources, R.string.welcome_source_camera, () -> getListener().startCapture());
        addSource(sources, R.string.welcome_source_gallery, () -> getListener().openImageChooser());
        // If the arguments lack the flag, getBoolean reads it as false and the PDF button is left
        // out.
        if (requireArguments().getBoolean(PDF_SUPPORTED)) {
            addSource(sources, R.string.welcome_source_pdf, () -> getListener().openDocumentChooser());
        }
        return sources;
    }

    private void addSource(LinearLayout sources, int label, Runnable choice) {
        Button button = new Button(sources.getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            // The sheet closes before the choice runs, so one tap both closes it and reports
            // exactly one choice.
            dismiss();
            choice.run();
        });
        sources.addView(button);
    }
}
