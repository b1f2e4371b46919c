package info.meltanix.core.essentials;

import java.util.Locale;

public class LanguageEssentials
{
	/**
	 * The language's name in that language, capitalised: "en" gives "English", "tr" "Türkçe".
	 */
	public static String getNativeLanguageName(String code)
	{
		Locale locale = new Locale(code);
		String name = locale.getDisplayLanguage(locale);
		// Capitalised with the language's own locale rules; an empty name is returned as it is.
		return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
	}
}
