/*
 * Sends one request over a new TCP socket to a fixed host and port, then returns the bytes from a
 * single read of the reply. Each transceive call opens and closes its own socket, so an instance
 * holds only the address and can be reused.
 */
package com.youzan.pay.channel_sdk.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketUtil {
    private String host;
    private int port;

    public SocketUtil(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public byte[] transceive(byte[] bytes) throws Exception {
        LogUtil.debug("demo-pos","请求报文长度:"+ bytes.length);
        Socket soc = null;
        DataOutputStream output = null;
        DataInputStream input = null;
        try {
            soc = new Socket();
            //设置连接超时时间
            SocketAddress socketAddress = new InetSocketAddress(host,port);
            // Connecting waits at most 5 seconds; each read then blocks at most 70 seconds before
            // a SocketTimeoutException propagates to the caller.
            soc.connect(socketAddress, 5*1000);
            soc.setSoTimeout(70*1000);
            input = new DataInputStream(soc.getInputStream());
            output = new DataOutputStream(soc.getOutputStream());
            output.write(bytes);
            output.flush();
            // One read of up to 2048 bytes: the result is whatever arrived in that read, copied
            // into an exactly sized array, so a 300-byte read returns 300 bytes. A read of -1
            // means the server closed without sending, and raises an exception.
            byte[] temp = new byte[2048];
            int temp_length = input.read(temp);
            if (temp_length == -1) throw LangUtil.newException("报文异常，服务端未返回数据");
            byte[] info = new byte[temp_length];
            System.arraycopy(temp, 0, info, 0, temp_length);
            LogUtil.debug("demo-pos","响应报文长度:"+ info.length);
            return info;
        } finally {
            // Streams and socket are closed on every path; close errors are only logged, so they
            // do not replace the returned bytes or the original exception.
            try {
                if (input!=null) input.close();
                if (output!=null) output.close();
                if (soc!=null) soc.close();
            } catch (Exception e) {
                LogUtil.debug("demo-pos", e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
