package com;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonConfigSource;

/**
 * A JSON-built config (AB items): beans override either setJson/getJson or parse/toJson, and the factory names
 * lead to one another.
 */
public interface DataLoadProvider extends JsonConfigSource {
    default JsonConfigSource getConfigSource() {
        return this;
    }

    default JsonConfigSource create() {
        return getConfigSource();
    }

    default JsonConfigSource createSource() {
        return create();
    }

    default void parse(JSONObject json) throws JSONException {
    }

    default JSONObject toJson() throws JSONException {
        return null;
    }

    @Override
    default void setJson(JSONObject json) {
        try {
            parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    default JSONObject getJson() {
        try {
            return toJson();
        } catch (JSONException e) {
            return null;
        }
    }
}
