/*
 * LinearLayoutManager with the default vertical, non-reversed layout; it adds no behaviour of its
 * own.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class TrackRecordLayoutManager extends LinearLayoutManager {

    public TrackRecordLayoutManager(final Context context) {
        super(context);
    }

}
