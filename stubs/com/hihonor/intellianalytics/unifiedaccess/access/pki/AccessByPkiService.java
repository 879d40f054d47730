// Stand-in for the unified access SDK's token-carrying requests (com.hihonor.intellianalytics.
// unifiedaccess.access.pki.AccessByPkiService): gets a PKI token (AuthByPki) for the gateway, then
// posts the JSON body, or the files or bytes as "dataFile" parts with the metadata, to the access
// address plus the context's path with "x-token: Bearer <token>", and answers the HTTP status and
// body (-1 and "" when no answer came).
package com.hihonor.intellianalytics.unifiedaccess.access.pki;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.pki.AuthByPki;
import com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum;
import com.hihonor.intellianalytics.unifiedaccess.http.NetworkRequestManager;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intelligent.util.AccessUrlManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AccessByPkiService {
    private static final String TAG = "AccessByPkiService";

    private static final long TIMEOUT_MILLIS = 60_000L;

    private static final MediaType FORM_DATA = MediaType.get("multipart/form-data");

    private static final OkHttpClient CLIENT = NetworkRequestManager.getInstance()
            .getDefaultOkHttpClient(5, TIMEOUT_MILLIS, TIMEOUT_MILLIS, TIMEOUT_MILLIS);

    public IntelligentAccessResponse execute(IntelligentAccessContext context, String gateway) {
        return send(context, gateway, RequestBody.create(context.getBody(), MediaType.get("application/json;charset=utf-8")));
    }

    public IntelligentAccessResponse executeUploadBytes(IntelligentAccessContext context, IntelliAccessByteRequest request) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addBytes(body, "dataFile", request.getFileBytesInfoList());
        addBytes(body, "metaData", request.getMetaDataFileList());
        return send(context, null, withMetaData(body, request.getMetaData()));
    }

    public IntelligentAccessResponse executeUploadFiles(IntelligentAccessContext context, IntelliAccessFileRequest request) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (request.getFiles() != null) {
            for (File file : request.getFiles()) {
                body.addFormDataPart("dataFile", file.getName(), RequestBody.create(file, FORM_DATA));
            }
        }
        return send(context, null, withMetaData(body, request.getMetaData()));
    }

    private static void addBytes(MultipartBody.Builder body, String type, List<IntelliAccessByteRequest.FileBytesInfo> files) {
        if (files == null) {
            return;
        }
        for (IntelliAccessByteRequest.FileBytesInfo file : files) {
            body.addFormDataPart(type, file.getFileName(),
                    RequestBody.create(file.getByteArrayOutputStream().toByteArray(), FORM_DATA));
        }
    }

    private static RequestBody withMetaData(MultipartBody.Builder body, String metaData) {
        body.addFormDataPart("clientContext", TextUtils.isEmpty(metaData) ? "" : metaData);
        return body.build();
    }

    private IntelligentAccessResponse send(IntelligentAccessContext context, String gateway, RequestBody body) {
        String name = gateway == null ? "" : gateway;
        IntelligentAccessAuthResp auth = new AuthByPki(name, false).auth(name, false, ConnectTimingEnum.PRECONNECT);
        if (auth.getCode() != 0) {
            return new IntelligentAccessResponse(auth.getCode(), auth.getDesc());
        }
        Request request = new Request.Builder().url(AccessUrlManager.getInstance().getAccessUrl(name) + context.getUri())
                .header("x-token", "Bearer " + auth.getAccessToken()).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return new IntelligentAccessResponse(response.code(), response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            RunLog.e(TAG, "send: " + e.getClass().getSimpleName(), e);
            return new IntelligentAccessResponse(-1, "");
        }
    }
}
