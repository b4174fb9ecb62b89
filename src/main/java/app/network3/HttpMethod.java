/*
 * The two supported methods; the client sends anything but POST as GET.
 */
package app.network3;

public enum HttpMethod {
    GET,
    POST
}
