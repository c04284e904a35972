/*
 * Keeps key/value pairs in a HashMap for lookup and threads the same nodes on a doubly linked
 * list, ordered from the oldest entry at the head to the newest at the tail. When a bounded pool
 * is full, add reuses the head node for the new key, so the least recently used entry is dropped.
 * visit and access move a node to the tail, while get only reads it. Each public method that
 * touches the map or list holds one ReentrantReadWriteLock, so the two always change together.
 */
package com.jalvodor.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// 不去管对[key]和[value]的对象的管理，有上层模块自行解决内存泄漏和数据同步问题
public class RecentVisitPool<T1,T2>
{
    /**
     * List node shared by the map and the linked list; previous is null only at the head and next
     * is null only at the tail.
     */
    private class _Node
    {
        public T1 key;
        public T2 value;
        public _Node previous;
        public _Node next;
        
        public _Node()
        {
            previous=null;
            next=null;
        }
    }

    /**
     * Maps each key to its node; it must always hold exactly the nodes that are on the list, and
     * its size is the pool size.
     */
    private HashMap<T1,_Node> m_Nodes;
    private _Node m_Head;
    private _Node m_Tail;
    /**
     * 0 means no limit; neither the constructor nor setMaxSize ever stores a negative value.
     */
    private int m_MaxSize;
    private ReentrantReadWriteLock m_DataLock;

    // 如果 size 为 0，表示无上限
    public RecentVisitPool(int size)
    {
        m_DataLock=new ReentrantReadWriteLock();
        // A negative size is clamped to 0, so new RecentVisitPool(-5) is unbounded.
        m_MaxSize=size<0?0:size;
        m_Head=null;
        m_Tail=null;
        m_Nodes=new HashMap<T1,_Node>();
    }

    private _Node build(T1 key,T2 value)
    {
        _Node node=new _Node();
        node.key=key;
        node.value=value;
        return node;
    }

    /**
     * Caller must hold the write lock and node must be on the list. The tail check comes first
     * because the code below dereferences node.next, which is null only at the tail; a head node
     * that is not the tail leaves a new head whose previous becomes null.
     */
    private void promote(_Node node)
    {
        if(m_Tail==node)
            return;

        if(m_Head==node)
            m_Head=node.next;
        else
            node.previous.next=node.next;

        node.next.previous=node.previous;

        node.previous=m_Tail;
        node.next=null;

        m_Tail.next=node;
        m_Tail=node;
    }

    public int getMaxSize()
    {
        m_DataLock.readLock().lock();
        int size=m_MaxSize;
        m_DataLock.readLock().unlock();

        return size;
    }

    public void setMaxSize(int size)
    {
        // Negative sizes are ignored and the limit stays as it was. Setting 0 removes the limit
        // and evicts nothing.
        if(size<0)return;
        
        m_DataLock.writeLock().lock();

        m_MaxSize=size;
        if(m_MaxSize>0)
        {
            // Evicts from the head, oldest first: 5 entries and a new limit of 3 drop the two
            // oldest keys. m_MaxSize is at least 1 here, so one node always remains and m_Head is
            // never null when advanced.
            while(m_MaxSize<m_Nodes.size())
            {
                m_Nodes.remove(m_Head.key);
                m_Head=m_Head.next;
                m_Head.previous=null;
            }
        }

        m_DataLock.writeLock().unlock();
    }

    public int size()
    {
        m_DataLock.readLock().lock();
        int size=m_Nodes.size();
        m_DataLock.readLock().unlock();

        return size;
    }

    // 从旧到新
    public ArrayList<T1> getKeys()
    {
        m_DataLock.readLock().lock();

        // A new list is filled under the read lock, so later changes to the pool do not show in
        // it.
        ArrayList<T1> keys=new ArrayList<T1>();
        _Node node=m_Head;
        while(node!=null)
        {
            keys.add(node.key);
            node=node.next;
        }
        
        m_DataLock.readLock().unlock();

        return keys;
    }

