package sdk.deeplink;

import constants.DeeplinkConstants;
import constants.SdkConstants;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import core.SdkConfig;
import deeplink.DeeplinkTracker;
import fc.EventSender;
import plugin.SdkModule;
import service.ServiceLocator;

/**
 * Deeplink 模块：配置管理、深度链接启动控制与追踪器设置。
 *
 * <p>主要功能包括：
 *
 * <ul>
 *   <li>根据参数启用深度链接功能（{@link #onParams}）
 *   <li>设置深度链接追踪器（{@link #setupTracker()}）
 * </ul>
 */
public class DeeplinkPlugin implements SdkModule {

  private static final SdkConfig settings = SdkConfig.getInstance();
  /**
   * Set only by onParams and never reset to false in this class.
   */
  static boolean deeplinkEnabled = false;

  /**
   * 获取当前 SDK 配置实例。
   *
   * @return 当前生效的 SDK 配置
   */
  public static SdkConfig getConfig() {
    return settings;
  }

  /**
   * 获取 SDK 版本号。
   *
   * @return 版本字符串
   */
  public static String getSdkVersion() {
    return settings.getSdkVersion();
  }

  /**
   * 设置请求是否使用 HTTPS。
   *
   * @param useHttps true 为 HTTPS，false 为 HTTP
   */
  @Override
  public void setUseHttps(boolean useHttps) {
    DeeplinkRequests.setUseHttps(useHttps);
  }

  @Override
  public int getPriority() {
    return 0;
  }

  @Override
  public String getModuleName() {
    return SdkConstants.MODULE_DEEPLINK;
  }

  @Override
  public void onStart() {}

  @Override
  public void onStop() {}

  @Override
  /** 参数中 deeplink 为 "1" 时启用，并加载、请求配置。 */
  public void onParams(Map<String, Object> params) {
    // Only the exact String "1" enables the module; an Integer 1 or "true" does not.
    boolean flag =
        params.containsKey("deeplink")
            && Objects.equals(params.get("deeplink"), "1");
    if (flag) {
      deeplinkEnabled = true;
      // Stored limits and counters are loaded before the request, so earlier values are in place
      // while it is pending or if it fails.
      DeeplinkConfigsManager.getInstance().loadConfigs();
      DeeplinkConfigsManager.getInstance()
          .requestConfig(
              DeeplinkPlugin::onDeeplinkConfig, DeeplinkPlugin::onDeeplinkConfigError);
    }
  }

  @Override
  /**
   * 配置插件追踪器，并关联到深度链接追踪实例。
   *
   * <p>流程：
   *
   * <ol>
   *   <li>从服务定位器获取 {@link EventSender} 实例
   *   <li>将其设置为 {@link DeeplinkTracker} 的追踪器
   * </ol>
   */
  public void setupTracker() {
    EventSender pluginTracker =
        ServiceLocator.getInstance()
            .get(DeeplinkConstants.EVENT_SENDER, EventSender.class);

    DeeplinkTracker tracker =
        ServiceLocator.getInstance()
            .get(DeeplinkConstants.DEEPLINK_TRACKER, DeeplinkTracker.class);
    tracker.setTracker(pluginTracker);
  }

  /**
   * 处理深度链接配置请求的成功回调。
   *
   * @param code 响应状态码
   * @param data 服务端返回的配置数据
   */
  private static void onDeeplinkConfig(Integer code, JSONObject data) {}

  /**
   * 处理深度链接配置请求的失败回调。
   *
   * @param code 错误状态码
   * @param data 错误信息
   */
  private static void onDeeplinkConfigError(Integer code, String data) {}
}
