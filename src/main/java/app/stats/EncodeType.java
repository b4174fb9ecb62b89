package app.stats;

/**
 * 编码类型
 *
 */
public enum EncodeType {

  /**
   * 不编码
   */
  NONE,
  /**
   * Base64编码
   */
  BASE64;
}