    /**
     * An existing key only gets its value replaced and keeps its position, so add does not count
     * as a visit.
     */
    public void add(T1 key,T2 value)
    {
        _Node node;

        m_DataLock.writeLock().lock();

        if(m_Nodes.containsKey(key))
            m_Nodes.get(key).value=value;
        else
        {
            if(m_MaxSize==0||m_Nodes.size()<m_MaxSize)
            {
                node=build(key,value);
                node.previous=m_Tail;

                if(m_Tail==null)m_Head=node;
                else m_Tail.next=node;
                m_Tail=node;
            }else
            {
                // A limit of 1 makes head and tail the same node, which is reused in place without
                // relinking.
                if(m_Head==m_Tail)
                {
                    m_Nodes.remove(m_Head.key);
                    node=m_Head;
                    node.key=key;
                    node.value=value;
                }else
                {
                    // Moves the oldest node from the head to the tail and gives it the new key;
                    // with limit 3 and keys A,B,C, adding D leaves B,C,D.
                    m_Nodes.remove(m_Head.key);
                    node=m_Head;
                    m_Head=node.next;
                    m_Head.previous=null;

                    node.previous=m_Tail;
                    node.next=null;
                    node.key=key;
                    node.value=value;
                    m_Tail.next=node;
                    m_Tail=node;
                }
            }
            m_Nodes.put(key, node);
        }

        m_DataLock.writeLock().unlock();
    }
    
    /**
     * Missing keys are ignored. Null neighbour links mark the ends, so removing the only node sets
     * both head and tail to null.
     */
    public void remove(T1 key)
    {
        m_DataLock.writeLock().lock();

        if(m_Nodes.containsKey(key))
        {
            _Node node=m_Nodes.get(key);
            if(node.previous==null)
                m_Head=node.next;
            else
                node.previous.next=node.next;

            if(node.next==null)
                m_Tail=node.previous;
            else
                node.next.previous=node.previous;

            m_Nodes.remove(key);
        }

        m_DataLock.writeLock().unlock();
    }
    
    public T2 get(T1 key)throws NoSuchElementException
    {
        m_DataLock.readLock().lock();
        
        // The lock is released before throwing so a missing key does not leave it held.
        if(!m_Nodes.containsKey(key))
        {
            m_DataLock.readLock().unlock();
            throw new NoSuchElementException();
        }

        T2 value=m_Nodes.get(key).value;

        m_DataLock.readLock().unlock();
        
        return value;
    }

    public T2 get(T1 key,T2 defvalue)
    {
        m_DataLock.readLock().lock();

        // Presence is tested with containsKey, so a stored null value is returned as null, not
        // replaced by defvalue.
        T2 value=m_Nodes.containsKey(key)?
            m_Nodes.get(key).value:
            defvalue;
        
        m_DataLock.readLock().unlock();
        
        return value;
    }

    public T2 visit(T1 key)throws NoSuchElementException
    {
        // The write lock is needed because promote relinks the list; the entry becomes the newest
        // and so the last to be evicted.
        m_DataLock.writeLock().lock();
        
        if(!m_Nodes.containsKey(key))
        {
            m_DataLock.writeLock().unlock();
            throw new NoSuchElementException();
        }

        _Node node=m_Nodes.get(key);
        promote(node);
        T2 value=node.value;

        m_DataLock.writeLock().unlock();
        
        return value;
    }

    public T2 visit(T1 key,T2 defvalue)
    {
        m_DataLock.writeLock().lock();
        
        // Like visit, but a missing key returns defvalue instead of throwing.
        if(m_Nodes.containsKey(key))
        {
            _Node node=m_Nodes.get(key);
            promote(node);
            defvalue=node.value;
        }
        
        m_DataLock.writeLock().unlock();

        return defvalue;
    }

    public boolean access(T1 key)
    {
        m_DataLock.writeLock().lock();

        // Promotes without reading the value; the result tells whether the key was present.
        boolean found=m_Nodes.containsKey(key);
        if(found)promote(m_Nodes.get(key));

        m_DataLock.writeLock().unlock();
        
        return found;
    }

    public void clear()
    {
        m_DataLock.writeLock().lock();
        
        m_Tail=m_Head=null;
        m_Nodes.clear();

        m_DataLock.writeLock().unlock();
    }
}
