/*
 * Single entry point that authenticates and sends requests through one of two credential schemes,
 * AK/SK or PKI, chosen per call by an auth type. init must run first. It stores the app context,
 * configures the HTTP client and URL manager, resolves the default gateway name, and builds one
 * auth object and one access service per scheme. Each auth and request path checks isInit, network
 * connectivity and a non-null auth type before dispatching to the scheme's object. Sync methods
 * return the result directly, while async methods run the same logic on a shared thread pool and
 * pass the result to the caller's callback.
 */
package com.hihonor.intellianalytics.unifiedaccess;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessCallback;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.access.aksk.AccessByAkSkService;
import com.hihonor.intellianalytics.unifiedaccess.access.pki.AccessByPkiService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.aksk.AuthByAkSk;
import com.hihonor.intellianalytics.unifiedaccess.auth.pki.AuthByPki;
import com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intelligent.util.AccessUrlManager;
import com.hihonor.intelligent.util.NetworkUtil;

public class IntelligentAccessService {

    /**
     * Guards initMain so that only one thread builds the scheme objects.
     */
    private final Object initLock = new Object();

    private static final String TAG = "IntelligentAccessService";

    private AuthByAkSk authByAkSk;

    private AuthByPki authByPki;

    private AccessByAkSkService accessByAkSkService;

    private AccessByPkiService accessByPkiService;

    /**
     * Volatile, and written only after initMain returns, so a thread that reads true also sees the
     * objects initMain assigned.
     */
    private volatile boolean isInit = false;

    /**
     * Empty until init. Afterwards it holds the gateway name derived from conf, which is used
     * whenever a caller gives no gateway.
     */
    private String initRequestGateWay = "";

    /**
     * 认证默认是非V2
     */
    private boolean isAuthV2 = false;

    /**
     * The instance is created when this holder class is first loaded, which is on the first
     * getInstance call. JVM class initialization makes that happen exactly once.
     */
    public static class IntelligentAccessServiceHolder {
        private static IntelligentAccessService instance = new IntelligentAccessService();

        private IntelligentAccessServiceHolder() {
        }
    }

    private IntelligentAccessService() {
    }

    public static IntelligentAccessService getInstance() {
        return IntelligentAccessServiceHolder.instance;
    }

    public long getVersion() {
        return 9021L;
    }

    /**
     * Maps the conf code to a gateway name, e.g. 3 gives "voiceGateway". 0 or any unlisted value,
     * including negatives, gives "businessGateway".
     */
    private String convertRequestGateWay(int requestGateWay) {
        String gateway;
        switch (requestGateWay) {
            case 1:
                gateway = "openAiGateway";
                break;
            case 2:
                gateway = "dataPlatformGateway";
                break;
            case 3:
                gateway = "voiceGateway";
                break;
            case 4:
                gateway = "officeGateway";
                break;
            default:
                gateway = "businessGateway";
        }
        return gateway;
    }

    /**
     * 初始化
     */
    public void init(final IntelligentAccessConf conf) {
        // A null conf or context leaves isInit false, so every later auth or request call returns
        // HAS_NOT_INIT.
        if (conf == null || conf.getContext() == null) {
            RunLog.e(TAG, "init conf or conf.context is null");
            return;
        }
        RunLog.i(TAG, "init method call : " + isInit);
        // Double-checked locking. The outer check skips the lock once init has run, and the inner
        // check stops a thread that waited on the lock from running initMain a second time. If
        // initMain throws, isInit stays false and a later init call retries.
        if (!isInit) {
            synchronized (initLock) {
                if (!isInit) {
                    initMain(conf);
                    isInit = true;
                }
            }
        }
    }

