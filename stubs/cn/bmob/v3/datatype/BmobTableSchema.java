// Stand-in for Bmob SDK's BmobTableSchema (not served): a class name and its fields (name -> {type: ...}).
package cn.bmob.v3.datatype;

import java.util.Map;

public class BmobTableSchema {

	private final String className;
	private final Map fields;

	public BmobTableSchema(String className, Map fields) {
		this.className = className;
		this.fields = fields;
	}

	@Override
	public String toString() {
		return className + " " + fields;
	}
}
