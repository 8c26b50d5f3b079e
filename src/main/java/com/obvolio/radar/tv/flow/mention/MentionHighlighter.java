/*
 * Colors rule-defined mentions in a SelectionEditText as the user types, and makes each mention
 * behave as one unit for deleting and cursor moves. attach registers a TextWatcher and a selection
 * listener that share the rule, the span pools and editState. The watcher strips every color span
 * after each edit, truncates to maxLength, and removes a whole mention when one character next to
 * it is deleted. It then re-colors every match of the rule's pattern and reports the token and
 * keyword before the cursor to the listener. The selection handler moves a cursor placed inside a
 * mention to just past it.
 */
package com.obvolio.radar.tv.flow.mention;

import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import com.obvolio.radar.tv.util.CollectionUtil;
import com.obvolio.radar.tv.widget.SelectionEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来处理对输入文字中 规则中指定的token进行处理 使其变色即有@高至字产生
 */
public class MentionHighlighter {

    private static final String TAG = "a";


    private List<String> symbols;


    /**
     * 1:正在处理文本变化
     * -1:文本变化处理完成
     */
    private int editState;

    private SelectionEditText input;

    private MentionRule rule;

    /**
     * Reusable foreground spans, one pool of up to five per color value, so re-coloring after
     * every edit does not allocate new spans each time.
     */
    private SparseArray<Pools.SimplePool<ForegroundColorSpan>> foregroundSpans = new SparseArray<>();

    private SparseArray<Pools.SimplePool<BackgroundColorSpan>> backgroundSpans = new SparseArray<>();

    /**
     * May stay null; the mention callbacks are then skipped, but rule.onTokenSelected still runs.
     */
    private MentionListener listener;

    private List<String> getTokens() {
        return rule.getTokens();
    }

    private Pattern getPattern() {
        return rule.getPattern();
    }

    private boolean isMentionToken(@NonNull String token, @NonNull String value) {
        return rule.isMention(token, value);
    }

    /**
     * The value the rule returns here is used directly as a foreground color int, not as a text
     * offset.
     */
    private int getTokenStart(@NonNull String token, @NonNull String value) {
        return rule.getStartOffset(token, value);
    }

    /**
     * Likewise used directly as the background color int of the span marking a mention at the
     * cursor.
     */
    private int getTokenEnd(@NonNull String token, @NonNull String value) {
        return rule.getEndOffset(token, value);
    }

    private static final int TOKEN_TYPE_FROM_NONE = 0;
    private static final int TOKEN_TYPE_FROM_AT = 1;
    private static final int TOKEN_TYPE_FROM_TOPIC = 2;

    /**
     * Zero or a negative value turns off truncation in afterTextChanged.
     */
    private final int maxLength;

    public MentionHighlighter(@NonNull SelectionEditText input, int maxLength, @NonNull MentionRule actionRule) {
        CollectionUtil.checkNotNull(actionRule, "parameter actionRule must not be null");
        CollectionUtil.checkNotNull(input, "parameter input must not be null");
        this.rule = actionRule;
        this.input = input;

        this.maxLength = maxLength;

        String[] token = new String[] {
                "~",
                "!",
                "@",
                "#",
                "$",
                "%",
                "\\",
                "^",
                "&",
                "*",
                "(",
                ")",
                "-",
                "_",
                "+",
                "=",
                "{",
                "}",
                "|",
                "[",
                "]",
                ";",
                ":",
                "\"",
                "'",
                "”",
                "’",
                ",",
                ".",
                "<",
                ">",
                "?",
                "/",
                "·",
                "！",
                "…",
                "（",
                "）",
                "【",
                "】",
                "、",
                "；",
                "：",
                "“",
                "”",
                "《",
                "》",
                "，",
                "。",
                "？"
        };
        symbols = new ArrayList<String>(token.length);
        symbols.addAll(Arrays.asList(token));
    }

    /**
     * Takes a pooled span of this exact color, or creates one if the pool for that color is empty;
     * a pool is made on first use of each color.
     */
    private ForegroundColorSpan obtainForegroundSpan(int key) {
        ForegroundColorSpan what = null;
        Pools.SimplePool<ForegroundColorSpan> pool = foregroundSpans.get(key);
        if (pool == null) {
            pool = new Pools.SimplePool<ForegroundColorSpan>(5);
            foregroundSpans.put(key, pool);
        }

        what = pool.acquire();
        if (what != null) {
        } else {
            what = new ForegroundColorSpan(key);
        }

        return what;
    }

