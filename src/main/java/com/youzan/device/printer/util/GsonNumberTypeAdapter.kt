package com.youzan.device.printer.util

import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a JSON object into a map keeping whole numbers whole: an integral number becomes a Long,
 * any other number a Double (Gson's default turns every number into a Double, so 1 would come back
 * as 1.0). Nested objects and arrays are read the same way.
 */
class GsonNumberTypeAdapter : TypeAdapter<Any?>() {

    override fun read(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                val list = ArrayList<Any?>()
                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }
                reader.endArray()
                list
            }
            JsonToken.BEGIN_OBJECT -> {
                val map = LinkedTreeMap<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    map[reader.nextName()] = read(reader)
                }
                reader.endObject()
                HashMap<String?, Any?>(map)
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                val text = reader.nextString()
                val number = text.toDouble()
                val whole = text.toLongOrNull()
                if (whole != null) {
                    whole
                } else if (number == Math.floor(number) && !number.isInfinite() && Math.abs(number) < Long.MAX_VALUE) {
                    number.toLong()
                } else {
                    number
                }
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> throw IllegalStateException("unexpected JSON token " + reader.peek())
        }
    }

    override fun write(writer: JsonWriter, value: Any?) {
        when (value) {
            null -> writer.nullValue()
            is Map<*, *> -> {
                writer.beginObject()
                for ((key, item) in value) {
                    writer.name(key.toString())
                    write(writer, item)
                }
                writer.endObject()
            }
            is Collection<*> -> {
                writer.beginArray()
                for (item in value) {
                    write(writer, item)
                }
                writer.endArray()
            }
            is Number -> writer.value(value)
            is Boolean -> writer.value(value)
            else -> writer.value(value.toString())
        }
    }
}
