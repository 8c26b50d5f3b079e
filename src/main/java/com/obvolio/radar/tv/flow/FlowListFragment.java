/*
 * Base fragment for a vertically scrolling list. Subclasses supply the layout and the adapter.
 * This class reads a user id and flow type from its arguments or saved state, keeps them across
 * recreation, and hooks a load-more scroll listener to an overridable method. onCreateView
 * inflates the subclass layout, and onViewCreated then finds the recycler in it and attaches the
 * layout manager, the listener and the adapter, in that order.
 */
package com.obvolio.radar.tv.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.util.LogUtil;

public abstract class FlowListFragment extends Fragment {

    /**
     * Bundle keys used for fragment arguments and saved state, and by MomentActivity when reading
     * its launching intent's extras.
     */
    public static final String UID = "UID";
    public static final String FLOW_TYPE = "FLOW_TYPE";

    protected RecyclerView recyclerView;
    private String userId;
    private String flowType;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments win, and saved state is read only when no arguments were set. With neither,
        // both fields stay null.
        if (args != null) {
            userId = args.getString(UID);
            flowType = args.getString(FLOW_TYPE);
        } else if (savedInstanceState != null) {
            userId = savedInstanceState.getString(UID);
            flowType = savedInstanceState.getString(FLOW_TYPE);
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(UID, userId);
        outState.putString(FLOW_TYPE, flowType);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout from getLayoutId must contain a RecyclerView with id main_recycler, or this
        // lookup and the calls below fail.
        recyclerView = (RecyclerView) view.findViewById(R.id.main_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override public void onLoadMore() {
                FlowListFragment.this.loadMore();
            }
        });
        // createAdapter runs on every view creation, so each recreated view gets a freshly built
        // adapter.
        RecyclerView.Adapter adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected abstract RecyclerView.Adapter createAdapter();
    protected abstract int getLayoutId();

    /**
     * The default load-more hook only logs. Subclasses override it to fetch more items when the
     * scroll listener fires.
     */
    protected void loadMore() {
        LogUtil.debug("debug_log", "onLoadMore: ");
    }
}
