/*
 * Builds the deeplink module's two POST requests: one for deeplink information and one for the
 * global limit list. Both carry the same common parameters from getCommonParams. Each JSON body is
 * wrapped by buildRequestBody into a client, id, data and sign envelope. Each URL is picked by
 * UrlProvider from the SDK environment and the useHttps flag. The requests are only built here;
 * the caller sends them, as DeeplinkConfigsManager does with requestGlobalLimit.
 */
package sdk.deeplink;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.network3.Request;
import core.SdkConfig;
import runtime.ContextHolder;
import utils.CryptoUtil;
import utils.ProcessInfo;

class DeeplinkRequests {

  /**
   * Static state shared by all requests. It is sent as deeplinkTriggerFlag only when reqCnt is 0.
   */
  static int deeplinkTriggerFlag;

  /**
   * Read each time a URL is built, so setUseHttps affects only requests built after the call.
   */
  private static boolean useHttps = true;

  /**
   * 获取所有请求的公共参数
   * @return 公共参数 Map
   */
  private static Map<String, String> getCommonParams() {
    String dftAppName = SdkConfig.getInstance().getAppName();
    // appType falls back to the app name when empty, and a missing SDK version is sent as "0.0.0".
    String appType =
        !TextUtils.isEmpty(SdkConfig.getInstance().getAppType())
            ? SdkConfig.getInstance().getAppType()
            : dftAppName;
    String sdkVerInfo = DeeplinkPlugin.getSdkVersion();
    String sdkVer = TextUtils.isEmpty(sdkVerInfo) ? "0.0.0" : sdkVerInfo;

    return new HashMap<String, String>() {
      {
        put("platformType", "Android");
        put("sdkVersion", sdkVer);
        // pid is an int hash of the current process name, computed by getAppId through
        // CryptoUtil.hashToInt.
        put("pid", String.valueOf(getAppId()));
        put("appName", SdkConfig.getInstance().getAppName());
        put("appType", appType);
      }
    };
  }


  /** 构建请求体 */
  @NonNull
  private static Map<String, Object> buildRequestBody(@Nullable Map<String, Object> body) {
    // Envelope shape: {"client": {"caller": ...}, "id": current millis, "data": ..., "sign": ...}.
    // The id differs on each call.
    Map<String, Object> baseBody =
        new HashMap<String, Object>() {
          {
            put(
                "client",
                new HashMap<String, Object>() {
                  {
                    put("caller", DeeplinkPlugin.getConfig().getCaller());
                  }
                });
            put("id", System.currentTimeMillis());
          }
        };

    Map<String, Object> dataBlock;
    // The caller's map is copied, so the fields added below never change it; a null body gives an
    // empty data block.
    if (body == null) {
      dataBlock = new HashMap<>();
    } else {
      dataBlock = new HashMap<>(body);
    }

    String appName = DeeplinkPlugin.getConfig().getAppName();
    String appType = DeeplinkPlugin.getConfig().getAppType();
    // appName and appType replace the caller's values only when configured and non-empty, while
    // sdkVer and platform are always overwritten.
    if (!TextUtils.isEmpty(appName)) {
      dataBlock.put("appName", appName);
    }

    if (!TextUtils.isEmpty(appType)) {
      dataBlock.put("appType", appType);
    }

    dataBlock.put("sdkVer", SdkConfig.getInstance().getSdkVersion());
    dataBlock.put("platform", "2");

    baseBody.put("data", dataBlock);

    // Signing comes after every data entry is set, because the signature covers the data block as
    // sent. With no sign key, the sign field is left out.
    String signKey = DeeplinkPlugin.getConfig().getSignKey();
    if (!TextUtils.isEmpty(signKey)) {
      String sign = signParams(dataBlock, signKey);
      baseBody.put("sign", sign);
    }

    return baseBody;
  }

