/*
 * Generic ordered n-ary tree in which every node caches its depth, its count of descendants and
 * its tallest child, so depth(), posterity() and height() avoid walking the whole subtree.
 * Subclasses supply create() for new children, and T2 is expected to be the subclass itself, which
 * is why this is cast to T2 throughout. Structural changes go through addChild and removeChild:
 * these edit the child list, reset depths down the moved subtree, and push posterity and height
 * changes up the parent chain. Searches and traversals run over an explicit Stack instead of
 * recursion.
 */
package com.jalvodor.data;

import com.jalvodor.common.IMatcher;
import com.jalvodor.common.ITraverser;
import com.jalvodor.common.Utility;

import java.util.ArrayList;
import java.util.Stack;

public abstract class Tree<T1,T2 extends Tree<T1,T2>>
{
    private T1 m_Value;
    private T2 m_Parent;
    /**
     * 0 for a root, otherwise the parent's depth plus one.
     */
    private int m_Depth;
    /**
     * Number of descendants, not counting this node.
     */
    private int m_Posterity;
    /**
     * Child whose subtree is tallest, or null for a leaf; height() is derived from it.
     */
    private T2 m_Highest;
    private ArrayList<T2> m_Children;

    public Tree(T1 value)
    {
        m_Value=value;
        m_Parent=null;
        m_Depth=0;
        m_Posterity=0;
        m_Highest=null;
        m_Children=new ArrayList<T2>();
    }

    protected abstract T2 create(T1 value);
    
    /**
     * Recursively sets this node's depth and one more per level below, so a subtree placed under a
     * parent at depth 2 gets depths 3, 4 and so on.
     */
    private void reviseDepth(int depth)
    {
        m_Depth=depth;
        int count=m_Children.size();
        
        for(int i=0;i<count;i++)
            ((Tree<T1,T2>)m_Children.get(i)).reviseDepth(depth+1);
    }

    /**
     * Detaching with a null parent makes this subtree a root at depth 0.
     */
    private void varyParent(T2 parent)
    {
        m_Parent=parent;
        reviseDepth(m_Parent==null?0:m_Parent.depth()+1);
    }

    @SuppressWarnings("unchecked")
    private void varyHeight(boolean branch,T2 changed)
    {
        boolean chance=true;

        if(branch)// add branch
        {
            if(m_Highest==null)
            {
                // when first branch added
                m_Highest=changed;
            }else if(changed!=m_Highest)
            {
                // when higher branch added
                if(changed.height()>m_Highest.height())
                    m_Highest=changed;
                else
                    chance=false;
            }
        }else// remove branch
        {
            // A change under a child that is not the tallest cannot lower this node's height;
            // changed is null only when called from clear().
            if(changed!=null&&changed!=m_Highest)
                chance=false;
            else
            {
                // revise highest branch
                m_Highest=null;
                int count=m_Children.size();
                int maxheight=0;
                T2 child;
                // Rescans the remaining children, and ties keep the earliest child. If the removed
                // tallest child had height 3 and the others have heights 1 and 0, the height-1
                // child becomes m_Highest and this node's height drops from 4 to 2.
                for(int i=0;i<count;i++)
                {
                    child=m_Children.get(i);
                    if(m_Highest==null)
                    {
                        m_Highest=child;
                        maxheight=m_Highest.height();
                    }else if(maxheight<child.height())
                    {
                        m_Highest=child;
                        maxheight=m_Highest.height();
                    }
                }
            }
        }

        if(chance&&m_Parent!=null)
            ((Tree<T1,T2>)m_Parent).varyHeight(branch,(T2)this);
    }

    /**
     * Adds the signed change to this node and every ancestor; attaching a child that has 4
     * descendants adds 5 to each of them.
     */
    private void varyPosterity(int changed)
    {
        m_Posterity+=changed;
        if(m_Parent!=null)((Tree<T1,T2>)m_Parent).varyPosterity(changed);
    }

    @SuppressWarnings("unchecked")
    private void shipLeafs(ArrayList<T2> leafs)
    {
        if(m_Children.isEmpty())
        {
            leafs.add((T2)this);
            return;
        }

        int count=m_Children.size();
        for(int i=0;i<count;i++)
            ((Tree<T1,T2>)m_Children.get(i)).shipLeafs(leafs);
    }
    
