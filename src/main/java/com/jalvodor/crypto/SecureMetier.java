/*
 * Static helpers that pack credential, envelope, token, acknowledgement and appeal messages as
 * JSON lists or maps, most of them DES-encrypted under a key derived from a shared passphrase.
 * desEncrypt and desDecrypt hash the passphrase with MD5, take the first 8 digest bytes as the key
 * and the next 8 as the IV, and Base64 the ciphertext. Every encode/decode pair goes through them
 * except the token, which is only Base64, and the appeal, which is plain JSON. Decoders swallow
 * JSON parse errors and return null when the shape check fails, so callers must test for null.
 */
package com.jalvodor.crypto;

import com.jalvodor.common.Convert;
import com.jalvodor.common.DateUtility;
import com.jalvodor.common.Encoding;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.JsonResolver;

import java.util.Date;

public class SecureMetier
{
	/**	生成密文	*/
	public static String desEncrypt(String seal, String text) {
		if (seal == null || text == null) {
			return null;
		}
		// The passphrase's UTF-8 bytes are hashed below, and the digest must be at least 16 bytes:
		// bytes 0–7 become the DES key and bytes 8–15 the IV.
		byte[]data = Encoding.UTF8.getBytes(seal);
		byte[]message = Encoding.UTF8.getBytes(text);
		if (data == null || message == null) {
			return null;
		}
		data = MD5Codex.compute(data);
		if (data == null) {
			return null;
		}
		byte[]key = new byte[8];
		byte[]iv = new byte[8];
		System.arraycopy(data, 0, key, 0, key.length);
		System.arraycopy(data, 8, iv, 0, iv.length);
		DESCodex desCodex = new DESCodex();
		desCodex.setKey(key);
		desCodex.setIV(iv);
		// The ciphertext is Base64-encoded so it can travel as a string; desDecrypt undoes these
		// steps in reverse order.
		data = desCodex.encrypt(message);
		return Base64Codex.encode(data);
	}

	/**	解出明文	*/
	public static String desDecrypt(String seal, String encryption) {
		if (seal == null || encryption == null) {
			return null;
		}
		byte[]data = Encoding.UTF8.getBytes(seal);
		// The input is expected to be Base64 text produced by desEncrypt; a null decode result
		// ends here with null.
		byte[]message = Base64Codex.decode(encryption);
		if (data == null || message == null) {
			return null;
		}
		// Key and IV must be derived exactly as in desEncrypt, or decryption cannot recover the
		// plaintext.
		data = MD5Codex.compute(data);
		if (data == null) {
			return null;
		}
		byte[]key = new byte[8];
		byte[]iv = new byte[8];
		System.arraycopy(data, 0, key, 0, key.length);
		System.arraycopy(data, 8, iv, 0, iv.length);
		DESCodex desCodex = new DESCodex();
		desCodex.setKey(key);
		desCodex.setIV(iv);
		data = desCodex.decrypt(message);
		// The plaintext bytes are read back as UTF-8, matching how desEncrypt encoded them.
		return Encoding.UTF8.getString(data);
	}

	/************************************************************************/
	/* 命令编解码																*/
	/************************************************************************/
	/**	报文编码:身份凭证																								*/
	public static String encodeCert(String seal, SecureIdentity identity) {
		if (seal == null || identity == null) {
			return null;
		}
		JsonList jsonList = new JsonList();
		// Layout is [1, type, user, password]; the leading 1 is a format marker that decodeCert
		// requires.
		jsonList.addNumber(1);
		jsonList.addNumber(identity.getType());
		jsonList.addString(identity.getUser());
		jsonList.addString(identity.getPassword());
		String text = JsonResolver.encode(jsonList);
		return desEncrypt(seal, text);
	}

	/**	报文解码:身份凭证																								*/
	public static SecureIdentity decodeCert(String seal, String encryption) {
		if (seal == null || encryption == null) {
			return null;
		}
		String text = desDecrypt(seal, encryption);
		if (text == null) {
			return null;
		}
		JsonList jsonList = null;
		try {
			// If the text decodes to something other than a list, the cast throws
			// ClassCastException, which is caught and leaves jsonList null.
			jsonList = (JsonList)JsonResolver.decode(text);
		}
		catch (Exception e) {}
		// Exactly four elements with marker 1 are accepted, e.g. [1,2,"u","p"]; the fallback 0
		// given for the marker never equals 1.
		if (jsonList == null || jsonList.size() != 4 || jsonList.getNumber(0, 0).intValue() != 1) {
			return null;
		}
		int type = jsonList.getNumber(1, 0).intValue();
		String user = jsonList.getString(2, null);
		String pwd = jsonList.getString(3, null);
		return new SecureIdentity(type, user, pwd);
	}

