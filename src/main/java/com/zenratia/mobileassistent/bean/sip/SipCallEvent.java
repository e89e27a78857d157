/*
 * Holds string constants naming incoming and outgoing call, registration and user-agent connection
 * states, grouped by prefix. Interface fields are implicitly public static final, so these are
 * fixed text. Any comparison against them must match each value character for character, spelling
 * included.
 */
package com.zenratia.mobileassistent.bean.sip;

public interface SipCallEvent {
    /**
     * android韵讯jar拨号状态
     */
    String INCOMING_NOTIFY = "incoming.notify";//收到呼入消息
    String INCOMING_ENDED = "incoming.ended";//呼入通话结束
    String INCOMING_FAILED = "incoming.failed";//呼入通话失败
    String INCOMING_ACCEPTED = "incoming.accecpted";//呼入通话接听
    String OUTGOING_ENDED = "outgoing.ended";//呼出通话结束
    String OUTGOING_FAILED = "outgoing.failed";//呼出通话失败
    String OUTGOING_ACCEPTED = "outgoing.accecpted";//呼出通话接听
    String REG_REGISTERED = "reg.registered";//注册成功
    String REG_FAILED = "reg.failed";//注册失败
    String REG_UNREGISTERED = "reg.unregistered";//取消注册
    String UA_CONNECTED = "ua.connected";//ua服务成功
    String UA_DISCONNECTED = "ua.disconnected";//ua服务断开
    String OUTGOING_PROGRESS = "outgoing.progress";
    String OUTGOING_CONNECTING = "outgoing.connecting";//正在连接服务，可能需等待
    String UA_CONNECTING = "ua.connecting";//正在连接

}
