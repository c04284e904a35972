/*
 * Checks the Datum record layer. A subclass writes its fields into a JsonMap in jsonSave and reads
 * them back in jsonLoad, and jsonCompose and jsonDecompose turn that into JSON text and back.
 * DatumList holds such records and calls newDatum to create each element while loading. Particular
 * is a free-form record stored under a wrapper key, "content" unless getJsonKey is overridden.
 */
package com.jalvodor.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class DatumTest {
	/** A caller's own record: two fields, saved under an optional prefix. */
	static class Pt extends Datum {
		int x;
		String tag;
		@Override protected void jsonSave(String name, JsonMap root) {
			// meld joins prefix and field name, so jsonSave("p_") below writes the keys p_x and
			// p_tag.
			root.setNumber(meld(name, "x"), x);
			root.setString(meld(name, "tag"), tag);
		}
		@Override protected void jsonLoad(String name, JsonMap root) throws Exception {
			// A missing x makes getNumber throw IllegalArgumentException, which the atomic list
			// load relies on.
			x = root.getNumber(meld(name, "x")).intValue();
			tag = root.getString(meld(name, "tag"));
		}
		/**
		 * Copies only x, so the clone's tag stays null.
		 */
		@Override public Object clone() {
			Pt p = new Pt();
			p.x = x;
			return p;
		}
	}

	static class Pts extends DatumList<Pt> {
		private static final long serialVersionUID = 1L;
		Pts() { }
		Pts(Pts src) { super(src); }
		/**
		 * DatumList calls this while loading to get a fresh element for each non-null entry.
		 */
		@Override protected Pt newDatum() { return new Pt(); }
		@Override public Object clone() { return new Pts(this); }
	}

	@Test
	public void recordsRoundTripThroughJsonText() throws Exception {
		Particulars ps = new Particulars();
		Particular p = new Particular();
		p.setString("name", "Bo");
		p.setNumber("n", 2);
		ps.add(p);
		String json = ps.jsonCompose();
		assertEquals("[{\"content\":{\"name\":\"Bo\",\"n\":2}}]", json);
		Particulars back = new Particulars();
		back.jsonDecompose(json);
		assertEquals("Bo", back.get(0).getString("name", null));
		// Whole numbers read back as Long.
		assertEquals(2L, back.get(0).getNumber("n", null));
	}

	@Test
	public void prefixAndCustomKey() throws Exception {
		Pt a = new Pt();
		a.x = 1;
		JsonMap root = new JsonMap();
		a.jsonSave("p_", root);
		// A null field is still written out, as JSON null.
		assertEquals("{\"p_x\":1,\"p_tag\":null}", JsonResolver.encode(root));
		Particular k = new Particular() {
			@Override protected String getJsonKey() { return "body"; }
		};
		k.jsonDecompose("{\"body\":{\"v\":true}}");
		assertTrue(k.getBoolean("v", false));
		assertEquals("{\"body\":{\"v\":true}}", k.jsonCompose());
		// A plain Particular looks for "content", so text holding only "body" is refused.
		try { new Particular().jsonDecompose("{\"body\":{}}"); fail(); }
		catch (IllegalArgumentException ex) { }
		// jsonImport expects a map, so a JsonList fails the cast.
		try { new Particular().jsonImport(new JsonList()); fail(); }
		catch (ClassCastException ex) { }
	}

	@Test
	public void particularCloneCopiesTopLevelOnly() {
		Particular p = new Particular();
		JsonList l = new JsonList();
		p.setList("l", l);
		p.setNumber("n", 1);
		Particular c = (Particular)p.clone();
		c.setNumber("n", 2);
		assertEquals(1, p.getNumber("n", null));
		// The clone has its own top-level map but shares nested values: n changes separately,
		// while the list is the same object.
		assertSame(l, c.getList("l", null));
	}

	@Test
	public void listLoadKeepsNullsAndIsAtomic() throws Exception {
		Pts ps = new Pts();
		ps.jsonDecompose("[{\"x\":1,\"tag\":\"a\"},null]");
		assertEquals(2, ps.size());
		assertEquals(1, ps.get(0).x);
		assertNull(ps.get(1));
		Pt first = ps.get(0);
		// The second element lacks x, so the load throws; the list keeps its old size and its very
		// element objects, so nothing is swapped in unless the whole load succeeds.
		try { ps.jsonDecompose("[{\"x\":2,\"tag\":\"b\"},{\"tag\":\"c\"}]"); fail(); }
		catch (IllegalArgumentException ex) { }
		assertEquals(2, ps.size());
		assertSame(first, ps.get(0));
	}

	@Test
	public void listCloneAndEliminate() {
		Pts ps = new Pts();
		Pt a = new Pt(), b = new Pt();
		a.x = 7;
		ps.add(a);
		ps.add(b);
		ps.add(a);
		Pts c = (Pts)ps.clone();
		assertNotSame(a, c.get(0));
		assertEquals(7, c.get(0).x);
		Pt a2 = (Pt)a.clone();
		ps.add(a2);
		// Pt does not override equals, so every reference to a goes while the equal-valued clone
		// a2 stays.
		ps.eliminate(a);
		assertEquals(2, ps.size());
		assertSame(b, ps.get(0));
		assertSame(a2, ps.get(1));
	}
}