    @SuppressWarnings("unchecked")
    protected T2 addChild(int index,T2 child)
    {
        m_Children.add(index,child);
        ((Tree<T1,T2>)child).varyParent((T2)this);
        varyPosterity(1+child.posterity());
        varyHeight(true,child);
        return child;
    }

    private T2 removeChild(int index)
    {
        // Removing from the list before varyHeight keeps the rescan from picking this child again.
        // The detached child keeps its own subtree and becomes a root.
        T2 child=m_Children.remove(index);
        ((Tree<T1,T2>)child).varyParent(null);
        varyPosterity(-(1+child.posterity()));
        varyHeight(false,child);
        return child;
    }

    public int degree()
    {
        return m_Children.size();
    }

    public int depth()
    {
        return m_Depth;
    }
    
    /**
     * A leaf has height 0. Otherwise the value is found by following the cached m_Highest chain
     * down, so the cost grows with the height.
     */
    public int height()
    {
        return m_Highest==null?0:
            m_Highest.height()+1;
    }

    public int posterity()
    {
        return m_Posterity;
    }

    public T1 getValue()
    {
        return m_Value;
    }

    public void setValue(T1 value)
    {
        m_Value=value;
    }

    public boolean isRoot()
    {
        return m_Parent==null;
    }

    public boolean isLeaf()
    {
        return m_Children.isEmpty();
    }

    public int indexOf(T2 child) { return m_Children.indexOf(child); }
    public boolean contains(T2 child) { return m_Children.contains(child); }
    public T2 parent() { return m_Parent; } 
    public T2 first()
    { return m_Children.isEmpty()?null:m_Children.get(0); }
    public T2 last()
    { return m_Children.isEmpty()?null:m_Children.get(m_Children.size()-1); }

    /**
     * Returns null when child is first or is not a direct child (indexOf gives -1).
     */
    public T2 previous(T2 child)
    {
        int index=m_Children.indexOf(child);
        return index<=0?null:m_Children.get(index-1);
    }
    public T2 next(T2 child)
    {
        int index=m_Children.indexOf(child);
        return index==-1||index+1>=m_Children.size()?null:
            m_Children.get(index+1);
    }
    /**
     * Any index outside 0..degree()-1 throws here, before the list is touched.
     */
    public T2 child(int index)
    {
        if(index<0||index>=m_Children.size())
            throw new IndexOutOfBoundsException();

        return m_Children.get(index);
    }
    
    /**
     * Sibling lookups ask the parent, so a root gets null, and firstSibling or lastSibling can
     * return this node itself.
     */
    public T2 firstSibling()
    { return m_Parent==null?null:m_Parent.first(); }
    public T2 lastSibling()
    { return m_Parent==null?null:m_Parent.last(); }
    @SuppressWarnings("unchecked")
    public T2 previousSibling()
    { return m_Parent==null?null:m_Parent.previous((T2)this); }
    @SuppressWarnings("unchecked")
    public T2 nextSibling()
    { return m_Parent==null?null:m_Parent.next((T2)this); }

    public ArrayList<T2> getLeafs()
    {
        ArrayList<T2> leafs=new ArrayList<T2>();
        shipLeafs(leafs);
        return leafs;
    }

    @SuppressWarnings("unchecked")
	public T2 add(T1 value)
    {
        return addChild(m_Children.size(),create(value));
    }

    @SuppressWarnings("unchecked")
	public T2 add(int index,T1 value)
    {
        // index may equal degree() to append. Anything outside 0..degree() throws before create is
        // called, so no node is built.
        if(index<0||index>m_Children.size())
            throw new IndexOutOfBoundsException();

        return addChild(index,create(value));
    }

    public T2 remove(int index)
    {
        // Out-of-range indexes return null instead of throwing.
        if(index>=0&&index<m_Children.size())
            return removeChild(index);

        return null;
    }
    
    public boolean remove(T2 child)
    {
        // Only the first position indexOf finds is removed; false means child is not a direct
        // child.
        int index=m_Children.indexOf(child);
        if(index==-1)return false;

        removeChild(index);
        return true;
    }

    public void clear()
    {
        // Each child becomes a root at depth 0 but keeps its own subtree. This node's whole
        // posterity is then subtracted from it and its ancestors. A null changed makes varyHeight
        // rescan the now empty list and clear m_Highest.
        int count=m_Children.size();
        for(int i=0;i<count;i++)
            ((Tree<T1,T2>)m_Children.get(i)).varyParent(null);
        m_Children.clear();
        varyPosterity(-m_Posterity);
        varyHeight(false,null);
    }

