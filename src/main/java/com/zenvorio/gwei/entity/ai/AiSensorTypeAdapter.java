/*
 * Gson type adapter bound to AIRequestBean; as written, write emits nothing to the JsonWriter and
 * read returns null without consuming input.
 */
package com.zenvorio.gwei.entity.ai;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AiSensorTypeAdapter extends TypeAdapter<AIRequestBean> {
    @Override
    public void write(JsonWriter out, AIRequestBean value) throws IOException {
    }

    @Override
    public AIRequestBean read(JsonReader in) throws IOException {
        return null;
    }
}
