/*
 * Empty SimpleAdapter subclass whose protected constructor passes null data and layout zero.
 */
package com.melrelix.transaction.adapter;

import android.widget.SimpleAdapter;

public class FundListDataAdapter extends SimpleAdapter {
    protected FundListDataAdapter() {
        super(null, null, 0, null, null);
    }
}
