package com.jalvodor.web;

import com.jalvodor.common.StringUtility;

import java.awt.Color;
import java.util.Locale;

public class HtmlUtility {
	
	/*
	 * Html Encode
	 */
	public static String htmlEncode(String text) {
		if (text==null||text.isEmpty()) return text;
		int len = text.length();
		StringBuilder encode = new StringBuilder(len);
		char c;
		String name;
		for (int index=0; index<len; index++) {
			c = text.charAt(index);
			name = HtmlEntity.name(c);
			if (name==null) {
				encode.append(c);
			}else{
				encode.append('&');
				encode.append(name);
				encode.append(';');
			}
		}
		return encode.toString();
	}
	
	
	/*
	 * Html decode
	 */
	public static String htmlDecode(String text) {
		if (text==null||text.isEmpty()) return text;
		// check if need to decode
		int ampIndex = text.indexOf('&');
		if (ampIndex==-1) return text;
		// initialize 
		int textLen = text.length();
		int copiedIndex = 0;
		StringBuilder decode = new StringBuilder(textLen);
		// start to found
		int nameIndex, semicolonIndex, entityIndex;
		while (ampIndex!=-1) {
			entityIndex = ampIndex;
			nameIndex = ampIndex+1;
			semicolonIndex = text.indexOf(';', nameIndex);
			//check if end
			if (semicolonIndex==-1) break;
			//skip the invalid '&'
			ampIndex = text.indexOf('&', nameIndex);
			for (;(ampIndex!=-1)&&(ampIndex<semicolonIndex);) {
				entityIndex = ampIndex;
				nameIndex = ampIndex+1;
				ampIndex = text.indexOf('&', nameIndex);
			}
			if (nameIndex==semicolonIndex) continue;
			//decode this entity
			boolean isValid = true;
			int value;
			if (text.charAt(nameIndex)=='#') {
				nameIndex++;
				if (nameIndex==semicolonIndex) continue;
				char aChar = text.charAt(nameIndex);
				try{
					if ((aChar=='X')||(aChar=='x')){
						nameIndex++;
						if (nameIndex==semicolonIndex) continue;
						value = Integer.parseInt(text.substring(nameIndex, semicolonIndex), 16);
					}else{
						value = Integer.parseInt(text.substring(nameIndex, semicolonIndex), 10);
					}
				}catch(Exception e){
					isValid = false;
					value = -1;
				}
				if (!isValid || !Character.isValidCodePoint(value)) continue;
			}else{
				value = HtmlEntity.value(text.substring(nameIndex, semicolonIndex));
				if (value==-1) continue;
			}
			if (entityIndex>copiedIndex) {
				decode.append(text.subSequence(copiedIndex, entityIndex));
			}
			decode.appendCodePoint(value);
			copiedIndex = semicolonIndex+1;
			ampIndex = text.indexOf('&', copiedIndex);
		}
		if (copiedIndex==0) return text;
		if (copiedIndex<textLen) {
			decode.append(text.substring(copiedIndex));
		}
		return decode.toString();
	}
	
	
	
	/*
	 * JavaScript Char Encode
	 */
	public static String jsEncode(String text, boolean isQuoteEncode, boolean isSlashEncode) {
		if (text==null||text.isEmpty()) return text;
		int len = text.length();
		StringBuilder encode = new StringBuilder(len);
		char c;
		for (int index=0; index<len; index++) {
			c = text.charAt(index);
			switch(c) {
			case '"':
				encode.append('\\');
				encode.append('"');
				break;
			case '\'':
				if (isQuoteEncode) encode.append('\\');
				encode.append('\'');
				break;
			case '\\':
				encode.append('\\');
				encode.append('\\');
				break;
			case '/':
				if (isSlashEncode) encode.append('\\');
				encode.append('/');
				break;
			case '\b':
				encode.append('\\');
				encode.append('b');
				break;
			case '\f':
				encode.append('\\');
				encode.append('f');
				break;
			case '\n':
				encode.append('\\');
				encode.append('n');
				break;
			case '\r':
				encode.append('\\');
				encode.append('r');
				break;
			case '\t':
				encode.append('\\');
				encode.append('t');
				break;
			default:
				if (c<' '){
					//0x0010  -> [\u0010]
					//0x0001  -> [\u0001]
					if (c>15) {
						encode.append("\\u00");
					}else{
						encode.append("\\u000");
					}
					encode.append(Integer.toHexString(c).toUpperCase(Locale.ENGLISH));
				}else{
					encode.append(c);
				}
			}
		}
		return encode.toString();
	}
	
	
	
