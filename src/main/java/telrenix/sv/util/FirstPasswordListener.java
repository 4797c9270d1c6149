/*
 * Handles the first-password dialog. On the positive button it compares the two entries after
 * trimming. A match is padded to 16 characters with underscores and stored in MainSecret.password,
 * then checked against MainSecret.pHash when a hash exists. A mismatch opens a new
 * FirstPasswordPrompt, and any other button ends the process.
 */
package telrenix.sv.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import telrenix.sv.FirstPasswordPrompt;
import telrenix.sv.MainSecret;
import telrenix.sv.lite.R;

public class FirstPasswordListener implements DialogInterface.OnClickListener {

   FirstPasswordPrompt prompt;
   View passwordPromptView;
   Context ctx;

   public void onClick(DialogInterface dialog, int which) {
      if(which == DialogInterface.BUTTON_POSITIVE){
         
         EditText passwordText = (EditText)passwordPromptView.findViewById(R.id.nd_password_prompt);
         EditText passwordAgainText = (EditText)passwordPromptView.findViewById(R.id.nd_password_prompt_again);
         
         String pword=passwordText.getText().toString();
         String pword2=passwordAgainText.getText().toString();
         
         // The comparison uses trimmed text, but the untrimmed first entry is what gets padded and
         // stored.
         if(pword.trim().equals(pword2.trim())){
            
            StringBuilder sb=new StringBuilder();
            // The stored key is 16 characters long, e.g. "abc" becomes "abc" followed by 13
            // underscores.
            if(pword.length()<16){
               sb.append(pword);
               for(int i=pword.length();i<16;i++){
                  sb.append("_");
               }
               MainSecret.password=sb.toString();
            }
            else  if(pword.length()>16){
               // An entry longer than 16 characters returns with MainSecret.password unchanged and
               // no new prompt.
               return;
            }
            else if(pword.length()==16){
               MainSecret.password=pword;
            }
            
            if(MainSecret.hashSet){
              CryptCrypter cc=new CryptCrypter();
              try{
                String tmpHash=cc.MD5(MainSecret.password);
                // A hash mismatch clears the password to null; an exception from MD5 leaves the
                // padded password in place.
                if(!tmpHash.trim().equals(MainSecret.pHash)){
                   MainSecret.password=null;
                }
              }
              catch(Exception ex){
                 //Do Nothing
              }
            }
            
         }
         else {
            prompt=new FirstPasswordPrompt(ctx);
            prompt.prompt();
         }
      }
      else{
         System.exit(0);
      }
      
   }
   
   public FirstPasswordListener(View viewParam,Context ctxParam){
       passwordPromptView=viewParam;
       ctx=ctxParam;
   }

}
