/*
 * Checks the unlock password by padding the entry to 16 characters with underscores and storing it
 * in MainSecret.password. It then compares the MD5 of that value with MainSecret.pHash. A match
 * calls loadFolders on the MainSecret given through setMain. A mismatch or an entry over 16
 * characters shows a new PasswordPrompt, and any other button ends the process.
 */
package telrenix.sv.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import telrenix.sv.MainSecret;
import telrenix.sv.PasswordPrompt;
import telrenix.sv.lite.R;

public class PasswordClickListener implements DialogInterface.OnClickListener {
   
   public void setMain(MainSecret mainParam){
      main=mainParam;
   }

   MainSecret main;
   PasswordPrompt pp;
   View passwordPromptView;
   Context ctx;

   public void onClick(DialogInterface dialog, int which) {
      if(which == DialogInterface.BUTTON_POSITIVE){
         EditText passwordText = (EditText)passwordPromptView.findViewById(R.id.password_prompt);
         
         String pword=passwordText.getText().toString();
         StringBuilder sb=new StringBuilder();
         // E.g. "secret" (6 characters) becomes "secret__________" with 10 underscores.
         if(pword.length()<16){
            sb.append(pword);
            for(int i=pword.length();i<16;i++){
               sb.append("_");
            }
            MainSecret.password=sb.toString();
         }
         else  if(pword.length()>16){
            pp=new PasswordPrompt(ctx);
            pp.setMain(main);
            pp.prompt();
            return;
         }
         else if(pword.length()==16){
            MainSecret.password=pword;
         }
         
          CryptCrypter cc=new CryptCrypter();
          try{
             String tmpHash=cc.MD5(MainSecret.password);
             // Unlike the first-password flow, the hash is checked on every attempt. An exception
             // from MD5 leaves the password set and loads nothing.
             if(!tmpHash.trim().equals(MainSecret.pHash)){
                MainSecret.password=null;
                pp=new PasswordPrompt(ctx);
                pp.setMain(main);
                pp.prompt();
             }
             else{
                main.loadFolders();
             }
          }
          catch(Exception ex){
             //Do Nothing
          }
      }
      else{
         System.exit(0);
      }
      
   }
   
   /**
    * setMain must be called before a click, since main is passed to each re-prompt and used for
    * loadFolders.
    */
   public PasswordClickListener(View viewParam,Context ctxParam){
       passwordPromptView=viewParam;
       ctx=ctxParam;
   }

  
}
