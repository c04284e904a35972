/*
 * Runs MainActivity's update check against a local HttpServer that answers each request path from
 * the answers map, or with 404 when a path has no body. The JVM proxy properties route every plain
 * HTTP request from the app to that server, whatever host its URL names, and only the path selects
 * the answer. The rest latch lets a test hold a package download at its halfway point. Test
 * packages are built by signing aapt's output with one of two keytool-made keys, and the installed
 * app is given the "app" certificate, so only a package signed with that key matches.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.incremental.IncrementalManager;

import com.android.apksig.ApkSigner;
import com.jalvodor.eduteachercontrols.AppLauncher;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.await;
import static com.jalvodor.eduteachercontrols.activity.PhotographExplainActivityTest.storageAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: MainActivity asks the update server for the newest version, offers it, downloads it with
 * a progress notification, checks that it is this app signed with its certificates and opens the
 * package installer. The server is the test's own; the app reaches it at the address it names
 * through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityUpdateTest.ShadowIncrementalManager.class)
public class MainActivityUpdateTest {

    /**
     * Robolectric cannot run the framework's memory-mapped reading of a package file on the JVM (it
     * makes a java.nio.DirectByteBuffer), which its signature check uses; taken as incremental,
     * each file is read with plain reads instead.
     */
    @Implements(value = IncrementalManager.class, isInAndroidSdk = false)
    public static class ShadowIncrementalManager {
        @Implementation
        protected static boolean isIncrementalFileFd(FileDescriptor fd) {
            // Answering true for every descriptor sends every package read down the incremental
            // path.
            return true;
        }
    }

    /**
     * The check path is the one the app asks first; APK is the path inside the offered url, and
     * the server matches only on that path.
     */
    private static final String CHECK = "/hdkt_teacher_controls_android_pad.php";
    private static final String APK = "/EduMobileTeacher-2.0.apk";
    /**
     * Built once on first use and kept for all later tests in the class.
     */
    private static KeyStore keys;

    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    /**
     * A count of zero lets the package go out whole; a test swaps in a latch of one to hold it at
     * half. It is volatile because the server thread reads it.
     */
    private volatile CountDownLatch rest = new CountDownLatch(0);
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port on loopback; the chosen port is read back for
        // the proxy setting.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answers.get(exchange.getRequestURI().getPath());
            if (body == null) {
                // A length of -1 sends the 404 with no body, so a missing package fails the
                // download.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The full length is declared up front, so the app knows the total size before any
            // bytes arrive.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first half of a package goes at once, the rest when the test lets it.
                out.write(body, 0, body.length / 2);
                out.flush();
                if (exchange.getRequestURI().getPath().equals(APK)) {
                    // If the test never counts down, the wait ends after ten seconds and the rest
                    // is sent anyway; the await result is ignored.
                    rest.await(10, TimeUnit.SECONDS);
                }
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        server.start();
        // Any request the app makes is sent to this server as a proxy request, so the host in the
        // offered url is never resolved.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The installed app is signed with the key "app".
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The installed package's signature is the "app" certificate, which is what a downloaded
        // package must match.
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{new Signature(keys().getCertificate("app").getEncoded())};
    }

    @After
    public void stop() {
        // Clearing the properties keeps later tests in the same JVM from being routed to a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void anotherVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        byte[] update = signedBy("app");
        answers.put(APK, update);
        offer("2.0", "新版本 2.0\n修正了 \"投屏\" 的问题");
        // The latch is set before the launch, so the download that follows is held at half.
        rest = new CountDownLatch(1);
        AlertDialog dialog = launchAndAccept();
        assertEquals("新版本 2.0\n修正了 \"投屏\" 的问题", shadowOf(dialog).getMessage().toString());

        // This is the same rounding down the app uses for half the package; for a 10001-byte file,
        // 5000 * 100 / 10001 gives "49%". The long keeps the product from overflowing for large
        // files.
        String half = (int) (update.length / 2 * 100L / update.length) + "%";
        await(() -> half.equals(notification(Notification.EXTRA_TEXT)));
        assertEquals("正在下载", notification(Notification.EXTRA_TITLE));
        rest.countDown();

        // A one-element array lets the lambda hand back the intent that installer consumed.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = installer()) != null);
        Intent install = started[0];
        assertEquals("下载完成", notification(Notification.EXTRA_TITLE));
        assertEquals("100%", notification(Notification.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("content://com.jalvodor.eduteachercontrols.provider/update_apk/EduMobileTeacher.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer can read the file only through the read permission granted on this content
        // URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(update, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void aFileThatCannotBeHadOrIsNotThisAppSignedWithItsCertificatesIsReported() throws Exception {
        // resources.ap_ is aapt's unsigned build of this app, which is also the input that
        // signedBy signs.
        byte[] thisAppUnsigned = Files.readAllBytes(new File("target", "resources.ap_").toPath());
        // Three failing cases in turn: signed with the other key, not signed at all, and a 404
        // because no package is served.
        for (byte[] foreign : new byte[][]{signedBy("other"), thisAppUnsigned, null}) {
            if (foreign != null) {
                answers.put(APK, foreign);
            } else {
                answers.remove(APK);
            }
            offer("2.0", "新版本");
            // Resetting first means the await below can only see this round's toast.
            ShadowToast.reset();
            launchAndAccept();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("检查新版本失败", ShadowToast.getTextOfLatestToast());
            assertFalse(downloaded().exists());
            assertNull(installer());
        }
    }

    @Test
    public void theCheckEndsQuietlyForTheSameVersionABadAnswerOrNoServer() throws Exception {
        // The offered version equals the installed 1.0, so no dialog should appear.
        answers.put(CHECK, "{\"version\":\"1.0\",\"url\":\"http://updates.example/a.apk\",\"message\":\"同一版本\"}".getBytes(StandardCharsets.UTF_8));
        AppLauncher.launch();
        ended();
        answers.put(CHECK, "<html>维护中</html>".getBytes(StandardCharsets.UTF_8));
        AppLauncher.launch();
        ended();
        // With the server stopped, the third check's connection fails.
        server.stop(0);
        AppLauncher.launch();
        ended();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Lets the check's thread answer. */
    private static void ended() throws InterruptedException {
        // The check runs on its own thread, so the test pauses before looking for a dialog that
        // must not appear.
        Thread.sleep(500);
        await(() -> true);
    }

    private void offer(String version, String message) {
        // Quotes and newlines in the message are escaped so the JSON stays valid; the dialog must
        // show them unescaped, as the first test asserts.
        String json = "{\"version\":\"" + version + "\",\"url\":\"http://updates.example" + APK + "\",\"message\":\""
                + message.replace("\"", "\\\"").replace("\n", "\\n") + "\"}";
        answers.put(CHECK, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app, which offers the server's version, and accepts it. */
    private static AlertDialog launchAndAccept() throws Exception {
        AppLauncher.launch();
        // AppConfig keeps the storage of the first test that loaded it: the file provider is given it.
        storageAt(new File(AppConfig.EXT_STORAGE_ROOT));
        // The dialog is created by the check's thread, so the test waits until it exists and is
        // showing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes once the offer is accepted and the download begins.
        await(() -> !dialog.isShowing());
        return dialog;
    }

    /** The package installer's start, past the permission requests; null when there is none. */
    private static Intent installer() {
        Intent next;
        do {
            // Each call consumes the started intents it passes over, so a second call will not see
            // the ones skipped here.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !Intent.ACTION_VIEW.equals(next.getAction()));
        return next;
    }

    private static String notification(String field) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's progress notification is looked up by id 0; the result is null while none
        // is posted.
        Notification notification = shadowOf(manager).getNotification(0);
        // A missing extra comes back as the text "null", not as null.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(field));
    }

    private static File downloaded() {
        // The expected download location under the storage root; the failure test checks that
        // nothing is left there.
        return new File(AppConfig.EXT_STORAGE_ROOT + File.separator + "edumobileteacher", "EduMobileTeacher.apk");
    }

    /** This app's package, as aapt built it from the manifest and resources, signed (v2) with alias's key. */
    private static byte[] signedBy(String alias) throws Exception {
        // Each key shares the keystore's password, "secret".
        PrivateKey key = (PrivateKey) keys().getKey(alias, "secret".toCharArray());
        X509Certificate certificate = (X509Certificate) keys().getCertificate(alias);
        File signed = File.createTempFile(alias, ".apk");
        new ApkSigner.Builder(Collections.singletonList(
                new ApkSigner.SignerConfig.Builder(alias, key, Collections.singletonList(certificate)).build()))
                .setInputApk(new File("target", "resources.ap_")).setOutputApk(signed).setMinSdkVersion(19).build().sign();
        byte[] bytes = Files.readAllBytes(signed.toPath());
        // The temp file is deleted once its bytes are read, so only the byte array remains.
        signed.delete();
        return bytes;
    }

    /** Two keys, "app" and "other", made once by the JDK's keytool. */
    private static KeyStore keys() throws Exception {
        if (keys == null) {
            File store = new File(Files.createTempDirectory("keys").toFile(), "keys.p12");
            for (String alias : new String[]{"app", "other"}) {
                // Uses the keytool of the running JDK to write a 365-day RSA key pair under each
                // alias into one PKCS12 store; inheritIO shows its output in the test log.
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", store.getPath(), "-storepass", "secret", "-alias", alias, "-dname", "CN=" + alias,
                        "-keyalg", "RSA", "-validity", "365").inheritIO().start();
                // A non-zero exit stops the test here rather than at the later keystore load.
                assertEquals(0, keytool.waitFor());
            }
            KeyStore loaded = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                loaded.load(in, "secret".toCharArray());
            }
            keys = loaded;
        }
        return keys;
    }
}
