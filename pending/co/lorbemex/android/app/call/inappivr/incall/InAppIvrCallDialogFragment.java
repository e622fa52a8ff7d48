/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). ScreenshotPreviewDialogFragment names
 * this class (an instanceof), so the build needs one until then. Delete this file when the real one
 * comes off the exclusion list.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import androidx.fragment.app.DialogFragment;

public class InAppIvrCallDialogFragment extends DialogFragment {
}
