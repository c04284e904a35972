/*
 * Reads an XML file whose root element must be named configuration and hands chosen elements to
 * loaders registered by element-name paths. register builds a tree of _Steady nodes below
 * m_RootSteady, one node per name in the path. load parses the file and walks the document and
 * that tree together, running each matched node's loader on its element before visiting that
 * element's children. Loaders must be registered before load, because the tree is only read during
 * the walk. The value helpers let subclass code read attributes of the element a loader receives.
 */
package com.jalvodor.io;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * xml配置文件简单处理
 */
public abstract class XmlConfigFile {
	private final String NODE_ROOT = "configuration";
	
	private String m_Path = null;
	/**
	 * Stands for the configuration element itself. register always descends at least one level, so
	 * this node's Loader stays null and only its Children are used.
	 */
	private _Steady m_RootSteady = null;
	
	/**
	 * One node of the registration tree. Loader runs on the elements reached by this path, and
	 * Children maps the next element name to its node. Children stays null until a longer path is
	 * registered through this node.
	 */
	private class _Steady {
		
		public XmlConfigLoader Loader = null;
		
		public HashMap<String, _Steady> Children = null;
	}
	
	/**
	 * 初始化XmlConfigFile
	 * @param path 配置文件路径
	 */
	public XmlConfigFile(String path) {
		// 验证
		if (path == null) {
			throw new NullPointerException();
		}
		
		// 设置
		this.m_Path = path;
		this.m_RootSteady = new _Steady();
	}
	
	/**
	 * 读取配置文件内容
	 * @param path 配置文件路径
	 * @throws XmlConfigException
	 */
	private void loadContent(String path) throws XmlConfigException {
		// 覆写
		this.onBeforeLoad();
		
		File file = new File(path);
		// A missing file is not an error: nothing is parsed, but both hooks still run.
		if (file.exists()) {
			this.loadDocument(file);
		}
		
		// 覆写
		this.onAfterLoad();
	}
	
	/**
	 * 读取配置文件内容
	 * @param file 配置文件对象
	 * @throws XmlConfigException
	 */
	private void loadDocument(File file) throws XmlConfigException {
		// 解析文件
		Document doc = null;
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			try {
				docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException ex) {
				// 解析器不支持时保持默认
			}
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			doc = docBuilder.parse(file);
		}
		catch (Exception ex) {
			// Any failure while building the parser or reading the file surfaces as
			// XmlConfigException, with the cause attached.
			throw new XmlConfigException(null, ex);
		}
		
		// 获取根
		Element root = doc.getDocumentElement();
		if (root == null) {
			return;
		}
		
		// 验证根
		if (!root.getNodeName().equals(NODE_ROOT)) {
			throw new XmlConfigException("Invalid root node");
		}
		this.traversal(root, this.m_RootSteady);
	}
	
	/**
	 * 读取配置内容，遍历节点
	 * @param node 节点对象
	 * @param steady 稳定对象
	 * @throws XmlConfigException
	 */
	private void traversal(Element node, _Steady steady) throws XmlConfigException {
		// 执行
		if (steady.Loader != null) {
			try {
				steady.Loader.execute(node);
			}
			catch (Exception ex) {
				// A loader failure stops the walk at that element.
				throw new XmlConfigException(null, ex);
			}
		}
		
		// 遍历
		HashMap<String, _Steady> children = steady.Children;
		if (children != null) {
			
			NodeList childList = node.getChildNodes();
			// Children are visited in document order, so repeated elements with the same
			// registered name each get the loader. Unregistered names are skipped together with
			// their whole subtree.
			for (int i = 0; i < childList.getLength(); i++) {

				Node childNode = childList.item(i);
				if (childNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				String nodeName = childNode.getNodeName();
				if (children.containsKey(nodeName)) {
					this.traversal((Element)childNode, children.get(nodeName));
				}
			}
		}
	}
	
	/**
	 * 注册加载器
	 * @param loader 加载器
	 * @param names 节点名称链
	 */
	protected void register(XmlConfigLoader loader, String ... names) {
		// 验证
		if ((names == null) || (names.length == 0)) {
			return;
		}
		
		// 设置
		_Steady steady = this.m_RootSteady;
		for (int i = 0; i < names.length; i++) {
			
			// 获取
			String name = names[i];
			// Existing nodes are reused, so paths share prefixes: register(a, "db") and
			// register(b, "db", "pool") give one db node holding a, with a pool child holding b.
			// Registering the same path again replaces the loader.
			if ((steady.Children == null) || !steady.Children.containsKey(name)) {
				// 创建
				if (steady.Children == null) {
					steady.Children = new HashMap<String, _Steady>();
				}
				
				_Steady child = new _Steady();
				steady.Children.put(name, child);
				steady = child;
				continue;
			}
			
			// 赋值
			steady = steady.Children.get(name);
		}
		steady.Loader = loader;
	}
	
	/**
	 * 获取配置值
	 * @param node 节点对象
	 * @param name 名称
	 * @return 配置值
	 */
	protected String getValue(Element node, String name) {
		String value = node.getAttribute(name);
		return (value != null) ? value : "";
	}
	
	/**
	 * 获取配置整型值
	 * @param node 节点对象
	 * @param name 名称
	 * @param defaults 默认值
	 * @return 配置整型值
	 */
	protected int getIntValue(Element node, String name, int defaults) throws XmlConfigException {
		// A blank or absent attribute gives defaults, and surrounding spaces are ignored. So " 42
		// " gives 42, while "4x" raises XmlConfigException naming element:attribute.
		String value = this.getValue(node, name).trim();
		if (!value.isEmpty()) {
			try {
				return Integer.parseInt(value);
			}
			catch (Exception ex) {
				throw new XmlConfigException("Could not parse " + node.getNodeName() + ":" + name, ex);
			}
		}
		return defaults;
	}
	
	/**
	 * 获取配置长整型值
	 * @param node 节点对象
	 * @param name 名称
	 * @param defaults 默认值
	 * @return 配置长整型值
	 */
	protected long getLongValue(Element node, String name, long defaults) throws XmlConfigException {
		String value = this.getValue(node, name).trim();
		if (!value.isEmpty()) {
			try {
				return Long.parseLong(value);
			}
			catch (Exception ex) {
				throw new XmlConfigException("Could not parse " + node.getNodeName() + ":" + name, ex);
			}
		}
		return defaults;
	}
	
	/**
	 * 加载
	 * @throws XmlConfigException
	 */
	public void load() throws XmlConfigException {
		this.loadContent(this.m_Path);
	}
	
	/*
	 * 加载前
	 */
	protected void onBeforeLoad() {
	}
	/*
	 * 加载后
	 */
	protected void onAfterLoad() {
	}
}
