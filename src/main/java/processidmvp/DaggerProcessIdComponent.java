package processidmvp;

/**
 * Where the ID processing screen gets its component's builder: Dagger generates the component
 * ({@code DaggerProcessIdInjector}) in javac, after the Kotlin screen that names this class is compiled.
 */
public final class DaggerProcessIdComponent {
    private DaggerProcessIdComponent() {
    }

    public static ProcessIdInjector.Builder builder() {
        return DaggerProcessIdInjector.builder();
    }
}
