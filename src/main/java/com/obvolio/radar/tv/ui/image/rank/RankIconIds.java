/*
 * Holds one public, mutable static array of eighteen raw drawable resource ids, with no lookup
 * method alongside it.
 */
package com.obvolio.radar.tv.ui.image.rank;

public class RankIconIds {
    // Drawable resource ids
    public static int[] rankIconIds = {2131231657, 2131231658, 2131231659, 2131231660, 2131231661, 2131231662, 2131231663,
            2131231664, 2131231665, 2131231666, 2131231667, 2131231668, 2131231669, 2131231670, 2131231671, 2131231672,
            2131231673, 2131231656};
}
