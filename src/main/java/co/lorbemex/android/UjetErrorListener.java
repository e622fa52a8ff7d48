package co.lorbemex.android;

/** Set by the host through Ujet.setUjetErrorListener; gets the codes of UjetErrorCode. */
public interface UjetErrorListener {
    void onError(int errorCode);
}
