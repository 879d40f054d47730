/*
 * Multipurpose holder whose single data field takes a different type depending on the constructor;
 * the instance methods cast it back to the type they need, so each method must only be called on
 * an instance built for it. Given a cache-directory object, it copies streams into temp files in a
 * cache subdirectory. Given a Context, it refreshes upload server URLs from a bundled config and a
 * server lookup. As an event list, it collects comma-encoded events from strings or JSON, hands
 * them to report tasks and then clears them.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.work.impl.WorkDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import validation.UrlValidator;

import retry.RetryPolicy;

import scheduling.SchedulerDefaults;

import analytics2.AnalyticsConfigManager;
import analytics2.ParamsJsonEncoder;
import analytics2.EventJsonUtils;
import analytics2.ContextHolder2;
import analytics2.AnalyticsSettings;
import analytics2.HttpResult;
import analytics2.NetworkClient;
import analytics2.AppConstants;
import analytics2.EventRecord;

import analytics.report.AnalyticsEventReporter;
import analytics.report.StatReportTask;

import app.unlock.KeyValueStore;
import app.unlock.IoUtils2;

public final class NetworkCache {

    /**
     * Builds a flat file name by stripping every run of non-word characters from the key; key
     * "a/b-c" with ZIP and isTemp true gives "lottie_cache_abc.temp.zip". Keys that differ only in
     * punctuation, such as "a-b" and "ab", map to the same name.
     */
    public static String cacheFileName(String networkCacheKey, CacheFileType fileType, boolean isTemp) {
        //noinspection StringBufferReplaceableByString
        StringBuilder cacheKey = new StringBuilder();
        cacheKey.append("lottie_cache_");
        cacheKey.append(networkCacheKey.replaceAll("\\W+", ""));
        cacheKey.append(isTemp ? ".temp" + fileType.toString() : fileType.toString());
        return String.valueOf(cacheKey);
    }

    /**
     * Its runtime type depends on the constructor, and each instance method casts it without
     * checking, so a mismatch throws ClassCastException.
     */
    public Object data;

    /**
     * The type argument is ignored and data is stored as given; this is how the Context for
     * fetchServerUrls and the object read by getCacheDir are supplied.
     */
    public NetworkCache(int type, Object data) {
        this.data = data;
    }

    /**
     * Runs only while the shared refresh flag is set. It registers lookup URLs built from the
     * bundled base URIs, posts the device iso code to them, and on an answer with at least one
     * valid URL stores the upload URLs and clears the flag, so later calls do nothing. Without an
     * iso code, without a valid URL, or on a JSON error, the flag stays set and the next call
     * tries again.
     */
    public final void fetchServerUrls() {
        if (AnalyticsConfigManager.getInstance().defaults.refreshServerUrls) {

            Context context = (Context) data;
            Object lock = AppConstants.LOCK;
            // base URIs are read from the bundled config asset; any failure leaves the list empty
            List<String> baseUris = new ArrayList<>();
            if (context != null) {
                InputStream stream = null;
                try {
                    stream = context.getResources().getAssets().open("hianalytics_config");
                    String config = IoUtils2.readString(stream);
                    JSONArray baseUriArray = new JSONObject(config).getJSONArray("base_uri");
                    if (baseUriArray != null) {
                        int length = baseUriArray.length();
                        // An empty array or one with more than 13 entries gives no base URIs;
                        // within that range, each invalid entry is skipped on its own.
                        if (length != 0 && length <= 13) {
                            for (int index = 0; index < length; index++) {
                                String uri = baseUriArray.optString(index, "");
                                if (UrlValidator.isValidUrl(uri)) {
                                    baseUris.add(uri);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    baseUris = new ArrayList<>();
                } finally {
                    IoUtils2.closeQuietly(stream);
                }
            }
            // Registration happens even when the list is empty, replacing the tag's URLs before
            // the post below.
            NetworkClient.getInstance()
                    .registerUrls("pre_report_url_tag",
                            ParamsJsonEncoder.buildUrls("{url}/getServerInfoWithBackup", baseUris));
            String isoCode = "";
            if (!TextUtils.isEmpty("ro.product.CustCVersion")) {
                isoCode = IoUtils2.getSystemProperty("android.os.SystemProperties", "ro.product.CustCVersion");

                if (TextUtils.isEmpty(isoCode)) {
                    isoCode = IoUtils2.getSystemProperty("com.hihonor.android.os.SystemPropertiesEx", "ro.product.CustCVersion");

                }

            }

            if (!TextUtils.isEmpty(isoCode)) {
                HttpResult httpResult;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isoCode", isoCode);
                    // The request body is a one-field JSON object holding isoCode, encoded as
                    // UTF-8; the same bytes are reused for the backup request.
                    byte[] _data = jsonObject.toString().getBytes("UTF-8");
                    httpResult = NetworkClient.getInstance().post("pre_report_url_tag", null, _data);

                    // A 404 from the primary path registers the getServerInfo path on the same
                    // base URIs and retries once with it.
                    if (404 == httpResult.getCode()) {
                        NetworkClient
                                .getInstance().registerUrls(
                                        "pre_report_backup_url_tag",
                                        ParamsJsonEncoder.buildUrls("{url}/getServerInfo",
                                                baseUris));
                        httpResult = NetworkClient.getInstance().post("pre_report_backup_url_tag", null, _data);

                    }

                    // A body that is not a JSON object throws JSONException, which ends the
                    // refresh silently.
                    jsonObject =
                            new JSONObject((String) httpResult.body);
                    jsonObject.optString("resultcode", "-100");

                    JSONArray serverUrls;
                    List<String> newServers = new ArrayList<>();

                    // The answer may carry a serverUrls array or a single serverUrl; when both are
                    // present, only the array is used.
                    if (jsonObject.has("serverUrls")) {
                        serverUrls = jsonObject.optJSONArray("serverUrls");
                        if (serverUrls != null) {
                            int count = serverUrls.length();

                            for (int index = 0; index < count; index++) {
                                String uri = serverUrls.optString(index, "");
                                if ((UrlValidator.isValidUrl(uri))) {
                                    // Each valid server U becomes U followed by
                                    // /common/hioperbatch; invalid entries are dropped.
                                    newServers.add("{url}/common/hioperbatch".replace("{url}", uri));
                                }
                            }
                        }
                    } else {
                        String singleUrl = jsonObject.optString("serverUrl", "");

                        if ((UrlValidator.isValidUrl(singleUrl))) {
                            newServers.add("{url}/common/hioperbatch".replace("{url}", singleUrl));
                        }

                        serverUrls = new JSONArray();
                        serverUrls.put(singleUrl);

                    }

                    String[] urlArray = newServers.toArray(
                            new String[newServers.size()]);

                        if (urlArray.length > 0 && serverUrls != null) {
                            AnalyticsSettings settings = AnalyticsConfigManager.getInstance().defaults;
                            settings.uploadUrls = urlArray.clone();
                            AnalyticsConfigManager.getInstance().defaults.refreshServerUrls = false;
                            NetworkClient.getInstance().registerUrls("preload_url_tag", urlArray);
                            // Stores the server list as received, including entries dropped above
                            // as invalid, together with the time of the update.
                            KeyValueStore.putString("global_v2", "upload_url",
                                    serverUrls.toString());
                            KeyValueStore.putLong("global_v2", System.currentTimeMillis(), "upload_url_time");

                        }

                } catch (JSONException | UnsupportedEncodingException ignored) {
                }
            }

        }


    }


    /**
     * Needs the event list created by type 8. Each event becomes a low-priority report task, then
     * one network report for the package is triggered and the list is emptied. Events skipped
     * while no app context is set are removed by that clear too, so they are not retried.
     */
    public final void reportEvents(String clientPackageName) {
        ((LinkedList<EventRecord>) data).size();
        Iterator<EventRecord> iterator = ((LinkedList<EventRecord>) data).iterator();

        while (iterator.hasNext()) {
            EventRecord event = iterator.next();
            if (ContextHolder2.appContext == null) continue;
                String clientVersion = event.name;
                String eventService = event.value;
                Long eventTime = event.duration;
                JSONObject paramJSONObject = new JSONObject();
                // The value is sent inside a one-field JSON object under _constants; if the put
                // fails, the object stays empty.
                try {
                    paramJSONObject.put("_constants", eventService);
                } catch (JSONException ignored) {
                }
                String param = paramJSONObject.toString();

                StatReportTask eventTask = new StatReportTask(ContextHolder2.appContext, clientPackageName, clientVersion, param, eventTime.longValue());
                EventJsonUtils.postLowPriority(eventTask);

        }



        Object countersLock = ContextHolder2.LOCK;
        AnalyticsEventReporter eventReporter = AnalyticsEventReporter.getInstance();
        Context mContext = eventReporter.context;
        final String sessionConstants = ParamsJsonEncoder.buildParams(0);
        String service = android.support.v4.media.b_2.q();
        eventReporter.reportWithNetwork(mContext, clientPackageName, sessionConstants, service, false, true);



        ((LinkedList<EventRecord>) data).clear();

    }



    /**
     * Adds events from an object whose termination array holds objects with an e array of event
     * strings, such as {"termination":[{"e":["open,main,100"]}]}. Strings without exactly three
     * comma-separated parts are skipped.
     */
    public final void parseTerminationEvents(String jsonStr, String pkgName) {
        if (TextUtils.isEmpty(jsonStr)) {

            return;
        }

        // A JSONException anywhere stops parsing, but events already added stay in the list.
        try {
            JSONObject eventStreams = new JSONObject(jsonStr);
            // isNull is true both for a missing key and for JSON null, so either case yields no
            // events.
            JSONArray termination = eventStreams.isNull("termination") ? new JSONArray() : eventStreams.getJSONArray("termination");
            int terminationCount = termination.length();

            for (int index = 0; index < terminationCount; ++index) {
                JSONObject json = termination.optJSONObject(index);
                if (json != null && json.has("e")) {
                    JSONArray array = json.optJSONArray("e");
                    int eventCount = array.length();

                    for (int eventIndex = 0; eventIndex < eventCount; ++eventIndex) {
                        String event = array.getString(eventIndex);
                        if (event != null && !TextUtils.isEmpty(event) && event.split(",").length == 3) {

                            addEvent(event);
                        }

                    }
                }
            }
        } catch (JSONException ignored) {
        }

    }

    /**
     * Splits a semicolon-separated list; "a,b,1;;c,d" adds only "a,b,1", because empty entries and
     * entries without exactly three parts are skipped.
     */
    public final void parseEventList(String events, String pkgName) {
        if (!TextUtils.isEmpty(events)) {
            String[] eventListArray = events.split(";");
            for (String event : eventListArray) {
                if (!TextUtils.isEmpty(event) && event.split(",").length == 3) {
                    addEvent(event);
                }
            }

        }

    }

    // entries are "name,service,time" with '^' standing for a literal comma
    public final void addEvent(String event) {
        // Callers check for three parts first; a string with fewer parts throws
        // ArrayIndexOutOfBoundsException here. For "x^y,svc,100" the name becomes "x,y" and the
        // service "svc".
        String[] evt = event.split(",");
        String evtName = evt[0].replace("^", ",");
        String evtService = evt[1].replace("^", ",");
        String evtTime = evt[2];
        Long evtTimeL = android.support.v4.media.b_2.g(evtTime);
        // An empty name or a -1 result from the time conversion drops the entry.
        if (TextUtils.isEmpty(evtName) || evtTimeL == -1L) return;
        EventRecord mEvent = new EventRecord(evtName, evtTimeL.longValue(), evtService);
        ((LinkedList<EventRecord>) data).add(mEvent);

    }

    /**
     * Chooses what data holds: 4 gives a Handler on the main looper, 8 the event list used by the
     * parse, add and report methods, 9 a RetryPolicy of five minutes, 10 an insertion-ordered set,
     * and any other value a HashMap.
     */
    public NetworkCache(int type) {
        switch (type) {
            case 4:
                data = Handler.createAsync(Looper.getMainLooper());
                break;

            case 8:
                data = new LinkedList<EventRecord>();
                break;

            case 9:
                initTimed(5L, TimeUnit.MINUTES);
                break;

            case 10:
                data = new LinkedHashSet<>();
                break;

            default:
                data = new HashMap<>();
        }
    }

    private void initTimed(long duration, TimeUnit timeUnit) {
        initWithRetryPolicy(new RetryPolicy(SchedulerDefaults.INSTANCE, duration, timeUnit));
    }

    private void initWithRetryPolicy(RetryPolicy retryPolicy) {
        data = retryPolicy;
    }

    public NetworkCache(long duration, TimeUnit timeUnit) {
        initTimed(duration, timeUnit);
    }

    public NetworkCache(WorkDatabase workDatabase) {
        data = workDatabase;
    }



    public NetworkCache(RetryPolicy retryPolicy) {
        initWithRetryPolicy(retryPolicy);
    }

    /**
     * Always throws NullPointerException, because throwing null does so; instances must come from
     * another constructor.
     */
    public NetworkCache() {
        throw null;
    }

    /**
     * Copies the stream in 1 KB chunks into the temp-named file, overwriting any earlier file with
     * that name, and returns it. Both streams are closed even when the copy fails, which can leave
     * a partial file behind.
     */
    public final File writeToCache(String cacheKey, InputStream input, CacheFileType fileType) throws IOException {
        String fileName = cacheFileName(cacheKey, fileType, true);
        File file = new File(this.getCacheDir(), fileName);

        try {
            FileOutputStream output = new FileOutputStream(file);

            try {
                byte[] buffer = new byte[1024];

                int read;
                while((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }

                output.flush();
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }

        return file;
    }

    /**
     * Needs data to be the object supplied through the two-argument constructor; the folder is
     * created below provider.a.getCacheDir(). A plain file sitting at that path is deleted first
     * so the directory can take its place.
     */
    public final File getCacheDir() {
        com.airbnb.lottie.c provider = (com.airbnb.lottie.c) this.data;
        File cacheDir = new File(provider.a.getCacheDir(), "lottie_network_cache");
        if (cacheDir.isFile()) {
            cacheDir.delete();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }
}
