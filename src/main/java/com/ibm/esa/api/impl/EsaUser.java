package com.ibm.esa.api.impl;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

/**
 * The EsaUser class holds information (user name and password) that identifies
 * a user who is accessing an ESA server through the API.
 */
public class EsaUser
{
  /**
   * Copyright statement.
   */
  private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n" +
    "(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * This field contains the Log to use for logging in this class.
   */
  private static Log cvLog = LogFactory.getLog(EsaUser.class);

  /**
   * This instance variable stores the password.
   */
  private String ivPassword = null;

  /**
   * This instance variable stores the user.
   */
  private String ivUser = null;

  /**
   * This method constructs a new instance of this class without a user name
   * or password.
   */
  public EsaUser()
  {
  }

  /**
   * This method constructs a new instance of this class with the specified
   * user name and password.
   *
   * @param user The user name.
   * @param password The password.
   */
  public EsaUser(String user, String password)
  {
    setUser(user);
    setPassword(password);
  }

  /**
   * This method clears the user name and password.
   */
  public synchronized void clear()
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("clear()");
    }

    ivUser = null;
    ivPassword = null;
  }

  /**
   * This method returns a basic authorization string using the user name and
   * password.  This method is useful for generating the HTTP authorization
   * headers.
   *
   * @return The basic authorization string.
   *
   * @throws java.lang.SecurityException If either the user or password field
   * are not set.
   */
  public synchronized String getBasicAuthorization()
  {
    if (ivUser != null && ivPassword != null)
    {
      StringBuffer buffer = new StringBuffer("Basic ");
      buffer.append(new String((Base64.encodeBase64(
        (ivUser + ":" + ivPassword).getBytes()))));
      String result = buffer.toString();
  
      if (cvLog.isDebugEnabled())
      {
        cvLog.debug("getBasicAuthentication()");
      }
  
      return result;
    }

    throw new SecurityException();
  }

  /**
   * This method returns the password.
   *
   * @return The password.
   */
  public String getPassword()
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("getPassword()");
    }
 
    return ivPassword;
  }

  /**
   * This method returns the user name.
   *
   * @return The user name.
   */
  public String getUser()
  {
    String result = ivUser;
 
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("getUser() = " + result);
    }

    return result;
  }

  /**
   * This method decodes the basic authorization string and invokes the setter
   * methods to store the real user and password.  This method is mostly used
   * to process the Authorization header on an HTTP request.
   *
   * @param authorization The basic authorization string.
   *
   * @throws java.lang.IllegalArgumentException If the basic authorization
   * string is not valid.
   */
  public synchronized void setAuthorization(String authorization)
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("setAuthorization(" +
                  (authorization == null ? "null" : "authorization") + ")");
    }

    if (authorization == null || authorization.length() == 0)
    {
      throw new IllegalArgumentException();
    }

    String[] parts = authorization.split(" ");
    if (parts == null ||
        parts.length != 2 ||
        parts[0] == null ||
        !parts[0].equalsIgnoreCase("basic") ||
        parts[1] == null ||
        !Base64.isArrayByteBase64(parts[1].getBytes()))
    {
      throw new IllegalArgumentException();
    }
    else
    {
      String decoded = new String(Base64.decodeBase64(parts[1].getBytes()));
      parts = decoded.split(":", 2);
      if (parts == null || parts.length != 2)
      {
        throw new IllegalArgumentException();
      }
      else
      {
        setUser(parts[0]);
        setPassword(parts[1]);
      }
    }
  }

  /**
   * This method sets the password.
   *
   * @param password The new password.
   */
  public synchronized void setPassword(String password)
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("setPassword(" +
                  (password == null ? "null" : "password")  + ")");
    }
 
    if (password != null && password.length() == 0)
    {
      throw new IllegalArgumentException();
    }

    ivPassword = password;
  }

  /**
   * This method sets the user name.
   *
   * @param user The new user.
   */
  public synchronized void setUser(String user)
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("setUser(" + user  + ")");
    }
 
    if (user != null && user.length() == 0)
    {
      throw new IllegalArgumentException();
    }

    ivUser = user;
  }

  /**
   * This method generates a random user name and password.  The user name is
   * ("api" + random number).  The password is derived from a digest of the
   * user name, query and port.
   *
   * @param query The query value included in the password digest.
   * @param port The port included in the password digest.
   */
  public synchronized void generateUserAndPassword(String query, int port)
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("generateUserAndPassword(" + query + ", " + port + ")");
    }

    generateUserAndPassword("api", null, query, port);
  }

  /**
   * This method generates a random user name and password.  The user name is
   * ("key" + random number).  The password is derived from a digest of the
   * user name, key, query and port.
   *
   * @param key The key included in the password digest, if not
   * <code>null</code>.
   * @param query The query value included in the password digest.
   * @param port The port included in the password digest.
   */
  public synchronized void generateUserAndPassword(String key, String query,
                                                   int port)
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("generateUserAndPassword(key, " + query + ", " +
                  port + ")");
    }

    generateUserAndPassword("key", key, query, port);
  }

  /**
   * This method generates a random user name and password.  The user name is
   * (prefix + random number).  The password is the first seven characters of
   * the Base64 encoded SHA digest of the user name, key, query and port.
   *
   * @param prefix The prefix on the user name.
   * @param key The key included in the password digest, if not
   * <code>null</code>.
   * @param query The query value included in the password digest.
   * @param port The port included in the password digest.
   */
  private synchronized void generateUserAndPassword(String prefix, String key,
                                                    String query, int port)
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("generateUserAndPassword(" + prefix +
                  ", key, " + query + ", " + port + ")");
    }

    try
    {
      // Generate the user name and password.
      SecureRandom random = new SecureRandom();
      setUser(prefix + Integer.toString(random.nextInt()));
      MessageDigest md = MessageDigest.getInstance("SHA");
      md.update(ivUser.getBytes());
      if (key != null)
      {
        md.update(key.getBytes());
      }
 
      md.update(query.getBytes());
      md.update(Integer.toString(port).getBytes());
      setPassword(new String(Base64.encodeBase64(md.digest())).substring(0, 7));
    }
    catch (Exception e)
    {
      if (cvLog.isDebugEnabled())
      {
        cvLog.debug("Exception", e);
      }
    } 
  }

  /**
   * The getCopyright method is included here to allow the above COPYRIGHT
   * constant to be retrieved.
   *
   * @return The Copyright statement.
   */
  static String getCopyright()
  {
    return COPYRIGHT;
  }

}
