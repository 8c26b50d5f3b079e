package com.obvolio.radar.tv.ui.image;

/**
 * One entry point to the level icon tables of ui.image.rank: the nested classes inherit the
 * tables and lookups of the rank classes of the same name.
 */
public class ImageLevels {
    /** The streamer rank icons, the same array as RankIcons.rankIcons. */
    public static final int[] rankIcons = com.obvolio.radar.tv.ui.image.rank.RankIcons.rankIcons;

    public static class RankIcons extends com.obvolio.radar.tv.ui.image.rank.RankIcons {
    }

    public static class RankIcons2x extends com.obvolio.radar.tv.ui.image.rank.RankIcons2x {
    }

    public static class ConsumeLevelIcons extends com.obvolio.radar.tv.ui.image.rank.ConsumeLevelIcons {
    }
}
