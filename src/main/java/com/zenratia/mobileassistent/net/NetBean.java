package com.zenratia.mobileassistent.net;

import com.zenratia.mobileassistent.bean.socket_bean.SocketConnectStatus;

/**
 * The WebSocket's connection state, posted by LocalService. It is a SocketConnectStatus, so the
 * subscribers of that type (MainActivity's connection label) receive it.
 */
public class NetBean extends SocketConnectStatus {

    public NetBean(boolean connect) {
        setConnect(connect);
    }
}
