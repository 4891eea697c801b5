package com.ibm.esa.logging;

/**
 * Stand-in for the ESA server's log factory. That logging exists only inside
 * the ESA server, so getLog always fails here and com.ibm.esa.api.impl.Log
 * falls back to commons-logging.
 */
public class LogFactory
{
  public static Log getLog(Class clazz)
  {
    throw new UnsupportedOperationException(
      "ESA server logging is available only inside the ESA server");
  }
}
