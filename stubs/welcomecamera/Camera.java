package welcomecamera;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the device's camera (a device: not rebuilt here). Its picture is the image file (PNG or JPEG) that
 * the setting {@value #IMAGE} names, read anew for each frame, so that a run can change what the camera sees; with
 * no such file the camera can't start.
 */
public final class Camera {
    public static final String IMAGE = "welcome.camera.image";

    private Camera() {
    }

    /** Whether there is a picture to take. */
    public static boolean isAvailable() {
        String path = System.getProperty(IMAGE);
        return path != null && new File(path).isFile();
    }

    /** What the camera sees now. */
    public static Frame frame() throws IOException {
        String path = System.getProperty(IMAGE);
        if (path == null) {
            throw new IOException("no camera picture: set " + IMAGE);
        }
        return Frame.read(new File(path));
    }

    /** One picture: its pixels as ARGB ints, row by row. */
    public static final class Frame {
        public final int width;
        public final int height;
        public final int[] argb;

        public Frame(int width, int height, int[] argb) {
            this.width = width;
            this.height = height;
            this.argb = argb;
        }

        public static Frame read(File file) throws IOException {
            return of(ImageIO.read(file));
        }

        /** The pixels of a read image (null when what was read was no image). */
        public static Frame of(BufferedImage image) throws IOException {
            if (image == null) {
                throw new IOException("not an image");
            }
            int w = image.getWidth();
            int h = image.getHeight();
            return new Frame(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        }

        public Bitmap toBitmap() {
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }

        /** The luminance (0-255) of a pixel. */
        public int luminance(int x, int y) {
            int c = argb[y * width + x];
            return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
        }

        /** The mean luminance of the picture. */
        public double brightness() {
            long sum = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    sum += luminance(x, y);
                }
            }
            return (double) sum / (width * height);
        }

        /** The mean luminance step between neighbouring pixels: low for a blurred picture. */
        public double sharpness() {
            long sum = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 1; x < width; x++) {
                    sum += Math.abs(luminance(x, y) - luminance(x - 1, y));
                }
            }
            return (double) sum / (Math.max(width - 1, 1) * height);
        }
    }
}
