/*
 * Null-tolerant string helpers: comparisons that return false instead of throwing, joining values
 * with a delimiter, repeating and containment checks, plus a char-to-byte encoder driven by a
 * fixed switch table.
 */
package mn.nominholding.nominemployee.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringHelper {

	// Maps Cyrillic characters to single-byte codes; other characters keep their low byte.
	public static byte[] StringToByte(String data) {
		// A null data throws NullPointerException here, before the try block, so that case is not
		// swallowed.
		byte[] b = new byte[data.length()];
		try {
			int k = 0;
			// Each char writes exactly one byte and advances k, so the result length always equals
			// the string length.
			for (char c : data.toCharArray()) {
				switch(c){
				case 'А' : b[k] = (byte) 0x80; break;
				case 'Б' : b[k] = (byte) 0x81; break;
				case 'В' : b[k] = (byte) 0x82; break;
				case 'Г' : b[k] = (byte) 0x83; break;
				case 'Д' : b[k] = (byte) 0x84; break;
				case 'Е' : b[k] = (byte) 0x85; break;
				case 'Ж' : b[k] = (byte) 0x86; break;
				case 'З' : b[k] = (byte) 0x87; break;
				case 'И' : b[k] = (byte) 0x88; break;
				case 'Й' : b[k] = (byte) 0x89; break;
				case 'К' : b[k] = (byte) 0x8A; break;
				case 'Л' : b[k] = (byte) 0x8B; break;
				case 'М' : b[k] = (byte) 0x8C; break;
				case 'Н' : b[k] = (byte) 0x8D; break;
				case 'О' : b[k] = (byte) 0x8E; break;
				case 'П' : b[k] = (byte) 0x8F; break;
				case 'Р' : b[k] = (byte) 0x90; break;
				case 'С' : b[k] = (byte) 0x91; break;
				case 'Т' : b[k] = (byte) 0x92; break;
				case 'У' : b[k] = (byte) 0x93; break;
				case 'Ф' : b[k] = (byte) 0x94; break;
				case 'Х' : b[k] = (byte) 0x95; break;
				case 'Ц' : b[k] = (byte) 0x96; break;
				case 'Ч' : b[k] = (byte) 0x97; break;
				case 'Ш' : b[k] = (byte) 0x98; break;
				case 'Щ' : b[k] = (byte) 0x99; break;
				case 'Ъ' : b[k] = (byte) 0x9A; break;
				case 'Ы' : b[k] = (byte) 0x9B; break;
				case 'Ь' : b[k] = (byte) 0x9C; break;
				case 'Э' : b[k] = (byte) 0x9D; break;
				case 'Ю' : b[k] = (byte) 0x9E; break;
				case 'Я' : b[k] = (byte) 0x9F; break;

				case 'а' : b[k] = (byte) 0xA0; break;
				case 'б' : b[k] = (byte) 0xA1; break;
				case 'в' : b[k] = (byte) 0xA2; break;
				case 'г' : b[k] = (byte) 0xA3; break;
				case 'д' : b[k] = (byte) 0xA4; break;
				case 'е' : b[k] = (byte) 0xA5; break;
				case 'ж' : b[k] = (byte) 0xA6; break;
				case 'з' : b[k] = (byte) 0xA7; break;
				case 'и' : b[k] = (byte) 0xA8; break;
				case 'й' : b[k] = (byte) 0xA9; break;
				case 'к' : b[k] = (byte) 0xAA; break;
				case 'л' : b[k] = (byte) 0xAB; break;
				case 'м' : b[k] = (byte) 0xAC; break;
				case 'н' : b[k] = (byte) 0xAD; break;
				case 'о' : b[k] = (byte) 0xAE; break;
				case 'п' : b[k] = (byte) 0xAF; break;

				case 'р' : b[k] = (byte) 0xE0; break;
				case 'с' : b[k] = (byte) 0xE1; break;
				case 'т' : b[k] = (byte) 0xE2; break;
				case 'у' : b[k] = (byte) 0xE3; break;
				case 'ф' : b[k] = (byte) 0xE4; break;
				case 'х' : b[k] = (byte) 0xE5; break;
				case 'ц' : b[k] = (byte) 0xE6; break;
				case 'ч' : b[k] = (byte) 0xE7; break;
				case 'ш' : b[k] = (byte) 0xE8; break;
				case 'щ' : b[k] = (byte) 0xE9; break;
				case 'ъ' : b[k] = (byte) 0xEA; break;
				case 'ы' : b[k] = (byte) 0xEB; break;
				case 'ь' : b[k] = (byte) 0xEC; break;
				case 'э' : b[k] = (byte) 0xED; break;
				case 'ю' : b[k] = (byte) 0xEE; break;
				case 'я' : b[k] = (byte) 0xEF; break;

				case 'Ё' : b[k] = (byte) 0xF0; break;
				case 'ё' : b[k] = (byte) 0xF1; break;
				case 'Ү' : b[k] = (byte) 0x56; break;
				case 'ү' : b[k] = (byte) 0x76; break;
				case 'Ө' : b[k] = (byte) 0xF2; break;
				case 'ө' : b[k] = (byte) 0xF3; break;
				case ' ' : b[k] = (byte) 0x20; break;
				default : {
					// Keeps the low 8 bits: 'A' (0x41) stays 0x41, while a char 0x0141 also
					// becomes 0x41.
					b[k] = (byte)c;
				}
				}
				k++;
			}
		} catch (Exception e) {
		}
		return b;
	}

	public static boolean nullOrEmpty(String data){
		return (data == null || data.isEmpty());
	}

	/**
	 * Returns false when either side is null, including when both are null.
	 */
	public static boolean equals(String one, String two){
		return one != null && two != null && one.equals(two);
	}

	public static boolean nonNullOrEmpty(String data) {
		return !nullOrEmpty(data);
	}

	public static boolean equalsIgnoreCase(String one, String two) {
		// Lowercases with the default locale, so the result can depend on the platform locale.
		return one != null && two != null && one.toLowerCase().equals(two.toLowerCase());
	}

	/**
	 * A null list throws NullPointerException, and a null element is appended as the text null.
	 */
	public static String join(List<String> list, String delimiter) {
		StringBuilder stringBuilder = new StringBuilder();
		for (String value : list) {
			// The check is on builder length, so leading empty values swallow their delimiter:
			// ["", "a"] with "," gives "a", not ",a".
			if (stringBuilder.length() > 0) {
				stringBuilder.append(delimiter);
			}
			stringBuilder.append(value);
		}
		return stringBuilder.toString();
	}

	public static List<String> repeat(String value, int count) {
		List<String> list = new ArrayList<>();
		// Zero or negative count yields an empty list.
		while (count-- > 0) {
			list.add(value);
		}
		return list;
	}

	public static String add(String one, String two) {
		// A null side becomes the text null: add(null, "x") returns "nullx".
		return one + two;
	}

	public static String concat(String delimeter, String... values) {
		return concat(delimeter, Arrays.asList(values));
	}

	public static String concat(String delimeter, List<String> list) {
		StringBuilder sb = new StringBuilder();
		// Unlike join, a null or empty list yields an empty string; the same leading-empty-value
		// rule applies.
		if(ListHelper.nonNullOrEmpty(list)) {
			for (String value : list) {
				if (sb.length() > 0) {
					sb.append(delimeter);
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}

	public static boolean equalsNullOrEmpty(String one, String two) {
		// Null and empty count as equal: (null, "") is true, ("a", "a") is true, ("a", null) is
		// false.
		return ((one == null || one.isEmpty()) && (two == null || two.isEmpty()))
				|| (one != null && !one.isEmpty() && two != null && !two.isEmpty() && one.equals(two));
	}

	/**
	 * Gives the same results as equalsIgnoreCase.
	 */
	public static boolean equalsCaseInsensitive(String one, String two) {
		if(one != null && two != null) {
			return one.toLowerCase().equals(two.toLowerCase());
		}

		return false;
	}

	/**
	 * False when either is null; an empty part matches any non-null base, so contains("abc", "")
	 * is true.
	 */
	public static boolean contains(String base, String part) {
		if(base != null && part != null) {
			return base.contains(part);
		}

		return false;
	}
}
