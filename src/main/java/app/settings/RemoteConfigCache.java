/*
 * Keeps two display configs from a server response, a CatalogHeader and a DisplayInfo, in one
 * eagerly created instance. applyData fills them from a parsed AppConfig, and cacheJson writes
 * selected sections of the raw JSON to files. When the in-memory copy is null, the getters read
 * those files and parse them with Gson. A loaded value is kept, so the files are read again only
 * while loading keeps returning null. getScale reads only the in-memory config and does not
 * trigger a load.
 */
package app.settings;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.GameSdk;
import com.appsflyer.AppContext;

import org.json.JSONObject;

import StringCipher.StringDecoder;
import app.model.AppConfig;
import app.model.AppConfig.DisplayInfo;
import app.model.ProductCatalog.CatalogHeader;
import app.util.CommonUtils;
import app.util.PackageInfoUtils;

public class RemoteConfigCache {

    private static final RemoteConfigCache instance;

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(
                new byte[]{}, "");
        instance = new RemoteConfigCache();
    }

    public static RemoteConfigCache getInstance() {
        return instance;
    }

    private CatalogHeader config = null;
    private DisplayInfo secondaryConfig = null;
    /**
     * Holds the last non-empty result of decompressing the DisplayInfo subtitle. It starts empty
     * and is only replaced, never cleared.
     */
    private String decodedValue = "";


    public void applyData(AppConfig resp) {
        // A response without data leaves all cached values untouched.
        if(resp.data == null) {
            return;
        }
        if(resp.data.priceInfo != null) {
            // A fresh header is built from priceInfo and shortTitle. A null priceInfo keeps any
            // earlier config.
            CatalogHeader conf = new CatalogHeader();
            conf.summary = resp.data.priceInfo;
            conf.title = resp.data.shortTitle;
            config = conf;
        }
        if(resp.data.stats != null) {
            // Stats replace secondaryConfig only when both caption and subtitle are non-empty, the
            // same rule loadSecondaryConfig applies to file contents.
            if(!TextUtils.isEmpty(resp.data.stats.caption) && !TextUtils.isEmpty(resp.data.stats.subtitle)) {
                secondaryConfig = resp.data.stats;
            }
        }
        // decode sub title and store
        if(secondaryConfig != null && !TextUtils.isEmpty(secondaryConfig.subtitle)) {
            // Runs even when secondaryConfig was set by an earlier call, so the subtitle is
            // decoded on every applyData.
            String value = CommonUtils.decompressFromBase64(secondaryConfig.subtitle);
            if(!TextUtils.isEmpty(value)) {
                decodedValue = value;
                // Logged only in debug builds.
                if(PackageInfoUtils.isDebug(AppContext.get())) {
                    Log.v(TAG, decodedValue);
                }
            }
        }
    }


    public void cacheJson(String jsonText) {
        try {
            // Invalid JSON or a missing data object is caught by the outer catch, and nothing is
            // written.
            JSONObject config = new JSONObject(jsonText);
            JSONObject data = config.getJSONObject(StringDecoder.decode(
                    new byte[]{}, ""));
            // The two sections are handled in separate try blocks, so a failure in the first still
            // lets the second be written.
            try {
                if (data.has(StringDecoder.decode(new byte[]{}, ""))
                        && data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject header = data.getJSONObject(StringDecoder.decode(
                            new byte[]{}, ""));
                    String text = data.getString(StringDecoder.decode(
                            new byte[]{}, ""));
                    // The cache object holds just the header object and the text, and it is
                    // written only when the text is non-empty.
                    if (!TextUtils.isEmpty(text)) {
                        JSONObject cache = new JSONObject();
                        cache.put(StringDecoder.decode(
                                new byte[]{}, ""), header);
                        cache.put(StringDecoder.decode(
                                new byte[]{}, ""), text);
                        String contents = cache.toString();
                        if (!TextUtils.isEmpty(contents)) {
                            CommonUtils.writeFile(AppContext.get(), StringDecoder.decode(
                                    new byte[]{}, ""), contents, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject section = data.getJSONObject(StringDecoder.decode(
                            new byte[]{}, ""));
                    if (section.has(StringDecoder.decode(
                            new byte[]{},
                            "")) && section.has(StringDecoder.decode(
                            new byte[]{},
                            ""))) {
                        String text = section.getString(StringDecoder.decode(
                                new byte[]{}, ""));
                        if (!TextUtils.isEmpty(text)) {
                            // This section is written whole, including any keys beyond the two
                            // that were checked.
                            String contents = section.toString();
                            if (!TextUtils.isEmpty(contents)) {
                                CommonUtils.writeFile(AppContext.get(), StringDecoder.decode(
                                        new byte[]{},
                                        ""), contents, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CatalogHeader getConfig() {
        // Lazy load. A null from loadConfig leaves config null, so the next call reads the file
        // again.
        if(config == null) {
            config = loadConfig();
        }
        return config;
    }

    public DisplayInfo getSecondaryConfig() {
        if(secondaryConfig == null) {
            secondaryConfig = loadSecondaryConfig();
        }
        return secondaryConfig;
    }

    private CatalogHeader loadConfig() {
        String value = CommonUtils.readFile(AppContext.get(),
                StringDecoder.decode(new byte[]{}, ""),
                true);
        if(!TextUtils.isEmpty(value)) {
            // The file must parse as a CatalogHeader with a non-null summary. Anything else yields
            // null.
            CatalogHeader conf = GameSdk.getGson().fromJson(value, CatalogHeader.class);
            if(conf != null) {
                if(conf.summary != null) {
                    return conf;
                }
            }
        }
        return null;
    }

    private DisplayInfo loadSecondaryConfig() {
        String value = CommonUtils.readFile(AppContext.get(),
                StringDecoder.decode(new byte[]{}, ""),
                true);
        if(!TextUtils.isEmpty(value)) {
            DisplayInfo conf = GameSdk.getGson().fromJson(value, DisplayInfo.class);
            if(conf != null) {
                // Same rule as applyData uses: both caption and subtitle must be non-empty.
                if(!TextUtils.isEmpty(conf.caption) && !TextUtils.isEmpty(conf.subtitle)) {
                    return conf;
                }
            }
        }
        return null;
    }

    /**
     * @return the scale of the current config, or 0 if there is none
     */
    public float getScale() {
        // Each level may be null, and any null along the way gives 0.
        float scale = 0;
        if(config != null) {
            if(config.summary != null) {
                if(config.summary.metrics != null) {
                    scale = config.summary.metrics.scale;
                }
            }
        }
        return scale;
    }


}
