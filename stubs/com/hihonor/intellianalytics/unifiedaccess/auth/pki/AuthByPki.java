// Stand-in for the unified access SDK's PKI sign-in (com.hihonor.intellianalytics.unifiedaccess.
// auth.pki.AuthByPki). On a device it signs in to the cloud access gateway with the device
// certificate, which this machine has none of. Here it asks the gateway at the access address
// (the voicekit_settings access_url setting) for a token for the named gateway: a POST of
// {"authType":"PKI","gateway":..,"authV2":..} to TOKEN_PATH, answered {"accessToken":..,
// "expiresIn":..}. Anything else, or no address, is AUTH_FAILED.
package com.hihonor.intellianalytics.unifiedaccess.auth.pki;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum;
import com.hihonor.intellianalytics.unifiedaccess.http.NetworkRequestManager;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intelligent.util.AccessUrlManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AuthByPki {
    public static final String TOKEN_PATH = "/unifiedaccess/v1/auth/token";

    private static final String TAG = "AuthByPki";

    private static final long TIMEOUT_MILLIS = 10_000L;

    private static final OkHttpClient CLIENT = NetworkRequestManager.getInstance()
            .getDefaultOkHttpClient(5, TIMEOUT_MILLIS, TIMEOUT_MILLIS, TIMEOUT_MILLIS);

    private final String defaultGateway;

    private final boolean isAuthV2;

    public AuthByPki(String defaultGateway, boolean isAuthV2) {
        this.defaultGateway = defaultGateway;
        this.isAuthV2 = isAuthV2;
    }

    public IntelligentAccessAuthResp auth(String gateway, boolean isV2, ConnectTimingEnum timingEnum) {
        String name = TextUtils.isEmpty(gateway) ? defaultGateway : gateway;
        String accessUrl = AccessUrlManager.getInstance().getAccessUrl(name);
        if (TextUtils.isEmpty(accessUrl)) {
            RunLog.e(TAG, "auth: no access address for " + name);
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
        JsonObject request = new JsonObject();
        request.addProperty("authType", "PKI");
        request.addProperty("gateway", name);
        request.addProperty("authV2", isV2 || isAuthV2);
        Request post = new Request.Builder().url(accessUrl + TOKEN_PATH)
                .post(RequestBody.create(request.toString(), MediaType.get("application/json;charset=utf-8"))).build();
        try (Response response = CLIENT.newCall(post).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                RunLog.e(TAG, "auth: gateway answered " + response.code());
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }
            JsonElement token = JsonParser.parseString(response.body().string()).getAsJsonObject().get("accessToken");
            if (token == null || token.isJsonNull() || TextUtils.isEmpty(token.getAsString())) {
                RunLog.e(TAG, "auth: no token in the gateway's answer");
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }
            return new IntelligentAccessAuthResp(token.getAsString(), new HashMap<>());
        } catch (IOException | RuntimeException e) {
            RunLog.e(TAG, "auth: " + e.getClass().getSimpleName(), e);
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
    }
}
