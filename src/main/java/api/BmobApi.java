/*
 * Wraps user, email, push, SMS and table-schema calls as asynchronous requests. Each method builds
 * a JSON body, stores it under the "params" key of a map, wraps that map in an ApiRequest with a
 * fixed path and hands it to the RequestManager singleton. The anonymous XListener then turns the
 * raw JsonValue result into a call on the caller's typed listener. Successful logins also write
 * the returned user JSON and its session token to PreferenceStore, where ApiRequest later reads
 * the token for some paths. The static fields are reassigned by every call, so they only ever hold
 * the most recent request.
 */
package api;

import request.ApiRequest;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.datatype.BmobSmsState;
import cn.bmob.v3.datatype.BmobTableSchema;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.EmailVerifyListener;
import cn.bmob.v3.listener.GetAllTableSchemaListener;
import cn.bmob.v3.listener.GetTableSchemaListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.OtherLoginListener;
import cn.bmob.v3.listener.PushListener;
import cn.bmob.v3.listener.QuerySMSStateListener;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;
import cn.bmob.v3.listener.ResetPasswordByEmailListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;
import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.requestmanager.RequestManager;

import util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import json.JsonArrayValue;
import json.JsonMapperBuilder;
import json.JsonObjectValue;
import json.JsonValue;

public final class BmobApi {

   /**
    * Shared by all methods and overwritten at the start of each one; the callbacks never read
    * them, so each result depends only on the values the anonymous listeners capture.
    */
   private static RequestManager requestCommand;
   private static ApiRequest apiRequest;
   /**
    * The same object is passed into ApiRequest, which adds its signing and client fields to it in
    * place, so after construction it holds more than the method itself put in.
    */
   private static JSONObject params;

   /**
    * Sends the third-party authData as data.authData with class "_User". On success the caller
    * gets back the authData it passed in, not the server's user object.
    */
   public final void loginWithAuthData(final Context context, final JSONObject authData, final OtherLoginListener listener) {
      try {
         params = new JSONObject();
         params.put("data", (new JSONObject()).put("authData", authData));
         params.put("c", "_User");
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      // ApiRequest reads the body back from the "params" entry of this map, so the key must stay
      // exactly "params".
      apiRequest = new ApiRequest(context, 1, "api", "/8/login_or_signup", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         // Stores the whole user JSON and then its session token before notifying the caller, so
         // requests built after this point can attach the token.
         @Override
         public void onSuccess(JsonValue result) {
            (new PreferenceStore(context)).putValue("user", result.toString());
            (new PreferenceStore(context)).putValue("sessionToken", result.getAsObject().get("sessionToken").getAsString());
            listener.onSuccess(authData);
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.onFailure(code, msg);
         }
      });
   }

