/*
 * Checks that each typed put in UjetCustomData reads back through the matching getter. It reads
 * both from the original object and from a copy rebuilt from a Parcel that holds the data
 * serialized by the provider's serializer. It also checks that a getter of the wrong type returns
 * null and a missing boolean returns false.
 */
package co.lorbemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UjetCustomDataTest {
    @Test
    public void typedFieldsReadBackInMemoryAndAfterTheirJson() throws Exception {
        UjetCustomData data = new UjetCustomData();
        data.put("age", "Age", 42);
        data.put("score", "Score", 2.5f);
        data.put("name", "Name", "Sam");
        data.put("since", "Since", new Date(1500000000000L));
        data.put("vip", "VIP", true);
        data.putURL("site", "Site", "https://sample.example");
        // putJsonObject takes a field already in label, type and value form. getString then
        // returns that field's value.
        data.putJsonObject("device", new JSONObject("{\"label\":\"Device\",\"type\":\"string\",\"value\":\"Pixel\"}"));

        Parcel parcel = Parcel.obtain();
        parcel.writeString(UjetProviders.provideUson().serialize(data.getData()));
        // Rewinds the parcel so the constructor reads the string from the start. Otherwise reading
        // would begin past the written data.
        parcel.setDataPosition(0);
        // Loops over both instances so that every assertion runs against the original object and
        // against the copy rebuilt from the parcel.
        for (UjetCustomData read : new UjetCustomData[]{data, new UjetCustomData(parcel)}) {
            assertEquals(42, read.getInt("age"));
            assertEquals(2.5f, read.getFloat("score"), 0f);
            assertEquals("Sam", read.getString("name"));
            assertEquals(new Date(1500000000000L), read.getDate("since"));
            assertTrue(read.getBoolean("vip"));
            assertEquals("https://sample.example", read.getURL("site"));
            assertEquals("Pixel", read.getString("device"));
        }
        // An int field requested as a string gives null, not a converted value.
        assertNull(data.getString("age"));
        assertFalse(data.getBoolean("missing"));
    }

    @Test
    public void anObjectFieldReadsAsNoTypedValue() {
        UjetCustomData data = new UjetCustomData();
        HashMap<String, Object> device = new HashMap<>();
        device.put("model", "Pixel");
        // putObject stores a map with no label, type or value entries. A typed getter therefore
        // finds nothing to return.
        data.putObject("device", device);

        assertNull(data.getString("device"));
    }
}
