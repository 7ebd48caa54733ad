// Stand-in for the Bmob file-transfer SDK's GetAccessUrlListener: told the file whose access URL was asked.
package com.bmob.btp.callback;

import cn.bmob.v3.datatype.BmobFile;

public interface GetAccessUrlListener extends BaseListener {
	void onSuccess(BmobFile file);
}
