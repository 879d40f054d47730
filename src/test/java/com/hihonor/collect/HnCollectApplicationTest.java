/*
 * Robolectric creates the manifest's application before the test; its startup must have stored
 * that same object in HnCollectApplication.instance.
 */
package com.hihonor.collect;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HnCollectApplicationTest {
    @Test
    public void applicationStartsFromTheManifestAndSetsInstance() {
        assertSame(RuntimeEnvironment.getApplication(), HnCollectApplication.instance);
    }
}
