/*
 * Holds an empty nested permission class and nothing else.
 */
package com.dornevik.kdt;

public final class Manifest {
  public static final class permission {
  }
}
