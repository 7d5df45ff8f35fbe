/*
 * Callbacks for Bluetooth events, each receiving the raw broadcast Intent for discovery, bonding,
 * pairing or state changes.
 */
package com.fenrimex.team.lexbst.widge.bluetooth.bt;

import android.content.Intent;

public interface BtInterface {

	void btBondStatusChange(Intent data);
	
	void btStartDiscovery(Intent data);
	
	void btFinishDiscovery(Intent data);
	
	void btFoundDevice(Intent data);
	
	void btPairingRequest(Intent data);
	
	void btStatusChanged(Intent data);
}
