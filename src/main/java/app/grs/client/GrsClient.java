/*
 * Sets up a client for a GrsBaseInfo and, when it is given a Context, loads its caches in the
 * background. The Context constructor submits one Callable to the shared initExecutor. That task
 * builds the two SpStore files, the service cache, the URL cache and the GrsApiManager. It then
 * resolves country groups, merges the scanned service set into the stored one, purges stale conf
 * entries and preloads stored URLs for the current key. serviceSp, confSp, urlStore, apiManager
 * and serviceCache stay null until the task assigns them. awaitInit blocks for up to 10 s and
 * returns true only when the task has finished.
 */
package app.grs.client;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.network.grs.GrsApiManager;
import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.cache.CountryRouteRule;
import app.common.CommonUtils;
import app.grs.store.GrsUrlCache;
import app.grs.store.SpStore;
import app.grs.request.GrsRequestHolder;
import app.grs.service.GrsServiceCache;
import app.grs.scan.ServiceSetScanner;

import org.json.JSONException;

public final class GrsClient {

    /**
     * One cached pool shared by every client; each Context constructor puts its init task here, so
     * the tasks of several clients can run at once.
     */
    public static ExecutorService initExecutor = ExecutorsUtils.newCachedThreadPool("GRS_GrsClient-Init");

    public Context context;

    public GrsBaseInfo baseInfo;

    /**
     * Set to true only by the last step of the init task, on the pool thread; it starts false for
     * each new instance.
     */
    public boolean initialized = false;

    public final Object initLock = new Object();

    /**
     * Stays null for the constructor without a Context, and awaitInit then returns false.
     */
    public Future<Boolean> initTask;
    public SpStore serviceSp;
    public GrsApiManager apiManager;
    public GrsUrlCache urlStore;
    public SpStore confSp;
    public GrsServiceCache serviceCache;
    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        // Keeps the application context rather than the argument itself.
        this.context = context.getApplicationContext();
        try {
            // Works on a clone of baseInfo and falls back to copy() if cloning throws
            // CloneNotSupportedException; the constructor then submits the init task and returns
            // without waiting for it.
            this.baseInfo = baseInfo.clone();
        } catch (CloneNotSupportedException e) {
            Logger.w("c", "GrsClient catch CloneNotSupportedException", e);
            this.baseInfo = baseInfo.copy();
        }

