package com.ibm.esa.api.impl;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;

/**
 * This retry handler retries a failed request after waiting the retry
 * interval, while less than the timeout has passed since the first failure.
 * A timeout of 0 means that a request is never retried.
 */
public class RetryHandler
  implements HttpMethodRetryHandler
{
  /**
   * The Log used by this class.
   */
  private static Log cvLog = LogFactory.getLog(RetryHandler.class);

  /**
   * The time to wait before a retry, in milliseconds.
   */
  private long ivInterval = 0;

  /**
   * The time of the first failure, in milliseconds.
   */
  private long ivFirstFailure = 0;

  /**
   * The time after the first failure during which retries are made, in
   * milliseconds.
   */
  private long ivTimeout = 0;

  /**
   * This method constructs a retry handler.
   *
   * @param timeout The time after the first failure during which retries are
   * made, in milliseconds.
   * @param interval The time to wait before a retry, in milliseconds.
   */
  public RetryHandler(long timeout, long interval)
  {
    ivTimeout = timeout;
    ivInterval = interval;
  }

  /**
   * @see org.apache.commons.httpclient.HttpMethodRetryHandler#retryMethod
   * (org.apache.commons.httpclient.HttpMethod,java.io.IOException,int)
   */
  public boolean retryMethod(HttpMethod method, IOException exception,
                             int executionCount)
  {
    long now = System.currentTimeMillis();
    if (executionCount <= 1)
    {
      ivFirstFailure = now;
    }

    boolean result = now - ivFirstFailure < ivTimeout;
    if (result)
    {
      try
      {
        Thread.sleep(ivInterval);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        result = false;
      }
    }

    if (cvLog.isDebugEnabled())
    {
      cvLog.debug("retryMethod(" + exception + ", " + executionCount + ") = " +
                  result);
    }

    return result;
  }

}