    private BackgroundColorSpan obtainBackgroundSpan(int key) {
        BackgroundColorSpan what = null;
        Pools.SimplePool<BackgroundColorSpan> pool = backgroundSpans.get(key);
        if (pool == null) {
            pool = new Pools.SimplePool<BackgroundColorSpan>(5);
            backgroundSpans.put(key, pool);
        }

        what = pool.acquire();
        if (what != null) {
        } else {
            what = new BackgroundColorSpan(key);
        }

        return what;
    }

    /**
     * Returns a span to the pool of its own color. Pools.SimplePool.release throws
     * IllegalStateException if the same instance is already pooled, so a span must be recycled
     * only once, after it is removed from the text; past five spans per color the extra one is
     * just dropped.
     */
    private void recycleBackgroundSpan(BackgroundColorSpan span) {
        int key = span.getBackgroundColor();
        Pools.SimplePool<BackgroundColorSpan> pool = backgroundSpans.get(key);
        if (pool == null) {
            pool = new Pools.SimplePool<BackgroundColorSpan>(5);
            backgroundSpans.put(key, pool);
        }

        pool.release(span);
    }

    private void recycleForegroundSpan(ForegroundColorSpan span) {
        int key = span.getForegroundColor();

        Pools.SimplePool<ForegroundColorSpan> pool = foregroundSpans.get(key);
        if (pool == null) {
            pool = new Pools.SimplePool<ForegroundColorSpan>(5);
            foregroundSpans.put(key, pool);
        }

        pool.release(span);
    }

    /**
     * Highlighting and mention callbacks start only after this call; nothing in the constructor
     * touches the input.
     */
    public void attach() {
        input.addTextChangedListener(new MentionTextWatcher(maxLength));
        input.setSelectionListener(new SelectionChangeHandler());
    }

