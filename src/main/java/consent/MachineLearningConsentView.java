package consent;

/** The machine-learning consent screen, as its presenter drives it. */
public interface MachineLearningConsentView {
    void setConsentText(String title, String content);

    void finishFlow();
}
