/*
 * Consistent-hash ring mapping keys to node names. Each MD5 digest of the node name plus a group
 * index yields four 32-bit points, up to m_Replicas per node. locate hashes the key the same way
 * and takes the first point at or above it, wrapping to the lowest.
 */
package com.jalvodor.data;

import com.jalvodor.common.Encoding;
import com.jalvodor.crypto.MD5Codex;

import java.util.TreeMap;

public class Consistenter
{
	private int m_Replicas;
	private int m_Groups;
	private TreeMap<Integer, String> m_Nodes;
	
	public Consistenter(int replicas)
	{
		if (replicas <= 0)
		{
			throw new IllegalArgumentException();
		}
		
		m_Replicas = replicas;
		// Ceiling of replicas / 4: 160 gives 40 groups; 6 gives 2, using two points of the second
		// digest.
		m_Groups = m_Replicas / 4;
		
		if (m_Replicas % 4 > 0)
		{
			++m_Groups;
		}
		
		m_Nodes = new TreeMap<Integer, String>();
	}
	
	public Consistenter()
	{
		this(160);
	}
	
	private String invent(String node, int position)
	{
		return new StringBuilder(node).append("-").append(position).toString();
	}
	
	private Integer section(byte[] digest, int position)
	{
		int head = position * 4;
		// Little-endian read of the four bytes at position * 4.
		return ((digest[head + 3] & 0xFF) << 24)
			 | ((digest[head + 2] & 0xFF) << 16)
			 | ((digest[head + 1] & 0xFF) << 8)
			 | ((digest[head] & 0xFF) << 0);
	}
	
	private Integer hashKey(String key)
	{
		return section(MD5Codex.compute(Encoding.UTF8.getBytes(key)), 0);
	}
	
	public void add(String node)
	{
		if (node == null)
		{
			throw new NullPointerException();
		}
		
		int quarter, hash;
		int points = 0;
		byte[] digest;
		
		for (int idx = 0; idx < m_Groups; idx++)
		{
			digest = MD5Codex.compute(Encoding.UTF8.getBytes(invent(node, idx)));
			
			for (quarter = 0; quarter < 4; quarter++, ++points)
			{
				if (points >= m_Replicas)
				{
					break;
				}
				
				hash = section(digest, quarter);
				// A colliding point is overwritten by the later node.
				m_Nodes.put(hash, node);
			}
		}
	}
	
	public void remove(String node)
	{
		if (node == null)
		{
			return;
		}
		
		int quarter, hash;
		int points = 0;
		byte[] digest;
		
		for (int idx = 0; idx < m_Groups; idx++)
		{
			digest = MD5Codex.compute(Encoding.UTF8.getBytes(invent(node, idx)));
			
			for (quarter = 0; quarter < 4; quarter++, ++points)
			{
				if (points >= m_Replicas)
				{
					break;
				}
				
				hash = section(digest, quarter);
				// Skips points now owned by another node after a collision.
				if (node.equals(m_Nodes.get(hash)))
				{
					m_Nodes.remove(hash);
				}
			}
		}
	}
	
	public String locate(String key)
	{
		int point = hashKey(key);
		
		if (!m_Nodes.containsKey(point))
		{
			Integer part = m_Nodes.ceilingKey(point);
			// Wraps when the key hashes above every point; on an empty ring firstKey throws
			// NoSuchElementException.
			point = (part == null ? m_Nodes.firstKey() : part.intValue());
		}
		
		return m_Nodes.get(point);
	}
	
	public void clear()
	{
		m_Nodes.clear();
	}
}
