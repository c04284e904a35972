/*
 * Runs the teacher side's connection code against a ClassroomPeer on loopback. The first two tests
 * go through the classroom screen and read its dialog, toast and finishing state. The next two
 * drive a bare NarrateClient, whose Counts listener turns callbacks into atomic counters that
 * await() polls. The last checks NarrateMessage and NarratePipe with no socket at all.
 * NarrateTeacherConnect holds its client statically, so @After disconnects it and each test begins
 * with none.
 */
package com.jalvodor.eduteachercontrols.socket.connect;

import android.app.Dialog;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.InteractClassroomActivity;
import com.jalvodor.eduteachercontrols.socket.client.NarrateClient;
import com.jalvodor.eduteachercontrols.socket.client.NarrateFigure;
import com.jalvodor.eduteachercontrols.socket.client.NarrateMessage;
import com.jalvodor.eduteachercontrols.socket.client.NarratePipe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The connection's life on the classroom screen: a drop, the reconnect, and the end of the class;
 * then the client and the framing beneath it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomConnectionTest {

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    @Test
    public void aDroppedConnectionAsksToReconnectAndSendsFailWithoutBlocking() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            InteractClassroomActivity room = pc.join().get();
            // Joining is followed by an 871 from the app, which is taken before the peer drops the
            // link.
            pc.take(871);
            // Closing the peer's side ends the app's read, and the classroom then shows its
            // disconnect dialog with the expected title.
            pc.drop();

            // The dialog is shown asynchronously, so its presence is polled rather than checked
            // once.
            ClassroomPeer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("与教师机的连接已断开", ((TextView) dialog.findViewById(R.id.TextViewDialogTitle)).getText().toString());
            assertFalse(room.isFinishing());

            // Two heartbeats on the dropped connection, then a message: each fails at once.
            Exception[] failures = CompletableFuture.supplyAsync(() -> {
                // These sends run on another thread under a two-second limit, so a send that
                // blocked on the dead socket fails the test by timeout instead of hanging it.
                Exception[] sends = new Exception[3];
                for (int i = 0; i < 2; i++) {
                    try {
                        NarrateTeacherConnect.getClient().sendPacket(NarrateFigure.HeartbeatHeader);
                    } catch (Exception e) {
                        sends[i] = e;
                    }
                }
                // RemoteControl hands back an Exception, which must be non-null when the send
                // failed.
                sends[2] = NarrateTeacherConnect.RemoteControl(1);
                return sends;
            }).get(2, TimeUnit.SECONDS);
            for (Exception failure : failures) {
                assertNotNull(failure);
            }

            // Confirming reconnects: the peer takes a fresh 769, the app shows the expected
            // success toast, and the dialog closes.
            dialog.findViewById(R.id.ButtonConfirm).performClick();
            pc.take(769);
            ClassroomPeer.await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void classOverFromThePcEndsTheClassAndItsTimeoutCheck() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            ActivityController<InteractClassroomActivity> room = pc.join();
            pc.take(871);
            // Joining turns NarrateTeacherConnect's m_bCheck flag on.
            assertTrue(NarrateTeacherConnect.m_bCheck);
            // A bare 800 from the PC ends the class.
            pc.send(ClassroomPeer.message(800));

            ClassroomPeer.await(() -> room.get().isFinishing());
            assertNull(NarrateTeacherConnect.getClient());
            // Running the rest of the lifecycle to destroy must leave m_bCheck off.
            room.pause().stop().destroy();
            assertFalse(NarrateTeacherConnect.m_bCheck);
        }
    }

    /** Counts the client's handshakes, drops and failed connects. */
    private static class Counts implements NarrateClient.SocketListener {
        /**
         * Atomic counters, because the callbacks and the polling test need not run on the same
         * thread.
         */
        final AtomicInteger shakes = new AtomicInteger();
        final AtomicInteger drops = new AtomicInteger();
        final AtomicInteger fails = new AtomicInteger();

        @Override
        public void onShaked(NarrateClient client) {
            shakes.incrementAndGet();
        }

        @Override
        public void onReceive(NarrateClient client, byte[] data) {
        }

        @Override
        public void onDisconnect(NarrateClient client, Exception ex) {
            drops.incrementAndGet();
        }

        @Override
        public void onConnectionFails(ConnectException ce) {
            fails.incrementAndGet();
        }
    }

    private static NarrateClient client(int port, Counts counts) throws Exception {
        // A new client per call, so each connect in the refused-connection loop has its own socket
        // and selector.
        NarrateClient client = new NarrateClient(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0, 30000, 60000);
        client.setSocketListener(counts);
        return client;
    }

    @Test
    public void aClientConnectedAgainShakesHandsAgainAndSendsALargePacketWhole() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            Counts counts = new Counts();
            NarrateClient client = client(pc.port(), counts);
            // The handshake is awaited through the listener's count rather than assumed once
            // connect() returns.
            client.connect();
            ClassroomPeer.await(() -> counts.shakes.get() == 1);
            // The PC drops the first connection, so the client's own read ends it and reports it.
            pc.drop();
            ClassroomPeer.await(() -> counts.drops.get() == 1);
            client.connect();
            ClassroomPeer.await(() -> counts.shakes.get() == 2);

            // A message frame of 16 MB, sent as one packet: more than the socket takes at once.
            byte[] body = ClassroomPeer.message(999, new byte[16 << 20]);
            // The frame is the message header, the body length, a zero int and the body, so its
            // size is MessageFixedSize plus the body length.
            ByteBuffer frame = ByteBuffer.allocate(NarrateFigure.MessageFixedSize + body.length);
            frame.put(NarrateFigure.MessageHeader).putInt(body.length).putInt(0).put(body);
            // 16 << 20 is 16777216 bytes, more than one socket write takes, so sendPacket must
            // keep writing until the whole array is out.
            client.sendPacket(frame.array());
            // The peer reads 16777216 back as the first int of the 999 message, which confirms the
            // body arrived whole.
            assertEquals(16 << 20, pc.take(999).readInt());
            client.manualTermination();
            client.disconnect();
        }
    }

    @Test
    public void aRefusedConnectionClosesItsSocketAndSelector() throws Exception {
        // Binding to port 0 and closing again leaves a loopback port that nothing listens on, so
        // every connect is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // Open descriptors are counted through /proc/self/fd, the Linux directory with one entry
        // per open file descriptor.
        File fds = new File("/proc/self/fd");
        int before = fds.list().length;
        Counts counts = new Counts();
        for (int i = 1; i <= 20; i++) {
            client(closed.getLocalPort(), counts).connect();
            // A final copy of i for the lambda; each round waits for its own failure before the
            // next connect.
            int tries = i;
            ClassroomPeer.await(() -> counts.fails.get() == tries);
        }
        // Twenty refused connects must add fewer than 20 descriptors, so one left open per try
        // would fail the check.
        assertTrue(fds.list().length - before < 20);
    }

    @Test
    public void lengthsAndBytesOfTheFramingReadAsTheyWereSent() throws Exception {
        // A length field of Integer.MAX_VALUE or -2 is rejected by ReadBytes() with the same
        // message; the four bytes after the length stay zero.
        for (int length : new int[]{Integer.MAX_VALUE, -2}) {
            byte[] field = ByteBuffer.allocate(8).putInt(length).array();
            Exception format = assertThrows(Exception.class, () -> new NarrateMessage(field).ReadBytes());
            assertEquals("The data format error", format.getMessage());
        }

        NarratePipe pipe = new NarratePipe(16);
        pipe.write(new byte[]{(byte) 0xFF, (byte) 0x80});
        // peekByte(1) looks one byte ahead without consuming, as the two reads after it show, and
        // bytes come back unsigned, so 0x80 is 128 rather than -128.
        assertEquals(0x80, pipe.peekByte(1));
        assertEquals(0xFF, pipe.readByte());
        assertEquals(0x80, pipe.readByte());
        // An empty pipe gives -1, which no unsigned byte value can equal.
        assertEquals(-1, pipe.readByte());
    }
}
