/*
 * Declares three trigger kinds, launch, register and login, as plain enum constants.
 */
package sdk.deeplink;

public enum TriggerType {
  launch,
  register,
  login
}
