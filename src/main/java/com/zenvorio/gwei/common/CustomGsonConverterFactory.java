/*
 * Only response bodies are converted here. Request-body conversion is not overridden, so Retrofit
 * looks to other factories for that. One Gson instance serves all replies and caches type adapters
 * per type.
 */
package com.zenvorio.gwei.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every Retrofit reply to {@link CustomGsonResponseConverter}.
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new CustomGsonResponseConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
