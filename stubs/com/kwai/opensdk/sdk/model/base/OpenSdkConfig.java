// Stand-in for the Kwai open SDK (not served by any registry): only the members this app calls.
package com.kwai.opensdk.sdk.model.base;

public class OpenSdkConfig {
  public boolean newTaskFlag;
  public boolean clearTaskFlag;
  public boolean showDefaultLoading;

  public static class Builder {
    private final OpenSdkConfig config = new OpenSdkConfig();

    public Builder setSetNewTaskFlag(boolean b) {
      config.newTaskFlag = b;
      return this;
    }

    public Builder setSetClearTaskFlag(boolean b) {
      config.clearTaskFlag = b;
      return this;
    }

    public Builder setShowDefaultLoading(boolean b) {
      config.showDefaultLoading = b;
      return this;
    }

    public OpenSdkConfig build() {
      return config;
    }
  }
}
