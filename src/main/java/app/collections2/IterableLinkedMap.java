package app.collections2;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A map kept as a doubly linked list of entries in insertion order.
 *
 * Iterators in use are notified when an entry is removed, so the map
 * may be modified while iterating:
 * <pre>
 *     Iterator it = iterableLinkedMap.iterator();
 *     while (it.hasNext()) {
 *         Map.Entry pair = (Map.Entry) it.next();
 *     }
 * </pre>
 * */
public class IterableLinkedMap implements Iterable {

	/**
	 * Number of entries, kept for constant time size().
	 * */
	private int count = 0;

	/**
	 * First and last entries of the list.
	 * */
	Node head;
	private Node tail;

	/**
	 * Iterators currently in use, weakly held, notified when an entry
	 * is removed.
	 * */
	private final WeakHashMap listeners = new WeakHashMap<>();

	/**
	 * Appends at the tail and counts the node without checking for a duplicate key. Callers go
	 * through put, which checks first.
	 */
	Node addNode(Object key, Object value) {
		Node node = new Node(key, value);
		++count;
		// empty list
		if (tail == null) {
			head = node;
			tail = node;
			return tail;
		}
		tail.next = node;
		node.prev = tail;
		tail = node;
		return tail;
	}

	/**
	 * Walks from tail to head, so advance follows prev and retreat follows next, the mirror of
	 * ForwardIterator.
	 */
	private static class BackwardIterator extends BaseIterator {

		BackwardIterator(Node next, Node end) {
			super(next, end);
		}

		@Override Node retreat(Node node) {
			return node.next;
		}

		@Override Node advance(Node node) {
			return node.prev;
		}
	}

	/**
	 * Adds an entry if the key is absent and returns null; otherwise
	 * returns the existing value and leaves the map unchanged.
	 */
	public Object put(Object key, Object value) {
		Node o = find(key);
		if (o != null) {
			return o.value;
		} else {
			addNode(key, value);
		}
		return null;
	}

	/**
	 * Iterators are notified before unlinking because they step over the removed node using its
	 * prev and next links, which are cleared below. Returns null for an absent key, and count is
	 * left unchanged.
	 */
	public Object remove(Object key) {
		Node node = find(key);
		if (node == null) return null;
		--count;
		// notify iterators about this event
		if (!listeners.isEmpty()) {
			Iterator it = listeners.keySet().iterator();
			while (it.hasNext()) {
				EntryListener entry = (EntryListener) it.next();
				entry.onNodeRemoved(node);
			}
		}
		// unlink
		Node prev = node.prev;
		if (prev != null) {
			prev.next = node.next;
		} else {
			head = node.next;
		}

		Node next = node.next;
		if (next != null) {
			next.prev = prev;
		} else {
			tail = prev;
		}

		// detach the removed node
		node.next = null;
		node.prev = null;

		return node.value;
	}

