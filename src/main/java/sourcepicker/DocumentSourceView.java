package sourcepicker;

/**
 * The screen that asks where a document comes from, as the source picker answers it.
 */
public interface DocumentSourceView {
    void startCapture();

    void openImageChooser();

    void openDocumentChooser();
}
