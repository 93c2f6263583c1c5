/*
 * Holds one compile-time boolean constant, fixed to true.
 */
package com.daldavel.ads.chartboost;

public final class FeatureFlags {
    
    public final static boolean enabled = true;
}
