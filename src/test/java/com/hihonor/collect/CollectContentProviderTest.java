/*
 * Checks the app's content provider through ContentResolver.call() while the main service watches
 * the front app. A fresh ServiceTestSupport per test grants permissions, starts the service and
 * switches the front activity; after each switch the provider is asked for the collect status,
 * whose flag follows whether the tool window shows. Names the provider does not answer come back
 * as a null Bundle. setUp and tearDown pair each test with its own support object, so no service
 * outlives its test.
 */
package com.hihonor.collect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.hihonor.collect.service.ServiceTestSupport;
import com.hihonor.collect.service.VideoNoteMainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectContentProviderTest {
    /**
     * Every call() below goes to this authority; only the method name changes.
     */
    private static final Uri PROVIDER = Uri.parse("content://com.hihonor.collect.dataShare");

    private ServiceTestSupport support;

    @Before
    public void setUp() {
        support = new ServiceTestSupport();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * No argument and no extras are passed, so the answer depends only on the method name and the
     * service's current state.
     */
    private Bundle call(String method) {
        return support.app.getContentResolver().call(PROVIDER, method, null, null);
    }

    @Test
    public void collectStatusFollowsTheToolWindowAndOtherMethodsGetNothing() {
        support.grantAll();
        // The guide flag is set before the service starts, so the service reads it from its first
        // command.
        PreferenceManager.getDefaultSharedPreferences(support.app).edit().putBoolean("key_show_dialog_guide", true).commit();
        VideoNoteMainService service = support.start();
        // No video page is in front yet, so the tool is not showing.
        assertFalse(call("get_video_collect_status").getBoolean("collect_tool_showing_status"));

        support.switchTo(service, new ComponentName(ServiceTestSupport.VIDEO_APP, ServiceTestSupport.PLAYER),
                "com.hihonor.android.launcher");
        assertTrue(call("get_video_collect_status").getBoolean("collect_tool_showing_status"));
        // A page of the video app without a video hides the tool.
        support.switchTo(service, new ComponentName(ServiceTestSupport.VIDEO_APP, "com.example.videoplayer.HomeActivity"),
                ServiceTestSupport.VIDEO_APP);
        assertFalse(call("get_video_collect_status").getBoolean("collect_tool_showing_status"));

        support.switchTo(service, new ComponentName("com.example.messenger", "com.example.messenger.MainActivity"),
                ServiceTestSupport.VIDEO_APP);
        assertFalse(call("get_video_collect_status").getBoolean("collect_tool_showing_status"));

        // A method the provider does not answer, such as the note editor's destroy notice.
        assertNull(call("get_video_status"));
        assertNull(call("collect_tool_activity_destroy"));
    }
}
