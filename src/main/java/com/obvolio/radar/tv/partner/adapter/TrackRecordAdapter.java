/*
 * Shows partner task records as a flat RecyclerView list in which a date header row (view type 1)
 * starts each run of records whose formatted date matches, followed by their task rows (view type
 * 2). setRecords rebuilds the rows from scratch, while appendRecords copies the current rows and
 * continues grouping from the last one, so a page whose first record has the previous date joins
 * that group without a new header. At bind time a task row that ends its group gets the bottom
 * background.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.mvp.util.TimeFormatUtil;
import com.obvolio.radar.tv.partner.bean.TrackRecordItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackRecordAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Flattened rows; each TrackItem carries the date string that drives grouping and the header
     * check in onBindViewHolder.
     */
    private List<TrackItem> rows;
    private final LayoutInflater inflater;
    /**
     * Both are recomputed on every task bind and carry nothing between binds.
     */
    private int bottomFlag;
    private int bottomIndex;

    public TrackRecordAdapter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rows = Collections.emptyList();
    }

    /**
     * One row: viewType 1 is a header with a null item, viewType 2 a task; taskDate caches the
     * formatted task time after its first bind.
     */
    private static class TrackItem {
        public TrackRecordItem item;
        public int viewType;
        public String date;
        public String taskDate;
    }

    private void validateRecords(final List<TrackRecordItem> records) {
        if (records == null) {
            throw new IllegalArgumentException("The list cannot be null");
        }
    }

    /**
     * Example: rows end with a task dated X and records arrive dated X then Y; the first joins
     * group X, the second gets a header, adding three rows.
     */
    public void appendRecords(final List<TrackRecordItem> records) {
        final List<TrackItem> taskRows = new ArrayList<>();
        taskRows.addAll(rows);
        String recordDate;
        TrackItem lastRow;
        for (final TrackRecordItem record : records) {
            recordDate = formatDateHeader(record.getTime());

            lastRow = taskRows.isEmpty() ? null : taskRows.get(taskRows.size() - 1);
            if (lastRow == null || !TextUtils.equals(lastRow.date, recordDate)) {
                // A date header is inserted whenever the date changes
                final TrackItem dateRow = new TrackItem();
                dateRow.viewType = 1;
                dateRow.item = null;
                dateRow.date = recordDate;
                taskRows.add(dateRow);
            }

            final TrackItem taskRow = new TrackItem();
            taskRow.viewType = 2;
            taskRow.item = record;
            taskRow.date = recordDate;
            taskRows.add(taskRow);
        }

        rows = taskRows;
        notifyDataSetChanged();
    }

    /**
     * Throws IllegalArgumentException on null; an empty list leaves no rows.
     */
    public void setRecords(final List<TrackRecordItem> records) {
        validateRecords(records);

        // lastRow follows the last task row added, and a header is added whenever a record's date
        // differs from it, e.g. dates X, X, Y give five rows.
        TrackItem lastRow = null;
        this.rows = new ArrayList<>();
        for (final TrackRecordItem record : records) {
            final String recordDate = formatDateHeader(record.getTime());

            if (lastRow == null || !TextUtils.equals(lastRow.date, recordDate)) {
                // The first item is always a date header
                final TrackItem dateRow = new TrackItem();
                dateRow.viewType = 1;
                dateRow.item = null;
                dateRow.date = recordDate;
                rows.add(dateRow);
            }

            lastRow = new TrackItem();
            lastRow.viewType = 2;
            lastRow.item = record;
            lastRow.date = recordDate;
            rows.add(lastRow);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any code other than 1 or 2 throws, so onCreateViewHolder is never asked for an unknown
        // type.
        switch (rows.get(position).viewType) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new IllegalArgumentException("TrackTaskModel in " +
                        "TrackRecordAdapter must have type (TrackTaskModel.TYPE_DATE or" +
                        " TrackTaskModel.TYPE_TASK");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final TrackItem row = rows.get(position);
        if (holder instanceof TrackTaskHolder) {
            final TrackTaskHolder taskHolder = (TrackTaskHolder) holder;
            taskHolder.tvTaskTitle.setText(row.item.getTitle());
            taskHolder.tvPoint.setText(TimeFormatUtil.formatNumber(row.item.getPoints()));
            // Formatted once per row and kept in row.taskDate, so rebinding the same row reuses
            // the string.
            if (row.taskDate == null) {
                row.taskDate = formatTaskDate(row.item.getTime());
            }
            taskHolder.tvTaskDate.setText(row.taskDate);
            setMarkIcon(taskHolder.ivMarkIcon, row.item);
            if (taskHolder.normalBackground == null || taskHolder.bottomBackground == null) {
                return;
            }
            // A task row ends its group when it is the final row or the next row is a header; e.g.
            // in header, task, task, header, task, positions 2 and 4 get the bottom style and
            // position 1 does not.
            bottomFlag = 0;
            bottomIndex = rows.size() - 1;
            if (position == bottomIndex) {
                // index is the last item, should be set to bottom
                bottomFlag = 1;
            } else if (position < bottomIndex) {
                // if next item is date item, then current item need be bottom
                if (getItemViewType(position + 1) == 1) {
                    bottomFlag = 1;
                }
            }

            // The normal and bottom backgrounds are exclusive, and the bottom spacer shows only
            // with the bottom background.
            if (bottomFlag == 0) {
                taskHolder.normalBackground.setVisibility(View.VISIBLE);
                taskHolder.bottomBackground.setVisibility(View.GONE);
                taskHolder.bottomSpaceHolder.setVisibility(View.GONE);
            } else {
                taskHolder.normalBackground.setVisibility(View.GONE);
                taskHolder.bottomBackground.setVisibility(View.VISIBLE);
                taskHolder.bottomSpaceHolder.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof TrackDateHolder) {
            // Headers show the date string computed when the rows were built.
            final TrackDateHolder dateHolder = (TrackDateHolder) holder;
            dateHolder.tvDate.setText(row.date);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == 2) {
            final View view = inflater.inflate(R.layout.item_track_record_row,
                    parent, false);
            return new TrackTaskHolder(view);
        } else if (viewType == 1) {
            final View view = inflater.inflate(R.layout.item_track_record_date,
                    parent, false);
            return new TrackDateHolder(view);
        }
        // Reached only for a type that getItemViewType never returns.
        return null;
    }

    /**
     * For example 1,500,000,000 becomes 1,500,000,000,000 before formatting, while a value at or
     * above 10^10 passes unchanged.
     */
    private String formatTaskDate(long time) {
        // Values below 10^10 are taken as seconds and converted to milliseconds
        if (time < (10000000000L)) {
            time *= 1000L;
        }
        return TimeFormatUtil.formatClockTimeSeconds(context, time);
    }

    /**
     * Formats the raw record time; rows group by equality of these strings, not by numeric time.
     */
    private String formatDateHeader(final long timeInSeconds) {
        return TimeFormatUtil.formatClockTime(context, timeInSeconds);
    }

    /**
     * Types 1 to 4 pick their icon; any other type leaves the view's current image in place.
     */
    private void setMarkIcon(ImageView ivMarkIcon, TrackRecordItem trackRecordItem) {
        switch (trackRecordItem.getType()) {
            case 1:
                ivMarkIcon.setImageResource(R.drawable.ic_partner_newbie_icon);
                break;
            case 2:
                ivMarkIcon.setImageResource(R.drawable.ic_partner_streamer_icon);
                break;
            case 3:
                ivMarkIcon.setImageResource(R.drawable.ic_partner_contributor_icon);
                break;
            case 4:
                ivMarkIcon.setImageResource(R.drawable.ic_partner_partner_icon);
                break;
        }
    }

    /**
     * View Holder for a task (content)
     */
    static class TrackTaskHolder extends RecyclerView.ViewHolder {
        ImageView ivMarkIcon;
        TextView tvTaskTitle;
        TextView tvPoint;
        TextView tvTaskDate;
        View normalBackground;
        View bottomBackground;
        View bottomSpaceHolder;
        View normalSpaceHolder;

        public TrackTaskHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * View Holder for the header
     */
    static class TrackDateHolder extends RecyclerView.ViewHolder {
        TextView tvDate;

        public TrackDateHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface RecordListener {

    }

    public void setListener(final RecordListener listener) {

    }
}
