package com.hihonor.intellianalytics.utils.tools;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.util.Optional;

/**
 * with an encapsulation of {@link com.google.gson.Gson}
 *
 */
public final class GsonUtils {
    private static final String TAG = "GsonUtils";

    private GsonUtils() {
    }

    /**
     * create Gson instance by default data
     *
     * @return Gson instance
     */
    public static Gson createInstanceByDefault() {
        // A new default Gson is created on every call. Default Gson leaves null fields out of the
        // output.
        return new Gson();
    }

    /**
     * parse any object to a String field
     *
     * @param object object
     * @param <T>    type
     * @return optional String
     */
    public static <T> Optional<String> parseObjectToStr(T object) {
        // A null object gives an empty Optional rather than the JSON text "null".
        if (object == null) {
            RunLog.e(TAG, "object is null");
            return Optional.empty();
        }
        String realData = createInstanceByDefault().toJson(object);
        return Optional.of(realData);
    }

    /**
     * parse a String field to any specified type object
     *
     * @param jsonStr a String field
     * @param clazz   specified class
     * @param <T>     specified type
     * @return optional specified type object
     */
    public static <T> Optional<T> parseStrToObject(String jsonStr, Class<T> clazz) {
        if (jsonStr == null) {
            RunLog.e(TAG, "parseStrToObject jsonStr is null");
            return Optional.empty();
        }
        if (clazz == null) {
            RunLog.e(TAG, "parseStrToObject clazz is null");
            return Optional.empty();
        }
        // Stays null when parsing fails. Gson also returns null for empty input, so "" gives an
        // empty Optional.
        T dataObj = null;
        try {
            dataObj = createInstanceByDefault().fromJson(jsonStr, clazz);
        } catch (JsonSyntaxException | NumberFormatException e) {
            RunLog.e(TAG, "parseStrToObject Exception: " + e.getMessage());
        }
        return Optional.ofNullable(dataObj);
    }
}
