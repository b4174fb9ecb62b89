/*
 * Builds an AuthSession tagged "Auth" from any number of strings.
 */
package app.auth;

import app.session.AuthSession;

public final class AuthFactory {

    public static AuthSession createAuth(String... strings) {
        return new AuthSession("Auth", strings);
    }


}
