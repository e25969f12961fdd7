/*
 * Picks which RandomSource the app gets. The nested holder reads Build.VERSION.SDK_INT by
 * reflection once, the first time isSdkAtLeast touches it. createProvider returns an Api34Provider
 * when that level is 34 or higher or cannot be read; otherwise it falls back to the parent's
 * ThreadLocalRandomSource.
 */
package app.compat;

import app.factory.ProviderFactory;
import util.platform.Api34Provider;
import util.random.RandomSource;

public class CompatProviderFactory extends ProviderFactory {

    private static final class SdkVersion {

        public static final SdkVersion instance = new SdkVersion();
        public static final Integer sdkInt = readSdkInt();

        private static Integer readSdkInt() {
            Integer value = null;
            try {
                Object sdk = Class.forName("android.os.Build$VERSION")
                        .getField("SDK_INT")
                        .get(null);
                if (sdk instanceof Integer) {
                    value = (Integer) sdk;
                }
            } catch (Throwable ignored) {
                // Treat reflection failures as unknown SDK level.
            }
            // A missing class or field, a non-Integer value and a level of zero or below all end
            // as null, meaning unknown.
            if (value == null || value <= 0) {
                return null;
            }
            return value;
        }
    }

    private final boolean isSdkAtLeast(int desired) {
        Integer sdk = SdkVersion.sdkInt;
        // Unknown counts as new enough, so a runtime without android.os.Build gets Api34Provider,
        // while a known level of 33 falls through to the parent.
        return sdk == null || sdk >= desired;
    }

    @Override
    public RandomSource createProvider() {
        if (isSdkAtLeast(34)) {
            return new Api34Provider();
        }
        return super.createProvider();
    }
}
