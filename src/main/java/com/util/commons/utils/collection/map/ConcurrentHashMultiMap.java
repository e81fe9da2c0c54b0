package com.util.commons.utils.collection.map;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConcurrentHashMultiMap<K, V>
{

	private ConcurrentHashMap<K, List<V>> map;

	public ConcurrentHashMultiMap()
	{
		map = new ConcurrentHashMap<K, List<V>>();
	}

	public ConcurrentHashMultiMap(int capacity)
	{
		map = new ConcurrentHashMap<K, List<V>>(capacity);
	}

	public int size()
	{
		return map.size();
	}

	public Collection<V> get(K key)
	{
		// Returns the list held in the map, or null for an unknown key.
		return map.get(key);
	}

	public boolean put(K key, V value)
	{
		// compute holds the key while it runs, so a remove cannot unmap the list in between.
		map.compute(key, (k, list) -> {
			// A CopyOnWriteArrayList lets threads add and iterate at the same time.
			if ( list == null )
				list = new CopyOnWriteArrayList<V>();
			list.add(value);
			return list;
		});

		return true;
	}

	public boolean remove(K key, V value)
	{
		boolean[] r = new boolean[1];
		// Returning null from computeIfPresent drops the key with its last value.
		map.computeIfPresent(key, (k, list) -> {
			r[0] = list.remove(value);
			return list.isEmpty() ? null : list;
		});

		return r[0];
	}

}
