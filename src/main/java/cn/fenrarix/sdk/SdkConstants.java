/*
 * Constant values shared across the SDK; SDK_VERSION is sent as "version" in every request, and
 * ONE_SECOND_MILLIS turns the request clock into whole seconds.
 */
package cn.fenrarix.sdk;

public class SdkConstants {
  public static final String ZM_FILE_PATH= "/Android/data/sdkcache/ZM.DAT";

  public static final String ALIPAY_URL = "https://d.alipay.com";

  public static final String ACCOUNT_URL = "https://account.example/v1/alipay404?";

  /**
   * SDK版本号
   */
  public static final String SDK_VERSION = "2.6";

  public static final int DEFAULT_TYPE = 0;

  public static final String EXTRA_FROM_PAGE_KEY = "from_page";

  public static final String SDK_TAG = "GAMESDK";

  public static final long ONE_SECOND_MILLIS = 1000L;
}
