package com.ibm.esa.logging;

/**
 * Stand-in for the ESA server's own logging, which exists only inside the ESA
 * server: the members that com.ibm.esa.api.impl.Log calls.
 */
public interface Log
{
  void trace(String msg);

  void debug(String msg);

  void info(String msg);

  void warn(String msg);

  void error(String msg);

  void fatal(String msg);

  void trace(String msg, Object obj);

  void debug(String msg, Object obj);

  void info(String msg, Object obj);

  void warn(String msg, Object obj);

  void error(String msg, Object obj);

  void fatal(String msg, Object obj);

  boolean isTraceEnabled();

  boolean isDebugEnabled();

  boolean isInfoEnabled();

  boolean isWarnEnabled();

  boolean isErrorEnabled();

  boolean isFatalEnabled();
}
