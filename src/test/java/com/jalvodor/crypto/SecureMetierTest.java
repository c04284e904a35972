/*
 * Checks SecureMetier, which packs identities, acks, seals, tokens and appeals into text. The DES
 * helpers take the UTF-8 MD5 of a seal as key and IV, encrypt UTF-8 text and emit Base64, so the
 * first check rebuilds the decryption by hand. Certs and acks are both encrypted but differ in
 * field count, and that is how each decoder refuses the other's output. Every decoder returns null
 * on a wrong key, unreadable text or null.
 */
package com.jalvodor.crypto;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;

public class SecureMetierTest
{
	/** Key is MD5(seal)[0..8], IV is MD5(seal)[8..16], text is UTF-8, result is Base64 */
	@Test
	public void desUsesMd5OfSealAsKeyAndIv()
	{
		String enc = SecureMetier.desEncrypt("seal", "h\u00e9llo");
		byte[] md5 = MD5Codex.compute("seal".getBytes(StandardCharsets.UTF_8));
		byte[] plain = DESCodex.decrypt(Arrays.copyOf(md5, 8), Arrays.copyOfRange(md5, 8, 16), Base64Codex.decode(enc));
		assertEquals("h\u00e9llo", new String(plain, StandardCharsets.UTF_8));
		assertEquals("h\u00e9llo", SecureMetier.desDecrypt("seal", enc));
		assertNull(SecureMetier.desDecrypt("other", enc));
		// "!!!!" has a valid length but no Base64 characters, so decoding fails before DES is
		// reached.
		assertNull(SecureMetier.desDecrypt("seal", "!!!!"));
		assertNull(SecureMetier.desEncrypt(null, "x"));
		assertNull(SecureMetier.desDecrypt("seal", null));
		// signature: the lower-case hex MD5 of the text, encrypted with the signing id
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SecureMetier.desDecrypt("id", SecureMetier.signature("id", "abc")));
	}

	@Test
	public void certAndAckRoundTripAndRejectEachOther()
	{
		String cert = SecureMetier.encodeCert("k", new SecureIdentity(2, "bob", "pw"));
		SecureIdentity id = SecureMetier.decodeCert("k", cert);
		assertEquals(2, id.getType());
		assertEquals("bob", id.getUser());
		assertEquals("pw", id.getPassword());
		assertNull(SecureMetier.decodeCert("x", cert));
		assertNull(SecureMetier.decodeCert("k", null));
		assertNull(SecureMetier.encodeCert("k", null));

		// the ack's third field is its lifetime in seconds
		long now = System.currentTimeMillis();
		SecureAck ack = SecureMetier.decodeAck("k", SecureMetier.encodeAck("k", "tok", 3600));
		assertEquals("tok", ack.getToken());
		// The expiry is now plus the lifetime times 1000 ms; the 5000 ms slack absorbs the time
		// between reading now and encoding.
		assertEquals(now + 3600000, ack.getExpire().getTime(), 5000);
		// With a 3600-second lifetime expired(30) is false, while with 10 seconds it is true even
		// though expired() is false, so the argument works as a margin in seconds.
		assertFalse(ack.expired(30));
		ack = SecureMetier.decodeAck("k", SecureMetier.encodeAck("k", "tok", 10));
		assertFalse(ack.expired());
		assertTrue(ack.expired(30));
		ack.setExpire(new Date(now - 1000));
		assertTrue(ack.expired());

		// a 4-item cert is no ack, a 3-item ack is no cert
		assertNull(SecureMetier.decodeAck("k", cert));
		assertNull(SecureMetier.decodeCert("k", SecureMetier.encodeAck("k", "tok", 60)));
		assertNull(SecureMetier.decodeAck("x", SecureMetier.encodeAck("k", "tok", 60)));
	}

	@Test
	public void sealTokenAndAppealRoundTrip()
	{
		// The expiry survives only to whole seconds: 1700000000999 ms comes back as 1700000000000,
		// and since that lies before now, expired() is true.
		SecureSeal seal = SecureMetier.decodeSeal("s", SecureMetier.encodeSeal("s", "abc", new Date(1700000000999L)));
		assertEquals("abc", seal.getUser());
		assertEquals(1700000000000L, seal.getExpire().getTime());
		assertTrue(seal.expired());
		assertNull(SecureMetier.decodeSeal("x", SecureMetier.encodeSeal("s", "abc", new Date())));

		// The seal holds '/', '+' and '=' to show that the token carries Base64 characters
		// unchanged.
		SecureToken tok = SecureMetier.decodeToken(SecureMetier.encodeToken("code", "enc/+="));
		assertEquals("code", tok.getAuthcode());
		assertEquals("enc/+=", tok.getSeal());
		assertNull(SecureMetier.decodeToken("!!"));
		// Valid Base64 of JSON that lacks the token's fields, or of an array, still gives null.
		assertNull(SecureMetier.decodeToken(Base64.getEncoder().encodeToString("{\"a\":1}".getBytes(StandardCharsets.UTF_8))));
		assertNull(SecureMetier.decodeToken(Base64.getEncoder().encodeToString("[\"a\"]".getBytes(StandardCharsets.UTF_8))));

		// The quote inside the code checks that appeal encoding escapes it and decoding restores
		// it.
		SecureAppeal ap = SecureMetier.decodeAppeal(SecureMetier.encodeAppeal(new SecureAppeal("c\"1", "ce/rt")));
		assertEquals("c\"1", ap.getCode());
		assertEquals("ce/rt", ap.getCert());
		assertNull(SecureMetier.decodeAppeal("[1]"));
		assertNull(SecureMetier.decodeAppeal("{bad"));
		assertNull(SecureMetier.decodeAppeal(null));
		assertNull(SecureMetier.encodeAppeal(null));
	}
}