    public void setListener(MentionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds state from beforeTextChanged and onTextChanged that afterTextChanged reads for the
     * same edit, plus lastText, leftNum and lastLength, which filter out the callbacks caused by
     * its own deletions.
     */
    private class MentionTextWatcher implements TextWatcher {

        /**
         * The default 50 is replaced by the constructor argument.
         */
        public int maxLength = 50;

        private int tokenType = TOKEN_TYPE_FROM_NONE;
        private String currentToken = "";
        private boolean deleting = false;
        private int deleteStart = 0;
        private int deleteEnd = 0;

        public MentionTextWatcher(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "beforeTextChanged: " + s + ", after" + after + ", count" + count + ", start" + start);
            // Skips callbacks fired while afterTextChanged is still running, such as those caused
            // by its own deletions.
            if (editState == 1) return;

            // count 1 and after 0 means exactly one character is being removed; any other edit
            // clears deleting, so no whole-mention removal happens.
            if (count == 1 && count > after) {//只处理单个字符的删除

                deleting = true;

                // Runs on the text before the deletion, so start is the index of the character
                // about to be removed.
                Matcher matcher = getPattern().matcher(s);
                deleteStart = 0;
                deleteEnd = 0;
                while (matcher.find()) {
                    int start2 = matcher.start(2);
                    int end2 = matcher.end(2);
                    String mentionToken = s.subSequence(start2, start2 + 1).toString();
                    String mentionNick = s.subSequence(start2 + 1, end2).toString();
                    if (isMentionToken(mentionToken, mentionNick)) {//且为token
                        // Past the end of text endPlus becomes s.length(), so nextStr is empty
                        // when the mention ends the text.
                        int endPlus = end2 + 1;
                        if (endPlus > s.length()) {
                            endPlus = end2 > s.length() ? end2 : s.length();
                        }

                        String nextStr = s.subSequence(end2, endPlus).toString();
                        boolean topic = "#".equals(nextStr);
                        boolean isEmpty = TextUtils.isEmpty(nextStr);

                        // Example: in "hi @bob x" the mention is 3..7; deleting the space at 7
                        // sets the range 3..7, so "@bob" goes too and "hi x" remains.
                        if (!topic && !isEmpty && start == end2) {
                            deleteStart = start2;
                            deleteEnd = end2;
                            break;
                        } else if ((topic || isEmpty) && start == end2 - 1) {
                            // When the mention is followed by "#" or ends the text, deleting its
                            // last character is the trigger; e.g. "hi @bob" with index 6 deleted
                            // gives 3..6, the part left after that character is removed.
                            deleteStart = start2;
                            deleteEnd = end2 - 1;
                            break;
                        } else {
                            // Matches come in text order, so once one starts past the deleted
                            // index no later one can contain it.
                            if (start2 > start) {
                                break;
                            }
                        }
                    }

                }
            } else {
                deleting = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "onTextChanged: " + s + ", before" + before + ", count" + count + ", start" + start);

            // Reset for every change, so only a single character typed in this very edit can
            // trigger rule.onTokenSelected.
            tokenType = TOKEN_TYPE_FROM_NONE;
            currentToken = "";
            if (count == 1) {//只处理输入单个字符
                int end = count + start;
                try {
                    CharSequence inputToken = s.subSequence(start, end);
                    if (TextUtils.equals("@", inputToken)) {
                        tokenType = TOKEN_TYPE_FROM_AT;
                    } else if (TextUtils.equals("#", inputToken)){
                        tokenType = TOKEN_TYPE_FROM_TOPIC;
                    }

                    // Only set when the one inserted character equals one of the rule's tokens
                    // exactly.
                    for (String t : getTokens()) {
                        if (TextUtils.equals(t, inputToken)) {
                            currentToken = t;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "FlowUtil,onTextChanged: ", e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            Log.d(TAG, "afterTextChanged: " + s);

            String str = s.toString();
            // Returns on repeated callbacks with unchanged text, including the nested ones after
            // lastText is set below.
            if (TextUtils.equals(lastText, str)) return;

            lastText = str;

            // s.delete below calls this watcher again at once; a shorter text whose length plus
            // leftNum equals the length before that delete is taken as that nested call and
            // ignored.
            if (leftNum != 0) {
                if (s.length() + leftNum == lastLength) {//由本类自身删除字符引起的回调，忽略
                    return;
                }
            }

            // Marks the edit as in progress so beforeTextChanged and the selection handler ignore
            // events until it is set to -1 below.
            editState = 1;
            leftNum = 0;

            boolean hasResult = false;

            // Read before any deletion here, so the mention removal below must move selectionStart
            // back by the number of removed characters.
            int selectionStart = Selection.getSelectionStart(s);
            int selectionEnd = Selection.getSelectionEnd(s);

            Log.d(TAG, "afterTextChanged: selectionStart" + selectionStart);

            // All color spans are removed and pooled first, because every mention is re-colored
            // from scratch below.
            ForegroundColorSpan[] foregroundColorSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            int len = foregroundColorSpans == null ? 0 : foregroundColorSpans.length;
            for (int i = 0; i < len; i++) {
                s.removeSpan(foregroundColorSpans[i]);
                recycleForegroundSpan(foregroundColorSpans[i]);
            }

            BackgroundColorSpan[] backgroundColorSpanArray = s.getSpans(0, s.length(), BackgroundColorSpan.class);
            len = backgroundColorSpanArray == null ? 0 : backgroundColorSpanArray.length;
            for (int i = 0; i < len; i++) {
                s.removeSpan(backgroundColorSpanArray[i]);
                recycleBackgroundSpan(backgroundColorSpanArray[i]);
            }

            Log.d(TAG, "afterTextChanged: maxLength" + s.length());
            // Example: maxLength 50 and 53 characters gives toDelete 3, and characters 50..53 are
            // cut; leftNum and lastLength let the nested callback from this delete be ignored.
            if (maxLength > 0 && s.length() > maxLength) {
                int toDelete = s.length() - maxLength;
                leftNum = toDelete;
                lastLength = s.length();
                s.delete(maxLength, s.length());
            }
            Log.d(TAG, "afterTextChanged: actionDelete" + (deleting && deleteEnd > deleteStart));
            // Removes the rest of the mention found in beforeTextChanged; deleteEnd greater than
            // deleteStart means one was found.
            if (deleting && deleteEnd > deleteStart) {
                leftNum = deleteEnd - deleteStart;
                lastLength = s.length();
                selectionStart -= (deleteEnd - deleteStart);

                s.delete(deleteStart, deleteEnd);
            }

            Log.d(TAG, "afterTextChanged: Pattern");
            // Every match whose group 2, split into first character and the rest, passes
            // rule.isMention gets a foreground span over group 2.
            Matcher matcher = getPattern().matcher(s);

            while (matcher.find()) {// 设置适配好的范围
                int start = matcher.start(2), end = matcher.end(2);
                String mentionToken = s.subSequence(start, start + 1).toString();
                String mentionNick = s.subSequence(start + 1, end).toString();
                if (isMentionToken(mentionToken, mentionNick)) {//且为token
                    s.setSpan(obtainForegroundSpan(getTokenStart(mentionToken, mentionNick)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            Log.d(TAG, "afterTextChanged: Pattern complete" + tokenType);

            // After a single-character deletion, the mention holding the cursor also gets a
            // background span.
            if (deleting) {
                matcher.reset(s);
                while (matcher.find()) {
                    int start = matcher.start(2), end = matcher.end(2);

                    int endPlus = end + 1;
                    int nextEnd = endPlus;
                    if (nextEnd > s.length()) {
                        nextEnd = end > s.length() ? end : s.length();
                    }

                    String nextStr = s.subSequence(end, nextEnd).toString();
                    boolean topic = "#".equals(nextStr);

                    // The cursor must be past the mention's first character and at most one past
                    // its end, or exactly at its end when "#" follows; earlier matches are skipped
                    // and the first later one stops the scan.
                    if (start < selectionStart && ((!topic && endPlus >= selectionStart) || (topic && end >= selectionStart))) {
                        String mentionToken = s.subSequence(start, start + 1).toString();
                        String mentionNick = s.subSequence(start + 1, end).toString();
                        if (isMentionToken(mentionToken, mentionNick)) {//且为token

                            BackgroundColorSpan bgColorSpan = obtainBackgroundSpan(getTokenEnd(mentionToken, mentionNick));

                            // The span also covers the one character after the mention unless that
                            // is "#"; at the end of text it stops at s.length().
                            if (endPlus <= s.length()) {
                                if (topic) {
                                    s.setSpan(bgColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    s.setSpan(bgColorSpan, start, endPlus, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else {
                                s.setSpan(bgColorSpan, start, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    } else if (start < selectionStart){
                        continue;
                    } else {
                        break;
                    }
                }
            }


            // Stores the text after truncation and mention removal, so a later callback with this
            // same text is skipped.
            lastText = s.toString();
            editState = -1;
            leftNum = 0;

            // -1 when the text has no selection; the check below then skips the search and
            // onMentionCleared is sent.
            int last = Selection.getSelectionStart(s);

            int toFindIndex = last;

            Log.d(TAG, "afterTextChanged: 2selectionStart" + last);
            if (listener != null) {
                hasResult = false;

                if (toFindIndex >= 0) {
                    String text = s.subSequence(0, toFindIndex).toString();
                    String token = "";
                    int idx = -1;
                    // Picks the token whose last occurrence before the cursor is furthest right;
                    // the keyword starts one character after it.
                    for (String t : rule.getTokens()) {
                        int tempIdx = text.lastIndexOf(t);
                        if (idx < tempIdx) {
                            idx = tempIdx;
                            token = t;
                        }
                    }
                    if (idx >= 0) {//有效的@
                        // Example: "hi @bo" with the cursor at 6 gives token "@" and keyword "bo";
                        // "hi @bo b" gives "bo b", which contains whitespace, so nothing is
                        // detected. (?s) makes line breaks count as whitespace too.
                        String val = text.substring(idx + 1);
                        // 不能包含有效的空格即@后面跟空格正则
                        boolean matches = val.matches("(?s).*\\s.*");
                        if (!matches) {
                            hasResult = true;
                            listener.onMentionDetected(token, val);
                        } else {
                            hasResult = false;
                        }
                    }
                }

                // Sent when no token precedes the cursor, the cursor is unset, or the text after
                // the token holds whitespace.
                if (!hasResult) {
                    listener.onMentionCleared();
                }
            }
            // Runs after all span and listener work, once per typed character that equals a token.
            if (!TextUtils.equals(currentToken, "")) {
                rule.onTokenSelected(currentToken);
            }
        }


        /**
         * Text after the last completed run, compared first on each callback.
         */
        private String lastText;

        /**
         * Number of characters this watcher just deleted itself; non-zero only while such a
         * deletion is in progress.
         */
        private int leftNum = 0;

        /**
         * Text length just before this watcher's own deletion, paired with leftNum.
         */
        private int lastLength = 0;
    }

    /**
     * Keeps the cursor from resting inside a mention: a collapsed cursor placed in one is moved to
     * just after it, with the mention marked by a background color.
     */
    private class SelectionChangeHandler implements SelectionEditText.SelectionListener {


        public int lastSelection;

        /**
         * Starts at -1, so the first handled event never adds a background span, as no length can
         * be at or below it.
         */
        public int lastLength = -1;

        @Override
        public void onSelectionChanged2(int selStart, int selEnd) {
            // Handles only a collapsed cursor that really moved, and never while the watcher is
            // editing the text.
            if (selStart != selEnd) return;

            if (editState == 1) return;

            if (lastSelection == selStart) return;

            Editable editable = input.getText();
            // Compared with lastLength to tell cursor moves from moves caused by added text.
            int newLength = editable.length();
            //先移除掉所有的BackgroundColorSpan
            BackgroundColorSpan[] backgroundColorSpanArray = editable.getSpans(0, editable.length(), BackgroundColorSpan.class);
            int len = backgroundColorSpanArray == null ? 0 : backgroundColorSpanArray.length;
            for (int i = 0; i < len; i++) { //释放掉背景色
                editable.removeSpan(backgroundColorSpanArray[i]);
                recycleBackgroundSpan(backgroundColorSpanArray[i]);
            }

            boolean actionMove = false;

            int newEnd = selStart;
            int newStart = selStart;

            Matcher matcher = getPattern().matcher(editable);

            while (matcher.find()) {// 设置适配好的范围
                int start = matcher.start(2), end = matcher.end(2);

                int endPlus = end + 1;
                if (endPlus > editable.length()) {
                    endPlus = end > editable.length() ? end : editable.length();
                }

                String nextStr = editable.subSequence(end, endPlus).toString();
                boolean topic = "#".equals(nextStr);
                boolean isEmpty = TextUtils.isEmpty(nextStr);

                // Same containment test as in the watcher, except a mention ending the text counts
                // the cursor only up to its end.
                if (start < selStart && ((!topic && !isEmpty  && endPlus >= selStart) || ((topic || isEmpty) && end >= selStart))) {

                    String mentionToken = editable.subSequence(start, start + 1).toString();
                    String mentionNick = editable.subSequence(start + 1, end).toString();
                    if (isMentionToken(mentionToken, mentionNick)) {//且为token

                        BackgroundColorSpan bgColorSpan = obtainBackgroundSpan(getTokenEnd(mentionToken, mentionNick));
                        // The background color appears only when the text did not grow since the
                        // last event, so typing right after a mention does not mark it.
                        if (newLength <= lastLength) {
                            if (endPlus <= editable.length()) {
                                if (topic) {
                                    editable.setSpan(bgColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    editable.setSpan(bgColorSpan, start, endPlus, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else {
                                editable.setSpan(bgColorSpan, start, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        // Example: in "hi @bob x" a cursor placed at 5 moves to 8, after the
                        // space; with "#" after the mention or at text end it moves to the
                        // mention's end.
                        actionMove = true;
                        if (endPlus > editable.length()) {
                            newEnd = editable.length();
                            newStart = editable.length();
                        } else {
                            if (topic) {
                                newEnd = end;
                                newStart = end;
                            } else {
                                newEnd = endPlus;
                                newStart = endPlus;
                            }
                        }
                    }
                    break;
                } else if (start < selStart) {
                    continue;
                } else {
                    break;
                }
            }

            // setSelection only when a mention held the cursor; otherwise the cursor stays where
            // the user put it.
            if (actionMove) {
                if (lastSelection != newStart || lastSelection != selStart) {
                    input.setSelection(newStart, newEnd);
                }
            }
            // Stored as the adjusted position, so the event caused by setSelection is seen as no
            // move.
            lastSelection = newStart;
            lastLength = newLength;
        }
    }

    /**
     * Both methods are called from afterTextChanged after each handled edit, exactly one of them
     * per edit while a listener is set.
     */
    public interface MentionListener {

        /**
         * 检测到@
         *
         * @param token 触发用户提示动作的token
         * @param keyWord 需要给用户看的用户信息关键字
         */
        void onMentionDetected(String token, String keyWord);

        /**
         * 未检测到@
         */
        void onMentionCleared();
    }

    /**
     * getPattern must define group 2 as the token character followed by the value; isMention
     * filters those matches, getTokens lists the characters searched before the cursor, and the
     * two offset methods return span colors.
     */
    public interface MentionRule {
        void onTokenSelected(String token);

        List<String> getTokens();

        boolean isMention(@NonNull String token, @NonNull String value);

        Pattern getPattern();

        int getStartOffset(@NonNull String token, @NonNull String value);

        int getEndOffset(@NonNull String token, @NonNull String value);
    }
}
