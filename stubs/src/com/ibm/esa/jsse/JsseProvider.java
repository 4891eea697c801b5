/*
 * Registers a provider whose two engines forward every call to JDK instances fetched in their
 * constructors, so their behavior is the JDK's "TLS" and "PKIX", and a JDK lacking either makes
 * the engine constructor throw NoSuchAlgorithmException.
 */
package com.ibm.esa.jsse;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * Stand-in for the JSSE names that only the JVM this code was written for
 * provides: SSLContext "SSL_TLS" and TrustManagerFactory "IBMX509", handed on
 * to the JDK's "TLS" and "PKIX". It is enabled by stubs/java.security and must
 * be on the JVM's own class path.
 */
public class JsseProvider extends Provider
{
  public JsseProvider()
  {
    super("EsaJsseStandIn", "1.0",
          "SSL_TLS and IBMX509 handed on to the JDK's TLS and PKIX");
    put("SSLContext.SSL_TLS", TlsContext.class.getName());
    put("TrustManagerFactory.IBMX509", PkixTrustManagerFactory.class.getName());
  }

  /**
   * SSLContext "SSL_TLS": the JDK's "TLS".
   */
  public static class TlsContext extends SSLContextSpi
  {
    private final SSLContext ivContext;

    public TlsContext() throws NoSuchAlgorithmException
    {
      ivContext = SSLContext.getInstance("TLS");
    }

    protected void engineInit(KeyManager[] km, TrustManager[] tm,
                              SecureRandom random)
      throws KeyManagementException
    {
      ivContext.init(km, tm, random);
    }

    protected SSLSocketFactory engineGetSocketFactory()
    {
      return ivContext.getSocketFactory();
    }

    protected SSLServerSocketFactory engineGetServerSocketFactory()
    {
      return ivContext.getServerSocketFactory();
    }

    protected SSLEngine engineCreateSSLEngine()
    {
      return ivContext.createSSLEngine();
    }

    protected SSLEngine engineCreateSSLEngine(String host, int port)
    {
      return ivContext.createSSLEngine(host, port);
    }

    protected SSLSessionContext engineGetServerSessionContext()
    {
      return ivContext.getServerSessionContext();
    }

    protected SSLSessionContext engineGetClientSessionContext()
    {
      return ivContext.getClientSessionContext();
    }
  }

  /**
   * TrustManagerFactory "IBMX509": the JDK's "PKIX".
   */
  public static class PkixTrustManagerFactory extends TrustManagerFactorySpi
  {
    private final TrustManagerFactory ivFactory;

    public PkixTrustManagerFactory() throws NoSuchAlgorithmException
    {
      ivFactory = TrustManagerFactory.getInstance("PKIX");
    }

    protected void engineInit(KeyStore ks) throws KeyStoreException
    {
      ivFactory.init(ks);
    }

    protected void engineInit(ManagerFactoryParameters spec)
      throws InvalidAlgorithmParameterException
    {
      ivFactory.init(spec);
    }

    protected TrustManager[] engineGetTrustManagers()
    {
      return ivFactory.getTrustManagers();
    }
  }
}
