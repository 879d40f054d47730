/*
 * Fetches event labels from a cloud endpoint by posting the caller's JSON and blocking the calling
 * thread until an asynchronous callback answers or ten seconds pass. getEventLabel gives an
 * NluCallback a shared CountDownLatch and AtomicReference and then waits on the latch. The
 * callback parses the JSON envelope, stores its data field when code is 0, and counts the latch
 * down. Timeouts, failures and error responses all come back as the empty string.
 */
package com.hihonor.intelligent.nlu.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.nlu.interfaces.ICommonNluAbility;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import nlu.NluLog;

public class CloudNluAbilityImpl implements ICommonNluAbility {
    private static final String REQUEST_EVENT_LABEL_URL = "/aicloud/nlu/getEventLabel";
    private static final long TIME_OUT = 10L;
    private static final String TAG = "CloudNluAbilityImpl";
    /**
     * Headers sent with every event-label request; the no-arg constructor uses an empty map, so
     * those requests carry no custom headers.
     */
    private Map<String, String> requestHeaders;

    public CloudNluAbilityImpl() {
        requestHeaders = Collections.emptyMap();
    }

    /**
     * Instantiates a new Cloud nlu ability impl.
     *
     * @param header Request Header
     */
    public CloudNluAbilityImpl(Map<String, String> header) {
        requestHeaders = header;
    }

    /**
     * Returns the value under mapKey only when it is a JSON string. A null object, a missing key,
     * JSON null, an object, an array, a number or a boolean all give the empty string; for example
     * {"code":"0"} yields "0" but {"code":0} yields "".
     */
    private static String getJsonValue(JsonObject jsonObject, String mapKey) {
        String returnValue = "";
        if (jsonObject == null) {
            LogUtil.warning(TAG, "jsonObject is null");
            return returnValue;
        }
        if (!jsonObject.has(mapKey)) {
            String message = String.format(Locale.ENGLISH, "jsonObject is not has key: %s", mapKey);
            LogUtil.warning(TAG, message);
            return returnValue;
        }
        JsonElement jsonElement = jsonObject.get(mapKey);
        if (jsonElement == null || jsonElement.isJsonNull()) {
            LogUtil.warning(TAG, "jsonElement is null");
            return returnValue;
        }
        if (jsonElement.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
            if (jsonPrimitive.isString()) {
                returnValue = jsonPrimitive.getAsString();
            }
        }
        return returnValue;
    }

    /**
     * Any text that Integer.parseInt rejects, including null and the empty string from
     * getJsonValue, falls back to defaultVal; "0" gives 0, "abc" gives defaultVal.
     */
    private static int parseStrToInt(String parseStr, int defaultVal) {
        try {
            int value = Integer.parseInt(parseStr);
            return value;
        } catch (NumberFormatException e) {
            String message =
                    String.format(
                            Locale.ENGLISH,
                            "parseStrToInt happen NumberFormatException and parseStr is: %s",
                            parseStr);
            LogUtil.error(TAG, message);
        }
        return defaultVal;
    }

    @Override
    public String getEventExtraction(String jsonText) {
        // Event extraction has no cloud path here; the input is ignored and the empty string
        // returned.
        return "";
    }

