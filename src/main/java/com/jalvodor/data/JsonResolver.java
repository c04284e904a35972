/*
 * Converts between JSON text and Java values: JsonMap, JsonList, String, Number, Boolean and null.
 * Decoding wraps the text in a Pendant cursor and descends recursively. parseObject asks tokenizer
 * what comes next, and tokenizer only skips whitespace, never the token itself. It then hands off
 * to parseString, parseNumber, parseJsonMap or parseJsonList, which advance the cursor themselves.
 * Encoding goes through formatObject, which appends to one shared StringBuilder and recurses into
 * maps and lists. All decode state lives in the Pendant, so the static methods keep nothing
 * between calls.
 */
package com.jalvodor.data;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Json 编码与解析
 */
public class JsonResolver {
	/**
	 * 解析上下文
	 */
	private static class Pendant { public Pendant(String source) {
		this.source = source;
		size = source.length();
		position = 0;
		// numfmt and numstr are reused for every number within the same decode.
		// JSON numbers always use '.', whatever the default locale's decimal separator is.
		numfmt = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
		numstr = new StringBuilder();
	}
	/**
	 * position is the only field that moves; every parse step reads at it and advances it, and
	 * size caches source.length() as the bound for all reads.
	 */
	public String source;
	public int size;
	public int position;
	public DecimalFormat numfmt;
	public StringBuilder numstr;
	}
	/**
	 * Messages for ParseException; each is thrown with ctx.position as the error offset.
	 */
	private final static String ERROR_COLON = "Missing a colon";
	private final static String ERROR_ESCAPE = "Incomplete escape sequence";
	private final static String ERROR_LEXICAL = "Unknown lexical items";
	private final static String ERROR_LISTCLOSE = "Missing right bracket";
	private final static String ERROR_MAPCLOSE = "Missing close brace";
	private final static String ERROR_STRING = "Lack of double quotes";
	private final static String ERROR_UNICODE = "Illegal unicode code";
	/**
	 * Token codes are only compared in switches. TOKEN_NONE means only whitespace was left, and
	 * TOKEN_UNKNOWN covers any other character or a partly spelled literal.
	 */
	private final static int TOKEN_NONE = 0;
	private final static int TOKEN_UNKNOWN = 1;
	private final static int TOKEN_MAPOPEN = 2;
	private final static int TOKEN_MAPCLOSE = 3;
	private final static int TOKEN_LISTOPEN = 4;
	private final static int TOKEN_LISTCLOSE = 5;
	private final static int TOKEN_COMMA = 6; ///< ','
	private final static int TOKEN_STRING = 7; ///< "string"
	private final static int TOKEN_NUMBER = 8; ///< 123.456
	private final static int TOKEN_COLON = 9; ///< ':'
	private final static int TOKEN_TRUE = 10; ///< true
	private final static int TOKEN_FALSE = 11; ///< false
	private final static int TOKEN_NULL = 12; ///< null
	/**
	 * Shared by skipWhitespace and isEmpty, so both agree on what counts as blank.
	 */
	private final static String SKIP_CHARS = " \t\n\r"; ///< include space
	/**
	 * These are the literal lengths. parseObject advances by them after null, true and false.
	 */
	private final static int SIZE_NULL = 4;
	private final static int SIZE_TRUE = 4;
	private final static int SIZE_FALSE = 5;
	
	/**
	 * skipWhitespace 跳过空白的部分，一直到非空白
	 * @param ctx
	 */
	private static void skipWhitespace(Pendant ctx) {
		// Stops at the end of the source as well, so afterwards position may equal size.
		while (ctx.position < ctx.size
			&& SKIP_CHARS.indexOf(ctx.source.charAt(ctx.position)) != -1)
			ctx.position++;
	}
	
