package com.ibm.esa.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Stand-in for the ESA server utilities' password encryption: AES-GCM keyed
 * from the SHA-256 digest of the user name, the random IV put before the
 * cipher text, returned as Base64 text.
 */
public class PasswordUtility
{
  private static final int IV_LENGTH = 12;

  public static String encryptPassword(String user, String password)
  {
    try
    {
      byte[] key = MessageDigest.getInstance("SHA-256").digest(
        user.getBytes(StandardCharsets.UTF_8));
      byte[] iv = new byte[IV_LENGTH];
      new SecureRandom().nextBytes(iv);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"),
                  new GCMParameterSpec(128, iv));
      byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
      return new String(Base64.encodeBase64(
        ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array()));
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}
