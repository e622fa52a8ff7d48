package consent;

/**
 * Where the machine-learning consent screen gets its component's builder: Dagger generates the component
 * ({@code DaggerMachineLearningConsentInjector}) in javac, after the Kotlin screen that names this class is compiled.
 */
public final class DaggerMachineLearningConsentComponent {
    private DaggerMachineLearningConsentComponent() {
    }

    public static MachineLearningConsentInjector.Builder builder() {
        return DaggerMachineLearningConsentInjector.builder();
    }
}
