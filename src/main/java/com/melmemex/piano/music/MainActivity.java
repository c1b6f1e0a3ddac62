/*
 * Bridges a Unity player activity to Android services: onCreate fixes portrait orientation, starts
 * the ad SDKs, sets the display to run into the notch and records notch size, then the remaining
 * public methods return device, screen, storage, CPU and SIM details as plain strings. A shared
 * static list of MP3 paths is filled either by walking a directory tree or by querying the media
 * store, and is then read by count and index. Reading that list with listcount and getMusic only
 * makes sense after LoadMusic or newclip has run.
 */
package com.melmemex.piano.music;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import net.pubnative.lite.sdk.HyBid;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

public class MainActivity extends UnityPlayerActivity
{
    /**
     * Stays false until the notch callback reports a notch, so HasNotch answers false if it is
     * called before that result arrives.
     */
    private boolean hasNotch = false ;
    /**
     * Holds the height of the last rectangle in the notch list, not a sum or maximum.
     */
    private int heightNotch = 0 ;
    private SensorManager mSensorManager;



    /**
     * Shared by every scan method; LoadMusic and newclip write it, while listcount and getMusic
     * read it.
     */
    public static  ArrayList<String> musics = new ArrayList<String>();
    /**
     * Static, so it survives across calls; GetPermission clears it after the first denied check.
     */
    public static Boolean firstTime = true;

    private String appId = "YOUR_BIGO_APP_ID";

    protected void onCreate(Bundle savedInstanceState) {
        // call UnityPlayerActivity.onCreate()

        Log.d("Unity","MainActivity On Create");
        // Set before super.onCreate so the Unity player is created already in portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        InitBigoAds();
        InitScreen();
        SetUnityAdMetaData();
        VerveOffest();
        // Assigned last, so GetSensorInfo depends on onCreate having finished.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    }

    public  void InitBigoAds(){
        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setAppId(appId);

        AdConfig config = builder.build();

        // The listener does nothing, so nothing else in this class waits for Bigo initialization
        // to finish.
        BigoAdSdk.InitListener listener = new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
            }
        };

