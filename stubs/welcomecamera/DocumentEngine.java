package welcomecamera;

/**
 * Stand-in for the native ID and document detection engine: it finds the document in a picture as the area that
 * stands out from the background (the colour of the picture's corners), and measures it.
 */
public final class DocumentEngine {
    /** How far (in luminance) a pixel must differ from the background to be part of the document. */
    private static final int CONTRAST = 40;

    private DocumentEngine() {
    }

    public static Detection detect(Camera.Frame frame) {
        int w = frame.width;
        int h = frame.height;
        int background = (frame.luminance(0, 0) + frame.luminance(w - 1, 0) + frame.luminance(0, h - 1)
                + frame.luminance(w - 1, h - 1)) / 4;
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(frame.luminance(x, y) - background) > CONTRAST) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return new Detection(false, 0, false, frame.brightness(), frame.sharpness());
        }
        double coverage = (double) (right - left + 1) * (bottom - top + 1) / ((double) w * h);
        boolean touchesEdge = left == 0 || top == 0 || right == w - 1 || bottom == h - 1;
        return new Detection(true, coverage, touchesEdge, frame.brightness(), frame.sharpness());
    }

    /** What the engine found. */
    public static final class Detection {
        public final boolean found;
        /** The part of the picture that the document's bounding box covers (0-1). */
        public final double coverage;
        /** Whether the document runs off the picture. */
        public final boolean cropped;
        public final double brightness;
        public final double sharpness;

        Detection(boolean found, double coverage, boolean cropped, double brightness, double sharpness) {
            this.found = found;
            this.coverage = coverage;
            this.cropped = cropped;
            this.brightness = brightness;
            this.sharpness = sharpness;
        }

        /** Whether the document fills enough of the picture to be read. */
        public boolean isNearEnough() {
            return coverage >= 0.3;
        }

        public boolean isSharp() {
            return sharpness >= 2.0;
        }
    }
}
