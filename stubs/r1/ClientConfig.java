// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package r1;

public class ClientConfig {
  public final String clientKey;

  public ClientConfig(String clientKey) {
    this.clientKey = clientKey;
  }
}
