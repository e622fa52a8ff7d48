package co.lorbemex.android.commons.libs.uson

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Captures a generic type for [Uson.deserialize]: `object : TypeToken<Map<String, Foo>>() {}`.
 */
abstract class TypeToken<T> protected constructor() {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
