/*
 * Builds, for the exact base type, one Gson TypeAdapter that routes each value to a per-subtype
 * delegate. Reading parses the value to a tree, looks up its label field and hands the tree to
 * that subtype's delegate or the default's. Writing picks the delegate by the value's exact class
 * and puts the label first when the object lacks that field. create copies the registrations into
 * the adapter it returns, so register every subtype before Gson first asks for the base type.
 */
package com.youzan.mobile.zanim.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson read and write a polymorphic base type by a label in one of its JSON fields: each
 * subtype is registered under its label, and a label that is missing or unknown is read as the
 * default subtype. The label field stays in the JSON, so the model's own field for it is filled.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final Class<? extends T> defaultType;
    private final String typeFieldName;
    /**
     * registerSubtype keeps both maps in step, so each label maps to one class and back;
     * LinkedHashMap keeps registration order for the loop in create.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, Class<? extends T> defaultType, String typeFieldName) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.defaultType = defaultType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, Class<? extends T> defaultType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, defaultType, typeFieldName);
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, null, typeFieldName);
    }

    /**
     * Returns this so calls chain; a class or label seen before throws, so no two labels can share
     * a class.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only an exact match counts: a registered subtype or other subclass asked for directly
        // returns null and is left to Gson's other factories.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets the adapter Gson would
            // use without it, and the lookup can't loop back into create.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }
        // A default that was also registered reuses its delegate; otherwise it is fetched and
        // added below under its class with no label, so writing a default instance works and adds
        // no label field.
        final TypeAdapter<?> defaultDelegate = defaultType == null ? null
                : (subtypeToDelegate.containsKey(defaultType) ? subtypeToDelegate.get(defaultType)
                : gson.getDelegateAdapter(this, TypeToken.get(defaultType)));
        if (defaultType != null && !subtypeToDelegate.containsKey(defaultType)) {
            subtypeToDelegate.put(defaultType, defaultDelegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = Streams.parse(in);
                if (jsonElement.isJsonNull()) {
                    return null;
                }
                // Only an object can carry a label; an array or primitive reads as unlabeled. A
                // number label such as 2 is read as the string "2".
                JsonElement labelElement = jsonElement.isJsonObject()
                        ? jsonElement.getAsJsonObject().get(typeFieldName) : null;
                String label = labelElement == null || labelElement.isJsonNull() ? null : labelElement.getAsString();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) (label == null ? null : labelToDelegate.get(label));
                // Missing, null and unregistered labels all land here: {"type":"video"} with no
                // "video" registered reads as the default subtype, or throws when none was given.
                if (delegate == null) {
                    if (defaultDelegate == null) {
                        throw new JsonParseException("cannot deserialize " + baseType + " subtype named "
                                + label + "; did you forget to register a subtype?");
                    }
                    @SuppressWarnings("unchecked")
                    TypeAdapter<R> fallback = (TypeAdapter<R>) defaultDelegate;
                    delegate = fallback;
                }
                // The delegate reads the same tree, label included, so a model field of that name
                // gets the label.
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The lookup uses the exact class, so an instance of an unregistered subclass of a
                // registered type throws below.
                Class<?> srcType = value.getClass();
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                // With typeFieldName "type" and label "text", {"content":"hi"} becomes
                // {"type":"text","content":"hi"}. A field the model already wrote is kept as it
                // is.
                if (label != null && !jsonObject.has(typeFieldName)) {
                    JsonObject clone = new JsonObject();
                    clone.add(typeFieldName, new JsonPrimitive(label));
                    for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
                        clone.add(e.getKey(), e.getValue());
                    }
                    jsonObject = clone;
                }
                Streams.write(jsonObject, out);
            }
        }.nullSafe();
    }
}
