/*
 * Robolectric tests read the merged manifest and resources through the test application's context.
 * They check that the launch intent opens MainActivity with the splash theme, which onCreate
 * replaces with AppTheme. They check that each generated R field maps back to a resource of the
 * same name, and that drawables and raw files load. They also check that settings looked up by
 * name resolve to the expected ids and values.
 */
package com.almerel.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void launcherStartsMainActivity() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        // If no activity is declared as launcher this is null, and the next assertion fails with a
        // NullPointerException.
        Intent launch = packageManager.getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The manifest theme must be the splash theme, unlike the AppTheme asserted after onCreate
        // runs.
        assertEquals(R.style.Theme_App_SplashScreen, packageManager.getActivityInfo(launch.getComponent(), 0).theme);
        assertEquals(context.getString(R.string.app_name), context.getApplicationInfo().loadLabel(packageManager));

        // setup() drives the activity through its start-up callbacks, so onCreate has already
        // called setTheme.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        TypedValue colorPrimary = new TypedValue();
        // With resolveRefs true, data holds the final ARGB int rather than a reference id.
        activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, colorPrimary, true);
        assertEquals(context.getColor(R.color.colorPrimary), colorPrimary.data);
    }

    @Test
    public void everyIdOfRNamesItsFieldAndItsAssetLoads() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                // R fields are static, so no instance is passed.
                int id = field.getInt(null);
                assertEquals(field.getName(), resources.getResourceEntryName(id));
                if (type == R.drawable.class || type == R.mipmap.class) {
                    assertNotNull(field.getName(), context.getDrawable(id));
                } else if (type == R.raw.class) {
                    try (InputStream in = resources.openRawResource(id)) {
                        // An empty raw file makes read() return -1 and fails.
                        assertTrue(field.getName(), in.read() >= 0);
                    }
                }
            }
        }
    }

    @Test
    public void nativeLibrariesFindTheSettingsByName() {
        assertSetting(R.string.expo_splash_screen_resize_mode, "string", "expo_splash_screen_resize_mode", "contain");
        assertSetting(R.string.expo_splash_screen_status_bar_translucent, "string",
                "expo_splash_screen_status_bar_translucent", "false");
        assertSetting(R.string.expo_system_ui_user_interface_style, "string", "expo_system_ui_user_interface_style", "light");
        assertSetting(R.string.react_native_dev_server_ip, "string", "react_native_dev_server_ip", "localhost");
        assertSetting(R.integer.react_native_dev_server_port, "integer", "react_native_dev_server_port", "8081");
    }

    private void assertSetting(int id, String type, String name, String value) {
        // getIdentifier returns 0 for an unknown name, so a missing setting fails here.
        assertEquals(id, resources.getIdentifier(name, type, context.getPackageName()));
        TypedValue typedValue = new TypedValue();
        resources.getValue(id, typedValue, true);
        // Integers coerce to decimal text, so the port compares as "8081".
        assertEquals(value, typedValue.coerceToString().toString());
    }
}
