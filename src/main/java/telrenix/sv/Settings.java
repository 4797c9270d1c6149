/*
 * Activity with two buttons that copy the local folder and name-value database to and from the
 * external storage root through SdUtil. Save deletes local rows flagged 0, 1 or 2 and inserts what
 * SdUtil reads from the card, all in one transaction. Sync reads folders and values flagged 0 or 1
 * and passes them to SdUtil to write out. Each click builds a new DbAdapter into the shared db
 * field, shows a blocking ProgressDialog and does the database work on a new Thread. The worker
 * never touches views; it posts to handler on success or failHandler on failure, and they dismiss
 * the dialog and show a toast.
 */
package telrenix.sv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import telrenix.sv.db.DbAdapter;
import telrenix.sv.lite.R;
import telrenix.sv.util.Folder;
import telrenix.sv.util.NameValue;
import telrenix.sv.util.SdUtil;

public class Settings extends Activity {
	Button syncBtn, saveBtn;
	DbAdapter db;
	public static String userName;
	String usrName;
	String defaultUrl;
	/**
	 * Set on the UI thread before each worker starts and dismissed only by the two Handlers,
	 * because the dialog is shown as not cancelable and cannot be closed any other way.
	 */
	ProgressDialog pd;
	
	/**
	 * Built with the no-argument constructor during field initialisation, so it is bound to the UI
	 * thread's looper; that is why worker threads may post here to dismiss the dialog and show a
	 * toast.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pd.dismiss();
            Toast toast = Toast.makeText(Settings.this, getString(R.string.settings_ok_msg), Toast.LENGTH_SHORT);
            toast.show();
        }       
    };
    
  /**
   * Same UI-thread binding as handler; every failure path in the workers posts here instead of
   * touching views itself.
   */
  Handler failHandler = new Handler() {
	  public void handleMessage(Message msg) {
	     pd.dismiss();
         Toast toast = Toast.makeText(Settings.this, getString(R.string.settings_not_ok_msg), Toast.LENGTH_SHORT);
         toast.show();	    
	  }
	  
  };
    
	
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        getResourceHandles();
        
