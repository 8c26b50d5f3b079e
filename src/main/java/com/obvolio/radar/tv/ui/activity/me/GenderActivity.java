/*
 * Lets the user pick a gender from a list and returns it as the gender_number result extra when
 * save is tapped. The codes are 1 for male, 2 for female and 0 for no choice. The adapter works
 * out the checked row from the gender field on every getView, so a tap only changes that field and
 * asks the list to redraw.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GenderActivity extends BaseActivity {

    private NavigationView navigationView;
    private ListView genderList;
    /**
     * Starts from the caller's gender_number extra, or -1 if it is absent; -1 maps to no row, so
     * nothing is checked.
     */
    public int gender = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        Intent intent=this.getIntent();
        gender=intent.getIntExtra("gender_number", -1);
        LogUtil.debug("debug_log", "GenderActivity-->onCreate()  genderNum =" + gender);
        initNavigation();
        // Row order fixes the mapping: position 0 is male (code 1) and position 1 is female (code
        // 2).
        List<String> opts = new ArrayList<>();
        opts.add(getString(R.string.profile_edit_male));
        opts.add(getString(R.string.profile_edit_female));
        prepareOptions();
        GenderAdapter adapter = new GenderAdapter(GenderActivity.this, opts);
        genderList.setAdapter(adapter);
        setupItemClick();
    }

    private void setupItemClick() {
        genderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked row clears the choice back to 0, and tapping the other row
                // sets its code. Example: with gender 1, tapping position 0 gives 0, while tapping
                // position 1 gives 2.
                if (position == 0) {   //点击 男
                    if (gender==1)
                    {
                        gender=0;
                    }else {
                        gender=1;
                    }

                } else if (position == 1) {
                    if (gender==2)
                    {
                        gender=0;
                    }else {
                        gender=2;
                    }

                }else if (position == 2) {   //点击 其他
                    gender = 0;
                }

                ((GenderAdapter) parent.getAdapter()).notifyDataSetChanged();
                LogUtil.debug("me", "GenderActivity-->onItemClick position=" + position + " genderNum =" + gender);
            }
        });
    }

    private void prepareOptions() {
    }

    private void initNavigation() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.profile_edit_gender));
        navigationView.setRightText(getString(R.string.common_button_save));

        genderList = (ListView) findViewById(R.id.lv_gender);

        // Save returns RESULT_OK with the current code, which can be 0, or -1 if the caller passed
        // none and nothing was tapped. The left callback does nothing.
        navigationView.setClickCallback(new NavigationView.NavigationClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.putExtra("gender_number",gender);
                setResult(Activity.RESULT_OK, intent);
                GenderActivity.this.finish();
            }

            @Override
            public void onRightIconTwoClick() {

            }
        });
    }

    class GenderAdapter extends BaseAdapter {
        private List<String> options;
        private Context context;

        public GenderAdapter(Context context, List<String> options) {
            super();
            this.options = options;
            this.context = context;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView. It maps gender to a row
         * index (1 to 0, 2 to 1, 0 to 2) and shows the check icon only on the matching row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_gender, null);
            String option = options.get(position);
            TextView optionView = (TextView) view.findViewById(R.id.tv_gender_select);
            ImageView optionImageView = (ImageView) view.findViewById(R.id.iv_gender_select);
            int currentPosition=-1;
            if (gender == 1) {
                currentPosition=0;
            } else if (gender == 2){
                currentPosition=1;
            }else if (gender == 0) {
               currentPosition=2;
            }

            if (currentPosition==position)
            {
                optionImageView.setVisibility(View.VISIBLE);
                LogUtil.debug("debug_log","GenderActivity-->显示 所勾选的性格图标 genderNum="+gender);
            }else
            {
                optionImageView.setVisibility(View.GONE);
            }
            optionView.setText(option);
            return view;
        }
    }
}
