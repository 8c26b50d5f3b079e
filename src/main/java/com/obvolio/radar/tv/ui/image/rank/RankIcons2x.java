/*
 * Maps a streamer rank number to the larger _2x drawable variant, using the same 81-entry order as
 * RankIcons: index 0 is the new-streamer icon, then ten steps each for wood, bronze, silver, gold,
 * platinu, agate, ruby and diamond. getRankIcon2x clamps high ranks to the last entry and sends
 * every non-positive rank to index 0.
 */
package com.obvolio.radar.tv.ui.image.rank;

import com.obvolio.livestreaming.R;

public class RankIcons2x {
    /**
     * The field is final, so the array reference cannot be replaced, though its elements can still
     * be written. Rank 42 reads index 42, which is platinu_2_2x, since gold ends at index 40.
     */
    public static final int[] rankIcons2x = new int[]{
            R.drawable.icon_streamer_rank_new_2x,
            R.drawable.icon_streamer_rank_wood_1_2x,
            R.drawable.icon_streamer_rank_wood_2_2x,
            R.drawable.icon_streamer_rank_wood_3_2x,
            R.drawable.icon_streamer_rank_wood_4_2x,
            R.drawable.icon_streamer_rank_wood_5_2x,
            R.drawable.icon_streamer_rank_wood_6_2x,
            R.drawable.icon_streamer_rank_wood_7_2x,
            R.drawable.icon_streamer_rank_wood_8_2x,
            R.drawable.icon_streamer_rank_wood_9_2x,
            R.drawable.icon_streamer_rank_wood_10_2x,
            R.drawable.icon_streamer_rank_bronze_1_2x,
            R.drawable.icon_streamer_rank_bronze_2_2x,
            R.drawable.icon_streamer_rank_bronze_3_2x,
            R.drawable.icon_streamer_rank_bronze_4_2x,
            R.drawable.icon_streamer_rank_bronze_5_2x,
            R.drawable.icon_streamer_rank_bronze_6_2x,
            R.drawable.icon_streamer_rank_bronze_7_2x,
            R.drawable.icon_streamer_rank_bronze_8_2x,
            R.drawable.icon_streamer_rank_bronze_9_2x,
            R.drawable.icon_streamer_rank_bronze_10_2x,
            R.drawable.icon_streamer_rank_silver_1_2x,
            R.drawable.icon_streamer_rank_silver_2_2x,
            R.drawable.icon_streamer_rank_silver_3_2x,
            R.drawable.icon_streamer_rank_silver_4_2x,
            R.drawable.icon_streamer_rank_silver_5_2x,
            R.drawable.icon_streamer_rank_silver_6_2x,
            R.drawable.icon_streamer_rank_silver_7_2x,
            R.drawable.icon_streamer_rank_silver_8_2x,
            R.drawable.icon_streamer_rank_silver_9_2x,
            R.drawable.icon_streamer_rank_silver_10_2x,
            R.drawable.icon_streamer_rank_gold_1_2x,
            R.drawable.icon_streamer_rank_gold_2_2x,
            R.drawable.icon_streamer_rank_gold_3_2x,
            R.drawable.icon_streamer_rank_gold_4_2x,
            R.drawable.icon_streamer_rank_gold_5_2x,
            R.drawable.icon_streamer_rank_gold_6_2x,
            R.drawable.icon_streamer_rank_gold_7_2x,
            R.drawable.icon_streamer_rank_gold_8_2x,
            R.drawable.icon_streamer_rank_gold_9_2x,
            R.drawable.icon_streamer_rank_gold_10_2x,
            R.drawable.icon_streamer_rank_platinu_1_2x,
            R.drawable.icon_streamer_rank_platinu_2_2x,
            R.drawable.icon_streamer_rank_platinu_3_2x,
            R.drawable.icon_streamer_rank_platinu_4_2x,
            R.drawable.icon_streamer_rank_platinu_5_2x,
            R.drawable.icon_streamer_rank_platinu_6_2x,
            R.drawable.icon_streamer_rank_platinu_7_2x,
            R.drawable.icon_streamer_rank_platinu_8_2x,
            R.drawable.icon_streamer_rank_platinu_9_2x,
            R.drawable.icon_streamer_rank_platinu_10_2x,
            R.drawable.icon_streamer_rank_agate_1_2x,
            R.drawable.icon_streamer_rank_agate_2_2x,
            R.drawable.icon_streamer_rank_agate_3_2x,
            R.drawable.icon_streamer_rank_agate_4_2x,
            R.drawable.icon_streamer_rank_agate_5_2x,
            R.drawable.icon_streamer_rank_agate_6_2x,
            R.drawable.icon_streamer_rank_agate_7_2x,
            R.drawable.icon_streamer_rank_agate_8_2x,
            R.drawable.icon_streamer_rank_agate_9_2x,
            R.drawable.icon_streamer_rank_agate_10_2x,
            R.drawable.icon_streamer_rank_ruby_1_2x,
            R.drawable.icon_streamer_rank_ruby_2_2x,
            R.drawable.icon_streamer_rank_ruby_3_2x,
            R.drawable.icon_streamer_rank_ruby_4_2x,
            R.drawable.icon_streamer_rank_ruby_5_2x,
            R.drawable.icon_streamer_rank_ruby_6_2x,
            R.drawable.icon_streamer_rank_ruby_7_2x,
            R.drawable.icon_streamer_rank_ruby_8_2x,
            R.drawable.icon_streamer_rank_ruby_9_2x,
            R.drawable.icon_streamer_rank_ruby_10_2x,
            R.drawable.icon_streamer_rank_diamond_1_2x,
            R.drawable.icon_streamer_rank_diamond_2_2x,
            R.drawable.icon_streamer_rank_diamond_3_2x,
            R.drawable.icon_streamer_rank_diamond_4_2x,
            R.drawable.icon_streamer_rank_diamond_5_2x,
            R.drawable.icon_streamer_rank_diamond_6_2x,
            R.drawable.icon_streamer_rank_diamond_7_2x,
            R.drawable.icon_streamer_rank_diamond_8_2x,
            R.drawable.icon_streamer_rank_diamond_9_2x,
            R.drawable.icon_streamer_rank_diamond_10_2x,
    };

    /**
     * Callers get a drawable id for every int input, since each path returns an element of
     * rankIcons2x.
     */
    public static int getRankIcon2x(int rank) {
        // -1 yields index 0 directly, the same icon other negative ranks reach through the catch
        // below.
        if (rank == -1) {
            return rankIcons2x[0];
        }
        try {
            // Only large ranks are bounded: 200 becomes min(200, 80) = 80, diamond_10_2x, while
            // ranks 0 through 80 index directly.
            rank = Math.min(rank, rankIcons2x.length - 1);
            return rankIcons2x[rank];
        } catch (Exception e) {
            // Taken when rank is -2 or lower, because the clamp leaves negatives unchanged and the
            // array access throws an out-of-bounds exception.
            return rankIcons2x[0];
        }
    }
}
