package app.json

import com.google.gson.Gson

/**
 * JSON to object, through Gson.
 */
class JsonParser {
    private val gson = Gson()

    fun <T> fromJson(json: String, cls: Class<T>): T = gson.fromJson(json, cls)
}
