/*
 * Turns a list of Folder objects and their NameValue entries into one JSON object and writes it to
 * a fixed-name file in a given directory, and reads such a file back into folders. writeDbToSdCard
 * builds the JSON through parseFolderJson and then writes it, while readDbFromSdCard joins the
 * file's lines and passes them to getFoldersFromJson. Both sides use the same key names, nested
 * under "FolderAndValues" and then "folders", so renaming a key on one side breaks the other.
 */
package telrenix.sv.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdUtil {
	/**
	 * Shared by the write and read paths, so a dump is only found in the same directory it was
	 * written to.
	 */
	private final String dbFileName;
	
	public SdUtil(){
		this.dbFileName = "dbdump.svdat";
	}
	
	/**
	 * Writes db contents to sd card
	 * 
	 * @param List<Folder> folders
	 * @param File dir
	 * @return 0 on success, 1 on error, 2 if the folders could not be converted to json
	 */							
	public int writeDbToSdCard(ArrayList<Folder> folders, File dir){
		int result = 0;
		try{
			JSONObject json = this.parseFolderJson(folders);
			if(json != null){
				if(dir.canWrite()){
					 // FileWriter replaces any earlier dump of the same name rather than appending
					 // to it.
					 File dumpFile = new File(dir, this.dbFileName);
					 FileWriter fileWriter = new FileWriter(dumpFile);
					 BufferedWriter out = new BufferedWriter(fileWriter);
					 try {
						 out.write(json.toString());
					 } finally {
						 // Closing in finally flushes the buffered text to the file even if write
						 // throws.
						 out.close();
					 }
				 } else {
					 result = 1;
				 }
				
			} else {
				result = 2;
			}
		}catch(Exception exx){
			 Log.e("SecretVault_writeDbToSdCard", exx.toString());
			 // A null folder list does not land here; parseFolderJson catches that itself and
			 // returns null, which gives result 2.
			 result = 1;
		}
		return result;
	}
	
	/**
	 * Reads db contents from sd card
	 * 
	 * @param File dir
	 * @return the folders read, or null if the dump could not be read
	 */
	public ArrayList<Folder> readDbFromSdCard(File dir){
		ArrayList<Folder> folders = null;
		try{
			if(dir.canRead()){
				StringBuilder jsonStr = new StringBuilder();
				File dumpFile = new File(dir, this.dbFileName);
				FileReader fileReader = new FileReader(dumpFile);
				BufferedReader in = new BufferedReader(fileReader);
				String line = null;
				try {
					// readLine strips line breaks, but the dump is written as a single line by
					// toString, so joining lines with no separator keeps the JSON intact.
					while((line = in.readLine()) != null){
						jsonStr.append(line);
					}
				} finally {
					in.close();
				}
				
				folders = this.getFoldersFromJson(jsonStr.toString());
			}
		}catch(Exception exx){
			
		}
		// Null when the directory is unreadable, the file is missing, or the JSON cannot be
		// parsed.
		return folders;
	}
	
	private ArrayList<Folder> getFoldersFromJson(String jsonStr){
		ArrayList<Folder> folders = null;
		try{
			final JSONObject json = new JSONObject(jsonStr);
			// A missing top-level key throws here, and the catch below turns the whole result into
			// null.
			final JSONArray jsonfolders = json.getJSONObject("FolderAndValues").getJSONArray("folders");
			folders = new ArrayList<Folder>();
			//loop folders
			for(int i=0; i<jsonfolders.length(); i++){
				final JSONObject jsonfolder = jsonfolders.getJSONObject(i);
				final Folder folder = new Folder();
				folder.setFolderId(jsonfolder.getString("folderId"));
				folder.setFolderName(jsonfolder.getString("folderName"));
				// folderDesc is optional; if it is absent, the folder keeps whatever description
				// it had by default.
				try { 
					folder.setFolderDesc(jsonfolder.getString("folderDesc")); 
				} catch(Exception ex){
				}
				
				final ArrayList<NameValue> vals = new ArrayList<>();
				// If any value entry lacks a key, setValues is never called, so that folder ends
				// up with no values from the file, not just fewer.
				try {
					final JSONArray values = jsonfolder.getJSONArray("values");
					
					//loop namevalues
					for(int x=0; x<values.length(); x++){
						final JSONObject jsonval = values.getJSONObject(x);
						final NameValue nm = new NameValue();
						nm.setNvId(jsonval.getString("valueId"));
						nm.setNvTitle(jsonval.getString("valueTitle"));
						nm.setNvName(jsonval.getString("valueName"));
						nm.setNvValue(jsonval.getString("valueValue"));
						// The dump does not store a folder id per value, so each value takes its
						// parent folder's id.
						nm.setFolderId(folder.getFolderId());
						vals.add(nm);
					}
					
					folder.setValues(vals);
				} catch(Exception ex){
				}
				folders.add(folder);
			}
		} catch(Exception ex){
			folders = null;
		}
		return folders;
	}
	
	/**
	 * Parses folders to json
	 * 
	 * @return jsonobject
	 */
	private JSONObject parseFolderJson(ArrayList<Folder> folders){
		JSONObject fullJson = null;
		try {
			fullJson = new JSONObject();
			JSONObject foldersAndValues = new JSONObject();
			JSONArray folderArray = new JSONArray();
			for(Folder folder : folders){
				JSONObject jfolder = new JSONObject();
				jfolder.put("folderName", folder.getFolderName());
				jfolder.put("folderId", folder.getFolderId());
				try {
					jfolder.put("folderDesc", folder.getFolderDesc());
				} catch (Exception ex){}
				
				try{
					JSONArray values = new JSONArray();
					for(NameValue nvs : folder.getValues()){
						JSONObject nv = new JSONObject();
						nv.put("valueName", nvs.getNvName());
						nv.put("valueTitle", nvs.getNvTitle());
						nv.put("valueId", nvs.getNvId());
						nv.put("valueValue", nvs.getNvValue());
						values.put(nv);
					}
					// If getValues returns null, the loop throws and is caught, "values" is left
					// out, and the reader then skips values for that folder.
					jfolder.put("values", values);
				} catch(Exception ex){}
				
				folderArray.put(jfolder);
			}
			
			foldersAndValues.put("folders", folderArray);
			fullJson.put("FolderAndValues", foldersAndValues);
		} catch (Exception e) {
			  Log.e("SecretVault_parseFolderJson", e.toString());
			  fullJson = null;
		} 
		return fullJson;
	}
}
