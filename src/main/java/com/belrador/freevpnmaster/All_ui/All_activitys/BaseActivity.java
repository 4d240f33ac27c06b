/*
 * Empty Activity subclass that other screens here, such as start_screen, extend.
 */
package com.belrador.freevpnmaster.All_ui.All_activitys;

import android.app.Activity;

public class BaseActivity extends Activity {
}
