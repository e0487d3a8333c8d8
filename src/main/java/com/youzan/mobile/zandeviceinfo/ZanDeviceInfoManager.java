/*
 * Static entry point that collects device data and keeps it in sync with a server. init stores the
 * application context and starts one background thread, which waits for permissions, builds a
 * DeviceInfo from the getters, and hashes its JSON. If that hash differs from the one stored in
 * shared preferences, the thread encrypts and pads the JSON, POSTs it at most twice, and stores
 * the returned dfp, rdfp and hash, which getDfp and getRdfp later read. Most getters use
 * appContext, so init must run first. locate fills the static latitude and longitude
 * asynchronously, and the register methods keep at most one gyroscope and one accelerometer
 * listener registered.
 */
package com.youzan.mobile.zandeviceinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.youzan.mobile.zandeviceinfo.api.OnAccelerometerChangeListener;
import com.youzan.mobile.zandeviceinfo.api.OnGyroscopeChangeListener;
import com.youzan.mobile.zandeviceinfo.entity.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息相关Api
 */
public class ZanDeviceInfoManager {

    /**
     * 设备信息
     */
    private static DeviceInfo deviceInfo;

    /**
     * 经度，仅当调用{@link #locate()}成功时可用
     */
    private static Double longitude;
    /**
     * 纬度，仅当调用{@link #locate()}成功时可用
     */
    private static Double latitude;
    /**
     * Set only by initSensorManager, so the unregister methods need an earlier register call to
     * find it non-null.
     */
    private static SensorManager sensorManager;
    /**
     * Number of extra permission checks waitForPermissions makes after the first one, before it
     * carries on without the permissions.
     */
    private static int maxPermissionRetries = 3;
    /**
     * Pause in milliseconds between permission checks; this class never assigns it, so it stays 0
     * and the checks run back to back.
     */
    private static int retryIntervalMillis;
    private static Context appContext;
    /**
     * Makes init act only once per process; later calls, even with a different apiKey, do nothing.
     */
    private static boolean initialized = false;
    private static SensorEventListener gyroscopeListener;
    private static SensorEventListener accelerometerListener;


    /**
     * 获取平台名称
     */
    public static String getPlatform() {
        return "Android";
    }

    /**
     * 获取ANDROID_ID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Needs init to have set appContext, as do the other getters that pass it on.
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取设备标识
     */
    public static String getDeviceIdentity() {
        return Utils.getDeviceIdentity(appContext);
    }

    public static String getNetworkId() {
        return Utils.getNetworkId(appContext);
    }

    /**
     * 获取服务端返回并保存在本地的 dfp，尚未保存时返回 null
     */
    public static String getDfp() {
        // The value is written by saveServerResponse after a successful upload from the init
        // thread, so it is null until that happens.
        return appContext
                .getSharedPreferences("com.youzan.mobile.deviceInfoPrefs", Context.MODE_PRIVATE)
                .getString("dfp", null);
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取服务端返回并保存在本地的 rdfp，尚未保存时返回 null
     */
    public static String getRdfp() {
        return appContext
                .getSharedPreferences("com.youzan.mobile.deviceInfoPrefs", Context.MODE_PRIVATE)
                .getString("rdfp", null);
    }

    /**
     * 获取设备的uuid
     */
    public static String getUuid() {
        return Utils.getUuid(true);
    }

    /**
     * 当调用{@link #locate()}告诉定位成功，该方法可随时放回获取位置的纬度
     */
    public static Double getLatitude() {
        return latitude;
    }

    /**
     * 当调用{@link #locate()}告诉定位成功，该方法可随时放回获取位置的经度
     */
    public static Double getLongitude() {
        return longitude;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress() {
        return Utils.getMacAddress(appContext);
    }

    /**
     * 获取Android系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备名
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * 获取唯一序列号
     */
    public static String getSerialNumber() {
        return Utils.getSerialNumber(appContext);
    }

    /**
     * 获取设备指纹
     */
    public static String getDeviceFingerprint() {
        return Utils.getDeviceFingerprint(appContext);
    }

    /**
     * 获取IMEI，已经过期
     */
    @Deprecated
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        // Below Android M the permission is granted at install time, so only M and above need the
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && appContext.checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            try {
                TelephonyManager telMgr = (TelephonyManager) appContext.
                        getSystemService(Context.TELEPHONY_SERVICE);
                // Returns null when the telephony service is unavailable.
                if (telMgr == null)
                    return null;
                return telMgr.getDeviceId();
            } catch (SecurityException e) {
                return null;
            }
        }
    }

