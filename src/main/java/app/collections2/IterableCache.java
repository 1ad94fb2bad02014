package app.collections2;

import java.util.HashMap;
import java.util.Map;

/**
 * An {@link IterableLinkedMap} that also indexes its nodes by key in a
 * {@link HashMap}, giving constant time lookup of any element.
 */
public class IterableCache extends IterableLinkedMap {

	/**
	 * Nodes of the list, indexed by their key.
	 * */
	private final HashMap cache = new HashMap();

	/**
	 * Determines if the iterable cache contains a specific key.
	 * @return Boolean. true if the underlying {@link HashMap} contains
	 * key; otherwise, false.
	 * */
	public boolean contains(Object key) {
		return cache.containsKey(key);
	}

	/**
	 * Looks the node up in the index instead of walking the list.
	 * */
	@Override protected IterableLinkedMap.Node find(Object key) {
		return (Node) cache.get(key);
	}

	/**
	 * Returns the entry preceding the one for a key, or null if the key
	 * is absent or its entry is the first one.
	 * */
	public Map.Entry entryFor(Object key) {
		if (contains(key)) {
			return ((Node) cache.get(key)).prev;
		}
		return null;
	}

	/**
	 * Same rule as the parent's put, but the new node is also indexed so find() stays a hash
	 * lookup. An existing key keeps its old value.
	 */
	@Override public Object put(Object key, Object value) {
		Node o = find(key);
		if (o != null) {
			return o.value;
		} else {
			cache.put(key, addNode(key, value));
		}
		return null;
	}

	@Override public Object remove(Object key) {
		// super.remove locates the node through find(), which reads the cache. So the cache entry
		// must be dropped only after that call.
		Object o = super.remove(key);
		cache.remove(key);
		return o;
	}

}