	/**
	 * 读取number一个个
	 * @param ctx
	 * @return
	 */
	private static int endOfNumber(Pendant ctx) {
		// Only scans: it collects number characters into numstr and returns the index just past
		// them, leaving position alone. For "1.5e+3," numstr becomes "1.5E3" (DecimalFormat only
		// reads an upper-case exponent) and the result points at the comma.
		ctx.numstr.setLength(0);
		// Remembers the last character so a '+' is dropped only directly after 'e' or 'E'.
		char previous = 0;
		for (int i = ctx.position, c = ctx.size; i < c; i++) {
			char chr = ctx.source.charAt(i);
			// 指数后的'+'跳过不记录
			if (chr == '+' && (previous == 'e' || previous == 'E')) {
				previous = chr;
				continue;
			}
			// 非数字字符即结束
			if ("0123456789-.eE".indexOf(chr) == -1) {
				return i;
			}
			ctx.numstr.append(chr == 'e' ? 'E' : chr);
			previous = chr;
		}
		// The number ran to the end of the source.
		return ctx.size;
	}
	
	/**
	 * Returns the kind of token at the first non-whitespace character and leaves position on that
	 * character. The caller consumes it.
	 */
	private static int tokenizer(Pendant ctx) {
		skipWhitespace(ctx);
		if (ctx.position >= ctx.size) return TOKEN_NONE;
		char chr = ctx.source.charAt(ctx.position);
		switch (chr) {
		case '{': return TOKEN_MAPOPEN;
		case '}': return TOKEN_MAPCLOSE;
		case '[': return TOKEN_LISTOPEN;
		case ']': return TOKEN_LISTCLOSE;
		case ',': return TOKEN_COMMA;
		case '-': // 负数
		case '0': case '1': case '2': case '3': case '4':
		case '5': case '6': case '7': case '8': case '9':
			return TOKEN_NUMBER;
		case '"': return TOKEN_STRING;
		case ':': return TOKEN_COLON;
		case 'n':
			// Checks the remaining length before the charAt calls. For example, "nu" at the end
			// gives 2 < 4 and falls to TOKEN_UNKNOWN. Only the spelling is checked, so "nullx"
			// still yields TOKEN_NULL, and the 'x' is left for the caller.
			if (ctx.size - ctx.position >= SIZE_NULL
				&& ctx.source.charAt(ctx.position + 1) == 'u'
				&& ctx.source.charAt(ctx.position + 2) == 'l'
				&& ctx.source.charAt(ctx.position + 3) == 'l')
				return TOKEN_NULL;
			break;
		case 'f':
			if (ctx.size - ctx.position >= SIZE_FALSE
				&& ctx.source.charAt(ctx.position + 1) == 'a'
				&& ctx.source.charAt(ctx.position + 2) == 'l'
				&& ctx.source.charAt(ctx.position + 3) == 's'
				&& ctx.source.charAt(ctx.position + 4) == 'e')
				return TOKEN_FALSE;
			break;
		case 't':
			if (ctx.size - ctx.position >= SIZE_TRUE
				&& ctx.source.charAt(ctx.position + 1) == 'r'
				&& ctx.source.charAt(ctx.position + 2) == 'u'
				&& ctx.source.charAt(ctx.position + 3) == 'e')
				return TOKEN_TRUE;
			break;
		}
		return TOKEN_UNKNOWN;
	}
	
	/**
	 * 格式化成字符串从正常的字符串中
	 * @param val
	 * @param buf
	 */
	private static void formatString(String val, StringBuilder buf) {
		// Escapes the quote, the backslash and five control characters. Every other character,
		// including other control characters and non-ASCII, is appended unchanged.
		buf.append("\"");
		for (int i = 0, c = val.length(); i < c; i++) {
			char chr = val.charAt(i);
			if (chr == '"') buf.append("\\\"");
			else if (chr == '\\') buf.append("\\\\");
			else if (chr == '\b') buf.append("\\b");
			else if (chr == '\f') buf.append("\\f");
			else if (chr == '\n') buf.append("\\n");
			else if (chr == '\r') buf.append("\\r");
			else if (chr == '\t') buf.append("\\t");
			else buf.append(chr);
		}
		buf.append("\"");
	}
	