  /**
   * 获取 deeplink 相关信息
   *
   * @param uid 用户唯一标识 (可选)
   * @return 请求
   */
  public static Request<JSONObject> requestDeeplinkInfo(
      String uid,
      DeviceParams extraDeviceParams,
      int reqCnt,
      int stage,
      JSONObject deeplinkTriggerFlagMap) {
    Map<String, Object> params = new HashMap<>();

    try {
      // Build values go in first, so that non-null device params and the extra map below can
      // replace brand and os.
      params.put("md", android.os.Build.MODEL);
      params.put("brand", android.os.Build.BRAND);
      params.put("manufacturer", android.os.Build.MANUFACTURER);
      params.put("os", android.os.Build.VERSION.RELEASE);
      params.put("sdkVer", DeeplinkPlugin.getSdkVersion());
      params.put("clientTime", String.valueOf(System.currentTimeMillis()));
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (extraDeviceParams != null) {
      if (extraDeviceParams.base64UserAgent != null) {
        params.put("userAgent", extraDeviceParams.base64UserAgent);
      }
      if (extraDeviceParams.deviceId != null) {
        params.put("deviceId", extraDeviceParams.deviceId);
      }
      if (extraDeviceParams.oaid != null) {
        params.put("oaid", extraDeviceParams.oaid);
      }
      if (extraDeviceParams.androidId != null) {
        params.put("androidId", extraDeviceParams.androidId);
      }
      if (extraDeviceParams.imei1 != null) {
        params.put("imei1", extraDeviceParams.imei1);
      }
      if (extraDeviceParams.imei2 != null) {
        params.put("imei2", extraDeviceParams.imei2);
      }
      if (extraDeviceParams.clientVer != null) {
        params.put("ver", extraDeviceParams.clientVer);
      }
      if (extraDeviceParams.mac != null) {
        params.put("mac", extraDeviceParams.mac);
      }
      if (extraDeviceParams.width != null) {
        params.put("width", extraDeviceParams.width);
      }
      if (extraDeviceParams.height != null) {
        params.put("height", extraDeviceParams.height);
      }
      if (extraDeviceParams.network != null) {
        params.put("network", extraDeviceParams.network);
      }
      if (extraDeviceParams.carrier != null) {
        params.put("carrier", extraDeviceParams.carrier);
      }
      if (extraDeviceParams.cpId != null) {
        params.put("cpId", extraDeviceParams.cpId);
      }
      if (extraDeviceParams.brand != null) {
        params.put("brand", extraDeviceParams.brand);
      }
      if (extraDeviceParams.os != null) {
        params.put("os", extraDeviceParams.os);
      }

      if (extraDeviceParams.launchParams != null) {
        params.put("launchParams", extraDeviceParams.launchParams);
      }

      if (extraDeviceParams.extra != null) {
        // extra goes in after the named fields and can overwrite any of them.
        params.putAll(extraDeviceParams.extra);
      }
    }

    if (uid != null) {
      params.put("uid", uid);
    }

    // These fields come after extra, so they always win over keys of the same name.
    params.put("platform", "2");
    params.put("reqCnt", String.valueOf(reqCnt));
    params.put("stage", String.valueOf(stage));
    // A null triggerCntMap is sent as an empty object rather than left out.
    if (deeplinkTriggerFlagMap == null) {
      params.put("triggerCntMap", new JSONObject());
    } else {
      params.put("triggerCntMap", deeplinkTriggerFlagMap);
    }

    // Example: with reqCnt 0 and the static flag at 0 the field is "0"; with reqCnt 2 it is "1"
    // whatever the flag holds.
    if (reqCnt == 0) {
      // 查询deeplink
      params.put("deeplinkTriggerFlag", String.valueOf(deeplinkTriggerFlag));
    } else {
      params.put("deeplinkTriggerFlag", "1");
    }

    // The body encoder turns a null body into an empty string.
    return new Request.Builder<JSONObject>()
        .usePost()
        .setUrl(UrlProvider.getDeeplinkUrl())
        .setParams(getCommonParams())
        .setBody(new JSONObject(buildRequestBody(params)))
        .setBodyEncoder(b -> toJsonString(b))
        .addHeaders(
            new HashMap<String, String>() {
              {
                put("Content-Type", "application/json; charset=utf-8");
              }
            })
        .build();
  }

  /**
   * 获取全局 deeplink 配置信息
   *
   * @return 获取配置的请求
   */
  public static Request<JSONObject> requestGlobalLimit() {
    // With no caller fields, the data block holds only the configured appName and appType, plus
    // sdkVer and platform.
    Map<String, Object> params = new HashMap<>();

    return new Request.Builder<JSONObject>()
        .usePost()
        .setUrl(UrlProvider.getLimitUrl())
        .setParams(getCommonParams())
        .setBody(new JSONObject(buildRequestBody(params)))
        .setBodyEncoder(b -> toLimitJsonString(b))
        .addHeaders(
            new HashMap<String, String>() {
              {
                put("Content-Type", "application/json; charset=utf-8");
              }
            })
        .build();
  }

  /** 根据环境返回请求地址 */
  interface UrlProvider {

    static String getDeeplinkUrl() {
      // Any environment other than test or prod yields an empty URL.
      switch (SdkConfig.getInstance().getEnvironment()) {
        case test:
          return TestUrls.getTestDeeplinkUrl();
        case prod:
          return ProdUrls.getProdDeeplinkUrl();
      }
      return "";
    }

    static String getLimitUrl() {
      switch (SdkConfig.getInstance().getEnvironment()) {
        case test:
          return TestUrls.getTestLimitUrl();
        case prod:
          return ProdUrls.getProdLimitUrl();
      }
      return "";
    }

    interface TestUrls {
      static String getTestBaseUrl() {
        String scheme = useHttps ? "https" : "http";
        // When the system property is set, it replaces the whole base URL, scheme included, so
        // useHttps has no effect.
        return System.getProperty("iop.test.server", scheme + "://" + "api-test.example:8101");
      }

      static String getTestDeeplinkUrl() {
        return getTestBaseUrl() + "/api/v1/iopDeeplink/V2/info";
      }

      static String getTestLimitUrl() {
        return getTestBaseUrl() + "/api/v1/iopGlobal/getLimit";
      }
    }

    interface ProdUrls {
      static String getProdBaseUrl() {
        String scheme = useHttps ? "https" : "http";
        // The host depends on whether the SDK is configured as overseas.
        String host =
            SdkConfig.getInstance().isOverseas()
                ? "api-global.example"
                : "api-cn.example";
        return scheme + "://" + host;
      }

      static String getProdDeeplinkUrl() {
        return getProdBaseUrl() + "/iop/client/iopDeeplink/V2/info";
      }

      static String getProdLimitUrl() {
        return getProdBaseUrl() + "/iop/client/iopGlobal/getLimit";
      }
    }
  }

  private static int getAppId() {
    return CryptoUtil.hashToInt(
        ProcessInfo.getProcessName(ContextHolder.getInstance().getContext()));
  }

  private static String toJsonString(JSONObject obj) {
    return (obj != null) ? obj.toString() : "";
  }

  private static String toLimitJsonString(JSONObject obj) {
    return (obj != null) ? obj.toString() : "";
  }

  private static String signParams(Map<String, Object> params, String signKey) {
    // The signature input is the JSON text of the data block followed directly by the key; the
    // digest bytes are hex-encoded.
    String content = String.format("%s%s", new JSONObject(params).toString(), signKey);
    return CryptoUtil.toHex(CryptoUtil.digest(content));
  }

  public static void setUseHttps(boolean useHttps) {
    DeeplinkRequests.useHttps = useHttps;
  }
}