	/**	报文编码:加密信封																								*/
	public static String encodeSeal(String seal, String authcode, Date expire) {
		JsonList jsonList = new JsonList();
		jsonList.addString(authcode);
		// The envelope is [authcode, expiry]; decodeSeal hands the number to SecureSeal's long
		// constructor, which treats it as seconds and multiplies by 1000.
		jsonList.addNumber(DateUtility.getUnixTime(expire));
		String text = JsonResolver.encode(jsonList);
		return desEncrypt(seal, text);
	}

	/**	报文解码:加密信封																								*/
	public static SecureSeal decodeSeal(String seal, String encryption) {
		String text = desDecrypt(seal, encryption);
		JsonList jsonList = null;
		try {
			jsonList = (JsonList)JsonResolver.decode(text);
		}
		catch (Exception e) {}
		// Only a minimum length is checked and there is no marker, so extra trailing elements are
		// ignored.
		if (jsonList == null || jsonList.size() < 2) {
			return null;
		}
		String authcode = jsonList.getString(0, null);
		long expire = jsonList.getNumber(1, 0).longValue();
		return new SecureSeal(authcode, expire);
	}

	/**	报文编码:令牌																									*/
	public static String encodeToken(String authcode, String encryption) {
		// The token is [authcode, encryption] as JSON, then UTF-8, then Base64, with no DES step,
		// so decoding it needs no passphrase; decodeToken returns the second element as the
		// token's seal.
		JsonList jsonList = new JsonList();
		jsonList.addString(authcode);
		jsonList.addString(encryption);
		String text = JsonResolver.encode(jsonList);
		byte[]data = Encoding.UTF8.getBytes(text);
		return Base64Codex.encode(data);
	}

	/**	报文解码:令牌																									*/
	public static SecureToken decodeToken(String encryption) {
		byte[]data = Base64Codex.decode(encryption);
		if (data == null) {
			return null;
		}
		String text = Encoding.UTF8.getString(data);
		JsonList jsonList = null;
		try {
			jsonList = (JsonList)JsonResolver.decode(text);
		}
		catch (Exception e) {}
		if (jsonList == null || jsonList.size() < 2) {
			return null;
		}
		String authcode = jsonList.getString(0, null);
		String seal = jsonList.getString(1, null);
		return new SecureToken(authcode, seal);
	}

	/**	报文编码:确认包																									*/
	public static String encodeAck(String seal, String cert, int code) {
		JsonList jsonList = new JsonList();
		// The first element is the list length: 3 for three elements. decodeAck compares the size
		// against it, so adding a field means raising this count too.
		jsonList.addNumber(3);
		jsonList.addString(cert);
		jsonList.addNumber(code);
		String text = JsonResolver.encode(jsonList);
		return desEncrypt(seal, text);
	}

	/**	报文解码:确认包																									*/
	public static SecureAck decodeAck(String seal, String encryption) {
		String text = desDecrypt(seal, encryption);
		JsonList jsonList = null;
		try {
			jsonList = (JsonList)JsonResolver.decode(text);
		}
		catch (Exception e) {}
		// Example: [3,"c",0] passes because its size 3 equals element 0; the fallback -1 for a
		// missing count never equals a size.
		if (jsonList == null || jsonList.size() < 3 || jsonList.size() != jsonList.getNumber(0, -1).intValue()) {
			return null;
		}
		String cert = jsonList.getString(1, null);
		int code = jsonList.getNumber(2, 0).intValue();
		return new SecureAck(cert, code);
	}

	/**	报文编码:申诉请求包																								*/
	public static String encodeAppeal(SecureAppeal appeal) {
		if (appeal == null) {
			return null;
		}
		// The appeal is a plain JSON object with keys code and cert, not encrypted; decodeAppeal
		// reads the same two keys.
		JsonMap jsonMap = new JsonMap();
		jsonMap.setString("code", appeal.getCode());
		jsonMap.setString("cert", appeal.getCert());
		return JsonResolver.encode(jsonMap);
	}

	/**	报文解码:申诉请求包																								*/
	public static SecureAppeal decodeAppeal(String text) {
		if (text == null) {
			return null;
		}
		JsonMap jsonMap = null;
		try {
			// Text that decodes to a non-object makes the cast throw, which is caught and leads to
			// the null return.
			jsonMap = (JsonMap)JsonResolver.decode(text);
		}
		catch (Exception e) {}
		if (jsonMap == null) {
			return null;
		}
		String code = jsonMap.getString("code", null);
		String cert = jsonMap.getString("cert", null);
		return new SecureAppeal(code, cert);
	}

	/**	数字签名																										*/
	public static String signature(String signingID, String text) {
		if (signingID == null || text == null) {
			return null;
		}
		// The text is MD5-hashed and rendered as hex, and that hex string is DES-encrypted under
		// signingID, so the result is Base64 ciphertext.
		byte[]data = Encoding.UTF8.getBytes(text);
		data = MD5Codex.compute(data);
		text = Convert.bytesToHexstr(data, false);
		return desEncrypt(signingID, text);
	}
}
