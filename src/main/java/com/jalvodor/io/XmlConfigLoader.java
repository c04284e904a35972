package com.jalvodor.io;

import com.jalvodor.common.Delegate;

import org.w3c.dom.Element;

/**
 * xml配置加载器
 */
public class XmlConfigLoader extends Delegate {
	
	/**
	 * 初始化XmlConfigLoader
	 * @param target 目标对象
	 * @param method 方法名称
	 */
	public XmlConfigLoader(Object target, String method) {
		// The target method must take exactly one Element parameter.
		super(target, method, new Class[] { Element.class });
	}
	
	/**
	 * 执行
	 * @param node 节点对象
	 */
	public void execute(Element node) {
		this.invoke(node);
	}
}
