package co.lorbemex.android;

/** Set by the host through Ujet.setUjetErrorListener; kept by the SDK. */
public interface UjetErrorListener {
}
