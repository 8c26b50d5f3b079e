/*
 * Lets the user type a channel name and a uid, then opens either the broadcaster or the viewer
 * screen with them. initUIandEvent wires two buttons that run the same two checks and then go
 * through golive or watch to forwardToLiveRoom. forwardToLiveRoom packs a numeric role, the
 * channel and the uid into Intent extras. The options menu's settings item opens SettingsActivity
 * instead.
 */
package io.agora.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvolio.livestreaming.R;

public class MainActivity extends BaseActivity {

    /**
     * Starts AnchorActivity with role 1; watch below differs only in passing role 2 and
     * AudienceActivity.
     */
    private void golive(String ecHANNEH, String Uid){
        forwardToLiveRoom(1, ecHANNEH, Uid, AnchorActivity.class);
    }
    private void watch(String ecHANNEH, String Uid){
        forwardToLiveRoom(2, ecHANNEH, Uid, AudienceActivity.class);
    }

    /**
     * Any screen that reads these extras has to use the same keys and types: "C_Role" goes in as
     * an int, while "ecHANEL" and "uid" go in as Strings, so renaming a key or changing a type
     * here changes what the started screen receives.
     */
    public void forwardToLiveRoom(int role, String channelName, String uid, Class mClass) {
        Intent i = new Intent(MainActivity.this, mClass);
        i.putExtra("C_Role", role);
        i.putExtra("ecHANEL", channelName);
        i.putExtra("uid", uid);
        startActivity(i);
    }

    public void forwardToSettings() {
        Intent i = new Intent(MainActivity.this, SettingsActivity.class);
        startActivity(i);
    }

    private EditText editText,
    editText2;
    @Override
    protected void initUIandEvent() {
        // The field read as the channel name is the view with id editText2, and the field read as
        // the uid is the view with id editText, so the layout ids and the Java names are crossed.
        editText = findViewById(R.id.editText2);
        editText2 = findViewById(R.id.editText);

        findViewById(R.id.bt_push_stream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed first, so a field holding only spaces counts as empty and stops
                // here with a toast; the channel is checked before the uid, so only the first
                // missing value is reported.
                String ecHANEL = editText.getText().toString().trim();
                if (TextUtils.isEmpty(ecHANEL)) {
                    Toast.makeText(getApplication(), "請輸入房間號", Toast.LENGTH_SHORT).show();
                    return;
                }

                String Uid = editText2.getText().toString().trim();
                if (TextUtils.isEmpty(Uid)) {
                    Toast.makeText(getApplication(), "請輸入UID", Toast.LENGTH_SHORT).show();
                    return;
                }

                golive(ecHANEL,Uid);

            }
        });

        findViewById(R.id.bt_pull_stream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same validation as the push button: a blank channel or a blank uid shows a toast
                // and returns before anything is started.
                String ecHANEL = editText.getText().toString().trim();
                if (TextUtils.isEmpty(ecHANEL)) {
                    Toast.makeText(getApplication(), "請輸入房間號", Toast.LENGTH_SHORT).show();
                    return;
                }

                String Uid = editText2.getText().toString().trim();
                if (TextUtils.isEmpty(Uid)) {
                    Toast.makeText(getApplication(), "請輸入UID", Toast.LENGTH_SHORT).show();
                    return;
                }

                watch(ecHANEL,Uid);

            }
        });
    }


    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById in initUIandEvent finds nothing until this layout has been set.
        setContentView(R.layout.activity_aroga_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true consumes the settings item; any other item falls through to the default
        // handling.
        if (id == R.id.action_settings) {
            forwardToSettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
