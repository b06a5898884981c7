/*
 * Holds a fixed table of fifteen ints named MagicTextView, together with named positions into it.
 * Each named constant is an index into that table, not a value of its own.
 */
package com.jaltatia.remotecontrol;

public final class MagicTextViewStyleable
{
    /**
     * The index constants below depend on each entry's position, so reordering or removing entries
     * would need them updated.
     */
    public static final int[] MagicTextView = {
        2130771968,
        2130771969,
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,
        2130771981,
        2130771982
    };

    /**
     * The fifteen indices cover 0 to 14 exactly once, one per table entry.
     */
    public static final int MagicTextView_background  = 10;
    public static final int MagicTextView_foreground  = 9;
    public static final int MagicTextView_innerShadowColor  = 0;
    public static final int MagicTextView_innerShadowDx     = 2;
    public static final int MagicTextView_innerShadowDy     = 3;
    public static final int MagicTextView_innerShadowRadius = 1;
    public static final int MagicTextView_outerShadowColor  = 4;
    public static final int MagicTextView_outerShadowDx     = 6;
    public static final int MagicTextView_outerShadowDy     = 7;
    public static final int MagicTextView_outerShadowRadius = 5;
    public static final int MagicTextView_strokeColor      = 13;
    public static final int MagicTextView_strokeJoinStyle  = 14;
    public static final int MagicTextView_strokeMiter      = 12;
    public static final int MagicTextView_strokeWidth      = 11;
    public static final int MagicTextView_typeface     = 8;
}
