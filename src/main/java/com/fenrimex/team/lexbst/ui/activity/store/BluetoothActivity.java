package com.fenrimex.team.lexbst.ui.activity.store;

import com.fenrimex.team.lexbst.ui.base.BaseBluthActivity;

/**
 * Base of the order detail screens that print over Bluetooth: the Bluetooth broadcasts reach their
 * bt* hooks (see BaseBluthActivity) while they are visible.
 */
public abstract class BluetoothActivity extends BaseBluthActivity {
}
