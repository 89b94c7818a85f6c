/*
 * Holds one shared Gson; fromJson turns any parse failure into null instead of throwing.
 */
package library

import com.google.gson.Gson

/**
 * JSON through Gson.
 */
object JsonUtil {

    private val gson = Gson()

    /** null for null or malformed JSON. */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }

    fun toJson(obj: Any?): String = gson.toJson(obj)
}