	@Override public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof IterableLinkedMap)) {
			// not comparable with this map
			return false;
		}

		IterableLinkedMap map = (IterableLinkedMap) o;

		if (this.size() != map.size()) {
			return false;
		}

		Iterator a = this.iterator();
		Iterator b = map.iterator();

		while (a.hasNext() && b.hasNext()) {
			Object first = a.next();
			Object second = b.next();
			// Whole entries are compared in step, so equal maps must hold the same pairs in the
			// same insertion order.
			if (first == null && second != null || first != null && !first.equals(second)) {
				return false;
			}
		}

		return !(a.hasNext() || b.hasNext());

	}

	/**
	 * Returns the first entry, or null if the map is empty.
	 * */
	public Map.Entry eldest() {
		return head;
	}

	/**
	 * Finds the node for a key by walking the list, or null if absent.
	 * @param key
	 * */
	protected Node find(Object key) {
		Node node = head;
		// equals is called on the stored key, so stored keys must be non-null. A null argument
		// finds nothing.
		while (node != null && !node.key.equals(key)) {
			node = node.next;
		}
		return node;
	}

	public Iterator descendingIterator() {
		BackwardIterator it = new BackwardIterator(tail, head);
		// Held weakly, so the iterator is told of removals while in use but can still be collected
		// once dropped.
		listeners.put(it, false);
		return it;
	}

	@Override public int hashCode() {
		int h = 0;
		Iterator i = iterator();
		Object entry;
		while (i.hasNext()) {
			// Sums the entry hashes (key ^ value), so order does not matter and overflow just
			// wraps. For example, key hash 3 and value hash 5 add 6.
			entry = ((Map.Entry) i.next());
			h += entry.hashCode();
		}
		return h;
	}

	/**
	 * Returns an {@link Iterator} from the first to the last entry.
	 *     <pre>
	 *         {@link Iterator} it = iterable.iterator();
	 *         while (it.hasNext()) {
	 *             // handle entry
	 *         }
	 *     </pre>
	 * */
	@Override public Iterator iterator() {
		ForwardIterator it = new ForwardIterator(head, tail);
		listeners.put(it, false);
		return it;
	}

	/**
	 * Returns the last entry, or null if the map is empty.
	 * */
	public Map.Entry newest() {
		return tail;
	}

	/**
	 * Returns a {@link ListenerIterator}, which tolerates removal of its
	 * current entry.
	 * */
	public ListenerIterator listenerIterator() {
		ListenerIterator listener = new ListenerIterator();
		listeners.put(listener, false);
		return listener;
	}

	/**
	 * Node of the doubly linked list holding one entry of the map.
	 * */
	static class Node implements Map.Entry {

		Node next;
		Node prev;

		final Object key;
		final Object value;

		Node(Object key, Object value) {
			this.key = key;
			this.value = value;
		}

		@Override public boolean equals(Object o) {
			if (o == this) {
				return true;
			} else if (!(o instanceof Node)) {
				return false;
			}
			Node n = (Node) o;
			return key.equals(n.key) && value.equals(n.value);
		}

		@Override public Object getKey() {
			return key;
		}

		@Override public Object getValue() {
			return value;
		}

		@Override public int hashCode() {
			// Key and value must both be non-null here and in equals.
			return key.hashCode() ^ value.hashCode();
		}

		/**
		 * Entries are read-only because value is final; replace a value by remove followed by put.
		 */
		@Override public Object setValue(Object value) {
			throw new UnsupportedOperationException("An entry modification is not supported");
		}

		@Override public String toString() {
			return key + "=" + value;
		}

	}

	public abstract static class EntryListener {
		/**
		 * Called by remove() for each registered iterator before the node is unlinked.
		 */
		abstract void onNodeRemoved(Node entry);
	}

	/**
	 * Represents the base abstract forward and reverse iterator class.
	 * */
	private abstract static class BaseIterator extends EntryListener implements Iterator {
		Node next;
		Node end;

		BaseIterator(Node next, Node end) {
			this.end = end;
			this.next = next;
		}

		private Node computeNext() {
			// Stops once the end node has been handed out, or when end was cleared because the
			// last remaining node was removed.
			if (next == end || end == null) return null;
			return advance(next);
		}

		@Override public void onNodeRemoved(Node node) {
			// The removed node was both the next to return and the last one, so nothing is left.
			// Clearing both makes the checks below no-ops.
			if (end == node && node == next) {
				next = null;
				end = null;
			}
			// The range shrinks by one to the neighbour before the removed end. This runs before
			// computeNext below, which reads end.
			if (end == node) {
				end = retreat(end);
			}
			// Skips the removed node through its links, which remove() clears only after
			// notifying.
			if (next == node) {
				next = computeNext();
			}
		}

		@Override public Map.Entry next() {
			Node next = this.next;
			// The following node is fetched before returning, so removing the returned node
			// afterwards does not disturb iteration.
			this.next = computeNext();
			return next;
		}

		@Override public boolean hasNext() {
			return next != null;
		}

		/**
		 * retreat moves back against the iteration order, used when the
		 * end node is removed; advance steps to the following node.
		 * */
		abstract Node retreat(Node node);
		abstract Node advance(Node node);
	}

	/**
	 * Represents the forwards iterator for the {@link Iterator}.
	 * */
	static class ForwardIterator extends BaseIterator {
		ForwardIterator(Node next, Node end) {
			super(next, end);
		}

		@Override Node retreat(Node node) {
			return node.prev;
		}

		@Override Node advance(Node node) {
			return node.next;
		}
	}

	/**
	 * Iterates over elements which may be removed while
	 * iterating.
	 * */
	public class ListenerIterator extends EntryListener implements Iterator {

		/**
		 * True until the first entry has been returned.
		 * */
		private boolean atStart;
		private Node current;

		ListenerIterator() {
			atStart = true;
		}

		@Override void onNodeRemoved(Node node) {
			if (node == current) {
				// Steps back so the following next() lands on the removed node's successor. If the
				// head was removed, current becomes null and iteration restarts from the new head.
				current = current.prev;
				atStart = current == null;
			}
		}

		@Override public Map.Entry next() {
			if (atStart) {
				atStart = false;
				current = head;
			} else {
				// Returns null instead of throwing once past the end, or after a first call on an
				// empty map.
				current = current != null ?
						current.next : null;
			}
			return current;
		}

		@Override public boolean hasNext() {
			// Before the first call, any non-empty map has a next entry; after it, there is one
			// only while current has a successor.
			return atStart ? head != null :
					current != null &&
					current.next != null;
		}

	}

	/**
	 * The number of entries in the map.
	 * */
	public int size() {
		// Kept in step by addNode and remove only.
		return count;
	}

	@Override public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("[");
		Iterator it = this.iterator();
		while (it.hasNext()) {
			s.append(((Map.Entry) it.next()).toString());
			if (it.hasNext()) {
				s.append(", ");
			}
		}
		s.append("]");
		return s.toString();
	}

}
