package co.lorbemex.android;

/** Set by the host through the deprecated Ujet.setUjetErrorCallback; kept by the SDK. */
public interface UjetErrorCallback {
}