	/*
	 * JavaScript char decode
	 */
	public static String jsDecode(String text) {
		if (text==null||text.isEmpty()) return text;
		int len = text.length();
		StringBuilder decode = new StringBuilder(len);
		int index = 0;
		int aChar;
		char c;
		boolean isValid;
		StringBuffer sb = new StringBuffer(4);
		for (; index<len;) {
			c = text.charAt(index++);
			if (c!='\\') {
				decode.append(c);
				continue;
			}else if (index==len) {
				decode.append('\\');
				break;
			}
			c = text.charAt(index++);
			switch (c) {
			default:
				decode.append(c);
				break;
			case 'u':
				isValid = true;
				aChar = 0;
				if ((aChar=index+4)<=len) {
					for(int i=0;i<4;i++){
						c = text.charAt(index+i);
						if (((c<'0')||(c>'9'))
							&&((c<'a')||(c>'z'))
							&&((c<'A')||(c>'Z'))) {
							isValid = false; break;
						}
						sb.append(c);
					}
				}
				if (sb.length()==4) {
					try{
						aChar = Integer.parseInt(text.substring(index,aChar), 16);
					}catch(Exception e){
						isValid = false;
					}
				}else{
					isValid = false;
				}
				sb.setLength(0);
				if (isValid) {
					decode.append((char)aChar);
					index += 4;
				}else{
					decode.append('\\');
					decode.append('u');
				}
				break;
			case 't':
				decode.append('\t');
				break;
			case 'b':
				decode.append('\b');
				break;
			case 'n':
				decode.append('\n');
				break;
			case 'r':
				decode.append('\r');
				break;
			case 'f':
				decode.append('\f');
				break;
			}
		}
		return decode.toString();
	}
	
	/*
	 * Html & JavaScript encode
	 */
	public static String htmlJsEncode(String text, boolean isQuoteEncode, boolean isSlashEncode) {
		return htmlEncode(jsEncode(text, isQuoteEncode, isSlashEncode));
	}
	
	/*
	 * Html & JavaScript decode
	 */
	public static String htmlJsDecode(String text) {
		return jsDecode(htmlDecode(text));
	}
	
	
	/*
	 * Html Color Encode
	 */
	public static String colorEncode(int rgb) {
		String hexColor = Integer.toHexString(rgb&0xFFFFFF);
		int needZeroCount = 6-hexColor.length();
		return (needZeroCount==0)?("#"+hexColor):("#"+StringUtility.duplicate('0', needZeroCount)+hexColor);
	}
	
	
	/*
	 * Html Color Encode
	 */
	public static String colorEncode(Color color) {
		return colorEncode(color.getRGB()&0xFFFFFF);
	}
	
	
	/*
	 * Html color decode
	 */
	public static Color colorDecode(String text) {
		if (text==null) return null;
		text = text.trim();
		if (text.isEmpty()||(text.charAt(0)!='#')) return null;
		StringBuilder resolve = new StringBuilder(6);
		int len = text.length();
		if (len==7) {
			resolve.append(text.substring(1));
		}else if(len==4) {
			resolve.append(text.charAt(1));
			resolve.append(text.charAt(1));
			resolve.append(text.charAt(2));
			resolve.append(text.charAt(2));
			resolve.append(text.charAt(3));
			resolve.append(text.charAt(3));
		}
		if (resolve.length()==0) return null;
		try{
			return new Color(Integer.parseInt(resolve.toString(),16));
		}catch(Exception e){
			return null;
		}
	}
	
	
	public static String toSingleHtml(String text) {
		if (text==null||text.isEmpty()) return text;
		int len = text.length();
		StringBuilder html = new StringBuilder(len);
		char aChar;
		String name;
		for(int index=0;index<len;index++){
			aChar = text.charAt(index);
			if (aChar==' '){
				html.append("&nbsp;");
			}else{
				name = HtmlEntity.name(aChar);
				if (name==null){
					html.append(aChar);
				}else{
					html.append('&');
					html.append(name);
					html.append(';');
				}
			}
		}
		return html.toString();
	}
	
	public static String toMultilineHtml(String text) {
		if (text==null||text.isEmpty()) return text;
		int len = text.length();
		StringBuilder html = new StringBuilder(len);
		char aChar;
		String name;
		for(int index=0;index<len;index++){
			aChar = text.charAt(index);
			if (aChar==' '){
				html.append("&nbsp;");
			}else if (aChar=='\n'){
				html.append("<br/>");
			}else if (aChar=='\r'){
				int lookAhead = index+1;				
				if ((lookAhead<len)&&(text.charAt(lookAhead)=='\n')) index = lookAhead;
				html.append("<br/>");
			}else{
				name = HtmlEntity.name(aChar);
				if (name==null){
					html.append(aChar);
				}else{
					html.append('&');
					html.append(name);
					html.append(';');
				}
			}
		}
		return html.toString();		
	}
	
}
