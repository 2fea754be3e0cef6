/*
 * Activity that only delegates onCreate to the platform and adds no behaviour of its own.
 */
package com.melrelix.transaction.ui;

import android.app.Activity;
import android.os.Bundle;

public class BaseFundDetails extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