	/**
	 * 解析双引号字符串，处理其中的转义序列
	 * @param ctx
	 * @return
	 * @throws ParseException 
	 */
	private static String parseString(Pendant ctx) throws ParseException {
		// skip double quote
		ctx.position++;
		// Entered with position on the opening quote. On return, position is just past the closing
		// quote.
		StringBuilder buf = new StringBuilder();
		while (ctx.position < ctx.size) {
			char chr = ctx.source.charAt(ctx.position++);
			if (chr == '"'/* close double quote */)
				return buf.toString();
			if (chr != '\\') buf.append(chr);
			else {
				// A backslash as the last character of the source has nothing to escape.
				if (ctx.position >= ctx.size) // 自身就结束了，是不完整的
					throw new ParseException(ERROR_ESCAPE, ctx.position);
				// 转义字符，无法识别的直接忽略
				chr = ctx.source.charAt(ctx.position++);
				// Escapes other than these nine are consumed and dropped from the result.
				if (chr == 'b') buf.append('\b');
				else if (chr == 'f') buf.append('\f');
				else if (chr == 'n') buf.append('\n');
				else if (chr == 'r') buf.append('\r');
				else if (chr == 't') buf.append('\t');
				else if (chr == '"') buf.append('"');
				else if (chr == '\\') buf.append('\\');
				else if (chr == '/') buf.append('/');
				else if (chr == 'u') {
					// Four hex digits must remain. For example, "00e9" parses to 233 and appends
					// 'é'. Non-hex digits make Integer.parseInt throw NumberFormatException rather
					// than ParseException.
					if (ctx.size - ctx.position < 4)
						throw new ParseException(ERROR_UNICODE, ctx.position);
					buf.append((char)Integer.parseInt(ctx.source.substring(
							ctx.position, ctx.position + 4), 16));
					ctx.position += 4;
				}
			}
		}
		// Input ended before a closing quote.
		throw new ParseException(ERROR_STRING, ctx.position);
	}
	
	/**
	 * Number to string
	 * @param val
	 * @param buf
	 */
	private static void formatNumber(Number val, StringBuilder buf) {
		// Relies on Number.toString. For example, Double 1.0E10 is written as "1.0E10", which
		// endOfNumber and DecimalFormat read back.
		buf.append(val.toString());
	}
	
	/**
	 * 读取数字字符，并用DecimalFormat解析
	 * @param ctx
	 * @return
	 * @throws ParseException 
	 */
	private static Number parseNumber(Pendant ctx) throws ParseException {
		// Scans first and moves position only after parse succeeds. DecimalFormat.parse returns a
		// Long when the value is integral and fits, otherwise a Double: "12" gives Long 12, "1.5"
		// gives Double 1.5.
		int end = endOfNumber(ctx);
		Number val = ctx.numfmt.parse(ctx.numstr.toString());
		ctx.position = end;
		return val;
	}
	
	/**
	 * Map to string
	 * @param map
	 * @param buf
	 */
	private static void formatJsonMap(JsonMap map, StringBuilder buf) {
		// Writes entries in the JsonMap's own order. The separator string is empty until the first
		// entry is written, so a comma comes before every entry after the first, as in
		// {"a":1,"b":2}.
		buf.append("{");
		String comma = "";
		for (int i = 0, c = map.size(); i < c; i++) {
			String key = map.getKey(i);
			Object val = map.getValue(i);
			if (comma.length() == 0) comma = ","; // 第一次不用补齐,
			else buf.append(comma);
			formatString(key, buf);
			buf.append(":");
			formatObject(val, buf);
		}
		buf.append("}");
	}
	
