/*
 * Start screen that decides at launch whether to ask for a first password, ask for the stored one,
 * or list folders, and then starts the app's exit timer. Folder names and descriptions are read
 * from the database and decrypted with the password held in a static field, which other screens
 * read as well. Choosing a folder stores its id in shared preferences under FOLDER_ID and opens
 * the name/value list by intent action, where that id is read back.
 */
package telrenix.sv;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import telrenix.sv.db.DbAdapter;
import telrenix.sv.lite.R;
import telrenix.sv.util.CryptCrypter;
import telrenix.sv.util.Folder;

public class MainSecret extends ListActivity {

	DbAdapter db;
	ListView lv;
	ArrayList<Folder> folders = null;
	ArrayAdapter<Folder> folderAdapter = null;
	/**
	 * These static fields last as long as the process, so a password entered once survives the
	 * activity being recreated. Null means it has not been entered yet.
	 */
	public static String password = null;
	public static boolean hashSet = false;
	public static String pHash = null;
	CryptApp app;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    db = new DbAdapter(this);
	   
	    app = (CryptApp)this.getApplication();
	    
	    String minutes = null;
	    
	    try {
	    
	       // Every preference in this app lives in the private SV_PREFS file. If reading it
	       // throws, the catch leaves pHash, hashSet and minutes as they were.
	       SharedPreferences settings = getSharedPreferences("SV_PREFS", MODE_PRIVATE);
	       String storedHash = settings.getString("PWORD_HASH", null);
	       minutes = settings.getString("MINUTES", null);
	    
	       if(storedHash != null) {
	    	  pHash = storedHash;
	    	  hashSet = true;
	       }
	    
	    } catch(Exception e) { }
	    
	    // With no password in memory and no stored hash, this is the first run and a new password
	    // is asked for. A stored hash means the existing password is asked for instead. With a
	    // password already in memory, the folders load at once.
	    if(password == null && hashSet == false) {
	    	FirstPasswordPrompt fpp = new FirstPasswordPrompt(this);
	    	fpp.prompt();
	    } else if(password == null) {
	    	PasswordPrompt pp = new PasswordPrompt(this);
	    	pp.setMain(this);
	    	pp.prompt();
	    } else {
	    	loadFolders();
	    }
	    
	    // MINUTES is stored as a string and must parse as an int here. This must run before
	    // startThread, which reads the value when it creates the thread.
	    if(minutes != null) {
	    	app.setMinutes(Integer.parseInt(minutes));
	    }
	    
	    app.startThread();
	}
	
	public void onResume() {
		super.onResume();
		
		if(MainSecret.password != null) {
		  loadFolders();
		}
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    // Item ids run from Menu.FIRST to Menu.FIRST + 3 and must match the cases in
	    // onOptionsItemSelected.
	    menu.add(0, Menu.FIRST, 0, getString(R.string.fd_add_folder));
	    menu.add(0, (Menu.FIRST + 1), 0, getString(R.string.about_title));
	    menu.add(0, (Menu.FIRST + 2), 0, getString(R.string.settings_lbl));
	    menu.add(0, (Menu.FIRST + 3), 0, getString(R.string.fd_exit_app));
	    return true;
	}
	
	private void setPwordHash() {
		
		try {
		     // The MD5 hash of the password is written only once. After that hashSet stays true
		     // and later calls do nothing.
		     if(hashSet == false) {	
			    CryptCrypter cc = new CryptCrypter();
			    SharedPreferences settings = getSharedPreferences("SV_PREFS", MODE_PRIVATE);
			    SharedPreferences.Editor sEditor = settings.edit();
		        sEditor.putString("PWORD_HASH", cc.MD5(MainSecret.password));
			    sEditor.commit();
			    hashSet = true;
		     }
		} catch(Exception e) { }
	}
	
	public void loadFolders() {
		
		db.open();
		if(MainSecret.password != null) {
    	    setPwordHash();
    	    folders = db.getAllFolders();    
    	    CryptCrypter cc = new CryptCrypter();
    	    cc.setCryptKey(password);
    	    for(Folder folder: folders) {
    		    // If a field fails to decrypt, the folder keeps its stored text. When the name
    		    // fails, the description is left undecrypted too, because the exception skips the
    		    // second call.
    		    try {
    		      folder.setFolderName(cc.decrypt(folder.getFolderName()));
    		      folder.setFolderDesc(cc.decrypt(folder.getFolderDesc()));
    		    } catch(Exception e) { }
    	    }
    	    db.close();
    	    folderAdapter = new ArrayAdapter<Folder>(this, R.layout.main, folders);
    	    setListAdapter(folderAdapter);
    
            lv = getListView();
            lv.setTextFilterEnabled(true);
    
            // Click event for single list row
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	       @SuppressWarnings("unchecked")
    		   public void onItemClick(AdapterView<?> parent, View view,
    		         	     int position, long id) {
    		 	         ArrayAdapter adap = (ArrayAdapter) parent.getAdapter();
    		 	         Folder folder = (Folder) adap.getItem(position);
    		 	         SharedPreferences settings = getSharedPreferences("SV_PREFS", MODE_PRIVATE);
    		 	         SharedPreferences.Editor sEditor = settings.edit();
    		 	         // The chosen folder reaches the next screen through preferences rather
    		 	         // than intent extras. NameValueList reads FOLDER_ID back when it loads.
    		 	         sEditor.putString("FOLDER_ID", folder.getFolderId());
    		 	         sEditor.commit();
    		 	         String actionName = "telrenix.sv.mobile.intent.action.ShowNameAndValue";
    		             Intent intent = new Intent(actionName);
    	                 startActivity(intent);
    		    }
    	    });
       }
	}
	
	private void loadFolderCreatePrompt() {
		 FolderPrompt prompt = new FolderPrompt(this, folderAdapter);
		 prompt.setMain(this);
		 prompt.prompt();
	}
	
	private void navigateToSettings() {
		String actionName = "telrenix.sv.mobile.intent.action.ShowSettings";
        Intent intent = new Intent(actionName);
        startActivity(intent);	
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
	         case Menu.FIRST:
	        	 // Adding a folder needs the password as its key, so this item does nothing until
	        	 // a password has been entered.
	        	 if(password != null) {
	        	   loadFolderCreatePrompt();
	        	 }
	             return true;
	         case (Menu.FIRST + 1):
	             AboutPrompt ap = new AboutPrompt(this);
	             ap.prompt();
	             return true;
	         case (Menu.FIRST + 2):
	        	 navigateToSettings();
	        	 return true;
	         case (Menu.FIRST + 3):
	        	 // Ends the process directly, the same way the exit timer in CryptApp does.
	        	 System.exit(0);
	        	 return true;
	         default:
	             return false;
	     }
	}
	
}
