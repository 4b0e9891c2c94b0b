/*
 * A single callback receives the new attribution.
 */
package com.adjust.sdk;

/**
 * Stand-in for the attribution service's listener of attribution changes.
 */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
