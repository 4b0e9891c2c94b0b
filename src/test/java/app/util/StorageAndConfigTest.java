/*
 * Covers the CommonUtils storage, compression, JSON and probability helpers,
 * RemoteConfigCache.applyData, and how InstanceFactory chooses a constructor for Gson.
 * SdkStarter.init runs with the Robolectric application before each test.
 */
package app.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.appsflyer.SdkStarter;
import com.google.gson.InstanceCreator;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Type;
import java.util.*;

import app.factory.InstanceFactory;
import app.model.AppConfig;
import app.model.ProductCatalog;
import app.settings.RemoteConfigCache;

@RunWith(RobolectricTestRunner.class)
public class StorageAndConfigTest {
    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        SdkStarter.init(ctx);
    }

    // Stored string values go through encrypt(), stopped by hidden keystore names: only the default is tested here.
    @Test
    public void preferencesRoundTripEachPrimitiveType() {
        // Each primitive type is written under its own key and read back with a default of the
        // same type, and that default selects the overload used.
        CommonUtils.putAndCommitKey(ctx, "i", 42);
        CommonUtils.putAndCommitKey(ctx, "f", 1.5f);
        CommonUtils.putAndCommitKey(ctx, "l", 1L << 40);
        CommonUtils.putAndCommitKey(ctx, "b", true);
        assertEquals(42, CommonUtils.getByKey(ctx, "i", 0));
        assertEquals(1.5f, CommonUtils.getByKey(ctx, "f", 0f), 0f);
        assertEquals(1L << 40, CommonUtils.getByKey(ctx, "l", 0L));
        assertTrue(CommonUtils.getByKey(ctx, "b", false));
        // Absent keys return the given default, for both int and String.
        assertEquals(7, CommonUtils.getByKey(ctx, "missing", 7));
        assertEquals("dflt", CommonUtils.getByKey(ctx, "missing", "dflt"));
        // A null context stores nothing and reads return the default; the later read of i still
        // gives 42.
        CommonUtils.putAndCommitKey(null, "i", 1);
        assertEquals(9, CommonUtils.getByKey(null, "i", 9));
        assertEquals(42, CommonUtils.getByKey(ctx, "i", 0));
    }

    @Test
    public void plainFileIsWrittenOverwrittenAndReadBack() {
        CommonUtils.writeFile(ctx, "cfg.json", "{\"old\":true}", false);
        // The second write replaces the first rather than appending to it, and the non-ASCII
        // character survives the round trip.
        CommonUtils.writeFile(ctx, "cfg.json", "{\"a\":\"é\"}", false);
        assertEquals("{\"a\":\"é\"}", CommonUtils.readFile(ctx, "cfg.json", false));
        // A missing file reads as null.
        assertNull(CommonUtils.readFile(ctx, "no-such-file", false));
    }

    @Test
    public void compressionJsonAndProbabilityHelpers() {
        // Mixed multi-byte text plus a 100-character repeated tail; it must round-trip, and the
        // packed form must differ from the input.
        String text = "héllo 世界 " + String.join("", Collections.nCopies(50, "ab"));
        String packed = CommonUtils.compressToBase64(text);
        assertNotEquals(text, packed);
        assertEquals(text, CommonUtils.decompressFromBase64(packed));
        // Input that is not valid Base64 gives null instead of throwing.
        assertNull(CommonUtils.decompressFromBase64("not base64!"));

        // Non-string values become their text, so 2 becomes "2", and the entry with an empty key
        // is left out of the map.
        Map<String, String> map = CommonUtils.jsonToMap("{\"a\":\"x\",\"n\":2,\"\":\"skip\"}");
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "x");
        expected.put("n", "2");
        assertEquals(expected, map);
        // Malformed JSON, an empty string and null all give null.
        assertNull(CommonUtils.jsonToMap("{broken"));
        assertNull(CommonUtils.jsonToMap(""));
        assertNull(CommonUtils.jsonToMap(null));

        // 0 gives false and 100 gives true, the two ends whose outcome does not depend on chance.
        assertFalse(CommonUtils.isHitProbability(0));
        assertTrue(CommonUtils.isHitProbability(100));
    }

    @Test
    public void remoteConfigAppliesPriceInfoAndStats() {
        RemoteConfigCache cache = RemoteConfigCache.getInstance();
        AppConfig resp = new AppConfig();
        resp.data = new AppConfig.Data();
        resp.data.priceInfo = new ProductCatalog.Summary();
        resp.data.priceInfo.products = new ProductCatalog.ProductGroup();
        resp.data.priceInfo.metrics = new ProductCatalog.Metrics();
        // The only metric set here; getScale must return it after applyData.
        resp.data.priceInfo.metrics.scale = 2.5f;
        resp.data.shortTitle = "store";
        resp.data.stats = new AppConfig.DisplayInfo();
        resp.data.stats.caption = "cap";
        resp.data.stats.subtitle = CommonUtils.compressToBase64("decoded subtitle");

        // The debuggable flag is raised on the shared ApplicationInfo only around applyData and
        // restored in finally, so the original flags come back even if applyData throws.
        ApplicationInfo info = ctx.getApplicationInfo();
        int flags = info.flags;
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Clearing first means the later log search sees only what applyData wrote.
        ShadowLog.clear();
        try {
            cache.applyData(resp);
        } finally {
            info.flags = flags;
        }
        assertEquals(2.5f, cache.getScale(), 0f);
        // assertSame checks that the cache keeps the very summary and stats objects it was given.
        assertSame(resp.data.priceInfo, cache.getConfig().summary);
        assertEquals("store", cache.getConfig().title);
        assertSame(resp.data.stats, cache.getSecondaryConfig());
        // in debug builds the decompressed subtitle is logged
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= "decoded subtitle".equals(item.msg);
        }
        assertTrue(logged);

        // stats without a caption and a response without data leave the stats in place
        AppConfig partial = new AppConfig();
        partial.data = new AppConfig.Data();
        partial.data.stats = new AppConfig.DisplayInfo();
        partial.data.stats.subtitle = "x";
        // Neither a stats block without a caption nor a response with null data replaces the
        // stored stats, and neither changes the scale.
        cache.applyData(partial);
        cache.applyData(new AppConfig());
        assertSame(resp.data.stats, cache.getSecondaryConfig());
        assertEquals(2.5f, cache.getScale(), 0f);

        // price info without metrics gives scale 0
        AppConfig noMetrics = new AppConfig();
        noMetrics.data = new AppConfig.Data();
        noMetrics.data.priceInfo = new ProductCatalog.Summary();
        // A summary without metrics resets the scale to 0 rather than keeping 2.5.
        cache.applyData(noMetrics);
        assertEquals(0f, cache.getScale(), 0f);
    }

    @Test
    public void instanceFactoryPicksCreatorConstructorCollectionOrAllocator() {
        // The map stays live: creators added after the factory is built are seen by later
        // createConstructor calls.
        Map<Type, InstanceCreator<?>> creators = new HashMap<>();
        InstanceFactory factory = new InstanceFactory(creators);

        // A class with a usable constructor is built as itself.
        assertEquals(AppConfig.DisplayInfo.class,
                factory.createConstructor(TypeToken.get(AppConfig.DisplayInfo.class)).construct().getClass());
        // Interface types get default implementations: List gives ArrayList, a String-keyed Map
        // gives Gson's LinkedTreeMap and an Integer-keyed Map gives LinkedHashMap.
        assertEquals(ArrayList.class,
                factory.createConstructor(new TypeToken<List<String>>() {}).construct().getClass());
        assertEquals(LinkedTreeMap.class,
                factory.createConstructor(new TypeToken<Map<String, Integer>>() {}).construct().getClass());
        assertEquals(LinkedHashMap.class,
                factory.createConstructor(new TypeToken<Map<Integer, String>>() {}).construct().getClass());

        // an interface falls to ObjectAllocator, which cannot instantiate it
        try {
            factory.createConstructor(TypeToken.get(Runnable.class)).construct();
            fail("an interface must not be instantiated");
        } catch (RuntimeException e) {
            // The failure surfaces as a RuntimeException whose cause is
            // UnsupportedOperationException.
            assertTrue(e.getCause() instanceof UnsupportedOperationException);
        }

        // registered creators win over the default constructor, by exact type or by raw class
        AppConfig.DisplayInfo made = new AppConfig.DisplayInfo();
        creators.put(AppConfig.DisplayInfo.class, t -> made);
        // An exact-type entry returns the registered object itself.
        assertSame(made, factory.createConstructor(TypeToken.get(AppConfig.DisplayInfo.class)).construct());
        LinkedList<String> list = new LinkedList<>();
        creators.put(List.class, t -> list);
        // Registered under the raw List, the creator still matches the parameterised List<String>.
        assertSame(list, factory.createConstructor(new TypeToken<List<String>>() {}).construct());
    }
}
