// Stand-in for Fabric Crashlytics / Answers (not served by any registry): crash and usage reports.
// Reports are written to the device log only; no reporting service is reached.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event with its attributes, as name=value pairs. */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    final String name;
    final Map<String, Object> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
