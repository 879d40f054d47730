/*
 * Tests whether a ServiceType's package is installed with a split named "nlu", using the package
 * manager from the shared NluServiceManager's context. A missing context, missing package manager,
 * unknown package, empty split list or absent "nlu" split is each logged and yields false.
 */
package nlu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.function.Predicate;

public final class PluginInstalledPredicate implements Predicate {

    public final NluServiceManager manager;

    /**
     * obj must be a ServiceType; any other argument fails the cast.
     */
    @Override
    public final boolean test(Object obj) {
        String[] strArr = null;
        NluServiceManager nluServiceManager = this.manager;
        ServiceType serviceType = (ServiceType) obj;
        // The context is read on each call, so the result depends on whatever connect last stored
        // in the manager; before that it is null and the test is false.
        Context context = nluServiceManager.context;
        String packageName = serviceType.getPackageName();
        if (context == null) {
            NluLog.error("PluginDataUtil", "getPluginNames: context is null.");
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                NluLog.error("PluginDataUtil", "getMetaData: packageManager is null.");
            } else {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException unused) {
                    NluLog.error("PluginDataUtil", "getPluginNames: NameNotFoundException.");
                }
                if (packageInfo != null) {
                    strArr = packageInfo.splitNames;
                }
            }
        }
        // A package with no splits reports a null splitNames array, so it lands in the empty-list
        // branch together with lookup failures.
        if (strArr != null && strArr.length != 0) {
            if (!Arrays.asList(strArr).contains("nlu")) {
                NluLog.warn("PluginDataUtil", "nlu service is not exist");
            } else {
                return true;
            }
        } else {
            NluLog.warn("PluginDataUtil", "plugin name list is empty");
        }
        return false;
    }

    public PluginInstalledPredicate(NluServiceManager nluServiceManager) {
        this.manager = nluServiceManager;
    }
}
