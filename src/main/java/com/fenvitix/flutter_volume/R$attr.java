/*
 * Empty holder class that cannot be instantiated because its only constructor is private.
 */
package com.fenvitix.flutter_volume;

public final class R$attr {
  private R$attr() {}
}