	/**
	 * Map to string
	 * @param map
	 * @param buf
	 */
	@SuppressWarnings("rawtypes")
	private static void formatMap(Map map, StringBuilder buf) {
		buf.append("{");
		String comma = "";
		// Entry order is whatever the Map's entrySet yields. Keys are turned into strings with
		// toString.
		for (Object obj : map.entrySet()) {
			Map.Entry entry = (Map.Entry)obj;
			String key = entry.getKey().toString();
			Object val = entry.getValue();
			if (comma.length() == 0) comma = ","; // 第一次不用补齐,
			else buf.append(comma);
			formatString(key, buf);
			buf.append(":");
			formatObject(val, buf);
		}
		buf.append("}");
	}
	
	/**
	 * set map inner
	 * @param ctx
	 * @return
	 * @throws ParseException
	 */
	private static JsonMap parseJsonMap(Pendant ctx) throws ParseException {
		// Entered on '{'. A comma is simply stepped over, so entries are read one key at a time
		// until '}'.
		ctx.position++; // 跳过左花括号
		JsonMap map = new JsonMap();
		while (ctx.position < ctx.size) {
			switch (tokenizer(ctx)) {
			case TOKEN_UNKNOWN:
				throw new ParseException(ERROR_MAPCLOSE, ctx.position);
			case TOKEN_STRING:
				String key = parseString(ctx);
				// Only whitespace may sit between the key and the colon.
				if (tokenizer(ctx) == TOKEN_COLON) ctx.position++;
				else throw new ParseException(ERROR_COLON, ctx.position);
				// If the input ends after the colon, parseObject returns null and the loop then
				// fails with ERROR_MAPCLOSE.
				Object value = parseObject(ctx);
				// A repeated key replaces the earlier value and keeps the earlier position.
				map.set(key, value);
				break;
			case TOKEN_COMMA: ctx.position++; break;
			case TOKEN_MAPCLOSE: ctx.position++; return map;
			default: throw new ParseException(ERROR_MAPCLOSE, ctx.position);
			}
		}
		// Input ended before '}'.
		throw new ParseException(ERROR_MAPCLOSE, ctx.position);
	}
	
	/**
	 * list to string
	 * @param list
	 * @param buf
	 */
	private static void formatJsonList(JsonList list, StringBuilder buf) {
		buf.append("[");
		String comma = "";
		for (int i = 0, c = list.size(); i < c; i++) {
			Object val = list.getValue(i);
			if (comma.length() == 0) comma = ","; // 第一次不用补齐,
			else buf.append(comma);
			formatObject(val, buf);
		}
		buf.append("]");
	}
	
	/**
	 * list to string
	 * @param list
	 * @param buf
	 */
	@SuppressWarnings("rawtypes")
	private static void formatList(List list, StringBuilder buf) {
		buf.append("[");
		String comma = "";
		for (int i = 0, c = list.size(); i < c; i++) {
			Object val = list.get(i);
			if (comma.length() == 0) comma = ","; // 第一次不用补齐,
			else buf.append(comma);
			formatObject(val, buf);
		}
		buf.append("]");
	}
	
	/**
	 * set list from context
	 * @param ctx
	 * @return throw exception or exit as array[]
	 * @throws ParseException 
	 */
	private static JsonList parseJsonList(Pendant ctx) throws ParseException {
		// Entered on '['. Any token that is not a comma or ']' goes to parseObject, which throws
		// ERROR_LEXICAL for stray ':' or '}'.
		ctx.position++; // skip token
		JsonList list = new JsonList();
		while (ctx.position < ctx.size) {
			switch (tokenizer(ctx)) {
			case TOKEN_COMMA: ctx.position++; break;
			case TOKEN_LISTCLOSE: ctx.position++; return list;
			default: list.add(parseObject(ctx)); break;
			}
		}
		// Input ended before ']'.
		throw new ParseException(ERROR_LISTCLOSE, ctx.position);
	}
	
