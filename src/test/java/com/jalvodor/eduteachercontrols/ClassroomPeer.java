/*
 * Plays the PC side of the app's socket protocol on a loopback ServerSocket with a free port, so
 * screen tests can join a classroom and inspect the traffic. The constructor starts a daemon
 * thread running serve(), which takes one phone at a time. For each phone it answers the first
 * four-byte lead, echoes heartbeats, and queues every data body in received. It also sends the
 * answers registered with reply(). take, takeEach and holds read that queue from the test thread.
 * The static helpers build and parse fields, drive the scan, menu and grid screens, and poll with
 * await(), which idles Robolectric's main looper so posted UI work runs while waiting.
 */
package com.jalvodor.eduteachercontrols;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.activity.InteractClassroomActivity;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.zbar.lib.CaptureActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayInputStream;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' own classroom PC on 127.0.0.1: it answers the handshake and heartbeats, keeps every
 * message it receives, answers the ids it was given replies for, and takes the phone back after a
 * drop.
 */
public class ClassroomPeer implements Closeable {
    /**
     * Written once, right after the phone's first lead is read.
     */
    private static final byte[] SHAKE = {(byte) 0xEE, (byte) 0x99, 0x11, 0x01};
    /**
     * Written back whenever a lead whose fourth byte is 0x02 arrives.
     */
    private static final byte[] HEARTBEAT = {(byte) 0xEE, (byte) 0x99, 0x11, 0x02};
    /**
     * Static, so it is shared by every peer and test: the monitor from parcelStarts() adds to it,
     * started() removes from it, and parcelStarts() clears it. Its iterator works on a snapshot,
     * so removing inside started()'s for-each does not throw ConcurrentModificationException.
     */
    private static final List<Intent> DELIVERED = new CopyOnWriteArrayList<>();

    /**
     * Port 0 asks for any free port, with a backlog of 1, bound to loopback only. As a field
     * initializer, a failed bind makes the constructor throw IOException.
     */
    private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    /**
     * Keyed by the incoming message id, written from the test thread and read by the serving
     * thread.
     */
    private final Map<Integer, byte[][]> replies = new ConcurrentHashMap<>();
    /**
     * Unbounded FIFO of whole bodies, the two id bytes included; serve() adds to it and takeEach()
     * polls it.
     */
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    /**
     * Set by the serving thread after the phone's first lead and read by send, drop and close on
     * the test thread; until a phone connects it is null, so send() or drop() then throws
     * NullPointerException.
     */
    private volatile Socket socket;

