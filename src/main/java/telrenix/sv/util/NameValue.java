/*
 * Holds one name/value entry: its id, owning folder id, title, name, value and sync flag. The text
 * fields hold encrypted or plain text depending on the caller.
 */
package telrenix.sv.util;

public class NameValue {
   
   private String nvId;
   private String folderId;
   private String nvName;
   private String nvValue;
   private String nvTitle;
   /**
    * Set to "0" on insert, "1" on edit and "2" when removal is requested; "3" is written after a
    * successful send.
    */
   private String updFlag;
   
   public String getUpdFlag() {
      return updFlag;
   }
   public void setUpdFlag(String updFlag) {
      this.updFlag = updFlag;
   }
   public String getNvId() {
      return nvId;
   }
   public void setNvId(String nvId) {
      this.nvId = nvId;
   }
   public String getNvTitle() {
      return nvTitle;
   }
   public void setNvTitle(String nvTitle) {
      this.nvTitle = nvTitle;
   }
   public String getFolderId() {
      return folderId;
   }
   public void setFolderId(String folderId) {
      this.folderId = folderId;
   }
   public String getNvName() {
      return nvName;
   }
   public void setNvName(String nvName) {
      this.nvName=nvName;
   }
   public String getNvValue() {
      return nvValue;
   }
   public void setNvValue(String nvValue) {
      this.nvValue=nvValue;
   }
   /**
    * List adapters display the title through this.
    */
   @Override
   public String toString(){
      return nvTitle;
   }

}
