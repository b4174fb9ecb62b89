/*
 * Plain holder for one deeplink result. It has six nullable string fields with getters and
 * setters, plus two package-private filter fields that other classes in the package can set and
 * that toString prints.
 */
package sdk.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 表示一个通过 DeepLink 投放机制获取到的用户定向投放信息。
 *
 * <p>该类封装了与推广活动相关的关键字段，包括唯一标识、服务器时间、策略参数以及实际用于唤起应用的 Deeplink
 * URI。
 */
public class DeeplinkInfo {
  /** Deeplink 所在物料的唯一标识。 */
  @Nullable private String deeplinkId;

  /** 服务器下发的当前时间。 */
  @Nullable private String serverTime;

  /** 推广计划或投放策略的标识。 */
  @Nullable private String strategyId;

  /** 物料 ID，用于定位具体素材内容。 */
  @Nullable private String materialId;

  /** 实际 Deeplink 链接，用于唤起应用页面。 */
  @Nullable private String deeplink;

  /** tag 列表。 */
  @Nullable private String tagList;

  // ***************************************************
  // ****** filter field
  // ***************************************************
  String filterUnit = "DAY";
  /**
   * Starts at -1, the same value getFilterCount returns when no limit is configured.
   */
  int filterCnt = -1;

  @Nullable
  public String getDeeplink() {
    return deeplink;
  }

  @Nullable
  public String getDeeplinkId() {
    return deeplinkId;
  }

  @Nullable
  public String getMaterialId() {
    return materialId;
  }

  @Nullable
  public String getServerTime() {
    return serverTime;
  }

  @Nullable
  public String getStrategyId() {
    return strategyId;
  }

  @Nullable
  public String getTagList() {
    return tagList;
  }

  public void setDeeplink(@Nullable String deeplink) {
    this.deeplink = deeplink;
  }

  public void setDeeplinkId(@Nullable String deeplinkId) {
    this.deeplinkId = deeplinkId;
  }

  public void setMaterialId(@Nullable String materialId) {
    this.materialId = materialId;
  }

  public void setServerTime(@Nullable String serverTime) {
    this.serverTime = serverTime;
  }

  public void setStrategyId(@Nullable String strategyId) {
    this.strategyId = strategyId;
  }

  public void setTagList(@Nullable String tagList) {
    this.tagList = tagList;
  }

  @NonNull
  @Override
  public String toString() {
    // Null fields print as "null" through %s. The text begins with a line break, so the block
    // starts on its own line in logs.
    return String.format(
        "\nTelneriaDeeplinkInfo: {\ndeeplinkId = %s, strategyId = %s, materialId = %s, serverTime = %s, filterUnit = %s, filterCnt = %s,\ndeeplink = %s,\ntagList = %s\n}",
        deeplinkId, strategyId, materialId, serverTime, filterUnit, filterCnt, deeplink, tagList);
  }
}
