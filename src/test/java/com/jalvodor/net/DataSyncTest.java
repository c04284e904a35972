package com.jalvodor.net;

import static org.junit.Assert.*;

import com.jalvodor.crypto.IAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class DataSyncTest {
	private HttpServer m_Http;
	private ExecutorService m_Pool;
	private DataSyncClient m_Client;
	private final List<DataSyncServer> m_Servers = new CopyOnWriteArrayList<DataSyncServer>();
	/** per accepted connection (in order), the bulletins its server publishes */
	private final List<ConcurrentLinkedQueue<byte[]>> m_Scripts = new ArrayList<ConcurrentLinkedQueue<byte[]>>();
	private final AtomicInteger m_Accepted = new AtomicInteger();
	private final LinkedBlockingQueue<String> m_Requests = new LinkedBlockingQueue<String>();
	private final LinkedBlockingQueue<byte[]> m_Received = new LinkedBlockingQueue<byte[]>();

	private void script(byte[]... bulletins) {
		m_Scripts.add(new ConcurrentLinkedQueue<byte[]>(Arrays.asList(bulletins)));
	}

	private String serve() throws IOException {
		m_Http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_Pool = Executors.newCachedThreadPool();
		m_Http.setExecutor(m_Pool);
		m_Http.createContext("/sync", new HttpHandler() {
			public void handle(final HttpExchange ex) throws IOException {
				m_Requests.add(new String(WebHttpClientTest.readAll(ex.getRequestBody()), "UTF-8"));
				DataSyncServer server = new DataSyncServer(new IDataSyncPublisher() {
					ConcurrentLinkedQueue<byte[]> script;
					public String header(String name) {
						return ex.getRequestHeaders().getFirst(name);
					}
					public boolean verify(String token) {
						if (!"good".equals(token)) {
							return false;
						}
						int n = m_Accepted.getAndIncrement();
						script = (n < m_Scripts.size()) ? m_Scripts.get(n) : new ConcurrentLinkedQueue<byte[]>();
						return true;
					}
					public void respond(int statusCode) {
						try {
							ex.sendResponseHeaders(statusCode, statusCode == 200 ? 0 : -1);
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
					}
					public OutputStream dispatch() {
						return ex.getResponseBody();
					}
					public byte[] supply(DataSyncServer server) {
						return script.poll();
					}
					public void flush() {
						try {
							ex.getResponseBody().flush();
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
					}
					public void published(DataSyncServer server) {
					}
				});
				server.setSlice(10);
				server.setContrast(0);
				server.setHold(2);
				m_Servers.add(server);
				server.run();
				ex.close();
			}
		});
		m_Http.start();
		return "http://127.0.0.1:" + m_Http.getAddress().getPort() + "/sync";
	}

	private DataSyncClient client(String url, IAuthenticator auth, final byte[] request, final boolean failFirst) {
		IDataSyncReceiver receiver = new IDataSyncReceiver() {
			boolean failed = !failFirst;
			public byte[] supply(DataSyncClient client) {
				return request;
			}
			public void execute(DataSyncClient client, byte[] bulletin) {
				m_Received.add(bulletin);
				if (!failed) {
					failed = true;
					throw new IllegalStateException("receiver fails once");
				}
			}
		};
		m_Client = new DataSyncClient(auth, receiver, url);
		m_Client.setDetention(20);
		m_Client.setConnectTimeout(2000);
		m_Client.setReadTimeout(2000);
		return m_Client;
	}

	@After
	public void tearDown() {
		if (m_Client != null) {
			m_Client.stop(3000);
		}
		for (DataSyncServer server : m_Servers) {
			server.interrupt();
		}
		if (m_Http != null) {
			m_Http.stop(0);
			m_Pool.shutdownNow();
		}
	}

	@Test
	public void bulletinReachesReceiverIntact() throws Exception {
		byte[] bulletin = new byte[5000];
		new Random(7).nextBytes(bulletin);
		script(bulletin);
		String url = serve();
		client(url, new IAuthenticator() {
			public String authorize() {
				return "good";
			}
			public void abandon(String token) {
			}
		}, "hello".getBytes("UTF-8"), false).start();

		assertArrayEquals(bulletin, m_Received.poll(5, TimeUnit.SECONDS));
		assertEquals("hello", m_Requests.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void unauthorizedOversizedAndFailingBulletinsAreHandled() throws Exception {
		byte[] big = new byte[9];
		byte[] one = "one".getBytes("UTF-8");
		byte[] two = "two".getBytes("UTF-8");
		// first accepted connection: empty data (not sent), then a bulletin over the max size
		script(new byte[0], big);
		// second: the receiver throws on the first bulletin, the connection stays for the next
		script(one, two);
		String url = serve();
		final List<String> abandoned = new CopyOnWriteArrayList<String>();
		final AtomicInteger authorized = new AtomicInteger();
		DataSyncClient client = client(url, new IAuthenticator() {
			public String authorize() {
				return authorized.getAndIncrement() == 0 ? "stale" : "good";
			}
			public void abandon(String token) {
				abandoned.add(token);
			}
		}, new byte[0], true);
		client.setMaxSize(8);
		client.start();

		assertArrayEquals(one, m_Received.poll(5, TimeUnit.SECONDS));
		assertArrayEquals(two, m_Received.poll(5, TimeUnit.SECONDS));
		// 401 hands the stale token back; the oversized bulletin forces one more authorize
		assertEquals(Arrays.asList("stale"), abandoned);
		assertEquals(3, authorized.get());
		assertEquals(2, m_Accepted.get());
		// an empty requisition sends no body, yet bulletins are read
		assertEquals("", m_Requests.poll(1, TimeUnit.SECONDS));
		assertNull(m_Received.poll(100, TimeUnit.MILLISECONDS));
	}
}
