/*
 * Nests the server config: data holds the catalog summary as priceInfo, a short title, and display
 * texts in stats.
 */
package app.model;

/**
 * The game's config as the server sends it.
 */
public class AppConfig {
    public Data data;

    public static class Data {
        public ProductCatalog.Summary priceInfo;
        public String shortTitle;
        public DisplayInfo stats;
    }

    public static class DisplayInfo {
        public String caption;
        public String subtitle;
    }
}
