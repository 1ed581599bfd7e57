/*
 * Offers typed access, keyed by vpnType, to single columns of VpnStatusDao's table. Getters read a
 * column and pass it through StringCodec.transform mode 1; setters pass the value through mode 0
 * before writing. resetStatus clears the connection fields in one update.
 */
package vpn.status.cache;

import android.text.TextUtils;

import app.util.codec.StringCodec;

import java.util.ArrayList;

public class VpnStatusManager {

   private static VpnStatusManager gManager = null;
   private VpnStatusDao dao = null;
   private VpnStatusManager(){
      dao = VpnStatusDao.getInstance();
   }

   public synchronized static VpnStatusManager getInstance() {
       if (null == gManager) {
    	   gManager = new VpnStatusManager();
       }
       return gManager;
   }
   
   
   /**
    * Returns 4 when the transformed value is null or empty; otherwise it parses the value, so a
    * stored value that is not a number throws NumberFormatException.
    */
   public int getVpnStatus(int vpnType){ 
       String ret  = null;
       
       ret = dao.queryValue(String.valueOf(vpnType), "vpnStatus");
       
       ret = StringCodec.transform(ret, 1);
       if(TextUtils.isEmpty(ret)){
       	   return 4;
       }
       return Integer.valueOf( ret );
   }
   
   /**
    * Always returns true, because updateValue catches its own errors and returns nothing that
    * could report a failure.
    */
   public boolean setVpnUrlInside(int vpnType,String url) {
       dao.updateValue(String.valueOf(vpnType), "vpnUrlInside", StringCodec.transform(url, 0));
       return true;
   }
   
   /**
    * Returns whatever transform mode 1 gives for the stored value, even when queryValue returned
    * null because no row matched or the query failed.
    */
   public String getProductId(int vpnType) {
	   String ret  = null;
	
	   ret = dao.queryValue(String.valueOf(vpnType), "productId");
   
	   ret = StringCodec.transform(ret, 1);
	   return ret;
   }
   
   
   
   public boolean setServiceIp(int vpnType,String url) {
       dao.updateValue(String.valueOf(vpnType), "serviceIp", StringCodec.transform(url, 0));
       return true;
   }
   
   
   public String getUploadLogLists(int vpnType) {
	   String ret  = null;
	
	   ret = dao.queryValue(String.valueOf(vpnType), "uploadLogLists");
   
	   ret = StringCodec.transform(ret, 1);
	   return ret;
   }  
   
   public boolean setServicePort(int vpnType,String url) {
       dao.updateValue(String.valueOf(vpnType), "servicePort", StringCodec.transform(url, 0));
       return true;
   }   
   
   /**
    * Values stay raw here because updateValues applies transform mode 0 itself; encoding them
    * first would transform them twice.
    */
   public void resetStatus(int vpnType) {
       ArrayList<String> key = new ArrayList<String>();
       ArrayList<String> value = new ArrayList<String>();
       key.add("serviceIp");
       value.add("");
       key.add("servicePort");
       value.add("");
       key.add("servicePwd");
       value.add("");
       key.add("productId");
       value.add("");
       key.add("vpnCheckUserSucess");
       value.add(String.valueOf(0));
       dao.updateValues(String.valueOf(vpnType), key, value);
   }
   
   public boolean setServicePwd(int vpnType,String url) {
       dao.updateValue(String.valueOf(vpnType), "servicePwd", StringCodec.transform(url, 0));
       return true;
   }
   
   public boolean setProductId(int vpnType,String url) {
       dao.updateValue(String.valueOf(vpnType), "productId", StringCodec.transform(url, 0));
       return true;
   }   
   
   public boolean setVpnCheckUserSucess(int vpnType,String url) {
       dao.updateValue(String.valueOf(vpnType), "vpnCheckUserSucess", StringCodec.transform(url, 0));
       return true;
   }    
   

}
