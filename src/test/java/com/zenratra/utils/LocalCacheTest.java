/*
 * Tests that LocalCache returns defaults for absent keys, keeps values for a new instance of the
 * same name and drops objects that cannot be serialized. The last test checks that ImageLoader's
 * disk cache keeps two URLs apart when they share a file name but sit in different folders.
 */
package com.zenratra.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void absentKeysGiveTheDefaults() {
        LocalCache cache = new LocalCache(context, "test");
        assertNull(cache.getString("none"));
        assertEquals(0, cache.getLong("none"));
        // getInt defaults to -1, unlike getLong's 0.
        assertEquals(-1, cache.getInt("none"));
        assertFalse(cache.getBoolean("none"));
        assertTrue(cache.getBoolean("none", true));
        assertNull(cache.getObject("none"));
    }

    @Test
    public void valuesOutliveTheInstance() {
        LocalCache cache = new LocalCache(context, "test");
        cache.putString("s", "v");
        cache.putLong("l", 1700000000L);
        cache.putInt("i", 7);
        cache.putBoolean("b", true);
        cache.putObject("list", new ArrayList<>(Arrays.asList("a", "b")));

        // A second instance with the same name reads what the first one wrote.
        LocalCache again = new LocalCache(context, "test");
        assertEquals("v", again.getString("s"));
        assertEquals(1700000000L, again.getLong("l"));
        assertEquals(7, again.getInt("i"));
        assertTrue(again.getBoolean("b", false));
        assertEquals(Arrays.asList("a", "b"), again.getObject("list"));
    }

    @Test
    public void objectThatCannotBeSerializedIsNotStored() {
        LocalCache cache = new LocalCache(context, "test");
        // A plain Object is not Serializable, so nothing is stored and reading gives null.
        cache.putObject("o", new Object());
        assertNull(cache.getObject("o"));
        cache.putObject("list", new ArrayList<>(Arrays.asList(1)));
        // Putting null removes the earlier list as well.
        cache.putObject("list", null);
        assertNull(cache.getObject("list"));
    }

    @Test
    public void imagesOfOneFileNameInTwoFoldersAreCachedApart() {
        ImageLoader loader = ImageLoader.getInstance();
        loader.setCacheDir(context.getCacheDir() + "/");
        // The URLs differ only in the folder, so the cache key must depend on more than the file
        // name.
        loader.diskCache.save("http://h/a/p.png", new byte[] {1});
        assertTrue(loader.isCached("http://h/a/p.png"));
        assertFalse(loader.isCached("http://h/b/p.png"));
    }
}
