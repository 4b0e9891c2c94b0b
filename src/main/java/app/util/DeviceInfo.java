/*
 * Static helpers that gather device, network and app details for callers: identifiers from system
 * settings and other SDKs, manufacturer and model, network type and connectivity, screen size, a
 * root check and a hash of the app's signing certificate. Most methods catch failures and return a
 * fallback instead of throwing. Several methods take a Context argument, while the AdId, stored
 * id, utdid and signature lookups get the context from com.appsflyer.AppContext.get(). Setting
 * keys, system service names and fallback values all come from StringCipher.StringDecoder.decode.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息。
 *
 */
public class DeviceInfo {

    /**
     * Reads a Settings.Secure value; an empty result and any exception both return the same
     * decoded fallback.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), StringCipher.StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringCipher.StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringCipher.StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * 获取设备制造商。
     *
     * @return 设备制造商
     */
    public static String getManufacturer() {
        // The raw Build value is passed through CommonUtils.removeNotAnsii before it is returned.
        return CommonUtils.removeNotAnsii(Build.MANUFACTURER);
    }

    /**
     * 获取设备型号。
     *
     * @return 设备型号
     */
    public static String getModel() {
        return CommonUtils.removeNotAnsii(Build.MODEL);
    }

    /**
     * 获取网络类型。
     *
     * @param context sdk的上下文
     * @return 网络类型
     */
    public static String getNetworkString(Context context) {
        return CommonUtils.getNetString(context);
    }

    /**
     * 获取网络类型。
     *
     * @param ctx 上下文。
     * @return 网络类型
     */
    public static int getNetworkType(Context ctx) {
        // Returns -1 both when the ConnectivityManager is missing and when there is no active
        // network; otherwise it returns NetworkInfo.getType(), for example
        // ConnectivityManager.TYPE_WIFI.
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(StringCipher.StringDecoder.decode(new byte[]{}, ""));
        if (manager == null) {
            return -1;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            // 当前没有活动网络。
            return -1;
        }
        return networkInfo.getType();
    }

