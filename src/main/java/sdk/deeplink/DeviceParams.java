package sdk.deeplink;

import java.util.Map;

/** Device values the app registers for deeplink requests; null fields are not sent. */
public class DeviceParams {
  public String deviceId;
  public String base64UserAgent;
  public String androidId;
  public String oaid;
  public String imei1;
  public String imei2;
  public String clientVer;
  public String mac;
  public String width;
  public String height;
  public String cpId;
  public String network;
  public String carrier;
  public String brand;
  public String os;
  public Map<String, String> launchParams;
  public Map<String, String> extra;
}
