/*
 * Reads a class's static int field by name through reflection, for example a resource id.
 */
package com.elbenex.soppet.biz;

/**
 * 通过文件名获取里面的资源id（R.drawable.xxx）
 */
public class ResourceTool
{
	public static int getId(Class<?> clz, String resName) throws Exception
	{
		return (Integer) clz.getField(resName).get(null);
	}
}