    private void initMain(final IntelligentAccessConf conf) {
        RunLog.i(TAG, "init main context is " + conf.getContext());
        EnvironmentUtil.setAppContext(conf.getContext());
        // Keep-alive time in minutes. Only a positive value reaches HttpUtils.getInstance(minute),
        // so zero or a negative value skips that call.
        int minute = conf.getKeepAliveTime();
        if (minute > 0) {
            HttpUtils.getInstance(minute);
        }
        // The URL manager receives the raw int code, while initRequestGateWay keeps the mapped
        // name.
        AccessUrlManager.getInstance().setRequestGateWay(conf.getRequestGateWay());
        initRequestGateWay = convertRequestGateWay(conf.getRequestGateWay());
        RunLog.i(TAG, "initRequestGateWay : " + initRequestGateWay);
        isAuthV2 = conf.getIsAuthV2();
        authByAkSk = new AuthByAkSk(conf);
        accessByAkSkService = new AccessByAkSkService();
        // AuthByPki is given the gateway name and V2 flag when it is built, whereas AuthByAkSk is
        // given the whole conf.
        authByPki = new AuthByPki(initRequestGateWay, isAuthV2);
        accessByPkiService = new AccessByPkiService();
    }

    /**
     * 返回默认网关
     */
    public String getDefaultGateWay() {
        return initRequestGateWay;
    }

    /**
     * 同步鉴权
     */
    public IntelligentAccessAuthResp authSync(final IntelligentAccessAuthType authType) {
        // Uses the default gateway, the V2 flag from init, and pre-connect timing.
        return auth(authType, initRequestGateWay, isAuthV2, ConnectTimingEnum.PRECONNECT);
    }

    public IntelligentAccessAuthResp authSync(final IntelligentAccessAuthType authType,
                                              final String gateway) {
        // A null or empty gateway falls back to initRequestGateWay.
        if (gateway != null && !TextUtils.isEmpty(gateway)) {
            return auth(authType, gateway, isAuthV2, ConnectTimingEnum.PRECONNECT);
        } else {
            return auth(authType, initRequestGateWay, isAuthV2, ConnectTimingEnum.PRECONNECT);
        }
    }

    public IntelligentAccessAuthResp authSync(final IntelligentAccessAuthType authType,
                                              final String gateway, final boolean isV2) {
        // The caller's isV2 replaces the init flag, and a null or empty gateway still falls back
        // to the default in the overload below.
        return authSync(authType, gateway, isV2, ConnectTimingEnum.PRECONNECT);
    }

    /**
     * 同步鉴权重载接口
     */
    public IntelligentAccessAuthResp authSync(final IntelligentAccessAuthType authType,
                                              final String gateway, final boolean isV2,
                                              final ConnectTimingEnum timingEnum) {
        if (gateway != null && !TextUtils.isEmpty(gateway)) {
            return auth(authType, gateway, isV2, timingEnum);
        } else {
            return auth(authType, initRequestGateWay, isV2, timingEnum);
        }
    }

