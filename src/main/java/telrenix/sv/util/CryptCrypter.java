/*
 * Encrypts text with AES in CBC mode under a key given by setCryptKey, and hashes text with MD5;
 * results travel as lowercase hex. encrypt puts a fresh random IV in front of the cipher text, and
 * decrypt splits that same layout apart. setCryptKey must be called before either of them.
 */
package telrenix.sv.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptCrypter {
   
   private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
   
   private String cryptKey;
   
   public void setCryptKey(String cryptKey) {
      this.cryptKey = cryptKey;
   }
   
   //hex MD5 digest of the text
   public String MD5(String text) throws Exception {
      return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
   }
   
   //hex of a random IV followed by the AES cipher text
   public String encrypt(String text) throws Exception {
      // A new 16-byte IV on each call gives the same text a different result each time. For "abc"
      // the output is 16 IV bytes plus one padded 16-byte block, which is 64 hex characters.
      byte[] iv = new byte[16];
      new SecureRandom().nextBytes(iv);
      byte[] crypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes("UTF-8"));
      byte[] all = Arrays.copyOf(iv, iv.length + crypted.length);
      System.arraycopy(crypted, 0, all, iv.length, crypted.length);
      return toHex(all);
   }
   
   public String decrypt(String text) throws Exception {
      byte[] all = fromHex(text);
      byte[] iv = Arrays.copyOf(all, 16);
      return new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(all, 16, all.length - 16), "UTF-8");
   }
   
   private Cipher cipher(int mode, byte[] iv) throws Exception {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      // The key is the UTF-8 bytes of cryptKey, unchanged, so AES only accepts it at 16, 24 or 32
      // bytes.
      cipher.init(mode, new SecretKeySpec(cryptKey.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
      return cipher;
   }
   
   private static String toHex(byte[] bytes) {
      StringBuilder sb = new StringBuilder();
      for (byte b : bytes) {
         sb.append(String.format("%02x", b));
      }
      return sb.toString();
   }
   
   private static byte[] fromHex(String hex) {
      byte[] bytes = new byte[hex.length() / 2];
      for (int i = 0; i < bytes.length; i++) {
         bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      }
      return bytes;
   }

}
