/*
 * Builds, encrypts and uploads one batch of analytics events for a tag and type. The run method
 * first refreshes or creates the session key held in the shared session object of
 * AnalyticsEventReporter. It then builds a signed request header and resolves device ids, uuid,
 * carrier, channel and per-tag properties from config, key-value storage and system sources,
 * caching many of them in the global config. The event body is deflated, AES-CBC encrypted with
 * the session key, wrapped with the header, deflated again and passed to the shared
 * ReportUploader. On success it submits count and flush tasks and removes the tracked session; a
 * failed upload, a missing header or disabled reporting resubmits the events as a RetryUploadTask.
 */
package analytics.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import com.hihonor.secure.android.common.encrypt.aes.AesCbc;
import com.hihonor.secure.android.common.encrypt.hash.SHA;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.CommonUtils;
import app.task.Logger2;
import network.NetworkCache;
import analytics2.ActionDataParser;
import analytics2.AnalyticsConfigManager;
import analytics2.Cipher2;
import analytics2.DeviceIdConfig;
import storage.GlobalConfig;
import analytics2.IdType;
import analytics2.InstanceConfig;
import analytics2.InstanceConfigSet;
import analytics2.ParamsJsonEncoder;
import analytics2.ReportContext;
import analytics2.ReportProperties;
import analytics2.ReportTask;
import analytics2.RequestBody;
import analytics2.SessionInfo;
import analytics2.SessionTracker;
import storage.TaskExecutor;
import app.unlock.AppInfo;
import app.unlock.IoUtils2;
import app.unlock.KeyValueStore;
import app.unlock.StringUtil2;

/**
 * One batch of events, together with the tag, type, app id and request id that route it.
 * minEventTime and maxEventTime start at opposite extremes so the timestamps parsed during run
 * narrow them to the batch's range.
 */
public final class DataSendTask implements ReportTask {
    public String requestId = "";
    public boolean newMode = false;
    /**
     * Starts at Long.MAX_VALUE so the first non-negative event time lowers it. It keeps that value
     * when no event has a parsable non-negative timestamp, and that value is still passed to
     * AppInfo.setEventTime after an upload.
     */
    public long minEventTime = Long.MAX_VALUE;
    /**
     * Starts at 0, so an unparsable timestamp, which is read as -1, never raises it.
     */
    public long maxEventTime = 0L;
    public Context context;
    public List<ActionDataParser> events;
    public String type;
    public String tag;
    public String appId;
    /**
     * The process-wide ReportUploader, obtained in the constructor.
     */
    public ReportUploader uploader;
    /**
     * Maps a common key to JSON text. It is checked before the value stored under "common_nc", so
     * an entry here wins over storage.
     */
    public Map<String, String> configOverrides;

    /**
     * Keeps the given event list by reference. run copies the list into arrays only after building
     * the header.
     */
    public DataSendTask(Context context, ArrayList events, String type, String tag, String appId, String requestId, Map configOverrides, boolean newMode) {
        this.context = context;
        this.events = events;
        this.type = type;
        ReportUploader reportUploader;
        // Creates the ReportUploader singleton lazily under the class lock, so constructors
        // running at the same time share one instance.
        synchronized (ReportUploader.class) {
            if (ReportUploader.instance == null) {
                ReportUploader.instance = new ReportUploader();
            }
            reportUploader = ReportUploader.instance;
        }
        this.uploader = reportUploader;
        this.tag = tag;
        this.appId = appId;
        this.requestId = requestId;
        this.configOverrides = configOverrides;
        this.newMode = newMode;
    }

