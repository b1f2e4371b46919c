package info.meltanix.core.essentials;

import java.util.ArrayList;
import java.util.List;

public class DataEssentials
{
	/**
	 * Index of the first element equal to item, or -1 when there is none.
	 */
	public static <T> int indexOf(T[] array, T item)
	{
		for (int i = 0; i < array.length; i++)
		{
			// A null item matches null elements; any other item is compared with equals, so the
			// array may hold nulls.
			if (item == null ? array[i] == null : item.equals(array[i]))
				return i;
		}
		return -1;
	}

	/**
	 * The non-null elements, in their order.
	 */
	public static <T> List<T> removeNullElements(T[] array)
	{
		// An empty or all-null array gives an empty list, never null.
		List<T> list = new ArrayList<T>();
		for (T element : array)
		{
			if (element != null)
				list.add(element);
		}
		return list;
	}
}
