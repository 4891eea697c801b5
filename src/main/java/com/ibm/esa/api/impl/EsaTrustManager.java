package com.ibm.esa.api.impl;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This trust manager passes server certificate checks to an IBMX509 trust
 * manager built from the Java cacerts keystore and reports its failures.
 * Client certificates are always rejected.
 */
public class EsaTrustManager
  implements X509TrustManager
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
   * This field contains the IBMX509 trust manager.
   */
  private static X509TrustManager cvTrustManager = null;

  static
  {
    try
    {
      KeyStore cacerts = KeyStore.getInstance("JKS");
      String path = System.getProperty("java.home") + File.separator +
        "lib" + File.separator + "security" + File.separator + "cacerts";
      cacerts.load(new FileInputStream(path), null);
      TrustManagerFactory tmf = TrustManagerFactory.getInstance("IBMX509");
      tmf.init(cacerts);
      cvTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }    
  }

  /**
   * @see javax.net.ssl.X509TrustManager#checkClientTrusted
   * (java.security.cert.X509Certificate[],java.lang.String)
   */
  public void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    throw new CertificateException();
  }

  /**
   * @see javax.net.ssl.X509TrustManager#checkServerTrusted
   * (java.security.cert.X509Certificate[],java.lang.String)
   */
  public void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    if (cvTrustManager == null)
    {
      throw new CertificateException();
    }

    cvTrustManager.checkServerTrusted(chain, authType);
  }

  /**
   * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
   */
  public X509Certificate[] getAcceptedIssuers()
  {
    return new X509Certificate[0];
  }

  /**
   * The getCopyright method is included here to allow the above COPYRIGHT
   * constant to be retrieved.
   *
   * @return The Copyright statement.
   */
  String getCopyright()
  {
    return COPYRIGHT;
  }

}
