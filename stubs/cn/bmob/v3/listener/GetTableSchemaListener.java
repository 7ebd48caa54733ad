// Stand-in for Bmob SDK's GetTableSchemaListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

import cn.bmob.v3.datatype.BmobTableSchema;
import cn.bmob.v3.exception.BmobException;

public interface GetTableSchemaListener {
	void done(BmobTableSchema schema, BmobException e);
}
