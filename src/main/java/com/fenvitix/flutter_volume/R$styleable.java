/*
 * Holds thirteen public int arrays of fixed constants and cannot be instantiated. Each array
 * matches the like-named array in the mobile_number package, value for value.
 */
package com.fenvitix.flutter_volume;

public final class R$styleable {
  /**
   * Each array lists its values in ascending order. Some values recur across arrays; for example,
   * 2130904058 appears in attrGroupB, attrGroupL and attrGroupM.
   */
  public static final int[] attrGroupA = {2130903079,2130903081};
  public static final int[] attrGroupB = {2130903100,2130904058};
  public static final int[] attrGroupC = {2130903905,2130903953};
  public static final int[] attrGroupD = {16843173,16843551,16844359,2130903097,2130903650};
  public static final int[] attrGroupE = {2130903451,2130903452,2130903453,2130903454,2130903455,2130903456,2130903457};
  public static final int[] attrGroupF = {16844082,16844083,16844095,16844143,16844144,2130903449,2130903458,2130903459,2130903460,2130904168};
  /**
   * attrGroupH is attrGroupG with its middle value removed.
   */
  public static final int[] attrGroupG = {16842755,16842960,16842961};
  public static final int[] attrGroupH = {16842755,16842961};
  public static final int[] attrGroupI = {16843165,16843166,16843169,16843170,16843171,16843172,16843265,16843275,16844048,16844049,16844050,16844051};
  public static final int[] attrGroupJ = {16843173,16844052};
  public static final int[] attrGroupK = {2130903900,2130903938,2130903939};
  public static final int[] attrGroupL = {2130903102,2130903231,2130903426,2130903427,2130903981,2130903982,2130903983,2130903984,2130903985,2130903986,2130903987,2130904058};
  public static final int[] attrGroupM = {2130903102,2130903425,2130903875,2130903981,2130903982,2130903983,2130903984,2130903985,2130903986,2130903987,2130904006,2130904058};
  private R$styleable() {}
}
