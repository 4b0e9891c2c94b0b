/*
 * Both fields stay null until set.
 */
package com.adjust.sdk;

/**
 * Stand-in for the attribution service's attribution: where the install came from.
 */
public class AdjustAttribution {
    public String network;
    public String adid;
}