    @Override
    public final void run() {
        // This size is used only in the warning logged when the batch turns out to be empty.
        List<ActionDataParser> list = this.events;
        int eventSize;
        if (list == null) {
            eventSize = 0;
        } else {
            eventSize = list.size();
        }
        // For the "preins" type with reporting enabled (the preference defaults to true when
        // absent), stats are flushed first. When no server URLs are configured yet, a fetch of
        // them is started; the upload below still goes ahead.
        if ("preins".equals(this.type) && CommonUtils.createMultiSignPreferences().prefs.getBoolean("isEnableReportData", true)) {
            String[] urls = AnalyticsConfigManager.getInstance().globalConfig.urls.clone();
            StatManager.getInstance().flush(false, true, false, false);
            if (urls.length == 0) {
                Logger2.log(4, "DataSendTask",
                        android.support.v4.media.StringHelper.newBuilder("upload url now : preins ,reqID:").append(this.requestId).toString());
                new NetworkCache(7, this.context).fetchServerUrls();
            }
        }
        List<ActionDataParser> eventList = this.events;
        String type = this.type;
        String tag = this.tag;
        String appId = this.appId;
        String requestId = this.requestId;
        Context context = this.context;
        Map<String, String> configOverrides = this.configOverrides;
        // This session object is shared with the event reporter and changed in place, so a new key
        // written here is seen by later tasks. Setting the local variable to null further down
        // does not clear the shared object.
        SessionInfo sessionInfo = AnalyticsEventReporter.getInstance().eventQueue;
        long elapsed = sessionInfo.elapsed;
        InputStream inputStream = null;
        try {
            // An elapsed value of zero means no session key exists yet, so the key material is
            // loaded from the asset. Otherwise the existing key is renewed when it is old enough.
            if (elapsed != 0L) {
                // The session key is renewed after 12 hours
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - elapsed > 43200000L) {
                    // The new random hex key becomes the AES key for the body. Its Cipher2
                    // encryption with the stored tag goes into the header's cipher field. If
                    // encryption fails, the encrypted key stays empty but the new key is still
                    // stored.
                    String newKey = android.support.v4.media.SdkLogUtil.generateRandomKeyHex();
                    String sessionTag = sessionInfo.tag;
                    String encryptedKey = "";
                    try {
                        try {
                            encryptedKey = android.support.v4.media.SdkLogUtil.bytesToHex(Cipher2.encrypt(sessionTag, newKey.getBytes("UTF-8")));
                        } catch (UnsupportedEncodingException unused) {
                            // Turns an encoding failure into a CipherException so that the single
                            // outer catch covers both failures.
                            throw new Cipher2.CipherException();
                        }
                    } catch (Cipher2.CipherException unused) {
                    }
                    // Stamping the renewal time restarts the 12-hour window from now.
                    sessionInfo.elapsed = currentTimeMillis;
                    sessionInfo.sessionId = newKey;
                    sessionInfo.activityName = encryptedKey;
                }
            } else {
                // If the asset content is empty, or the read throws IOException, the local session
                // becomes null. No header is built then, and the batch goes to the retry path.
                inputStream = context.getResources().getAssets().open("hianalytics_njjn123");
                String readStream = IoUtils2.readStream(inputStream);
                if (TextUtils.isEmpty(readStream)) {
                    sessionInfo = null;
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    String newKey = android.support.v4.media.SdkLogUtil.generateRandomKeyHex();
                    String encryptedKey = "";
                    try {
                        try {
                            encryptedKey = android.support.v4.media.SdkLogUtil.bytesToHex(Cipher2.encrypt(readStream, newKey.getBytes("UTF-8")));
                        } catch (UnsupportedEncodingException unused) {
                            throw new Cipher2.CipherException();
                        }
                    } catch (Cipher2.CipherException unused) {
                    }
                    sessionInfo.elapsed = currentTimeMillis;
                    sessionInfo.sessionId = newKey;
                    // Stores the asset text as the tag so later renewals can encrypt without
                    // opening the asset again.
                    sessionInfo.tag = readStream;
                    sessionInfo.activityName = encryptedKey;
                }
            }
        } catch (IOException e) {
            AppInfo.logException(e);
            sessionInfo = null;
        } finally {
            // Closes the asset stream after the read, whether or not it failed.
            IoUtils2.close(inputStream);
        }
        JSONObject commonConfig;
        String sessionKey;
        String headerTag;
        String headerType;
        RequestBody requestBody;
        // Only with a session is the header built. sessionKey keeps the hex key that later
        // encrypts the body.
        if (sessionInfo != null) {
            sessionKey = sessionInfo.sessionId;
            // The first event's commonKey selects the common config for the whole batch. A null or
            // empty list leaves it null.
            String commonKey = eventList != null && !eventList.isEmpty() ? eventList.get(0).commonKey : null;
            JSONObject headerEx = null;
            commonConfig = null;
            if (!TextUtils.isEmpty(commonKey)) {
                String commonJson;
                if (configOverrides != null && configOverrides.containsKey(commonKey)) {
                    commonJson = configOverrides.get(commonKey);
                } else {
                    commonJson = KeyValueStore.get("common_nc", commonKey);
                }
                if (!TextUtils.isEmpty(commonJson)) {
                    try {
                        // commonConfig is assigned before headerEx is read. If "headerEx" is
                        // missing, commonConfig stays set and headerEx becomes null, so "commonEx"
                        // can still be read from it later.
                        commonConfig = new JSONObject(commonJson);
                        headerEx = commonConfig.getJSONObject("headerEx");
                    } catch (JSONException unused) {
                        headerEx = null;
                    }
                }
            }
            requestBody = new RequestBody();
            // The header carries the encrypted form of the session key, not the raw hex key.
            requestBody.cipher = sessionInfo.activityName;
            AnalyticsConfigManager.getInstance();
            InstanceConfigSet configSet = AnalyticsConfigManager.getConfig(tag);
            String headerAppId;
            // Header app id order: the tag's appVersion, then the global customAppId, then the
            // global appId. An empty value at each step moves on to the next one.
            if (configSet != null) {
                headerAppId = configSet.appVersion;
            } else {
                headerAppId = "";
            }
            if (TextUtils.isEmpty(headerAppId)) {
                GlobalConfig globalConfig = AnalyticsConfigManager.getInstance().globalConfig;
                if (TextUtils.isEmpty(globalConfig.customAppId)) {
                    headerAppId = globalConfig.appId;
                } else {
                    headerAppId = globalConfig.customAppId;
                }
            }
            requestBody.appId = headerAppId;
            requestBody.serviceTag = tag;
            requestBody.requestId = requestId;
            requestBody.body = headerEx;
            // Builds the service id from the type, for example type "oper" gives "hioperqrt".
            requestBody.serviceId = new StringBuffer("hi").append(type).append("qrt").toString();
            ReportContext.getInstance();
            InstanceConfig instanceConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
            // The uuid is part of the signature only when there is no instance config or its
            // uuidEnabled is true. Otherwise an empty string is used.
            String headerUuid = (instanceConfig != null ? instanceConfig.uuidEnabled : true)
                    ? AnalyticsConfigManager.getInstance().globalConfig.uuid : "";
            // Hashes appId + uuid + current millis with SHA-256 and stores the hex digest as hmac.
            // The same millis go into timestamp, so the two stay consistent. For example, "app",
            // "u1" and 1000 hash the string "appu11000". If hashing fails, both fields stay unset.
            try {
                String bodyAppId = requestBody.appId;
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                long currentTimeMillis = System.currentTimeMillis();
                String signSource = bodyAppId + headerUuid + currentTimeMillis;
                byte[] digest = messageDigest.digest(signSource.getBytes("UTF-8"));
                requestBody.timestamp = String.valueOf(currentTimeMillis);
                requestBody.hmac = android.support.v4.media.SdkLogUtil.bytesToHex(digest);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException | UnsatisfiedLinkError unused) {
            }
            headerTag = tag;
            headerType = type;
        } else {
            // A null request body makes success false further down, so the batch is retried
            // instead of uploaded.
            requestBody = null;
            commonConfig = null;
            headerType = null;
            headerTag = null;
            sessionKey = null;
        }
        // Android id order: a custom value from the device id config, then the system ANDROID_ID
        // when the config enables it, otherwise empty.
        Context appContext = ReportContext.getInstance().context;
        DeviceIdConfig deviceIdConfig = android.support.v4.media.SdkLogUtil.getConfigValue(tag, type);
        String androidId;
        if (!TextUtils.isEmpty(deviceIdConfig != null ? deviceIdConfig.androidIdCustom : "")) {
            DeviceIdConfig customConfig = android.support.v4.media.SdkLogUtil.getConfigValue(tag, type);
            if (customConfig != null) {
                androidId = customConfig.androidIdCustom;
            } else {
                androidId = "";
            }
        } else {
            DeviceIdConfig enabledConfig = android.support.v4.media.SdkLogUtil.getConfigValue(tag, type);
            boolean androidIdEnabled = enabledConfig != null && enabledConfig.androidIdEnabled;
            if (androidIdEnabled) {
                // The system value is cached in the global config and queried again only while the
                // cache is empty, so an empty system result is looked up again on the next run.
                if (TextUtils.isEmpty(AnalyticsConfigManager.getInstance().globalConfig.androidId)) {
                    // Without an app context the android id resolves to empty.
                    String systemAndroidId = appContext != null
                            ? Settings.Secure.getString(appContext.getContentResolver(), "android_id") : "";
                    AnalyticsConfigManager.getInstance().globalConfig.androidId = systemAndroidId;
                }
                androidId = AnalyticsConfigManager.getInstance().globalConfig.androidId;
            } else {
                androidId = "";
            }
        }
        ReportContext reportContext = ReportContext.getInstance();
        ReportContext.IdProvider idProvider = new ReportContext.IdProvider(tag, type);
        Context idContext = reportContext.context;
        // Pick the first available device id: UDID, IMEI, SN, then the id flags
        String udidCandidate = idProvider.getUdid();
        // Every branch below yields exactly one (IdType, value) pair. The switch after this block
        // then fills just one of imei, udid or sn and leaves the others empty.
        androidx.core.util.Pair idPair;
        if (!TextUtils.isEmpty(udidCandidate)) {
            idPair = new androidx.core.util.Pair(IdType.UDID, udidCandidate);
        } else {
            String imeiCandidate = idProvider.getImei();
            if (!TextUtils.isEmpty(imeiCandidate)) {
                idPair = new androidx.core.util.Pair(IdType.IMEI, imeiCandidate);
            } else {
                // The magic version is read once from system properties, using the standard class
                // and then the alternative class, and cached. A non-empty value selects the first
                // set of fallback rules below.
                GlobalConfig globalConfig = AnalyticsConfigManager.getInstance().globalConfig;
                if (TextUtils.isEmpty(globalConfig.magicVersion)) {
                    String magicVersion;
                    if (TextUtils.isEmpty("ro.build.version.magic")) {
                        magicVersion = "";
                    } else {
                        String property = IoUtils2.getSystemProperty("android.os.SystemProperties", "ro.build.version.magic");
                        magicVersion = TextUtils.isEmpty(property)
                                ? IoUtils2.getSystemProperty("com.hihonor.android.os.SystemPropertiesEx", "ro.build.version.magic")
                                : property;
                    }
                    globalConfig.magicVersion = magicVersion;
                }
                boolean isMagic = !TextUtils.isEmpty(globalConfig.magicVersion);
                String snCandidate = idProvider.getSn();
                // A serial from the provider is sent as SN when the magic version is present.
                // Otherwise it is SHA-256 hashed and sent as UDID.
                if (!TextUtils.isEmpty(snCandidate)) {
                    idPair = isMagic ? new androidx.core.util.Pair(IdType.SN, snCandidate)
                            : new androidx.core.util.Pair(IdType.UDID, SHA.sha256Encrypt(snCandidate));
                } else if (isMagic) {
                    String idValue = "";
                    int idFlags = idProvider.getIdFlags();
                    // With any id flag set, the udid is read by reflection from the
                    // platform-specific Build class and cached. Reflection failures store an empty
                    // string, which lets the lookup run again next time.
                    if (idFlags != 0) {
                        GlobalConfig udidConfig = AnalyticsConfigManager.getInstance().globalConfig;
                        if (TextUtils.isEmpty(udidConfig.udid)) {
                            String honorUdid;
                            try {
                                Class<?> buildClass = Class.forName("com.hihonor.android.os.Build");
                                honorUdid = (String) buildClass.getMethod("getUDID").invoke(null);
                            } catch (ClassNotFoundException | AndroidRuntimeException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException unused) {
                                honorUdid = "";
                            }
                            udidConfig.udid = honorUdid;
                        }
                        idValue = udidConfig.udid;
                    }
                    // Fallback order: udid, then the device id when flag bit 2 is set and it is
                    // non-empty, then the serial when bit 1 is set, else EMPTY. For example, flags
                    // 3 with no udid and an empty device id give SN with the serial.
                    if (!TextUtils.isEmpty(idValue)) {
                        idPair = new androidx.core.util.Pair(IdType.UDID, idValue);
                    } else if ((idFlags & 2) != 0 && !TextUtils.isEmpty(idValue = android.support.v4.media.SdkLogUtil.getDeviceId(idContext))) {
                        idPair = new androidx.core.util.Pair(IdType.IMEI, idValue);
                    } else if ((idFlags & 1) != 0) {
                        String serial = android.support.v4.media.SdkLogUtil.getSerialNumber(idContext);
                        idPair = new androidx.core.util.Pair(IdType.SN, serial);
                    } else {
                        idPair = new androidx.core.util.Pair(IdType.EMPTY, idValue);
                    }
                } else {
                    // With no magic version, bits 4 and 1 together give a hashed serial as UDID;
                    // for example, flags 5 does this. Flags 1 with a non-empty serial gives SN.
                    // Bit 2 then gives IMEI even if the value is empty, and any other case gives
                    // EMPTY.
                    int idFlags = idProvider.getIdFlags();
                    if ((idFlags & 4) != 0 && (idFlags & 1) != 0) {
                        idPair = new androidx.core.util.Pair(IdType.UDID,
                                SHA.sha256Encrypt(android.support.v4.media.SdkLogUtil.getSerialNumber(idContext)));
                    } else {
                        String serial;
                        if ((idFlags & 1) != 0) {
                            serial = android.support.v4.media.SdkLogUtil.getSerialNumber(idContext);
                        } else {
                            serial = "";
                        }
                        if ((idFlags & 1) != 0 && !TextUtils.isEmpty(serial)) {
                            idPair = new androidx.core.util.Pair(IdType.SN, serial);
                        } else if ((idFlags & 2) != 0) {
                            String imeiValue = android.support.v4.media.SdkLogUtil.getDeviceId(idContext);
                            idPair = new androidx.core.util.Pair(IdType.IMEI, imeiValue);
                        } else {
                            idPair = new androidx.core.util.Pair(IdType.EMPTY, serial);
                        }
                    }
                }
            }
        }
        // Spreads the chosen pair into the three id fields, leaving the two unused ones empty.
        IdType idType = (IdType) idPair.first;
        String imei;
        String udid;
        String sn;
        switch (idType) {
            case SN:
                sn = (String) idPair.second;
                imei = "";
                udid = "";
                break;
            case IMEI:
                imei = (String) idPair.second;
                udid = "";
                sn = "";
                break;
            case UDID:
                udid = (String) idPair.second;
                imei = "";
                sn = "";
                break;
            default:
                imei = "";
                udid = "";
                sn = "";
                break;
        }
        // TextUtils.isEmpty treats null as empty, so a null android id is written to the JSON as
        // an empty string.
        String androidIdValue = TextUtils.isEmpty(androidId) ? "" : androidId;
        InstanceConfig uuidConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
        boolean uuidEnabled;
        if (uuidConfig != null) {
            uuidEnabled = uuidConfig.uuidEnabled;
        } else {
            uuidEnabled = true;
        }
        // Uuid order: the aaid when set. Then, only when uuidEnabled is true: the instance uuid,
        // the value stored under the tag, the global uuid, the stored "uuid" value, and finally a
        // fresh random id. With uuidEnabled false and no aaid, the uuid stays empty.
        String uuid = "";
        InstanceConfig aaidConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
        String aaid;
        if (aaidConfig != null) {
            aaid = aaidConfig.aaid;
        } else {
            aaid = "";
        }
        if (TextUtils.isEmpty(aaid)) {
            if (uuidEnabled) {
                InstanceConfig cachedConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
                if (cachedConfig != null) {
                    uuid = cachedConfig.uuid;
                } else {
                    uuid = "";
                }
                if (TextUtils.isEmpty(uuid)) {
                    // A uuid found in storage is copied back into the instance config so the next
                    // run finds it in the first step.
                    uuid = KeyValueStore.get("global_v2", tag);
                    InstanceConfig storeConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
                    if (storeConfig != null) {
                        storeConfig.uuid = uuid;
                    }
                }
                if (TextUtils.isEmpty(uuid)) {
                    // uuidEnabled is already true inside this branch, so this always reads the
                    // global uuid.
                    uuid = uuidEnabled ? AnalyticsConfigManager.getInstance().globalConfig.uuid : "";
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = KeyValueStore.get("global_v2", "uuid");
                        if (TextUtils.isEmpty(uuid)) {
                            // A random UUID without its four dashes is 32 hex characters. It is
                            // saved both in the global config and in storage, so later runs reuse
                            // it.
                            uuid = UUID.randomUUID().toString().replace("-", "");
                            AnalyticsConfigManager.getInstance().globalConfig.uuid = uuid;
                            KeyValueStore.put("global_v2", "uuid", uuid);
                        } else {
                            AnalyticsConfigManager.getInstance().globalConfig.uuid = uuid;
                        }
                    }
                }
            }
        } else {
            uuid = aaid;
        }
        // org.json's put removes a key when the value is null, so null ids are turned into empty
        // strings to keep every field present.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        ReportContext.getInstance();
        InstanceConfig oaidConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
        String oaid = oaidConfig != null ? oaidConfig.oaid : "";
        ReportContext.getInstance();
        InstanceConfig honorOaidConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
        String honorOaid = honorOaidConfig != null ? honorOaidConfig.honorOaid : "";
        InstanceConfig upidConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
        String upid = upidConfig != null ? upidConfig.upid : "";
        if (udid == null) {
            udid = "";
        }
        AnalyticsConfigManager.getInstance();
        InstanceConfigSet brandConfigSet = AnalyticsConfigManager.getConfig(tag);
        String cacheKey;
        if (brandConfigSet != null) {
            cacheKey = brandConfigSet.cacheKey;
        } else {
            cacheKey = "";
        }
        String upidBrand = TextUtils.isEmpty(cacheKey) ? "" : cacheKey;
        int eventCount = eventList == null ? 0 : eventList.size();
        // Records the batch size on the tag/type counter while holding its lock. The counter is
        // then serialized to statInfo, which falls back to empty if serialization throws.
        StatsHolder.TagTypeCounter counter = StatManager.getInstance().statsHolder.tagTypeStat.getOrCreate(tag, type);
        long count = eventCount;
        synchronized (counter) {
            counter.overtimeSuccessCount = count;
        }
        String statInfo;
        try {
            statInfo = counter.toJson().toString();
        } catch (Throwable th) {
            AppInfo.logException(th);
            statInfo = "";
        }
        String processName = AppInfo.getProcessName();
        JSONObject commonEx;
        // commonEx comes from the same common config as headerEx. A missing entry gives null,
        // which is later replaced by an empty object.
        if (commonConfig != null) {
            try {
                commonEx = commonConfig.getJSONObject("commonEx");
            } catch (JSONException unused) {
                commonEx = null;
            }
        } else {
            commonEx = null;
        }
        ReportProperties reportProperties = new ReportProperties();
        reportProperties.appId = AnalyticsConfigManager.getInstance().globalConfig.magicVersion;
        ReportContext carrierContext = ReportContext.getInstance();
        AnalyticsConfigManager.getInstance();
        InstanceConfigSet carrierConfigSet = AnalyticsConfigManager.getConfig(tag);
        boolean carrierEnabled;
        InstanceConfig carrierConfig;
        // The carrier codes are looked up only when the instance config for this type exists and
        // is enabled. Otherwise both codes are empty.
        if (carrierConfigSet != null && (carrierConfig = carrierConfigSet.getConfig(type)) != null) {
            carrierEnabled = carrierConfig.enabled;
        } else {
            carrierEnabled = false;
        }
        Pair<String, String> carrier;
        if (carrierEnabled) {
            String mcc = AnalyticsConfigManager.getInstance().globalConfig.mcc;
            String mnc = AnalyticsConfigManager.getInstance().globalConfig.mnc;
            // Cached codes are reused only when both mcc and mnc are non-empty.
            if (!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc)) {
                carrier = new Pair<>(mcc, mnc);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) carrierContext.context.getSystemService("phone");
                if (telephonyManager == null) {
                    carrier = new Pair<>("", "");
                } else if (telephonyManager.getSimState() != 5) {
                    carrier = new Pair<>("", "");
                } else {
                    String networkOperator = telephonyManager.getNetworkOperator();
                    if (!TextUtils.isEmpty(networkOperator) && !TextUtils.equals(networkOperator, "null")) {
                        // The operator string is split after the country code, for example "31026"
                        // gives mcc "310" and mnc "26". Strings of three characters or fewer give
                        // empty codes.
                        if (networkOperator.length() > 3) {
                            String mccCode = networkOperator.substring(0, 3);
                            String mncCode = networkOperator.substring(3);
                            carrier = new Pair<>(mccCode, mncCode);
                        } else {
                            carrier = new Pair<>("", "");
                        }
                    } else {
                        carrier = new Pair<>("", "");
                    }
                }
                // The result is cached even when empty. Because the cache check needs both codes
                // non-empty, an empty result is looked up again on the next run.
                AnalyticsConfigManager.getInstance().globalConfig.mcc = carrier.first;
                AnalyticsConfigManager.getInstance().globalConfig.mnc = carrier.second;
            }
        } else {
            carrier = new Pair<>("", "");
        }
        // The display id comes from the platform-specific property, falling back to Build.DISPLAY
        // when that is empty. It is also passed to AppInfo.
        String displayId = IoUtils2.getSystemProperty("com.hihonor.android.os.SystemPropertiesEx", "ro.build.display.id");
        if (TextUtils.isEmpty(displayId)) {
            displayId = Build.DISPLAY;
        }
        AppInfo.setDisplayId(displayId);
        reportProperties.displayId = displayId;
        reportProperties.mccCode = carrier.first;
        reportProperties.mncCode = carrier.second;
        reportProperties.hmacKey = AnalyticsConfigManager.getInstance().globalConfig.appId;
        reportProperties.appIdParam = appId;
        Context channelContext = ReportContext.getInstance().context;
        String channel;
        // A channel is set only for the oper, maint, diffprivacy and preins types. A per-instance
        // channel wins; otherwise the global channel is used, filled once from the manifest's
        // CHANNEL meta-data.
        if ("oper".equals(type) || ("maint".equals(type) || ("diffprivacy".equals(type) || "preins".equals(type)))) {
            InstanceConfig channelConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
            channel = "";
            if (!TextUtils.isEmpty(channelConfig != null ? channelConfig.channel : "")) {
                InstanceConfig customChannelConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
                if (customChannelConfig != null) {
                    channel = customChannelConfig.channel;
                }
            } else {
                GlobalConfig globalConfig = AnalyticsConfigManager.getInstance().globalConfig;
                if (TextUtils.isEmpty(globalConfig.channel)) {
                    // Channel from the application's meta-data, "Unknown" when absent or too long
                    String metaChannel = "Unknown";
                    try {
                        PackageManager packageManager = channelContext.getPackageManager();
                        String packageName = channelContext.getPackageName();
                        // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be
                        // filled.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
                        if (applicationInfo != null) {
                            BaseBundle metaData = applicationInfo.metaData;
                            if (metaData != null) {
                                Object value = metaData.get("CHANNEL");
                                // Values longer than 256 characters keep the "Unknown" default.
                                if (value != null && value.toString().length() <= 256) {
                                    metaChannel = value.toString();
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException unused) {
                    }
                    // Caching in the global config means the package lookup repeats only while the
                    // cached channel is empty.
                    globalConfig.channel = !StringUtil2.checkLength(metaChannel, 256) ? "" : metaChannel;
                }
                channel = globalConfig.channel;
            }
        } else {
            channel = "";
        }
        reportProperties.channel = channel;
        ReportContext.getInstance();
        InstanceConfig extraConfig = android.support.v4.media.SdkLogUtil.getConfigItem(tag, type);
        // Per-tag strings are copied into the properties, with null or empty values stored as
        // empty strings.
        reportProperties.extra = extraConfig != null ? extraConfig.extra : "";
        AnalyticsConfigManager.getInstance();
        InstanceConfigSet regionConfigSet = AnalyticsConfigManager.getConfig(tag);
        String region;
        if (regionConfigSet != null) {
            region = regionConfigSet.region;
        } else {
            region = "";
        }
        if (TextUtils.isEmpty(region)) {
            reportProperties.region = "";
        } else {
            reportProperties.region = region;
        }
        AnalyticsConfigManager.getInstance();
        InstanceConfigSet deviceTypeConfigSet = AnalyticsConfigManager.getConfig(tag);
        String deviceType;
        if (deviceTypeConfigSet != null) {
            deviceType = deviceTypeConfigSet.deviceType;
        } else {
            deviceType = "";
        }
        if (TextUtils.isEmpty(deviceType)) {
            reportProperties.sdkVersion = "";
        } else {
            reportProperties.sdkVersion = deviceType;
        }
        AnalyticsConfigManager.getInstance();
        InstanceConfigSet sdkVersionConfigSet = AnalyticsConfigManager.getConfig(tag);
        String sdkVersion;
        if (sdkVersionConfigSet != null) {
            sdkVersion = sdkVersionConfigSet.sdkVersion;
        } else {
            sdkVersion = "";
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            reportProperties.deviceType = "";
        } else {
            reportProperties.deviceType = sdkVersion;
        }
        // The list is copied to an array and then to a second array. eventArray stays null for a
        // null list, but eventCopy is never null, so the later retry tasks always get an array.
        ActionDataParser[] eventArray = eventList == null ? null : eventList.toArray(new ActionDataParser[eventList.size()]);
        ActionDataParser[] eventCopy;
        if (eventArray == null) {
            eventCopy = new ActionDataParser[0];
        } else {
            eventCopy = new ActionDataParser[eventArray.length];
            System.arraycopy(eventArray, 0, eventCopy, 0, eventArray.length);
        }
        // An empty batch is logged, stats are flushed, and the task ends without retrying.
        if (eventCopy.length == 0) {
            android.support.v4.media.SdkLogUtil.logHianalyticsWarn("DataSendTask",
                    android.support.v4.media.StringHelper.newBuilder("data send result=failByData outOfDate,reqID=").append(this.requestId)
                    .append(",tag=").append(this.tag).append(",type=").append(this.type).append(",eventSize=")
                    .append(eventSize).append(",isNewMode=").append(newMode).toString());
            StatManager.getInstance().flush(true, false, false, false);
            return;
        }
        // Tracks the batch's time range. Null events or unparsable timestamps count as -1 and are
        // ignored. For example, "1700", "x" and "1500" give min 1500 and max 1700.
        for (ActionDataParser actionDataParser : eventCopy) {
            long eventTime = -1L;
            if (actionDataParser != null) {
                String timestamp = actionDataParser.timestamp;
                try {
                    eventTime = Long.parseLong(timestamp);
                } catch (Throwable th) {
                }
            }
            if (eventTime > maxEventTime) {
                maxEventTime = eventTime;
            }
            if (eventTime >= 0L && eventTime < minEventTime) {
                minEventTime = eventTime;
            }
        }
        // With reporting disabled, the events go to the retry executor without any upload attempt.
        if (!CommonUtils.createMultiSignPreferences().prefs.getBoolean("isEnableReportData", true)) {
            TaskExecutor.submitRetry(new RetryUploadTask(this.context, eventCopy, this.tag, this.type, this.requestId, this.configOverrides, newMode));
            return;
        }
        boolean success;
        if (requestBody != null) {
            JSONObject request;
            // The request is built only when both a header and an event array exist; any failure
            // while building leaves it null.
            if (eventArray != null) {
                request = new JSONObject();
                try {
                    JSONObject body = new JSONObject();
                    request.put("header", requestBody.toJson());
                    if (commonEx == null) {
                        commonEx = new JSONObject();
                    }
                    // A JSON error here stops the remaining id fields but is swallowed, so the
                    // request is still built.
                    try {
                        commonEx.put("androidid", androidIdValue);
                        commonEx.put("imei", imei);
                        commonEx.put("uuid", uuid);
                        commonEx.put("udid", udid);
                        commonEx.put("oaid", oaid);
                        commonEx.put("honor_oaid", honorOaid);
                        commonEx.put("upid", upid);
                        commonEx.put("sn", sn);
                        commonEx.put("upid_brand", upidBrand);
                        commonEx.put("statInfo", statInfo);
                        commonEx.put("processName", processName);
                    } catch (JSONException unused) {
                    }
                    commonEx.put("properties", reportProperties.toJson());
                    InstanceConfig globalPropertiesConfig = android.support.v4.media.SdkLogUtil.getConfigItem(headerTag, headerType);
                    String globalProperties;
                    if (globalPropertiesConfig != null) {
                        globalProperties = globalPropertiesConfig.eventsGlobalProperties;
                    } else {
                        globalProperties = "";
                    }
                    // Global properties are embedded as a JSON object when present, else as an
                    // empty string. Invalid JSON throws, is caught below and drops the whole
                    // request.
                    commonEx.put("events_global_properties",
                            !TextUtils.isEmpty(globalProperties) ? new JSONObject(globalProperties) : "");
                    body.put("events_common", commonEx);
                    JSONArray jsonArray = new JSONArray();
                    for (ActionDataParser actionDataParser : eventArray) {
                        // Events whose toJson returns null are left out of the array.
                        JSONObject eventJson = actionDataParser.toJson(false, false);
                        if (eventJson != null) {
                            jsonArray.put(eventJson);
                        }
                    }
                    body.put("events", jsonArray);
                    // The body is deflated and then AES-CBC encrypted with the session key decoded
                    // from hex. An empty deflate result, an empty key or an empty ciphertext drops
                    // the request.
                    byte[] deflated = CommonUtils.deflate(body.toString().getBytes("UTF-8"));
                    byte[] key = android.support.v4.media.SdkLogUtil.hexToBytes(sessionKey);
                    if (deflated != null && deflated.length != 0 && key.length != 0) {
                        String encrypted = android.support.v4.media.SdkLogUtil.bytesToHex(AesCbc.encrypt(deflated, key));
                        if (!TextUtils.isEmpty(encrypted)) {
                            request.put("event", encrypted);
                        } else {
                            request = null;
                        }
                    } else {
                        request = null;
                    }
                } catch (JSONException | UnsupportedEncodingException unused) {
                    request = null;
                }
            } else {
                request = null;
            }
            if (request != null) {
                String requestJson = request.toString();
                try {
                    // The full request, header plus encrypted event, is deflated again before
                    // upload.
                    byte[] deflated = CommonUtils.deflate(requestJson.getBytes("UTF-8"));
                    int length = deflated.length;
                    // The request id for this tag and type is stored before uploading.
                    KeyValueStore.put("global_v2", "request_id", ParamsJsonEncoder.buildRequestId(this.tag, this.type, this.requestId));
                    // The uploader returns a pair whose first element is the Boolean success flag.
                    Pair result = this.uploader.upload(this.type, this.tag, this.requestId, deflated);
                    if ((Boolean) result.first) {
                        android.support.v4.media.SdkLogUtil.getConfigItem(this.tag, this.type);
                    }
                    AppInfo.setEventTime(minEventTime);
                    AppInfo.setEventTime(maxEventTime);
                    success = (Boolean) result.first;
                } catch (Throwable th) {
                    StatManager.getInstance().flush(false, false, false, true);
                    success = false;
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }
        // On success the batch size is counted asynchronously, the tracked session for this
        // request is removed, and a stats flush is queued.
        if (success) {
            StatManager statManager = StatManager.getInstance();
            String countTag = this.tag;
            String countType = this.type;
            int reportedCount = eventCopy.length;
            TaskExecutor.submit(new ReportCountTask(statManager, reportedCount, countTag, countType));
            SessionTracker.tracker.removeSession(this.tag, this.type, this.requestId);
            StatManager flushManager = StatManager.getInstance();
            TaskExecutor.submit(new ReportFlushTask(flushManager, true));
            return;
        }
        // Every failed path reaches this point and resubmits the copied events with the same
        // routing values.
        TaskExecutor.submitRetry(new RetryUploadTask(this.context, eventCopy, this.tag, this.type, this.requestId, this.configOverrides, newMode));
    }
}
