/*
 * Keyed pool that hands out values in least-recently-assigned order. Entries form a doubly linked
 * list from m_Head to m_Tail, with a HashMap from key to node for lookup. New keys go to the head
 * and each assign moves the chosen node to the tail, so the head holds the entry assigned longest
 * ago or never. A read-write lock guards both structures: lookups take the read lock, while add,
 * remove, clear and every assign take the write lock because search relinks nodes.
 */
package com.jalvodor.data;

import com.jalvodor.common.IMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**	按最久未分配顺序分配的对象池:分配出的节点移到队尾																*/

public class AncientAssignPool<T1, T2>
{
    private ReentrantReadWriteLock m_DataLock;
    /**
     * The head is the next candidate for a plain assign; head and tail are both null exactly when
     * the pool is empty.
     */
    private _Node m_Head;
    private _Node m_Tail;
    /**
     * The map and the list always hold the same nodes; add and remove update both under the write
     * lock.
     */
    private HashMap<T1, _Node>m_Nodes;

    public AncientAssignPool()
    {
        this.m_DataLock = new ReentrantReadWriteLock();
        this.m_Head = null;
        this.m_Tail = null;
        this.m_Nodes = new HashMap<T1, _Node>();
    }

    private _Node build(T1 key, T2 value)
    {
        _Node node = new _Node();
        node.key = key;
        node.value = value;
        return node;
    }
    
    /**
     * Finds the first node from the head whose value matches, or any node when matchInstance is
     * null, then unlinks it and appends it at the tail; the caller must hold the write lock.
     */
    private <T> _Node search(IMatcher<T2, T> matchInstance, T argument)
    {
		_Node node;
		for (node = this.m_Head; node != null; node = node.next) {
			if (matchInstance != null) {
				if (!matchInstance.onMatch(node.value, argument)) {
					continue;
				}
			}
			break;
		}
        // Either nothing was found or the match is already the tail, which also covers a
        // one-element list, so no relinking is needed.
        if (node == null || node.next == null) {
			return node;
		}
		// Example: with list A-B-C and A matched, the head becomes B, B.previous becomes null, and
		// A is appended after C, giving B-C-A.
		if (node.previous == null) {
			this.m_Head = node.next;
		}
		else {
			node.previous.next = node.next;
		}
		node.next.previous = node.previous;
		node.previous = this.m_Tail;
		node.next = null;
		this.m_Tail.next = node;
		this.m_Tail = node;
        return node;
    }
    
    public int size() {
        this.m_DataLock.readLock().lock();
        int size = this.m_Nodes.size();
        this.m_DataLock.readLock().unlock();
        return size;
    }

	/**
	 * Keys come back in list order, least recently assigned first.
	 */
	public ArrayList<T1> getKeys() {
		this.m_DataLock.readLock().lock();
		ArrayList<T1> keys = new ArrayList<T1>();
		for (_Node node = this.m_Head; node != null; node = node.next) {
			keys.add(node.key);
		}
		this.m_DataLock.readLock().unlock();
		return keys;
	}

	/**
	 * A lookup never moves the node, so get does not count as an assignment.
	 */
	public T2 get(T1 key) throws NoSuchElementException {
        this.m_DataLock.readLock().lock();
        if (!this.m_Nodes.containsKey(key)) {
            this.m_DataLock.readLock().unlock();
            throw new NoSuchElementException();
        }
        T2 result = this.m_Nodes.get(key).value;
        this.m_DataLock.readLock().unlock();
        return result;
    }
    
    public T2 get(T1 key, T2 defaultValue) {
        this.m_DataLock.readLock().lock();
        T2 result = this.m_Nodes.containsKey(key) ? this.m_Nodes.get(key).value : defaultValue;
        this.m_DataLock.readLock().unlock();
        return result;
    }

    /**
     * An existing key only has its value replaced and keeps its list position; a new key is placed
     * at the head, making it first in line for assign.
     */
    public void add(T1 key, T2 value) {
        this.m_DataLock.writeLock().lock();
        if (this.m_Nodes.containsKey(key)) {
			this.m_Nodes.get(key).value = value;
		}
		else {
			_Node node = this.build(key, value);
			node.next = this.m_Head;
			// The first node added to an empty pool is also the tail.
			if (this.m_Head == null) {
				this.m_Tail = node;
			}
			else {
				this.m_Head.previous = node;
			}
			this.m_Head = node;
			this.m_Nodes.put(key, node);
		}
        this.m_DataLock.writeLock().unlock();
    }

    /**
     * An absent key is a no-op; otherwise the neighbours are stitched together, and head or tail
     * moves when the node sits at an end.
     */
    public void remove(T1 key) {
        this.m_DataLock.writeLock().lock();
        if (this.m_Nodes.containsKey(key)) {
			_Node item = this.m_Nodes.get(key);
			if (item.previous == null) {
				this.m_Head = item.next;
			}
			else {
				item.previous.next = item.next;
			}
			if (item.next == null) {
				this.m_Tail = item.previous;
			}
			else {
				item.next.previous = item.previous;
			}
			this.m_Nodes.remove(key);
		}
        this.m_DataLock.writeLock().unlock();
    }
    
    /**
     * Nothing is removed: the returned value stays in the pool, now at the tail. An empty pool
     * throws NoSuchElementException after the lock is released.
     */
    public T2 assign() {
        this.m_DataLock.writeLock().lock();
        _Node node = this.search(null, null);
        this.m_DataLock.writeLock().unlock();
        if (node == null) {
			throw new NoSuchElementException();
		}
        return node.value;
    }
    
    public T2 assign(T2 defaultValue) {
        this.m_DataLock.writeLock().lock();
    	_Node node = this.search(null, null);
        this.m_DataLock.writeLock().unlock();
        return node != null ? node.value : defaultValue;
    }

    /**
     * A null matcher is rejected before locking; the try/finally releases the write lock even if
     * onMatch throws.
     */
    public <T> T2 assign(IMatcher<T2, T> matchInstance, T argument)
    {
        if (matchInstance == null) {
        	throw new NullPointerException();
        }
        this.m_DataLock.writeLock().lock();
    	_Node node;
    	try {
    		node = this.search(matchInstance, argument);
    	}
    	finally {
    		this.m_DataLock.writeLock().unlock();
    	}
        if (node == null) {
			throw new NoSuchElementException();
		}
        return node.value;
    }
    
    /**
     * Works like the matcher overload above but returns defaultValue instead of throwing when no
     * value matches.
     */
    public <T> T2 assign(IMatcher<T2, T> matchInstance, T argument, T2 defaultValue)
    {
        if (matchInstance == null) {
        	throw new NullPointerException();
        }
        this.m_DataLock.writeLock().lock();
    	_Node node;
    	try {
    		node = this.search(matchInstance, argument);
    	}
    	finally {
    		this.m_DataLock.writeLock().unlock();
    	}
        return node != null ? node.value : defaultValue;
    }
    
	/**
	 * Drops head, tail and map together so list and map stay consistent.
	 */
	public void clear() {
		this.m_DataLock.writeLock().lock();
		this.m_Head = null;
		this.m_Tail = null;
		this.m_Nodes.clear();
		this.m_DataLock.writeLock().unlock();
	}
    
    /**
     * List node; the key is kept so getKeys can walk the list without the map.
     */
    private class _Node
    {
        T1 key;
        T2 value;
        _Node previous;
        _Node next;
        
        _Node()
        {
        	this.key = null;
        	this.value = null;
        	this.previous = null;
        	this.next = null;
        }
    }
}
