package com.jalvodor.web;

import static org.junit.Assert.*;

import org.junit.Test;

public class HtmlUtilityTest {
	
	@Test
	public void encodeThenDecodeRoundTrips() {
		String text = "a<b & \"c\" \u00A9 \u20AC\u00FF \u0391\u03B1 \u4E2D";
		String html = HtmlUtility.htmlEncode(text);
		assertEquals("a&lt;b &amp; &quot;c&quot; &copy; &euro;&yuml; &Alpha;&alpha; \u4E2D", html);
		assertEquals(text, HtmlUtility.htmlDecode(html));
	}
	
	@Test
	public void decodeNumericAndMalformedReferences() {
		assertEquals("ABC\u00A0", HtmlUtility.htmlDecode("&#65;&#x42;&#X43;&#160;"));
		// a code point above the basic plane becomes its surrogate pair
		assertEquals("\uD83D\uDE00!", HtmlUtility.htmlDecode("&#128512;&#x21;"));
		// a stray '&' before an entity stays, and the entity after it is decoded
		assertEquals("a & b <", HtmlUtility.htmlDecode("a & b &lt;"));
		// undecodable references are kept and decoding goes on after them
		assertEquals("&unknown;&;&#;&#x;&#zz;&", HtmlUtility.htmlDecode("&unknown;&;&#;&#x;&#zz;&amp;"));
		// nothing decodable: the text comes back as it was
		String[] kept = {"&lt", "&#zz;", "&LT;", "no amp"};
		for (String s : kept) {
			assertSame(s, HtmlUtility.htmlDecode(s));
		}
		assertNull(HtmlUtility.htmlDecode(null));
	}
	
	@Test
	public void toHtmlWritesNbspThatDecodesBack() {
		String single = HtmlUtility.toSingleHtml("a b<\n");
		assertEquals("a&nbsp;b&lt;\n", single);
		assertEquals("a\u00A0b<\n", HtmlUtility.htmlDecode(single));
		
		String multi = HtmlUtility.toMultilineHtml("a  b\r\nc\rd\ne\r");
		assertEquals("a&nbsp;&nbsp;b<br/>c<br/>d<br/>e<br/>", multi);
		assertEquals("a\u00A0\u00A0b<br/>c<br/>d<br/>e<br/>", HtmlUtility.htmlDecode(multi));
	}
	
	@Test
	public void jsEncodeThenDecodeRoundTrips() {
		String text = "'q\" \\ /\b\f\n\r\t\u0001\u001F\u00E9";
		String js = HtmlUtility.jsEncode(text, true, true);
		assertEquals("\\'q\\\" \\\\ \\/\\b\\f\\n\\r\\t\\u0001\\u001F\u00E9", js);
		assertEquals("'q\\\" \\\\ /", HtmlUtility.jsEncode("'q\" \\ /", false, false));
		assertEquals(text, HtmlUtility.jsDecode(js));
		assertEquals(text, HtmlUtility.htmlJsDecode(HtmlUtility.htmlJsEncode(text, true, true)));
		// an incomplete \\u escape is kept
		assertEquals("\\u12", HtmlUtility.jsDecode("\\u12"));
	}
}
