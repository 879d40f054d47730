/*
 * Holds, as a process-wide singleton, the video white list (package name to a list of strings) and
 * the collection list (name to integer), both fetched over binder from two remote services, with a
 * bundled asset as fallback. init must supply a context first, since binding, unbinding, the asset
 * read and the windows-changed notice are all skipped while it is null. When the float-ball
 * service connects, loadConfig pulls both maps. If that fails, the notepad service is bound and
 * tried the same way, and if that also fails, white_list.json is parsed. Each connection unbinds
 * and stops its service after one attempt, whether or not the load worked.
 */
package app.screenrecord;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.UserHandle;

import app.common.CommonUtils;
import com.google.gson.GsonBuilder;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.collect.service.VideoAccessibilityService;
import gesture.GestureCollectionService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// 应用白名单管理类
public final class WhiteListManager {
    /**
     * Set through double-checked locking in getInstance; volatile keeps other threads from seeing
     * a half-built instance.
     */
    public static volatile WhiteListManager instance = null;
    public GestureCollectionService floatBallService;
    public GestureCollectionService notepadService;
    public Context context = null;
    /**
     * Null until some source loads it, and every query method treats null as an empty list. It is
     * also the gate for loadDefaultJson, which only reads the asset while this field is null.
     */
    public Map<String, ArrayList<String>> videoWhiteList = null;
    public Map<String, Integer> collectList = null;
    public boolean bindingDone = false;

    public Map<String, ArrayList<String>> getVideoWhiteList() {
        return this.videoWhiteList;
    }

    public Map<String, Integer> getCollectList() {
        return this.collectList;
    }

    /**
     * Second-tier source, bound only from floatBallConnection when the float-ball service gave no
     * usable config; if this one fails too, the bundled asset is used.
     */
    public final ServiceConnection notepadConnection = new ServiceConnection() {

        @Override
        public synchronized void onServiceConnected(ComponentName className, IBinder service) {
            if (service == null) {
                notepadService = null;
            } else {
                // queryLocalInterface returns the implementation itself when the binder lives in
                // this process; otherwise the binder is wrapped in a Proxy that makes each call
                // over IPC.
                IInterface localInterface = service.queryLocalInterface("com.hihonor.android.app.IGestureCollectionService");
                notepadService = localInterface instanceof GestureCollectionService
                        ? (GestureCollectionService) localInterface
                        : new GestureCollectionService.Stub.Proxy(service);
            }
            // The finally block unbinds and stops the service even if loading throws, so this
            // connection serves a single fetch.
            try {
                // A null binder also ends up here, because loadConfig returns false for a null
                // service.
                if (!loadConfig(WhiteListManager.this, notepadService)) {
                    CommonUtils.logError("WhiteListManager", "getCollectionConfig in notepad is error.");
                    loadDefaultJson();
                }
            } finally {
                unbindService(WhiteListManager.this, "com.hihonor.notepad", "com.hihonor.notes.offlinecollect.sensor.CollectionService", notepadConnection);
            }

            CommonUtils.logInfo("WhiteListManager", "onServiceConnected:" + className + " , false");
        }

        @Override
        public synchronized void onServiceDisconnected(ComponentName className) {
            notepadService = null;
            CommonUtils.logInfo("WhiteListManager", "onServiceDisconnected:" + className);
        }
    };

    /**
     * Shape of the bundled white_list.json: the same two maps the services give.
     */
    public static final class JsonWhiteListConfig {
        public Map<String, ArrayList<String>> videoWhiteList;
        public Map<String, Integer> collectList;
    }

    public final ArrayList<String> defaultPackages = new ArrayList<String>() {
        {
            add("com.hihonor.hndockbar");
            add("com.hihonor.notepad");
            add("com.hihonor.collect");
            add("com.hihonor.screenrecorder");
            add("com.android.systemui");
            add("com.hihonor.stylus.floatmenu");
            add("gesture");
        }
    };

    /**
     * First-tier source. It follows the same steps as notepadConnection, except that a failed load
     * moves on to binding the notepad service instead of reading the asset; this connection is
     * released in finally either way.
     */
    public final ServiceConnection floatBallConnection = new ServiceConnection() {
        @Override
        public synchronized void onServiceConnected(ComponentName className, IBinder service) {
            if (service == null) {
                floatBallService = null;
            } else {
                IInterface localInterface = service.queryLocalInterface("com.hihonor.android.app.IGestureCollectionService");
                floatBallService = localInterface instanceof GestureCollectionService
                        ? (GestureCollectionService) localInterface
                        : new GestureCollectionService.Stub.Proxy(service);
            }
            try {
                if (!loadConfig(WhiteListManager.this, floatBallService)) {
                    bindService("com.hihonor.notepad", "com.hihonor.notes.offlinecollect.sensor.CollectionService", notepadConnection);
                }
            } finally {
                unbindService(WhiteListManager.this, "com.hihonor.collectcenter", "com.hihonor.collectcenter.view.floatball.FloatBallService", floatBallConnection);
            }

            CommonUtils.logInfo("WhiteListManager", "onServiceConnected:" + className + " , false");
        }

        @Override
        public synchronized void onServiceDisconnected(ComponentName className) {
            floatBallService = null;
            CommonUtils.logInfo("WhiteListManager", "onServiceDisconnected:" + className);
        }
    };

