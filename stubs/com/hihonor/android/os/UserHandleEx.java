/*
 * Stand-in for the maker's system SDK class com.hihonor.android.os.UserHandleEx, which the
 * device's framework provides and which can't be had here. Only the members the app calls.
 */
package com.hihonor.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    /**
     * The handle of a user id (UserHandle.of, hidden from apps on the platform).
     */
    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
