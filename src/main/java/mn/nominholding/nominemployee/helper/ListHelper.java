/*
 * Null-tolerant list utilities: predicate filtering through the Findable callback, emptiness
 * checks, and conversion to a typed array.
 */
package mn.nominholding.nominemployee.helper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListHelper {

	/**
	 * Always returns a new mutable list, empty when data is null or empty, so callers can add to
	 * it freely.
	 */
	public static <T> List<T> find(List<T> data, Findable<T> findable) {
		List<T> resultList = new ArrayList<T>();
		if (data != null && !data.isEmpty()) {
			resultList.addAll(data.stream().filter(t -> findable.match(t)).collect(Collectors.toList()));
		}
		return resultList;
	}

	public static boolean nullOrEmpty(List<?> list) {
		if (list == null || list.isEmpty()) {
			return true;
		}

		return false;
	}

	public static boolean nonNullOrEmpty(List<?> list) {
		return !nullOrEmpty(list);
	}

	public interface Findable<T> {
		public boolean match(T t);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Class<T> elementClass, List<T> list) {
		// Empty or null input gives null, not a zero-length array, so callers must null-check.
		if (nullOrEmpty(list)) {
			return null;
		}
		// Array.newInstance gives the array a real T[] runtime type; casting an Object[] would
		// fail at the caller.
		T[] arrayToReturn = (T[]) Array.newInstance(elementClass, list.size());
		for (int i = 0; i < list.size(); i++) {
			arrayToReturn[i] = list.get(i);
		}
		return arrayToReturn;
	}
}
