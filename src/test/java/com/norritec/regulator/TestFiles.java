package com.norritec.regulator;

import androidx.core.content.FileProvider;
import java.lang.reflect.Field;
import java.util.Map;

/** FileProvider keeps the first test's files folder in a static cache; every Robolectric test has its own folder. */
public class TestFiles {
    public static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
