package com.jalvodor.eduteachercontrols;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' own classroom PC on 127.0.0.1: it answers the handshake and heartbeats, records the id
 * of every message it receives and answers the ids it was given a reply for.
 */
public class ClassroomPeer implements Closeable {
    private static final byte[] SHAKE = {(byte) 0xEE, (byte) 0x99, 0x11, 0x01};
    private static final byte[] HEARTBEAT = {(byte) 0xEE, (byte) 0x99, 0x11, 0x02};

    private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    private final Map<Integer, byte[]> replies = new ConcurrentHashMap<>();
    public final BlockingQueue<Integer> received = new LinkedBlockingQueue<>();
    private volatile Socket socket;

    public ClassroomPeer() throws IOException {
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The body sent back whenever a message with this id arrives. */
    public void reply(int id, byte[] body) {
        replies.put(id, body);
    }

    /** A message body: the Int16 id, then Integer as Int32, Boolean as one byte, String as UTF-8 Bytes. */
    public static byte[] message(int id, Object... fields) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(id);
            for (Object field : fields) {
                if (field instanceof Integer) {
                    out.writeInt((Integer) field);
                } else if (field instanceof Boolean) {
                    out.writeBoolean((Boolean) field);
                } else {
                    byte[] text = field.toString().getBytes(StandardCharsets.UTF_8);
                    out.writeInt(text.length);
                    out.write(text);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private void serve() {
        try (Socket s = server.accept()) {
            socket = s;
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] lead = new byte[4];
            in.readFully(lead);
            out.write(SHAKE);
            while (true) {
                in.readFully(lead);
                if (lead[3] == 0x02) {
                    out.write(HEARTBEAT);
                    continue;
                }
                byte[] body = new byte[in.readInt()];
                in.readInt();
                in.readFully(body);
                int id = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
                received.add(id);
                byte[] answer = replies.get(id);
                if (answer != null) {
                    DataOutputStream frame = new DataOutputStream(out);
                    frame.write(new byte[]{(byte) 0xEE, (byte) 0x99, 0x11, 0x03});
                    frame.writeInt(answer.length);
                    frame.writeInt(0);
                    frame.write(answer);
                    frame.flush();
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        if (socket != null) {
            socket.close();
        }
    }
}
