/*
 * Adds no behavior; builds a RecentContactAdapter2 from the given context.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;

public class ContextAdapter extends RecentContactAdapter2 {
    public ContextAdapter(Context context) {
        super(context);
    }
}
