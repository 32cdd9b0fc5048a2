/*
 * Keeps one MINA TCP connection to the server address in FrameConfig and reconnects it when asked.
 * initConnector builds the connector on a background thread, chains MDC, logging and a
 * length-prefixed codec, then calls reconnecte. reconnecte lets only one registered connect loop
 * run at a time, and that loop retries 10 seconds after each failed attempt. Objects passed to
 * send leave through HEncoder as a 4-byte length plus XOR-masked text, and HDecoder reverses this
 * so the IoHandler receives Strings. The connector, the session and the reconnect bookkeeping are
 * shared between the caller's thread and the connect threads.
 */
package com.garralin.zan.tcp;

import com.garralin.zan.tcp.sender.TcpSender;
import com.garralin.zan.util.DataTypeConverUtil;
import com.garralin.zan.util.FrameConfig;
import com.garralin.zan.util.LogUtils;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionInitializer;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.filter.logging.MdcInjectionFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class TcpClient {

    /**
     * Built inside the thread that initConnector starts; closeConnector checks it for null before
     * disposing it.
     */
    private NioSocketConnector connector;

    /**
     * Replaced on every connect attempt, first by the session initializer and then by the connect
     * future's result; send drops messages while it is null.
     */
    private IoSession session;

    /**
     * Writes the sender object as it is, and the codec filter turns it into a frame through
     * HEncoder; with no session yet, the message is silently dropped.
     */
    public void send(TcpSender sender) {
        if (session != null) {
            session.write(sender);
        }
    }

    /**
     * Returns at once, because connector setup and the first connect run on a new thread.
     */
    public void initConnector(IoHandler ioHandler) {

        Thread thread = new Thread(new Runnable() {

            public void run() {
                connector = new NioSocketConnector();
                connector.setConnectTimeoutMillis(30000);
                connector.setDefaultRemoteAddress(new InetSocketAddress(FrameConfig.SOCKET_IP, FrameConfig.SOCKET_PORT));
                // Received data passes mdc, then logger, then codec, then the handler, so the
                // logger sees raw buffers while the handler sees decoded Strings.
                connector.getFilterChain().addLast("mdc", new MdcInjectionFilter());
                connector.getFilterChain().addLast("logger", new LoggingFilter());
                connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new HCoderFactory()));
                connector.setHandler(ioHandler);
                // Socket receive and send buffers are 5120 bytes each.
                connector.getSessionConfig().setReceiveBufferSize(5 * 1024);
                connector.getSessionConfig().setSendBufferSize(5 * 1024);
                // MINA idle times are in seconds, so the session counts as idle after that many
                // seconds with neither a read nor a write.
                connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, (int) FrameConfig.TCP_BEAT_PACKAGE_TIME);
                connector.getSessionConfig().setKeepAlive(false);
                LogUtils.i("initConnector 创建连接时   tcpClient.reconnecte()...");
                reconnecte();
            }
        });
        thread.start();
    }

    /**
     * Set and cleared only while conntectionlock is held; it is true while a connect loop is
     * registered as current.
     */
    private boolean isConntecting = false;
    private Lock conntectionlock = new ReentrantLock();
    /**
     * The thread allowed to keep looping; a loop whose own thread no longer equals this field
     * exits after its current attempt.
     */
    private volatile Thread reconnectingThread;
    /**
     * Refreshed at each attempt and each failure, so the 30-second check measures time since the
     * loop last did something.
     */
    private volatile long reconnectingTime;
    /**
     * Set only by closeConnector and never reset; the connect loop checks it before each attempt.
     */
    private boolean isClosed = false;

    /**
     * 重连
     */
    public void reconnecte() {
        Thread theThread = Thread.currentThread();
        // Every exit path below unlocks by hand, with no try/finally, so any new return path must
        // unlock too.
        conntectionlock.lock();
        if (isConntecting) {
            long now = System.currentTimeMillis();
            // Example: a loop whose last attempt began at t=0 makes callers return until t=30000
            // ms, and a call at t=31000 replaces that loop.
            if (now - reconnectingTime < 30000) {
                LogUtils.i("已经在连接， 且连接时间少于30s,继续等待连接成功， 退出...." + theThread);
                conntectionlock.unlock();
                return;
            } else {
                LogUtils.i("已经在连接， 且连接时间大于30s,终止线程， 重新开始连接...." + theThread);
                try {
                    // The interrupt only cuts short the old thread's 10-second sleep. The old loop
                    // actually stops because reconnectingThread is reassigned below.
                    reconnectingThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("强行结束线程时发生异常!");
                }
            }
        }
        LogUtils.i("当前没有其它线程在连接, 可以连接....");
        isConntecting = true;
        reconnectingTime = System.currentTimeMillis();
        LogUtils.i("创建连接线程...." + theThread);
        reconnectingThread = new Thread(new Runnable() {
            public void run() {
                Thread threadInfo = Thread.currentThread();
                LogUtils.i("开始重新连接......" + threadInfo);
                // Ends when the client is closed, when a newer loop has replaced this one, or
                // through the break after a successful connect.
                while (!isClosed && reconnectingThread == threadInfo) {
                    reconnectingTime = System.currentTimeMillis();
                    LogUtils.i("正在重新连接......" + threadInfo);
                    try {
                        // Force-closes any previous session so that it is not left open next to
                        // the new one.
                        if (session != null) {
                            session.close(true);
                        }
                        connector.setConnectTimeoutMillis(30000);
                        // 会话在打开(登录请求发出)之前就要记下, 否则 sessionOpened 里的 send 找不到会话
                        ConnectFuture future = connector.connect(new IoSessionInitializer<ConnectFuture>() {
                            public void initializeSession(IoSession newSession, ConnectFuture connectFuture) {
                                session = newSession;
                            }
                        });
                        // Ignores interrupts; the 30-second connect timeout set above bounds this
                        // wait.
                        future.awaitUninterruptibly();
                        // If the connect failed, MINA's getSession throws, and the catch below
                        // waits 10 seconds before the next attempt.
                        session = future.getSession();
                        if (session.isConnected()) {
                            LogUtils.i("断线重连[" + connector.getDefaultRemoteAddress().getHostName() + ":"
                                    + connector.getDefaultRemoteAddress().getPort() + "]成功" + threadInfo);
                            break;
                        }
                    } catch (Exception ex) {
                        LogUtils.i("重连服务器登录失败,10秒再连接一次:" + ex.getMessage());
                        reconnectingTime = System.currentTimeMillis();
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            LogUtils.i("睡眠被打断...");
                        }
                        LogUtils.i("断线重连中..." + threadInfo);
                    }
                }
                // Runs under the lock so that a replaced loop cannot clear the flag that now
                // belongs to its successor.
                conntectionlock.lock();
                if (reconnectingThread == threadInfo) {
                    isConntecting = false;
                }
                conntectionlock.unlock();
                LogUtils.i("接连完成..." + threadInfo);
            }
        });
        reconnectingThread.start();
        conntectionlock.unlock();
    }

    /**
     * Stops further retries through isClosed, but a loop already inside an attempt finishes that
     * attempt first. dispose(true) waits for the connector to shut down, so it runs on its own
     * thread.
     */
    public void closeConnector() {
        isClosed = true;
        Thread thread = new Thread(new Runnable() {

            public void run() {
                if (connector != null && !connector.isDisposed()) {
                    connector.dispose(true);
                }

            }
        });
        thread.start();
    }

    /**
     * Gives the same encoder and decoder instances to every session; the no-argument constructor
     * uses UTF-8.
     */
    public static class HCoderFactory implements ProtocolCodecFactory {

        private final HEncoder encoder;

        private final HDecoder decoder;

        public HCoderFactory() {
            this(Charset.forName("UTF-8"));
        }

        public HCoderFactory(Charset charSet) {
            encoder = new HEncoder(charSet);
            decoder = new HDecoder(charSet);
        }

        @Override
        public ProtocolDecoder getDecoder(IoSession session) throws Exception {
            return decoder;
        }

        @Override
        public ProtocolEncoder getEncoder(IoSession session) throws Exception {
            return encoder;
        }

        public class HEncoder implements ProtocolEncoder {

            private final Charset charset;

            public HEncoder(Charset charset) {
                this.charset = charset;
            }

            @Override
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
                // Any message that is not a TcpSender fails this cast.
                TcpSender tcpSender = (TcpSender) message;

                String mes = tcpSender.getSendData();
                byte[] data = mes.getBytes(charset);
                // Frame layout is a 4-byte header holding the payload byte count, then the
                // payload. Example: "ab" is 2 UTF-8 bytes, so the frame is 6 bytes, and the header
                // is not masked.
                IoBuffer buffer = IoBuffer.allocate(data.length + 4);
                byte[] intBuff = DataTypeConverUtil.intToBytes(data.length);
                buffer.put(intBuff);
                // Masks the payload in place after its length has been taken; XOR keeps the length
                // the same.
                xorChar(data);
                buffer.put(data);
                // flip sets position to 0 and limit to the bytes written, so the whole frame is
                // sent.
                buffer.flip();
                out.write(buffer);
                out.flush();
            }

            @Override
            public void dispose(IoSession session) throws Exception {
                LogUtils.i("Dispose called,session is " + session);
            }
        }

        /**
         * The base class keeps unread bytes between reads and calls doDecode again while it
         * returns true.
         */
        public class HDecoder extends CumulativeProtocolDecoder {
            private Charset charset;

            public HDecoder(Charset charset) {
                this.charset = charset;
            }

            @Override
            public boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
                boolean hasMore = false;
                // With fewer than 4 bytes buffered it returns false and waits for more data.
                if (in.remaining() >= 4) {
                    in.mark();
                    byte[] intBuff = new byte[4];
                    in.get(intBuff, 0, 4);
                    int size = DataTypeConverUtil.bytesToInt(intBuff);
                    // A negative length discards everything buffered and makes decoding fail.
                    if (size < 0) {
                        in.position(in.limit());
                        throw new ProtocolDecoderException("Invalid frame length: " + size);
                    }
                    // For an incomplete frame it rewinds to before the header. Example: a header
                    // of 10 with 6 payload bytes gives 10 > 6, so it resets and returns false.
                    if (size > in.remaining()) {
                        in.reset();
                    } else {
                        byte[] bytes = new byte[size];
                        in.get(bytes, 0, size);
                        // XOR with the same key restores each byte the encoder masked.
                        xorChar(bytes);
                        String mes = new String(bytes, charset);
                        out.write(mes);
                        // Returning true lets the base class decode the next frame from the same
                        // read.
                        if (in.remaining() > 0)
                            hasMore = true;
                    }
                }
                return hasMore;
            }

        }

        /**
         * XORs every byte in place with one fixed key; running it twice returns the input, which
         * is why encoder and decoder share it.
         */
        private void xorChar(byte[] src) {
            byte KEY = (byte) 0x0D;
            for (int i = 0; i < src.length; ++i) {
                src[i] = (byte) (src[i] ^ KEY);
            }
        }
    }

}
