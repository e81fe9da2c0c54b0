package com.util.commons.utils.collection.map;

import com.util.commons.utils.Maps;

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
		List<V> list = map.get(key);
		if ( list == null )
		{
			// A CopyOnWriteArrayList lets threads add and iterate at the same time.
			list = new CopyOnWriteArrayList<V>();
			// Goes through Maps.putIfAbsent because another thread may map a list for the same key
			// at the same moment.
			list = Maps.putIfAbsent(map, key, list);
		}

		list.add(value);

		return true;
	}

	public boolean remove(K key, V value)
	{
		List<V> list = map.get(key);

		boolean r = list != null && list.remove(value);

		if ( r && list.size() == 0 )
		{
			// The two-argument remove drops the key only while it still maps to this very list.
			map.remove(key, list);
		}

		return r;
	}

}
