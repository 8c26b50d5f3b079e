package com.obvolio.radar.tv.im.data;

import com.obvolio.radar.tv.im.parser.CustomAttachParser;

import org.json.JSONObject;

/**
 * Receive-only: packData returns null, so only the type is serialized.
 */
public class GoodsDeliveryAttachment extends CustomAttachment {

    private int totalCoins;
    private int addCoins;

    public int getAdddCoins() {
        return addCoins;
    }

    public int getTotalCoins() {
        return totalCoins;
    }

    /**
     * 覆盖此方法实现自定义消息的封装
     *
     * @return 自定义消息的json对象
     */
    protected JSONObject packData() {
        return null;
    }

    /**
     * 覆盖此方法实现自定义消息的解析
     *
     * @param data 自定义消息字段对应的json对象
     */
    protected void parseData(JSONObject data) {
        // Keys are read in order. A missing "total" leaves both values at 0, and a missing "add"
        // keeps the new total but leaves addCoins at 0.
        try {
            totalCoins = data.getInt("total");
            addCoins = data.getInt("add");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_PAY_COIN;
    }
}
