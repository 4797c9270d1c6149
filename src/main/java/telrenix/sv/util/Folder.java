/*
 * Holds a folder's id, name, description, sub-folder id and update flag as strings, plus a list of
 * NameValue entries, with plain getters and setters and no checks.
 */
package telrenix.sv.util;

import java.util.ArrayList;

public class Folder {
   
   private String folderId;
   private String folderName;
   private String folderDesc;
   private String subFolderId;
   private String updFlag;
   private ArrayList<NameValue> values;
   
   public String getFolderId() {
      return folderId;
   }
   public void setFolderId(String folderId) {
      this.folderId = folderId;
   }
   public String getFolderName() {
      return folderName;
   }
   public void setFolderName(String folderName) {
      this.folderName = folderName;
   }
   public String getFolderDesc() {
      return folderDesc;
   }
   public void setFolderDesc(String folderDesc) {
      this.folderDesc = folderDesc;
   }
   public String getSubFolderId() {
      return subFolderId;
   }
   public void setSubFolderId(String subFolderId) {
      this.subFolderId = subFolderId;
   }
   public String getUpdFlag() {
      return updFlag;
   }
   public void setUpdFlag(String updFlag) {
      this.updFlag = updFlag;
   }
   public ArrayList<NameValue> getValues() {
      return values;
   }
   /**
    * Keeps the caller's list itself, not a copy, so later changes to that list show through
    * getValues.
    */
   public void setValues(ArrayList<NameValue> values) {
      this.values = values;
   }
   /**
    * Returns only the name, so a list that renders items by toString shows the folder name; an
    * unset name gives null.
    */
   @Override
   public String toString(){
      return folderName;
   }

}
