/*
 * Keeps named values in insertion order and hands them out through typed getters or a visitor.
 * Putting an existing key replaces its value but keeps its original position. Each typed getter
 * casts without checking, so callers test with the matching has method first; a value of another
 * type fails with ClassCastException.
 */
package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named values of an analytics event or of the app facts. */
public class ParamMap {
    public interface Visitor {
        void visit(String key, String value);

        void visit(String key, Date value);

        void visit(String key, Number value);

        void visit(String key, Boolean value);
    }

    /**
     * A LinkedHashMap makes forEach visit keys in the order they were first put.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ParamMap put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // Any non-Number value, null or a missing key returns the default; decimals are truncated,
        // so 2.9 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean hasBoolean(String key) {
        return values.get(key) instanceof Boolean;
    }

    public Boolean getBoolean(String key) {
        return get(key);
    }

    public boolean hasNumber(String key) {
        return values.get(key) instanceof Number;
    }

    public Number getNumber(String key) {
        return get(key);
    }

    public boolean hasString(String key) {
        return values.get(key) instanceof String;
    }

    public String getString(String key) {
        return get(key);
    }

    public boolean hasBytes(String key) {
        return values.get(key) instanceof byte[];
    }

    public byte[] getBytes(String key) {
        return get(key);
    }

    /**
     * Only String, Date, Number and Boolean values reach the visitor. Byte arrays, nulls and other
     * types are skipped silently.
     */
    public void forEach(Visitor visitor) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                visitor.visit(e.getKey(), (String) v);
            } else if (v instanceof Date) {
                visitor.visit(e.getKey(), (Date) v);
            } else if (v instanceof Number) {
                visitor.visit(e.getKey(), (Number) v);
            } else if (v instanceof Boolean) {
                visitor.visit(e.getKey(), (Boolean) v);
            }
        }
    }
}
