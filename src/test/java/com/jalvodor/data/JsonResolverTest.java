package com.jalvodor.data;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class JsonResolverTest {
	private static void fails(String json, String error) {
		try {
			JsonResolver.decode(json);
			fail(json);
		}
		catch (ParseException ex) { assertEquals(json, error, ex.getMessage()); }
	}

	@Test
	public void decodesEditsAndEncodesBack() throws Exception {
		JsonMap m = JsonResolver.decodeJsonMap(
			"{ \"name\": \"Ann\", \"age\": 30, \"tags\": [\"a\", true, null], \"pos\": {\"x\": 1.5} }");
		assertEquals("Ann", m.getString("name"));
		assertEquals(30L, m.getNumber("age"));
		assertTrue(m.getList("tags").getBoolean(1));
		assertEquals(1.5, m.getMap("pos").getNumber("x").doubleValue(), 0);
		m.setNumber("age", 31);
		m.getList("tags").addString("b");
		String s = JsonResolver.encode(m);
		assertEquals("{\"name\":\"Ann\",\"age\":31,\"tags\":[\"a\",true,null,\"b\"],\"pos\":{\"x\":1.5}}", s);
		assertEquals(s, JsonResolver.encode(JsonResolver.decode(s)));
	}

	@Test
	public void numberRules() throws Exception {
		JsonList l = JsonResolver.decodeJsonList("[12, -3, 1.5, 1e2, 1E+2, 2.5e-1, -0.5]");
		assertEquals(Arrays.<Object>asList(12L, -3L, 1.5, 100L, 100L, 0.25, -0.5), l.toArrayList());
		assertEquals(2.5, JsonResolver.decode("2.5e0"));
		// a locale with a decimal comma does not change how numbers are read
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(1.5, JsonResolver.decode("1.5"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void stringEscapes() throws Exception {
		assertEquals("a\"b\\c\b\f\n\r\tA/\u00e9", JsonResolver.decode("\"a\\\"b\\\\c\\b\\f\\n\\r\\tA\\u002f\\u00e9\""));
		// the escaped '/' is kept; unknown escapes are dropped
		assertEquals("a/b", JsonResolver.decode("\"a\\/\\qb\""));
		String raw = "q\"b\\s\b\f\n\r\t\u0001";
		String enc = JsonResolver.encode(raw);
		assertEquals("\"q\\\"b\\\\s\\b\\f\\n\\r\\t\u0001\"", enc);
		assertEquals(raw, JsonResolver.decode(enc));
	}

	@Test
	public void lenientStructure() throws Exception {
		assertNull(JsonResolver.decode(null));
		assertNull(JsonResolver.decode(""));
		assertNull(JsonResolver.decode(" \t\r\n"));
		assertTrue(JsonResolver.isEmpty(" \n") && !JsonResolver.isEmpty(" x") && JsonResolver.isEmpty(null));
		// commas optional, text after the first value ignored
		assertEquals("[1,false,null,[]]", JsonResolver.encode(JsonResolver.decode("[1 false,, null [ ] ] tail")));
		// a repeated key keeps its first position with the last value
		assertEquals("{\"a\":3,\"b\":2}", JsonResolver.encode(JsonResolver.decode("{\"a\":1,\"b\":2,\"a\":3}")));
		assertNull(JsonResolver.decodeJsonMap("[1]"));
		assertNull(JsonResolver.decodeJsonList("{}"));
		assertNull(JsonResolver.decodeJsonList("[1"));
	}

	@Test
	public void parseErrors() throws Exception {
		fails("{\"a\" 1}", "Missing a colon");
		fails("\"ab\\", "Incomplete escape sequence");
		fails("\"\\u12\"", "Illegal unicode code");
		fails("\"abc", "Lack of double quotes");
		fails("[1, x]", "Unknown lexical items");
		fails("nul", "Unknown lexical items");
		fails("[1, 2", "Missing right bracket");
		fails("{\"a\":1", "Missing close brace");
		fails("{1:2}", "Missing close brace");
		fails("{x}", "Missing close brace");
	}

	@Test
	public void encodesJavaCollectionsAndOtherObjects() {
		Map<Object, Object> m = new LinkedHashMap<Object, Object>();
		m.put(1, Arrays.asList("x", null, 2.5));
		m.put("k", new StringBuilder("sb"));
		m.put("t", Boolean.TRUE);
		assertEquals("{\"1\":[\"x\",null,2.5],\"k\":\"sb\",\"t\":true}", JsonResolver.encode(m));
		assertEquals("null", JsonResolver.encode(null));
	}

	@Test
	public void mapAndListAccessRules() throws Exception {
		JsonMap m = JsonResolver.decodeJsonMap("{\"s\":null,\"b\":null,\"n\":\"1\",\"l\":[{\"z\":1}]}");
		assertNull(m.getString("s"));
		assertEquals("d", m.getString("missing", "d"));
		assertNull(m.getString("s", "d"));
		assertTrue(m.getBoolean("b", true));
		assertEquals(9, m.getNumber("n", 9));
		for (String k : new String[] { "b", "n", "missing" }) {
			try { m.getNumber(k); fail(k); } catch (IllegalArgumentException ex) { }
		}
		JsonList l = m.getList("l");
		try { l.getMap(5); fail(); } catch (IllegalArgumentException ex) { }
		// clone copies nested maps and lists deeply
		JsonMap c = (JsonMap)m.clone();
		c.getList("l").getMap(0).setNumber("z", 2);
		assertEquals(1L, l.getMap(0).getNumber("z"));
		// merge overwrites in place and appends the rest
		JsonMap o = JsonResolver.decodeJsonMap("{\"x\":0,\"n\":2}");
		m.merge(o);
		m.remove("s");
		m.remove("nothing");
		assertEquals("{\"b\":null,\"n\":2,\"l\":[{\"z\":1}],\"x\":0}", JsonResolver.encode(m));
		l.merge(l);
		assertEquals(2, l.size());
		assertSame(l.getValue(0), l.getValue(1));
	}
}
