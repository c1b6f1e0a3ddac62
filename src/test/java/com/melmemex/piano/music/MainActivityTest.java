/*
 * Robolectric tests of the MainActivity methods the Unity side calls, each launching the activity
 * and reading what the methods return. They cover window and ad SDK setup, the notch, sensor,
 * screen, storage and device details, SIM country, the storage permission, the music file scan and
 * its size rule, and the media library listing. Shadows for the display, sensors, telephony, file
 * system stats, build fields and a content provider supply the inputs, either before launch or on
 * the running activity. logged, which the ad library tests also use, reads messages back from
 * ShadowLog by tag.
 */
package com.melmemex.piano.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so onCreate's setup has run
     * before any assertion.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The messages logged under tag, in order. */
    public static List<String> logged(String tag) {
        // Returns the messages in the order they were logged, and an empty list when the tag has
        // none.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startSetsUpTheScreenAndTheAdSdks() {
        MainActivity activity = launch();

        // The window attributes carry the fullscreen flag and the cutout mode that onCreate sets.
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(List.of("initialize appId=YOUR_BIGO_APP_ID"), logged("BigoAdSdk"));
        // Both consent values are committed, privacy first and then pipl.
        assertEquals(List.of("commit {privacy.consent=true}", "commit {pipl.consent=true}"), logged("MetaData"));
        assertEquals(List.of("htmlInterstitialSkipOffset=5", "videoInterstitialSkipOffset=5"), logged("HyBid"));
    }

    @Test
    public void notchIsTheLastCutoutRectOnceTheWindowHasInsets() {
        MainActivity activity = launch();
        // Before any insets are applied there is no cutout, so there is no notch and the height is
        // 0.
        assertFalse(activity.HasNotch());
        assertEquals(0, activity.GetNotchHeight());

        // Safe insets of 80 at the top and 60 at the bottom, with a top rect from 0 to 80 and a
        // bottom rect from 2280 to 2340.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 60), null,
                new Rect(400, 0, 680, 80), null, new Rect(500, 2280, 580, 2340));
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertTrue(activity.HasNotch());
        // The result is 60, the height of the bottom rect (2340 - 2280), which is the last
        // bounding rect, not the top one's 80.
        assertEquals(60, activity.GetNotchHeight());
    }

    @Test
    public void sensorInfoListsTheAccelerometerAndTheOtherSensorsPresent() {
        MainActivity activity = launch();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // Sensors are added after launch, so GetSensorInfo must query the manager on each call.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        String accelerometer = activity.GetSensorInfo();
        // Each entry reads { Name:... Type:N Vendor:... Version:N }, and the accelerometer has
        // type 1.
        assertTrue(accelerometer, accelerometer.matches("\\{ Name:.* Type:1 Vendor:.* Version:\\d+ }"));

        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Entries are joined by ",\n", so splitting gives one entry per sensor.
        String[] entries = activity.GetSensorInfo().split(",\n");
        assertEquals(3, entries.length);
        assertEquals(accelerometer, entries[0]);
        // The magnetic field sensor (type 2) and the gyroscope (type 4) follow in the order they
        // were added.
        assertTrue(entries[1].contains(" Type:2 ") && entries[2].contains(" Type:4 "));
    }

    @Test
    public void screenInfoGivesDpiPixelsAndDiagonal() {
        MainActivity activity = launch();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setWidth(1080);
        display.setHeight(2340);
        display.setXdpi(400);
        display.setYdpi(400);
        String info = activity.getScreenInfo();
        // The info string begins with both dpi values and the pixel sizes, in that order.
        assertTrue(info, info.startsWith("xdpi:400.0,ydpi:400.0,x_px:1080,y_px:2340,d_dpi:"));
        // The diagonal in inches is sqrt((1080/400)^2 + (2340/400)^2) = sqrt(2.7^2 + 5.85^2) ≈
        // 6.443.
        assertEquals(6.443, Double.parseDouble(info.substring(info.indexOf("size:") + 5)), 0.001);
    }

    @Test
    public void internalStorageSpaceIsAvailableOverTotalBytes() {
        // 2000 blocks in total, 1500 free and 1000 available, with Robolectric's default 4096-byte
        // block size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1500, 1000);
        // Available over total: 1000 * 4096 = 4096000 and 2000 * 4096 = 8192000, with the free
        // count unused.
        assertEquals("4096000/8192000", launch().getInternalStorageSpace());
    }

    @Test
    public void deviceIdentityComesFromBuildSettingsAndTheSystem() throws IOException {
        ShadowBuild.setDevice("walleye");
        ShadowBuild.setProduct("walleye_eea");
        // These Build fields have no shadow setter, so reflection sets them.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER123");
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "QP1A.190711");
        MainActivity activity = launch();
        // ANDROID_ID is set after launch, so getCpuReceipt must read it when called.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        assertEquals("walleye", activity.getDeviceName());
        assertEquals("walleye_eea", activity.getProductName());
        assertEquals("QP1A.190711", activity.getBuildDisplayId());
        // The serial and ANDROID_ID joined by an underscore.
        assertEquals("SER123_a1b2c3", activity.getCpuReceipt());
        // getprop does not exist off Android, so each property reads "unknown".
        assertEquals("ro.boot.hardware=unknown,ro.hardware=" + Build.HARDWARE
                + ",dalvik.vm.isa.arm.variant=unknown,arm64Variant=unknown,ro.build.user=" + Build.USER,
                activity.getCpuPReceipt());
        File maxFreq = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // The test reads the host's value when that file exists and is readable, and otherwise
        // expects the method's fallback, 1400100.
        int expected = maxFreq.canRead() ? Integer.parseInt(Files.readString(maxFreq.toPath()).trim()) : 1400100;
        assertEquals(expected, MainActivity.getMaxCpuFreq());
    }

    @Test
    public void simCountryCodeIsUpperCasedOrErrorWithoutSim() {
        MainActivity activity = launch();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimCountryIso("de");
        // A ready SIM's country code comes back upper-cased, so de gives DE.
        assertEquals("DE", activity.GetSimCountryCode());
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Any state other than ready gives ERROR in place of a code.
        assertEquals("ERROR", activity.GetSimCountryCode());
    }

    @Test
    public void storagePermissionIsCheckedAndRequested() {
        // firstTime is static, so it is set to a known value before launch.
        MainActivity.firstTime = true;
        MainActivity activity = launch();
        ShadowApplication application = shadowOf(activity.getApplication());
        application.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(1, activity.GetPermission());
        activity.myRequestPersmission();
        // With the permission already granted, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        application.denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        assertEquals(0, activity.GetPermission());
        // A second call also returns 0 while a rationale should be shown.
        assertEquals(0, activity.GetPermission());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // Denied with no rationale to show gives -1.
        assertEquals(-1, activity.GetPermission());

        activity.myRequestPersmission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 102 and asks only for READ_EXTERNAL_STORAGE.
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    private static String file(File dir, String name, long size) throws IOException {
        File file = new File(dir, name);
        // Creates the parent folders first, so nested names such as album/song.mp3 work.
        file.getParentFile().mkdirs();
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing content.
            data.setLength(size);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void loadMusicCollectsTheMp3FilesThatPassTheSizeRule() throws IOException {
        // musics is static and survives between tests, so it is emptied before the scan.
        MainActivity.musics = new ArrayList<>();
        MainActivity activity = launch();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // 15 KB gives 15 before the unit and passes the size rule, and 3.5 MB in a subfolder
        // passes too.
        String small = file(music, "small.mp3", 15 * 1024);
        String nested = file(music, "album/song.mp3", 3 * 1024 * 1024 + 512 * 1024);
        // 25 MB gives 25 and is left out, and the .txt file is left out for not being mp3.
        file(music, "long.mp3", 25 * 1024 * 1024);
        file(music, "notes.txt", 15 * 1024);

        activity.LoadMusic(1);
        assertEquals(2, MainActivity.listcount());
        assertEquals(Set.of(small, nested), Set.of(MainActivity.getMusic(0), MainActivity.getMusic(1)));
        activity.LoadMusic(4);
        // A second scan, with a different argument, still leaves 2 entries.
        assertEquals(2, MainActivity.listcount());
    }

    @Test
    public void sizeRuleTakesTheNumberBeforeTheUnit() {
        // The size is divided down to its unit and printed with two decimals, then a dot and the
        // unit letter.
        assertEquals("500.00.B", MainActivity.FormetFileSize(500));
        assertEquals("1.50.K", MainActivity.FormetFileSize(1536));
        assertEquals("3.50.M", MainActivity.FormetFileSize(3 * 1024 * 1024 + 512 * 1024));
        assertEquals("2.00.G", MainActivity.FormetFileSize(2L * 1024 * 1024 * 1024));
        assertFalse(MainActivity.isdax(500));
        // Per these cases a size passes when the number before its unit is at most 20: 20 KB
        // passes, 21 KB and 500 B fail, 2 GB passes.
        assertTrue(MainActivity.isdax(20 * 1024));
        assertFalse(MainActivity.isdax(21 * 1024));
        assertTrue(MainActivity.isdax(2L * 1024 * 1024 * 1024));
        assertTrue(MainActivity.isdax(0));
        Locale locale = Locale.getDefault();
        // Under the German locale the decimal separator would be a comma, yet the result must keep
        // its dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.50.K", MainActivity.FormetFileSize(1536));
        } finally {
            // The default locale is restored even when the assertion fails, so later tests are not
            // affected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void newclipListsTheMp3PathsOfTheMediaLibraryInItsOrder() throws IOException {
        final List<String> queries = new ArrayList<>();
        // Registered under the MediaStore authority, so newclip's query reaches this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // Records each query's URI and sort order so the last assertion can check them.
                queries.add(uri + " by " + sortOrder);
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA});
                cursor.addRow(new Object[]{"/sdcard/Music/b.mp3"});
                // The .ogg row sits between two mp3 rows, so the filter is tested in the middle of
                // the list.
                cursor.addRow(new Object[]{"/sdcard/Music/a.ogg"});
                cursor.addRow(new Object[]{"/sdcard/Music/a.mp3"});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        launch().newclip();
        // Cursor order is kept, b before a, and the .ogg path is dropped.
        assertEquals(List.of("/sdcard/Music/b.mp3", "/sdcard/Music/a.mp3"), MainActivity.musics);
        // A single query of external audio, sorted by TITLE_KEY.
        assertEquals(List.of(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + " by " + MediaStore.Audio.Media.TITLE_KEY), queries);
    }
}
