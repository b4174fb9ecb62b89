// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.model.base;

public class OpenSdkConfig {
  public boolean newTaskFlag;
  public boolean clearTaskFlag;
  public boolean showDefaultLoading;

  public static class Builder {
    private final OpenSdkConfig config = new OpenSdkConfig();

    public Builder setSetNewTaskFlag(boolean newTaskFlag) {
      config.newTaskFlag = newTaskFlag;
      return this;
    }

    public Builder setSetClearTaskFlag(boolean clearTaskFlag) {
      config.clearTaskFlag = clearTaskFlag;
      return this;
    }

    public Builder setShowDefaultLoading(boolean showDefaultLoading) {
      config.showDefaultLoading = showDefaultLoading;
      return this;
    }

    public OpenSdkConfig build() {
      return config;
    }
  }
}
