/*
 * Keeps two TCP sockets to one host. The control socket carries framed messages: an ack flag, a
 * message ID and a length, then that many parameter bytes. The data socket is read as a raw stream
 * through a 32 KB buffer. ConnectCtrlPort and ConnectDataPort must run before any send or receive,
 * because each I/O method returns -1 while its socket is null. Reads and writes on each socket are
 * serialized by the locks from NetStream_H. A reference count lets several users share one object,
 * and the call that brings it to zero closes both sockets.
 */
package ksee.com.kguard;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Extending Thread makes the unqualified sleep calls below resolve to Thread.sleep.
 */
class NetStream extends Thread implements NetStream_H {
    /**
     * Null until ConnectCtrlPort succeeds, and null again after a failed connect or
     * DisconnectCtrlPort; every control method tests it first.
     */
    Socket _ctrlSocket;
    /**
     * Null until ConnectDataPort succeeds, and null again after a failed connect or
     * DisconnectDataPort.
     */
    Socket _dataSocket;
    int data_port;
    int ctrl_port;
    boolean is_Connect_Data;
    boolean is_Connect_Ctrl;
    /**
     * OpenConnectSocket reads the host from here, so both connect methods set it before opening;
     * whichever ran last decides the host for later control reconnects.
     */
    String c_ip;
    String ip_addr;
    boolean is_Error;
    /**
     * m_b_index is the next unread position in m_Buffer and m_b_remains the number of unread bytes
     * after it; both are zero when the buffer is empty.
     */
    int m_b_index;
    int m_b_remains;
    /**
     * Equal to the -1 that InputStream.read returns at end of stream, which read_data relies on
     * when it compares a read count with it.
     */
    final int SOCKET_ERROR = -1;
    byte m_Buffer[] = new byte[BUFSIZE];
    /**
     * Starts at 1; NetStreamRetain adds one and NetStreamExit removes one.
     */
    public int ref_count;
    private MsgHead_Tag m_recvMsg = new MsgHead_Tag();
    private int m_MsgHeadAck_len;
    private int m_MsgHeadID_len;
    private int m_MsgHeadLen_len;
    private int m_MsgHeadlen;
    /**
     * Gates the retry loop in ConnectCtrlPort; cleared when retries run out or by
     * DisconnectCtrlPort, set again by a successful control connect.
     */
    boolean m_connect_retry;

    NetStream() {
        ref_count = 1;
        // The three field sizes are taken from a temporary header object, which is dropped once
        // they are known.
        m_MsgHeadAck_len = Sizeof.sizeof(m_recvMsg.bAck);
        m_MsgHeadID_len = Sizeof.sizeof(m_recvMsg.wMsgID);
        m_MsgHeadLen_len = Sizeof.sizeof(m_recvMsg.wLength);
        m_recvMsg = null;
        // Every frame that Send_Msg builds and Recv_Msg reads starts with exactly this many header
        // bytes.
        m_MsgHeadlen = m_MsgHeadAck_len + m_MsgHeadID_len + m_MsgHeadLen_len;
        m_connect_retry = true;
    }


    /**
     * Each extra call means one more NetStreamExit is needed before the sockets close.
     */
    public void NetStreamRetain() {
        ++ref_count;
    }

    /**
     * Always returns a new Socket; on failure it is left unconnected rather than null, so callers
     * test isConnected(). The port is ctrl_port for CTRL and data_port for any other type, so c_ip
     * and the port must be set before calling.
     */
    public Socket OpenConnectSocket(ConnectType type) {
        Socket socket = new Socket();
        is_Error = false;
        if (type.equals(ConnectType.CTRL)) {
            try {
                SocketAddress sockaddress = new InetSocketAddress(InetAddress.getByName(c_ip), ctrl_port);
                socket.connect(sockaddress, CONNECT_TIMEOUT);
                is_Connect_Ctrl = true;
                // Re-arms the retry loop after a success, undoing a clear left by a disconnect or
                // by exhausted retries.
                m_connect_retry = true;
                Log.i("NetStream", "create _ctrlSocket SUCESS");
            } catch (java.io.IOException | IllegalArgumentException e) {
                Log.i("NetStream", "create _ctrlSocket ERROR " + e.getMessage());
            }
        } else {
            try {
                SocketAddress sockaddress = new InetSocketAddress(InetAddress.getByName(c_ip), data_port);
                socket.connect(sockaddress, CONNECT_TIMEOUT);
                is_Connect_Data = true;
                Log.i("NetStream", "create _datasocket SUCESS");
            } catch (java.io.IOException | IllegalArgumentException e) {
                Log.i("NetStream", "create _datasocket ERROR " + e.getMessage());
            }
        }
        return socket;
    }

