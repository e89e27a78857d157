/*
 * Socket connection-state constants; each string value is spelled the same as its constant's name.
 */
package com.zenratia.mobileassistent.net;

public interface SocketStatus {
    public static final String CLOSED = "CLOSED";
    public static final String CLOSING = "CLOSING";
    public static final String CONNECTED = "CONNECTED";
    public static final String CONNECTING = "CONNECTING";
}
