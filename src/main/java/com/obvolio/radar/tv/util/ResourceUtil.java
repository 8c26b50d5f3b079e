/*
 * Reads arrays of resource references into lists of ids, and pairs two such arrays by index into
 * navigation items.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.FrameWork.bean.NavigationItem;

import java.util.ArrayList;

public class ResourceUtil {

    public static ArrayList<Integer> getResourceIds(Context context, int res) {

        try {
            Resources resources = context.getResources();
            // A missing array throws NotFoundException, which is caught below, and the method
            // returns null. An entry that is not a resource reference becomes 0.
            TypedArray typedArray = resources.obtainTypedArray(res);
            int length = typedArray.length();
            ArrayList<Integer> arrayList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                arrayList.add(typedArray.getResourceId(i, 0));
            }
            // Recycling returns the TypedArray to the framework's pool, so it is not read after
            // this.
            typedArray.recycle();

            return arrayList;
        } catch (Resources.NotFoundException exception) {
            exception.printStackTrace();
        }

        return null;
    }

    public static ArrayList<NavigationItem> getNavigationItems(Context context) {
        ArrayList<Integer> navigationTitleRes = getResourceIds(context, R.array.main_navigation_normal_icons);
        ArrayList<Integer> navigationIconRes = getResourceIds(context, R.array.main_navigation_discover_selected_icons);

        // The first array's length drives the loop, so the second array must be at least as long
        // or get(i) throws. A null list from a missing array throws here.
        int size = navigationTitleRes.size();
        ArrayList<NavigationItem> navigationItems = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            navigationItems.add(new NavigationItem(i, navigationIconRes.get(i), navigationTitleRes.get(i)));
        }
        return navigationItems;
    }

}
