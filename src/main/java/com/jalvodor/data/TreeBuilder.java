/*
 * Collects id, parent id and value records added in any order and copies them into trees of T3
 * made by create and filled through Tree.add. Records sit in a map by id, an insertion-ordered id
 * list behind the At methods, and a map from parent id to child records; ids whose parent is
 * absent are kept as roots. Adding a node adopts children already waiting under its id, removing
 * one turns its children into roots, and add refuses cycles, so every parent chain ends.
 */
package com.jalvodor.data;

import com.jalvodor.common.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public abstract class TreeBuilder<T1,T2,T3 extends Tree<T2,T3>> {

	/**
	 * One record; it has no equals override, so list removal and the build maps match it by
	 * identity.
	 */
	private class _Node{
		T1 pid;
		T1 id;
		T2 value;
	}
	/**
	 * Public read-only list of root ids; its mutators are private, so only the builder changes it.
	 */
	public class RootIds{
		private ArrayList<T1> m_NodeIds=new ArrayList<>();
		
		private RootIds() {
		}
		
		public int size() {
			return m_NodeIds.size();
		}
		public boolean isEmpty() {
			return m_NodeIds.isEmpty();
		}
		public int indexOf(T1 id) {
			return m_NodeIds.indexOf(id);
		}
		public boolean contains(T1 id) {
			return m_NodeIds.contains(id);
		}
		public T1 id(int index) {
			if(index<0||index>=m_NodeIds.size()) {
				throw new IndexOutOfBoundsException();
			}
			
			return m_NodeIds.get(index);
		}
		
		private void add(T1 id) {
			m_NodeIds.add(id);
		}
		private void remove(T1 id) {
			m_NodeIds.remove(id);
		}
		private void clear() {
			m_NodeIds.clear();
		}
	}
	public final RootIds roots=new RootIds();
	
	private HashMap<T1, _Node> m_Nodes=new HashMap<>();
	/**
	 * Same ids as m_Nodes in insertion order, giving the index used by the At methods.
	 */
	private ArrayList<T1> m_NodeIds=new ArrayList<>();
	/**
	 * Parent id to its children in insertion order; the key may be an id not yet added, and an
	 * emptied list is dropped, so a present key means that id has children.
	 */
	private HashMap<T1,ArrayList<_Node>> m_Parents=new HashMap<>();
	private RootIds m_RootIds=this.roots;
	/*
	 * 取出时
	 */
	private void unlink(_Node o) {
		// Runs after the record has left m_Nodes; a missing parent means it was a root. Its child
		// list stays under its id, so its children become roots and re-adding that id adopts them
		// again.
		if(!m_Nodes.containsKey(o.pid)) {
			m_RootIds.remove(o.id);
		}
		
		ArrayList<_Node> siblings=m_Parents.get(o.pid);
		siblings.remove(o);
		if(siblings.isEmpty()) {
			m_Parents.remove(o.pid);
		}
		
		ArrayList<_Node> children=m_Parents.get(o.id);
		if(children!=null){
			int csize=children.size();
			for(int i=0;i<csize;i++) {
				m_RootIds.add(children.get(i).id);
			}
		}
	}
	/*
	 * 判断<code>descendantId</code>是否是<code>ancestorId</code>的后代
	 */
	private boolean inspect(T1 descendantId,T1 ancestorId) {
		// Walks up parent links until a parent id is not stored. Example: c under b under a;
		// inspect(c, a) checks c.pid b, moves to b, finds b.pid a and returns true.
		_Node c=m_Nodes.get(descendantId);
		while(c!=null) {
			if(Utility.equate(c.pid, ancestorId)) {
				return true;
			}
			c=m_Nodes.get(c.pid);
		}
		return false;
	}
	
	
	private void pushChildren(Stack<_Node> pending,T1 pid) {
		ArrayList<_Node> siblings=m_Parents.get(pid);
		if(siblings!=null){
			int size=siblings.size();
			// Pushing in reverse makes the first child pop first, so traversal keeps insertion
			// order.
			for(int i=size-1;i>=0;i--) {
				pending.push(siblings.get(i));
			}
		}
	}
	
	public int size() {
		return m_Nodes.size();
	}
	public int indexOf(T1 id) {
		return m_NodeIds.indexOf(id);
	}

	public boolean contains(T1 id) {
		return m_Nodes.containsKey(id);
	}
	public boolean isEmpty() {
		return m_Nodes.isEmpty();
	}

	public boolean isRootAt(int index) {
		if(index<0||index>=m_NodeIds.size()) {
			throw new IndexOutOfBoundsException();
		}
		return m_RootIds.contains(m_NodeIds.get(index));
	}
	public boolean isRoot(T1 id) {
		return m_RootIds.contains(id);
	}
	public boolean isLeafAt(int index) {
		if(index<0||index>=m_NodeIds.size()) {
			throw new IndexOutOfBoundsException();
		}
		return !m_Parents.containsKey(m_NodeIds.get(index));
	}
	public boolean isLeaf(T1 id) {
		return m_Nodes.containsKey(id)&&!m_Parents.containsKey(id);
	}
	public boolean isPosterity(T1 descendantId,T1 ancestorId) {
		return inspect(descendantId, ancestorId);
	}

	public T1 idAt(int index) {
		if(index<0||index>=m_NodeIds.size()) {
			throw new IndexOutOfBoundsException();
		}
		return m_NodeIds.get(index);
	}
	public T1 pidAt(int index) {
		if(index<0||index>=m_NodeIds.size()) {
			throw new IndexOutOfBoundsException();
		}
		// The record exists because add, remove, removeAt and clear change m_NodeIds and m_Nodes
		// together.
		return m_Nodes.get(m_NodeIds.get(index)).pid;
	}
	public T1 pid(T1 id) {
		_Node p=m_Nodes.get(id);
		if(p==null)
			return null;
		return p.pid;
	}

	public T2 valueAt(int index) {
		if(index<0||index>=m_NodeIds.size()) {
			throw new IndexOutOfBoundsException();
		}
		return m_Nodes.get(m_NodeIds.get(index)).value;
	}
	public T2 value(T1 id) {
		_Node p=m_Nodes.get(id);
		if(p==null)
			return null;
		return p.value;
	}

	public ArrayList<T1> getChildren(T1 pid){
		ArrayList<T1> re=new ArrayList<>();

		ArrayList<_Node> p=m_Parents.get(pid);
		if(p!=null) {
			int size=p.size();
			for(int i=0;i<size;i++) {
				_Node c=p.get(i);
				re.add(c.id);
			}
		}
		return re;
	}
	/**
	 * Empty when id has no children, and also when id is absent.
	 */
	public ArrayList<T1> getPosterity(T1 id){
		ArrayList<T1> re=new ArrayList<>();

		// Depth-first: each node is listed before its descendants, siblings in insertion order.
		Stack<_Node> pending=new Stack<>();
		pushChildren(pending,id);
		while(!pending.isEmpty()) {
			_Node o=pending.pop();
			re.add(o.id);
			pushChildren(pending,o.id);
		}
		
		return re;
	}

	/**
	 * Throws when id equals pid; returns false for a duplicate id or a parent that already sits
	 * below id.
	 */
	public boolean add(T1 id,T1 pid,T2 value) {
		if(Utility.equate(pid, id)) {//自身作为自身的父节点
			throw new IllegalArgumentException();
		}
		if(m_Nodes.get(id)!=null) {
			return false;//重复的id
		}
		// Example: b stored with pid a while a is absent; add(a, b, v) finds b.pid equal to a and
		// is refused, since a and b would be each other's parent.
		if(inspect(pid,id)) {//pid是id的后代，不能将pid作为id的父节点
			return false;
		}
		
		_Node o=new _Node();
		o.pid=pid;
		o.id=id;
		o.value=value;
		
		m_Nodes.put(o.id,o);
		m_NodeIds.add(o.id);
		
		// Records added earlier with this id as parent were roots; they now have a parent.
		ArrayList<_Node> children=m_Parents.get(o.id);
		if(children!=null){//原先的根结点被此节点指定为父节点，从根结点移除
			int csize=children.size();
			for(int i=0;i<csize;i++) {
				m_RootIds.remove(children.get(i).id);
			}
		}
		if(!m_Nodes.containsKey(o.pid)) {//父节点不存在，作为根结点
			m_RootIds.add(o.id);
		}
		
		// Registered even when the parent is absent, so a later add of that parent adopts this
		// node.
		ArrayList<_Node> siblings=m_Parents.get(o.pid);
		if(siblings==null) {
			siblings=new ArrayList<>();
			m_Parents.put(o.pid,siblings);
		}
		siblings.add(o);
		return true;
	}
	
	public T1 removeAt(int index) {
		if(index<0||index>=m_NodeIds.size()) {
			throw new IndexOutOfBoundsException();
		}
		T1 id=m_NodeIds.remove(index);
		_Node p=m_Nodes.remove(id);
		unlink(p);
		return id;
	}
	public boolean remove(T1 id) {
		_Node p=m_Nodes.remove(id);
		if(p==null)
			return false;
		// T1 is generic, so this binds remove(Object) and removes by value even when ids are
		// Integers.
		m_NodeIds.remove(p.id);
		unlink(p);
		return true;
	}
	public void clear() {
		m_Nodes.clear();
		m_NodeIds.clear();
		m_Parents.clear();
		m_RootIds.clear();
	}

	/**
	 * Makes the top object of a new tree holding value.
	 */
	protected abstract T3 create(T2 value);
	/**
	 * rootValue becomes an extra top node and each root record becomes its child; with no roots
	 * only that top node is returned.
	 */
	public T3 buildTree(T2 rootValue) {
		T3 re=create(rootValue);

		int size=m_RootIds.size();
		if(size==0) {
			return re;
		}
		
		// Record to the tree made for it; the entry is removed once its children are added.
		HashMap<_Node,T3> trees=new HashMap<>();
		Stack<_Node> posterity=new Stack<>();
		
		for(int i=0;i<size;i++) {
			_Node o=m_Nodes.get(m_RootIds.id(i));
			trees.put(o,re.add(o.value));
			posterity.push(o);
		}
		while(!posterity.isEmpty()) {
			_Node o=posterity.pop();
			// Children are added to this tree in list order, so sibling order matches insertion
			// order whichever subtree the stack expands first.
			T3 parent=trees.remove(o);

			ArrayList<_Node> children=m_Parents.get(o.id);
			if(children==null){//无子节点
				continue;
			}
			int csize=children.size();
			for(int i=0;i<csize;i++) {
				_Node kid=children.get(i);
				trees.put(kid,parent.add(kid.value));
				posterity.push(kid);
			}
		}
		
		return re;
	}
	/**
	 * Like buildTree, but rootId's own value is the top node; returns null when rootId is not
	 * stored.
	 */
	public T3 buildBranch(T1 rootId) {
		_Node p=m_Nodes.get(rootId);
		if(p==null)
			return null;//有不存在的节点

		T3 re=create(p.value);

		ArrayList<_Node> children=m_Parents.get(rootId);
		if(children==null){//无子节点
			return re;
		}
		
		HashMap<_Node,T3> trees=new HashMap<>();
		Stack<_Node> posterity=new Stack<>();
		
		int csize=children.size();
		for(int i=0;i<csize;i++) {
			_Node c=children.get(i);
			trees.put(c,re.add(c.value));
			posterity.push(c);
		}
		while(!posterity.isEmpty()) {
			_Node o=posterity.pop();
			T3 parent=trees.remove(o);

			ArrayList<_Node> offspring=m_Parents.get(o.id);
			if(offspring==null){//无子节点
				continue;
			}
			int osize=offspring.size();
			for(int i=0;i<osize;i++) {
				_Node kid=offspring.get(i);
				trees.put(kid,parent.add(kid.value));
				posterity.push(kid);
			}
		}
		
		return re;
	}
	
	public T3 buildBranchAt(int index) {
		if(index<0||index>=m_NodeIds.size()) {
			throw new IndexOutOfBoundsException();
		}
		return buildBranch(m_NodeIds.get(index));
	}
}
