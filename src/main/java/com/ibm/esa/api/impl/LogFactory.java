package com.ibm.esa.api.impl;

/**
 * This class creates the Log used by a class of this library.
 */
public class LogFactory
{
  /**
   * This method returns a Log for the specified class.
   *
   * @param clazz The class the logger is created for.
   *
   * @return The Log.
   */
  public static Log getLog(Class clazz)
  {
    return new Log(clazz);
  }

}
