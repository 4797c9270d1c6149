/*
 * Saves a new folder or name/value entry from a prompt dialog when the positive button is pressed.
 * The four-argument constructor switches to name/value mode. Callers must set the folder id
 * (name/value mode) or the MainSecret (folder mode) before a click. Text is encrypted with
 * MainSecret.password as the key before insertion. The object then gets plaintext back and is
 * added to the matching list adapter.
 */
package telrenix.sv.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.Random;

import telrenix.sv.MainSecret;
import telrenix.sv.db.DbAdapter;
import telrenix.sv.lite.R;

public class FolderClickListener implements DialogInterface.OnClickListener {
   
   DbAdapter db;
   View promptDialogView=null;
   Context ctx;
   /**
    * Ids come from random.nextInt() written in decimal, so a negative id such as "-1234" is
    * possible.
    */
   Random random=new Random();
   Boolean isNameValue=false;
   ArrayAdapter<Folder> folderAdapter=null;
   ArrayAdapter<NameValue> namevalueAdapter=null;
   CryptCrypter cc=new CryptCrypter();
   MainSecret main;
   Folder folder;
   String folderId;
   NameValue nv;

   
   public FolderClickListener(View inDialogView, Context ctxParam, ArrayAdapter<Folder> folderAdapterParam){
      promptDialogView=inDialogView;
      ctx=ctxParam;
      folderAdapter=folderAdapterParam;
   }
   
   /**
    * The namevalue argument's value is never read; choosing this overload is what selects
    * name/value mode.
    */
   public FolderClickListener(View inDialogView, Context ctxParam, ArrayAdapter<NameValue> namevalueAdapterParam, Boolean namevalue){
      isNameValue=true;
      promptDialogView=inDialogView;
      ctx=ctxParam;
      namevalueAdapter=namevalueAdapterParam;
   }

   public void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_POSITIVE) {
         db = new DbAdapter(ctx);
         db.open();
         // The key is read from MainSecret.password at click time and must be set before any
         // encrypt call.
         cc.setCryptKey(MainSecret.password);
         
         if(isNameValue){
            try {
               EditText nameTitle = (EditText) promptDialogView.findViewById(R.id.name_title_prompt);
               EditText nameName = (EditText) promptDialogView.findViewById(R.id.name_name_prompt);
               EditText nameValue = (EditText) promptDialogView.findViewById(R.id.name_value_prompt);

               // Limits are 40 characters for the title, 100 for the name and 400 for the value.
               // Over any limit the database is closed and nothing is saved.
               if (nameTitle.getText().toString().length() > 40) {
                  db.close();
                  return;
               }
               if (nameName.getText().toString().length() > 100) {
                  db.close();
                  return;
               }
               if (nameValue.getText().toString().length() > 400) {
                  db.close();
                  return;
               }

               nv = new NameValue();

               nv.setNvId(Integer.toString(random.nextInt()));
               nv.setNvTitle(cc.encrypt(nameTitle.getText().toString()));
               nv.setNvName(cc.encrypt(nameName.getText().toString()));
               nv.setNvValue(cc.encrypt(nameValue.getText().toString()));
               nv.setFolderId(folderId);
               
               // The row is stored with update flag "0". The fields are then reset to the typed
               // plaintext so the adapter shows a readable title through toString().
               db.insertNameValue(nv.getNvId(), nv.getFolderId(), nv.getNvTitle(), "0", nv.getNvName(), nv.getNvValue());
               nv.setNvName(nameName.getText().toString());
               nv.setNvTitle(nameTitle.getText().toString());
               nv.setNvValue(nameValue.getText().toString());
               namevalueAdapter.add(nv);
               
            }
            catch(Exception exx){
               System.out.println(exx.toString());
            }
         }
         else{
           try {
            EditText folderName = (EditText) promptDialogView.findViewById(R.id.folder_name_prompt);
            EditText folderDesc = (EditText) promptDialogView.findViewById(R.id.folder_desc_prompt);

            folder = new Folder();

            folder.setFolderId(Integer.toString(random.nextInt()));
            folder.setFolderName(cc.encrypt(folderName.getText().toString()));
            folder.setFolderDesc(cc.encrypt(folderDesc.getText().toString()));
            db.insertFolder(folder.getFolderId(), folder.getFolderName(), folder.getFolderDesc(), "0", "0");
            // loadFolders runs after the insert so the main view sees the new row. Only the name
            // is decrypted back for the adapter, so the description in this object stays
            // encrypted.
            main.loadFolders();
            folder.setFolderName(cc.decrypt(folder.getFolderName()));
            folderAdapter.add(folder);
            

         } catch (Exception ex) {
            System.out.println(ex.toString());
         }
         }
         // Both branches catch their own exceptions, so this close runs after any failure except
         // the length checks, which close and return early.
         db.close();
      }      
   }
   
   public void setMain(MainSecret mainParam){
      main=mainParam;
   }
   
   public Folder getInsertedFolder() {
      return folder;
   }
   
   public void setFolderId(String folderIdParam){
      folderId=folderIdParam;
   }

}
