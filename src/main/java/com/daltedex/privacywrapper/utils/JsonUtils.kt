/*
 * Reads a whole text stream into one string and checks, through Gson, whether a string parses as a
 * JSON object.
 */
package com.daltedex.privacywrapper.utils

import com.google.gson.JsonParser

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object JsonUtils {

    /**
     * 从文件读取json字符串
     * @param input
     * @return String json
     */
    fun parseFromFile(input: InputStream): String {
        val jsonBuffer = StringBuffer()
        try {
            val reader = BufferedReader(InputStreamReader(input))
            var line = ""
            while (true) {
                // Line breaks are dropped, so lines are joined end to end; an IOException ends
                // reading and the text read so far is returned.
                line = reader.readLine() ?: break
                jsonBuffer.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return jsonBuffer.toString()
    }

    /**
     * 检测是否合法的json
     * @param jsonStr
     * @return 是否合法json
     */
    fun validateJsonStr(jsonStr: String): Boolean {
        try {
            val parse = JsonParser().parse(jsonStr)
            parse ?: return false
            // Valid JSON that is not an object, such as an array or a number, counts as invalid.
            if (!parse.isJsonObject) return false
        } catch (e: Exception) {
            return false
        }
        return true
    }
}
