/*
 * Sets up in onCreate, which picks the document type, the settings and the phase and then calls
 * initialize with this screen as its own frame processor, so each camera frame comes back to
 * onFrame. Once the views are laid out, onViewReady either loads the given file or starts a scan
 * phase. The paused flag gates onFrame: it starts true, resumeCapture clears it and pauseCapture
 * sets it again. The presenter's callbacks (onCaptureUploading, onCaptureChecked) then either move
 * to the next phase, end the capture, or wait for the subclass to call resumeCapture. The result
 * is published through deliverResult, which lets only its first call through.
 */
package com.telrofen.welcome_sdk.ui.camera.id_validation.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.telrofen.welcome_sdk.IdCategory;
import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.utils.FaceProcessingUtils;
import com.telrofen.welcome_sdk.commons.utils.IntentUtils;
import com.telrofen.welcome_sdk.modules.IdScan;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.DocumentValidationResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.ui.camera.CameraActivity;
import com.telrofen.welcome_sdk.ui.camera.id_validation.ValidationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import idcapture.IdCaptureView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import timber.log.Timber;
import welcomecamera.Camera;
import welcomecamera.DocumentEngine;

/**
 * The capture of an ID (front, then back), a passport or a document. It scans the camera's frames for the
 * document; once the document shows well for a moment it counts down and takes the picture (or the user takes it
 * by hand), which then goes to review and to the back end's checks ({@link idcapture.IdCapturePresenter}). A
 * picture that fails a check costs one of the side's attempts; with none left the capture ends in an error. A
 * document may also come from a file (an image or a PDF) instead of the camera. The screen tells each state
 * ({@link ValidationState}) to its subclass, which shows it.
 */
