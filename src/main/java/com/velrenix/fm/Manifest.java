/*
 * One constant: the platform permission name for controlling media content.
 */
package com.velrenix.fm;

public final class Manifest {
  public static final class permission {
    public static final String MEDIA_CONTENT_CONTROL="android.permission.MEDIA_CONTENT_CONTROL";
  }
}
