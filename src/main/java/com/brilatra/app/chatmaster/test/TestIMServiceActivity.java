/*
 * An activity whose onCreate only calls the base implementation, so it sets no layout and holds no
 * state.
 */
package com.brilatra.app.chatmaster.test;

import android.app.Activity;
import android.os.Bundle;

public class TestIMServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
