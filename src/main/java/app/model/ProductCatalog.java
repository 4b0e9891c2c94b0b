/*
 * Nests the store config: a summary groups the product lists (all items and recommended ones) with
 * the metrics, and a header pairs a summary with a title. Each product carries only its id.
 */
package app.model;

import java.util.List;

/**
 * The store part of the game's config.
 */
public class ProductCatalog {

    public static class Product {
        public String product_id;
    }

    public static class ProductGroup {
        public List<Product> items;
        public List<Product> recommended;
    }

    public static class Metrics {
        /** seconds between two interstitials */
        public float scale;
    }

    public static class Summary {
        public ProductGroup products;
        public Metrics metrics;
    }

    public static class CatalogHeader {
        public Summary summary;
        public String title;
    }
}