    public ClassroomPeer() throws IOException {
        // The thread is a daemon, so it never keeps the JVM alive; it ends when close() shuts the
        // server.
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The bodies sent back, in order, whenever a message with this id arrives. */
    public void reply(int id, byte[]... bodies) {
        replies.put(id, bodies);
    }

    /** The fields of the next received message with this id; messages with other ids are passed over. */
    public DataInputStream take(int id) throws Exception {
        // takeEach with one id returns only once that id is in the map, so get never returns null
        // here.
        return takeEach(id).get(id);
    }

    /**
     * The fields of the next received message of each of these ids, in whatever order they come, as
     * the app sends each from its own thread; messages with other ids are passed over.
     */
    public Map<Integer, DataInputStream> takeEach(int... ids) throws Exception {
        Map<Integer, DataInputStream> found = new HashMap<>();
        // Each pass polls at most one body and then idles the looper again. A body whose id is not
        // wanted, or is already found, is removed and lost to later takes. Example: with 833 then
        // 915 queued, take(915) discards 833. With 822, 915, 822 queued, take(822) returns the
        // first 822 and leaves the rest queued.
        await(() -> {
            byte[] body = received.poll();
            if (body != null) {
                int id = id(body);
                for (int wanted : ids) {
                    if (wanted == id && !found.containsKey(id)) {
                        // Offset 2 skips the Int16 id, so the stream starts at the first field.
                        DataInputStream fields = new DataInputStream(new ByteArrayInputStream(body, 2, body.length - 2));
                        found.put(id, fields);
                    }
                }
            }
            // Only true once every wanted id is matched; an id listed twice can never be matched
            // twice, so takeEach(784, 784) times out after five seconds.
            return found.size() == ids.length;
        });
        return found;
    }

    /** Whether a message with this id has come and is not taken yet. */
    public boolean holds(int id) {
        // Looks without removing, and only sees bodies that no take has polled yet.
        return received.stream().anyMatch(body -> id(body) == id);
    }

    private static int id(byte[] body) {
        // Big-endian unsigned 16 bits: bytes 0x03, 0x10 give 3 * 256 + 16 = 784.
        return (body[0] & 0xFF) << 8 | (body[1] & 0xFF);
    }

    /** A picture of 160 x 120 pixels in one colour, as PNG. */
    public static byte[] picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the ARGB value; the quality 100 does not matter for
        // lossless PNG.
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Reads a String field: an Int32 length, then UTF-8. */
    public static String readString(DataInputStream in) throws IOException {
        // A negative length throws NegativeArraySizeException, and a stream shorter than the
        // length makes readFully throw EOFException.
        byte[] text = new byte[in.readInt()];
        in.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    /** Reads a Float field, which travels as the String of its value. */
    public static float readFloat(DataInputStream in) throws IOException {
        // Text that is not a number throws NumberFormatException.
        return Float.parseFloat(readString(in));
    }

    /** Reads a point, two Float fields, and checks it. */
    public static void assertPoint(DataInputStream fields, float x, float y) throws IOException {
        // The 0.01 tolerance absorbs rounding from the float-to-text-and-back trip.
        assertEquals(x, readFloat(fields), 0.01f);
        assertEquals(y, readFloat(fields), 0.01f);
    }

    /** Sends a message body as the PC does on its own. */
    public synchronized void send(byte[] body) throws IOException {
        // Holds the same lock as the heartbeat write in serve(), so frames from the two threads
        // never interleave. The lock is reentrant, so serve() can also call this for replies. The
        // frame mirrors what serve() reads: a four-byte lead ending in 0x03, the Int32 body
        // length, an Int32 that is always 0, and then the body.
        DataOutputStream frame = new DataOutputStream(socket.getOutputStream());
        frame.write(new byte[]{(byte) 0xEE, (byte) 0x99, 0x11, 0x03});
        frame.writeInt(body.length);
        frame.writeInt(0);
        frame.write(body);
        frame.flush();
    }

    /** Closes the phone's connection, as a PC that goes away does; the phone may connect again. */
    public void drop() throws IOException {
        // The serving thread's blocked read then throws IOException. Its try-with-resources closes
        // the socket again, and the loop returns to accept() for a reconnect.
        socket.close();
    }

    /** A message body: the Int16 id, then Short as Int16, Integer as Int32, Boolean as one byte, byte[] as Bytes, String as UTF-8 Bytes. */
    public static byte[] message(int id, Object... fields) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // writeShort keeps the low 16 bits, so message(784) starts with 0x03, 0x10, and ids
            // above 65535 wrap.
            out.writeShort(id);
            for (Object field : fields) {
                if (field instanceof Short) {
                    out.writeShort((Short) field);
                } else if (field instanceof Integer) {
                    out.writeInt((Integer) field);
                } else if (field instanceof Boolean) {
                    out.writeBoolean((Boolean) field);
                } else {
                    // Anything else goes through toString: a String "1280.0" becomes Int32 6 and
                    // six bytes, and a null field throws NullPointerException.
                    byte[] data = field instanceof byte[] ? (byte[]) field : field.toString().getBytes(StandardCharsets.UTF_8);
                    out.writeInt(data.length);
                    out.write(data);
                }
            }
        } catch (IOException e) {
            // An in-memory stream does not fail, so this is only rethrown unchecked and callers
            // need no throws clause.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private void serve() {
        while (!server.isClosed()) {
            // Try-with-resources closes each accepted socket when its loop ends; with one thread,
            // only one phone is served at a time.
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                byte[] lead = new byte[4];
                // The phone's first lead is read but not checked; any four bytes start the
                // session.
                in.readFully(lead);
                // The socket is published only after that lead, so a send() before the phone has
                // spoken still goes to the previous socket, or fails on null.
                socket = s;
                out.write(SHAKE);
                while (true) {
                    in.readFully(lead);
                    // Only the fourth byte is looked at; every other value is read as a data frame
                    // with length, spare Int32 and body.
                    if (lead[3] == 0x02) {
                        synchronized (this) {
                            out.write(HEARTBEAT);
                        }
                        continue;
                    }
                    byte[] body = new byte[in.readInt()];
                    // Skips the second Int32, the one send() writes as 0.
                    in.readInt();
                    in.readFully(body);
                    // The body is queued before the replies go out, so a take() for the request
                    // still succeeds when the reply sets off more traffic.
                    received.add(body);
                    int id = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
                    // Registered answers go out every time the id arrives, not just once; ids with
                    // no registration get no answer.
                    for (byte[] answer : replies.getOrDefault(id, new byte[0][])) {
                        send(answer);
                    }
                }
            } catch (IOException e) {
                // dropped or closed
            }
        }
    }

    /**
     * Joins this classroom as the app does: the scan screen is given this peer's host:port, and the
     * classroom screen it opens is returned, created and resumed.
     */
    public ActivityController<InteractClassroomActivity> join() throws Exception {
        return join("rtmp://127.0.0.1/live/");
    }

