/*
 * Data that round-trips through JSON, as an object tree or as text, and can clone itself.
 */
package com.jalvodor.data;

/**
 * 可与 JSON 互相转换的数据
 */
public interface IDatum
{
	Object jsonExport();

	void jsonImport(Object root) throws Exception;

	String jsonCompose();

	void jsonDecompose(String json) throws Exception;

	Object clone();
}
