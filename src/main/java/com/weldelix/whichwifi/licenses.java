/*
 * Activity that only sets the licenses layout as its content and holds no state of its own.
 */
package com.weldelix.whichwifi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the licences of the libraries that the app ships.
 */
public class licenses extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenses);
    }
}