    /** Joins a classroom whose streams are at this RTMP prefix. */
    public ActivityController<InteractClassroomActivity> join(String rtmpPrefix) throws Exception {
        // Registered before the scan, so the first 769 the app sends on joining is answered with
        // 770 carrying Int32 0, Int32 1 and then two String fields.
        reply(769, message(770, 0, 1, "一班", rtmpPrefix));
        ActivityController<CaptureActivity> scan = Robolectric.buildActivity(CaptureActivity.class).setup();
        ((EditText) scan.get().findViewById(R.id.EditTextCapture)).setText("127.0.0.1:" + port());
        // The click starts the join, and the peer's thread answers it while await() idles the
        // looper.
        scan.get().findViewById(R.id.ButtonCaptureJoin).performClick();
        // Waits until the scan screen finishes itself, which follows the answered join.
        await(() -> scan.get().isFinishing());
        // Runs the scan screen through the rest of its lifecycle so it does not stay alive
        // alongside the classroom.
        scan.pause().stop().destroy();
        // Robolectric only records the started intent, so the classroom screen is built here from
        // that recorded intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(InteractClassroomActivity.class, opened).setup();
    }

    /** Joins a classroom whose desktop holds one resource, swipes its card and sees the PC asked to open it. */
    public InteractClassroomActivity joinAndSwipe(String name, int type, String extension) throws Exception {
        // Registered before joining, so the 871 the app sends is answered with 872 holding a
        // one-element JSON array of type, extension and name.
        reply(871, message(872, "[{\"type\":" + type + ",\"extension\":\"" + extension + "\",\"name\":\"" + name + "\"}]"));
        InteractClassroomActivity room = join().get();
        swipeUp(card((RecyclerView) room.findViewById(R.id.RecyclerViewAdvance), name));
        // The request's fields come in this order: the name as a String, then the type as an
        // Int32.
        DataInputStream open = take(873);
        assertEquals(name, readString(open));
        assertEquals(type, open.readInt());
        return room;
    }

    /** Opens the classroom's floating menu and taps one of its buttons; the screen it starts is returned. */
    public static Intent fromMenu(InteractClassroomActivity room, int button, Class<?> screen) throws InterruptedException {
        room.findViewById(R.id.fabMain).performClick();
        // The button is found through the activity, so this assumes the menu's buttons are part of
        // the room's view tree.
        room.findViewById(button).performClick();
        return started(screen);
    }

    /** The next screen started, which must be of this class; the permission request's intent is passed over. */
    public static Intent started(Class<?> screen) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> {
            Intent next = app.peekNextStartedActivity();
            // An intent with no component, the permission request, is consumed so the next poll
            // can see what follows it.
            if (next != null && next.getComponent() == null) {
                app.getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        Intent intent = app.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // filterEquals compares action, data, type, component and categories, not extras, so the
        // parcelled copy of this start is found and removed, and it is not handed out twice.
        // Without parcelStarts() the list is empty and the live intent is returned.
        for (Intent delivered : DELIVERED) {
            if (delivered.filterEquals(intent)) {
                DELIVERED.remove(delivered);
                return delivered;
            }
        }
        return intent;
    }

    /**
     * From here on each screen started is also kept as Android hands it over, parcelled when it is
     * started, so that later changes to the lists in its extras do not reach it; started() returns it.
     */
    public static void parcelStarts() {
        DELIVERED.clear();
        // Returning null from onStartActivity lets the start go on as usual, while the monitor
        // keeps a copy.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                // The read position must go back to 0 after writing, or createFromParcel would
                // read from the end.
                parcel.setDataPosition(0);
                Intent delivered = Intent.CREATOR.createFromParcel(parcel);
                // The test's class loader is given so that Parcelable extras of app types, such as
                // ImageInFolder lists, can be unparcelled when read.
                delivered.setExtrasClassLoader(ClassroomPeer.class.getClassLoader());
                DELIVERED.add(delivered);
                parcel.recycle();
                return null;
            }
        });
    }

    /** The card of the resource grid that shows this name, once the grid has laid it out. */
    public static View card(RecyclerView grid, String name) throws InterruptedException {
        // A one-slot array lets the lambda hand the found card back.
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                // Only laid-out children are visited, so a card off the current page is not found
                // until the grid shows it; if two cards share a name, the last one wins.
                if (name.equals(((TextView) child.findViewById(R.id.TextViewName)).getText().toString())) {
                    found[0] = child;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The names on the grid's six cells, in order; empty cells give "". */
    public static String names(RecyclerView grid) {
        // Idling first applies pending adapter changes and layout, so the children read are
        // current. Each name is followed by '|', so cells r1 to r6 give "r1|r2|r3|r4|r5|r6|".
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.append(((TextView) grid.getChildAt(i).findViewById(R.id.TextViewName)).getText()).append('|');
        }
        return names.toString();
    }

    /** Drags a card upward by 50 pixels, the swipe that opens its resource. */
    public static void swipeUp(View card) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the move comes 10 ms later, going from y 100 to y
        // 50.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 50, 0));
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time. Idling before the first check lets work that is
        // already posted count.
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives the socket threads real time to move, and each idle then runs the
            // main-looper tasks that are due.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void close() throws IOException {
        // The phone leaves first, so the closing socket is not reported to the screens as a drop.
        NarrateTeacherConnect.disconnect();
        // Closing the server makes the pending accept() throw, which ends serve()'s loop.
        server.close();
        if (socket != null) {
            // This ends the current phone's session loop; before any phone has connected, the
            // socket is null and nothing is closed.
            socket.close();
        }
    }
}
