/*
 * Checks that LooperGuard.needsLooperGuard() is false on the default test device and true once the
 * manufacturer, model and SDK_INT are set to one listed combination.
 */
package app.clean.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LooperGuardTest {

    @Test
    public void guardIsNeededOnlyOnTheListedDevices() {
        assertFalse(LooperGuard.needsLooperGuard());
        int sdk = Build.VERSION.SDK_INT;
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setModel("MED-AL00");
        // SDK_INT is a static final field, so reflection writes it, and the finally block puts the
        // saved level back so later tests in this JVM see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            assertTrue(LooperGuard.needsLooperGuard());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
