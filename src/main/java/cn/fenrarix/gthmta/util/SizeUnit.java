/*
 * Byte-size multipliers as int constants, each 1024 times the previous one, plus a Unit annotation
 * kept only in source.
 */
package cn.fenrarix.gthmta.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：内存尺寸单位
 */

public final class SizeUnit {
  public static final int BYTE = 1;
  public static final int KB = 1024;
  public static final int MB = KB * KB;
  /**
   * GB is 1073741824, still below Integer.MAX_VALUE; one more factor of 1024 would overflow int.
   */
  public static final int GB = MB * KB;

  @Retention(RetentionPolicy.SOURCE)
  public @interface  Unit{}
}
