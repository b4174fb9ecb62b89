/*
 * Enumerates five search scopes; any use draws a deprecation warning.
 */
package scope

@Deprecated(message = "Experimental API")
public enum class SearchScope {
    SourcesOnly,
    TestsOnly,
    Libraries,
    Project,
    Everywhere
}
