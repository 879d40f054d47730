/*
 * Sends a picture translation request as a JSON post and inherits the supported-language query.
 * The constructor passes the request parameters to CommonInterface. It then builds its own header
 * set and endpoint from the same parameters and keeps them in private fields alongside the
 * parent's. translate stamps that endpoint onto the caller's request object, serialises it with
 * Gson and posts it. CallbackAdapter then turns the reply into a PictureTranslateResult for the
 * listener.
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
import com.hihonor.intelligent.translate.interfaces.PictureTranslation;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

/**
 * 图片翻译接口实现
 *
 */
public class PictureTranslationImpl extends CommonInterface implements PictureTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(PictureTranslationImpl.class);

    private static final String PICTURE_TRANSLATE_URL = "/aicloud/voice/translate/v1/picture";

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    /**
     * Separate from the parent's private headers, though both are built from the same
     * RequestParams and so hold the same header lines.
     */
    private Headers headers;

    private Endpoint endpoint;

    public PictureTranslationImpl(RequestParams requestParams) {
        // The parent constructor runs first and builds its own header set and endpoint, which
        // getSupportLanguage uses.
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
     * 查询支持的语种接口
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
     * 图片翻译接口
     *
     * @param pictureRequest 图片翻译请求参数
     * @param callback       事件回调
     */
    @Override
    public void translate(PictureTranslateRequest pictureRequest, EventListener<PictureTranslateResult> callback) {
        LOG.info("picture translate");

        // A null listener ends the call with only a log entry.
        if (callback == null) {
            LOG.error("EventListener<PictureTranslateResult> is null");
            return;
        }

        if (pictureRequest == null) {
            LOG.error("pictureTranslateRequest is null");
            // A null request is reported to the listener with code 5, matching the check in the
            // supported-language query.
            callback.onError(5, "pictureTranslateRequest is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + PICTURE_TRANSLATE_URL;

        // The caller's request object is modified in place: its endpoint is overwritten with this
        // instance's endpoint before serialising.
        pictureRequest.setEndpoint(endpoint);

        String requestBody = new Gson().toJson(pictureRequest);
        okHttpUtils.postWithJson(url, requestBody, headers, new CallbackAdapter<>(callback,
                PictureTranslateResult.class));
    }
}
