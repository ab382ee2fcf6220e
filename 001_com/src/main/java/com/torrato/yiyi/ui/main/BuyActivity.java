/*
 * Shows the tht_activity_buy layout and inherits all of BaseActivity's shared behavior.
 */
package com.torrato.yiyi.ui.main;

import android.os.Bundle;

import com.torrato.yiyi.R;

public class BuyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tht_activity_buy);
    }
}
