// Stand-in for the ad platform's jump activity (an Activity of the platform, outside this
// library). Only its class is used, as the component of a started intent.
package com.ss.android.downloadlib.activity;

import android.app.Activity;

public class JumpKllkActivity extends Activity {
}
