package co.lorbemex.android;

import android.os.Parcel;

import co.lorbemex.android.commons.libs.uson.SerializedName;
import co.lorbemex.android.commons.libs.uson.TypeToken;
import co.lorbemex.android.commons.libs.uson.Uson;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each field is stored under its key as a map with "label", "type" and "value" entries. The typed
 * getters check "type" before casting "value".
 */
public class UjetCustomData {
    @SerializedName("data")
    private final HashMap<String, HashMap<String, Object>> data;

    /**
     * An anonymous subclass keeps the full generic type at runtime, which erasure would otherwise
     * drop. A new instance is made on every call.
     */
    private static TypeToken<HashMap<String, Object>> getHashMapTypeToken() {
        return new TypeToken<HashMap<String, Object>>() {
        };
    }

    private static TypeToken<HashMap<String, HashMap<String, Object>>> getTypeToken() {
        return new TypeToken<HashMap<String, HashMap<String, Object>>>() {
        };
    }

    public UjetCustomData(Parcel in) {
        String jsonStr = in.readString();
        // Numbers read back from JSON may come back as Double rather than the boxed type put in.
        // The getters below accept both forms.
        HashMap<String, HashMap<String, Object>> data = UjetProviders.provideUson().deserialize(jsonStr, getTypeToken());
        // A null result leaves this object empty instead of null.
        this.data = data != null ? data : new HashMap<>();
    }

    public UjetCustomData() {
        this.data = new HashMap<>();
    }

