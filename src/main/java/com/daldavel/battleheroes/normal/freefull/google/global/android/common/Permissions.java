package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Wrapper class that stores String constants of the application permissions.
 */
public final class Permissions {
  /**
   * A String constant for the application's C2D_MESSAGE permission.
   */
  public static final class C2dMessagePermission {
    /**
     * Name of the application's C2D_MESSAGE permission, shared as one constant.
     */
    public static final String c2dMessagePermission = "com.examplestudio.battleheroes.normal.freefull.google.global.android.common.permission.C2D_MESSAGE";
  }
}
