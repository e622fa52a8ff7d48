package processidmvp;

/**
 * The ID processing screen, as its presenter drives it.
 */
public interface ProcessIdView {
    void finishFlow();
}
