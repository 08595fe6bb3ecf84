/*
 * Application subclass that sets up process-wide services in onCreate and offers shared helpers.
 * onCreate stores the static instance first. It then configures RxJava's error handler, the
 * default EventBus, the greenDAO session over "main.db", a portrait lock for activities created
 * afterward, and the public key read from assets. getDeviceIdentifier builds a hashed device id
 * and caches it in deviceId. Code that reads daoSession or publicKey depends on onCreate having
 * run, and publicKey stays null if the key asset cannot be read or parsed.
 */
package com.dorvevex.holofan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.core.DatabaseMigrationHelper;
import app.core.SubscriberIndex;
import app.base.core.util.KeyUtils;

import io.reactivex.plugins.RxJavaPlugins;

import com.dorvevex.holofan.model.DaoMaster;
import com.dorvevex.holofan.model.DaoSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class App  extends Application {

    public DaoSession daoSession;
    public static App instance;
    public String deviceId;
    public static String token;
    public static PublicKey publicKey; // 公钥对象
    public File mediaFolder;

    public static int localFirmwareVersion;

    // 获得设备Id
    public String getDeviceIdentifier()
    {
        // Computed on the first call and cached, so later calls return the same value for this
        // instance.
        if (this.deviceId == null || this.deviceId == "")
        {
            StringBuilder idBuilder = new StringBuilder();
             String imei = "";
             try {
                 TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                 // Looked up by reflection; any failure, such as a missing method or a denied
                 // permission, leaves imei empty while the other sources still count.
                 Method method = tm.getClass().getMethod("getImei");
                 imei = (String) method.invoke(tm);
             }
            catch (Exception e) {
                e.printStackTrace();
            }
            String androidid = "";
            try {
                androidid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            String serial = "";
            try {
                serial = android.os.Build.SERIAL;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            String uniqueId = "";
            try {
                // Each Build field adds the last digit of its length; a MODEL of 12 characters
                // adds "2", so the string is the prefix followed by eight digits.
                String m_szDevIDShort = "3883756" +
                        Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                        Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10 +
                        Build.ID.length() % 10 + Build.MODEL.length() % 10 +
                        Build.PRODUCT.length() % 10 + Build.SERIAL.length() % 10 ;
                // The UUID takes that string's hash as its high bits and the serial's hash as its
                // low bits; dashes are removed below.
                uniqueId = new UUID(m_szDevIDShort.hashCode(), android.os.Build.SERIAL.hashCode()).toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            uniqueId = uniqueId.replace("-", "");
            // Non-empty sources are joined as imei|androidid|serial|uniqueId, skipping empty ones,
            // before hashing.
            if (imei!= null && imei.length() > 0) {
                idBuilder.append(imei).append("|");
            }
            if (androidid!= null && androidid.length() > 0) {
                idBuilder.append(androidid).append("|");
            }
            if (serial!= null && serial.length() > 0) {
                idBuilder.append(serial).append("|");
            }
            if (uniqueId!= null && uniqueId.length() > 0) {
                idBuilder.append(uniqueId);
            }
            if (idBuilder.length() > 0) {
                try {
                    String sSrc = idBuilder.toString();
                    byte byRet[];
                    //必须捕获异常
                    try {
                        MessageDigest md = MessageDigest.getInstance("SHA1");
                        md.reset();
                        md.update(sSrc.getBytes("UTF-8"));
                        byRet = md.digest();
                    } catch (Exception e) {
                        byRet = "".getBytes();
                    }
                    StringBuilder sbDes = new StringBuilder();
                    String sTemp;
                    // Each digest byte becomes two hex digits: 10 gives "0a" after padding and -1
                    // gives "ff", so a 20-byte SHA-1 digest yields 40 characters, upper-cased
                    // below.
                    for (int i = 0; i < byRet.length; i++) {
                        sTemp = Integer.toHexString(0xFF & byRet[i]);
                        if (sTemp.length() == 1) {
                            sbDes.append("0");
                        }
                        sbDes.append(sTemp);
                    }
                    idBuilder = new StringBuilder(sbDes.toString().toUpperCase(Locale.CHINA));
                    if (idBuilder== null || idBuilder.length() <= 0) {
                        idBuilder = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    idBuilder = null;
                }
            }
            // Reached when every source was empty or hashing failed; the random id is not derived
            // from the device and is kept only in deviceId.
            if (idBuilder == null || idBuilder.length() <= 0) {
                // 随机生成一个
                this.deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            else {
                this.deviceId = idBuilder.toString();
            }
        }
        return this.deviceId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because the database helper below is given App.instance.
        instance = this;
        //初始化
        RxJavaPlugins.setErrorHandler(io.reactivex.internal.functions.Functions.emptyConsumer());
        EventBusBuilder builder = EventBus.builder();
        // registers the generated subscriber index before the builder is applied
        builder.addIndex(new SubscriberIndex());
        builder.logNoSubscriberMessages(false);
        builder.sendNoSubscriberEvent(false);
        builder.throwSubscriberException(false);
        // Must run before anything calls EventBus.getDefault(), or the builder is rejected;
        // afterwards getDefault() returns this configured bus with the subscriber index.
        builder.installDefaultEventBus();

        //初始化GreenDao
        DatabaseMigrationHelper helper = new DatabaseMigrationHelper(
                App.instance,
                "main.db",
                null
        );
        // Opened synchronously during startup, so getDaoSession returns a ready session
        // afterwards.
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Locks each activity to portrait as soon as it is created.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outstate) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        try {
            //读取公钥文件
            InputStream is = getAssets().open("rsa_public_key.pem");
            // The stream is closed on leaving this block. Read and parse failures are rethrown
            // with a message and reach the outer catch, which only logs them at debug level.
            try (is) {
                //生成 PublicKey 对象
                publicKey = KeyUtils.parsePublicKey(KeyUtils.readPem(is));
            } catch (IOException ioe) {
                throw new Exception("公钥数据流读取错误");
            } catch (NullPointerException npe) {
                throw new Exception("公钥输入流为空");
            }
        }catch (Exception e){
            Log.d("AppLog", "onCreate: "+e.getMessage());
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public  File getMediaFolder() {
        if (mediaFolder == null) {
            // Built lazily from a string resource; the directory itself is not created here.
            mediaFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.all_medias_folder));
        }
        return mediaFolder;
    }
    public  File getPackageFolder() {
        File packageFolder = new File(Environment.getExternalStorageDirectory(), "package");
        if (!packageFolder.exists()) {
            // mkdir creates only this one level, and its result is ignored.
            packageFolder.mkdir();
        }
        return packageFolder;
    }
    public boolean isChinese() {
        // The language comes from a resource value chosen by the active locale.
        return "zh".equals(getResources().getString(R.string.all_language));
    }
}
