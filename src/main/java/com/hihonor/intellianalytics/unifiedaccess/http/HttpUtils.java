/*
 * Wraps one shared OkHttp client in a lazily created singleton and uses it to send blocking GET
 * requests, POST requests with a string or prebuilt body, and multipart form uploads built from
 * files or in-memory byte streams. The client lives in a static field set only by the private
 * constructor, so each request method first checks it and returns null while it is unset. The
 * upload methods build a form body, append an optional clientContext text part in
 * postMultipartBodyWith, and then call the RequestBody post, which adds the headers and executes
 * the call; upload I/O failures are logged and turned into a null result.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A class for http client application
 *
 */
public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Upper bound on the requested keep-alive value; for example, a first call to getInstance(80)
     * builds the client with 50.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 50;

    /**
     * Keep-alive value used when getInstance is called without an argument.
     */
    private static final int ALIVE_TIME = 5;

    /**
     * 60 * 1000 = 60000; the three timeout constants are handed unchanged to the client factory,
     * in the order connection, write, read.
     */
    private static final long DEFAULT_CONNECTION_TIME_OUT = 60 * 1000L;

    private static final long DEFAULT_READ_TIME_OUT = 60 * 1000L;

    private static final long DEFAULT_WRITE_TIME_OUT = 60 * 1000L;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HttpUtils instance;

    /**
     * Static and written only by the constructor, so it stays null until the first getInstance
     * call.
     */
    private static OkHttpClient sOkHttpClient;

    private HttpUtils(int keepAliveTime) {
        // reset the maxKeepAliveTime to avoid the parameters is >50
        int actualKeepAliveTime = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        // The clamped value, not the raw argument, reaches the client factory; a negative argument
        // passes through Math.min unchanged.
        sOkHttpClient = NetworkRequestManager.getInstance()
                .getDefaultOkHttpClient(actualKeepAliveTime, DEFAULT_CONNECTION_TIME_OUT,
                    DEFAULT_WRITE_TIME_OUT, DEFAULT_READ_TIME_OUT);
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a client.
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(ALIVE_TIME);
                }
            }
        }
        return instance;
    }

    /**
     * @param keepAliveTime keepAliveTime
     * @return HttpUtils
     */
    public static HttpUtils getInstance(int keepAliveTime) {
        // Only the first call that creates the instance uses its argument; a keepAliveTime passed
        // on a later call is ignored and the existing client is kept.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(keepAliveTime);
                }
            }
        }
        return instance;
    }

    public void evictAll() {
        if (sOkHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null when evictAll");
            return;
        }
        // Closes idle pooled connections; connections held by running calls are left open.
        sOkHttpClient.connectionPool().evictAll();
    }

    /**
     * GET request
     *
     * @param url the request url
     * @return Response that response
     */
    public Response get(String url) throws IOException {
        if (sOkHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null when get");
            return null;
        } else {
            Request.Builder httpBuilder = new Request.Builder();
            httpBuilder.url(url);
            httpBuilder.method("GET", null);
            Request httpRequest = httpBuilder.build();
            // Runs synchronously on the calling thread; the caller owns the returned Response and
            // must close it, and network failures surface as IOException.
            return sOkHttpClient.newCall(httpRequest).execute();
        }
    }

    /**
     * @param url         the request url
     * @param inputParams the input params
     * @return Response response
     */
    public Response get(String url, Map<String, String> inputParams) throws IOException {
        if (sOkHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null  when get with header");
            return null;
        } else {
            Request.Builder httpBuilder = new Request.Builder();
            httpBuilder.url(url);
            if (inputParams != null && !inputParams.isEmpty()) {
                for (Map.Entry<String, String> entry : inputParams.entrySet()) {
                    // Entries with a null key or value are skipped rather than rejected; a null or
                    // empty map yields a plain GET.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        httpBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
            httpBuilder.method("GET", null);
            Request httpRequest = httpBuilder.build();
            return sOkHttpClient.newCall(httpRequest).execute();
        }
    }

    /**
     * @param url    the request url
     * @param header header
     * @param json   the json
     * @return Response that response
     */
    public Response post(String url, Map<String, String> header, String json) throws IOException {
        // The lookup uses the exact key content-type; if it is absent or empty the body is sent as
        // application/json;charset=utf-8, otherwise a value such as text/plain is parsed and used
        // as is.
        String contentType = header.get("content-type");
        contentType =
                TextUtils.isEmpty(contentType) ? "application/json;charset=utf-8" : contentType;
        RequestBody requestBody = RequestBody.create(json, MediaType.parse(contentType));
        MediaType bodyType = requestBody.contentType();
        RunLog.d(TAG, "post : url is: " + url + " content type is: "
                + (bodyType == null ? "" : bodyType.toString()));
        // The whole header map, including any content-type entry, is still added as request
        // headers by the overload below.
        return post(url, header, requestBody);
    }

    public Response post(String url, Map<String, String> inputParams, RequestBody body) throws IOException {
        if (sOkHttpClient == null) {
            RunLog.e(TAG, "sOkHttpClient is null when post");
            return null;
        } else {
            Request.Builder httpBuilder = new Request.Builder();
            httpBuilder.url(url);
            for (Map.Entry<String, String> entry : inputParams.entrySet()) {
                // OkHttp rejects illegal header names or values with IllegalArgumentException;
                // catching it per entry drops only that header and still sends the request.
                try {
                    httpBuilder.addHeader(entry.getKey(), entry.getValue());
                } catch (IllegalArgumentException e) {
                    RunLog.e(TAG, "post IllegalArgumentException occurs", e);
                }
            }
            httpBuilder.post(body);
            Request httpRequest = httpBuilder.build();
            return sOkHttpClient.newCall(httpRequest).execute();
        }
    }

    /**
     * @param url    the request url
     * @param header the header
     * @param file   the file
     * @return Response that response
     */
    public Response postFiles(String url, Map<String, String> header, IntelliAccessFileRequest file) {

        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM);
        List<File> files = file.getFiles();
        // A null or empty file list returns null before any request is made; null entries inside a
        // non-empty list are skipped.
        if (files != null && !files.isEmpty()) {
            files.forEach(file1 -> {
                if (file1 != null) {
                    String fileName = file1.getName();
                    RequestBody fileBody = RequestBody.create(file1, MediaType.parse("multipart/form-data"));
                    // Every file goes under the same form field name dataFile with its own file
                    // name, so they arrive as repeated parts.
                    multipartBody.addFormDataPart("dataFile", fileName, fileBody);
                }
            });
        } else {
            RunLog.e(TAG, "upload files failed when files empty");
            return null;
        }
        return postMultipartBodyWith(url, header, file.getMetaData(), multipartBody);
    }

    public Response postBytes(String urlAddress, Map<String, String> header, IntelliAccessByteRequest file) {
        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM);
        List<IntelliAccessByteRequest.FileBytesInfo> fileBytesInfoList =
                file.getFileBytesInfoList();
        // The data parts are required: if their list is null or empty, no request is sent and null
        // is returned.
        if (!addMultipartFileBy(multipartBody, fileBytesInfoList, "dataFile")) {
            RunLog.e(TAG, "upload files failed when fileBytesList empty");
            return null;
        }
        // The metaData parts are optional; the boolean result is ignored, so an empty list only
        // logs a warning.
        addMultipartFileBy(multipartBody, file.getMetaDataFileList(), "metaData");
        return postMultipartBodyWith(urlAddress, header, file.getMetaData(), multipartBody);
    }

    private Response postMultipartBodyWith(String urlAddressStr, Map<String, String> header,
                                           String metaData, MultipartBody.Builder multipartBody) {
        // The clientContext text part comes after all file parts and is added only when metaData
        // is non-empty.
        if (!TextUtils.isEmpty(metaData)) {
            multipartBody.addFormDataPart("clientContext", metaData);
        }
        MultipartBody body = multipartBody.build();
        RunLog.d(TAG,
                "post : url is: " + urlAddressStr + " content type is: " + body.contentType());
        // post file with custom metadata
        Response result = null;
        try {
            result = post(urlAddressStr, header, body);
        } catch (IOException exception) {
            // The IOException is logged and turned into null, so callers of postFiles and
            // postBytes get null both when the client is unset and when the call fails.
            RunLog.e(TAG, "postMultipartBody IOException:" + exception.toString());
        }
        return result;
    }

    private boolean addMultipartFileBy(MultipartBody.Builder multipartBody,
                                       List<IntelliAccessByteRequest.FileBytesInfo> dataFileList, String dataType) {
        if (dataFileList == null || dataFileList.isEmpty()) {
            RunLog.w(TAG, "addMultipartFileBy and fileBytesInfoList empty");
            return false;
        }
        // Returns true as soon as the list is non-empty, even if every entry is then skipped as
        // null or incomplete.
        dataFileList.forEach(fileBytesInfo -> {
            if (fileBytesInfo != null) {
                addMultipartFileBytes(multipartBody, dataType, fileBytesInfo);
            }
        });
        return true;
    }

    private static void addMultipartFileBytes(MultipartBody.Builder multipartBody, String type,
                                              IntelliAccessByteRequest.FileBytesInfo fileBytesInfo) {

        if (fileBytesInfo == null) {
            return;
        }
        ByteArrayOutputStream fileBytes = fileBytesInfo.getByteArrayOutputStream();
        // Entries without a stream or a file name are skipped without logging.
        if (fileBytes == null || TextUtils.isEmpty(fileBytesInfo.getFileName())) {
            return;
        }
        String fileName = fileBytesInfo.getFileName();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        // toByteArray copies the stream's current contents, so bytes written to it after this
        // point are not sent.
        multipartBody.addFormDataPart(type, fileName,
                RequestBody.create(fileBytes.toByteArray(), mediaType));
    }
}
