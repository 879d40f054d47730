/*
 * Stand-in for the maker's system SDK class com.hihonor.android.content.ContextEx, which the
 * device's framework provides and which can't be had here. Only the members the app calls.
 * Binding as another user needs INTERACT_ACROSS_USERS, which only system apps get; here the
 * service is bound in the caller's own user, which is the current user in a single-user setup.
 * A service that no installed app declares is not bound (false), as on the platform.
 */
package com.hihonor.android.content;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

public class ContextEx {
    public static boolean bindServiceAsUser(Context context, Intent intent, ServiceConnection connection, int flags,
                                            UserHandle user) {
        if (context == null || intent == null || connection == null) {
            return false;
        }
        // As the platform does, an explicit intent to a service that no installed app declares
        // binds nothing and gives false.
        if (intent.getComponent() != null && context.getPackageManager().resolveService(intent, 0) == null) {
            return false;
        }
        return context.bindService(intent, connection, flags);
    }
}
