/*
 * Tests Authenticator against a local HttpServer on a free port. The handler counts requests and
 * decodes the posted appeal and its certificate with SecureMetier and the shared key. It answers
 * with the configured status and body, by default a fresh ack "t<hit>" valid for m_Life seconds.
 * Tests check the token returned, its caching until abandoned, a user change or near expiry, and
 * that every failure gives null.
 */
package com.jalvodor.crypto;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AuthenticatorTest
{
	/**
	 * The handler decodes certificates and signs acks with this key, and the tests pass the same
	 * one to setCertification.
	 */
	static final String KEY = "s3cret";

	private HttpServer m_Server;
	private String m_Url;
	/**
	 * The handler runs on the server's thread while assertions run on the test thread, hence the
	 * AtomicInteger and the volatile fields.
	 */
	private final AtomicInteger m_Hits = new AtomicInteger();
	/** What the server answers: status, body (null: a fresh ack "t<hit>"), ack lifetime */
	private volatile int m_Status = 200;
	private volatile String m_Body;
	private volatile int m_Life = 3600;
	/** What the server saw */
	private volatile String m_Method;
	private volatile SecureAppeal m_Appeal;
	private volatile SecureIdentity m_Identity;

	@Before
	public void start() throws IOException
	{
		// Port 0 lets the system choose a free port; m_Url is then built from the port actually
		// bound.
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_Server.createContext("/auth", this::handle);
		m_Server.start();
		m_Url = "http://127.0.0.1:" + m_Server.getAddress().getPort() + "/auth";
	}

	@After
	public void stop()
	{
		// A delay of 0 stops the server without waiting for open exchanges.
		m_Server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		int hit = m_Hits.incrementAndGet();
		m_Method = ex.getRequestMethod();
		// A body that does not decode gives a null appeal, and then no identity is decoded.
		m_Appeal = SecureMetier.decodeAppeal(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
		m_Identity = m_Appeal == null ? null : SecureMetier.decodeCert(KEY, m_Appeal.getCert());
		String body = m_Body != null ? m_Body : SecureMetier.encodeAck(KEY, "t" + hit, m_Life);
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		// For HttpExchange a length of -1 means no body, while 0 would mean chunked, so an empty
		// body is sent as -1.
		ex.sendResponseHeaders(m_Status, out.length == 0 ? -1 : out.length);
		try(OutputStream os = ex.getResponseBody())
		{
			os.write(out);
		}
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for(int n; (n = in.read(b)) != -1; )
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	/** Job 21: POST the appeal, read the ack, return its token */
	@Test
	public void authorizeReturnsTokenFromServer()
	{
		Authenticator auth = new Authenticator(m_Url);
		auth.setCertification("app", KEY, 2, "bob", "pw");
		// The first request gets "t1", and the server saw a POST carrying the code, type, user and
		// password given.
		assertEquals("t1", auth.authorize());
		assertEquals("POST", m_Method);
		assertEquals("app", m_Appeal.getCode());
		assertEquals(2, m_Identity.getType());
		assertEquals("bob", m_Identity.getUser());
		assertEquals("pw", m_Identity.getPassword());
	}

	@Test
	public void tokenIsCachedUntilAbandonedOrNearExpiry()
	{
		Authenticator auth = new Authenticator(m_Url);
		auth.setCertification("app", KEY, "bob", "pw");
		long now = System.currentTimeMillis();
		assertEquals("t1", auth.authorize());
		assertEquals("t1", auth.authorize());
		assertEquals(1, m_Hits.get());
		// The expiry is about now plus the ack's 3600 s, within 5 s.
		assertEquals(now + 3600000, auth.getExpire().getTime(), 5000);

		// Abandoning a token other than the cached one keeps the cache.
		auth.abandon("other");
		assertEquals("t1", auth.authorize());
		assertEquals(1, m_Hits.get());

		// a changed user drops the token, and goes out with the next request
		auth.setUser("eve", "pw2");
		assertEquals("t2", auth.authorize());
		assertEquals("eve", m_Identity.getUser());

		// a token expiring within 30 s is not reused
		m_Life = 20;
		auth.abandon("t2");
		assertEquals("t3", auth.authorize());
		// With a 20 s lifetime every call fetches again, giving t3 and then t4.
		assertEquals("t4", auth.authorize());
		assertEquals(4, m_Hits.get());
	}

	@Test
	public void failuresGiveNullAndCacheNothing() throws IOException
	{
		Authenticator auth = new Authenticator(m_Url);
		auth.setCertification("app", KEY, "bob", "pw");
		m_Status = 401;
		m_Body = "";
		// Each failure here gives null: 401 with no body, 500, an unreadable body, an ack signed
		// with the wrong key, and an ack with no token.
		assertNull(auth.authorize());
		m_Status = 500;
		m_Body = "boom";
		assertNull(auth.authorize());
		m_Status = 200;
		m_Body = "garbage";
		assertNull(auth.authorize());
		m_Body = SecureMetier.encodeAck("wrong key", "tok", 60);
		assertNull(auth.authorize());
		m_Body = SecureMetier.encodeAck(KEY, null, 60);
		assertNull(auth.authorize());
		// All five failures reached the server, so nothing was cached between them.
		assertEquals(5, m_Hits.get());
		// After the failures the expiry stays at about the current time.
		assertEquals(System.currentTimeMillis(), auth.getExpire().getTime(), 5000);
		m_Body = null;
		assertEquals("t6", auth.authorize());

		// nothing listening
		int port;
		// Binding and then closing a socket leaves a port that nothing listens on.
		try(ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
		{
			port = s.getLocalPort();
		}
		Authenticator down = new Authenticator("http://127.0.0.1:" + port + "/auth");
		down.setCertification("app", KEY, "bob", "pw");
		// A refused connection also gives null rather than an exception.
		assertNull(down.authorize());
	}
}
