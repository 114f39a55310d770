/*
 * A Retrofit converter factory sharing one Gson: each request body is the value serialized to JSON
 * with the Constants.JSON media type, and each response body goes to
 * CustomGsonResponseBodyConverter with a Gson adapter for the declared type. Neither method ever
 * returns null, so the factory accepts every type and factories registered after it are never
 * consulted.
 */
package com.dorrero.thecamhi.tmjl.net.gsonfactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.dorrero.thecamhi.tmjl.net.bean.Constants;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求体转为json，返回体经CustomGsonResponseBodyConverter解密解析
 */
public final class CustomGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Private, so instances come only from create(), which supplies a default Gson.
     */
    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up for the type Retrofit asks about when it builds the converter,
        // not again for each response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> RequestBody.create(Constants.JSON, gson.toJson(value));
    }
}
