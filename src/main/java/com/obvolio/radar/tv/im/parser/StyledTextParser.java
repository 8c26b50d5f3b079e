/*
 * Copies a styled text message's title, colours and content from a JSON object into a
 * PlainMessageInfo tagged with type code 100.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.PlainMessageInfo;

import org.json.JSONObject;

public class StyledTextParser {
    public static PlainMessageInfo parseStyledText(JSONObject msg){
        if (msg == null) {
            return null;
        }
        PlainMessageInfo plainMessageInfo = new PlainMessageInfo();
        // getString throws at the first missing key. Later setters are skipped, but the partly
        // filled object is still returned, and only a null input yields null.
        try {
            plainMessageInfo.setPlaceholder(msg.getString("title"));
            plainMessageInfo.setContent(msg.getString("title_color"));
            plainMessageInfo.setSubtitle(msg.getString("content"));
            plainMessageInfo.setImageUrl(msg.getString("content_color"));
            plainMessageInfo.setTypeCode(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plainMessageInfo;
    }
}
