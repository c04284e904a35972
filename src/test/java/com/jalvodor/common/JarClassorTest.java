/*
 * Tests two jar-based class loaders: JarFileClassor, which reads a jar file on disk, and
 * JarStreamClassor, which holds a jar's entries from bytes or a stream in memory. Before any test,
 * makeJar compiles a two-class source with the system Java compiler and packs both class files and
 * a text resource into an in-memory jar. file() writes copies of that jar to temporary files. The
 * tests cover instances made with and without constructor arguments, resource lookup, dependence
 * loaders, and load failures reported to a tracker registered under "load".
 */
package com.jalvodor.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarClassorTest {
	/**
	 * As a class rule the folder exists before makeJar runs and is deleted after all tests, so the
	 * sources and jar copies last for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * hello keeps the compiled demo.Hello bytes so they can be packed again under another path;
	 * jar is the complete jar image that all tests share.
	 */
	static byte[] hello, jar;
	
	/** Compiles demo.Hello (which uses demo.Part) and packs both with a resource into a jar. */
	@BeforeClass
	public static void makeJar() throws Exception {
		File src = tmp.newFolder("src"), out = tmp.newFolder("out");
		File java = new File(src, "Hello.java");
		// Part is package-private in the same source, so the no-argument Hello constructor makes
		// the loader resolve demo.Part from the jar too.
		Files.write(java.toPath(), ("package demo; class Part { String s = \"hello\"; }\n"
			+ "public class Hello { String v; public Hello() { v = new Part().s; }\n"
			+ " public Hello(String v) { this.v = v; } public String toString() { return v; } }").getBytes("UTF-8"));
		// A return value of 0 means the compile succeeded. getSystemJavaCompiler gives null where
		// no compiler is present.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			"-d", out.getPath(), java.getPath()));
		hello = Files.readAllBytes(new File(out, "demo/Hello.class").toPath());
		jar = pack("demo/Hello.class", hello,
			"demo/Part.class", Files.readAllBytes(new File(out, "demo/Part.class").toPath()),
			"demo/msg.txt", "hi".getBytes("UTF-8"));
	}
	
	/**
	 * Takes alternating entry names and byte contents; an odd count would run past the array. The
	 * manifest is written as the first entry.
	 */
	static byte[] pack(Object... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream out = new JarOutputStream(bytes, new Manifest());
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new JarEntry((String) entries[i]));
			out.write((byte[]) entries[i + 1]);
		}
		// Closing writes the jar's central directory, so toByteArray returns a complete archive
		// only after this call.
		out.close();
		return bytes.toByteArray();
	}
	
	static File file(byte[] data) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), data);
		return f;
	}
	
	static String read(InputStream in) throws Exception {
		return new String(com.jalvodor.io.IOStream.readEnd(in), "UTF-8");
	}
	
	/**
	 * Registers a tracker named "load" and returns the list it fills with "name:content" strings,
	 * so a test can count and inspect the messages.
	 */
	static List<String> track(DynamicClassor c) {
		final List<String> got = new ArrayList<String>();
		c.registerTracker(new ITracker() {
			public void accept(String name, Date time, String content) {
				got.add(name + ":" + content);
			}
		}, "load");
		return got;
	}
	
	@Test
	public void loadsAndInstantiatesClassesFromJar() throws Exception {
		JarFileClassor c = new JarFileClassor(file(jar));
		Object o = c.newInstance("demo.Hello");
		assertEquals("hello", o.toString());
		// The class was defined by c itself, not by a parent loader.
		assertSame(c, o.getClass().getClassLoader());
		assertEquals("x", c.newInstance("demo.Hello", new Class<?>[] {String.class}, new Object[] {"x"}).toString());
		// A resource name with a leading slash still finds the entry.
		assertEquals("hi", read(c.getResource("/demo/msg.txt").openStream()));
		try {
			c.loadClass("demo.None");
			fail();
		} catch (ClassNotFoundException expected) {
		}
		try {
			// An empty temporary file is not a valid jar, so the constructor throws IOException.
			new JarFileClassor(tmp.newFile().getPath());
			fail();
		} catch (java.io.IOException expected) {
		}
	}
	
	@Test
	public void streamClassorHoldsEntriesInMemory() throws Exception {
		// b reads the jar from bytes and s from a stream over a file copy; the loop checks that
		// both behave the same.
		JarStreamClassor b = new JarStreamClassor(jar);
		JarStreamClassor s = new JarStreamClassor(new FileInputStream(file(jar)));
		for (JarStreamClassor c : new JarStreamClassor[] {b, s}) {
			assertEquals("hello", c.newInstance("demo.Hello").toString());
			assertSame(c, c.loadClass("demo.Part").getClassLoader());
			assertEquals("hi", read(c.getResourceAsStream("/demo/msg.txt")));
			// the URL of an entry reads the stored bytes; what the parent holds comes from the parent
			assertEquals("hi", read(c.getResource("demo/msg.txt").openStream()));
			// The manifest is not returned as a resource of the loader's own.
			assertNull(c.findResource("META-INF/MANIFEST.MF"));
			// Names the jar lacks, such as JDK classes, fall through to the parent.
			assertNotNull(c.getResourceAsStream("java/lang/Object.class"));
		}
	}
	
	@Test
	public void dependencesSupplyClassesTheLoaderLacks() throws Exception {
		JarStreamClassor dep = new JarStreamClassor(jar);
		// A null File gives a loader with no entries of its own, so loading demo.Hello fails at
		// first.
		JarFileClassor c = new JarFileClassor((File) null);
		try {
			c.loadClass("demo.Hello");
			fail();
		} catch (ClassNotFoundException expected) {
		}
		// Once dep is added, demo.Hello is found. Its defining loader is dep, so c hands the
		// lookup over rather than defining the class itself.
		c.addDependence(dep);
		Object o = c.newInstance("demo.Hello");
		assertEquals("hello", o.toString());
		assertSame(dep, o.getClass().getClassLoader());
		try {
			// A null dependence is refused with NullPointerException.
			c.addDependence(null);
			fail();
		} catch (NullPointerException expected) {
		}
	}
	
	@Test
	public void loadingErrorsReachTrackers() throws Exception {
		// defineClass refuses the java.* package: the SecurityException is tracked
		JarStreamClassor s = new JarStreamClassor(new ByteArrayInputStream(pack("java/x/Hello.class", hello,
			"demo/Bad.class", new byte[] {1, 2, 3})));
		// The caller sees only ClassNotFoundException, and the cause reaches the tracker as
		// exactly one message.
		List<String> got = track(s);
		try {
			s.loadClass("java.x.Hello");
			fail();
		} catch (ClassNotFoundException expected) {
		}
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).startsWith("load:java.lang.SecurityException"));
		// a malformed class is an Error and reaches the caller
		try {
			// Three random bytes are not a class file.
			s.loadClass("demo.Bad");
			fail();
		} catch (ClassFormatError expected) {
		}
		
		// the jar is gone when the class is read: the IOException is tracked
		File f = file(jar);
		JarFileClassor c = new JarFileClassor(f);
		got = track(c);
		assertTrue(f.delete());
		try {
			c.loadClass("demo.Hello");
			fail();
		} catch (ClassNotFoundException expected) {
		}
		assertEquals(1, got.size());
		// The tracked message names the missing jar file.
		assertTrue(got.get(0), got.get(0).startsWith("load:") && got.get(0).contains(f.getName()));
	}
}
