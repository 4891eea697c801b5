package com.ibm.esa.api.impl;

/**
 * This set of methods are mostly identical to the Apache logging API.  The
 * only differences are the constructor, which tries to retrieve the ESA
 * logging logger and falls back to the Apache logging logger if the ESA
 * logger cannot be retrieved, and all the methods, which delegate to either
 * an ESA logging logger or an Apache logging logger.
 */
public class Log
{
  /**
   * This field contains the copyright statement.
   */
  static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n" +
    "(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * This instance variable contains an ESA logging logger.
   */
  private com.ibm.esa.logging.Log ivEsaLog = null;

  /**
   * This instance variable contains an Apache common logging logger.
   */
  private org.apache.commons.logging.Log ivCommonsLog = null;

  /**
   * This method constructs an instance of this class.  An attempt is made to
   * use the ESA logging logger.  If that fails, then an Apache common logging
   * logger is used.
   *
   * @param clazz The class the logger is created for.
   */
  public Log(Class clazz)
  {
    try
    {
      ivEsaLog = com.ibm.esa.logging.LogFactory.getLog(clazz);
    }
    catch (Throwable e)
    {
      ivCommonsLog = org.apache.commons.logging.LogFactory.getLog(clazz);
    }
  }

  /**
   * This method logs the specified message as a trace.
   *
   * @param msg The text that will be logged.
   */
  public void trace(String msg)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.trace(msg);
    }
    else
    {
      ivCommonsLog.trace(msg);
    }
  }
  
  /**
   * This method logs the specified message as a debug trace.
   *
   * @param msg The text that will be logged.
   */
  public void debug(String msg)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.debug(msg);
    }
    else
    {
      ivCommonsLog.debug(msg);
    }
  }
  
  /**
   * This method logs the specified message as information.
   *
   * @param msg The text that will be logged.
   */
  public void info(String msg)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.info(msg);
    }
    else
    {
      ivCommonsLog.info(msg);
    }
  }
  
  /**
   * This method logs the specified message as a warning message.
   *
   * @param msg The text that will be logged.
   */
  public void warn(String msg)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.warn(msg);
    }
    else
    {
      ivCommonsLog.warn(msg);
    }
  }

  /**
   * This method logs the specified message as an error.
   *
   * @param msg The text that will be logged.
   */
  public void error(String msg)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.error(msg);
    }
    else
    {
      ivCommonsLog.error(msg);
    }
  }
  
  /**
   * This method logs the specified message as a fatal error.
   *
   * @param msg The text that will be logged.
   */
  public void fatal(String msg)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.fatal(msg);
    }
    else
    {
      ivCommonsLog.fatal(msg);
    }
  }
  
  /**
   * This method logs the specified message as a trace and logs the specified
   * object.
   *
   * @param msg The text that will be logged.
   * @param obj The object that will be logged.
   */
  public void trace(String msg, Object obj)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.trace(msg, obj);
    }
    else
    {
      if (obj != null && obj instanceof Throwable)
      {
        ivCommonsLog.trace(msg, (Throwable)obj);
      }
      else
      {
        ivCommonsLog.trace(msg + ": " + obj);
      }
    }
  }

  /**
   * This method logs the specified message as a debug trace, and logs the
   * specified object.
   *
   * @param msg The text that will be logged.
   * @param obj The object that will be logged.
   */
  public void debug(String msg, Object obj)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.debug(msg, obj);
    }
    else
    {
      if (obj != null && obj instanceof Throwable)
      {
        ivCommonsLog.debug(msg, (Throwable)obj);
      }
      else
      {
        ivCommonsLog.debug(msg + ": " + obj);
      }
    }
  }
  
  /**
   * This method logs the specified message as information, and logs the
   * specified object.
   *
   * @param msg The text that will be logged.
   * @param obj The object that will be logged.
   */
  public void info(String msg, Object obj)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.info(msg, obj);
    }
    else
    {
      if (obj != null && obj instanceof Throwable)
      {
        ivCommonsLog.info(msg, (Throwable)obj);
      }
      else
      {
        ivCommonsLog.info(msg + ": " + obj);
      }
    }
  }
  
  /**
   * This method logs the specified message as a warning message, and logs the
   * specified object.
   *
   * @param msg The text that will be logged.
   * @param obj The object that will be logged.
   */
  public void warn(String msg, Object obj)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.warn(msg, obj);
    }
    else
    {
      if (obj != null && obj instanceof Throwable)
      {
        ivCommonsLog.warn(msg, (Throwable)obj);
      }
      else
      {
        ivCommonsLog.warn(msg + ": " + obj);
      }
    }
  }
  
  /**
   * This method logs the specified message as an error, and logs the
   * specified object.
   *
   * @param msg The text that will be logged.
   * @param obj The object that will be logged.
   */
  public void error(String msg, Object obj)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.error(msg, obj);
    }
    else
    {
      if (obj != null && obj instanceof Throwable)
      {
        ivCommonsLog.error(msg, (Throwable)obj);
      }
      else
      {
        ivCommonsLog.error(msg + ": " + obj);
      }
    }
  }
  
  /**
   * This method logs the specified message as a fatal error, and logs the
   * specified object.
   *
   * @param msg The text that will be logged.
   * @param obj The object that will be logged.
   */
  public void fatal(String msg, Object obj)
  {
    if (ivEsaLog != null)
    {
      ivEsaLog.fatal(msg, obj);
    }
    else
    {
      if (obj != null && obj instanceof Throwable)
      {
        ivCommonsLog.fatal(msg, (Throwable)obj);
      }
      else
      {
        ivCommonsLog.fatal(msg + ": " + obj);
      }
    }
  }

  /**
   * This method checks whether the trace level for the log is enabled.
   *
   * @return <code>true</code> if trace level messages will be output by this
   * log, and <code>false</code> if they will not.
   */
  public boolean isTraceEnabled()
  {
    return ivEsaLog != null ?
      ivEsaLog.isTraceEnabled() : ivCommonsLog.isTraceEnabled();
  }
  
  /**
   * This method checks whether the debug level for the log is enabled.
   *
   * @return <code>true</code> if debug level messages will be output by this
   * log, and <code>false</code> if they will not.
   */
  public boolean isDebugEnabled()
  {
    return ivEsaLog != null ?
      ivEsaLog.isDebugEnabled() : ivCommonsLog.isDebugEnabled();
  }
  
  /**
   * This method checks whether the info level for the log is enabled.
   *
   * @return <code>true</code> if info level messages will be output by this
   * log, and <code>false</code> if they will not.
   */
  public boolean isInfoEnabled()
  {
    return ivEsaLog != null ?
      ivEsaLog.isInfoEnabled() : ivCommonsLog.isInfoEnabled();
  }
  
  /**
   * This method checks whether the warn level for the log is enabled.
   *
   * @return <code>true</code> if warn level messages will be output by this
   * log, and <code>false</code> if they will not.
   */
  public boolean isWarnEnabled()
  {
    return ivEsaLog != null ?
      ivEsaLog.isWarnEnabled() : ivCommonsLog.isWarnEnabled();
  }
  
  /**
   * This method checks whether the error level for the log is enabled.
   *
   * @return <code>true</code> if error level messages will be output by this
   * log, and <code>false</code> if they will not.
   */
  public boolean isErrorEnabled()
  {
    return ivEsaLog != null ?
      ivEsaLog.isErrorEnabled() : ivCommonsLog.isErrorEnabled();
  }
  
  /**
   * This method checks whether the fatal level for the log is enabled.
   *
   * @return <code>true</code> if fatal level messages will be output by this
   * log, and <code>false</code> if they will not.
   */
  public boolean isFatalEnabled()
  {
    return ivEsaLog != null ?
      ivEsaLog.isFatalEnabled() : ivCommonsLog.isFatalEnabled();
  }
  
}
