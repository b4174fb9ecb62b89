/*
 * Concrete ScopeKeyElement, so a context can hold one under KEY.
 */
package app.scope

class DefaultScopeElement: ScopeKeyElement()
