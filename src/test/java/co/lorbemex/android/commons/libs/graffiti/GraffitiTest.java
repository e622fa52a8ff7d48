/*
 * Writes a 40×20 PNG into the app cache with javax.imageio, loads it through Graffiti's with, from
 * and into chain into an ImageView, and checks that the decoded bitmap keeps both dimensions. The
 * loop that follows lets the load finish asynchronously, alternating real sleeps with draining the
 * main looper until a drawable appears.
 */
package co.lorbemex.android.commons.libs.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraffitiTest {
    @Test
    public void loadsALocalImageFileIntoAnImageView() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A fresh TYPE_INT_RGB image is all black; only its size matters here.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());

        Graffiti.with(RuntimeEnvironment.getApplication()).from(file.getPath()).into(imageView);
        // Up to 500 rounds of 20 ms, about 10 s, before the assertions run.
        for (int i = 0; i < 500 && imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
        // Width and height differ (40 and 20), so a rotated or square bitmap would not pass.
        assertEquals(40, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getHeight());
    }
}
