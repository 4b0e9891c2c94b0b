/*
 * Static helpers built around one private SharedPreferences file and a pair of string
 * encrypt/decrypt routines, plus network, HTTP, file, random-choice, JSON and compression
 * utilities. String values saved by putAndCommitKey and files saved by writeFile with encryption
 * go through encrypt with the package name as the extra suffix. The matching getByKey and readFile
 * calls pass them back through decrypt, so writer and reader must use the same suffix. The
 * preferences instance is created on the first call and then shared by every later call, whatever
 * Context is passed. The file, HTTP, reflection and package helpers catch their exceptions and
 * fall back to an empty string, null, false or no action instead of throwing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.LogTools;

import app.crypto.SecretKeyCipher;
import app.crypto.TinkCrypto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class CommonUtils {
    /**
     * Log tag used by isHitProbability; it comes from StringCipher.StringDecoder like the other
     * fixed strings in this class.
     */
    private static String TAG = StringCipher.StringDecoder.decode(new byte[]{}, "");
    /**
     * Cached preferences handle; null until the first getPrefs call creates it.
     */
    private static SharedPreferences prefs = null;

    /**
     * Synchronized so two threads making the first call concurrently cannot create two handles.
     * The file name is the package name plus a suffix from StringCipher. Once the handle is
     * cached, the Context passed to later calls is ignored.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringCipher.StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Numbers and booleans are stored in plain form. commit() blocks until the write finishes,
     * which is why the class suppresses ApplySharedPref. A null Context makes every setter a
     * silent no-op.
     */
    public static void putAndCommitKey(Context context, String key, int value) {
        if (context == null)
            return;
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, float value) {
        if (context == null)
            return;
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, long value) {
        if (context == null)
            return;
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, String value) {
        if (context == null)
            return;
        // Only String values are encrypted. If encryption fails on API 23 or later, encrypt
        // returns "" and that empty string is what gets stored.
        String putValue = encrypt(context,value,context.getPackageName());
        getPrefs(context).edit().putString(key, putValue).commit();
    }

    public static void putAndCommitKey(Context context, String key, boolean value) {
        if (context == null)
            return;
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * A null Context returns defValue, so callers get the same answer as for a missing key.
     */
    public static int getByKey(Context context, String key, int defValue) {
        if (context == null)
            return defValue;
        return getPrefs(context).getInt(key, defValue);
    }

    public static float getByKey(Context context, String key, float defValue) {
        if (context == null)
            return defValue;
        return getPrefs(context).getFloat(key, defValue);
    }

    public static long getByKey(Context context, String key, long defValue) {
        if (context == null)
            return defValue;
        return getPrefs(context).getLong(key, defValue);
    }

    public static String getByKey(Context context, String key, String defValue) {
        if (context == null)
            return defValue;
        // The raw value is read with a null default so that a missing key returns defValue without
        // calling decrypt. A stored value that fails to decrypt, or lacks the package-name suffix,
        // comes back as "" rather than defValue.
        String getValue = getPrefs(context).getString(key,null);
        return getValue == null ? defValue : decrypt(context,getValue,context.getPackageName());
    }

    public static Boolean getByKey(Context context, String key, Boolean defValue) {
        if (context == null)
            return defValue;
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * The result is rounded to the nearest pixel, for example 10 dp at density 2.625 gives 26.25
     * and returns 26.
     */
    public static int dpToPx(final Context context, int dp) {
        return Math.round(dp
                * (context.getResources().getDisplayMetrics().density));
    }

    public static String removeNotAnsii(String value) {
        // Null or empty input returns "". Otherwise every match of a regex from StringCipher is
        // replaced by a space, and the result is trimmed at both ends.
        return !TextUtils.isEmpty(value) ? value.replaceAll(StringCipher.StringDecoder.decode(new byte[]{}, ""), " ").trim() : "";
    }

    /**
     * Returns a label for the active network: one fixed string for Wi-Fi, and for mobile the
     * cleaned extra info or a fixed string when that is empty. Other fixed strings cover any other
     * network type and the case of no active network. A null Context or a missing system service
     * gives "".
     */
    public static String getNetString(Context context) {
        if (context == null)
            return "";

        String pro = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringCipher.StringDecoder.decode(new byte[]{}, ""));
        if (cm == null)
            return "";

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                pro = StringCipher.StringDecoder.decode(new byte[]{}, "");
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extraStr = info.getExtraInfo();
                if (extraStr != null) {
                    extraStr = removeNotAnsii(extraStr);
                }
                // The isEmpty check covers both a null extra info and one that removeNotAnsii
                // reduced to "".
                if (TextUtils.isEmpty(extraStr)) {
                    pro = StringCipher.StringDecoder.decode(new byte[]{}, "");
                } else {
                    pro = extraStr;
                }
            } else {
                pro = StringCipher.StringDecoder.decode(new byte[]{}, "");
            }
        } else {
            pro = StringCipher.StringDecoder.decode(new byte[]{}, "");
        }
        return pro;
    }

    /**
     * Returns true as soon as any one of four JVM system properties exists, whatever its value.
     * Their names come from StringCipher.
     */
    public static boolean isProxy() {
        Properties properties = System.getProperties();
        String host1 = properties.getProperty(StringCipher.StringDecoder.decode(new byte[]{}, ""));
        String port1 = properties.getProperty(StringCipher.StringDecoder.decode(new byte[]{}, ""));
        String host2 = properties.getProperty(StringCipher.StringDecoder.decode(new byte[]{}, ""));
        String port2 = properties.getProperty(StringCipher.StringDecoder.decode(new byte[]{}, ""));

        if (host1 != null || port1 != null || host2 != null || port2 != null) {
            return true;
        }
        return false;
    }

    /**
     * Walks every network interface and returns true at the first name that matches one of three
     * patterns. Two patterns are substring matches and one is an exact match. A null interface
     * name is treated as "". If listing the interfaces throws SocketException, the method logs it
     * and returns false.
     */
    public static boolean isVPN() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                String interfaceStr = intf.getName() == null?"":intf.getName();
                if (interfaceStr.contains(StringCipher.StringDecoder.decode(new byte[]{}, ""))
                        || interfaceStr.equals(StringCipher.StringDecoder.decode(new byte[]{}, ""))
                        || interfaceStr.contains(StringCipher.StringDecoder.decode(new byte[]{}, ""))) {
                    return true;
                }
            }
        }catch (SocketException e){
            Log.e(StringCipher.StringDecoder.decode(new byte[]{}, ""), StringCipher.StringDecoder.decode(new byte[]{}, ""));
        }
        return false;
    }

    /**
     * Two independent reflection steps, each in its own try block, so a failure in the first does
     * not stop the second. The first looks up a class by name and makes its String constructor
     * accessible without calling it. The second calls a static no-argument method on another class
     * and sets a boolean field on the returned object to true.
     */
    public static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName(StringCipher.StringDecoder.decode(new byte[]{}, ""));
            aClass.getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls2 = Class.forName(StringCipher.StringDecoder.decode(new byte[]{}, ""));
            Method m = cls2.getDeclaredMethod(StringCipher.StringDecoder.decode(new byte[]{}, ""));
            m.setAccessible(true);
            Object Dialog_Alert = m.invoke(null);
            Field shutdown =
                    cls2.getDeclaredField(StringCipher.StringDecoder.decode(new byte[]{}, ""));
            shutdown.setAccessible(true);
            shutdown.setBoolean(Dialog_Alert, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: openApp
     * @Description: 打开包名为packageName的App
     */
    public static void openApp(Context context, String packageName) {
        // Opens the package's launch intent. For one specific package the intent is redirected to
        // a fixed component before starting. No launch intent shows one toast. Any exception,
        // including one from startActivity, shows a different toast.
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent != null){
                if(packageName.equals(StringCipher.StringDecoder.decode(new byte[]{}, ""))){
                    ComponentName componentName = new ComponentName(StringCipher.StringDecoder.decode(new byte[]{}, ""),StringCipher.StringDecoder.decode(new byte[]{}, ""));
                    intent.setComponent(componentName);
                }
                context.startActivity(intent);
            }
            else{
                Toast.makeText(context, StringCipher.StringDecoder.decode(new byte[]{50, 81, 90, 75, 16, 89, 22, 73, 19, 92, 95, 93, 21, 25, 93, 87, 68, 24, 3, 65, 90, 75, 68}, ""),Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e) {
            Toast.makeText(context, StringCipher.StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Title: check Android has the app with PackageName
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // Reports true only when the package has a launch intent, so an installed package without
        // a launcher activity reports false. Any exception also gives false.
        boolean isAppInstalled = false;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            isAppInstalled = intent != null;
        } catch (Exception e) {
        }
        return isAppInstalled;
    }


    /**
     * Reads a string from this app's manifest meta-data. An absent key yields null from getString.
     * An app with no meta-data at all has a null Bundle, which throws and is caught here,
     * returning "".
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Seconds since the epoch, with the milliseconds dropped by integer division and the result
     * cast to int.
     */
    public static int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Sends param as the request body, encoded with the platform default charset, with 5-second
     * connect and read timeouts; the request method comes from StringCipher.
     */
    public static String postHttp(String urlStr, String param) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(StringCipher.StringDecoder.decode(new byte[]{}, ""));
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            OutputStream out = connection.getOutputStream();
            out.write(param.getBytes());
            out.flush();

            int responseCode = connection.getResponseCode();
            LogTools.v(StringCipher.StringDecoder.decode(new byte[]{}, ""), StringCipher.StringDecoder.decode(new byte[]{}, "") + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                // Lines are concatenated without separators, so line breaks in the response body
                // are dropped. Any status other than 200 is logged and returns null, and so does
                // an IOException.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                return response.toString();
            } else {
                LogTools.v(StringCipher.StringDecoder.decode(new byte[]{}, ""), StringCipher.StringDecoder.decode(new byte[]{}, "") + responseCode + StringCipher.StringDecoder.decode(new byte[]{}, "") + urlStr);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * From API 23, appends a separator and additional to input, then encrypts with TinkCrypto
     * using null associated data. A failure leaves the result as "". Below API 23, SecretKeyCipher
     * is keyed on the package name, and additional is not used on that path.
     */
    public static String encrypt(Context context,String input,String additional) {
        String output = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                String newInput = "";
                if (!TextUtils.isEmpty(additional)) {
                    newInput = input + StringCipher.StringDecoder.decode(new byte[]{}, "") + additional;
                } else {
                    newInput = input;
                }
                output = TinkCrypto.getInstance(context).encrypt(newInput,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            output= SecretKeyCipher.encrypt(input,context.getPackageName());
        }
        return output;
    }

    /**
     * Empty input returns "" at once. From API 23, after Tink decryption the
     * separator-plus-additional suffix must end the plaintext and is stripped. For example, "abc"
     * stored with additional "pkg" decrypts to "abc" + separator + "pkg" and returns "abc". A
     * plaintext without that suffix returns "".
     */
    public static String decrypt(Context context,String encrypted,String additional) {
        String output = "";
        if (TextUtils.isEmpty(encrypted)) {
            return output;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                output = TinkCrypto.getInstance(context).decrypt(encrypted,null);
                if (!TextUtils.isEmpty(additional) && !TextUtils.isEmpty(output)) {
                    String additionalAndSymbol = StringCipher.StringDecoder.decode(new byte[]{}, "") + additional;
                    if (output.endsWith(additionalAndSymbol)) {
                        // Because endsWith already matched, lastIndexOf finds the suffix itself.
                        // This keeps any earlier copy of the same text inside the value intact.
                        int additionalAndSymbolStartIndex = output.lastIndexOf(additionalAndSymbol);
                        output = output.substring(0,additionalAndSymbolStartIndex);
                    }else{
                        output = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            output= SecretKeyCipher.decrypt(encrypted,context.getPackageName());
        }
        return output;
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name. Text is written with the default
     * charset. Closing in finally flushes the BufferedWriter; without it the buffered text could
     * be lost.
     */
    public static void writeFile(Context context,String fileName,String fileContent,boolean isNeedEncrypt){
        BufferedWriter out = null;
        try {
            FileOutputStream fos = context.openFileOutput(fileName,Context.MODE_PRIVATE);
            out = new BufferedWriter(new OutputStreamWriter(fos));
            out.write(isNeedEncrypt?encrypt(context,fileContent,context.getPackageName()):fileContent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(out != null){
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lines are joined without line breaks before optional decryption. Returns null when the file
     * is missing or reading throws. It returns "" when decryption fails.
     */
    public static String readFile(Context context,String fileName,boolean isNeedDecrypt){
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String reContent = null;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reContent = isNeedDecrypt?decrypt(context,sb.toString(),context.getPackageName()):sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return reContent;
    }

    /**
     * percentToHit range [0,100]
     * **/
    public static boolean isHitProbability(double percentToHit){
        // Values of 100 or more always hit and values of 0 or less never hit, without drawing a
        // number. In between, a uniform draw in [0,100) is compared. For example, 30 hits when the
        // draw is at most 30, so roughly 30% of calls hit.
        if(percentToHit >= 100){
            Log.v(TAG, StringCipher.StringDecoder.decode(new byte[]{}, ""));
            return true;
        }else if(percentToHit <= 0){
            Log.v(TAG, StringCipher.StringDecoder.decode(new byte[]{}, ""));
            return false;
        }else{
            double random = Math.random() * 100;
            Log.v(TAG, StringCipher.StringDecoder.decode(new byte[]{}, "") + percentToHit + StringCipher.StringDecoder.decode(new byte[]{}, "") + random);
            if(percentToHit >= random){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Returns null for empty input or unparsable JSON, not an empty map. Entries with an empty key
     * are skipped. Values go through getString, so {"a":1,"b":true} becomes {"a":"1","b":"true"}.
     */
    public static Map<String,String> jsonToMap(String jsonStr) {
        Map<String,String> jsonMap = null;
        if(!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonO = new JSONObject(jsonStr);
                jsonMap = new HashMap<String,String>();
                Iterator<String> itr = jsonO.keys();
                while(itr.hasNext()) {
                    String key = itr.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = jsonO.has(key)?jsonO.getString(key):"";
                        jsonMap.put(key, value);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                jsonMap = null;
            }
        }
        return jsonMap;
    }
    /**
     * Deflates the UTF-8 bytes and Base64-encodes the result. On API 26 and later,
     * java.util.Base64 is used without line breaks. Older levels use android.util.Base64 DEFAULT,
     * which inserts line breaks. finish() must come before toByteArray, or the last compressed
     * bytes would still be held in the deflater. An IOException gives null.
     */
    @SuppressLint("NewApi")
    public static String compressToBase64(String str) {
        String compressString = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream() ;
        DeflaterOutputStream def = new DeflaterOutputStream(byteArrayOutputStream);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                def.write(str.getBytes(StandardCharsets.UTF_8));
                def.finish();
                byte[] byteArray = Base64.getEncoder().encode(byteArrayOutputStream.toByteArray());
                compressString = new String(byteArray,StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                def.write(str.getBytes(StandardCharsets.UTF_8));
                def.finish();
                byte[] byteArray = android.util.Base64.encode(byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT);
                compressString = new String(byteArray,StandardCharsets.UTF_8);
            } else {
                def.write(str.getBytes());
                def.finish();
                byte[] byteArray = android.util.Base64.encode(byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT);
                compressString = new String(byteArray);
            }
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            try {
                def.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return compressString;
    }

    /**
     * Reverses compressToBase64 by Base64-decoding, then inflating into an in-memory buffer. On
     * API 26 and later, the basic java.util decoder rejects line breaks in its input. Any decode
     * or inflate failure is caught and gives null. The stream is closed in finally whether or not
     * decoding succeeded.
     */
    @SuppressLint("NewApi")
    public static String decompressFromBase64(String str) {
        String decompressString = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream() ;
        InflaterOutputStream inf = new InflaterOutputStream(byteArrayOutputStream);
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                inf.write(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)));
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                decompressString = new String(byteArray,StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                inf.write(android.util.Base64.decode(str.getBytes(StandardCharsets.UTF_8),android.util.Base64.DEFAULT));
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                decompressString = new String(byteArray,StandardCharsets.UTF_8);
            } else {
                inf.write(android.util.Base64.decode(str.getBytes(),android.util.Base64.DEFAULT));
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                decompressString = new String(byteArray);
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                inf.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return decompressString;
    }
}
