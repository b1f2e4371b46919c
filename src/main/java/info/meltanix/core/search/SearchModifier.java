package info.meltanix.core.search;

/**
 * How a searched string must match an element.
 */
public enum SearchModifier
{
	/** The element equals the searched string. */
	EXACT
}
