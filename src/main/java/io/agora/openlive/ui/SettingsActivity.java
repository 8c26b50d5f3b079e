package io.agora.openlive.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The demo's settings screen: the list of video profiles (resolution, frame rate, bit rate); the
 * chosen row is kept in the default preferences when the screen closes.
 */
public class SettingsActivity extends AppCompatActivity {

    public static final String PREF_PROFILE_INDEX = "pref_profile_index";

    private VideoProfileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        RecyclerView profiles = new RecyclerView(this);
        profiles.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoProfileAdapter(this, prefs.getInt(PREF_PROFILE_INDEX, 2));
        profiles.setAdapter(adapter);
        setContentView(profiles);
    }

    @Override
    public void finish() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt(PREF_PROFILE_INDEX, adapter.getSelected()).apply();
        super.finish();
    }
}
