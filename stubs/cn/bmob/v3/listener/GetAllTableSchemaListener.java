// Stand-in for Bmob SDK's GetAllTableSchemaListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.datatype.BmobTableSchema;
import cn.bmob.v3.exception.BmobException;

public interface GetAllTableSchemaListener {
	void done(List<BmobTableSchema> schemas, BmobException e);
}
