package com.brilatra.app.chatmaster.activity.contact;

import android.os.Bundle;
import android.view.View;

import com.android.app.core.activity.BaseActivity;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.fragment.ContactFragment;

/**
 * The contact list on a screen of its own, opened from the message tab: ContactFragment under a
 * back button.
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, new ContactFragment())
                    .commit();
        }
    }
}
