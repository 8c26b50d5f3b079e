package cn.fenranix.library.image.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvolio.livestreaming.R;

import java.util.ArrayList;

/**
 * The pages of ImagePagerActivity: one zoomable picture a page; a tap closes the viewer when
 * single_tap_return is set.
 */
public class ImagePagerFragment extends Fragment {

    private static final String ARG_PATHS = "photos";
    private static final String ARG_CURRENT_ITEM = "current_item";
    private static final String ARG_SINGLE_TAP_RETURN = "single_tap_return";

    private ArrayList<String> paths;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    public static ImagePagerFragment newInstance(ArrayList<String> paths, int currentItem, boolean singleTapReturn) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATHS, paths);
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        args.putBoolean(ARG_SINGLE_TAP_RETURN, singleTapReturn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pages' BigImageViews need the viewer set up first (as the picker's preview does).
        com.github.piasy.biv.BigImageViewer.initialize(me.nereo.multi_image_selector.preview.GlideImageLoader.create(getContext().getApplicationContext()));
        View view = inflater.inflate(R.layout.__fragment_image_pager, container, false);
        Bundle args = getArguments();
        // The caller's list itself, so its deletions show here.
        paths = args.getStringArrayList(ARG_PATHS);
        viewPager = (ViewPager) view.findViewById(R.id.vp_photos);
        pagerAdapter = new ImagePagerAdapter(getContext(), paths);
        pagerAdapter.setClickEnabled(args.getBoolean(ARG_SINGLE_TAP_RETURN));
        pagerAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(args.getInt(ARG_CURRENT_ITEM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getActivity() instanceof ImagePagerCallback) {
                    ((ImagePagerCallback) getActivity()).onPageSelected(position, paths.size());
                }
            }
        });
        return view;
    }

    /**
     * The page showing, or -1 when there is none.
     */
    public int getCurrentIndex() {
        if (viewPager == null || paths == null || paths.isEmpty()) {
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    /**
     * The page showing after the list changed: the pager drops removed pages first.
     */
    public int getCurrentItem() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }
}
