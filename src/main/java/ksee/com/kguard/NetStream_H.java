/*
 * Declares the contract NetStream fulfils, plus the constants and locks it relies on. Being
 * interface fields, the four locks are static and shared by every NetStream instance, so separate
 * streams also serialize against one another.
 */
package ksee.com.kguard;

import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

interface NetStream_H {
    /**
     * Size of the refill buffer in read_data, 32768 bytes.
     */
    int BUFSIZE = 32 * 1024;
    int DEFAULT_CTRL_PORT = 67;
    int DEFAULT_DATA_PORT = 68;
    /**
     * Milliseconds allowed for each connect attempt.
     */
    int CONNECT_TIMEOUT = 3 * 1000;
    /**
     * Number of one-second retry rounds ConnectCtrlPort makes after a failed first attempt.
     */
    int CONNECT_RETRY_COUNT = 20;
    ReentrantLock DATA_SOCKET_READ_LOCK = new ReentrantLock(true); // fair, so a disconnect gets in between reads
    ReentrantLock DATA_SOCKET_WRITE_LOCK = new ReentrantLock();
    ReentrantLock CTRL_SOCKET_READ_LOCK = new ReentrantLock();
    ReentrantLock CTRL_SOCKET_WRITE_LOCK = new ReentrantLock();

    String DEFAULT_LOGIN_IP = "203.0.113.157";
    String DEFAULT_LOGIN_NAME = "abc";
    String DEFAULT_LOGIN_PASSWORD = "123";

    long DisconnectCtrlPort();

    Socket OpenConnectSocket(ConnectType type);

    long ConnectCtrlPort(String ip_addr, int port);

    long Send_Msg(Message_Tag msg);

    long Recv_Msg(Message_Tag msg);

    long Send_Msg(Message_Small_Tag msg);

    long Recv_Msg(Message_Small_Tag msg);

    boolean Is_Connect_Data();

    boolean Is_Connect_Ctrl();

    enum ConnectType {CTRL, DATA}
}
