/*
 * Four trim modes named by duration constraint, with no behavior attached here.
 */
package com.jalravio.media.video.trim.utils;

public enum TrimType {
  DEFAULT,
  FIXED_DURATION,
  MIN_DURATION,
  MIN_MAX_DURATION
}
