/*
 * Checks XmlConfigFile.load. load parses an XML file whose root must be configuration and calls
 * the loaders registered for element paths, between the onBeforeLoad and onAfterLoad hooks. Config
 * registers three XmlConfigLoader objects by method name, and each appends to log, so one string
 * records which loaders ran and in what order. The tests show that only direct children of the
 * root match a top-level path, and that for a path registered twice only the later loader runs.
 */
package com.jalvodor.io;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlConfigFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	static class Config extends XmlConfigFile {
		/**
		 * Collects each callback's output; it is read after load() returns.
		 */
		StringBuilder log = new StringBuilder();
		
		Config(String path) {
			super(path);
			// the child is registered before its parent
			register(new XmlConfigLoader(this, "onPool"), "db", "pool");
			register(new XmlConfigLoader(this, "onOld"), "db");
			register(new XmlConfigLoader(this, "onDb"), "db");
		}
		
		private void onDb(Element node) throws XmlConfigException {
			// port falls back to 7 and big to -1 when missing or empty, ' 42 ' is read after
			// trimming, and big needs the long reader because 5000000000 exceeds
			// Integer.MAX_VALUE, 2147483647.
			log.append("db:").append(getValue(node, "url")).append(':')
				.append(getIntValue(node, "port", 7)).append(':')
				.append(getLongValue(node, "big", -1L)).append(' ');
		}
		
		private void onOld(Element node) {
			log.append("old ");
		}
		
		private void onPool(Element node) {
			log.append("pool ");
		}
		
		@Override
		protected void onBeforeLoad() {
			log.append("[ ");
		}
		
		@Override
		protected void onAfterLoad() {
			log.append("]");
		}
	}
	
	private Config load(String xml) throws IOException, XmlConfigException {
		File f = tmp.newFile();
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		Config c = new Config(f.getPath());
		c.load();
		return c;
	}
	
	@Test
	public void loadRunsRegisteredLoadersInDocumentOrder() throws Exception {
		Config c = load("<configuration><db url='u' port=' 42 ' big='5000000000'><pool/></db>"
			+ "<!-- c --><other><db url='no'/></other><db url='v' port=''/></configuration>");
		// pool runs right after its own db because it sits inside that element, the db under other
		// is never matched, and the last db gets both defaults.
		assertEquals("[ db:u:42:5000000000 pool db:v:7:-1 ]", c.log.toString());
	}
	
	@Test
	public void errorsAreXmlConfigExceptions() throws Exception {
		Config missing = new Config(new File(tmp.getRoot(), "none.xml").getPath());
		// A missing file is not an error: load still calls both hooks and no loader.
		missing.load();
		assertEquals("[ ]", missing.log.toString());
		
		try {
			load("<settings/>");
			fail();
		} catch (XmlConfigException e) {
			assertEquals("Invalid root node", e.getMessage());
		}
		try {
			load("<configuration><db>");
			fail();
		} catch (XmlConfigException e) {
			// Malformed XML surfaces as an XmlConfigException whose cause is the SAXException.
			assertTrue(e.getCause() instanceof SAXException);
		}
		try {
			load("<configuration><db port='4x'/></configuration>");
			fail();
		} catch (XmlConfigException e) {
			// the loader's error comes wrapped by Delegate
			Throwable t = e;
			// Walks down the cause chain to the first XmlConfigException that carries a message,
			// whose text names the element and attribute that failed.
			while (t != null && !(t instanceof XmlConfigException && t.getMessage() != null))
				t = t.getCause();
			assertEquals("Could not parse db:port", t.getMessage());
			assertTrue(t.getCause() instanceof NumberFormatException);
		}
	}
}
