/*
 * Holds in-memory counters for event, report, backup, network, other, event-sort and per-tag
 * statistics, and each block can round-trip through a short-keyed JSON form. BaseStat supplies
 * string-level load and save wrappers that catch and log any error. Each subclass maps its own
 * fields to JSON keys and may override compact() to adjust values. The two map-based blocks create
 * an entry the first time its key is requested. The synchronized block methods lock the block
 * itself, while per-tag counters are locked individually by the code that changes them.
 */
package analytics.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.CommonUtils;
import app.unlock.AppInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsHolder {

    /**
     * All seven blocks are final and created with the holder, so a reference taken to one, as the
     * tasks do when locking it, stays the block that the holder saves.
     */
    public final EventStat eventStat = new EventStat();
    public final ReportStat reportStat = new ReportStat();
    public final BackupStat backupStat = new BackupStat();
    public final NetSendStat netSendStat = new NetSendStat();
    public final OtherStat otherStat = new OtherStat();
    public final EventSortStat eventSortStat = new EventSortStat();
    public final TagTypeStat tagTypeStat = new TagTypeStat();

    /**
     * Template for one statistics block: subclasses supply the name, the JSON mapping and
     * optionally a compact step, and this class wraps parsing and printing so that neither throws
     * to its caller.
     */
    public static abstract class BaseStat {

        public abstract String getStatName();

        /**
         * Null or empty input leaves every field as it was. Malformed JSON fails in the JSONObject
         * constructor before loadFromJson runs, so the fields also stay unchanged and the error is
         * only logged.
         */
        public final void loadFromString(String src) {
            try {
                if (!TextUtils.isEmpty(src)) {
                    JSONObject json = new JSONObject(src);
                    loadFromJson(json);
                }
            } catch (Throwable e) {
                getStatName();
                AppInfo.logException(e);
            }
        }

        public abstract void loadFromJson(JSONObject json);

        /**
         * Returns "" if building the object throws, and loadFromString treats "" as nothing to
         * load.
         */
        public final String toJsonString() {
            try {
                JSONObject obj = toJsonObject();
                return obj.toString();
            } catch (Throwable t) {
                getStatName();
                AppInfo.logException(t);
            }
            return "";
        }

        public abstract JSONObject toJsonObject() throws JSONException;

        /**
         * Default step: changes nothing and returns false.
         */
        public synchronized boolean compact() {
            return false;
        }
    }

    /**
     * Global event counters persisted as one flat JSON object; eventTotalCount is the running
     * total that compact() caps eventSendCount at.
     */
    public static final class EventStat extends BaseStat {

        public long eventTotalCount = 0;

        public long userLoginCount = 0;
        public long eventPicCount = 0;
        public long eventOpCount = 0;
        public long eventMsgCount = 0;
        public long eventExCount = 0;
        public long eventExIcCount = 0;
        public long eventStartCount = 0;
        public long eventStartErrorCount = 0;
        public long eventStartIcCount = 0;
        public long eventCountCount = 0;
        public long eventAsyncCount = 0;
        public long eventFrCount = 0;
        public long eventAuCount = 0;
        public long eventIv2ReportCount = 0;
        public long eventDropCount = 0;

        public long eventSendCount = 0;
        public long eventSendFailCount = 0;
        public long eventErrorCount = 0;
        public long eventErrorSendCount = 0;

        @Override
        public final String getStatName() {
            return "EventStat";
        }

        /**
         * Every field is read with optLong, so a missing key, or a value that cannot be converted
         * to a number, sets that field to 0 instead of keeping its previous value. The keys must
         * match toJsonObject exactly, because renaming one side makes stored counts read back as
         * 0.
         */
        @Override
        public final void loadFromJson(@NonNull JSONObject json) {
            eventTotalCount = json.optLong("etc", 0);

            userLoginCount = json.optLong("ulc", 0);
            eventPicCount = json.optLong("epic", 0);
            eventOpCount = json.optLong("eoc", 0);
            eventMsgCount = json.optLong("emc", 0);
            eventExCount = json.optLong("eexc", 0);
            eventExIcCount = json.optLong("eexic", 0);
            eventStartCount = json.optLong("estc", 0);
            eventStartErrorCount = json.optLong("estec", 0);
            eventStartIcCount = json.optLong("estic", 0);
            eventCountCount = json.optLong("ecc", 0);
            eventAsyncCount = json.optLong("esac", 0);
            eventFrCount = json.optLong("efrc", 0);
            eventAuCount = json.optLong("eauc", 0);
            eventIv2ReportCount = json.optLong("eiv2rc", 0);
            eventDropCount = json.optLong("edc", 0);

            eventSendCount = json.optLong("esc", 0);
            eventSendFailCount = json.optLong("esfc", 0);
            eventErrorCount = json.optLong("eec", 0);
            eventErrorSendCount = json.optLong("esec", 0);
        }

        /**
         * Writes each field under the same short key that loadFromJson reads, so this output
         * reloads into identical values.
         */
        @NonNull
        @Override
        public final JSONObject toJsonObject() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("etc", eventTotalCount);
            obj.put("ulc", userLoginCount);
            obj.put("epic", eventPicCount);
            obj.put("eoc", eventOpCount);
            obj.put("emc", eventMsgCount);
            obj.put("eexc", eventExCount);
            obj.put("eexic", eventExIcCount);
            obj.put("estc", eventStartCount);
            obj.put("estec", eventStartErrorCount);
            obj.put("estic", eventStartIcCount);
            obj.put("ecc", eventCountCount);
            obj.put("esac", eventAsyncCount);
            obj.put("efrc", eventFrCount);
            obj.put("eauc", eventAuCount);
            obj.put("eiv2rc", eventIv2ReportCount);
            obj.put("edc", eventDropCount);
            obj.put("esc", eventSendCount);
            obj.put("esfc", eventSendFailCount);
            obj.put("eec", eventErrorCount);
            obj.put("esec", eventErrorSendCount);
            return obj;
        }

        /**
         * Caps the send count at the total. With eventTotalCount 10 and eventSendCount 12, the
         * send count becomes 10 and true is returned. With a send count of 8, nothing changes and
         * false is returned. No other counter is touched.
         */
        @Override
        public final synchronized boolean compact() {
            boolean compacted = false;
            if (eventSendCount > eventTotalCount) {
                compacted = true;
                eventSendCount = eventTotalCount;
            }
            return compacted;
        }

        /**
         * Uses the same monitor as the tasks that synchronize on this block before changing its
         * counters.
         */
        public final synchronized void incrementEventCount() {
            eventTotalCount += 1;
        }
    }

    /**
     * Report counters with no compact override, so compact() leaves them unchanged and returns
     * false.
     */
    public static final class ReportStat extends BaseStat {

        public long reportTotalCount = 0;
        public long reportLogCount = 0;

        public long reportSendCount = 0;
        public long reportPicCount = 0;
        public long reportNoFileCount = 0;
        public long reportTimeoutCount = 0;
        public long reportNoMatchCount = 0;
        public long reportAssertSendCount = 0;
        public long reportTaskFindCount = 0;
        public long reportTaskFailCount = 0;
        public long reportTaskSendCount = 0;

        @Override
        public final String getStatName() {
            return "ReportStat";
        }

        @Override
        public final void loadFromJson(@NonNull JSONObject json) {
            reportTotalCount = json.optLong("rtc", 0);
            reportLogCount = json.optLong("rlc", 0);

            reportSendCount = json.optLong("rsc", 0);
            reportPicCount = json.optLong("rpic", 0);
            reportNoFileCount = json.optLong("rnfc", 0);
            reportTimeoutCount = json.optLong("rtmc", 0);
            reportNoMatchCount = json.optLong("rnmc", 0);
            reportAssertSendCount = json.optLong("rasc", 0);
            reportTaskFindCount = json.optLong("rtfndc", 0);
            reportTaskFailCount = json.optLong("rtfc", 0);
            reportTaskSendCount = json.optLong("rtsc", 0);
        }

        @NonNull
        @Override
        public final JSONObject toJsonObject() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("rtc", reportTotalCount);
            obj.put("rlc", reportLogCount);

            obj.put("rsc", reportSendCount);
            obj.put("rpic", reportPicCount);
            obj.put("rnfc", reportNoFileCount);
            obj.put("rtmc", reportTimeoutCount);
            obj.put("rnmc", reportNoMatchCount);
            obj.put("rasc", reportAssertSendCount);
            obj.put("rtfndc", reportTaskFindCount);
            obj.put("rtfc", reportTaskFailCount);
            obj.put("rtsc", reportTaskSendCount);
            return obj;
        }
    }

    /**
     * Backup counters, saved and loaded as a flat object in the same way as ReportStat, with no
     * compact step.
     */
    public static final class BackupStat extends BaseStat {

        public long backupTotalCount = 0;
        public long backupFileSendCount = 0;
        public long backupOpCount = 0;

        public long backupSendSrcCount = 0;
        public long backupFileSendRetryCount = 0;
        public long backupAutoSendFailCount = 0;
        public long backupAutoSendOnCount = 0;
        public long backupAutoSendJobErrorCount = 0;
        public long backupAutoSendOtherCount = 0;

        @Override
        public final String getStatName() {
            return "BackupStat";
        }

        @Override
        public final void loadFromJson(@NonNull JSONObject json) {
            backupTotalCount = json.optLong("btc", 0);
            backupFileSendCount = json.optLong("bfsc", 0);
            backupOpCount = json.optLong("boc", 0);

            backupSendSrcCount = json.optLong("bssrc", 0);
            backupFileSendRetryCount = json.optLong("bfscrc", 0);
            backupAutoSendFailCount = json.optLong("basfc", 0);
            backupAutoSendOnCount = json.optLong("basonc", 0);
            backupAutoSendJobErrorCount = json.optLong("basjec", 0);
            backupAutoSendOtherCount = json.optLong("basoc", 0);
        }

        @NonNull
        @Override
        public final JSONObject toJsonObject() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("btc", backupTotalCount);
            obj.put("bfsc", backupFileSendCount);
            obj.put("boc", backupOpCount);

            obj.put("bssrc", backupSendSrcCount);
            obj.put("bfscrc", backupFileSendRetryCount);
            obj.put("basfc", backupAutoSendFailCount);
            obj.put("basonc", backupAutoSendOnCount);
            obj.put("basjec", backupAutoSendJobErrorCount);
            obj.put("basoc", backupAutoSendOtherCount);
            return obj;
        }
    }

    /**
     * Network send counters; netTotalCount is the only one that compact() changes.
     */
    public static final class NetSendStat extends BaseStat {

        public long netTotalCount = 0;
        public long netNoDataSendCount = 0;
        public long netPingCount = 0;
        public long netNoUpdateCount = 0;
        public long netErrorFailCount = 0;

        public long netSendCount = 0;
        public long netFi2Count = 0;
        public long netFi3Count = 0;
        public long netFi4Count = 0;
        public long netFi5Count = 0;
        public long netFiOtherCount = 0;

        @Override
        public final String getStatName() {
            return "NetSendStat";
        }

        @Override
        public final void loadFromJson(@NonNull JSONObject json) {
            netTotalCount = json.optLong("ntc", 0);
            netNoDataSendCount = json.optLong("nndsc", 0);
            netPingCount = json.optLong("npic", 0);
            netNoUpdateCount = json.optLong("nnuc", 0);
            netErrorFailCount = json.optLong("nefc", 0);

            netSendCount = json.optLong("nsc", 0);
            netFi2Count = json.optLong("nfi2c", 0);
            netFi3Count = json.optLong("nfi3c", 0);
            netFi4Count = json.optLong("nfi4c", 0);
            netFi5Count = json.optLong("nfi5c", 0);
            netFiOtherCount = json.optLong("nfioc", 0);
        }

        @NonNull
        @Override
        public final JSONObject toJsonObject() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("ntc", netTotalCount);
            obj.put("nndsc", netNoDataSendCount);
            obj.put("npic", netPingCount);
            obj.put("nnuc", netNoUpdateCount);
            obj.put("nefc", netErrorFailCount);

            obj.put("nsc", netSendCount);
            obj.put("nfi2c", netFi2Count);
            obj.put("nfi3c", netFi3Count);
            obj.put("nfi4c", netFi4Count);
            obj.put("nfi5c", netFi5Count);
            obj.put("nfioc", netFiOtherCount);
            return obj;
        }

        /**
         * Adds the send count and all five fi counters into netTotalCount without clearing them,
         * and always returns true. For example, a total of 100 with send 5, fi2 1, fi3 0, fi4 2,
         * fi5 0 and other 1 becomes 109. A second call with the same counters adds 9 again, giving
         * 118.
         */
        @Override
        public final synchronized boolean compact() {
            netTotalCount += netSendCount + netFi2Count + netFi3Count + netFi4Count + netFi5Count + netFiOtherCount;
            return true;
        }
    }

    /**
     * Counters for other outcomes; compact() clears two of them while the rest keep accumulating.
     */
    public static final class OtherStat extends BaseStat {

        public long otherSuccessCount = 0;
        public long otherErrorFailCount = 0;
        public long otherErrorAtStartCount = 0;
        public long otherErrorKillCount = 0;
        public long otherDropCount = 0;
        public long otherDropAtRequestCount = 0;
        public long otherDropKillCount = 0;
        public long otherDropUpdateCount = 0;
        public long otherDropIvCount = 0;

        @Override
        public final String getStatName() {
            return "OtherStat";
        }

        @Override
        public final void loadFromJson(@NonNull JSONObject json) {
            otherSuccessCount = json.optLong("oasc", 0);
            otherErrorFailCount = json.optLong("oefc", 0);
            otherErrorAtStartCount = json.optLong("oeatsfc", 0);
            otherErrorKillCount = json.optLong("oekfc", 0);
            otherDropCount = json.optLong("odfc", 0);
            otherDropAtRequestCount = json.optLong("odatrfc", 0);
            otherDropKillCount = json.optLong("odkfc", 0);
            otherDropUpdateCount = json.optLong("odudfc", 0);
            otherDropIvCount = json.optLong("odivcfc", 0);
        }

        @NonNull
        @Override
        public final JSONObject toJsonObject() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("oasc", otherSuccessCount);
            obj.put("oefc", otherErrorFailCount);
            obj.put("oeatsfc", otherErrorAtStartCount);
            obj.put("oekfc", otherErrorKillCount);
            obj.put("odfc", otherDropCount);
            obj.put("odatrfc", otherDropAtRequestCount);
            obj.put("odkfc", otherDropKillCount);
            obj.put("odudfc", otherDropUpdateCount);
            obj.put("odivcfc", otherDropIvCount);
            return obj;
        }

        /**
         * Resets otherErrorFailCount and otherDropCount to 0 and always returns true; every other
         * counter is kept.
         */
        @Override
        public final synchronized boolean compact() {
            otherErrorFailCount = 0;
            otherDropCount = 0;
            return true;
        }

        /**
         * Takes the same block lock that compact() holds, so an increment cannot interleave with
         * the reset.
         */
        public final synchronized void incrementDropCount() {
            otherDropCount += 1;
        }
    }

    /**
     * Per-event counters kept in a map from a composite key to an EventSortEntry, and each entry
     * is persisted as a nested JSON object under its key.
     */
    public static final class EventSortStat extends BaseStat {

        /**
         * Filled by getOrCreateEntry and by loadFromJson; nothing in this class removes entries.
         */
        public final HashMap<String, EventSortEntry> eventSortMap = new HashMap<>();

        /**
         * Merges into the existing map. Keys absent from the JSON are kept, and keys whose value
         * is not a JSON object are skipped. Each present key gets a fresh entry, so an entry
         * fetched earlier through getOrCreateEntry is no longer the one held in the map after a
         * load.
         */
        @Override
        public final void loadFromJson(@NonNull JSONObject json) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject value = json.optJSONObject(key);
                if (value != null) {
                    EventSortEntry entry = new EventSortEntry();
                    entry.eventRefCount = value.optLong("erefc", 0);
                    entry.eventRefDeleteCount = value.optLong("erdefc", 0);
                    entry.dataRefCount = value.optLong("drefc", 0);
                    entry.dataRefTimeCount = value.optLong("drtefc", 0);
                    entry.dataIgnoreCount = value.optLong("diefc", 0);
                    eventSortMap.put(key, entry);
                }
            }
        }

        /**
         * Writes each entry as a nested object under its map key, using the same five keys that
         * loadFromJson reads, and skips any null value.
         */
        @NonNull
        @Override
        public final JSONObject toJsonObject() throws JSONException {
            JSONObject obj = new JSONObject();
            for (String key : eventSortMap.keySet()) {
                EventSortEntry entry = eventSortMap.get(key);
                if (entry != null) {
                    JSONObject eventSort = new JSONObject();
                    eventSort.put("erefc", entry.eventRefCount);
                    eventSort.put("erdefc", entry.eventRefDeleteCount);
                    eventSort.put("drefc", entry.dataRefCount);
                    eventSort.put("drtefc", entry.dataRefTimeCount);
                    eventSort.put("diefc", entry.dataIgnoreCount);
                    obj.put(key, eventSort);
                }
            }
            return obj;
        }

        /**
         * Builds the key as the buildTagName result, a hyphen, and then the eventId. When the id
         * is null or empty, the literal emptyEventID is used instead, so those two cases share one
         * entry. A missing key gets a zeroed entry inserted, and the method's lock keeps two
         * callers from each inserting a separate entry for the same key.
         */
        public final synchronized EventSortEntry getOrCreateEntry(String tag, String eventType, String eventId) {
            String key = CommonUtils.buildTagName(tag, eventType) + "-" + (eventId == null || eventId.isEmpty() ? "emptyEventID" : eventId);
            EventSortEntry counter = eventSortMap.get(key);
            if (counter == null) {
                counter = new EventSortEntry();
                eventSortMap.put(key, counter);
            }
            return counter;
        }

        @Override
        public final String getStatName() {
            return "EventSortStat";
        }
    }

    /**
     * Plain counter holder for one EventSortStat key, with no locking or JSON method of its own;
     * EventSortStat reads and writes its fields.
     */
    public static final class EventSortEntry {
        public long eventRefCount = 0;
        public long eventRefDeleteCount = 0;
        public long dataRefCount = 0;
        public long dataRefTimeCount = 0;
        public long dataIgnoreCount = 0;
    }

    /**
     * Per-tag counters keyed by the name that CommonUtils.buildTagName returns. Each counter is
     * written by TagTypeCounter.toJson and read back by loadFromJson using matching keys.
     */
    public static final class TagTypeStat extends BaseStat {

        public final HashMap<String, TagTypeCounter> tagStatMap = new HashMap<>();

        /**
         * Follows the same merge rules as EventSortStat: absent keys stay, and non-object values
         * are skipped. Each loaded key replaces any existing counter with a new object, so
         * counters already held by callers stop being the ones that are saved.
         */
        @Override
        public final void loadFromJson(@NonNull JSONObject json) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject value = json.optJSONObject(key);
                if (value != null) {
                    TagTypeCounter counter = new TagTypeCounter();
                    counter.eventCount = value.optLong("ttec", 0);
                    counter.dataCount = value.optLong("ttdc", 0);
                    counter.successCount = value.optLong("ttsc", 0);
                    counter.successFailCount = value.optLong("ttsfc", 0);
                    counter.successDataCount = value.optLong("ttsdc", 0);
                    counter.successCostTime = value.optLong("ttsct", 0);
                    counter.overtimeSuccessCount = value.optLong("ttosc", 0);
                    tagStatMap.put(key, counter);
                }
            }
        }

        @Override
        public final String getStatName() {
            return "TagTypeStat";
        }

        @NonNull
        @Override
        public final JSONObject toJsonObject() throws JSONException {
            JSONObject obj = new JSONObject();
            for (String key : tagStatMap.keySet()) {
                TagTypeCounter counter = tagStatMap.get(key);
                if (counter != null) {
                    obj.put(key, counter.toJson());
                }
            }
            return obj;
        }

        /**
         * Looks up or inserts a zeroed counter under buildTagName(tag, eventType). Unlike
         * EventSortStat, no id suffix or empty-id substitute is added to the key. The returned
         * counter is locked by the code that changes it, not by this block.
         */
        public final synchronized TagTypeCounter getOrCreateCounter(String tag, String eventType) {
            String key = CommonUtils.buildTagName(tag, eventType);
            TagTypeCounter counter = tagStatMap.get(key);
            if (counter == null) {
                counter = new TagTypeCounter();
                tagStatMap.put(key, counter);
            }
            return counter;
        }
    }

    /**
     * Counters for one tag key; callers lock the counter object itself when changing it, as
     * incrementEventCount does.
     */
    public static final class TagTypeCounter {
        public long eventCount = 0;
        public long dataCount = 0;
        public long successCount = 0;
        public long successFailCount = 0;
        public long successDataCount = 0;
        public long successCostTime = 0;
        public long overtimeSuccessCount = 0;

        public final synchronized void incrementEventCount() {
            eventCount += 1;
        }

        /**
         * These keys must stay in step with TagTypeStat.loadFromJson, which reads the same seven
         * names; a key changed on only one side reloads that counter as 0.
         */
        public final JSONObject toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("ttec", eventCount);
            obj.put("ttdc", dataCount);
            obj.put("ttsc", successCount);
            obj.put("ttsfc", successFailCount);
            obj.put("ttsdc", successDataCount);
            obj.put("ttsct", successCostTime);
            obj.put("ttosc", overtimeSuccessCount);
            return obj;
        }
    }
}
