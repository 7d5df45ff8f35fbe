/*
 * Holds the app's custom push-message permission name as a compile-time constant.
 */
package com.fenrimex.team.lexbst;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.fenrimex.team.lexbst.permission.JPUSH_MESSAGE";
  }
}
