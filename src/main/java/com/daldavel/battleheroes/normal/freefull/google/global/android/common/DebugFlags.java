/*
 * Holds one compile-time switch, DEBUG, fixed at false.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public final class DebugFlags {

    public static final boolean DEBUG = false;

}
