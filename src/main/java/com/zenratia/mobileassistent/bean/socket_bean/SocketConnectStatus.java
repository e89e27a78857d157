/*
 * Mutable holder for one connection flag, which reads false until setConnect is called.
 */
package com.zenratia.mobileassistent.bean.socket_bean;

public class SocketConnectStatus {

    private boolean isConnect;

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }
}
