package settings;

/**
 * The query of an upload URL: the batch's event count follows prefix().
 */
public final class QueryParams {
  private QueryParams() {
  }

  public static String prefix() {
    return "size=";
  }
}
