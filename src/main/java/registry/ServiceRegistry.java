package registry;

import android.app.Service;

import app.common.CommonUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of the app's running services. The main service takes itself out when it is
 * destroyed.
 */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public final Set<Service> services = new HashSet<>();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void unregister(Service service) {
        if (services.remove(service)) {
            CommonUtils.logInfo("ServiceRegistry", "unregister " + service.getClass().getSimpleName());
        }
    }
}
