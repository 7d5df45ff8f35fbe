/*
 * Signals IM connection state changes, connected or disconnected.
 */
package com.fenrimex.team.lexbst.immanager.event;

public enum ConverSationEvent {
    IMCONNECTED,
    IMDISCONNECTED,
}
