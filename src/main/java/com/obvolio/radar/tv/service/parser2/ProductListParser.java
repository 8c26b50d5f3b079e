/*
 * Turns a JSON array of product objects into StoreProductBean entries holding pid, title and
 * subtitle. A null or empty array returns null. Any other array returns a list, which may be
 * empty, because each malformed entry is dropped on its own.
 */
package com.obvolio.radar.tv.service.parser2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvolio.radar.tv.service.bean.StoreProductBean;

public class ProductListParser {

    public static List<StoreProductBean> parseProducts(JSONArray data) {

        // Null only means there was no input. A non-empty array always yields a list, even if
        // every entry fails.
        if (data == null || data.length() <= 0) return null;

        List<StoreProductBean> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i ++) {
            try {
                JSONObject selectBean = data.getJSONObject(i);
                String subTitle;
                String pid = selectBean.getString("pid");
                String title = selectBean.getString("title");
                // required but unused; an entry without it is skipped
                selectBean.getString("priceDescription");
                subTitle = selectBean.getString("subTitle");

                StoreProductBean storeProductBean = new StoreProductBean();
                storeProductBean.setPid(pid);
                storeProductBean.setTitle(title);
                storeProductBean.setSubTitle(subTitle);
                list.add(storeProductBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return list;
    }

}
