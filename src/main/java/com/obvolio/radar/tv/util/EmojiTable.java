/*
 * Builds a fixed table of 80 emoji once, when the class is first used. Each emoji is stored twice:
 * as a code point mapped to a drawable resource in a sparse int array, and as an Emotion holding
 * the emoji's UTF-16 text and the same drawable in an ordered list. The static block fills both in
 * a single pass, pairing every put with an add of the same code point, so the two structures stay
 * in step. getEmotions hands the ordered list to callers; 71 entries are two-char surrogate pairs
 * and 9 are single chars.
 */
package com.obvolio.radar.tv.util;

import android.graphics.Bitmap;
import android.util.SparseIntArray;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.Emotion;

import java.util.ArrayList;

/**
 * 表情表
 * <ul>
 * <li>key - Unicode编码</li>
 * <li>value - 对应资源</li>
 * </ul>
 *
 */
public class EmojiTable {

    /**
     * SparseIntArray keeps int keys sorted and finds them by binary search without boxing. All 80
     * code points put here are distinct, so no put overwrites another and the array ends up with
     * 80 keys. A get(int) for a code point that was never put returns 0, which is not a valid
     * resource id.
     */
    private static SparseIntArray emojiResources = new SparseIntArray();
    /**
     * The initial capacity of 80 equals the number of add calls in the static block, so the
     * backing array never grows during initialization. List order is insertion order, and that is
     * the order callers see.
     */
    private static ArrayList<Emotion> emotions = new ArrayList<>(80);

    static {
        // Bitmap cache sized by byte count; the instance is not kept
        new androidx.collection.LruCache<String, Bitmap>(1 * 1024 * 1024) {
            // LruCache calls sizeOf for each entry and compares the running total with the limit
            // of 1 * 1024 * 1024 = 1,048,576, so the limit counts bytes rather than entries.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 64 by 64 ARGB_8888 bitmap reports 64 * 64 * 4 = 16,384 bytes, so
                // 64 such bitmaps reach the limit before the least recently used one is evicted.
                return value.getByteCount();
            }
        };

