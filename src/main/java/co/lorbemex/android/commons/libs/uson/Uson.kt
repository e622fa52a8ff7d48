/*
 * Wraps a single Gson whose field naming uses the SerializedName key and falls back to the field's
 * own name. The Class, TypeToken and Type overloads all end in Gson's fromJson.
 */
package co.lorbemex.android.commons.libs.uson

import com.google.gson.FieldNamingStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * The SDK's JSON serializer: keys come from [SerializedName]; the mapping itself is Gson's.
 */
class Uson {
    /**
     * Built once for each Uson; getInstance hands out one shared instance.
     */
    private val gson: Gson = GsonBuilder()
        .setFieldNamingStrategy(FieldNamingStrategy { field ->
            field.getAnnotation(SerializedName::class.java)?.value ?: field.name
        })
        .create()

    fun serialize(value: Any?): String = gson.toJson(value)

    fun <T> deserialize(json: String?, clazz: Class<T>): T? = gson.fromJson(json, clazz)

    fun <T> deserialize(json: String?, typeToken: TypeToken<T>): T? = deserialize(json, typeToken.type)

    fun <T> deserialize(json: String?, type: Type): T? = gson.fromJson<T>(json, type)

    companion object {
        // Kotlin's lazy is synchronized by default, so threads that race on first use still get
        // one instance.
        private val shared by lazy { Uson() }

        @JvmStatic
        fun getInstance(): Uson = shared
    }
}
