/*
 * Converts between JSON text and typed objects with Gson, creating a new Gson on each call. Empty
 * or null input gives null. fromJson, fromElement and parseToList also return null after printing
 * a JsonSyntaxException, while parseToArrayList lets it propagate.
 */
package com.garvoza.sdk.devkit.network

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

object JsonUtil {

    fun <T> fromJson(json: String, cls: Class<T>): T? {
        if (TextUtils.isEmpty(json)) {
            return null
        }

        val gson = Gson()
        var `object`: T? = null
        try {
            `object` = gson.fromJson(json, cls)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return `object`
    }

    fun <T> fromElement(jsonElement: JsonElement?, cls: Class<T>): T? {
        if (jsonElement == null) {
            return null
        }
        val gson = Gson()
        var `object`: T? = null
        try {
            `object` = gson.fromJson(jsonElement, cls)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return `object`
    }

    fun <T> parseToArrayList(json: String, clazz: Class<T>): ArrayList<T>? {
        if (TextUtils.isEmpty(json)) {
            return null
        }

        // The array is read as raw JsonObject items first, and each one is then converted with
        // clazz, so the element type comes from the Class argument at runtime.
        val type = object : TypeToken<ArrayList<JsonObject>>() {}.type
        val jsonObjectList = Gson().fromJson<ArrayList<JsonObject>>(json, type)

        val resultList = ArrayList<T>()
        for (jsonObject in jsonObjectList) {
            resultList.add(Gson().fromJson<T>(jsonObject, clazz))
        }

        return resultList
    }

    /**
     * clazz is an array class such as Array<User>::class.java; Gson fills that array, and asList
     * wraps it as a List without copying.
     */
    fun <T> parseToList(json: String, clazz: Class<Array<T>>): List<T>? {
        if (TextUtils.isEmpty(json)) {
            return null
        }

        val gson = Gson()
        var list: List<T>? = null
        try {
            val arr = gson.fromJson(json, clazz)
            list = arr.asList()
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return list
    }


    /**
     * to json
     */
    fun toJson(src: Any?): String? {
        // A null source returns null here instead of the text "null" that Gson would produce.
        return if (src == null) {
            null
        } else Gson().toJson(src)

    }
}
