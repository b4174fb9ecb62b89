/*
 * Adds gateway query parameters and a signature to an upload URL. buildUrl stores the realtime
 * level and batch size in static fields, then picks one of three builders by report type; each
 * builder reads those fields, so they hold the values of the latest buildUrl call. Builders parse
 * the base URL, append access key, API name, compression and encoding flags, nonce, format version
 * and request details, sign the base URL's path, and append the signature last. The stat type uses
 * the analytics key, secret and app name; the others use the second access key and the secret key.
 */
package app.stats;

import android.net.Uri;

import java.util.Locale;

import db.ProcessInfo;
import db.Signer;

/**
 * 网关签名工具
 *
 */
public class GatewayUrlBuilder {

  /**
   * Taken once when the class loads, so every URL from this process carries the same tonce in both
   * query and signature.
   */
  private static final String tonce = String.valueOf(System.currentTimeMillis());
  /**
   * Both flags are enum ordinals, so reordering CompressType or EncodeType changes the values
   * sent; BASE64 gives 1.
   */
  private static final String compressFlag = String.valueOf(CompressType.ZLIB.ordinal());
  private static final String encodeFlag = String.valueOf(EncodeType.BASE64.ordinal());
  private static String rtLevel;
  private static Integer pageSize;

  /**
   * The key and API name picked here match those the calling builder puts in the query.
   */
  private static String signRequest(String requestURI, boolean isStats) throws Exception {
    StatsConfig config = StatsSdk.getConfig();
    String accessKey = isStats ? config.appKey : config.accessKey2;
    String secret = isStats ? config.appSecret : config.secretKey;
    String apiName = isStats ? config.analyticsAppName : config.getApiName();
    String version = config.formatVersion;
    return buildSignature(requestURI, accessKey, secret, apiName, compressFlag, encodeFlag, tonce, version);
  }

  private static String buildSignature(String requestURI, String accessKey, String secretKey, String apiName, String compress, String encode, String tonce, String version) throws Exception {
    StringBuilder param = new StringBuilder();
    // Example: path /v1/log, key k, API name a, compress c, encode 1, tonce T and version v give
    // "POST|/v1/log|access_key=k&api_name=a&compress=c&encode=1&tonce=T&version=v". Only these six
    // values and the path are signed; rt_level, size, pid, seq, app_version, platform, body_len
    // and crc are not.
    param.append("POST|").append(requestURI)
        .append("|").append("access_key").append("=").append(accessKey)
        .append("&").append("api_name").append("=").append(apiName)
        .append("&").append("compress").append("=").append(compress)
        .append("&").append("encode").append("=").append(encode)
        .append("&").append("tonce").append("=").append(tonce)
        .append("&").append("version").append("=").append(version);
    String query = String.valueOf(param);
    // The secret is the signing key, and the result is lowercased with Locale.ROOT so its case
    // does not depend on the device locale.
    return Signer.sign(secretKey, query).toLowerCase(Locale.ROOT);
  }

  /**
   * 为上报地址添加签名参数
   *
   * @param sessionId 会话ID
   * @param baseUrl   上报地址
   * @param reportType 上报类型：normal、ipv6、realtime 或 stat
   * @param rtLevel   实时上报的标识
   * @param pageSize  本批数据条数
   * @param bodyLen   请求体长度
   * @param crc       请求体校验值
   * @return 返回添加签名参数后的url链接，未知类型时返回空串
   */
  public static String buildUrl(String sessionId, String baseUrl, String reportType, String rtLevel, Integer pageSize, Integer bodyLen, Integer crc) {
    // Written before the builders run because they read these static fields rather than taking
    // them as arguments; concurrent calls share them.
    GatewayUrlBuilder.rtLevel = rtLevel;
    GatewayUrlBuilder.pageSize = pageSize;
    LogUtil.error("SE.Gateway", "type: " + reportType + " sessionId: " + sessionId + " \u672c\u6761\u6570\u636e\u4e0a\u62a5\u5730\u5740\u4e3a: " + baseUrl);
    StringBuilder normalUrl;
    // A null reportType throws NullPointerException from the string switch. Unknown values yield "".
    switch (reportType) {
      case "normal":
      case "ipv6":
        // normal and ipv6 produce the same parameters; only the base URL passed in differs.
        normalUrl = new StringBuilder(baseUrl);
        normalUrl = getNormalUrl(normalUrl, bodyLen, crc);
        return normalUrl.toString();
      case "realtime":
        StringBuilder realtimeUrl = getRealtimeUrl(new StringBuilder(baseUrl), bodyLen, crc);
        return realtimeUrl.toString();
      case "stat":
        normalUrl = new StringBuilder(baseUrl);
        normalUrl = getStatUrl(normalUrl, bodyLen, crc);
        return normalUrl.toString();
      default:
        return "";
    }
  }

