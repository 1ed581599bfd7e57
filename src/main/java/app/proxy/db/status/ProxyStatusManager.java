package app.proxy.db.status;

import android.text.TextUtils;

import app.util.codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

public class ProxyStatusManager
{
    private static ProxyStatusManager instance = null;
    private ProxyStatusDao dao = ProxyStatusDao.getInstance();
    
    public synchronized static ProxyStatusManager getInstance()
    {
        if (null == instance)
        {
            instance = new ProxyStatusManager();
        }
        return instance;
    }
    
    public int getServiceInfo()
    {
        // The stored service_info is passed through StringCodec.transform(..., 1). An empty or null
        // result yields 0. Otherwise it must be a decimal int, or Integer.valueOf throws.
        String result = StringCodec.transform(dao.queryStatus3("service_info"), 1);
        if(TextUtils.isEmpty(result))
        {
            return 0;
        }
        else
        {
            return Integer.valueOf(result);
        }
    }

    public void updateStatus(List<String> keys, List<String> values) 
	{
		dao.updateStatus(keys, values);
	}
}
