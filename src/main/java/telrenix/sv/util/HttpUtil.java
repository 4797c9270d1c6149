/*
 * Syncs local folders and values with a web service through JSON POSTs to paths under baseUrl.
 * addUserToWeb registers usrName with an MD5 hash of MainSecret.password. sendFolderAndValues
 * reads unsent rows through db, builds the payload with parseFolderJson and posts it. On a "0"
 * reply it deletes rows flagged for removal and marks the rest as sent. baseUrl, usrName and db
 * must be set through the setters before these calls.
 */
package telrenix.sv.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import telrenix.sv.MainSecret;
import telrenix.sv.Settings;
import telrenix.sv.db.DbAdapter;

public class HttpUtil {
   
   /**
    * Endpoint paths are appended directly to baseUrl, so a baseUrl ending in "/" yields a doubled
    * slash such as "//addUser".
    */
   private static final String addUsrUrl="/addUser";
   private static final String addFoldersAndValuesUrl="/addUserFoldersAndValues";
   private static final String getFoldersAndValuesUrl="/UserFoldersAndValues";
   
   private CryptCrypter cc=new CryptCrypter();
   
   private DbAdapter db;
   private String usrName;
   private String baseUrl;
   
   public int addUserToWeb(){
      // Returns 0 when the trimmed response body is "0" and 2 for any other body. It stays 1 when
      // an exception occurs before a reply is read, e.g. a network failure.
      int retVal=1;
      try{
         String wholeUrl=baseUrl+addUsrUrl;
         HttpClient client=new DefaultHttpClient();
         HttpPost post=new HttpPost(wholeUrl);
         JSONObject usrObj=new JSONObject();
         JSONObject obj=new JSONObject();
         obj.put("userName", usrName);
         String hash=cc.MD5(MainSecret.password);
         obj.put("passwordHash", hash);
         obj.put("userOS", "android");
         usrObj.put("user", obj);
         StringEntity se=new StringEntity(usrObj.toString());
         post.setEntity(se);
         post.setHeader("Content-Type","application/json");
         HttpResponse resp=client.execute(post);
         HttpEntity respVal=resp.getEntity();
         InputStream ioStream=respVal.getContent();
         String retStr=readInputStreamAsString(ioStream);
         Log.i("HttpUtil","Return value : "+retStr);
         if(retStr.trim().equals("0")){
            retVal=0;
         }
         else{
            retVal=2;
         }
      }
      catch(Exception ex){
         //Do Nothing
      }
      
      return retVal;
      
   }
   
   /**
    * Builds {"FolderAndValues":{"userName":…,"folders":[…]}} with userName taken from
    * Settings.userName, not usrName. Update flag "2" adds "removeFlag":"Y". A null flag throws and
    * is swallowed, so that item is sent without it. Any failure while reading a folder's values
    * leaves out that folder's whole "values" array. Returns null if the outer build fails.
    */
   public JSONObject parseFolderJson(ArrayList<Folder> folderParams){
      JSONObject obj=null;
      try{
         obj=new JSONObject();
         JSONObject foldersAndValues=new JSONObject();
         foldersAndValues.put("userName",Settings.userName);
         JSONArray folderArray=new JSONArray();
         for(Folder folder:folderParams){
            JSONObject folderObj=new JSONObject();
            folderObj.put("folderName", folder.getFolderName());
            folderObj.put("folderId",folder.getFolderId());
            folderObj.put("folderDesc",folder.getFolderDesc());
            try{
               if(folder.getUpdFlag().trim().equals("2")){
                  folderObj.put("removeFlag","Y");
               }
            }
            catch(Exception ex){
               //Do Nothing
            }
            try{
               JSONArray valueArray=new JSONArray();
               for(NameValue value:folder.getValues()){
                  JSONObject valObj=new JSONObject();
                  valObj.put("valueName",value.getNvName());
                  valObj.put("valueTitle", value.getNvTitle());
                  valObj.put("valueId",value.getNvId());
                  valObj.put("valueValue", value.getNvValue());
                  try{
                     if(value.getUpdFlag().trim().equals("2")){
                        valObj.put("removeFlag","Y");
                     }
                  }
                  catch(Exception ex){
                     //Do Nothing
                  }
                  valueArray.put(valObj);
               }
               folderObj.put("values", valueArray);
            }
            catch(Exception ex){
               //Do Nothing
            }
            folderArray.put(folderObj);
         }
         foldersAndValues.put("folders",folderArray);
         obj.put("FolderAndValues",foldersAndValues);
      }
      catch (Exception ex){
         obj=null;
      }
      return obj;
   }
   
   public int sendFolderAndValues(){
      int returnValue=1;
      try{
         String wholeUrl=baseUrl+addFoldersAndValuesUrl;
         db.open();
         ArrayList<Folder> folders=db.getUnsendFoldersAndValues();
         db.close();
         JSONObject callVal=parseFolderJson(folders);
         HttpClient client=new DefaultHttpClient();
         HttpPost post=new HttpPost(wholeUrl);
         // A null payload from parseFolderJson throws here, which lands in the catch and returns
         // 1.
         StringEntity se=new StringEntity(callVal.toString());
         
         post.setEntity(se);
         post.setHeader("Content-Type","application/json");
         
         HttpResponse resp=client.execute(post);
         HttpEntity respVal=resp.getEntity();
         String retStr=readInputStreamAsString(respVal.getContent());
         // Only a "0" reply changes rows. Flag "2" rows are deleted and the others are rewritten
         // with flag "3", each folder's values before the folder itself. Any other reply returns 1
         // without touching the rows.
         if(retStr.trim().equals("0")){
            for(Folder folder:folders){
               for(NameValue value:folder.getValues()){
                  if(value.getUpdFlag().trim().equals("2")){
                     db.removeNameValue(value.getNvId());
                  }
                  else{
                     db.updateNameValue(value.getNvId(),value.getNvName(),value.getNvValue(),"3",value.getNvTitle(),folder.getFolderId());
                  }
               }
               if(folder.getUpdFlag().trim().equals("2")){
                  db.removeFolder(folder.getFolderId());
               }
               else{
                  db.updateFolder(folder.getFolderId(),folder.getFolderName(),folder.getFolderDesc(),"3",folder.getSubFolderId());
               }
            }
            returnValue=0;
         }
      }
      catch(Exception ex){
         //Do Nothing
      }
      return returnValue;
   }
   
   /**
    * Reads byte by byte through a buffer until end of stream (-1).
    * ByteArrayOutputStream.toString() decodes with the platform default charset, and the stream is
    * not closed here.
    */
   public static String readInputStreamAsString(InputStream in) throws IOException {

      BufferedInputStream bis = new BufferedInputStream(in);
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      int result = bis.read();
      while(result != -1) {
        buf.write(result);
        result = bis.read();
      }        
      return buf.toString();
   }
   
   
   public String getUsrName() {
      return usrName;
   }
   public void setUsrName(String usrName) {
      this.usrName = usrName;
   }
   public String getBaseUrl() {
      return baseUrl;
   }
   public void setBaseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
   }

   public DbAdapter getDb() {
      return db;
   }

   public void setDb(DbAdapter db) {
      this.db = db;
   }
   

}
