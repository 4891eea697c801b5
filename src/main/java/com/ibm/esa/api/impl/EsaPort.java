package com.ibm.esa.api.impl;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * This class gets and sets the port used by the API to communicate with the
 * ESA server.
 */
public class EsaPort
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
   * The default port if no port is set or if the retrievePort method fails.
   */
  private static final int DEFAULT_PORT = 5024;

  /**
   * The prefix used for the temporary files that store the port.
   */
  private static final String FILE_PREFIX = "esaport";

  /**
   * The suffix used for the temporary files that store the port.
   */
  private static final String FILE_SUFFIX = ".properties";

  /**
   * The name of the property that stores the port.
   */
  private static final String PORT_PROPERTY = 
    "com.ibm.esa.security.port";

  /**
   * This is the short form of the port property name.  It is used when a
   * properties file does not contain the full port property name.
   */
  private static final String SHORT_PORT_PROPERTY = "port";

  /**
   * The Log used by this class.
   */
  private static Log cvLog = LogFactory.getLog(EsaPort.class);

  /**
   * This method sets the port used when connecting to an ESA server.
   *
   * @param port The port used when connecting to an ESA server.
   */
  static void setPort(int port)
  {
    System.setProperty(PORT_PROPERTY, Integer.toString(port));
  }

  /**
   * This method returns the port used when connecting to an ESA server.
   *
   * @return The port used when connecting to an ESA server.
   */
  static int getPort()
  {
    int port = DEFAULT_PORT;
    String portString = System.getProperty(PORT_PROPERTY);
    if (portString == null)
    {
      portString = retrievePort();
    }

    if (portString != null)
    {
      try
      {
        port = Integer.parseInt(portString);
      }
      catch (NumberFormatException e)
      {
        // The port should always be a number.
        portString = null;
        System.clearProperty(PORT_PROPERTY);
      }
    }

    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("getPort() = " + port);
    }

    return port;
  }

  /**
   * This method retrieves and optionally stores the port used when connecting
   * to an ESA server.
   *
   * @return The port.
   */
  private static String retrievePort()
  {
    String result = null;
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("retrievePort()");
    }

    try
    {
      // Scan the temporary file directory.
      File tempFile = File.createTempFile(FILE_PREFIX, FILE_SUFFIX);
      File tempDir = tempFile.getParentFile();
      tempFile.delete();
      tempFile = null;
      File[] files = tempDir.listFiles();
      if (files != null)
      {
        // Find the newest file with a name that starts and ends in a patern
        // unique to our temporary files.
        for (int i = 0; i < files.length; i++)
        {
          File file = files[i];
          String name = file.getName();
          if (name.startsWith(FILE_PREFIX) && name.endsWith(FILE_SUFFIX) &&
              (tempFile == null ||
               file.lastModified() > tempFile.lastModified()))
          {
            tempFile = file;
          }
        }

        // If a file was found, read port from it.
        if (tempFile != null)
        {
          result = getPort(tempFile);
        }
      }

      // If no temporary file exists, see if we are running on the ESA server.
      if (result == null)
      {
        // If the ESA security.properties file is found, try to read the port
        // from it.
        tempFile = getEsaSecurityProperties();
        if (tempFile != null)
        {
          result = getPort(tempFile);
        }
      }

      if (result != null)
      {
        // Save the port as a system property!
        System.setProperty(PORT_PROPERTY, result);
      }
    }
    catch (Exception e)
    {
      if (cvLog.isDebugEnabled())
      {
        cvLog.debug("retrievePort() exception", e);
      }
    }

    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("retrievePort() = " + result);
    }

    return result;
  }

  /**
   * This method retrieves the port used when connecting to an ESA
   * server from the specified file.
   *
   * @param propertiesFile The properties file.
   *
   * @return The port.
   */
  private static String getPort(File propertiesFile)
  {
    String result = null;
    try
    {
      FileInputStream fis = new FileInputStream(propertiesFile);
      Properties properties = new Properties();
      properties.load(fis);
      fis.close();
      result = properties.getProperty(PORT_PROPERTY);
      if (result == null)
      {
        result = properties.getProperty(SHORT_PORT_PROPERTY);
      }
    }
    catch (Exception e)
    {
      if (cvLog.isDebugEnabled())
      {
        cvLog.debug("getPort() exception", e);
      }
    }

    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("getPort(" + propertiesFile.getAbsolutePath() + ") = " + result);
    }

    return result;
  }

  /**
   * This method returns a <code>java.io.File</code> object that refers to the
   * ESA security.properties file.  A security.properties file is only used
   * when no tomcat.properties file exists in the same directory.
   *
   * @return The <code>java.io.File</code> object that refers to the ESA
   * security.properties file or <code>null</code> if no such file is used.
   */
  private static File getEsaSecurityProperties()
  {
    File result = null;
    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("getEsaSecurityProperties()");
    }

    try
    {
      File esaDataDir = null;
      String esaInstallDir = System.getenv("ESAINSTALLDIR");
      if (esaInstallDir == null)
      {
        esaInstallDir = System.getenv("ESAINSTALLDIR");
      }

      if (esaInstallDir != null)
      {
        esaDataDir = new File(esaInstallDir + "/data");
        if (esaDataDir.exists() && esaDataDir.isDirectory())
        {
          result = new File(esaDataDir, "tomcat.properties");
          if (!result.exists() || !result.isFile())
          {
            result = new File(esaDataDir, "security.properties");
            if (result.exists() && result.isFile())
            {
              return result;
            }
          }
        }
      }

      // No file has been found yet, so try the default ESA data directory.
      result = new File("/var/esa/data/tomcat.properties");
      if (!result.exists() || !result.isFile())
      {
        result = new File("/var/esa/data/security.properties");
        if (result.exists() && result.isFile())
        {
          return result;
        }
      }

      result = null;
    }
    catch (Exception e)
    {
      if (cvLog.isDebugEnabled())
      {
        cvLog.debug("getEsaSecurityProperties() exception", e);
      }
    }

    return result;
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
