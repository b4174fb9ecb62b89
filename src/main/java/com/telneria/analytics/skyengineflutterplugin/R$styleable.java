/*
 * Holds thirteen public static int arrays in an uninstantiable final class, read directly as
 * fields with no methods; each array lists its values in ascending order.
 */
package com.telneria.analytics.skyengineflutterplugin;

public final class R$styleable {
    /**
     * The numbers in the names do not follow declaration order: Group10 through Group13 sit
     * between Group1 and Group2.
     */
    public static final int[] attrIdGroup1 = {2130903079, 2130903081};
    public static final int[] attrIdGroup10 = {16843173, 16844052};
    public static final int[] attrIdGroup11 = {2130903900, 2130903938, 2130903939};
    /**
     * Groups 12 and 13 each hold twelve values and share nine, including the run 2130903981 to
     * 2130903987.
     */
    public static final int[] attrIdGroup12 = {2130903102, 2130903231, 2130903426, 2130903427, 2130903981, 2130903982, 2130903983, 2130903984, 2130903985, 2130903986, 2130903987, 2130904058};
    public static final int[] attrIdGroup13 = {2130903102, 2130903425, 2130903875, 2130903981, 2130903982, 2130903983, 2130903984, 2130903985, 2130903986, 2130903987, 2130904006, 2130904058};
    public static final int[] attrIdGroup2 = {2130903100, 2130904058};
    public static final int[] attrIdGroup3 = {2130903905, 2130903953};
    public static final int[] attrIdGroup4 = {16843173, 16843551, 16844359, 2130903097, 2130903650};
    public static final int[] attrIdGroup5 = {2130903451, 2130903452, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457};
    public static final int[] attrIdGroup6 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903449, 2130903458, 2130903459, 2130903460, 2130904168};
    public static final int[] attrIdGroup7 = {16842755, 16842960, 16842961};
    /**
     * Matches Group7 except that it leaves out the middle value 16842960.
     */
    public static final int[] attrIdGroup8 = {16842755, 16842961};
    public static final int[] attrIdGroup9 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    /**
     * The private constructor blocks instances, so only the static arrays are used.
     */
    private R$styleable() {
    }
}
