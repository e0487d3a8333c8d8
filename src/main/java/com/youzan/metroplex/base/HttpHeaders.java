/*
 * Holds header pairs in one flat array, built through Builder from cached lines, single pairs or a
 * map of lists; toMap folds names differing only in case under their first spelling, and
 * newBuilder copies the pairs for editing.
 */
package com.youzan.metroplex.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The headers of a request or an answer, in order; a name may occur more than once. Names compare
 * without regard to case.
 */
public final class HttpHeaders {

    /**
     * Name i sits at index 2i and its value at 2i+1, so size() is half the array's length.
     */
    private final String[] namesAndValues;

    private HttpHeaders(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues.toArray(new String[0]);
    }

    public static HttpHeaders fromMap(Map<String, List<String>> map) {
        Builder builder = new Builder();
        if (map != null) {
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                // Entries with a null name or a null value list are skipped, not stored as empty.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
        }
        return builder.build();
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    /** Every value of each name, names in first-seen order. */
    public Map<String, List<String>> toMap() {
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (int i = 0, size = size(); i < size; i++) {
            String name = name(i);
            // Finds an existing key ignoring case, so "Set-Cookie" then "set-cookie" both land
            // under "Set-Cookie"; the scan grows with the number of distinct names.
            String key = null;
            for (String existing : result.keySet()) {
                if (existing.equalsIgnoreCase(name)) {
                    key = existing;
                    break;
                }
            }
            if (key == null) {
                key = name;
                result.put(key, new ArrayList<String>());
            }
            result.get(key).add(value(i));
        }
        return result;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        Collections.addAll(builder.namesAndValues, namesAndValues);
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = size(); i < size; i++) {
            sb.append(name(i)).append(": ").append(value(i)).append('\n');
        }
        return sb.toString();
    }

    public static final class Builder {
        final List<String> namesAndValues = new ArrayList<>(20);

        /** Adds a header line such as "Content-Type: text/html" (as the cache stores them). */
        public Builder addLine(String line) {
            // The search starts at index 1 so a leading colon stays in the name: ":status: 200"
            // gives name ":status" and value "200".
            int index = line.indexOf(':', 1);
            if (index != -1) {
                return add(line.substring(0, index).trim(), line.substring(index + 1).trim());
            } else if (line.startsWith(":")) {
                return add("", line.substring(1));
            } else {
                return add("", line);
            }
        }

        public Builder add(String name, String value) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            namesAndValues.add(name);
            // Names are kept as given; only values are trimmed, and a null value becomes empty.
            namesAndValues.add(value == null ? "" : value.trim());
            return this;
        }

        public HttpHeaders build() {
            // The list is copied into the array, so later adds to this builder leave built headers
            // unchanged.
            return new HttpHeaders(namesAndValues);
        }
    }
}
