/*
 * Maps a streamer rank number or level number to a drawable resource id. The rankIcons table has
 * 81 entries: index 0 is the new-streamer icon, followed by ten steps for each of eight tiers, so
 * ranks 1 to 10 fall in wood. getRankIcon indexes that table with clamping and a fallback, while
 * getLevelIcon ignores the table and picks one tier icon per block of ten levels.
 */
package com.obvolio.radar.tv.ui.image.rank;

import com.obvolio.livestreaming.R;

public class RankIcons {
    /**
     * Index layout: tier t (wood 0 through diamond 7) at step s (1 to 10) sits at t * 10 + s, so
     * rank 11 is bronze_1 and rank 80 is diamond_10. The field is not final, so getRankIcon reads
     * whatever array it holds at call time.
     */
    public static int[] rankIcons = new int[]{
            R.drawable.icon_streamer_rank_new,
            R.drawable.icon_streamer_rank_wood_1,
            R.drawable.icon_streamer_rank_wood_2,
            R.drawable.icon_streamer_rank_wood_3,
            R.drawable.icon_streamer_rank_wood_4,
            R.drawable.icon_streamer_rank_wood_5,
            R.drawable.icon_streamer_rank_wood_6,
            R.drawable.icon_streamer_rank_wood_7,
            R.drawable.icon_streamer_rank_wood_8,
            R.drawable.icon_streamer_rank_wood_9,
            R.drawable.icon_streamer_rank_wood_10,
            R.drawable.icon_streamer_rank_bronze_1,
            R.drawable.icon_streamer_rank_bronze_2,
            R.drawable.icon_streamer_rank_bronze_3,
            R.drawable.icon_streamer_rank_bronze_4,
            R.drawable.icon_streamer_rank_bronze_5,
            R.drawable.icon_streamer_rank_bronze_6,
            R.drawable.icon_streamer_rank_bronze_7,
            R.drawable.icon_streamer_rank_bronze_8,
            R.drawable.icon_streamer_rank_bronze_9,
            R.drawable.icon_streamer_rank_bronze_10,
            R.drawable.icon_streamer_rank_silver_1,
            R.drawable.icon_streamer_rank_silver_2,
            R.drawable.icon_streamer_rank_silver_3,
            R.drawable.icon_streamer_rank_silver_4,
            R.drawable.icon_streamer_rank_silver_5,
            R.drawable.icon_streamer_rank_silver_6,
            R.drawable.icon_streamer_rank_silver_7,
            R.drawable.icon_streamer_rank_silver_8,
            R.drawable.icon_streamer_rank_silver_9,
            R.drawable.icon_streamer_rank_silver_10,
            R.drawable.icon_streamer_rank_gold_1,
            R.drawable.icon_streamer_rank_gold_2,
            R.drawable.icon_streamer_rank_gold_3,
            R.drawable.icon_streamer_rank_gold_4,
            R.drawable.icon_streamer_rank_gold_5,
            R.drawable.icon_streamer_rank_gold_6,
            R.drawable.icon_streamer_rank_gold_7,
            R.drawable.icon_streamer_rank_gold_8,
            R.drawable.icon_streamer_rank_gold_9,
            R.drawable.icon_streamer_rank_gold_10,
            R.drawable.icon_streamer_rank_platinu_1,
            R.drawable.icon_streamer_rank_platinu_2,
            R.drawable.icon_streamer_rank_platinu_3,
            R.drawable.icon_streamer_rank_platinu_4,
            R.drawable.icon_streamer_rank_platinu_5,
            R.drawable.icon_streamer_rank_platinu_6,
            R.drawable.icon_streamer_rank_platinu_7,
            R.drawable.icon_streamer_rank_platinu_8,
            R.drawable.icon_streamer_rank_platinu_9,
            R.drawable.icon_streamer_rank_platinu_10,
            R.drawable.icon_streamer_rank_agate_1,
            R.drawable.icon_streamer_rank_agate_2,
            R.drawable.icon_streamer_rank_agate_3,
            R.drawable.icon_streamer_rank_agate_4,
            R.drawable.icon_streamer_rank_agate_5,
            R.drawable.icon_streamer_rank_agate_6,
            R.drawable.icon_streamer_rank_agate_7,
            R.drawable.icon_streamer_rank_agate_8,
            R.drawable.icon_streamer_rank_agate_9,
            R.drawable.icon_streamer_rank_agate_10,
            R.drawable.icon_streamer_rank_ruby_1,
            R.drawable.icon_streamer_rank_ruby_2,
            R.drawable.icon_streamer_rank_ruby_3,
            R.drawable.icon_streamer_rank_ruby_4,
            R.drawable.icon_streamer_rank_ruby_5,
            R.drawable.icon_streamer_rank_ruby_6,
            R.drawable.icon_streamer_rank_ruby_7,
            R.drawable.icon_streamer_rank_ruby_8,
            R.drawable.icon_streamer_rank_ruby_9,
            R.drawable.icon_streamer_rank_ruby_10,
            R.drawable.icon_streamer_rank_diamond_1,
            R.drawable.icon_streamer_rank_diamond_2,
            R.drawable.icon_streamer_rank_diamond_3,
            R.drawable.icon_streamer_rank_diamond_4,
            R.drawable.icon_streamer_rank_diamond_5,
            R.drawable.icon_streamer_rank_diamond_6,
            R.drawable.icon_streamer_rank_diamond_7,
            R.drawable.icon_streamer_rank_diamond_8,
            R.drawable.icon_streamer_rank_diamond_9,
            R.drawable.icon_streamer_rank_diamond_10,
    };

    /**
     * Returns a drawable id. -1 returns the literal 0 rather than rankIcons[0], unlike
     * getRankIcon2x. Ranks above 80 are clamped to diamond_10.
     */
    public static int getRankIcon(int rank) {
        if (rank == -1) {
            return 0;
        }
        try {
            // Clamping only caps the top; rank 85 becomes min(85, 80) = 80, but a rank such as -5
            // is left negative.
            rank = Math.min(rank, rankIcons.length - 1);
            return rankIcons[rank];
        } catch (Exception e) {
            // Reached when a negative rank other than -1 overflows the array bounds, so ranks
            // below -1 get the new-streamer icon.
            return rankIcons[0];
        }
    }

    /**
     * Buckets levels in blocks of ten, with checks ordered from lowest to highest ceiling so the
     * first ceiling a level fits under wins; level 35 fails 30 and matches 40, giving gold.
     */
    public static int getLevelIcon(int level) {
        // Zero and negative levels also land here, so level 0 shows wood while rank 0 shows the
        // new-streamer icon.
        if (level <= 10) {
            return R.drawable.ic_streamer_level_wood;
        }
        if (level <= 20) {
            return R.drawable.ic_streamer_level_bronze;
        }
        if (level <= 30) {
            return R.drawable.ic_streamer_level_silver;
        }
        if (level <= 40) {
            return R.drawable.ic_streamer_level_gold;
        }
        if (level <= 50) {
            return R.drawable.ic_streamer_level_platinum;
        }
        if (level <= 60) {
            return R.drawable.ic_streamer_level_agate;
        }
        if (level <= 70) {
            return R.drawable.ic_streamer_level_ruby;
        }
        // Every level above 70 falls through to diamond, with no upper limit.
        return R.drawable.ic_streamer_level_diamond;
    }
}
