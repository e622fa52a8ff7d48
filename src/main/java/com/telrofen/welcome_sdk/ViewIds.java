/*
 * Re-exports R.id values under the same names so screen code can find views of the capture layout,
 * LayoutRes.activity_validation; findViewById gives null for an id the inflated view tree lacks.
 * The private constructor blocks instances.
 */
package com.telrofen.welcome_sdk;

/**
 * The view ids of the capture screen (layout activity_validation).
 */
public final class ViewIds {
    public static final int attempts_text = R.id.attempts_text;
    public static final int camera_container = R.id.camera_container;
    public static final int capture_button = R.id.capture_button;
    public static final int capture_hint_text = R.id.capture_hint_text;
    public static final int countdown_icon = R.id.countdown_icon;
    public static final int countdown_text = R.id.countdown_text;
    /**
     * The document, phone and tablet help panels each have their own layout id and dismiss-button
     * id; none of the three pairs shares an id.
     */
    public static final int document_help_dismiss_button = R.id.document_help_dismiss_button;
    public static final int document_help_layout = R.id.document_help_layout;
    /**
     * Entries run in alphabetical order, which is why fourth sits between first and second; the
     * order says nothing about the tips' display order.
     */
    public static final int document_tip_first_text = R.id.document_tip_first_text;
    public static final int document_tip_fourth_text = R.id.document_tip_fourth_text;
    public static final int document_tip_second_text = R.id.document_tip_second_text;
    public static final int document_tip_third_text = R.id.document_tip_third_text;
    public static final int error_icon = R.id.error_icon;
    public static final int error_layout = R.id.error_layout;
    public static final int error_text = R.id.error_text;
    /**
     * help_back_button, help_button and help_close_button are three ids, separate from the panels'
     * dismiss buttons.
     */
    public static final int help_back_button = R.id.help_back_button;
    public static final int help_button = R.id.help_button;
    public static final int help_close_button = R.id.help_close_button;
    public static final int help_root = R.id.help_root;
    /**
     * hint_container, hint_text, hint_view and capture_hint_text are four separate ids; looking up
     * the wrong one yields another view or null.
     */
    public static final int hint_container = R.id.hint_container;
    public static final int hint_text = R.id.hint_text;
    public static final int hint_view = R.id.hint_view;
    /**
     * Attempts have two layout ids, id_attempts_layout and passport_attempts_layout, and one
     * attempts_text id.
     */
    public static final int id_attempts_layout = R.id.id_attempts_layout;
    public static final int id_tip_first_text = R.id.id_tip_first_text;
    public static final int id_tip_second_text = R.id.id_tip_second_text;
    public static final int id_tip_third_text = R.id.id_tip_third_text;
    public static final int loading_indicator = R.id.loading_indicator;
    public static final int overlay_container = R.id.overlay_container;
    public static final int overlay_view = R.id.overlay_view;
    public static final int passport_attempts_layout = R.id.passport_attempts_layout;
    public static final int phone_help_dismiss_button = R.id.phone_help_dismiss_button;
    public static final int phone_help_layout = R.id.phone_help_layout;
    public static final int preview_container = R.id.preview_container;
    public static final int preview_image = R.id.preview_image;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_layout = R.id.progress_layout;
    public static final int retry_button = R.id.retry_button;
    public static final int root_layout = R.id.root_layout;
    public static final int shimmer_layout = R.id.shimmer_layout;
    public static final int status_text = R.id.status_text;
    public static final int tablet_help_dismiss_button = R.id.tablet_help_dismiss_button;
    public static final int tablet_help_layout = R.id.tablet_help_layout;

    private ViewIds() {
    }
}
