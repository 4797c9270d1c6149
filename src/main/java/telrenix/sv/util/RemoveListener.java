/*
 * Handles the edit dialog for an existing name/value entry. The positive button marks the entry
 * for removal with flag "2" and drops it from the adapter. The neutral button saves the edited
 * dialog text with flag "1". setNameValue and setFolderId must be called first, and fields are
 * encrypted with MainSecret.password before each database update.
 */
package telrenix.sv.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import telrenix.sv.MainSecret;
import telrenix.sv.db.DbAdapter;
import telrenix.sv.lite.R;

public class RemoveListener implements DialogInterface.OnClickListener {

   DbAdapter db;
   View promptDialogView=null;
   Context ctx;
   ArrayAdapter<NameValue> namevalueAdapter=null;
   NameValue nv;
   String folderId;
   
   public RemoveListener(View inDialogView, Context ctxParam, ArrayAdapter<NameValue> nameValueAdapterParam){
      promptDialogView=inDialogView;
      ctx=ctxParam;
      namevalueAdapter=nameValueAdapterParam;
   }
   
   public void setNameValue(NameValue nvParam){
      nv=nvParam;
   }
   
   public void setFolderId(String folderIdParam){
      folderId=folderIdParam;
   }

   public void onClick(DialogInterface dialog, int which) {
      CryptCrypter cc=new CryptCrypter();
      cc.setCryptKey(MainSecret.password);
      if (which == DialogInterface.BUTTON_POSITIVE) {
      try{
         db=new DbAdapter(ctx);
         
         db.open();
         
         // nv keeps its encrypted fields after this branch, but it leaves the adapter, so the list
         // never displays them.
         nv.setNvName(cc.encrypt(nv.getNvName()));
         nv.setNvTitle(cc.encrypt(nv.getNvTitle()));
         nv.setNvValue(cc.encrypt(nv.getNvValue()));

         db.updateNameValue(nv.getNvId(),nv.getNvName(),nv.getNvValue(),"2",nv.getNvTitle(),folderId);
         namevalueAdapter.remove(nv);
         
         db.close();
         }
         catch(Exception ex){
            //Do Nothing
         }
      }
      else if (which == DialogInterface.BUTTON_NEUTRAL){
         try{
            db=new DbAdapter(ctx);
            
            db.open();
            // Reads the same prompt field ids that FolderClickListener uses for a new entry.
            EditText titleText = (EditText)promptDialogView.findViewById(R.id.name_title_prompt);
            EditText nameText = (EditText)promptDialogView.findViewById(R.id.name_name_prompt);
            EditText valueText = (EditText)promptDialogView.findViewById(R.id.name_value_prompt);

            nv.setNvName(nameText.getText().toString());
            nv.setNvTitle(titleText.getText().toString());
            nv.setNvValue(valueText.getText().toString());
            
            nv.setNvName(cc.encrypt(nv.getNvName()));
            nv.setNvTitle(cc.encrypt(nv.getNvTitle()));
            nv.setNvValue(cc.encrypt(nv.getNvValue()));
            
            db.updateNameValue(nv.getNvId(),nv.getNvName(),nv.getNvValue(),"1",nv.getNvTitle(),folderId);
            
            // Fields are decrypted back so the row shows plain text again. Removing then adding
            // moves the entry to the end of the list.
            nv.setNvName(cc.decrypt(nv.getNvName()));
            nv.setNvTitle(cc.decrypt(nv.getNvTitle()));
            nv.setNvValue(cc.decrypt(nv.getNvValue()));
            
            namevalueAdapter.remove(nv);
            namevalueAdapter.add(nv);
            
            db.close();
         }
         catch(Exception exx){
            exx.toString();
         }
      }
   }
   
   

}
