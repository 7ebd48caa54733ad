/*
 * Builds one signed request. The constructor works out the full URL and takes the JSON body from
 * the map's "params" entry. It then adds the session, app signature, client and timestamp fields
 * to that body in place. Last, it computes sign from the finished body; any field added after that
 * would not be covered by it.
 */
package request;

import android.content.Context;
import android.os.Build;

import util.PreferenceStore;
import util.RequestHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
   public String url;
   public Map<String, Object> requestMap;
   public Map<String, String> headers;
   public String sign;
   public String prefix;
   public JSONObject params;
   public int requestType;

   public ApiRequest() {
   }

   /**
    * A null string gives null; an unknown charset name is rethrown as an IllegalStateException.
    */
   public static byte[] encode(String s, String enc) {
      try {
         return s == null?null:s.getBytes(enc);
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(enc + ": " + e);
      }
   }

   public String computeSign() {
      return RequestHelper.encode(this.params.toString());
   }

   public String signWith(String type) {
      return RequestHelper.encodeWithKey(type, this.params.toString());
   }

   public ApiRequest(Context context, int requestType, String prefix, String url, Map<String,Object> m) {
      this.requestType = requestType;
      this.prefix = prefix;
      this.requestMap = m;
      String baseURL;
      PreferenceStore store = new PreferenceStore(context.getApplicationContext());
      if(!prefix.equals("api") && !prefix.equals("file")) {
         this.url = url;
      } else {
         baseURL = store.getValue("api", "http://open.bmob.cn");
         if(!url.contains("http://")) {
            this.url = baseURL + url;
         } else {
            this.url = url;
         }
      }

      // Headers and every check below use the url argument, not this.url, so the comparisons with
      // relative paths such as "/8/push" still match.
      this.headers = RequestHelper.getHeaders(context, url);
      this.params = (JSONObject)m.get("params");

      try {
         if(url.equals("http://open.bmob.cn/8/secret")) {
            this.params.put("appKey", RequestHelper.getAppKey(context));
         }

         if(url.equals("/8/update") || url.equals("/8/delete") || url.equals("/8/find") || url.equals("/8/push")) {
            PreferenceStore obj = new PreferenceStore(context);
            // Empty if no login has stored a token yet.
            String params = obj.getValue("sessionToken", "");
            this.params.put("sessionToken", params);
         }

         this.params.put("appSign", RequestHelper.getAppSign(context));
         JSONObject client = new JSONObject();
         client.put("caller", "Android");
         JSONObject sdk = new JSONObject();
         sdk.put("version", Build.VERSION.RELEASE);
         sdk.put("package", context.getPackageName());
         sdk.put("uuid", RequestHelper.getUuid(context));
         client.put("ex", sdk);
         this.params.put("client", client);
         this.params.put("v", "v3.4.2");
         // Every path except these two gets a timestamp field before signing.
         if(!url.equals("http://open.bmob.cn/8/secret") && !url.equals("http://open.bmob.cn/8/init")) {
            this.params.put("timestamp", RequestHelper.getTimeStamp());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The secret request is signed with the User-Agent header; file requests append the file name.
      if(url.contains("http://open.bmob.cn/8/secret")) {
         this.sign = this.signWith(this.headers.get("User-Agent"));
      } else if(url.contains("/8/files") || url.contains("/8/bput") || url.contains("/8/mkfile")) {
         String file = (String)m.get("file");
         this.sign = this.computeSign() + "&&" + file;
      } else {
         this.sign = this.computeSign();
      }

   }

   /**
    * Adds the same client fields as the constructor, but always adds sessionToken and never adds a
    * timestamp or computes a sign; it changes the given object and returns it.
    */
   public static JSONObject addCommonParams(Context context, JSONObject params) {
      try {
         PreferenceStore store = new PreferenceStore(context);
         String sessionToken = store.getValue("sessionToken", "");
         params.put("sessionToken", sessionToken);
         params.put("appSign", RequestHelper.getAppSign(context));
         JSONObject client = new JSONObject();
         client.put("caller", "Android");
         JSONObject sdk = new JSONObject();
         sdk.put("version", Build.VERSION.RELEASE);
         sdk.put("package", context.getPackageName());
         sdk.put("uuid", RequestHelper.getUuid(context));
         client.put("ex", sdk);
         params.put("client", client);
         params.put("v", "v3.4.2");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return params;
   }
}
