/*
 * Turns a response body into T by reading it whole as text and parsing it with a Gson TypeAdapter.
 */
package com.uu.plugin.http.convert;

import okhttp3.ResponseBody;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Converter;

public class DecodeResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final TypeAdapter<T> adapter;

    DecodeResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() loads the entire body into memory and closes it.
        return adapter.fromJson(value.string());
    }
}
