package app.proxy.db.newstatus;

import android.text.TextUtils;

import app.util.codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

public class NewProxyStatusManager {
	private static NewProxyStatusManager instance = null;
	private NewProxyStatusDao dao = NewProxyStatusDao.getInstance();
	
	public static synchronized NewProxyStatusManager getInstance()
	{
		if(null == instance)
			instance = new NewProxyStatusManager();
		return instance;
	}
	
	public int getServiceInfo()
	{
		// service_info goes through StringCodec.transform(..., 1). Empty or null gives 0; anything
		// else must parse as an int, or Integer.valueOf throws.
		String result = StringCodec.transform(dao.queryStatus2("service_info"), 1);
		if(TextUtils.isEmpty(result))
			return 0;
		else
			return Integer.valueOf(result);
	}

	public void updateStatus(List<String> keys, List<String> values) 
	{
		dao.updateStatus(keys, values);
	}
	
	
}
