package dao;

import java.util.Collections;
import java.util.List;

/**
 * The converters that the app must hand to Room's builder (@ProvidedTypeConverter): none.
 */
public final class ConverterList {
    private ConverterList() {
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