        // emotion
        emojiResources.put(0x1f603, R.drawable.emoji_0x1f603);
        // Character.toChars returns two UTF-16 chars for a code point above 0xFFFF. Here 0x1f603
        // minus 0x10000 is 0xF603; its top ten bits give the high surrogate 0xD83D and its low ten
        // bits give 0xDE03, so this Emotion's text has length 2. It lands at list index 0.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f603)), R.drawable.emoji_0x1f603));
        // Each put stores the same code point and drawable as the add beside it. When adding or
        // removing an emoji, change both lines together, or the map and the list will disagree.
        emojiResources.put(0x1f60d, R.drawable.emoji_0x1f60d);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f60d)), R.drawable.emoji_0x1f60d));
        emojiResources.put(0x1f612, R.drawable.emoji_0x1f612);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f612)), R.drawable.emoji_0x1f612));
        emojiResources.put(0x1f633, R.drawable.emoji_0x1f633);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f633)), R.drawable.emoji_0x1f633));
        emojiResources.put(0x1f601, R.drawable.emoji_0x1f601);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f601)), R.drawable.emoji_0x1f601));
        emojiResources.put(0x1f618, R.drawable.emoji_0x1f618);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f618)), R.drawable.emoji_0x1f618));
        emojiResources.put(0x1f609, R.drawable.emoji_0x1f609);
        // 0x1f609 and 0x1F609 are the same int, because hex digit case does not change a literal's
        // value.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1F609)), R.drawable.emoji_0x1f609));
        emojiResources.put(0x1f620, R.drawable.emoji_0x1f620);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f620)), R.drawable.emoji_0x1f620));
        emojiResources.put(0x1f61e, R.drawable.emoji_0x1f61e);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f61e)), R.drawable.emoji_0x1f61e));
        emojiResources.put(0x1f625, R.drawable.emoji_0x1f625);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f625)), R.drawable.emoji_0x1f625));
        emojiResources.put(0x1f62d, R.drawable.emoji_0x1f62d);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f62d)), R.drawable.emoji_0x1f62d));
        emojiResources.put(0x1f61d, R.drawable.emoji_0x1f61d);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f61d)), R.drawable.emoji_0x1f61d));
        emojiResources.put(0x1f621, R.drawable.emoji_0x1f621);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f621)), R.drawable.emoji_0x1f621));
        emojiResources.put(0x1f623, R.drawable.emoji_0x1f623);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f623)), R.drawable.emoji_0x1f623));
        emojiResources.put(0x1f614, R.drawable.emoji_0x1f614);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f614)), R.drawable.emoji_0x1f614));
        emojiResources.put(0x1f604, R.drawable.emoji_0x1f604);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f604)), R.drawable.emoji_0x1f604));
        // The 0X prefix and uppercase digits give the same int as 0x1f637 on the next line, so
        // this pair still matches.
        emojiResources.put(0X1F637, R.drawable.emoji_0x1f637);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f637)), R.drawable.emoji_0x1f637));
        emojiResources.put(0x1f61a, R.drawable.emoji_0x1f61a);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f61a)), R.drawable.emoji_0x1f61a));
        emojiResources.put(0x1f613, R.drawable.emoji_0x1f613);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f613)), R.drawable.emoji_0x1f613));
        emojiResources.put(0x1f602, R.drawable.emoji_0x1f602);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f602)), R.drawable.emoji_0x1f602));
        emojiResources.put(0x1f60a, R.drawable.emoji_0x1f60a);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f60a)), R.drawable.emoji_0x1f60a));
        emojiResources.put(0x1f622, R.drawable.emoji_0x1f622);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f622)), R.drawable.emoji_0x1f622));
        emojiResources.put(0x1f61c, R.drawable.emoji_0x1f61c);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f61c)), R.drawable.emoji_0x1f61c));
        emojiResources.put(0x1f628, R.drawable.emoji_0x1f628);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f628)), R.drawable.emoji_0x1f628));
        emojiResources.put(0x1f630, R.drawable.emoji_0x1f630);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f630)), R.drawable.emoji_0x1f630));
        emojiResources.put(0x1f632, R.drawable.emoji_0x1f632);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f632)), R.drawable.emoji_0x1f632));
        emojiResources.put(0x1f60f, R.drawable.emoji_0x1f60f);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f60f)), R.drawable.emoji_0x1f60f));
        emojiResources.put(0x1f631, R.drawable.emoji_0x1f631);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f631)), R.drawable.emoji_0x1f631));
        emojiResources.put(0x1f62a, R.drawable.emoji_0x1f62a);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f62a)), R.drawable.emoji_0x1f62a));
        emojiResources.put(0x1f616, R.drawable.emoji_0x1f616);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f616)), R.drawable.emoji_0x1f616));
        emojiResources.put(0x1f60c, R.drawable.emoji_0x1f60c);
        // This add lands at index 30, the last of the first 31 entries.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f60c)), R.drawable.emoji_0x1f60c));

        //人
        emojiResources.put(0x1f47f, R.drawable.emoji_0x1f47f);
        // This group appends 7 entries at list indices 31 through 37.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f47f)), R.drawable.emoji_0x1f47f));
        emojiResources.put(0x1f47b, R.drawable.emoji_0x1f47b);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f47b)), R.drawable.emoji_0x1f47b));
        emojiResources.put(0x1f385, R.drawable.emoji_0x1f385);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f385)), R.drawable.emoji_0x1f385));
        emojiResources.put(0x1f467, R.drawable.emoji_0x1f467);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f467)), R.drawable.emoji_0x1f467));
        emojiResources.put(0x1f466, R.drawable.emoji_0x1f466);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f466)), R.drawable.emoji_0x1f466));
        emojiResources.put(0X1f469, R.drawable.emoji_0x1f469);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f469)), R.drawable.emoji_0x1f469));
        emojiResources.put(0x1f468, R.drawable.emoji_0x1f468);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f468)), R.drawable.emoji_0x1f468));

        //animal/自然
        emojiResources.put(0X1F436, R.drawable.emoji_0x1f436);
        // Two entries, at indices 38 and 39.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f436)), R.drawable.emoji_0x1f436));
        emojiResources.put(0x1f431, R.drawable.emoji_0x1f431);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f431)), R.drawable.emoji_0x1f431));

        //hand/其他
        emojiResources.put(0x1f44d, R.drawable.emoji_0x1f44d);
        // Twelve entries follow, at indices 40 through 51.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f44d)), R.drawable.emoji_0x1f44d));
        emojiResources.put(0X1F44E, R.drawable.emoji_0x1f44e);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F44E)), R.drawable.emoji_0x1f44e));
        emojiResources.put(0X1F44A, R.drawable.emoji_0x1f44a);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F44A)), R.drawable.emoji_0x1f44a));
        // 0x270A is below 0x10000, so toChars returns a single char and this Emotion's text has
        // length 1, unlike the surrogate pairs of the 0x1Fxxx entries. Code that measures emoji
        // text must allow both lengths; 0X270C on the next pair is also single-char.
        emojiResources.put(0X270A, R.drawable.emoji_0x270a);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X270A)), R.drawable.emoji_0x270a));
        emojiResources.put(0X270C, R.drawable.emoji_0x270c);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X270C)), R.drawable.emoji_0x270c));
        emojiResources.put(0X1F4AA, R.drawable.emoji_0x1f4aa);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F4AA)), R.drawable.emoji_0x1f4aa));
        emojiResources.put(0X1F44F, R.drawable.emoji_0x1f44f);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F44F)), R.drawable.emoji_0x1f44f));
        emojiResources.put(0X1F448, R.drawable.emoji_0x1f448);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F448)), R.drawable.emoji_0x1f448));
        emojiResources.put(0X1F446, R.drawable.emoji_0x1f446);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F446)), R.drawable.emoji_0x1f446));
        emojiResources.put(0X1F449, R.drawable.emoji_0x1f449);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F449)), R.drawable.emoji_0x1f449));
        emojiResources.put(0X1F447, R.drawable.emoji_0x1f447);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F447)), R.drawable.emoji_0x1f447));
        emojiResources.put(0X1F44C, R.drawable.emoji_0x1f44c);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F44C)), R.drawable.emoji_0x1f44c));

        //symbol/象征
        emojiResources.put(0X2764, R.drawable.emoji_0x2764);
        // Nine entries, at indices 52 through 60. Of these, 0x2764, 0x2600, 0x26a1, 0x2601 and
        // 0x2614 are single-char.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X2764)), R.drawable.emoji_0x2764));
        emojiResources.put(0X1f494, R.drawable.emoji_0x1f494);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f494)), R.drawable.emoji_0x1f494));
        emojiResources.put(0X1f64f, R.drawable.emoji_0x1f64f);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f64f)), R.drawable.emoji_0x1f64f));
        emojiResources.put(0X2600, R.drawable.emoji_0x2600);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X2600)), R.drawable.emoji_0x2600));
        emojiResources.put(0X1f319, R.drawable.emoji_0x1f319);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f319)), R.drawable.emoji_0x1f319));
        emojiResources.put(0X1f31f, R.drawable.emoji_0x1f31f);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f31f)), R.drawable.emoji_0x1f31f));
        emojiResources.put(0X26a1, R.drawable.emoji_0x26a1);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X26a1)), R.drawable.emoji_0x26a1));
        emojiResources.put(0X2601, R.drawable.emoji_0x2601);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X2601)), R.drawable.emoji_0x2601));
        emojiResources.put(0X2614, R.drawable.emoji_0x2614);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X2614)), R.drawable.emoji_0x2614));

        //plant/植物
        emojiResources.put(0X1f341, R.drawable.emoji_0x1f341);
        // Three entries, at indices 61 through 63.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f341)), R.drawable.emoji_0x1f341));
        emojiResources.put(0X1f33b, R.drawable.emoji_0x1f33b);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f33b)), R.drawable.emoji_0x1f33b));
        emojiResources.put(0X1f343, R.drawable.emoji_0x1f343);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f343)), R.drawable.emoji_0x1f343));

        //object/物品
        emojiResources.put(0X1f457, R.drawable.emoji_0x1f457);
        // Eight entries, at indices 64 through 71; 0x2615 is the only single-char one among them.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f457)), R.drawable.emoji_0x1f457));
        emojiResources.put(0X1f380, R.drawable.emoji_0x1f380);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f380)), R.drawable.emoji_0x1f380));
        emojiResources.put(0X1f444, R.drawable.emoji_0x1f444);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f444)), R.drawable.emoji_0x1f444));
        emojiResources.put(0X1f339, R.drawable.emoji_0x1f339);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f339)), R.drawable.emoji_0x1f339));
        emojiResources.put(0X2615, R.drawable.emoji_0x2615);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X2615)), R.drawable.emoji_0x2615));
        emojiResources.put(0x1f382, R.drawable.emoji_0x1f382);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f382)), R.drawable.emoji_0x1f382));
        emojiResources.put(0x1f559, R.drawable.emoji_0x1f559);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f559)), R.drawable.emoji_0x1f559));
        emojiResources.put(0x1f37a, R.drawable.emoji_0x1f37a);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0x1f37a)), R.drawable.emoji_0x1f37a));

        // The last eight entries, at indices 72 through 79, bring the list to its full 80; 0x26BD
        // is the only single-char one here.
        emojiResources.put(0X1f50d, R.drawable.emoji_0x1f50d);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f50d)), R.drawable.emoji_0x1f50d));
        emojiResources.put(0X1f4f1, R.drawable.emoji_0x1f4f1);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f4f1)), R.drawable.emoji_0x1f4f1));
        emojiResources.put(0X1f3e0, R.drawable.emoji_0x1f3e0);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f3e0)), R.drawable.emoji_0x1f3e0));
        emojiResources.put(0X1f697, R.drawable.emoji_0x1f697);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f697)), R.drawable.emoji_0x1f697));
        emojiResources.put(0X1F381, R.drawable.emoji_0x1f381);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F381)), R.drawable.emoji_0x1f381));
        emojiResources.put(0X26BD, R.drawable.emoji_0x26bd);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X26BD)), R.drawable.emoji_0x26bd));
        emojiResources.put(0X1F4a3, R.drawable.emoji_0x1f4a3);
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1F4a3)), R.drawable.emoji_0x1f4a3));
        emojiResources.put(0X1f48e, R.drawable.emoji_0x1f48e);
        // The JVM runs this block once per class loader before any static method of the class can
        // return. Other threads calling getEmotions during that time wait for it to finish, so
        // they never see a partly filled list.
        emotions.add(new Emotion(String.valueOf(Character.toChars(0X1f48e)), R.drawable.emoji_0x1f48e));
    }

    /**
     * Returns the list built by the static block itself, in insertion order, not a copy. Every
     * caller shares this one instance, so a change made through it is visible to all later
     * callers.
     */
    public static ArrayList<Emotion> getEmotions() {
        return emotions;
    }
}