    /**
     * 是不是rooted手机。
     *
     * @return boolean rooted状态
     */
    public static boolean isRooted() {
        // Three checks run in order, and the first hit returns true: a substring in Build.TAGS,
        // then the existence of any listed path, then whether a command run through runCommand
        // prints any output.
        String tags = Build.TAGS;
        if (tags != null && tags.contains(StringCipher.StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, ""),
                StringCipher.StringDecoder.decode(new byte[]{}, "")};
        // An exception from a File check is printed and ends the path loop, so control falls
        // through to the command check.
        try {
            for (String path : paths) {
                if ((new File(path)).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> ret;
        ret = runCommand(new String[]{StringCipher.StringDecoder.decode(new byte[]{}, ""), StringCipher.StringDecoder.decode(new byte[]{}, "")});
        // A null result, meaning the command could not start, counts as not rooted, and so does a
        // command that prints nothing.
        return ret != null && ret.size() > 0;
    }

    /**
     * Starts the command array with Runtime.exec and collects stdout line by line until end of
     * stream. It returns null only when exec throws, and an empty list when the process prints
     * nothing. The process is destroyed in finally even if reading fails, and any lines read
     * before the failure are still returned.
     */
    private static ArrayList<String> runCommand(String[] commands) {
        ArrayList<String> results = new ArrayList<String>();
        Process su = null;
        try {
            su = Runtime.getRuntime().exec(commands);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter outputStream = null;
        outputStream = new BufferedWriter(new OutputStreamWriter(su.getOutputStream()));
        BufferedReader inputStream = new BufferedReader(new InputStreamReader(su.getInputStream()));
        String lineOfResponse = null;
        try {
            while ((lineOfResponse = inputStream.readLine()) != null) {
                results.add(lineOfResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            su.destroy();
        }
        return results;
    }

    /**
     * 判断网络是否可用。
     *
     * @param ctx 上下文。
     * @return 网络状态
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(StringCipher.StringDecoder.decode(new byte[]{}, ""));
        if (connectivity == null) {
            return false;
        }
        // There must be an active network that reports itself available before either scan below
        // runs.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        if (!info.isAvailable()) {
            return false;
        }
        // From Lollipop on, the first network that is not a VPN and is in state CONNECTED
        // succeeds, so a device whose only connected network is a VPN returns false. Older
        // releases accept any NetworkInfo that reports isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivity.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                // 跳过VPN网络
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                        && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            @SuppressWarnings("deprecation")
            NetworkInfo[] networkInfoArrays = connectivity.getAllNetworkInfo();
            if (networkInfoArrays == null) {
                return false;
            }
            for (NetworkInfo networkInfo : networkInfoArrays) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取屏幕分辨率。
     *
     * @param context 上下文。
     * @return 屏幕分辨率
     */
    public static String getScreenResolution(Context context) {

        Display display = null;
        WindowManager wm = (WindowManager) context.getSystemService(
                StringCipher.StringDecoder.decode(new byte[]{}, ""));
        display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full display size, including system decoration areas.
        display.getRealMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Width comes first, then a decoded separator, then height.
        return width + StringCipher.StringDecoder.decode(new byte[]{}, "") + height;
    }

    /**
     * 从系统设置读取AdId，为空时返回默认值。
     *
     * @return AdId
     */
    public static String getAdId() {
        try {
            // Same fallback pattern as getAndroidId, but the context comes from AppContext.get()
            // instead of a parameter.
            String adId = Settings.Secure.getString(com.appsflyer.AppContext.get().getContentResolver(), StringCipher.StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(adId)) {
                return StringCipher.StringDecoder.decode(new byte[]{}, "");
            }
            return adId;
        } catch (Exception e) {
            return StringCipher.StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * 获取由工具类存储的id
     *
     * @return storeId
     */
    public static String getStoredId() {
        // Reads a saved value through CommonUtils.getByKey under a decoded key, with a fixed
        // default for a missing entry.
        return CommonUtils.getByKey(com.appsflyer.AppContext.get(), StringCipher.StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * 获取识别id信息。
     *
     * @return Adjust的adid以及AdId
     */
    public static Map<String, String> getIdentifiers() {
        // Builds a two-entry map of the Adjust adid and getAdId() under decoded keys. Any
        // exception returns null instead of a partial map.
        try {
            String adid = Adjust.getAdid();
            String adId = getAdId();
            Map<String, String> data = new HashMap<String, String>();
            data.put(StringCipher.StringDecoder.decode(new byte[]{}, ""), adid);
            data.put(StringCipher.StringDecoder.decode(new byte[]{}, ""), adId);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取阿里的utdid。
     *
     * @return utdid
     */
    public static String getUtdid() {
        return UTDevice.getUtdid(com.appsflyer.AppContext.get());
    }

    /**
     * 获取签名证书的哈希。
     *
     * @return 哈希
     */
    public static String getSignatureHash() {
        // Debug builds return "" before any package lookup.
        if (PackageInfoUtils.isDebug(com.appsflyer.AppContext.get())) {
            return "";
        }
        try {
            Context context = com.appsflyer.AppContext.get();
            if (context == null) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;

            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only the first signature is used. Its bytes are parsed into an X509Certificate by a
            // CertificateFactory, and the certificate is re-encoded with getEncoded. The digest of
            // those bytes is Base64-encoded with NO_WRAP, so the result has no line breaks.
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringCipher.StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            // If digesting throws one of the two caught exceptions, hash stays null and is
            // returned as null. Any other exception in the outer try makes the method return "".
            String hash = null;
            try {
                MessageDigest md = MessageDigest.getInstance(StringCipher.StringDecoder.decode(new byte[]{}, ""));
                byte[] digest = md.digest(c.getEncoded());
                hash = Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hash;
        } catch (Exception e) {
            return "";
        }
    }
}