        saveBtn.setOnClickListener(
        		new View.OnClickListener() {

        			public void onClick(View v) {
        				     db = new DbAdapter(Settings.this);
        				     // The last two arguments make the dialog indeterminate and not
        				     // cancelable, so the user waits until a Handler dismisses it.
        				     pd = ProgressDialog.show(Settings.this, getString(R.string.settings_impor_msg),getString(R.string.settings_wait_msg), true, false);
        				    	 new Thread() {
        				    		 public void run() {
        				    	       try {
        				    		   db.open();
        				    		   // Deletions and inserts share this transaction, so a
        				    		   // failure anywhere rolls back the deletions as well as the
        				    		   // inserts.
        				    		   db.beginTransaction();
        				    		   File sdRoot = Environment.getExternalStorageDirectory();
        				    		   SdUtil sdReader = new SdUtil();
        				    		   //Clear the existing folders and values before importing from the SD card
        				    		   ArrayList<Folder> folders = db.getUnsendFoldersAndValues();
        				    		   // Each folder's name values are deleted before the folder.
        				    		   // If getUnsendFoldersAndValues returned null, this loop
        				    		   // throws and the outer catch reports failure.
        				    		   for (Folder folder : folders) {
        				    			   for (NameValue value : folder.getValues()) {
        				    				   db.removeNameValue(value.getNvId());
        				    			   } 
        				    			   db.removeFolder(folder.getFolderId());
        				    		   }
        				    		   ArrayList<Folder> fldrValue = sdReader.readDbFromSdCard(sdRoot);
        				    		   Iterator<Folder> fldrIt = fldrValue.iterator();
        				    		   Folder folder;
        				    		   while(fldrIt.hasNext()) {
        				    			   folder = fldrIt.next();
        				    			   try {
        				    			    Iterator<NameValue> nVit = folder.getValues().iterator();
        				    			    NameValue value;
        				    			    while (nVit.hasNext()) {
        				    				  value = nVit.next();
        				    				  // Imported values are stored with update flag "0",
        				    				  // whatever flag they carried on the card.
        				    				  db.insertNameValue(value.getNvId(),
        				    						               value.getFolderId(),
        				    						               value.getNvTitle(),
        				    						               "0",
        				    						               value.getNvName(),
        				    						               value.getNvValue()
        				    						);	
        				    			    }
        				    			   // The folder row is written after its values, with
        				    			   // update flag "0" and sub folder id "0".
        				    			   db.insertFolder(folder.getFolderId(),
                   				    		             folder.getFolderName(),
                   				    		             folder.getFolderDesc(),
                   				    		             "0",
                   				    		             "0"
                   				    	); 
        				    			   } catch(Exception e) {
        				    				   failHandler.sendEmptyMessage(0);
        				    				   // Returning skips setTransactionSuccessful, but the
        				    				   // finally block still runs, so endTransaction rolls
        				    				   // back everything done in this run.
        				    				   return;
        				    			   }
        				    		    }
        				    		
        				    	
        				    	
        				    		db.setTransactionSuccessful();
        				    		handler.sendEmptyMessage(0);
        				    	       } catch (Exception e) {
        				    	    	failHandler.sendEmptyMessage(0);
        				    	       } finally {
                 		    	    	try {
                 		    	    		// Commits only if setTransactionSuccessful was
                 		    	    		// reached; otherwise the earlier deletions and inserts
                 		    	    		// are undone. Errors here are swallowed so the thread
                 		    	    		// ends quietly after a Handler has already been
                 		    	    		// notified.
                 		    	    		db.endTransaction();
                 		    	    		db.close();
                 		    	    	} catch(Exception e2) {};
                 		    	    }
                   				   }
            				    }.start();
        			}
        		}
                		);

        
        syncBtn.setOnClickListener(
        		new View.OnClickListener() {

        			public void onClick(View v) {
        			     db = new DbAdapter(Settings.this);
        			     pd = ProgressDialog.show(Settings.this, getString(R.string.settings_sync_msg),
        			    		   getString(R.string.settings_wait_msg), true, false);
        			    	 new Thread() {
        			    		 public void run() {
        			    	       try {
        			    	    	   db.open();
        			    	    	   SdUtil sdWriter = new SdUtil();
        			    		   File sdRoot = Environment.getExternalStorageDirectory();
        			    		   // Only folders flagged 0 or 1, so folders marked "2" and their
        			    		   // values are not written. No transaction is opened because this
        			    		   // path only reads.
        			    		   ArrayList<Folder> folders = db.getAllFolders();
        			    		   ArrayList<NameValue> values;
        			    		   for (Folder folder : folders) {
        			    			   values = db.getFolderNameValues(folder.getFolderId());
        			    			   folder.setValues(values);
        			    		   }    		
        			    		  // SdUtil signals success with 0; any other value is reported as
        			    		  // a failure.
        			    		  int retval =  sdWriter.writeDbToSdCard(folders, sdRoot);
        			    		  if (retval == 0) {
        			    			handler.sendEmptyMessage(0);
        			    		  } else {
        			    			failHandler.sendEmptyMessage(0);  
        			    		  }
        			    	    	 
        			    	       } catch(Exception e) {
        			    	    	   failHandler.sendEmptyMessage(0);
        			    	       } finally {
             		    	    	  try {
             		    	    		db.close();
             		    	    	  } catch(Exception e2) {};
              		    	       }
        			    	 }
                   				   }.start();
        			}
        		}
                		);

};
        
        private void getResourceHandles() {
        	syncBtn = (Button)findViewById(R.id.Settings_sync_btn);  
        	saveBtn = (Button)findViewById(R.id.Settings_save_btn);
}
};
