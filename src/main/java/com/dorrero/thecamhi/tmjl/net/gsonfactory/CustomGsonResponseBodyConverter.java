/*
 * Retrofit response converter that decrypts the server's encrypted Package field before Gson binds
 * the body to the target type. The body is read once as a string and parsed into BaseEntity to get
 * the ciphertext. It is then rewritten through a JSONObject with the decrypted JSON spliced back
 * in as a nested object, and the result is fed to the type adapter.
 */
package com.dorrero.thecamhi.tmjl.net.gsonfactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.dorrero.thecamhi.tmjl.net.base.BaseEntity;
import com.dorrero.thecamhi.tmjl.net.utils.LogUtils;
import com.dorrero.thecamhi.tmjl.utils.DesUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 自定义json解析类
 */
public final class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public  T convert(ResponseBody value) throws IOException {

        String jsonString = value.string();
        LogUtils.iTag("==API_NETWORK_INFO", "接收的原始数据：" + jsonString);

        BaseEntity fromRespeonse = gson.fromJson(jsonString, BaseEntity.class);

        // Package 字段为加密串，解密后作为对象放回
        try {

            JSONObject jsonObject = new JSONObject(jsonString);

            // A non-empty Package is decrypted. An empty one becomes {} so the adapter always
            // meets an object, not a string.
            if (!jsonObject.getString("Package").equals("")) {
                jsonObject.put("Package", DesUtils.DecryptDoNet("CHANGEME",fromRespeonse.getPackage()));

                // put stores the decrypted JSON as a string, so toString escapes it. These
                // replacements undo the escaping and drop the surrounding quotes, e.g.
                // "Package":"{\"a\":1}" becomes "Package":{"a":1}.
                jsonString = jsonObject.toString().replace("\\\"", "\"").replace("\\\\", "\\").replace("\"{", "{").replace("}\"", "}");

            } else {
                jsonObject.put("Package", new JSONObject());
                jsonString = jsonObject.toString();
            }

        } catch (Exception e) {

            // On any failure, such as a missing Package key, the text goes on to the adapter as
            // received.
            e.printStackTrace();
        }

        LogUtils.iTag("==API_NETWORK_INFO", "-\n 返回参数：" + jsonString+ "\n");

        MediaType mediaType = value.contentType();
        Charset charset = mediaType != null ? mediaType.charset(Util.UTF_8) : Util.UTF_8;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonString.getBytes());
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);

        try {
            return adapter.read(jsonReader);
        } finally {
            // Closing in finally releases the body even when the adapter throws.
            value.close();
        }
    }
}
