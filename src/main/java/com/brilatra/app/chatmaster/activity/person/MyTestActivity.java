/*
 * Declares an activity that adds no members to BaseActivity.
 */
package com.brilatra.app.chatmaster.activity.person;

import com.android.app.core.activity.BaseActivity;

public class MyTestActivity extends BaseActivity  {
}
