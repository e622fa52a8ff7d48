package co.lorbemex.android;

/** The errors the SDK reports to the host's UjetErrorListener, with their codes. */
public enum UjetErrorCode {
    VOIP_CONNECTION_ERROR(1000),
    VOIP_LIBRARY_NOT_FOUND(1001),
    CHAT_LIBRARY_NOT_FOUND(1002);

    private final int errorCode;

    UjetErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
