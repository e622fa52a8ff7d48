package antifraudmvp;

/**
 * The antifraud screen, as its presenter drives it.
 */
public interface AntifraudView {
    void finishFlow();
}
