/*
 * Stand-in for the maker's system SDK class com.hihonor.android.app.IHwActivityNotifierEx, the
 * callback the vendor activity manager calls with a bundle of event data, which can't be had here.
 * Apps subclass it and override call(Bundle).
 */
package com.hihonor.android.app;

import android.os.Bundle;

public class IHwActivityNotifierEx {
    public IHwActivityNotifierEx() {
    }

    public void call(Bundle data) {
    }
}