   /**
    * Asks the server to send a verification mail for the address under data.email on the "_User"
    * class; the result body is ignored and success carries no value.
    */
   public final void requestEmailVerify(final Context context, String email, final EmailVerifyListener listener) {
      try {
         params = new JSONObject();
         params.put("data", (new JSONObject()).put("email", email));
         params.put("c", "_User");
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/email_verify", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            listener.onSuccess();
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.onFailure(code, msg);
         }
      });
   }

   /**
    * Unlike the verification request, this body has no "c" class entry, only data.email.
    */
   public final void resetPasswordByEmail(final Context context, String email, final ResetPasswordByEmailListener listener) {
      try {
         params = new JSONObject();
         params.put("data", (new JSONObject()).put("email", email));
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/reset", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            listener.onSuccess();
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.onFailure(code, msg);
         }
      });
   }

   /**
    * Sends an empty body; on success the caller's listener receives only the "S" member of the
    * result object, not the whole response.
    */
   public final void fetchTimestamp(final Context context, final XListener listener) {
      params = new JSONObject();
      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/timestamp", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            listener.onSuccess(result.getAsObject().get("S"));
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.onFailure(code, msg);
         }
      });
   }

   /**
    * Builds {"data":{"data":{"alert":alert},"where":where}}. For example, alert "hi" and a null
    * where give {"data":{"data":{"alert":"hi"}}}.
    */
   public final void pushWithAlert(final Context context, String alert, JSONObject where, final PushListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("alert", alert);
         JSONObject dat = new JSONObject();
         dat.put("data", e);
         // With a null where the key is left out entirely rather than sent as null.
         if(where != null) {
            dat.put("where", where);
         }

         params.put("data", dat);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/push", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            // The listener may be null; success is then silent and failure is only logged.
            if(listener != null) {
               listener.onSuccess();
            }

         }

         @Override
         public void onFailure(int code, String msg) {
            if(listener != null) {
               listener.onFailure(code, msg);
            } else {
               Log.e("BmobPush", "Push Message Error: " + msg);
            }

         }
      });
   }

   /**
    * Same shape as pushWithAlert, but the caller's data object replaces the {"alert": ...}
    * wrapper, so any payload fields can be sent.
    */
   public final void pushWithData(final Context context, JSONObject data, JSONObject where, final PushListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("data", data);
         if(where != null) {
            e.put("where", where);
         }

         params.put("data", e);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/push", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            if(listener != null) {
               listener.onSuccess();
            }

         }

         @Override
         public void onFailure(int code, String msg) {
            if(listener != null) {
               listener.onFailure(code, msg);
            } else {
               Log.e("BmobPush", "Push Message Error: " + msg);
            }

         }
      });
   }

   /**
    * The template argument is sent under "content", together with sendTime. On success the
    * server's smsId is passed back as the first argument of done.
    */
   public final void requestSMS(final Context context, String mobilePhoneNumber, String template, String sendTime, final RequestSMSCodeListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("mobilePhoneNumber", mobilePhoneNumber);
         e.put("content", template);
         e.put("sendTime", sendTime);
         params.put("data", e);
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/request_sms", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            // The smsId is read as an int and boxed; on failure done gets a null id and a
            // BmobException built from the server's code and message.
            int smsId = result.getAsObject().get("smsId").getAsInt();
            listener.done(Integer.valueOf(smsId), (BmobException)null);
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.done((Integer)null, new BmobException(code, msg));
         }
      });
   }

   /**
    * Unlike requestSMS, this sends the template under "template" and has no send time.
    */
   public final void requestSMSCode(final Context context, String mobilePhoneNumber, String template, final RequestSMSCodeListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("mobilePhoneNumber", mobilePhoneNumber);
         e.put("template", template);
         params.put("data", e);
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/request_sms_code", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            int smsId = result.getAsObject().get("smsId").getAsInt();
            listener.done(Integer.valueOf(smsId), (BmobException)null);
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.done((Integer)null, new BmobException(code, msg));
         }
      });
   }

   /**
    * Sends the phone number and code; done receives null on success and a BmobException on
    * failure, with no other result.
    */
   public final void verifySMSCode(final Context context, String phoneNumber, String smsCode, final VerifySMSCodeListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("mobilePhoneNumber", phoneNumber);
         e.put("smsCode", smsCode);
         params.put("data", e);
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/verify_sms_code", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            listener.done((BmobException)null);
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.done(new BmobException(code, msg));
         }
      });
   }

   /**
    * On success the result's "sms_state" and "verify_state" strings are read as they are and
    * wrapped in a BmobSmsState.
    */
   public final void querySMSState(final Context context, int smsId, final QuerySMSStateListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("smsId", smsId);
         params.put("data", e);
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/query_sms", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            String sms_state = result.getAsObject().get("sms_state").getAsString();
            String verify_state = result.getAsObject().get("verify_state").getAsString();
            listener.done(new BmobSmsState(sms_state, verify_state), (BmobException)null);
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.done((BmobSmsState)null, new BmobException(code, msg));
         }
      });
   }

   /**
    * Only the code and new password are sent, on class "_User"; no phone number is part of the
    * body.
    */
   public final void resetPasswordBySMSCode(final Context context, String code, String newPassword, final ResetPasswordByCodeListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("smsCode", code);
         e.put("password", newPassword);
         params.put("data", e);
         params.put("c", "_User");
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/phone_reset", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            listener.done((BmobException)null);
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.done(new BmobException(code, msg));
         }
      });
   }

   /**
    * Password login for any user type T. On success the user JSON and token are stored first, then
    * the same result is mapped onto type through JsonMapperBuilder.
    */
   public final <T> void logIn(final Context context, String username, String password, final Class<T> type, final LogInListener<T> listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("username", username);
         e.put("password", password);
         params.put("data", e);
         params.put("c", "_User");
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/login", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            (new PreferenceStore(context)).putValue("user", result.toString());
            (new PreferenceStore(context)).putValue("sessionToken", result.getAsObject().get("sessionToken").getAsString());
            // Mapping happens after the preferences are written, so the stored token is there even
            // if the caller's done throws.
            T b = (new JsonMapperBuilder()).build().fromJson(result, type);
            listener.done(b, (BmobException)null);
         }

         @Override
         public void onFailure(int code, String msg) {
            // Failure passes a null user together with the server's code and message.
            listener.done(null, new BmobException(code, msg));
         }
      });
   }

   /**
    * The caller supplies the path, so one method serves any endpoint that takes a phone number
    * plus code and returns a user.
    */
   public final <T> void logInBySMS(final Context context, String url, String phoneNumber, String smsCode, final Class<T> type, final LogInListener<T> listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         e.put("mobilePhoneNumber", phoneNumber);
         e.put("smsCode", smsCode);
         params.put("data", e);
         params.put("c", "_User");
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", url, r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            (new PreferenceStore(context)).putValue("user", result.toString());
            (new PreferenceStore(context)).putValue("sessionToken", result.getAsObject().get("sessionToken").getAsString());
            T b = (new JsonMapperBuilder()).build().fromJson(result, type);
            listener.done(b, (BmobException)null);
         }

         @Override
         public void onFailure(int code, String msg) {
            listener.done(null, new BmobException(code, msg));
         }
      });
   }

   /**
    * Sends an empty data object and an empty class name, and expects a "results" array with one
    * schema per table.
    */
   public final void getAllTableSchemas(final Context context, final GetAllTableSchemaListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         params.put("data", e);
         params.put("c", "");
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/schemas", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            try {
               JsonArrayValue results = result.getAsObject().getArray("results");
               // The array is round-tripped through its string form into org.json so that
               // parseFields can read it.
               JSONArray array = new JSONArray(results.toString());
               List<BmobTableSchema> schemas = new ArrayList<>();
               // An empty "results" array yields an empty list, not null.
               if(array.length() > 0) {
                  for(int i = 0; i < array.length(); ++i) {
                     JSONObject obj = array.getJSONObject(i);
                     String className = obj.getString("className");
                     JSONObject fields = obj.getJSONObject("fields");
                     Map map = parseFields(fields);
                     BmobTableSchema schema = new BmobTableSchema(className, map);
                     schemas.add(schema);
                  }
               }

               listener.done(schemas, (BmobException)null);
            } catch (Exception ex) {
               // Any parse error, such as a missing className or fields entry, drops the partial
               // list and reports code 9015 with the exception message.
               listener.done((List)null, new BmobException(9015, ex.getLocalizedMessage()));
            }

         }

         @Override
         public void onFailure(int code, String msg) {
            listener.done((List)null, new BmobException(code, msg));
         }
      });
   }

   /**
    * Uses the same path as getAllTableSchemas but names the table in "c", and expects one schema
    * object instead of a results array.
    */
   public final void getTableSchema(final Context context, String className, final GetTableSchemaListener listener) {
      try {
         params = new JSONObject();
         JSONObject e = new JSONObject();
         params.put("data", e);
         params.put("c", className);
      } catch (JSONException ignored) {
         ;
      }

      Map<String, Object> r = new HashMap<>();
      r.put("params", params);
      apiRequest = new ApiRequest(context, 1, "api", "/8/schemas", r);
      requestCommand = RequestManager.getInstance(context);
      requestCommand.execute(apiRequest, new XListener() {
         @Override
         public void onSuccess(JsonValue result) {
            try {
               JsonObjectValue json = result.getAsObject();
               JSONObject object = new JSONObject(json.toString());
               String className = object.getString("className");
               JSONObject fields = object.getJSONObject("fields");
               Map map = parseFields(fields);
               BmobTableSchema schema = new BmobTableSchema(className, map);
               listener.done(schema, (BmobException)null);
            } catch (Exception ex) {
               // Parse errors are reported the same way as in getAllTableSchemas, with code 9015.
               listener.done((BmobTableSchema)null, new BmobException(9015, ex.getLocalizedMessage()));
            }

         }

         @Override
         public void onFailure(int code, String msg) {
            listener.done((BmobTableSchema)null, new BmobException(code, msg));
         }
      });
   }

   /**
    * Turns {"field":{"attr":value}} into nested maps; for example {"name":{"type":"String"}}
    * becomes name -> {type -> "String"}. A field whose value is not an object throws inside the
    * loop, so the returned map holds only the fields read before that one.
    */
   private static Map<String, Map<String, Object>> parseFields(JSONObject fields) {
      Map<String, Map<String, Object>> map = new HashMap<>();

      try {
         Iterator<String> keys = fields.keys();

         while(keys.hasNext()) {
            String key = keys.next();
            JSONObject value = fields.getJSONObject(key);
            Map<String, Object> value2 = new HashMap<>();
            if(value != null) {
               Iterator<String> it = value.keys();

               while(it.hasNext()) {
                  String name = it.next();
                  // Values are copied as org.json returns them, so nested objects stay JSONObject
                  // or JSONArray instances.
                  value2.put(name, value.get(name));
               }

               map.put(key, value2);
            }
         }
      } catch (Exception ignored) {
         ;
      }

      return map;
   }
}
