/*
 * Gson adapter that writes a StateType as its enum constant name, or JSON null for null, and reads
 * it back with valueOf.
 */
package com.cydero.m95xiu.adapter;

import com.cydero.m95xiu.live.model.LiveStateInfo;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a live state by its constant name; a name it doesn't know gives null.
 */
public class ModelTypeAdapter extends TypeAdapter<LiveStateInfo.StateType> {
	@Override
	public void write(JsonWriter out, LiveStateInfo.StateType value) throws IOException {
		out.value(value == null ? null : value.name());
	}

	@Override
	public LiveStateInfo.StateType read(JsonReader in) throws IOException {
		// A JSON null has to be consumed with nextNull before returning, or the reader would stay
		// on that token.
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		try {
			// valueOf matches the exact constant name, case included.
			return LiveStateInfo.StateType.valueOf(in.nextString());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
