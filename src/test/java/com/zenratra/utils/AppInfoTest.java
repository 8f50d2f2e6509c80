/*
 * Tests AppInfo's reading of manifest metadata and its rewriting of server URLs through the
 * SDK_SERVER_URL setting. The metaData field is the package's mutable bundle, so a test can add
 * that setting.
 */
package com.zenratra.utils;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Bundle metaData;

    @Before
    public void metaData() {
        metaData = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void readsTheManifestMetaData() {
        assertEquals("ixtafen-app-key", AppInfo.getMetaData(app, "APP_KEY"));
        assertEquals(12451000, AppInfo.getMetaDataInt(app, "com.google.android.gms.version"));
        // Absent keys give null for strings and 0 for ints.
        assertNull(AppInfo.getMetaData(app, "NO_SUCH_KEY"));
        assertEquals(0, AppInfo.getMetaDataInt(app, "NO_SUCH_KEY"));
    }

    @Test
    public void serverUrlKeepsTheDefaultHostUntilTheSettingIsSet() {
        String url = "https://cert.analytics.example/getcert_v2?key=a/b";
        assertEquals(url, AppInfo.serverUrl(app, url));

        metaData.putString("SDK_SERVER_URL", "http://127.0.0.1:41234");
        // Scheme, host and port come from the setting, while path and query stay as given.
        assertEquals("http://127.0.0.1:41234/getcert_v2?key=a/b", AppInfo.serverUrl(app, url));
        // With no path, the query follows the new host directly.
        assertEquals("http://127.0.0.1:41234?x=1", AppInfo.serverUrl(app, "http://api.example?x=1"));
    }
}
