/*
 * Shows the screen for inviting members. After the layout is inflated, ButterKnife fills the view
 * fields and the toolbar becomes the action bar. Tapping the title opens the member list.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;

/**
 * The generated InviteMemberActivity_ViewBinding fills these three view fields and wires the
 * button click. They stay null until ButterKnife.bind runs.
 */
public class InviteMemberActivity extends AppCompatActivity {
    Toolbar mToolbar;
    TextView tvTitle;
    Button btnInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);
        // This must come after setContentView so the ids can be found, and before
        // setSupportActionBar, which needs mToolbar to be non-null.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InviteMemberActivity.this, MemberListActivity.class));
            }
        });
    }

    void onInviteButtonClick() {

    }
}
