package validation;

/**
 * A flow's module list that the SDK can't run: a module in the wrong place, or one it doesn't know.
 */
public class ModuleConfigurationException extends Exception {
    public ModuleConfigurationException(String message) {
        super(message);
    }
}