public abstract class ValidationBaseActivity extends CameraActivity implements CameraActivity.FrameProcessor,
        IdCaptureView {
    /** The ID module's settings (an {@link IdScan}) that the flow starts the capture with. */
    public static final String EXTRA_ID_SCAN = "idScan";

    /** The good frames in a row that start automatic capture. */
    private static final int STEADY_FRAMES = 4;
    /** The bad frames in a row after which a hint tells what is wrong. */
    private static final int HINT_FRAMES = 20;
    /** The frames scanned before the user may take the picture by hand. */
    private static final int MANUAL_CAPTURE_FRAMES = 50;
    /**
     * How long the document must stay well placed after the fourth good frame before
     * onCaptureAccepted runs.
     */
    private static final long COUNTDOWN_MS = 1500L;
    /**
     * How long an accepted side's state shows before the capture moves on to the next side or
     * closes.
     */
    private static final long RESULT_SHOWN_MS = 2000L;

    protected IdScan idScanConfig;
    protected int previewWidth;
    protected int previewHeight;

    /**
     * Runs the countdown and the delayed moves after an accepted side on the main thread;
     * onDestroy clears it so none fires after the screen is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The stored image path of each accepted side, keyed by its document type, so an ID's front
     * and back are both kept and handed over together by finishWithResult.
     */
    private final Map<DocumentType, String> images = new EnumMap<>(DocumentType.class);
    private DocumentType documentType;
    private ValidationPhase validationPhase;
    private Uri file;
    private Function0<Unit> closeListener;
    private Runnable countdown;
    /**
     * True until the first resumeCapture, so frames that arrive before the phase has started are
     * ignored.
     */
    private boolean paused = true;
    /**
     * Set once a failed check leaves no attempts; the next resumeCapture then ends the capture in
     * an error instead of scanning again.
     */
    private boolean exhausted;
    private boolean delivered;
    private boolean manualOffered;
    /**
     * Good frames in a row, counted only while no countdown runs; reset by a bad frame and by
     * resumeCapture.
     */
    private int goodFrames;
    private int badFrames;
    /**
     * Unpaused frames in the current phase; startPhase resets it, resumeCapture does not, so
     * pauses don't restart the wait for manual capture.
     */
    private int scannedFrames;

    /** Opens a capture screen (by default {@link ValidationActivity}) for a document, from the camera or a file. */
    public static void start(Context context, Class<? extends ValidationBaseActivity> captureClass, DocumentType type,
                             Uri file) {
        // A null class falls back to ValidationActivity, and a null file leaves the intent without
        // data, which makes the screen capture from the camera.
        Intent intent = new Intent(context, captureClass != null ? captureClass : ValidationActivity.class)
                .putExtra(IntentUtils.EXTRA_DOCUMENT_TYPE, type)
                .setData(file);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All fields are set before initialize because initialize builds the views and posts
        // onViewReady, and both read the phase and the settings.
        Intent intent = getIntent();
        DocumentType type = IntentUtils.getDocumentType(intent);
        documentType = type != null ? type : DocumentType.FRONT_ID;
        idScanConfig = intent.getParcelableExtra(EXTRA_ID_SCAN);
        if (idScanConfig == null) {
            // Without settings from the flow, a passport gets the passport module's defaults and
            // every other type gets the ID module's defaults.
            idScanConfig = new IdScan.Builder(documentType == DocumentType.PASSPORT ? Modules.PASSPORT_SCAN : Modules.ID)
                    .build();
        }
        file = intent.getData();
        validationPhase = ValidationPhase.of(documentType);
        // The settings can override the phase that the type gives: a passport ID type scans the
        // passport, and a back-only scan step starts on the back.
        if (validationPhase == ValidationPhase.SCAN_ID_FRONT && idScanConfig.getIdType() == IdScan.IdType.PASSPORT) {
            validationPhase = ValidationPhase.SCAN_PASSPORT;
        } else if (validationPhase == ValidationPhase.SCAN_ID_FRONT
                && idScanConfig.getScanStep() == IdScan.ScanStep.BACK) {
            validationPhase = ValidationPhase.SCAN_ID_BACK;
        }
        // initialize runs super.onCreate itself, which is why this method doesn't call it
        // directly.
        initialize(savedInstanceState, this);
    }

    @Override
    public void initViewBinding() {
        if (!hasCustomLayout()) {
            inflateLayout();
        }
    }

    @Override
    public void onViewReady() {
        onFrameLayoutReady();
        // A file needs no scanning: the phase is announced and the file is loaded straight away,
        // and the frames stay paused.
        if (isStandaloneMode()) {
            onPhaseStarted(validationPhase);
            loadFile();
            return;
        }
        showInitialHint();
        startPhase();
    }

    @Override
    public void onResumeCamera() {
        // In file mode the camera is never started and its permission is never requested.
        if (!isStandaloneMode()) {
            super.onResumeCamera();
        }
    }

    @Override
    public void onUserCancelled() {
        // Because deliverResult publishes only once, a cancel that comes after a result has
        // already gone out changes nothing.
        deliverResult(new DocumentValidationResult(ResultCode.USER_CANCELLED));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending countdown and any delayed startNextCapture or close.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ---- what the subclass shows

    public abstract boolean hasCustomLayout();

    public abstract void inflateLayout();

    public abstract void showInitialHint();

    public abstract void onPhaseStarted(ValidationPhase phase);

    public abstract void startFrontScan();

    public abstract void startBackScan();

    public abstract void startPassportScan();

    public abstract void startDocumentScan();

    public abstract void setCaptureButtonVisible(boolean visible);

    public abstract void onScanProgress(int progress);

    /** Automatic capture counted down: the subclass takes the picture ({@link #submitCapture}). */
    public abstract void onCaptureAccepted();

    public abstract boolean isFaceProcessingEnabled();

    public abstract void onFaceProcessingStateChanged(FaceProcessingUtils.FaceProcessingState state);

    /** The capture is over: the subclass ends it with {@link #finishWithResult} or its like. */
    public abstract void finishCapture();

    @Override
    public abstract void openReviewScreen(DocumentType type);

    public void onFrameLayoutReady() {
    }

    public void onValidationStateChanged(ValidationState state) {
        Timber.d("capture %s: %s", validationPhase, state);
    }

    public void onCaptureCountdown(long duration) {
        // The runnable clears its own reference before it calls onCaptureAccepted, so onFrame
        // knows that no countdown is running any more.
        countdown = () -> {
            countdown = null;
            onCaptureAccepted();
        };
        handler.postDelayed(countdown, duration);
    }

    public void onCountdownCancelled() {
        handler.removeCallbacks(countdown);
        countdown = null;
    }

    public void onManualCaptureAvailable() {
    }

    /** The picture was taken; the subclass shows it and hands it on to its presenter. */
    public void onImageCaptured(Bitmap bitmap) {
        onValidationStateChanged(ValidationState.IMAGE_CAPTURED);
    }

    @Override
    public void onCaptureReset() {
        resumeCapture();
    }

    public void onHelpClosed() {
        resumeCapture();
    }

    /** Whether the help that the user opened shows its close button (else its back button). */
    public boolean shouldShowHelpClose() {
        return true;
    }

    // ---- the scan

    @Override
    public void onFrame(Camera.Frame frame) {
        // A frame counts as good only when the document is found, near enough, sharp and not
        // cropped.
        if (paused) {
            return;
        }
        scannedFrames++;
        DocumentEngine.Detection detection = DocumentEngine.detect(frame);
        if (detection.found && detection.isNearEnough() && detection.isSharp() && !detection.cropped) {
            badFrames = 0;
            // While a countdown runs the increment is skipped, and after the count reaches four no
            // more progress is reported. Example: four good frames report 25, 50, 75 and 100, then
            // the detected state and a 1500 ms countdown.
            if (countdown == null && ++goodFrames <= STEADY_FRAMES) {
                onScanProgress(goodFrames * 100 / STEADY_FRAMES);
                if (goodFrames == STEADY_FRAMES) {
                    onValidationStateChanged(ValidationState.DOCUMENT_DETECTED);
                    onCaptureCountdown(COUNTDOWN_MS);
                }
            }
        } else {
            // Any bad frame restarts the count and stops a running countdown, so the picture is
            // taken only if the document stays good for the whole countdown.
            goodFrames = 0;
            if (countdown != null) {
                onCountdownCancelled();
            }
            // A hint is given on every twentieth bad frame in a row, so at 20, 40, 60 and so on,
            // and not on each frame.
            if (++badFrames % HINT_FRAMES == 0) {
                onValidationStateChanged(hintState(detection));
            }
        }
        // This is offered at most once per phase. At the camera's 100 ms frame interval, 50
        // scanned frames take about five seconds of unpaused scanning.
        if (!manualOffered && scannedFrames >= MANUAL_CAPTURE_FRAMES && idScanConfig.isManualCaptureAllowed()) {
            manualOffered = true;
            onManualCaptureAvailable();
        }
    }

    @Override
    public void onCameraUnavailable() {
        // Missing permission or a missing camera ends the capture in an error, not a cancel.
        deliverResult(new DocumentValidationResult(ResultCode.ERROR));
        finishCapture();
    }

    /** Takes the picture now. */
    public void submitCapture() {
        // Uses the camera source's latest frame, and does nothing before the first frame has
        // arrived.
        Camera.Frame frame = cameraSource.getLastFrame();
        if (frame == null) {
            return;
        }
        // Pausing first stops further frames from starting or cancelling a countdown while the
        // picture is reviewed and checked.
        pauseCapture();
        onValidationStateChanged(ValidationState.CAPTURE_STARTED);
        onImageCaptured(frame.toBitmap());
    }

    public void takeManualCapture() {
        submitCapture();
    }

    public void pauseCapture() {
        paused = true;
        onCountdownCancelled();
    }

    /** Scans again; with no attempts left, ends the capture in an error instead. */
    public void resumeCapture() {
        if (exhausted) {
            deliverResult(new DocumentValidationResult(ResultCode.ERROR));
            finishCapture();
            return;
        }
        // File mode stays paused, because there are no frames to scan; a retry there only
        // re-checks the exhausted flag.
        if (isStandaloneMode()) {
            return;
        }
        goodFrames = 0;
        badFrames = 0;
        paused = false;
    }

    /** The next side: the back of an ID after its front, or the end of the capture. */
    public void startNextCapture() {
        // The back follows only for an ID-type front whose settings neither skip the back nor stop
        // at the front scan step; passports and documents close here.
        if (validationPhase == ValidationPhase.SCAN_ID_FRONT && idScanConfig.getIdType() == IdScan.IdType.ID
                && !idScanConfig.getScanSettings().skipBackIdCapture
                && idScanConfig.getScanStep() != IdScan.ScanStep.FRONT) {
            validationPhase = ValidationPhase.SCAN_ID_BACK;
            startPhase();
        } else {
            close();
        }
    }

    private void startPhase() {
        // Resets the manual-capture wait per phase, so the back gets its own 50 frames and its own
        // offer.
        scannedFrames = 0;
        manualOffered = false;
        onPhaseStarted(validationPhase);
        switch (validationPhase) {
            case SCAN_ID_FRONT:
                startFrontScan();
                break;
            case SCAN_ID_BACK:
                startBackScan();
                break;
            case SCAN_PASSPORT:
                startPassportScan();
                break;
            default:
                startDocumentScan();
                break;
        }
        if (isFaceProcessingEnabled()) {
            onFaceProcessingStateChanged(FaceProcessingUtils.FaceProcessingState.FACE_PROCESSING_STARTED);
        }
        onValidationStateChanged(ValidationState.SCANNING);
        // Comes last, so the subclass has shown the phase and the scanning state before frames
        // start to count.
        resumeCapture();
    }

    private ValidationState hintState(DocumentEngine.Detection detection) {
        if (validationPhase == ValidationPhase.SCAN_DOCUMENT) {
            // Documents get generic hints. For IDs, a found document that is near enough but fails
            // a check, for example because it is sharp but cropped, is reported as blurred.
            return detection.found ? ValidationState.DOCUMENT_BLURRED_GENERIC : ValidationState.DOCUMENT_NOT_FOUND_GENERIC;
        }
        if (!detection.found) {
            return ValidationState.DOCUMENT_NOT_FOUND;
        }
        return detection.isNearEnough() ? ValidationState.DOCUMENT_BLURRED : ValidationState.DOCUMENT_TOO_FAR;
    }

    private void loadFile() {
        try {
            Bitmap bitmap;
            // The type is the content resolver's MIME type for the file's address, so a PDF is
            // recognised by its type and not by its name.
            if ("application/pdf".equals(getContentResolver().getType(file))) {
                // Resources close in reverse order, so the page closes before its renderer and the
                // renderer before the descriptor.
                try (ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(file, "r");
                     PdfRenderer pdf = new PdfRenderer(fd); PdfRenderer.Page page = pdf.openPage(0)) {
                    bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // The bitmap is filled with white before rendering so that transparent parts
                    // of the page come out white.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                }
            } else {
                try (InputStream in = getContentResolver().openInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            onImageCaptured(bitmap);
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            onValidationStateChanged(ValidationState.DOCUMENT_FAILED);
        }
    }

    // ---- the back end's checks (IdCaptureView)

    @Override
    public boolean isReviewEnabled() {
        return idScanConfig.isShowRetakeScreen();
    }

    @Override
    public void onCaptureUploading() {
        switch (validationPhase) {
            case SCAN_ID_FRONT:
                onValidationStateChanged(ValidationState.PROCESSING_FRONT);
                break;
            case SCAN_ID_BACK:
                onValidationStateChanged(ValidationState.PROCESSING_BACK);
                break;
            case SCAN_PASSPORT:
                onValidationStateChanged(ValidationState.PROCESSING_PASSPORT);
                break;
            default:
                onValidationStateChanged(ValidationState.PROCESSING_DOCUMENT);
                break;
        }
    }

    @Override
    public void onCaptureChecked(String failure, String imagePath) {
        // A null failure means the check passed; any other value is a reason to reject the image.
        if (failure == null) {
            images.put(getDocumentType(), imagePath);
            boolean back = validationPhase == ValidationPhase.SCAN_ID_BACK;
            boolean document = validationPhase == ValidationPhase.SCAN_DOCUMENT;
            onValidationStateChanged(back ? ValidationState.BACK_ACCEPTED
                    : document ? ValidationState.DOCUMENT_ACCEPTED : ValidationState.FRONT_ACCEPTED);
            // After the accepted state has shown, the front moves to startNextCapture, which may
            // go on to the back; every other phase closes the capture.
            handler.postDelayed(validationPhase == ValidationPhase.SCAN_ID_FRONT ? this::startNextCapture : this::close,
                    RESULT_SHOWN_MS);
            return;
        }
        boolean back = validationPhase == ValidationPhase.SCAN_ID_BACK;
        // The back side's attempts are counted apart from the front's; when useAttempt returns
        // zero or less, the exhausted flag makes the next resumeCapture end in an error.
        if (idScanConfig.useAttempt(back) <= 0) {
            exhausted = true;
            onValidationStateChanged(validationPhase == ValidationPhase.SCAN_DOCUMENT
                    ? ValidationState.DOCUMENT_FAILED_FINAL : ValidationState.ATTEMPTS_EXHAUSTED);
        } else {
            onValidationStateChanged(failureState(failure));
        }
    }

    /**
     * Only called with a non-null failure, since switching on a null String would throw. Unknown
     * reasons map to the side's generic failure state.
     */
    private ValidationState failureState(String failure) {
        switch (validationPhase) {
            case SCAN_ID_BACK:
                switch (failure) {
                    case "quality":
                        return ValidationState.BACK_QUALITY_FAILED;
                    case "cropped":
                        return ValidationState.BACK_CROPPED;
                    case "position":
                        return ValidationState.BACK_POSITION_FAILED;
                    case "readability":
                        return ValidationState.BACK_READABILITY_FAILED;
                    default:
                        return ValidationState.BACK_FAILED;
                }
            case SCAN_DOCUMENT:
                // A document that came from a file always reports the generic failure, whatever
                // the reason.
                if (isStandaloneMode()) {
                    return ValidationState.DOCUMENT_FAILED;
                }
                switch (failure) {
                    case "quality":
                        return ValidationState.DOCUMENT_QUALITY_FAILED;
                    case "cropped":
                        return ValidationState.DOCUMENT_CROPPED;
                    case "position":
                        return ValidationState.DOCUMENT_POSITION_FAILED;
                    case "readability":
                        return ValidationState.DOCUMENT_READABILITY_FAILED;
                    default:
                        return ValidationState.DOCUMENT_FAILED;
                }
            default:
                switch (failure) {
                    case "quality":
                        return ValidationState.FRONT_QUALITY_FAILED;
                    case "cropped":
                        return ValidationState.FRONT_CROPPED;
                    case "position":
                        return ValidationState.FRONT_POSITION_FAILED;
                    case "readability":
                        return ValidationState.FRONT_READABILITY_FAILED;
                    default:
                        return ValidationState.FRONT_FAILED;
                }
        }
    }

    private void close() {
        // A listener set by the subclass replaces finishCapture as the way the capture ends.
        if (closeListener != null) {
            closeListener.invoke();
        } else {
            finishCapture();
        }
    }

    // ---- the screen's state and its end

    public IdScan.IdType getIdType() {
        return idScanConfig.getIdType();
    }

    public IdCategory getIdCategory() {
        return idScanConfig.getIdCategory();
    }

    public IdScan.AutocaptureUXMode getAutocaptureUxMode() {
        return idScanConfig.getAutocaptureUXMode();
    }

    /** The document the screen captures now. */
    public DocumentType getDocumentType() {
        // Sides of an ID and passports follow the phase, so after the front is accepted this
        // returns BACK_ID; documents keep the type that started the screen.
        switch (validationPhase) {
            case SCAN_ID_FRONT:
                return DocumentType.FRONT_ID;
            case SCAN_ID_BACK:
                return DocumentType.BACK_ID;
            case SCAN_PASSPORT:
                return DocumentType.PASSPORT;
            default:
                return documentType;
        }
    }

    public ValidationPhase getValidationPhase() {
        return validationPhase;
    }

    public void setValidationPhase(ValidationPhase validationPhase) {
        this.validationPhase = validationPhase;
    }

    /** Whether the document came from a file rather than the camera. */
    public boolean isStandaloneMode() {
        // Decided by the intent's data alone, as start sets it.
        return file != null;
    }

    public boolean isAccessibilityActive() {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        // Counts as active only with touch exploration on, not just any accessibility service.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Where on the screen the document is to be held: a centred card (a page for other documents). */
    public Rect getFrameRect() {
        // The frame is 85% of the screen's width and centred. Example for a 1080×1920 screen:
        // width 918; for an ID the height is 918*1000/1586 = 578, giving the rect (81, 671, 999,
        // 1249); for a document the height is 1298, capped at the screen's height, with its top at
        // 311.
        int width = getScreenWidth() * 85 / 100;
        int height = validationPhase == ValidationPhase.SCAN_DOCUMENT ? Math.min(width * 1414 / 1000, getScreenHeight())
                : width * 1000 / 1586;
        int left = (getScreenWidth() - width) / 2;
        int top = (getScreenHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public void setIdFrameVisible(boolean visible) {
        // Passing null makes the preview draw no frame.
        cameraPreview.setFrame(visible ? getFrameRect() : null);
    }

    public void showStatusMessage(int message) {
        // The subclass's layout may have no status view; the message is still announced to
        // accessibility services.
        TextView status = findViewById(R.id.status_text);
        if (status != null) {
            status.setText(message);
        }
        announce(message);
    }

    public void announce(int message) {
        announceText(getString(message));
    }

    public void announceText(String text) {
        getWindow().getDecorView().announceForAccessibility(text);
    }

    /** What ends the capture once its last side is accepted. */
    public void setOnCloseListener(Function0<Unit> listener) {
        closeListener = listener;
    }

    /** Publishes the capture's result, once. */
    public void deliverResult(DocumentValidationResult result) {
        // Only the first result reaches the subject; later ones, such as a cancel after an error,
        // are dropped.
        if (!delivered) {
            delivered = true;
            IncodeWelcome.getInstance().getDocumentValidationSubject().onNext(result);
        }
    }

    /** Ends the screen with the capture's result and its images. */
    public void finishWithResult() {
        // The images map holds only the sides that passed their checks.
        deliverResult(new DocumentValidationResult(ResultCode.SUCCESS, images));
        finish();
    }

    /** Ends the screen with the capture's success alone. */
    public void finishWithoutResult() {
        deliverResult(new DocumentValidationResult(ResultCode.SUCCESS));
        finish();
    }

    /** Ends the screen of a capture that only takes the images. */
    public void finishCaptureOnly() {
        // Gives the same success with images as finishWithResult.
        finishWithResult();
    }
}
