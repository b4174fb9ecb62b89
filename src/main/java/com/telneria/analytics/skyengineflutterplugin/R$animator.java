/*
 * Declares an uninstantiable final class that has no members and holds nothing.
 */
package com.telneria.analytics.skyengineflutterplugin;

public final class R$animator {
    private R$animator() {
    }
}
