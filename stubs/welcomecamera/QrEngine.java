package welcomecamera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for the native QR code engine: ZXing reads the code; a picture too dark or too flat to hold one is told
 * apart.
 */
public final class QrEngine {
    private QrEngine() {
    }

    public static Reading read(Camera.Frame frame) {
        double brightness = frame.brightness();
        if (brightness < 40) {
            return new Reading(null, true, false);
        }
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.width, frame.height, frame.argb)));
            return new Reading(new QRCodeReader().decode(bitmap).getText(), false, false);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return new Reading(null, false, frame.sharpness() < 2.0);
        }
    }

    /** What the engine read: the code's text, or why there was none. */
    public static final class Reading {
        public final String text;
        public final boolean tooDark;
        public final boolean blurred;

        Reading(String text, boolean tooDark, boolean blurred) {
            this.text = text;
            this.tooDark = tooDark;
            this.blurred = blurred;
        }
    }
}
