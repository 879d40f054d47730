/*
 * Handles text translation and language detection as JSON posts, plus the inherited
 * supported-language query. detect and translate both stamp this instance's endpoint onto the
 * caller's request, serialise it with Gson and post it with the header set built in the
 * constructor. CallbackAdapter then decodes the reply. translate also reads two kinds of option:
 * partial_success tells the adapter whether to accept partial success, and a dns_timeout or
 * connect_timeout key routes the call to the post overload that takes the options map.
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
import com.hihonor.intelligent.translate.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

/**
 * 智能翻译接口实现
 *
 */
public class TextTranslationImpl extends CommonInterface implements TextTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(TextTranslationImpl.class);

    private static final String TEXT_TRANSLATE_URL = "/aicloud/voice/translate/v1/text";

    private static final String DETECT_URL = "/aicloud/voice/translate/v1/detect";

    /**
     * Compared case-sensitively, so only the exact string "true" turns on partial success.
     */
    private static final String PARTIAL_SUCCESS_SUPPORT = "true";

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    /**
     * These fields sit alongside the parent's private ones, and both sets are built from the same
     * RequestParams.
     */
    private Headers headers;

    private Endpoint endpoint;

    public TextTranslationImpl(RequestParams requestParams) {
        super(requestParams);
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
     * 检测文本接口
     *
     * @param detectRequest 检测文本请求参数
     * @param callback      事件回调
     */
    @Override
    public void detect(DetectRequest detectRequest, EventListener<DetectResult> callback) {
        LOG.info("delete");

        // A missing callback ends the call with only a log entry, while a missing request is
        // reported with code 5.
        if (callback == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }

        if (detectRequest == null) {
            LOG.error("detectRequest is null");
            callback.onError(5, "detectRequest is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + DETECT_URL;
        // Overwrites the endpoint on the caller's request object before it is serialised.
        detectRequest.setEndpoint(endpoint);

        String requestBody = new Gson().toJson(detectRequest);
        okHttpUtils.postWithJson(url, requestBody, headers, new CallbackAdapter<>(callback,
                DetectResult.class));
    }

    /**
     * 查询支持的语种支持
     *
     * @param translateType 翻译类型
     * @param callback      事件回调
     */
    @Override
    public void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> callback) {
        // Delegates unchanged, so the query is sent with the parent's headers and endpoint.
        super.getSupportLanguage(translateType, callback);
    }

    /**
     * 智能翻译接口
     *
     * @param translateRequest 智能翻译请求参数
     * @param optionParams     智能翻译请求时设置的可选项
     * @param callback         事件回调
     */
    @Override
    public void translate(TextTranslateRequest translateRequest, Map<String, String> optionParams,
                          EventListener<TextTranslateResult> callback) {
        LOG.info("text translate");

        // Checked after the callback, so a null request is reported to the caller.
        if (callback == null) {
            LOG.error("EventListener<TextTranslateResult> is null");
            return;
        }
        if (translateRequest == null) {
            LOG.error("translateRequest is null");
            callback.onError(5, "translateRequest is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + TEXT_TRANSLATE_URL;
        translateRequest.setEndpoint(endpoint);

        String requestBody = new Gson().toJson(translateRequest);
        // Stays false when there are no options, when partial_success is absent, or when it holds
        // any value other than "true", such as "TRUE" or "yes".
        boolean isSupportPartialSuccess = false;
        if (optionParams != null) {
            isSupportPartialSuccess = PARTIAL_SUCCESS_SUPPORT.equals(optionParams.get("partial_success"));
        }
        LOG.debug("isSupportPartialSuccess:" + isSupportPartialSuccess);
        // Either timeout key alone is enough: {"connect_timeout": "5"} takes this branch and
        // passes the whole map to postWithJson, while {"partial_success": "true"} alone takes the
        // else branch.
        if (optionParams != null && (optionParams.containsKey("dns_timeout")
                || optionParams.containsKey("connect_timeout"))) {
            okHttpUtils.postWithJson(url, requestBody, headers, new CallbackAdapter<>(callback,
                    TextTranslateResult.class, isSupportPartialSuccess), optionParams);
        } else {
            // Without a timeout key the options map is not passed on, and only the partial success
            // flag reaches the adapter.
            okHttpUtils.postWithJson(url, requestBody, headers, new CallbackAdapter<>(callback,
                    TextTranslateResult.class, isSupportPartialSuccess));
        }
    }
}