    /**
     * 获取设备制造商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 当不再关注加速计回调时，可以关闭加速计，节省手机功耗
     */
    public static void unregisterAccelerometer() {
        // Removes the listener from the last registerAccelerometerListener call; registering again
        // replaces it.
        sensorManager.unregisterListener(accelerometerListener);
    }

    /**
     * 当不再关注陀螺仪回调，可以关闭陀螺仪，节省手机功耗
     */
    public static void unregisterGyroscope() {
        sensorManager.unregisterListener(gyroscopeListener);
    }

    /**
     * Each call creates its own client, asks for a single high-accuracy fix, and destroys the
     * client in the callback, so no client outlives one result.
     */
    private static void locateOnce() {
        final AMapLocationClient locationClient = new AMapLocationClient(appContext);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setOnceLocation(true);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(clientOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Values are assigned on the callback, so getLatitude and getLongitude return the
                // old values, or null, until it fires.
                double[] gcjLatLng = offsetCoordinates(aMapLocation.getLongitude(), aMapLocation.getLatitude());
                // A zero component becomes null. Because offsetCoordinates returns {0, 0} for an
                // input of (0, 0), a fix at exactly zero reads the same as no fix.
                longitude = gcjLatLng[0] == 0 ? null : gcjLatLng[0];
                latitude = gcjLatLng[1] == 0 ? null : gcjLatLng[1];
                // Stops and destroys the client once the one result arrives, which releases the
                // client locateOnce created.
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        });
        locationClient.startLocation();
    }

    public static void locate() {
        locateOnce();
    }

    private static void initSensorManager() {
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Converts to polar form, nudges the radius by at most 0.00002 and the angle by at most
     * 0.000003 radians with sine and cosine terms, converts back, then adds 0.0065 to longitude
     * and 0.006 to latitude. Example: (120, 30) comes out close to (120.0065, 30.006), within
     * about 0.0004.
     */
    private static double[] offsetCoordinates(double wgLon, double wgLat) {
        // Zero in both inputs is returned unchanged, so the caller can map it to null.
        if (wgLat == 0 && wgLon == 0) {
            return new double[] { 0, 0 };
        }
        double pi = 52.35987755982988;
        double a = Math.sqrt(wgLon * wgLon + wgLat * wgLat) + 0.00002 * Math.sin(wgLat * pi);
        double theta = Math.atan2(wgLat, wgLon) + 0.000003 * Math.cos(wgLon * pi);
        return new double[] { a * Math.cos(theta) + 0.0065, a * Math.sin(theta) + 0.006 };
    }

    /**
     * Starts a task which initializes in the background;
     */
    public static void init(Context context) {
        // Same as passing a null apiKey, which leaves the location service key unchanged.
        init(context, null);
    }

    /**
     * Starts a task which initializes in the background and set api key for location service if apiKey is not null;
     */
    public static void init(Context context, final String apiKey) {
        // Later calls fall through and do nothing, so the background upload runs at most once per
        // process.
        if (initialized) {
        }
        else {
            initialized = true;
            // Keeps the application context so the static field does not hold on to a
            // shorter-lived Context such as an Activity.
            appContext = context.getApplicationContext();

            if (apiKey != null) {
                // Set before any location client is created, so locate uses this key.
                AMapLocationClient.setApiKey(apiKey);
            }

            // The work runs off the caller's thread because it can wait for permissions and does
            // blocking network I/O.
            new Thread(new Runnable() {
                @SuppressLint("NewApi")
                private void waitForPermissions() {
                    // Before Android M permissions are granted at install time, so there is
                    // nothing to wait for.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return;
                    }

                    boolean hasPermission = appContext
                            .checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED
                            && appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            && appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;
                    int retryCount = 0;
                    // Makes up to maxPermissionRetries extra checks. After that the thread goes on
                    // anyway, and the getters that need these permissions may return null.
                    while (!hasPermission && retryCount < maxPermissionRetries) {
                        try {
                            Thread.sleep(retryIntervalMillis);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        hasPermission = appContext
                                .checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                                == PackageManager.PERMISSION_GRANTED
                                && appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                                && appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED;

                        retryCount++;
                    }
                }

                // Adds the decimal digits of number, for example 1234 gives 10. For a positive
                // millisecond timestamp the result is at least 1.
                private int digitSum(long number) {
                    String numstr = String.valueOf(number);
                    int sum = 0;
                    for (int i = 0; i < numstr.length(); i++) {
                        sum += numstr.charAt(i) - '0';
                    }
                    return sum;
                }

                // Inserts '0' after each run of step characters from the original and then appends
                // one more '0'. Example: "ABCDEFG" with step 3 gives "ABC0DEF0G0". index skips
                // over each inserted character by adding step + 1. step must be positive, because
                // with 0 the index and the length grow together and the loop never ends.
                private String insertZeroPadding(String source, int step) {
                    int index = step;
                    while (index < source.length()) {
                        source = source.substring(0, index) + "0" + source.substring(index);
                        index += step + 1;
                    }
                    source += "0";
                    return source;
                }

                private String encryptAes(String source) {
                    String ret = "";

                    try {
                        // AES in CBC mode with ISO 10126 padding, using a fixed key and IV built
                        // from constant strings.
                        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
                        SecretKeySpec key = new SecretKeySpec(
                                "YOUR_AES_KEY_16B".getBytes(Charset.forName("UTF-8")),
                                "AES");
                        IvParameterSpec iv = new IvParameterSpec(
                                "YOUR_AES_IV_16B_".getBytes(Charset.forName("UTF-8")));
                        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                        byte[] encrypted = cipher
                                .doFinal(source.getBytes(Charset.forName("UTF-8")));
                        // Base64.DEFAULT wraps its output in lines and ends it with a newline, and
                        // those characters are part of the string that gets padded and sent.
                        ret = new String(Base64.encode(encrypted, Base64.DEFAULT));
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    }

                    // Returns "" when any crypto step fails; the padding step then turns that into
                    // "0".
                    return ret;
                }

                // Returns a Response with statusCode 0 and null fields when the connection cannot
                // be made, so isSuccess is false. urlString must be an https URL, because the
                // connection is cast to HttpsURLConnection.
                private Response sendRequest(
                        String urlString,
                        String method,
                        List<Pair<String, String>> headers,
                        JSONObject body){
                    Response ret = new Response();
                    URL url;
                    HttpsURLConnection connection = null;
                    OutputStream out = null;
                    BufferedReader reader = null;
                    try {
                        url = new URL(urlString);
                        connection = (HttpsURLConnection) url.openConnection();
                        if (connection == null) {
                            return ret;
                        }
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod(method);
                        for (Pair<String, String> header : headers) {
                            connection.setRequestProperty(header.first, header.second);
                        }
                        out = connection.getOutputStream();
                        out.write(body.toString().getBytes("UTF-8"));
                        out.flush();
                        // Status and content type are read before the body. On an error status
                        // getInputStream throws IOException, which leaves body null but keeps the
                        // status.
                        ret.statusCode = connection.getResponseCode();
                        ret.statusMessage = connection.getResponseMessage();
                        ret.contentType = connection.getContentType();
                        reader = new BufferedReader(new InputStreamReader(
                                connection.getInputStream(), "UTF-8"));
                        StringBuffer buffer = new StringBuffer();
                        String input;
                        // readLine drops line breaks, so a multi-line response body is joined into
                        // one line.
                        while ((input = reader.readLine()) != null) {
                            buffer.append(input);
                        }
                        ret.body = buffer.toString();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (connection != null)
                            connection.disconnect();
                    }
                    return ret;
                }

                // Expects a JSON object whose "data" member holds "dfp" and "rdfp". If either is
                // missing or data is not an object, the exception is printed and nothing is saved.
                // The hash is stored with them so an unchanged device skips the next upload.
                private void saveServerResponse(String hash, String response){
                    try {
                        SharedPreferences prefs = appContext
                                .getSharedPreferences("com.youzan.mobile.deviceInfoPrefs", Context.MODE_PRIVATE);
                        JSONObject obj = new JSONObject(response);
                        obj = (JSONObject) (obj.get("data"));
                        // apply writes in the background, so the values are in memory at once but
                        // may reach disk later.
                        prefs.edit()
                                .putString("dfp", obj.getString("dfp"))
                                .putString("rdfp", obj.getString("rdfp"))
                                .putString("hash", hash)
                                .apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void run() {
                    // Runs first so that getters needing permissions are called after the user has
                    // had a chance to grant them.
                    waitForPermissions();

                    // The stored rdfp and dfp are part of the hashed info. The hash saved after a
                    // response was computed before the new values existed, so the next run sends
                    // again unless the server returned the same dfp and rdfp.
                    deviceInfo = new DeviceInfo(
                            getNetworkId(),
                            getPlatform(),
                            getOsVersion(),
                            getDeviceFingerprint(),
                            getSerialNumber(),
                            getModel(),
                            getDevice(),
                            getAndroidId(),
                            null,
                            getManufacturer(),
                            getMacAddress(),
                            getUuid(),
                            getRdfp(),
                            getDfp());

                    SharedPreferences prefs = appContext
                            .getSharedPreferences("com.youzan.mobile.deviceInfoPrefs", Context.MODE_PRIVATE);
                    String localHash = prefs.getString("hash", null);
                    String localDfp = prefs.getString("dfp", null);
                    String localRdfp = prefs.getString("rdfp", null);
                    String infoHash = Utils.hash(deviceInfo.toJson().toString());

                    // TextUtils.equals treats two nulls as equal and null against a value as
                    // different, so the first run, with no stored hash, always sends.
                    if (TextUtils.equals(localHash, infoHash)) {
                        return;
                    }

                    String encryptedInfo = encryptAes(deviceInfo.toJson().toString());
                    long date = System.currentTimeMillis();
                    // The padding step is the digit sum of the current time. The same date goes in
                    // both the body and the Date header.
                    int step = digitSum(date);
                    encryptedInfo = insertZeroPadding(encryptedInfo, step);

                    JSONObject body = new JSONObject();
                    try {
                        body.put("device", encryptedInfo);
                        // The earlier dfp and rdfp go back to the server only when they have been
                        // stored.
                        if (localDfp != null) {
                            body.put("dfp", localDfp);
                        }
                        if (localRdfp != null) {
                            body.put("rdfp", localRdfp);
                        }
                        body.put("date", date);
                        body.put("type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Response response = new Response();
                    int attempt = 0;
                    // Makes at most two attempts and stops after the first 2xx status. The headers
                    // are rebuilt each time with the same date and length.
                    while (attempt < 2 && !response.isSuccess()) {
                        List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
                        headers.add(new Pair<String, String>("Date", String.valueOf(date)));
                        // Device-Length is the length of the padded, encrypted string that goes in
                        // the body.
                        headers.add(new Pair<String, String>("Device-Length",
                                String.valueOf(encryptedInfo.length())));
                        headers.add(new Pair<String, String>("Content-Type", " application/json"));
                        response = sendRequest("https://fp.example/dfp", "POST", headers, body);
                        attempt += 1;
                    }

                    // 保存服务端响应
                    String contentType = response.contentType;
                    // A body is read only for successful statuses, so in practice a 2xx JSON
                    // response is saved and a failed run stores nothing, which means the next init
                    // sends again.
                    if (contentType != null && contentType.contains("json") && response.body != null) {
                        saveServerResponse(infoHash, response.body);
                    }
                }
            }).start();
        }
    }

    /**
     * 开始Gyroscope event callback
     */
    public static void registerGyroscopeListener(final OnGyroscopeChangeListener listener) {
        // The SensorManager is fetched again on each registration, and any previous gyroscope
        // listener is removed first, so only one stays registered.
        initSensorManager();
        unregisterGyroscope();

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        gyroscopeListener = new SensorEventListener() {
            // The dedupe state belongs to this listener instance and starts at 0, so a first
            // reading of (0, 0, 0) is not reported.
            private float lastX = 0;
            private float lastY = 0;
            private float lastZ = 0;

            @Override
            public void onSensorChanged(SensorEvent event) {
                long timestamp = event.timestamp;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Exact float equality skips only repeated identical readings; any change is
                // passed on to the callback.
                if (x == lastX && y == lastY && z == lastZ) {
                    return;
                }
                lastX = x;
                lastY = y;
                lastZ = z;
                listener.onGyroscopeChanged(x, y, z, timestamp);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // do nothing
            }
        };

        //注册
        sensorManager.registerListener(gyroscopeListener,
                sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 开始Accelerometer event callback
     */
    public static void registerAccelerometerListener(final OnAccelerometerChangeListener listener) {
        // Same setup as the gyroscope: a fresh SensorManager, and the previous accelerometer
        // listener removed before the new one is made.
        initSensorManager();
        unregisterAccelerometer();
        // Linear acceleration is acceleration with gravity taken out, not the raw accelerometer.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        accelerometerListener = new SensorEventListener() {
            private float lastX = 0;
            private float lastY = 0;
            private float lastZ = 0;

            @Override
            public void onSensorChanged(SensorEvent event) {
                long timestamp = event.timestamp;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Identical consecutive readings are dropped, including a first (0, 0, 0), because
                // the last values start at 0.
                if (x == lastX && y == lastY && z == lastZ) {
                    return;
                }
                lastX = x;
                lastY = y;
                lastZ = z;
                listener.onAccelerometerChanged(x, y, z, timestamp);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // do nothing
            }
        };

        //注册
        sensorManager.registerListener(accelerometerListener,
                sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Result of sendRequest. The fields keep their defaults of 0 or null for whatever the request
     * did not reach.
     */
    static class Response {
        public int statusCode;
        public String statusMessage;
        public String contentType;
        public String body;

        public boolean isSuccess() {
            // Only a 2xx status counts as success, so the default 0 of a failed connection counts
            // as failure and the upload is tried again.
            return this.statusCode >= 200 && this.statusCode < 300;
        }
    }
}