    @SuppressWarnings("unchecked")
	public T2 find(T1 value)
    {
        Stack<T2> stack=new Stack<T2>();
        stack.push((T2)this);
        T2 node;
        int count;

        while(!stack.isEmpty())
        {
            node=stack.pop();
            if(Utility.equate(node.getValue(),value))
                return node;

            count=node.degree()-1;
            while(count>=0)
            {
                stack.push(node.child(count));
                count--;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
	public ArrayList<T2> findAll(T1 value)
    {
        ArrayList<T2> all=new ArrayList<T2>();
        Stack<T2> stack=new Stack<T2>();
        stack.push((T2)this);
        T2 node;
        int count;

        while(!stack.isEmpty())
        {
            node=stack.pop();
            if(Utility.equate(node.getValue(),value))
                all.add(node);
            
            count=node.degree()-1;
            while(count>=0)
            {
                stack.push(node.child(count));
                count--;
            }
        }
        return all;
    }

    @SuppressWarnings("unchecked")
	public <T> T2 find(IMatcher<T2,T> predicate,T context)
    {
        // A null predicate throws before any node is visited. context goes unchanged to every
        // onMatch call.
        if(predicate==null)throw new NullPointerException();

        Stack<T2> stack=new Stack<T2>();
        stack.push((T2)this);
        T2 node;
        int count;

        while(!stack.isEmpty())
        {
            node=stack.pop();
            if(predicate.onMatch(node,context))
                return node;
            
            count=node.degree()-1;
            while(count>=0)
            {
                stack.push(node.child(count));
                count--;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
	public <T> ArrayList<T2> findAll(IMatcher<T2,T> predicate,T context)
    {
        // Collects, in preorder, every node the predicate accepts.
        if(predicate==null)throw new NullPointerException();

        ArrayList<T2> all=new ArrayList<T2>();
        Stack<T2> stack=new Stack<T2>();
        stack.push((T2)this);
        T2 node;
        int count;

        while(!stack.isEmpty())
        {
            node=stack.pop();
            if(predicate.onMatch(node,context))
                all.add(node);
            
            count=node.degree()-1;
            while(count>=0)
            {
                stack.push(node.child(count));
                count--;
            }
        }
        return all;
    }

    @SuppressWarnings("unchecked")
	public boolean preorder(ITraverser<T2> visitor,Object para)
    {
        if(visitor==null)throw new NullPointerException();

        Stack<T2> stack=new Stack<T2>();
        stack.push((T2)this);
        T2 node;
        int count;

        while(!stack.isEmpty())
        {
            node=stack.pop();

            if(!visitor.onVisit(node,para))
                return false;
            
            count=node.degree()-1;
            while(count>=0)
            {
                stack.push(node.child(count));
                count--;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
	public boolean postorder(ITraverser<T2> visitor,Object para)
    {
        if(visitor==null)throw new NullPointerException();
        
        Stack<T2> stack=new Stack<T2>();
        stack.push((T2)this);
        T2 node,top;
        int count;
        
        T2 lastvisited=null;
        while(!stack.isEmpty())
        {
            top=stack.peek();
            count=top.degree();
            if(count>0&&lastvisited!=top.first())
            {
                for(int i=0;i<count;i++)
                    stack.push(top.child(i));
            }else
            {
                node=stack.pop();
                if(!visitor.onVisit(node,para))
                    return false;
                lastvisited=node;
            }
        }
        return true;
    }

	/**
	 * Builds a text dump in preorder, one line per node ending in \r\n, indented by one more
	 * indent per level; a null prefix or indent counts as empty.
	 */
	public String testing(String prefix,String indent)
    {
        if(prefix==null)prefix="";
        if(indent==null)indent="";
        
        StringBuilder info=new StringBuilder();

        info.append(prefix);
        info.append(String.format(
            "depth=%d,height=%d,posterity=%d,"+
            "isroot=%b,isleaf=%b,value=%s",
            depth(),height(),posterity(),
            isRoot(),isLeaf(),
            m_Value==null?null:m_Value.toString()));
        info.append("\r\n");

        int count=m_Children.size();
        String nextprefix=prefix+indent;
        for(int i=0;i<count;i++)
            info.append(m_Children.get(i).testing(nextprefix,indent));

        return info.toString();
    }
}