    @Override
    public String getEventLabel(String jsonText) {
        if (StringUtil.isEmpty(jsonText)) {
            LogUtil.error(TAG, "JsonText is empty");
            return "";
        }
        // The reference starts as the empty string, so a timeout or any callback path that never
        // sets it yields "".
        AtomicReference<String> response = new AtomicReference<>("");
        CountDownLatch latch = new CountDownLatch(1);
        LogUtil.debug(
                TAG, String.format(Locale.ENGLISH, "GetAccessUrl is: %s", AccessUrlUtil.getAccessUrl()));
        String url = AccessUrlUtil.getAccessUrl() + REQUEST_EVENT_LABEL_URL;
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // Trim and validate each header, storing names and values pairwise
        String[] namesAndValues = new String[requestHeaders.size() * 2];
        int index = 0;
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            String name = entry.getKey().trim();
            String value = entry.getValue().trim();
            // Names sit at even indexes and values at the following odd ones, the layout
            // Headers.of expects; two entries give an array of length four.
            namesAndValues[index] = name;
            namesAndValues[index + 1] = value;
            index += 2;
        }
        // The request runs asynchronously, so control goes straight on to the wait below while the
        // callback fills response and releases the latch.
        okHttpUtils.postWithJson(url, jsonText, Headers.of(namesAndValues), new NluCallback(latch, response));
        try {
            // await returns true as soon as the callback counts down, or false after TIME_OUT
            // seconds; either way the current reference value is returned.
            boolean ok = latch.await(TIME_OUT, TimeUnit.SECONDS);
            if (!ok) {
                LogUtil.warning(TAG, "Request timeout occurred");
            }
            String result = response.get();
            LogUtil.debug(
                    TAG, String.format(Locale.ENGLISH, "GetEventLabel from cloud is: %s", result));
            return result;
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "Request interrupted");
            // Restores the interrupt flag so callers further up can still see the interruption
            // after "" is returned.
            Thread.currentThread().interrupt();
        }
        return "";
    }

    /**
     * Hands the asynchronous HTTP outcome back to the waiting thread by writing into the shared
     * reference and counting the shared latch down once per callback, on failure and on every
     * response path.
     */
    public static class NluCallback implements Callback {
        private final CountDownLatch mLatch;
        private final AtomicReference<String> mResponseRef;

        /**
         * Instantiates a new NluRequest CallBack.
         *
         * @param latch       Wating CountDownLatch
         * @param responseRef Result AtomicReference
         */
        public NluCallback(CountDownLatch latch, AtomicReference<String> responseRef) {
            this.mLatch = latch;
            this.mResponseRef = responseRef;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            try {
                LogUtil.error(TAG, "Network request failed", e);
            } finally {
                mLatch.countDown();
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    LogUtil.error(TAG, "Response body is null");
                    return;
                }
                // The body is read in full before the status check so that its text can be logged
                // for unsuccessful responses.
                String bodyStr = responseBody.string();
                if (!response.isSuccessful()) {
                    String message =
                            String.format(
                                    Locale.ENGLISH,
                                    "Request failed with code is: %s,body is:%s",
                                    response.code(),
                                    bodyStr);
                    LogUtil.error(TAG, message);
                    return;
                }
                JsonObject jsonObject;
                try {
                    // Text that is not JSON throws JsonParseException, and JSON that is not an
                    // object throws IllegalStateException from getAsJsonObject; both leave
                    // jsonObject null.
                    jsonObject = JsonParser.parseString(bodyStr).getAsJsonObject();
                } catch (JsonParseException | IllegalStateException e) {
                    NluLog.error("JsonUtils", "parseJson err.");
                    jsonObject = null;
                }
                if (jsonObject == null) {
                    String message =
                            String.format(
                                    Locale.ENGLISH, "jsonObject is null and bodyStr is:%s", bodyStr);
                    LogUtil.error(TAG, message);
                    return;
                }
                String result = "";
                // A code of "0" selects the data field. A missing, non-string or non-numeric code
                // becomes -1 and takes the error branch, where the result stays empty.
                int code = parseStrToInt(getJsonValue(jsonObject, "code"), -1);
                if (code == 0) {
                    result = getJsonValue(jsonObject, "data");
                } else {
                    String errorMsg = getJsonValue(jsonObject, "message");
                    String errorLog =
                            String.format(
                                    Locale.ENGLISH,
                                    "GetEventlabel form cloud is error and message is: %s",
                                    errorMsg);
                    LogUtil.error(TAG, errorLog);
                }
                String message =
                        String.format(Locale.ENGLISH, "ResponseResult is: %s", result);
                LogUtil.debug(TAG, message);
                mResponseRef.set(result);
            } catch (IOException e) {
                LogUtil.error(TAG, "Error processing response body", e);
            } finally {
                // Closing and counting down in finally also covers the early returns above and the
                // IOException path, so the waiting thread is released on every outcome.
                if (response != null) {
                    response.close();
                }
                mLatch.countDown();
            }
        }
    }
}
