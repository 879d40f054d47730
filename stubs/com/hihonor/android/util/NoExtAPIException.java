/*
 * Stand-in for the maker's system SDK class com.hihonor.android.util.NoExtAPIException, the
 * unchecked exception the maker's extension APIs throw where the device lacks them.
 */
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException() {
        super();
    }

    public NoExtAPIException(String message) {
        super(message);
    }
}
