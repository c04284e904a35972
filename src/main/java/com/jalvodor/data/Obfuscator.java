package com.jalvodor.data;

import com.jalvodor.common.Convert;
import com.jalvodor.crypto.Base64Codex;

import java.util.Random;

/**
 * 简单混淆生成器,简单混淆用于数据一般直接传，
 * 复杂加密用于进行某些操作的数据传输
 * ------
 * 包含混淆与其逆向算法
 */
public class Obfuscator {
	/**
	 * 以base异或后交换高低4位，首字节保存base
	 * @param base 混淆用的字节
	 * @param data 要混淆的字符串
	 * @return null or "", or BASE64 string
	 */
	public static String obfuscate(byte base, String data) {
		// ==> utf-8 bytes
		byte[] bytes = Convert.getUtf8Bytes(data);
		if (bytes == null) return null;
		if (bytes.length == 0) return "";
		// ==> full bytes over length
		byte[] fulls = new byte[1 + bytes.length];
		// Each byte is XORed with base, then its two 4-bit halves are swapped; base itself is
		// stored as the first byte. With base 0x5A, 0x41 becomes 0x1B and then 0xB1.
		int mark = base & 0xFF;
		for (int i = 0, i1 = 1; i < bytes.length; i++, i1++) {
			int temp = bytes[i] & 0xFF;
			temp = mark ^ temp;
			temp = ((temp & 0x0F) << 4) | (temp >> 4);
			fulls[i1] = (byte)temp;
		}
		fulls[0] = base;
		// ==> base64 string
		return Base64Codex.encode(fulls);
	}
	/**
	 * 使用随机字节混淆
	 * @param source
	 * @return
	 */
	public static String obfuscate(String source) {
		Random r = new Random();
		byte[] range = new byte[1];
		r.nextBytes(range);
		return obfuscate(range[0], source);
	}
	
	/**
	 * 还原obfuscate的结果
	 * @param source
	 * @return
	 */
	public static String unobfuscate(String source) {
		byte[] bytes = Base64Codex.decode(source);
		if (bytes == null) return null;
		// Input holding only the base byte, or nothing, decodes to "".
		if (bytes.length <= 1) return "";
		byte[] reals = new byte[bytes.length - 1];
		int mark = bytes[0] & 0xFF;
		for (int i = 1, p = 0; i < bytes.length; i++, p++) {
			int temp = bytes[i] & 0xFF;
			// The steps run in reverse order: swap the halves back, then XOR with the stored base,
			// so 0xB1 returns to 0x41.
			temp = ((temp & 0x0F) << 4) | (temp >> 4);
			temp = mark ^ temp;
			reals[p] = (byte)temp;
		}
		return Convert.getUtf8String(reals);
	}
}
