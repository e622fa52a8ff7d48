package co.lorbemex.android;

/** Given to Ujet.disconnect; kept by ChatServiceHolder for the communication that ends. */
public interface UjetResponseCallback {
}
