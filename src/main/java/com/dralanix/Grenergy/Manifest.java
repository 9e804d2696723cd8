/*
 * Declares the name of the app's JPUSH_MESSAGE permission as a constant that code can reference.
 */
package com.dralanix.Grenergy;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dralanix.Grenergy.permission.JPUSH_MESSAGE";
  }
}