    /**
     * 认证允许指定地址访问
     */
    private IntelligentAccessAuthResp auth(final IntelligentAccessAuthType authType,
                                           final String gateway, final boolean isV2,
                                           final ConnectTimingEnum timingEnum) {
        // The checks run in order: init, then network, then auth type. Each returns its own code
        // without contacting a server. The init check must come first because the scheme objects
        // stay null until initMain runs.
        if (!isInit) {
            RunLog.e(TAG, "auth: init failed");
            return new IntelligentAccessAuthResp(AuthCodeDesc.HAS_NOT_INIT);
        }

        if (!NetworkUtil.isNetworkConnected(EnvironmentUtil.getAppContext())) {
            RunLog.e(TAG, "auth: network is not connected");
            return new IntelligentAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
        }
        // A switch on a null enum throws NullPointerException, so a null type is turned into
        // UN_MATCHING_AUTH_TYPE here.
        if (authType == null) {
            RunLog.e(TAG, "auth: auth type is null");
            return new IntelligentAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
        switch (authType) {
            case AK_SK:
                return authByAkSk.auth(gateway, isV2, timingEnum);
            case PKI:
                return authByPki.auth(gateway, isV2, timingEnum);
            default:
                return new IntelligentAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * 主动释放空闲的连接.
     */
    public void releaseIdleConnection() {
        // Does nothing before init apart from logging.
        if (!isInit) {
            RunLog.e(TAG, "auth: init failed when releaseIdleConnection");
            return;
        }
        RunLog.i(TAG, "start release idle connection.");
        HttpUtils.getInstance().evictAll();
    }

    /**
     * 异步调用
     */
    public void authAsync(final IntelligentAccessAuthType authType,
                          final IntelliAccessAuthCallback callback) {
        // With a null callback nothing is queued, so the caller gets no result and no error.
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }
        // Runs on a pool thread with the default gateway and the init V2 flag.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(
                () -> runAuthDefault(this, callback, authType));
    }

    /**
     * 允许指定地址访问
     */
    public void authAsync(final IntelligentAccessAuthType authType,
                          final IntelliAccessAuthCallback callback, final String gateway) {
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }
        // kind 0 makes AsyncCallbackTask call runAuthWithGateway. The gateway is passed on as
        // given and is not replaced when empty.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(
                new AsyncCallbackTask(this, callback, authType, gateway, 0));

    }

    /**
     * 异步鉴权允许指定地址访问
     */
    public void authAsync(final IntelligentAccessAuthType authType,
                          final IntelliAccessAuthCallback callback, final String gateway,
                          final boolean isV2) {
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }
        // The gateway and the caller's isV2 go straight to auth, with no fallback to the default
        // gateway for an empty value.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> {
            callback.onResult(auth(authType, gateway, isV2, ConnectTimingEnum.PRECONNECT));
        });
    }

    /**
     * Static bridges that let AsyncCallbackTask reach the private instance methods.
     */
    public static void runAuthWithGateway(final IntelligentAccessService service,
                                          final IntelliAccessAuthCallback callback, final IntelligentAccessAuthType authType, final String gateway) {
        service.authWithGateway(callback, authType, gateway);
    }

    public static void runAuthDefault(final IntelligentAccessService service,
                                      final IntelliAccessAuthCallback callback, final IntelligentAccessAuthType authType) {
        service.authDefault(callback, authType);
    }

    private void authWithGateway(final IntelliAccessAuthCallback callback,
                                 final IntelligentAccessAuthType authType, final String gateway) {
        // Uses the V2 flag from init, not a per-call value.
        callback.onResult(auth(authType, gateway, isAuthV2, ConnectTimingEnum.PRECONNECT));
    }

    private void authDefault(final IntelliAccessAuthCallback callback,
                             final IntelligentAccessAuthType authType) {
        callback.onResult(auth(authType, initRequestGateWay, isAuthV2, ConnectTimingEnum.PRECONNECT));
    }

    /**
     * Returns null when every check passes, and otherwise a ready-made error response. It runs the
     * same three checks as auth, but with AccessCodeDesc codes.
     */
    private IntelligentAccessResponse isErrorParam(final IntelligentAccessAuthType authType) {
        if (!isInit) {
            RunLog.e(TAG, "isErrorParam: init failed");
            return new IntelligentAccessResponse(AccessCodeDesc.HAS_NOT_INIT);
        }
        if (!NetworkUtil.isNetworkConnected(EnvironmentUtil.getAppContext())) {
            RunLog.e(TAG, "isErrorParam: network is not connected");
            return new IntelligentAccessResponse(AccessCodeDesc.NET_DISCONNECT);
        }
        if (authType == null) {
            RunLog.e(TAG, "isErrorParam: auth type is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
        return null;
    }

    /**
     * 同步请求
     */
    public IntelligentAccessResponse requestSync(final IntelligentAccessContext requestContext, final String gateway) {
        return request(requestContext, gateway);
    }

    public IntelligentAccessResponse uploadBytesSync(final IntelligentAccessContext requestContext,
                                                     final IntelliAccessByteRequest request) {
        return uploadBytes(requestContext, request);
    }

    public IntelligentAccessResponse uploadFilesSync(final IntelligentAccessContext requestContext,
                                                     final IntelliAccessFileRequest request) {
        return uploadFiles(requestContext, request);
    }

    public void requestAsync(final IntelligentAccessContext requestContext, final String gateway,
                             final IntelliAccessCallback callback) {
        if (callback == null) {
            RunLog.e(TAG, "requestAsync callback is null");
            return;
        }
        // kind 1 makes AsyncCallbackTask call runRequestAsync.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(
                new AsyncCallbackTask(this, callback, requestContext, gateway, 1));
    }

    public static void runRequestAsync(final IntelligentAccessService service,
                                       final IntelliAccessCallback callback, final IntelligentAccessContext requestContext, final String gateway) {
        service.runRequest(callback, requestContext, gateway);
    }

    private void runRequest(final IntelliAccessCallback callback,
                            final IntelligentAccessContext requestContext, final String gateway) {
        callback.onResult(request(requestContext, gateway));
    }

    private IntelligentAccessResponse request(final IntelligentAccessContext requestContext, final String gateway) {
        // requestContext must not be null, because the auth type is read from it before any check.
        final IntelligentAccessResponse error = isErrorParam(requestContext.getAuthType());
        if (error != null) {
            return error;
        }
        // Only AK_SK and PKI have an access service, and any other constant returns
        // UN_MATCHING_AUTH_TYPE.
        switch (requestContext.getAuthType()) {
            case AK_SK:
                return accessByAkSkService.execute(requestContext, gateway);
            case PKI:
                return accessByPkiService.execute(requestContext, gateway);
            default:
                RunLog.e(TAG, "request: unsupported auth type: " + requestContext.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);

        }
    }

    private IntelligentAccessResponse uploadBytes(final IntelligentAccessContext requestContext,
                                                  final IntelliAccessByteRequest request) {
        // A null upload request returns UPLOAD_FILES_EMPTY before the init and network checks, so
        // it is reported even before init.
        if (request == null) {
            RunLog.e(TAG, "uploadBytes: request is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        IntelligentAccessResponse error = isErrorParam(requestContext.getAuthType());
        if (error != null) {
            return error;
        }
        // Dispatches on the auth type in the same way as request, to the byte-upload method of the
        // chosen scheme.
        switch (requestContext.getAuthType()) {
            case AK_SK:
                return accessByAkSkService.executeUploadBytes(requestContext, request);
            case PKI:
                return accessByPkiService.executeUploadBytes(requestContext, request);
            default:
                RunLog.e(TAG, "uploadBytes: unsupported auth type: " + requestContext.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);

        }
    }

    private IntelligentAccessResponse uploadFiles(final IntelligentAccessContext requestContext,
                                                  final IntelliAccessFileRequest request) {
        // As in uploadBytes, a null request is rejected before the init, network and auth-type
        // checks.
        if (request == null) {
            RunLog.e(TAG, "uploadFiles: request is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        IntelligentAccessResponse error = isErrorParam(requestContext.getAuthType());
        if (error != null) {
            return error;
        }
        switch (requestContext.getAuthType()) {
            case AK_SK:
                return accessByAkSkService.executeUploadFiles(requestContext, request);
            case PKI:
                return accessByPkiService.executeUploadFiles(requestContext, request);
            default:
                RunLog.e(TAG, "uploadFiles: unsupported auth type: " + requestContext.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);

        }
    }

    /**
     * 获取Unified Access的分域信息
     * 未初始化 返回""
     */
    public String getArea() {
        // Returns "" before init, and afterwards whatever area the URL manager holds.
        if (!isInit) {
            RunLog.e(TAG, "getArea: init failed");
            return "";
        }
        return AccessUrlManager.getInstance().getArea();
    }
}