    public UjetCustomData(UjetCustomData customData) {
        // Each inner field map is copied, but the values inside those maps are shared with the
        // source.
        this.data = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : customData.getData().entrySet()) {
            this.data.put(entry.getKey(), new HashMap<String, Object>(entry.getValue()));
        }
    }

    private void put(String key, String label, String type, Object value) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("label", label);
        map.put("type", type);
        map.put("value", value);

        // A later put with the same key replaces the whole field, label and type included.
        this.data.put(key, map);
    }

    /**
     * Get the field with specified key and type boolean
     *
     * @param key name of field to retrieve
     * @return boolean value of field
     */
    public boolean getBoolean(String key) {
        // Returns false both when the key is missing and when the field has another type.
        if (data.containsKey(key) && "boolean".equals(data.get(key).get("type"))) {
            return (Boolean) data.get(key).get("value");
        }

        return false;
    }

    /**
     * Get the map of keys and CustomData Fields
     *
     * @return nested Unmodifiable Map {@code Map<String, Map<String, Object>>}
     */
    public Map<String, Map<String, Object>> getData() {
        // The outer map is a fresh snapshot. The inner maps are read-only views of this object's
        // own field maps.
        HashMap<String, Map<String, Object>> dataCopy = new HashMap<>();

        for (Map.Entry<String, HashMap<String, Object>> entry : this.data.entrySet()) {
            dataCopy.put(entry.getKey(), Collections.unmodifiableMap(entry.getValue()));
        }

        return Collections.unmodifiableMap(dataCopy);
    }

    /**
     * Get the field with specified key and type Date
     *
     * @param key name of field to retrieve
     * @return Date value of field
     */
    public Date getDate(String key) {
        if (data.containsKey(key) && "date".equals(data.get(key).get("type"))) {
            if (data.get(key).get("value") instanceof Long) {
                // Dates are stored as epoch milliseconds by put(String, String, Date), so a Long
                // is the in-memory form.
                return new Date((long) data.get(key).get("value"));
            } else if (data.get(key).get("value") instanceof Date) {
                return (Date) data.get(key).get("value");
            } else if (data.get(key).get("value") instanceof Double) {
                // After a JSON round trip the milliseconds arrive as a Double; for example, 1.5E12
                // becomes 1500000000000L.
                long value = ((Double) data.get(key).get("value")).longValue();
                return new Date(value);
            }
        }

        // Returns null for a missing key, a non-date field, or a value of any other class.
        return null;
    }

    /**
     * Get the field with specified key and type Float
     *
     * @param key name of field to retrieve
     * @return Float value of field
     */
    public float getFloat(String key) {
        if (data.containsKey(key) && "number".equals(data.get(key).get("type"))) {
            if (data.get(key).get("value") instanceof Double) {
                // A Double is narrowed to float, so values beyond float precision are rounded.
                return ((Double) data.get(key).get("value")).floatValue();
            } else if (data.get(key).get("value") instanceof Float) {
                return (Float) data.get(key).get("value");                  // Data stored in memory
            }
        }

        // Returns 0 when the key is missing, the type is not "number", or the value is neither
        // Double nor Float.
        return 0;
    }

    /**
     * Get the field with specified key and type Integer
     *
     * @param key name of field to retrieve
     * @return Integer value of field
     */
    public int getInt(String key) {
        if (data.containsKey(key) && "number".equals(data.get(key).get("type"))) {
            if (data.get(key).get("value") instanceof Double) {
                // Truncates toward zero; for example, 3.9 reads as 3 and -3.9 as -3.
                return ((Double) data.get(key).get("value")).intValue();
            } else if (data.get(key).get("value") instanceof Integer) {  // Data stored in memory
                return (Integer) data.get(key).get("value");
            }
        }

        return 0;
    }

    /**
     * Get a copy of this CustomData object in the form of a map with the structure of Map<Field Key, Map<Field Attributes, Field Value>>.
     * Note that returned map is not backed by this custom data, and hence will not reflect any
     * changes.
     *
     * @return HashMap containing Custom Data Fields
     * @deprecated Replaced by UjetCustomData#getData()
     */
    @Deprecated
    public Map<String, Object> getMap() {
        // The outer map is copied again, but the inner maps are still the read-only views from
        // getData.
        return Collections.unmodifiableMap(new HashMap<String, Object>(getData()));
    }

    /**
     * Get the field with specified key and type String
     *
     * @param key name of field to retrieve
     * @return String value of field
     */
    public String getString(String key) {
        if (data.containsKey(key) && "string".equals(data.get(key).get("type"))) {
            return (String) data.get(key).get("value");
        }

        return null;
    }

    /**
     * Get the field with specified key and type URL
     *
     * @param key name of field to retrieve
     * @return String value of field
     */
    public String getURL(String key) {
        if (data.containsKey(key) && "url".equals(data.get(key).get("type"))) {
            return (String) data.get(key).get("value");
        }

        return null;
    }

    /**
     * Add a new field to CustomData with the specified key and label of type Float
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     */
    public void put(String key, String label, float value) {
        this.put(key, label, "number", value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type Integer
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     */
    public void put(String key, String label, int value) {
        this.put(key, label, "number", value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type String
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     */
    public void put(String key, String label, String value) {
        this.put(key, label, "string", value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type Date
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     */
    public void put(String key, String label, Date value) {
        // Stored as epoch milliseconds, not as a Date object.
        this.put(key, label, "date", value.getTime());
    }

    /**
     * Add a new field to CustomData with the specified key and label of type Boolean
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     */
    public void put(String key, String label, boolean value) {
        this.put(key, label, "boolean", value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type HashMap
     *
     * @param key   key of new field
     * @param value value of Field
     */
    public void putObject(String key, HashMap<String, Object> value) {
        // Stores the caller's map itself without copying it. This bypasses the label/type/value
        // layout, so the typed getters do not apply to this field.
        this.data.put(key, value);
    }

    /**
     * Add a new field from a JSON object that will be parsed into a nested HashMap
     *
     * @param key    key of new field
     * @param object input JSON object
     */
    public void putJsonObject(String key, JSONObject object) {
        HashMap<String, Object> map = Uson.getInstance().deserialize(object.toString(), getHashMapTypeToken());
        // If the JSON cannot be deserialized, any existing field under this key is left unchanged.
        if (map != null) {
            data.put(key, map);
        }
    }

    /**
     * Add a new field to CustomData with the specified key and label of type URL
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     */
    public void putURL(String key, String label, String value) {
        this.put(key, label, "url", value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type Float
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     * @deprecated Replaced by UjetCustomData#put(String, String, float)
     */
    @Deprecated
    public void set(String key, String label, float value) {
        this.put(key, label, value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type Integer
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     * @deprecated Replaced by UjetCustomData#put(String, String, int)
     */
    @Deprecated
    public void set(String key, String label, int value) {
        this.put(key, label, value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type String
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     * @deprecated Replaced by UjetCustomData#put(String, String, String)
     */
    @Deprecated
    public void set(String key, String label, String value) {
        this.put(key, label, value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type Date
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     * @deprecated Replaced by UjetCustomData#put(String, String, Date)
     */
    @Deprecated
    public void set(String key, String label, Date value) {
        this.put(key, label, value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type boolean
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     * @deprecated Replaced by UjetCustomData#put(String, String, boolean)
     */
    @Deprecated
    public void set(String key, String label, boolean value) {
        this.put(key, label, value);
    }

    /**
     * Add a new field to CustomData with the specified key and label of type URL
     *
     * @param key   key of new field
     * @param label label of new field
     * @param value value of Field
     * @deprecated Replaced by UjetCustomData#putURL(String, String, String)
     */
    @Deprecated
    public void setURL(String key, String label, String value) {
        this.putURL(key, label, value);
    }
}
