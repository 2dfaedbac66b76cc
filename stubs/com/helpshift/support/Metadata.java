// Stand-in for Helpshift (customer support service; the served version lacks classes RDHelper uses).
package com.helpshift.support;

import java.util.Map;

public class Metadata {

    private final Map<String, Object> values;

    public Metadata(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return String.valueOf(values);
    }
}