	/**
	 * 通用格式化方案
	 * @param value
	 * @param buf
	 */
	@SuppressWarnings("rawtypes")
	private static void formatObject(Object value, StringBuilder buf) {
		// Type tests run in this order, so JsonMap and JsonList get their own writers before the
		// generic Map and List branches. Any other object is written as its quoted toString, so
		// decoding it back yields a String.
		if (value == null)
			buf.append("null");
		else if (value instanceof Boolean)
			buf.append(((Boolean)value) ? "true" : "false");
		else if (value instanceof String)
			formatString((String)value, buf);
		else if (value instanceof Number)
			formatNumber((Number)value, buf);
		else if (value instanceof JsonMap)
			formatJsonMap((JsonMap)value, buf);
		else if (value instanceof JsonList)
			formatJsonList((JsonList)value, buf);
		else if (value instanceof Map)
			formatMap((Map)value, buf);
		else if (value instanceof List)
			formatList((List)value, buf);
		else formatString(value.toString(), buf); // 其他类型按字符串输出
	}
	
	/**
	 * 通用解析调度
	 * @param ctx
	 * @return
	 * @throws ParseException
	 */
	private static Object parseObject(Pendant ctx) throws ParseException {
		// TOKEN_NONE yields null, so a remainder of only whitespace decodes to null.
		int token = tokenizer(ctx);
		switch (token) {
		case TOKEN_NONE: return null;
		case TOKEN_STRING: return parseString(ctx);
		case TOKEN_NUMBER: return parseNumber(ctx);
		case TOKEN_MAPOPEN: return parseJsonMap(ctx);
		case TOKEN_LISTOPEN: return parseJsonList(ctx);
		// Literals are consumed here by their fixed lengths, because tokenizer does not move past
		// them.
		case TOKEN_NULL: ctx.position += SIZE_NULL; return null;
		case TOKEN_TRUE: ctx.position += SIZE_TRUE; return Boolean.TRUE;
		case TOKEN_FALSE: ctx.position += SIZE_FALSE; return Boolean.FALSE;
		// Reached for TOKEN_UNKNOWN and for ',', ':', '}' or ']' where a value is expected.
		default: throw new ParseException(ERROR_LEXICAL, ctx.position);
		}
	}
	
	/**
	 * 统计字符串是否有内容物
	 * @param val
	 * @return true为没有可见文字
	 */
	public static boolean isEmpty(String val) {
		// null, "" and strings of only space, tab, newline or carriage return all count as empty.
		if (val == null) return true;
		for (int i = 0, c = val.length(); i < c; i++) {
			if (SKIP_CHARS.indexOf(val.charAt(i)) == -1)
				return false;
		}
		return true;
	}
	
	/**
	 * 从通用的object obj格式化为string str成为可以输出的格式字符串
	 * @param obj
	 */
	public static String encode(Object obj) {
		// Any value formatObject accepts can be passed, including null, which gives "null".
		StringBuilder buf = new StringBuilder();
		formatObject(obj, buf);
		return buf.toString();
	}
	
	/**
	 * 从字符串中取出来，解析为有效
	 * @param str
	 * @return
	 */
	public static Object decode(String str) throws ParseException {
		// Only the first value is parsed and any text after it is ignored. For example, decode("1
		// 2") returns Long 1.
		if (str == null || str.length() == 0) return null;
		return parseObject(new Pendant(str));
	}
	public static JsonList decodeJsonList(String str) {
		if (str == null || str.length() == 0) return null;
		// A top-level value that is not a JsonList fails the cast. That failure, like any parse
		// error, is caught and returns null.
		try { return (JsonList)decode(str); }
		catch (Exception ex) { return null; }
	}
	/**
	 * Same as decodeJsonList, but for a top-level JsonMap.
	 */
	public static JsonMap decodeJsonMap(String str) {
		if (str == null || str.length() == 0) return null;
		try { return (JsonMap)decode(str); }
		catch (Exception ex) { return null; }
	}
}
