/*
 * Shows the tht_activity_sale layout and adds no behavior beyond BaseActivity.
 */
package com.torrato.yiyi.ui.main;

import android.os.Bundle;

import com.torrato.yiyi.R;

public class SaleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tht_activity_sale);
    }
}