        if (!initialized) {
            synchronized (initLock) {
                if (!initialized) {
                    GrsBaseInfo copyBaseInfo = this.baseInfo;
                    Context copyContext = this.context;
                    this.initTask = initExecutor.submit(new Callable() {
                        
                        @Override
                        public Object call() throws JSONException {
                            int i;
                            // Built in dependency order: urlStore takes both SpStores and
                            // serviceCache, and apiManager takes urlStore, serviceCache and
                            // serviceSp, so these lines cannot be reordered.
                            serviceCache = new GrsServiceCache();
                            confSp = new SpStore(copyContext, GrsApp.getInstance().getBrand("_") + "share_pre_grs_conf_");
                            serviceSp = new SpStore(copyContext, GrsApp.getInstance().getBrand("_") + "share_pre_grs_services_");
                            urlStore = new GrsUrlCache(confSp, serviceSp, serviceCache);
                            apiManager = new GrsApiManager(GrsClient.this.baseInfo, urlStore, serviceCache, serviceSp);
                            GrsRequestHolder grsRequestHolder = new GrsRequestHolder(copyContext, copyBaseInfo);
                            Map hashMap = grsRequestHolder.params.countryGroupMap;
                            // A fixed entry maps the key no_route_country to no-country before any
                            // entries derived from the rules are added.
                            hashMap.put("no_route_country", "no-country");
                            ArrayList arrayList = grsRequestHolder.params.routeRules;
                            // Maps each of the getIssueCountry, getRegCountry and getSerCountry
                            // values to the group of every rule that lists it. put overwrites, so
                            // if rules 0 and 2 both list a country, rule 2's group remains. The
                            // rule list is dropped afterwards, but only when it was non-empty.
                            if (arrayList != null && !arrayList.isEmpty()) {
                                for (i = 0; i < grsRequestHolder.params.routeRules.size(); i++) {
                                    if (((CountryRouteRule) grsRequestHolder.params.routeRules.get(i)).countries.contains(copyBaseInfo.getIssueCountry())) {
                                        grsRequestHolder.params.countryGroupMap.put(copyBaseInfo.getIssueCountry(), ((CountryRouteRule) grsRequestHolder.params.routeRules.get(i)).countryGroup);
                                    }
                                    if (((CountryRouteRule) grsRequestHolder.params.routeRules.get(i)).countries.contains(copyBaseInfo.getRegCountry())) {
                                        grsRequestHolder.params.countryGroupMap.put(copyBaseInfo.getRegCountry(), ((CountryRouteRule) grsRequestHolder.params.routeRules.get(i)).countryGroup);
                                    }
                                    if (((CountryRouteRule) grsRequestHolder.params.routeRules.get(i)).countries.contains(copyBaseInfo.getSerCountry())) {
                                        grsRequestHolder.params.countryGroupMap.put(copyBaseInfo.getSerCountry(), ((CountryRouteRule) grsRequestHolder.params.routeRules.get(i)).countryGroup);
                                    }
                                }
                                grsRequestHolder.params.routeRules = null;
                            }
                            // Merges the scanned service set with the stored services string and
                            // writes back any non-empty result. Only when the merged string
                            // differs from the stored one does the code remove the cached entry
                            // for this base info's key and refresh the services.
                            String scan = new ServiceSetScanner(copyContext, copyBaseInfo).scanServiceSet();
                            Logger.v("c", "scan serviceSet is:" + scan);
                            String strA = serviceSp.getString("services", "");
                            String strA2 = CommonUtils.mergeServices(strA, scan);
                            if (!TextUtils.isEmpty(strA2)) {
                                serviceSp.putString("services", strA2);
                                Logger.v("c", "postList is:" + strA2 + " currentServices:" + strA);
                                if (!strA2.equals(strA)) {
                                    String grsParasKey = GrsClient.this.baseInfo.getGrsParasKey(false, true, copyContext);
                                    GrsServiceCache grsServiceCache = serviceCache;
                                    synchronized (grsServiceCache.lock) {
                                        grsServiceCache.serviceMap.remove(grsParasKey);
                                    }
                                    // uses the context passed to the constructor, not the application context
                                    serviceCache.refreshServices(new ServiceSetScanner(context, copyBaseInfo), null, null, serviceSp);
                                }
                            }
                            // Purges conf entries whose time key is more than 604800000 ms (seven
                            // days) before now. For a key abctime with value 1000, the check is
                            // now - 1000 > 604800000, which removes abctime and also abc, reached
                            // by cutting off the four-letter suffix.
                            SpStore spStore = confSp;
                            Map mapB = spStore.sp.getAll();
                            if (mapB == null || mapB.isEmpty()) {
                                Logger.v("c", "sp's content is empty.");
                            } else {
                                for (String str : (Set<String>) mapB.keySet()) {
                                    if (str.endsWith("time")) {
                                        String strA3 = spStore.getString(str, "");
                                        // A missing, empty or non-digit time leaves j at 0, so
                                        // that entry is always past the limit and gets purged; a
                                        // time later than now gives a negative difference and is
                                        // kept.
                                        long j = 0;
                                        if (!TextUtils.isEmpty(strA3) && strA3.matches("\\d+")) {
                                            try {
                                                j = Long.parseLong(strA3);
                                            } catch (NumberFormatException e) {
                                                Logger.w("c", "convert expire time from String to Long catch NumberFormatException.", e);
                                            }
                                        }
                                        if (!(System.currentTimeMillis() - j <= 604800000)) {
                                            Logger.i("c", "init interface auto clear some invalid sp's data.");
                                            String strC = str.substring(0, str.length() - 4);
                                            spStore.sp.remove(strC);
                                            spStore.sp.remove(str);
                                        }
                                    }
                                }
                            }
                            // Preloads the stored URL map and its save time for this base info's
                            // key into urlStore's memory maps; a missing time defaults to 0, and
                            // an unparsable one also leaves 0.
                            long j = 0;
                            GrsUrlCache grsUrlCache = urlStore;
                            Context context = copyContext;
                            GrsBaseInfo grsBaseInfo = copyBaseInfo;
                            String grsParasKey2 = grsBaseInfo.getGrsParasKey(false, true, context);
                            String strA4 = grsUrlCache.confSp.getString(grsParasKey2, "");
                            String strA5 = grsUrlCache.confSp.getString(grsParasKey2 + "time", "0");
                            if (!TextUtils.isEmpty(strA5) && strA5.matches("\\d+")) {
                                try {
                                    j = Long.parseLong(strA5);
                                } catch (NumberFormatException e2) {
                                    Logger.w("a", "convert urlParamKey from String to Long catch NumberFormatException.", e2);
                                }
                            }
                            grsUrlCache.urlsMap.put(grsParasKey2, GrsApiManager.getServicesUrlsMap(strA4));
                            grsUrlCache.updateTimeMap.put(grsParasKey2, Long.valueOf(j));
                            // When isTimeWillExpire returns true for the loaded time, the services
                            // are refreshed from a new scan.
                            if (CommonUtils.isTimeWillExpire((Long) grsUrlCache.updateTimeMap.get(grsParasKey2))) {
                                grsUrlCache.serviceCache.refreshServices(new ServiceSetScanner(context, grsBaseInfo), null, null, grsUrlCache.serviceSp);
                            }
                            // Reached only when every step above ran without throwing; a
                            // JSONException or other exception fails the Future instead, and
                            // awaitInit turns that into false.
                            initialized = true;
                            return Boolean.TRUE;
                        }
                    });
                }
            }
        }
    }

    /**
     * Keeps only a clone of baseInfo: context, initTask and all the stores stay null, and no init
     * runs.
     */
    public GrsClient(GrsBaseInfo baseInfo) {
        try {
            this.baseInfo = baseInfo.clone();
        } catch (CloneNotSupportedException e) {
            Logger.w("c", "GrsClient catch CloneNotSupportedException", e);
            this.baseInfo = baseInfo.copy();
        }
    }

    /**
     * Waits up to 10 s for the init task. A missing task gives false, and so does any failure,
     * cancellation, interruption or timeout, each of which is logged; true means the task
     * finished. Once the task is done, further calls return its stored result at once.
     */
    public boolean awaitInit() {
        try {
            if (this.initTask != null) {
                return this.initTask.get(10L, TimeUnit.SECONDS).booleanValue();
            }
            return false;
        } catch (CancellationException e) {
            Logger.i("c", "init compute task canceled.");
            return false;
        } catch (ExecutionException e2) {
            Logger.w("c", "init compute task failed.", e2);
            return false;
        } catch (InterruptedException e3) {
            Logger.w("c", "init compute task interrupted.", e3);
            return false;
        } catch (TimeoutException unused) {
            Logger.w("c", "init compute task timed out");
            return false;
        } catch (Exception e4) {
            Logger.w("c", "init compute task occur unknown Exception", e4);
            return false;
        }
    }
}
