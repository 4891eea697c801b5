package com.ibm.esa.security;

import com.ibm.esa.api.IClient;
import com.ibm.esa.api.IEsaAction;
import com.ibm.esa.server.CommandHandler;

import java.util.Dictionary;

/**
 * Stand-in for the ESA server's in-process client, used by protocol=local: it
 * hands the action's arguments (File values as they are) to the command
 * handling of the ESA server stand-in in the caller's JVM and returns its
 * result (files as File objects).
 */
public class LocalClient implements IClient
{
  private IEsaAction ivAction = null;

  public IEsaAction getAction()
  {
    return ivAction;
  }

  public void setAction(IEsaAction action)
  {
    ivAction = action;
  }

  public Dictionary execute()
  {
    return CommandHandler.getDefault().execute(ivAction.getArguments());
  }
}
