/*
 * Asks the translation service to delete history for a device by posting the stored endpoint as
 * JSON. The constructor builds the header set and keeps the endpoint from the request parameters.
 * delete can write a device id into that endpoint before serialising it, and CallbackAdapter
 * decodes the reply into an ExecuteResult for the caller's listener.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.CommonRequest;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.interfaces.DeleteTranslation;
import com.hihonor.intelligent.translate.request.DeleteRequest;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

/**
 * 删除历史记录接口实现
 *
 */
public class DeleteTranslationImpl implements DeleteTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(DeleteTranslationImpl.class);

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    /**
     * Each header map entry is added in iteration order, and a repeated name yields repeated
     * header lines rather than a replacement.
     */
    private Headers headers;

    private Endpoint endpoint;

    public DeleteTranslationImpl(RequestParams requestParams) {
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
     * 删除历史记录接口
     *
     * @param deviceId 设备 id
     * @param callback 事件回调
     */

    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> callback) {
        LOG.info("translate delete");
        // A null listener ends the call after logging, since no result could be delivered.
        if (callback == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + "/aicloud/voice/translate/v1/delete";
        // Only the endpoint is set on this request before it is serialised.
        CommonRequest request = new DeleteRequest();
        // The id is written into the endpoint object kept by this instance, so it persists: after
        // delete("A", cb), a later delete(null, cb) still sends device id "A".
        if (deviceId != null) {
            endpoint.getDevice().getBase().setDeviceId(deviceId);
        }
        request.setEndpoint(endpoint);
        String requestBody = new Gson().toJson(request);
        // CallbackAdapter decodes the response body into ExecuteResult and forwards it to
        // callback.
        okHttpUtils.postWithJson(url, requestBody, headers, new CallbackAdapter<>(callback, ExecuteResult.class));
    }
}
