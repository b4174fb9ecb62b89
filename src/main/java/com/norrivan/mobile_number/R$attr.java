/*
 * Empty holder class that cannot be instantiated because its only constructor is private.
 */
package com.norrivan.mobile_number;

public final class R$attr {
  private R$attr() {}
}