    /**
     * Blocks the caller until connected or out of retries; returns 1 with _ctrlSocket set, or -1
     * with _ctrlSocket null.
     */
    public long ConnectCtrlPort(String ip_addr, int port) {
        long ret = -1L;
        // Holding the write lock keeps Send_Msg from writing while the socket is being replaced.
        NetStream_H.CTRL_SOCKET_WRITE_LOCK.lock();
        ctrl_port = port;
        c_ip = ip_addr;
        is_Connect_Ctrl = false;
        _ctrlSocket = OpenConnectSocket(ConnectType.CTRL);
        NetStream_H.CTRL_SOCKET_WRITE_LOCK.unlock();

        Log.i("NetStream", "GraphCtrl : ConnectCtrlPort.ctrl_port : " + ctrl_port + " c_ip : " + c_ip);
        // With 20 rounds after the first try, that is up to 21 attempts; if each one times out
        // after 3 s, that adds up to about 63 s plus 20 s of sleeps.
        int retry_count = CONNECT_RETRY_COUNT;
        // If m_connect_retry is already false on entry and the first attempt failed, no retry
        // runs.
        while ((is_Connect_Ctrl == false) && m_connect_retry) {
            if (_ctrlSocket.isConnected() == false) {
                _ctrlSocket = OpenConnectSocket(ConnectType.CTRL);
            }
            try {
                Log.i("NetStream", "Connect Ctrl retry " + retry_count);
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing the flag on the twentieth round ends the loop after that round's attempt.
            if (--retry_count == 0) {
                m_connect_retry = false;
            }
        }
        // This last check also picks up a connect made on the final round.
        if (_ctrlSocket != null) {
            if (_ctrlSocket.isConnected() == false) {
                _ctrlSocket = null;
            } else {
                is_Connect_Ctrl = true;
                Log.i("NetStream", "CtrlSocket was connected");
                ret = 1L;
            }
        }
        return ret;
    }

    /**
     * Returns 1 whether or not there was a socket to close.
     */
    public long DisconnectCtrlPort() {
        long ret = 1L;
        if (_ctrlSocket != null) {
            // Cleared before locking so a retry loop in ConnectCtrlPort, which does not hold this
            // lock, stops at its next check.
            m_connect_retry = false;
            // Prevents Send_Msg from writing during the close; Recv_Msg uses the separate read
            // lock.
            CTRL_SOCKET_WRITE_LOCK.lock();
            // Cleared first so any send or receive that checks afterwards sees the link as down.
            is_Connect_Ctrl = false;
            try {
                _ctrlSocket.shutdownInput();
                _ctrlSocket.shutdownOutput();
                _ctrlSocket.close();
                Log.i("NetStream", "_ctrlSocket was closed();");
            } catch (IOException e) {
                Log.i("NetStream", "_ctrlSocket close exception" + e.getMessage());
                try {
                    _ctrlSocket.close(); // a shutdown that threw skipped it
                } catch (IOException e2) {
                }
            }
            _ctrlSocket = null;
            CTRL_SOCKET_WRITE_LOCK.unlock();
        }
        return ret;
    }

    /**
     * Makes a single attempt with no retry; returns 1 when connected, otherwise -1 with
     * _dataSocket null.
     */
    public long ConnectDataPort(String ip_addr, int port) {
        // Taking the read lock means a read_data refill cannot be running on the socket being
        // replaced.
        DATA_SOCKET_READ_LOCK.lock();
        c_ip = ip_addr;
        data_port = port;
        is_Connect_Data = false;
        _dataSocket = OpenConnectSocket(ConnectType.DATA);
        DATA_SOCKET_READ_LOCK.unlock();

        long ret;
        // OpenConnectSocket never returns null, so only the connected state needs testing.
        if (_dataSocket.isConnected() == false) {
            _dataSocket = null;
            ret = -1L;
        } else {
            is_Connect_Data = true;
            ret = 1L;
        }
        return ret;
    }

    /**
     * Returns 1 whether or not there was a socket to close.
     */
    public long DisconnectDataPort() {
        long result = 1L;
        if (_dataSocket != null) {
            // Waits for any read_data refill in progress, which can hold this lock for about a
            // second per wait.
            DATA_SOCKET_READ_LOCK.lock();
            // Once this is false, the refill test in read_data fails without waiting, so a pending
            // read returns SOCKET_ERROR after 31 quick rounds.
            is_Connect_Data = false;
            try {
                _dataSocket.shutdownInput();
                _dataSocket.shutdownOutput();
                _dataSocket.close();
                Log.i("NetStream", "_dataSocket was closed();");
            } catch (java.io.IOException e) {
                Log.i("NetStream", "_dataSocket close exception" + e.getMessage());
                try {
                    _dataSocket.close(); // a shutdown that threw skipped it
                } catch (java.io.IOException e2) {
                }
            }
            _dataSocket = null;
            DATA_SOCKET_READ_LOCK.unlock();
        }
        return result;
    }

    /**
     * Sends one frame on the control socket; returns 1 on success, or -1 when not connected or
     * when the write throws.
     */
    public long Send_Msg(Message_Tag msg) {
        long result = -1L;
        if ((_ctrlSocket != null) && is_Connect_Ctrl) {
            // Holding the write lock keeps frames from different threads from interleaving on the
            // socket.
            CTRL_SOCKET_WRITE_LOCK.lock();
            MsgData_Tag msgdata = new MsgData_Tag();
            msgdata.bAck = msg.bAck;
            msgdata.wMsgID = msg.cmd;
            msgdata.wLength = msg.param_len;
            try {
                // The header and parameters go into one array so the whole frame leaves in a
                // single write; for example, 10 parameter bytes give m_MsgHeadlen + 10 bytes.
                byte[] bytemsgdata = new byte[m_MsgHeadlen + msgdata.wLength];
                System.arraycopy(Converter.Bool2ByteLH(msgdata.bAck), 0, bytemsgdata, 0, m_MsgHeadAck_len);
                System.arraycopy(Converter.Short2ByteLH(msgdata.wMsgID), 0, bytemsgdata, m_MsgHeadAck_len, m_MsgHeadID_len);
                System.arraycopy(Converter.Int2ByteLH(msgdata.wLength), 0, bytemsgdata, m_MsgHeadAck_len + m_MsgHeadID_len, m_MsgHeadLen_len);
                // msg.param must hold param_len bytes and must be non-null even when param_len is
                // 0, unlike the Message_Small_Tag overload, which skips this copy.
                System.arraycopy(msg.param, 0, bytemsgdata, m_MsgHeadlen, msg.param_len);
                _ctrlSocket.getOutputStream().write(bytemsgdata);
            } catch (IOException e) {
                Log.i("NetStream", "exception>" + e.getMessage() + e.getStackTrace());
                CTRL_SOCKET_WRITE_LOCK.unlock();
                return result;
            }
            CTRL_SOCKET_WRITE_LOCK.unlock();
            result = 1L;
        }
        return result;
    }

    /**
     * Reads one frame into msg, filling cmd, param and param_len; returns 1 on success, otherwise
     * -1. Each _read call can wait up to about ten seconds.
     */
    public long Recv_Msg(Message_Tag msg) {
        long result = -1L;
        if ((_ctrlSocket != null) && is_Connect_Ctrl) {
            // A separate read lock lets one thread receive while another sends.
            CTRL_SOCKET_READ_LOCK.lock();
            MsgHead_Tag msgdata = new MsgHead_Tag();
            // Scratch space for the header only; just its first m_MsgHeadlen bytes are used.
            byte[] bytemsg = new byte[1024];
            try {
                int ret_len = _read(_ctrlSocket, bytemsg, m_MsgHeadlen);
                // A short count, from a read that ran out of waits or from the -1 returned on an
                // exception, fails the call.
                if (ret_len != m_MsgHeadlen) {
                    CTRL_SOCKET_READ_LOCK.unlock();
                    System.out.println("!_read");
                    System.out.printf("ret_len : %d \t MsgHeadlen : %d\n", ret_len, m_MsgHeadlen);
                    System.out.printf("is_Connect_Ctrl : %s \n", (is_Connect_Ctrl ? "true" : "false"));
                    System.out.println("============== return Config_H.E_FAIL; C ==========================");
                    return result;
                }
                // The header fields are decoded at fixed offsets 0, 1 and 3.
                msgdata.bAck = Converter.byteArray2Boolean(bytemsg, 0);
                msgdata.wMsgID = Converter.byteArray2Short(bytemsg, 1);
                msgdata.wLength = Converter.byteArray2Int(bytemsg, 3);
                // cmd is set before the length check, so a call that fails below can still change
                // msg.cmd.
                msg.cmd = msgdata.wMsgID;
                // The length must fit in the caller's param array; for example, a header claiming
                // 20000 bytes against a 16384-byte array fails with param_len 0.
                if (msgdata.wLength < 0 || msgdata.wLength > msg.param.length) {
                    msg.param_len = 0;
                    CTRL_SOCKET_READ_LOCK.unlock();
                    return result;
                }
                // A length of 0 makes _read return 0 at once, which matches, so an empty body
                // succeeds.
                ret_len = _read(_ctrlSocket, msg.param, msgdata.wLength);
                if (ret_len != msgdata.wLength) {
                    msg.param_len = 0;
                    CTRL_SOCKET_READ_LOCK.unlock();
                    System.out.println("============== return Config_H.E_FAIL; B ==========================");
                    return result;
                } else {
                    msg.param_len = msgdata.wLength;
                }
            } catch (Exception e) {
                CTRL_SOCKET_READ_LOCK.unlock();
                Log.i("NetStream", "Recv_Msg exception>" + e.getMessage() + e.getStackTrace());
                return result;
            }
            CTRL_SOCKET_READ_LOCK.unlock();
            result = 1L;
        }
        return result;
    }

    // Reads what is available until length bytes arrived; waits up to 10 times a second when nothing is there.
    public int _read(Socket socket, byte[] data, int length) {
        int total = 0;
        int ptr = 0;
        // The ten one-second waits are not reset when data arrives, so one call waits about ten
        // seconds in total at most.
        int error_count = 10;
        int remains = length;
        try {
            int cnts;
            InputStream indata = socket.getInputStream();
            while (remains > 0) {
                cnts = indata.available();
                if (cnts <= 0) {
                    // Waits only while the socket reports connected and waits remain.
                    if (socket.isConnected() && error_count > 0) {
                        --error_count;
                        Log.i("NetStream", "sleep in _read");
                        sleep(1000);
                        continue;
                    }
                    // Returns the bytes gathered so far, so callers see a count below length.
                    return total;
                }
                // Asking for remains keeps the copy within the requested length.
                cnts = indata.read(data, ptr, remains); // may differ from available()
                total += cnts;
                remains -= cnts;
                ptr += cnts;
            }
        } catch (Exception e) {
            Log.i("NetStream", "_read exception>" + e.getMessage() + e.getStackTrace());
            // Any exception gives -1, which callers can tell apart from a short count.
            return -1;
        }
        return length;
    }

    /**
     * Works like the Message_Tag overload, except that the parameter copy is skipped when
     * param_len is 0 or less, so an empty message needs no param array.
     */
    public long Send_Msg(Message_Small_Tag msg) {
        long result = -1L;
        if ((_ctrlSocket != null) && is_Connect_Ctrl) {
            CTRL_SOCKET_WRITE_LOCK.lock();
            MsgData_Tag msgdata = new MsgData_Tag();
            msgdata.bAck = msg.bAck;
            msgdata.wMsgID = msg.cmd;
            msgdata.wLength = msg.param_len;

            byte[] bytemsgdata = new byte[m_MsgHeadlen + msgdata.wLength];
            try {
                System.arraycopy(Converter.Bool2ByteLH(msgdata.bAck), 0, bytemsgdata, 0, m_MsgHeadAck_len);
                System.arraycopy(Converter.Short2ByteLH(msgdata.wMsgID), 0, bytemsgdata, m_MsgHeadAck_len, m_MsgHeadID_len);
                System.arraycopy(Converter.Int2ByteLH(msgdata.wLength), 0, bytemsgdata, m_MsgHeadAck_len + m_MsgHeadID_len, m_MsgHeadLen_len);
                if (msg.param_len > 0) {
                    System.arraycopy(msg.param, 0, bytemsgdata, m_MsgHeadlen, msg.param_len);
                }
                _ctrlSocket.getOutputStream().write(bytemsgdata);
            } catch (IOException e) {
                Log.i("NetStream", "SmallMsg exception>" + e.getMessage() + e.getStackTrace());
                CTRL_SOCKET_WRITE_LOCK.unlock();
                return result;
            }
            CTRL_SOCKET_WRITE_LOCK.unlock();
            result = 1L;
        }
        return result;
    }

    /**
     * Works like the Message_Tag overload, but bounds the length by this type's param array and
     * prints no console traces on failure.
     */
    public long Recv_Msg(Message_Small_Tag msg) {
        long result = -1L;
        if ((_ctrlSocket != null) && is_Connect_Ctrl) {
            CTRL_SOCKET_READ_LOCK.lock();
            MsgHead_Tag msgdata = new MsgHead_Tag();
            byte[] bytemsg = new byte[1024];
            try {
                int ret_len = _read(_ctrlSocket, bytemsg, m_MsgHeadlen);
                if (ret_len != m_MsgHeadlen) {
                    CTRL_SOCKET_READ_LOCK.unlock();
                    return result;
                }
                msgdata.bAck = Converter.byteArray2Boolean(bytemsg, 0);
                msgdata.wMsgID = Converter.byteArray2Short(bytemsg, 1);
                msgdata.wLength = Converter.byteArray2Int(bytemsg, 3);
                msg.cmd = msgdata.wMsgID;
                if (msgdata.wLength < 0 || msgdata.wLength > msg.param.length) {
                    msg.param_len = 0;
                    CTRL_SOCKET_READ_LOCK.unlock();
                    return result;
                }
                ret_len = _read(_ctrlSocket, msg.param, msgdata.wLength);
                if (ret_len != msgdata.wLength) {
                    msg.param_len = 0;
                    CTRL_SOCKET_READ_LOCK.unlock();
                    return result;
                } else {
                    msg.param_len = msgdata.wLength;
                }
            } catch (Exception e) {
                CTRL_SOCKET_READ_LOCK.unlock();
                Log.i("NetStream", "Recv_Msg SmallMsg ERROR>" + e.getMessage() + e.getStackTrace());
                return result;
            }
            CTRL_SOCKET_READ_LOCK.unlock();
            result = 1L;
        }
        return result;
    }

    /**
     * Returns 1 if control data arrives within about `time` polls of 1 ms, for example about 200
     * ms for 200; returns -1 on timeout or when the socket is null, closed or unconnected.
     */
    public long Is_Ready_To_Recv(long time) {
        long result = -1L;
        if ((_ctrlSocket != null) && _ctrlSocket.isClosed() == false) {
            if (_ctrlSocket.isConnected()) {
                // Holding the read lock while waiting makes a Recv_Msg in another thread wait
                // until this returns.
                CTRL_SOCKET_READ_LOCK.lock();
                result = WaitingForData(_ctrlSocket, time);
                CTRL_SOCKET_READ_LOCK.unlock();
            }
        }
        return result;
    }

    /**
     * Polls available() and sleeps 1 ms between polls, counting rounds until count equals time;
     * data already waiting returns 1 with no sleep, and an exception gives -1.
     */
    long WaitingForData(Socket socket, long time) {
        long result = -1L;
        try {
            InputStream indata = socket.getInputStream();
            long count = 0;
            do {
                if (indata.available() != 0) {
                    result = 1L;
                    break;
                }
                sleep(1);
                ++count;
            } while (count != time);
        } catch (Exception e) {
            Log.i("NetStream", "wait for data exception>" + e.getMessage() + e.getStackTrace());
        }
        return result;
    }

    /**
     * Writes len raw bytes from byData with no framing; returns 1, or -1 when the socket is null
     * or the write throws. Only the null check gates it, not is_Connect_Data.
     */
    public int Send_Data(byte[] byData, int len) {
        int result = -1;
        if (_dataSocket != null) {
            try {
                // A write lock separate from DATA_SOCKET_READ_LOCK keeps data writes from waiting
                // on read_data's refills.
                DATA_SOCKET_WRITE_LOCK.lock();
                _dataSocket.getOutputStream().write(byData, 0, len);
            } catch (Exception e) {
                DATA_SOCKET_WRITE_LOCK.unlock();
                Log.i("NetStream", "dataSocket Send_Data exception>" + e.getMessage() + e.getStackTrace());
                return result;
            }
            DATA_SOCKET_WRITE_LOCK.unlock();
            result = 1;
        }
        return result;
    }

    // Serves len bytes from m_Buffer, refilling it from the data socket when it runs empty.
    public int read_data(byte[] buf, int offset, int len) {
        int is_stop = 0;
        int total = 0;
        int err = 0;
        int cnts;
        // Returns SOCKET_ERROR up front for a missing, closed or unconnected socket, before
        // touching the buffer.
        if (_dataSocket == null) {
            return SOCKET_ERROR;
        } else if (_dataSocket.isClosed() || (_dataSocket.isConnected() == false)) {
            return SOCKET_ERROR;
        }
        try {
            InputStream indata = _dataSocket.getInputStream();
            while (true) {
                // Serves buffered bytes first and refills only after the buffer is used up.
                if (m_b_remains > 0) {
                    // For example, asking for 100 with 40 buffered copies 40, leaves len at 60 and
                    // total at 40, refills, and then copies the last 60 if the refill brought at
                    // least that many.
                    if (len <= m_b_remains) {
                        System.arraycopy(m_Buffer, m_b_index, buf, offset + total, len);
                        m_b_index += len;
                        m_b_remains -= len;
                        total += len;
                        break;
                    } else {
                        System.arraycopy(m_Buffer, m_b_index, buf, offset + total, m_b_remains);
                        len -= m_b_remains;
                        total += m_b_remains;
                        m_b_remains = 0;
                        // Resetting the index means the refill below starts at position 0.
                        m_b_index = 0;
                    }
                }
                int retry_cnt = 0;
                // err counts failed waits for this refill only.
                err = 0;
                label_retry:
                while (true) {
                    DATA_SOCKET_READ_LOCK.lock();
                    // Holds the read lock while waiting up to about a second for data.
                    if ((is_stop == 0) && (is_Connect_Data) && (WaitingForData(_dataSocket, 1000) == 1)) {
                        // m_Buffer is empty at this point, so overwriting it loses nothing.
                        cnts = indata.read(m_Buffer, 0, BUFSIZE);
                        // A zero-byte read ends the call with what was copied so far.
                        if (cnts == 0) {
                            DATA_SOCKET_READ_LOCK.unlock();
                            return total;
                        } else if (cnts == SOCKET_ERROR) {
                            DATA_SOCKET_READ_LOCK.unlock();
                            Log.i("label_retry", "SOCKET_ERROR");
                            ++retry_cnt;
                            if (retry_cnt > 100) {
                                return SOCKET_ERROR;
                            }
                            sleep(30);
                            continue;
                        }
                        DATA_SOCKET_READ_LOCK.unlock();
                        // The fresh bytes become the unread window, and the outer loop copies from
                        // them.
                        m_b_remains = cnts;
                        m_b_index = 0;
                        break label_retry;
                    }
                    // After 31 failed rounds the call returns SOCKET_ERROR; when each wait times
                    // out, that is about 31 seconds without data.
                    ++err;
                    if ((is_stop != 0) || (err > 30)) {
                        DATA_SOCKET_READ_LOCK.unlock();
                        if (is_stop != 0) {
                            System.out.printf(" is_stop\n");
                        }
                        if (err > 30) {
                            System.out.printf(" ++err>30\n");
                        }
                        return SOCKET_ERROR;
                    }
                    // The lock is released between rounds so other threads holding
                    // DATA_SOCKET_READ_LOCK can run.
                    DATA_SOCKET_READ_LOCK.unlock();
                }
            }
        } catch (Exception e) {
            Log.i("label_again", "read_data ERROR=" + e.getMessage() + e.getStackTrace());
            if (DATA_SOCKET_READ_LOCK.isHeldByCurrentThread()) // thrown by a read inside the lock
                DATA_SOCKET_READ_LOCK.unlock();
            // An exception returns SOCKET_ERROR even if some bytes were already copied into buf.
            total = SOCKET_ERROR;
        }

        return total;
    }

    public boolean Is_Connect_Data() {
        return is_Connect_Data;
    }

    public boolean Is_Connect_Ctrl() {
        return is_Connect_Ctrl;
    }

    public boolean is_ERROR() {
        return (is_Error);
    }

    /**
     * Marks the control link as up without touching the socket; Send_Msg and Recv_Msg then only
     * need _ctrlSocket to be non-null.
     */
    void setConnectCtrl() {
        this.is_Connect_Ctrl = true;
    }

    /**
     * The call that brings the count to zero closes both sockets, and calls at zero do nothing;
     * for example, after one NetStreamRetain the count is 2, so the second NetStreamExit closes
     * them.
     */
    public void NetStreamExit() {
        if (ref_count != 0) {
            --ref_count;
            if (ref_count == 0) {
                DisconnectCtrlPort();
                DisconnectDataPort();
            }
        }
    }
}
