package com.ibm.esa.api.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * This class implements SecureProtocolSocketFactory for use
 * with the Apache httpclient API.
 */
public class EsaSSLSocketFactory
  extends SSLSocketFactory
  implements SecureProtocolSocketFactory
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
  private static Log cvLog = LogFactory.getLog(EsaSSLSocketFactory.class);

  /**
   * This field contains the SSLSocketFactory to use.
   */
  private SSLSocketFactory ivSSLSocketFactory = null;

  /**
   * The ESA SSL socket factory timeout value.
   */
  private int ivTimeout = 0;

  /**
   * Constructor.
   */
  public EsaSSLSocketFactory()
  {
    super();
    try
    {
      SSLContext ctx = SSLContext.getInstance("SSL_TLS");
      TrustManager[] tms = { new EsaTrustManager() };
      ctx.init(null, tms, null);
      ivSSLSocketFactory = ctx.getSocketFactory();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * @see javax.net.SocketFactory#createSocket()
   */
  public Socket createSocket()
    throws IOException
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("createSocket()");
    }

    Socket s = ivSSLSocketFactory.createSocket();
    s.setSoTimeout(ivTimeout);
    return s;
  }

  /**
   * @see javax.net.SocketFactory#createSocket(java.net.InetAddress,int)
   */
  public Socket createSocket(InetAddress host, int port)
    throws IOException
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("createSocket(" + host + ", " + port + ")");
    }

    Socket s = ivSSLSocketFactory.createSocket();
    s.setSoTimeout(ivTimeout);
    s.connect(new InetSocketAddress(host, port), ivTimeout);
    return s;
  }

  /**
   * @see javax.net.SocketFactory#createSocket(java.net.InetAddress,
   * int, java.net.InetAddress, int)
   */
  public Socket createSocket(InetAddress address, int port, 
                             InetAddress localAddress, int localPort)
    throws IOException
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("createSocket(" + address + ", " + port + ", " +
                  localAddress + ", " + localPort + ")");
    }

    Socket s = ivSSLSocketFactory.createSocket();
    s.setSoTimeout(ivTimeout);
    s.bind(new InetSocketAddress(localAddress, localPort));
    s.connect(new InetSocketAddress(address, port), ivTimeout);
    return s;
  }

  /**
   * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.Socket,
   * java.lang.String, int, boolean)
   */
  public Socket createSocket(Socket s, String host, int port,
                             boolean autoClose)
    throws IOException
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("createSocket(Socket," + host + ", " + port + ", " +
                  autoClose + ")");
    }

    Socket ss = ivSSLSocketFactory.createSocket(s, host, port, autoClose);
    ss.setSoTimeout(ivTimeout);
    return ss;
  }

  /**
   * @see javax.net.SocketFactory#createSocket(java.lang.String, int)
   */
  public Socket createSocket(String host, int port)
    throws IOException, UnknownHostException
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("createSocket(" + host + ", " + port + ")");
    }

    Socket s = ivSSLSocketFactory.createSocket();
    s.setSoTimeout(ivTimeout);
    s.connect(new InetSocketAddress(host, port), ivTimeout);
    return s;
  }

  /**
   * @see javax.net.SocketFactory#createSocket(java.lang.String,
   * int, java.net.InetAddress, int)
   */
  public Socket createSocket(String host, int port, InetAddress localHost,
                             int localPort)
    throws IOException, UnknownHostException
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("createSocket(" + host + ", " + port + ", " +
                  localHost + ", " + localPort + ")");
    }

    Socket s = ivSSLSocketFactory.createSocket();
    s.setSoTimeout(ivTimeout);
    s.bind(new InetSocketAddress(localHost, localPort));
    s.connect(new InetSocketAddress(host, port), ivTimeout);
    return s;
  }

  /**
   * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory
   * #createSocket(java.lang.String,int,java.net.InetAddress,
   * int,org.apache.commons.httpclient.params.HttpConnectionParams)
   */
  public Socket createSocket(String host, int port,
                             InetAddress localAddress, int localPort,
                             HttpConnectionParams params)
    throws IOException, UnknownHostException, ConnectTimeoutException
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("createSocket(" + host +  ", " + port + ", " +
                  localAddress + ", " + localPort + ", HttpConnectionParams)");
    }

    setTimeout(params.getConnectionTimeout());
    return createSocket(host, port, localAddress, localPort);
  }

  /**
   * @see javax.net.ssl.SSLSocketFactory#getDefaultCipherSuites()
   */
  public String[] getDefaultCipherSuites()
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("getDefaultCipherSuites()");
    }

    return ivSSLSocketFactory.getDefaultCipherSuites();
  }

  /**
   * @see javax.net.ssl.SSLSocketFactory#getSupportedCipherSuites()
   */
  public String[] getSupportedCipherSuites()
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("getSupportedCipherSuites()");
    }

    return ivSSLSocketFactory.getSupportedCipherSuites();
  }

  /**
   * This method returns the ESA SSL socket factory timeout value.
   *
   * @return The ESA SSL socket factory timeout value.
   */
  public int getTimeout()
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("getTimeout() = " + ivTimeout);
    }

    return ivTimeout;
  }

  /**
   * This method sets the ESA SSL socket factory timeout value.
   *
   * @param timeout The ESA SSL socket factory timeout value.
   *
   * @throws IllegalArgumentException If <code>timeout</code> is less than
   * zero.
   */
  public void setTimeout(int timeout)
  {
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("setTimeout(" + timeout + ")");
    }

    if (timeout < 0)
    {
      throw new IllegalArgumentException();
    }

    ivTimeout = timeout;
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
