package com.bramelor.android.facepass.util;

import java.lang.reflect.Type;

import bramelor.android.facepass.api.converter.DefaultGsonConverterFactoryKt;

/**
 * JSON for the Java models under modle, whose field names already are the server's keys, so the
 * plain Gson (oldGson) is used: no naming policy, Gson's own Date handling.
 */
public class GsonHelper {

    public static String toJson(Object src) {
        return DefaultGsonConverterFactoryKt.getOldGson().toJson(src);
    }

    /**
     * Returns null for null or empty json; throws JsonSyntaxException when it does not fit the
     * type.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return DefaultGsonConverterFactoryKt.getOldGson().fromJson(json, typeOfT);
    }
}
