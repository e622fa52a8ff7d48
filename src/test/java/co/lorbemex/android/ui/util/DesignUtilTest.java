/*
 * Checks that DesignUtil.dpToPx scales by the screen density: the xhdpi qualifier means a density
 * of 2, so 16 dp gives 32 px.
 */
package co.lorbemex.android.ui.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DesignUtilTest {
    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxScalesByTheScreenDensity() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(32f, DesignUtil.dpToPx(context, 16), 0.001f);
    }
}
