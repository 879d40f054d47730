/*
 * Posts a supported-language query to the translation service. The constructor turns the caller's
 * header map into an OkHttp header set and keeps the endpoint. getSupportLanguage wraps that
 * endpoint and the translate type in a JSON body and posts it, and CallbackAdapter decodes the
 * reply into SupportLanguageResult for the caller's listener. The picture, speech and text classes
 * extend this one and delegate their own language query to it.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.request.SupportLanguageRequest;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

/**
 * 翻译公共接口
 *
 */
public class CommonInterface {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(CommonInterface.class);

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    /**
     * Built once in the constructor and sent unchanged with every request from this instance.
     */
    private Headers headers;

    private Endpoint endpoint;

    public CommonInterface(RequestParams requestParams) {
        // Headers.Builder.add appends rather than replaces, so each map entry becomes its own
        // header line, in the map's iteration order.
        Headers.Builder headerBuilder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> header : requestParams.getHeaders().entrySet()) {
                headerBuilder.add(header.getKey(), header.getValue());
            }
        }
        this.headers = headerBuilder.build();
        this.endpoint = requestParams.getEndpoint();
    }

    /**
     * 查询支持的语种接口
     *
     * @param translateType 翻译类型
     * @param callback      事件回调
     */

    public void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> callback) {
        LOG.info("translate getSupportLanguage");
        // Without a listener there is nowhere to report a result, so the call only logs and
        // returns.
        if (callback == null) {
            LOG.error("EventListener<SupportLanguageResult> is null");
            return;
        }
        if (translateType == null) {
            LOG.error("translateType is null");
            // Code 5 is the same code the sibling classes report for a null required argument.
            callback.onError(5, "translateType is null");
            return;
        }
        // The access URL is read on each call rather than stored in a field.
        String url = AccessUrlUtil.getAccessUrl() + "/aicloud/voice/translate/v1/support";
        SupportLanguageRequest supportLanguageRequest = new SupportLanguageRequest();
        supportLanguageRequest.setEndpoint(endpoint);
        supportLanguageRequest.setTranslateType(translateType);
        String requestBody = new Gson().toJson(supportLanguageRequest);
        // The adapter is given the result class so it can decode the response body into
        // SupportLanguageResult before handing it to callback.
        okHttpUtils.postWithJson(url, requestBody, headers, new CallbackAdapter<>(callback, SupportLanguageResult.class));
    }
}