  /**
   * 传递URL上添加参数
   */
  private static StringBuilder getRealtimeUrl(StringBuilder normalUrl, Integer bodyLen, Integer crc) {
    StatsConfig config = StatsSdk.getConfig();
    // 解析URI
    Uri parsedUri = Uri.parse(normalUrl.toString());
    // The path is read before any parameter is added, so the signed path is that of the base URL
    // as given.
    String path = parsedUri.getPath();
    // 创建Uri Builder
    Uri.Builder uriBuilder = parsedUri.buildUpon();
    try {
      // 添加查询参数
      uriBuilder.appendQueryParameter("access_key", config.accessKey2);
      uriBuilder.appendQueryParameter("api_name", config.getApiName());
      uriBuilder.appendQueryParameter("compress", compressFlag);
      uriBuilder.appendQueryParameter("encode", encodeFlag);
      uriBuilder.appendQueryParameter("tonce", tonce);
      uriBuilder.appendQueryParameter("version", config.formatVersion);
      uriBuilder.appendQueryParameter("rt_level", rtLevel);
      // A null pageSize goes out as the text "null".
      uriBuilder.appendQueryParameter("size", String.valueOf(pageSize));
      uriBuilder.appendQueryParameter("pid", String.valueOf(ProcessInfo.getPid()));
      // The one difference from the normal URL: seq comes from the realtime sequence counter.
      uriBuilder.appendQueryParameter("seq", String.valueOf(ProcessInfo.getRealtimeSeq()));
      uriBuilder.appendQueryParameter("app_version", config.version);
      uriBuilder.appendQueryParameter("platform", "2");
      // A null bodyLen or crc throws here; the catch below then lets the URL be built with the
      // parameters added so far and no signature.
      uriBuilder.appendQueryParameter("body_len", bodyLen.toString());
      uriBuilder.appendQueryParameter("crc", crc.toString());
      // false picks the second access key, secret key and API name, matching the query values
      // above.
      String signature = signRequest(path, false);
      LogUtil.error("SE.Gateway", "signature: " + signature);
      uriBuilder.appendQueryParameter("signature", signature);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // 构建最终的URL
    normalUrl = new StringBuilder(uriBuilder.build().toString());
    return normalUrl;
  }

  /**
   * 传递URL上添加参数
   */
  private static StringBuilder getNormalUrl(StringBuilder normalUrl, Integer bodyLen, Integer crc) {
    StatsConfig config = StatsSdk.getConfig();
    // 解析URI
    Uri parsedUri = Uri.parse(normalUrl.toString());
    String path = parsedUri.getPath();
    // 创建Uri Builder
    Uri.Builder uriBuilder = parsedUri.buildUpon();
    try {
      // 添加查询参数
      uriBuilder.appendQueryParameter("access_key", config.accessKey2);
      uriBuilder.appendQueryParameter("api_name", config.getApiName());
      uriBuilder.appendQueryParameter("compress", compressFlag);
      uriBuilder.appendQueryParameter("encode", encodeFlag);
      uriBuilder.appendQueryParameter("tonce", tonce);
      uriBuilder.appendQueryParameter("version", config.formatVersion);
      uriBuilder.appendQueryParameter("rt_level", rtLevel);
      uriBuilder.appendQueryParameter("size", String.valueOf(pageSize));
      uriBuilder.appendQueryParameter("pid", String.valueOf(ProcessInfo.getPid()));
      // Uses the general sequence counter, which the stat URL also uses.
      uriBuilder.appendQueryParameter("seq", String.valueOf(ProcessInfo.getSeq()));
      uriBuilder.appendQueryParameter("app_version", config.version);
      uriBuilder.appendQueryParameter("platform", "2");
      uriBuilder.appendQueryParameter("body_len", bodyLen.toString());
      uriBuilder.appendQueryParameter("crc", crc.toString());
      String signature = signRequest(path, false);
      LogUtil.error("SE.Gateway", "signature: " + signature);
      uriBuilder.appendQueryParameter("signature", signature);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // 构建最终的URL
    normalUrl = new StringBuilder(uriBuilder.build().toString());
    return normalUrl;
  }

  /**
   * Same steps as the normal URL, but with the analytics credentials and no size parameter.
   */
  private static StringBuilder getStatUrl(StringBuilder normalUrl, Integer bodyLen, Integer crc) {
    StatsConfig config = StatsSdk.getConfig();
    // 解析URI
    Uri parsedUri = Uri.parse(normalUrl.toString());
    String path = parsedUri.getPath();
    // 创建Uri Builder
    Uri.Builder uriBuilder = parsedUri.buildUpon();
    try {
      // 添加查询参数
      uriBuilder.appendQueryParameter("access_key", config.appKey);
      uriBuilder.appendQueryParameter("api_name", config.analyticsAppName);
      uriBuilder.appendQueryParameter("compress", compressFlag);
      uriBuilder.appendQueryParameter("encode", encodeFlag);
      uriBuilder.appendQueryParameter("tonce", tonce);
      uriBuilder.appendQueryParameter("version", config.formatVersion);
      uriBuilder.appendQueryParameter("rt_level", rtLevel);
      uriBuilder.appendQueryParameter("pid", String.valueOf(ProcessInfo.getPid()));
      uriBuilder.appendQueryParameter("seq", String.valueOf(ProcessInfo.getSeq()));
      uriBuilder.appendQueryParameter("app_version", config.version);
      uriBuilder.appendQueryParameter("platform", "2");
      uriBuilder.appendQueryParameter("body_len", bodyLen.toString());
      uriBuilder.appendQueryParameter("crc", crc.toString());
      // true signs with the app secret and analytics app name, matching access_key and api_name
      // above.
      String signature = signRequest(path, true);
      LogUtil.error("SE.Gateway", "signature: " + signature);
      uriBuilder.appendQueryParameter("signature", signature);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // 构建最终的URL
    normalUrl = new StringBuilder(uriBuilder.build().toString());
    return normalUrl;
  }
}