        // Uses the application context, so the SDK does not hold this activity.
        BigoAdSdk.initialize(this.getApplicationContext(), config, listener);
    }

    public void VerveOffest(){
        HyBid.setHtmlInterstitialSkipOffset(5);
        HyBid.setVideoInterstitialSkipOffset(5);

    }

    public boolean HasNotch(){
        Log.d("Unity Notch", "Has Notch"+ hasNotch);
        return hasNotch ;
    }


    public int GetNotchHeight(){

        return this.heightNotch;
    }

    public void InitScreen(){
        NotchScreenManager manager = NotchScreenManager.getInstance();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        manager.setDisplayInNotch(this);

        // The callback writes both notch fields; it takes the height from each rect in turn and
        // only sets hasNotch once the loop has finished.
        manager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i("Unity Notch", "Is this screen notch? " + notchScreenInfo.hasNotch);//是否为刘海屏
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i("Unity Notch", "notch screen Rect =  " + rect.toShortString());//刘海大小和位置
                        heightNotch = rect.height();
                    }
                    hasNotch = true ;

                }
            }
        });
    }

    /**
     * Each consent flag is set on its own MetaData object and committed separately.
     */
    public void SetUnityAdMetaData(){
        MetaData metaData = new MetaData(this);
        metaData.set("privacy.consent", true);
        metaData.commit();

        MetaData metaDataPIPL = new MetaData(this);
        metaDataPIPL.set("pipl.consent", true);
        metaDataPIPL.commit();
    }

    public String GetSensorInfo()
    {
        Sensor accSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度传感器
        Sensor magneticSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//磁场传感器
        Sensor gyroscopeSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);//陀螺仪传感器

       // The accelerometer entry is always written, while the magnetic and gyroscope entries are
       // only appended when the device has those sensors, each joined by a comma and newline.
       String SensorDetail = "{ Name:"+ accSensor.getName() +" Type:"+accSensor.getType() + " Vendor:"+ accSensor.getVendor()+" Version:"+ accSensor.getVersion() +" }";
        if(magneticSensor != null){
            SensorDetail += ",\n{ Name:"+ magneticSensor.getName() +" Type:"+magneticSensor.getType() + " Vendor:"+ magneticSensor.getVendor()+" Version:"+ magneticSensor.getVersion() +" }";
        }
        if(gyroscopeSensor != null){
            SensorDetail +=  ",\n{ Name:"+ gyroscopeSensor.getName() +" Type:"+gyroscopeSensor.getType() + " Vendor:"+ gyroscopeSensor.getVendor()+" Version:"+ gyroscopeSensor.getVersion() +" }";
        }
        return SensorDetail;
    }

    public String getScreenInfo() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        int x_px = display.getWidth();
        int y_px = display.getHeight();
        int d_dpi = dm.densityDpi;
        // Physical width and height in inches are pixels divided by dots per inch. For example,
        // 1080x1920 at 420 dpi gives 2.571 and 4.571 inches, and the diagonal below is about 5.24
        // inches.
        float x_inch = dm.widthPixels / dm.xdpi;
        float y_inch = dm.heightPixels / dm.ydpi;
        double inch = Math.sqrt(Math.pow(x_inch, 2.0) + Math.pow(y_inch, 2.0));
        return "xdpi:" + xdpi + ",ydpi:" + ydpi + ",x_px:" + x_px + ",y_px:" + y_px + ",d_dpi:" + d_dpi + ",size:" + inch;
    }
    /**
     * Returns available bytes, a slash, then total bytes, each found by multiplying the block size
     * by the block count. For example, 4096-byte blocks with 1000 free out of 5000 give
     * "4096000/20480000".
     */
    public String getInternalStorageSpace() {
        //获取data分区的路径
        File path = Environment.getDataDirectory();
        //获取StatFs帮助类对象
        StatFs statFs = new StatFs(path.getPath());
        //获取分区中一个block的占用大小
        long blockSize = statFs.getBlockSizeLong();
        //获取分区中block的总数量
        long blockCounts = statFs.getBlockCountLong();
        //返回 可用存储空间/总存储空间
        return blockSize * statFs.getAvailableBlocksLong() + "/" + blockSize * blockCounts;
    }
    public String getDeviceName() {
        // On API 26 and later this returns the device code name, and on older versions it returns
        // the model name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Build.DEVICE;
        }
        return Build.MODEL;
    }

    public String getProductName() {
        return Build.PRODUCT;
    }

    public String getBuildDisplayId() {
        return Build.DISPLAY;
    }
    /**
     * Joins the build serial and the secure Android ID with an underscore.
     */
    public String getCpuReceipt() {
        String serial = Build.SERIAL;
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return serial + "_" + androidId;
    }

    /**
     * Mixes getprop reads with Build fields into one comma-separated "key=value" string. A
     * property that cannot be read appears as "unknown".
     */
    public String getCpuPReceipt() {
        String bootHardware = getSystemProperty("ro.boot.hardware");
        String hardware = Build.HARDWARE;
        String armVariant = getSystemProperty("dalvik.vm.isa.arm.variant");
        String arm64Variant = getSystemProperty("dalvik.vm.isa.arm64.variant");
        String buildUser = Build.USER;

        return "ro.boot.hardware=" + bootHardware + ","
                + "ro.hardware=" + hardware + ","
                + "dalvik.vm.isa.arm.variant=" + armVariant + ","
                + "arm64Variant=" + arm64Variant + ","
                + "ro.build.user=" + buildUser;
    }

    /**
     * Runs the getprop shell command and keeps only the first line of its output. If the process
     * cannot be started or read, it returns "unknown" instead.
     */
    public String getSystemProperty(String name) {
        String line;
        BufferedReader input = null;
        try
        {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()),
                    1024);
            line = input.readLine();
            input.close();
        }
        catch (IOException ex)
        {
            return "unknown";
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return line;
    }



    /**
     * Returns 1 when granted, 0 when denied, and -1 when denied and the system no longer shows a
     * rationale. The firstTime check keeps the first denied call at 0, because before the user has
     * ever been asked, shouldShowRequestPermissionRationale is also false.
     */
    public int GetPermission(){
        boolean permission = PermissionChecker.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        int response = 1;
        if (!permission) {
            response  = 0;
            // 权限被拒且不再提示时返回 -1
            if (!firstTime && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                response  = -1;
            }
            firstTime = false;
        }

        return response;
    }

    /**
     * Only asks when the permission is missing; the result comes back to this activity with
     * request code 102.
     */
    public void myRequestPersmission() {
        Log.e("whyyyyyyyyyyyyyyyyyyyyy", "myRequestPersmission: " );
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.e("@@@@", "myRequestPersmission: " );
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);



        }
    }
    /**
     * Counts whatever the last scan left in the shared list.
     */
    public static int listcount(){
        return  musics.size();
    }
    /**
     * getimages returns the same static list it appended to, so this assignment keeps the same
     * object and earlier results stay in it.
     */
    public void LoadMusic(int index) throws IOException {
        musics  = getimages(index);

    }

    /**
     * 获取系统中所有音乐文件的方法
     */

    public static ArrayList<String> getimages(int location) throws IOException {
        // Location 0 scans the data directory, 1 the public Music folder, 2 external storage and 3
        // the system root. Any other value scans nothing and returns the list unchanged.
        switch (location) {
            case 0:
                File root = Environment.getDataDirectory();

                recursionFile(root);
                break;
            case 1:
                File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                Log.e("di", musicDir.getName());
                recursionFile(musicDir);
                break;
            case 2:
                File storageDir = Environment.getExternalStorageDirectory();
                Log.e("di", storageDir.getName());
                recursionFile(storageDir);
                break;
            case 3:
                File systemDir = Environment.getRootDirectory();
                Log.e("di", systemDir.getName());
                recursionFile(systemDir);
                break;
        }
        return musics;
    }

    /**
     * 递归文件写法
     */
    public static void recursionFile(File dir) throws IOException {
        // listFiles gives null for a path that cannot be listed, which ends this branch of the
        // depth-first walk.
        File[] files = dir.listFiles();
        if (files == null) return;
        Log.e("filepath", String.valueOf(files.length));
        for (File file : files) {                //查看当前文件夹下所有文件和文件夹
            if (file.isDirectory()) {             //递归
                recursionFile(file);
            } else {
                Log.e("filename", file.getName());
                // Only files whose names end in ".mp3" and that pass isdax are added, as absolute
                // paths.
                if (file.getName().endsWith(".mp3")&&isdax(file.length())) {
                    musics.add(file.getAbsolutePath());//添加音频文件绝对路径。
                    Log.e("path", musics.size() + "  " + file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Keeps only the whole number before the first dot of the formatted size and accepts it when
     * it is 20 or less, whatever the unit. For example, a 15 MB file ("15.00.M") passes, a 500 KB
     * file ("500.00.K") fails, a 15-byte file passes, and a 25-byte file fails.
     */
    public static Boolean isdax(long fileSize){
        String[] parts=FormetFileSize(fileSize).split("\\.");
        int sizeValue=Integer.parseInt(parts[0]);
        if(sizeValue<=20){
            return true;
        }
        return false;
    }
    public static String FormetFileSize(long fileS) {
        // "0.00" always prints a whole part and two decimals after a "." in every locale, and the
        // unit is then appended after another ".". For example, 1536 bytes gives "1.50.K".
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String fileSizeString = "";
        // The thresholds are 1024, 1024², and 1024³, so each unit covers the whole range below the
        // next one.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + ".B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + ".K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + ".M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + ".G";
        }
        return fileSizeString;
    }


    /**
     * 使用内容提供者，扫描媒体库
     */

    public void newclip()throws IOException{
        // Unlike LoadMusic, this replaces the shared list with a new one built from the media
        // store.
        musics  = MediaStore(getApplicationContext());

    }

    public static ArrayList<String> MediaStore(Context context)throws IOException{
        musics = new ArrayList<String>();
        // Results are sorted by title key, so paths come back in title order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        //判断cursor是否为空
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    //获取当前文件的绝对路径
                    String absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // The DATA column can be null, and only paths ending in ".mp3" are kept.
                    if(absolutePath != null && absolutePath.endsWith(".mp3")){//文件格式正确
                        musics.add(absolutePath);
                    }
                }
            } finally {
                // The cursor is closed in finally even if getColumnIndexOrThrow throws.
                cursor.close();
            }
        }

        return musics;
    }



    /**
     * The index must be in 0..listcount()-1, or ArrayList.get throws.
     */
    public static String getMusic(int index){
        return musics.get(index);//返回指定路径的音频文件资源。
    }



    /*** 获取最大CPU频率*/
    public static int getMaxCpuFreq() {
        // This fixed value is returned whenever the frequency file cannot be opened, read or
        // closed.
        int result = 1400100;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // The first line of the sysfs file is the maximum frequency of CPU 0 as a plain
            // integer.
            result = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
            return result;
        } catch (IOException e) {
            return result;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    return result;
                }
            }
            // The reader is closed after the FileReader it wraps, and any error from that close is
            // ignored.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }


    public String GetSimCountryCode(){



        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Only the unknown and absent states count as unusable; every other state, including
        // locked ones, goes on to read the country.
        int simState = tm.getSimState();

        //SIM卡状态未知或没有插入SIM卡时视为不可用
        boolean isCanUseSim = simState != TelephonyManager.SIM_STATE_UNKNOWN
                && simState != TelephonyManager.SIM_STATE_ABSENT;

        Log.d("GetSimCountryCode SIM", (isCanUseSim) ? "有SIM卡" : "无SIM卡");

        String simCountryIso = "ERROR";

        if(isCanUseSim) {

            // The ISO country code is upper-cased, so "us" becomes "US". The string "ERROR" marks
            // an unusable SIM.
            simCountryIso = tm.getSimCountryIso().toUpperCase();

        }

        Log.d("GetSimCountryCode Java", simCountryIso);

        return simCountryIso;
    }

}
