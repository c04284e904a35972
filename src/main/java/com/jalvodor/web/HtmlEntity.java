/*
 * Maps between HTML named character entities and their character values, in both directions. A
 * static block fills two maps from two space-separated lists when the class loads. The Latin-1
 * names get consecutive values from 160, and the other entities come as name and number pairs.
 * After loading, name looks up by character and value by name, and the lists are not used again.
 */
package com.jalvodor.web;

import java.util.HashMap;

/**
 * The named character entities of HTML 4.01.
 */
public class HtmlEntity {
	/** Names of the characters 160 to 255, in order. */
	private static final String LATIN1 = "nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr deg plusmn "
		+ "sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest Agrave "
		+ "Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc "
		+ "Iuml ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute "
		+ "THORN szlig agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml "
		+ "igrave iacute icirc iuml eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave "
		+ "uacute ucirc uuml yacute thorn yuml";
	
	/** The other entities, as name and value pairs. */
	private static final String OTHERS = "fnof 402 Alpha 913 Beta 914 Gamma 915 Delta 916 Epsilon 917 Zeta 918 Eta 919 Theta 920 "
		+ "Iota 921 Kappa 922 Lambda 923 Mu 924 Nu 925 Xi 926 Omicron 927 Pi 928 Rho 929 Sigma 931 "
		+ "Tau 932 Upsilon 933 Phi 934 Chi 935 Psi 936 Omega 937 alpha 945 beta 946 gamma 947 delta 948 "
		+ "epsilon 949 zeta 950 eta 951 theta 952 iota 953 kappa 954 lambda 955 mu 956 nu 957 xi 958 "
		+ "omicron 959 pi 960 rho 961 sigmaf 962 sigma 963 tau 964 upsilon 965 phi 966 chi 967 psi 968 "
		+ "omega 969 thetasym 977 upsih 978 piv 982 bull 8226 hellip 8230 prime 8242 Prime 8243 "
		+ "oline 8254 frasl 8260 weierp 8472 image 8465 real 8476 trade 8482 alefsym 8501 larr 8592 "
		+ "uarr 8593 rarr 8594 darr 8595 harr 8596 crarr 8629 lArr 8656 uArr 8657 rArr 8658 dArr 8659 "
		+ "hArr 8660 forall 8704 part 8706 exist 8707 empty 8709 nabla 8711 isin 8712 notin 8713 "
		+ "ni 8715 prod 8719 sum 8721 minus 8722 lowast 8727 radic 8730 prop 8733 infin 8734 ang 8736 "
		+ "and 8743 or 8744 cap 8745 cup 8746 int 8747 there4 8756 sim 8764 cong 8773 asymp 8776 "
		+ "ne 8800 equiv 8801 le 8804 ge 8805 sub 8834 sup 8835 nsub 8836 sube 8838 supe 8839 "
		+ "oplus 8853 otimes 8855 perp 8869 sdot 8901 lceil 8968 rceil 8969 lfloor 8970 rfloor 8971 "
		+ "lang 9001 rang 9002 loz 9674 spades 9824 clubs 9827 hearts 9829 diams 9830 quot 34 amp 38 "
		+ "lt 60 gt 62 OElig 338 oelig 339 Scaron 352 scaron 353 Yuml 376 circ 710 tilde 732 ensp 8194 "
		+ "emsp 8195 thinsp 8201 zwnj 8204 zwj 8205 lrm 8206 rlm 8207 ndash 8211 mdash 8212 lsquo 8216 "
		+ "rsquo 8217 sbquo 8218 ldquo 8220 rdquo 8221 bdquo 8222 dagger 8224 Dagger 8225 permil 8240 "
		+ "lsaquo 8249 rsaquo 8250 euro 8364";
	
	/**
	 * Maps character to name. It is declared above the static block so that it exists when put
	 * runs from there. The char cast in put holds, since every listed value is below 65536.
	 */
	private static final HashMap<Character, String> NAMES = new HashMap<Character, String>();
	
	/**
	 * Maps name to value. Keys are case sensitive, so Alpha gives 913 and alpha gives 945.
	 */
	private static final HashMap<String, Integer> VALUES = new HashMap<String, Integer>();
	
	static {
		// The i-th name gets 160 + i: nbsp at index 0 is 160, and copy at index 9 is 169.
		String[] latin1 = LATIN1.split(" ");
		for (int i = 0; i < latin1.length; i++) {
			put(latin1[i], 160 + i);
		}
		String[] others = OTHERS.split(" ");
		// Steps by two, reading a name and then its number, so the list must hold an even number
		// of tokens or others[i + 1] fails during class loading.
		for (int i = 0; i < others.length; i += 2) {
			put(others[i], Integer.parseInt(others[i + 1]));
		}
	}
	
	/**
	 * Writes both maps so each name and value stay paired; a later name with the same value would
	 * replace the earlier one in NAMES only.
	 */
	private static void put(String name, int value) {
		NAMES.put((char) value, name);
		VALUES.put(name, value);
	}
	
	/**
	 * @return the entity name without '&' and ';', or null when the character needs none
	 */
	public static String name(char c) {
		// For example, name('&') returns "amp", and name('A') returns null.
		return NAMES.get(c);
	}
	
	/**
	 * @return the character value of a named entity (case sensitive), or -1 when unknown
	 */
	public static int value(String name) {
		Integer value = VALUES.get(name);
		// Unboxes only when the name was found, so an unknown name gives -1 instead of a
		// NullPointerException; value("amp") gives 38.
		return value == null ? -1 : value;
	}
}
