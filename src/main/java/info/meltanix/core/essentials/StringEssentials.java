package info.meltanix.core.essentials;

import info.meltanix.core.search.SearchModifier;

import java.text.Normalizer;
import java.util.Locale;

public class StringEssentials
{
	/**
	 * Must stay the same length and order as UNDECOMPOSED_PLAIN: each index maps one letter to the
	 * other.
	 */
	private static final String UNDECOMPOSED = "ıłøđħŀŧ";
	private static final String UNDECOMPOSED_PLAIN = "ilodhlt";

	/**
	 * Drops the combining marks of text ("Ç" gives "C", "İ" gives "I"). With plainLetters, letters
	 * whose mark has no Unicode decomposition ("ı", "ø", "ł", ...) become their plain letter too;
	 * with lowerCase, the result is lower-cased.
	 */
	public static String removeDiacritics(String text, boolean plainLetters, boolean lowerCase)
	{
		// NFD splits each letter from its marks, so removing \p{M} leaves the base letter.
		String result = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		if (plainLetters)
		{
			StringBuilder builder = new StringBuilder(result);
			for (int i = 0; i < builder.length(); i++)
			{
				char c = builder.charAt(i);
				// Lower-casing first lets capitals such as Ł and Ø find their lower-case entry;
				// the case is put back below.
				int index = UNDECOMPOSED.indexOf(Character.toLowerCase(c));
				if (index != -1)
				{
					char plain = UNDECOMPOSED_PLAIN.charAt(index);
					builder.setCharAt(i, Character.isUpperCase(c) ? Character.toUpperCase(plain) : plain);
				}
			}
			result = builder.toString();
		}
		// Locale.ROOT keeps "I" from becoming a dotless ı when the default locale is Turkish.
		return lowerCase ? result.toLowerCase(Locale.ROOT) : result;
	}

	/**
	 * text cut to at most max characters, the cut marked by an ellipsis as its last character.
	 */
	public static String limitCharacters(String text, int max)
	{
		// Keeps max - 1 characters plus the ellipsis: "A Garden of Numbers - Mary Hill" (31) with
		// max 28 gives "A Garden of Numbers - Mary …". When text is longer, max must be at least
		// 1.
		return text.length() <= max ? text : text.substring(0, max - 1) + "…";
	}

	/**
	 * Whether an element of array matches text as the modifier says.
	 */
	public static boolean contains(String[] array, String text, SearchModifier modifier)
	{
		for (String element : array)
		{
			// Only EXACT matches, by equals; any other modifier finds nothing.
			if (modifier == SearchModifier.EXACT && element.equals(text))
				return true;
		}
		return false;
	}
}
