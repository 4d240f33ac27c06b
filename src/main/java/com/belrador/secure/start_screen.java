/*
 * Pass-through screen: on create it starts MainActivity with every extra of the intent that opened
 * it, such as auto_connect, then finishes so it leaves no entry behind.
 */
package com.belrador.secure;

import android.content.Intent;
import android.os.Bundle;

import com.belrador.freevpnmaster.All_ui.All_activitys.BaseActivity;
import com.belrador.freevpnmaster.All_ui.All_activitys.MainActivity;

public class start_screen extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
        finish();
    }
}
