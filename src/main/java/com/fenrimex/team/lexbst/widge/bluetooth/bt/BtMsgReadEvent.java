/*
 * Holds a read buffer and its valid length; message decodes only that prefix using the default
 * charset.
 */
package com.fenrimex.team.lexbst.widge.bluetooth.bt;

public class BtMsgReadEvent {

	public String message;
	public byte[] buffer;
	public int bytes;
	
	public BtMsgReadEvent(int bytes, byte[] buffer) {
		
		this.buffer = buffer;
		this.bytes = bytes;
		this.message = new String(buffer, 0, bytes);
	}
}
