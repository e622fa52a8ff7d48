package co.lorbemex.android;

/**
 * Ujet SDK version
 */

public final class UjetVersion {

    /**
     * Compile-time constant: callers inline it, so they see the value they were compiled against.
     */
    public static final String BUILD = "2.4.1";

}
