package settings;

/**
 * Settings of one tracker: the project, the collector URL and when and how much to upload.
 */
public class TrackerConfig {
  private String projectId = "";
  private String serverUrl = "";
  /** Milliseconds between periodic uploads. */
  private int flushInterval = 15000;
  /** Events per upload request. */
  private int sendDataSize = 50;
  /** Stored events that trigger an upload at once. */
  private int flushBulkSize = 50;

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public int getFlushInterval() {
    return flushInterval;
  }

  public void setFlushInterval(int flushInterval) {
    this.flushInterval = flushInterval;
  }

  public int getBatchSize() {
    return sendDataSize;
  }

  public void setSendDataSize(int sendDataSize) {
    this.sendDataSize = sendDataSize;
  }

  public int getFlushBulkSize() {
    return flushBulkSize;
  }

  public void setFlushBulkSize(int flushBulkSize) {
    this.flushBulkSize = flushBulkSize;
  }
}
