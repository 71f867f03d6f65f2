/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.velvirex.seller;

public final class Manifest {
  public static final class permission {
    public static final String seller="getui.permission.GetuiService.com.velvirex.seller";
  }
}