    public WhiteListManager() {
        CommonUtils.logInfo("WhiteListManager", "new WhiteListManager Instance");
    }

    public static WhiteListManager getInstance() {
        if (instance == null) {
            synchronized (WhiteListManager.class) {
                if (instance == null) {
                    instance = new WhiteListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the collection map comes back non-empty. The video map is taken when
     * it is non-empty, or else the asset fallback runs. When the collection map is null or empty,
     * videoWhiteList is cleared before false is returned, which reopens loadDefaultJson's null
     * gate. Example: a video map with three entries and an empty collection map means
     * videoWhiteList is set, then cleared, and false is returned.
     */
    public static boolean loadConfig(WhiteListManager manager, GestureCollectionService service) {
        if (service != null) {
            try {
                Map<String, ArrayList<String>> configMap = service.getVideoNoteConfig();
                if (configMap != null && !configMap.isEmpty()) {
                    manager.videoWhiteList = configMap;
                    CommonUtils.logInfo("WhiteListManager", "load white list succeed");

                    if (null != manager.context) {
                        // Notifies VideoAccessibilityService with a windows-changed event once a
                        // new map is in place; skipped while there is no context.
                        VideoAccessibilityService.sendWindowsChangedEvent(manager.context);
                    }
                } else {
                    CommonUtils.logError("WhiteListManager", "getVideoNoteConfig is null or empty, loadWhiteListFromDefaultJson.");
                    manager.loadDefaultJson();
                }

                Map<String, Integer> collectConfigMap = service.getCollectionConfig();
                if (collectConfigMap != null && !collectConfigMap.isEmpty()) {
                    manager.collectList = collectConfigMap;
                    CommonUtils.logInfo("WhiteListManager", "load collect list succeed");
                    return true;
                }

                manager.videoWhiteList = null;
            } catch (RemoteException e) {
                CommonUtils.logError("WhiteListManager", "getCollectionConfig remoteEx");
            }
        }

        return false;
    }

    /**
     * Unbinds the given connection, then asks the named service to stop; does nothing when the
     * manager has no context.
     */
    public static void unbindService(WhiteListManager manager, String pkgName, String cls, ServiceConnection connection) {
        Context context = manager.context;
        if (context != null) {
            CommonUtils.logInfo("WhiteListManager", "unBindService, pkgName = " + pkgName);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkgName, cls));
            context.unbindService(connection);
            context.stopService(intent);
        }
    }

    public boolean bindService(String pkgName, String cls, ServiceConnection connection) {
        if (context == null) {
            return false;
        }
        CommonUtils.logInfo("WhiteListManager", "bind Service, pkgName = " + pkgName);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkgName, cls));
        UserHandle uh = UserHandleEx.getUserHandle(ActivityManagerEx.getCurrentUser());
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if needed; the bind
        // targets the user that ActivityManagerEx reports as current. A failed bind returns false
        // and no callback follows.
        boolean bindService = ContextEx.bindServiceAsUser(context, intent, connection, 1, uh);
        if (bindService) {
            CommonUtils.logInfo("WhiteListManager", "bindService succeed");
            return true;
        } else {
            CommonUtils.logInfo("WhiteListManager", "bindService failed");
            return false;
        }
    }

    // 判断应用是否在名单中
    public boolean isInWhiteList(String pkg) {
        return null != videoWhiteList && videoWhiteList.containsKey(pkg);
    }

    // 判断白名单是否不为空
    public boolean hasWhiteList() {
        return null != videoWhiteList && !videoWhiteList.isEmpty();
    }

    // 获取指定应用对应的名单
    public List<String> getPackageList(String pkg) {
        if (null == videoWhiteList) {
            return Collections.emptyList();
        }
        // For a package that isn't a key, Map.get gives null rather than an empty list, so callers
        // see both results.
        return videoWhiteList.get(pkg);
    }

    // 初始化Manager
    public void init(Context context) {
        if (null == context) {
            return;
        }
        // Only the first non-null context is kept, and as its application context, so later calls
        // change nothing.
        if (null == this.context) {
            this.context = context.getApplicationContext();
        }
    }

    // 从内置白名单文件中读取配置
    public void loadDefaultJson() {
        InputStream inStream = null;
        CommonUtils.logInfo("WhiteListManager", "**** loadWhiteListFromDefaultJson ****");
        if (null == context) {
            return;
        }
        // The asset is read only while no white list is loaded, so it never replaces a map from a
        // service; loadConfig clears the field after a failed collection fetch, which lets a later
        // call through.
        if (null == videoWhiteList) {
            try {
                inStream = context.getAssets().open("white_list.json");
                JsonWhiteListConfig config = new GsonBuilder().create()
                        .fromJson(new InputStreamReader(inStream, StandardCharsets.UTF_8), JsonWhiteListConfig.class);
                // Keys missing from the JSON leave the matching field null.
                if (config != null) {
                    videoWhiteList = config.videoWhiteList;
                    collectList = config.collectList;
                }
            } catch (IOException e) {
                // A missing asset or a read error is only logged, and both maps stay unchanged.
                CommonUtils.logError("WhiteListManager", e.getMessage());
            }
            finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        CommonUtils.logError("WhiteListManager", e.getMessage());
                    }
                }
            }
        }
    }
}
