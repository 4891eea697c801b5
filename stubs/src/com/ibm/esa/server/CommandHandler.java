/*
 * Serves every command from one in-memory instance per JVM, with each execute holding a lock.
 * State set by one call, such as an activation or imported settings, is seen by later calls from
 * either transport until the JVM exits. Each call returns a fresh table with an Integer status; an
 * exception becomes the unexpected-exception status with its text. Every call is then appended to
 * an activity list, which getActivity reads newest first. Activation replaces the settings from a
 * properties file while import merges into them, and problem ids count up from 1 and are never
 * reused.
 */
package com.ibm.esa.server;

import com.ibm.esa.api.IConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the ESA server's command handling, shared by the HTTPS stand-in
 * (EsaServer) and the in-process client (com.ibm.esa.security.LocalClient).
 * State is kept in memory: the configuration, the activation, the IBM ID, the
 * activity log and the problems. File arguments and results are File objects.
 */
public class CommandHandler implements IConstants
{
  /**
   * The setting naming the service destination (host:port) that
   * testConnectivity connects to.
   */
  public static final String DESTINATION_PROPERTY = "com.ibm.esa.server.destination";

  private static final int STATE_OPEN = 1;

  private static final int STATE_REPORTED = 3;

  private static CommandHandler cvDefault = new CommandHandler();

  private Properties ivConfiguration = new Properties();

  private boolean ivActivated = false;

  private String ivIbmId = null;

  private List<Object[]> ivActivity = new ArrayList<Object[]>();

  private Map<String, Hashtable<String, Object>> ivProblems =
    new LinkedHashMap<String, Hashtable<String, Object>>();

  private int ivNextProblem = 1;

  private String ivEntityId = UUID.randomUUID().toString();

  private String ivDefaultDestination = null;

  /**
   * Returns the command handling of this JVM.
   */
  public static CommandHandler getDefault()
  {
    return cvDefault;
  }

  /**
   * Sets the destination that testConnectivity uses when no setting names one.
   */
  public synchronized void setDefaultDestination(String destination)
  {
    ivDefaultDestination = destination;
  }

  /**
   * Executes the command named by the "command" argument.
   *
   * @return The result, always with an Integer "status".
   */
  public synchronized Dictionary execute(Dictionary arguments)
  {
    String command = (String)arguments.get(ARGUMENT_COMMAND);
    Hashtable<String, Object> result = new Hashtable<String, Object>();
    int status;
    try
    {
      status = execute(command, arguments, result);
    }
    catch (Exception e)
    {
      result.put(RESULT_EXCEPTION, e.toString());
      status = STATUS_UNEXPECTED_EXCEPTION;
    }
    result.put(RESULT_STATUS, Integer.valueOf(status));
    ivActivity.add(new Object[] { Long.valueOf(System.currentTimeMillis()),
      "Command " + command + " handled with status " + status });
    return result;
  }

  private int execute(String command, Dictionary arguments,
                      Hashtable<String, Object> result)
    throws Exception
  {
    if (COMMAND_GET_STATUS.equals(command))
    {
      getStatus(result);
    }
    else if (COMMAND_ACTIVATE.equals(command) || COMMAND_IMPORT.equals(command))
    {
      Object file = arguments.get(ARGUMENT_IMPORT_FILE);
      if (!(file instanceof File))
      {
        return STATUS_MISSING_REQUIRED_ARGUMENT;
      }
      Properties imported = new Properties();
      InputStream in = new FileInputStream((File)file);
      try
      {
        imported.load(in);
      }
      finally
      {
        in.close();
      }
      if (COMMAND_ACTIVATE.equals(command))
      {
        ivConfiguration = imported;
        Object ibmid = arguments.get(ARGUMENT_IBM_ID);
        if (ibmid != null)
        {
          ivIbmId = ibmid.toString();
        }
        ivActivated = true;
      }
      else
      {
        ivConfiguration.putAll(imported);
      }
      result.put(RESULT_IMPORT_SUCCESSFUL, Boolean.TRUE);
    }
    else if (COMMAND_EXPORT.equals(command))
    {
      File file = File.createTempFile("esaexport", ".properties");
      OutputStream out = new FileOutputStream(file);
      try
      {
        ivConfiguration.store(out, null);
      }
      finally
      {
        out.close();
      }
      result.put(RESULT_EXPORT_FILE, file);
      result.put(RESULT_EXPORT_SUCCESSFUL, Boolean.TRUE);
    }
    else if (COMMAND_GET_ACTIVITY.equals(command))
    {
      int max = ivActivity.size();
      Object maxEntries = arguments.get(ARGUMENT_MAX_ENTRIES);
      if (maxEntries != null)
      {
        max = Math.min(max, Integer.parseInt(maxEntries.toString()));
      }
      long[] timestamps = new long[max];
      String[] messages = new String[max];
      for (int i = 0; i < max; i++)
      {
        Object[] entry = ivActivity.get(ivActivity.size() - 1 - i);
        timestamps[i] = ((Long)entry[0]).longValue();
        messages[i] = (String)entry[1];
      }
      result.put(RESULT_TIMESTAMPS, timestamps);
      result.put(RESULT_MESSAGES, messages);
    }
    else if (COMMAND_CREATE_TEST_PROBLEM.equals(command))
    {
      if (!ivActivated)
      {
        return STATUS_NOT_ACTIVATED;
      }
      String id = Integer.toString(ivNextProblem++);
      Date now = new Date();
      Hashtable<String, Object> problem = new Hashtable<String, Object>();
      problem.put("PMRNumber", "n/a");
      problem.put("ProblemState", Integer.valueOf(STATE_OPEN));
      problem.put("TestProblem", Boolean.TRUE);
      problem.put("Description", "Test problem " + id + " created on request");
      problem.put("Severity", "4");
      problem.put("ProblemOccurenceDateTime", now);
      problem.put("ExtendedProblemData", "n/a");
      problem.put("ExtendedProblemDataAvailable", Boolean.FALSE);
      problem.put("PMRStatus", Integer.valueOf(STATE_OPEN));
      problem.put("ProblemSent", Boolean.FALSE);
      problem.put("NumberOfAttempts", Integer.valueOf(0));
      problem.put("LastChanged", now);
      problem.put("ErrorCode", "n/a");
      ivProblems.put(id, problem);
      result.put(RESULT_ID, id);
    }
    else if (COMMAND_LIST_PROBLEMS.equals(command))
    {
      String[] ids = ivProblems.keySet().toArray(new String[ivProblems.size()]);
      Integer[] statuses = new Integer[ids.length];
      for (int i = 0; i < ids.length; i++)
      {
        statuses[i] = (Integer)ivProblems.get(ids[i]).get("ProblemState");
      }
      result.put(RESULT_IDS, ids);
      result.put(RESULT_STATUSES, statuses);
    }
    else if (COMMAND_DISPLAY_PROBLEM.equals(command) ||
             COMMAND_UPDATE_PROBLEM.equals(command) ||
             COMMAND_DELETE_PROBLEM.equals(command))
    {
      Object id = arguments.get(ARGUMENT_ID);
      Hashtable<String, Object> problem = id == null ? null : ivProblems.get(id.toString());
      if (problem == null)
      {
        return STATUS_INVALID_PROBLEM_ID;
      }
      if (COMMAND_DELETE_PROBLEM.equals(command))
      {
        ivProblems.remove(id.toString());
        return STATUS_COMPLETE;
      }
      if (COMMAND_UPDATE_PROBLEM.equals(command))
      {
        int attempts = ((Integer)problem.get("NumberOfAttempts")).intValue() + 1;
        problem.put("NumberOfAttempts", Integer.valueOf(attempts));
        problem.put("PMRNumber", "PMR" + id);
        problem.put("ProblemState", Integer.valueOf(STATE_REPORTED));
        problem.put("PMRStatus", Integer.valueOf(STATE_REPORTED));
        problem.put("ProblemSent", Boolean.TRUE);
        problem.put("LastChanged", new Date());
      }
      result.putAll(problem);
    }
    else if (COMMAND_RUN_OPERATIONAL_TEST.equals(command))
    {
      if (!ivActivated)
      {
        return STATUS_NOT_ACTIVATED;
      }
    }
    else if (COMMAND_TEST_CONNECTIVITY.equals(command))
    {
      testConnectivity(result);
    }
    else
    {
      return STATUS_UNSUPPORTED_COMMAND;
    }
    return STATUS_COMPLETE;
  }

  private void getStatus(Hashtable<String, Object> result) throws Exception
  {
    result.put(RESULT_ACTIVATED, Boolean.valueOf(ivActivated));
    result.put(RESULT_SUSPENDED, Boolean.FALSE);
    result.put(RESULT_SYSTEM_NAME, InetAddress.getLocalHost().getHostName());
    result.put(RESULT_MACHINE_TYPE, System.getProperty("os.arch"));
    result.put(RESULT_MACHINE_MODEL, readMachineFile("product_name"));
    result.put(RESULT_SERIAL_NUMBER, readMachineFile("product_serial"));
    result.put(RESULT_MANUFACTURER, readMachineFile("sys_vendor"));
    result.put(RESULT_PARTITION_ID, ivConfiguration.getProperty("PARTITION_ID", "0"));
    result.put(RESULT_OPERATING_SYSTEM,
               System.getProperty("os.name") + " " + System.getProperty("os.version"));
    result.put(RESULT_ENTITY_ID, ivEntityId);
    result.put(RESULT_PRODUCT_VERSION, "ESA server stand-in 1.0");
  }

  /**
   * Reads a machine detail that Linux publishes under /sys/class/dmi/id, or
   * returns "n/a" where it is not readable.
   */
  private static String readMachineFile(String name)
  {
    try
    {
      return new String(Files.readAllBytes(Paths.get("/sys/class/dmi/id", name))).trim();
    }
    catch (Exception e)
    {
      return "n/a";
    }
  }

  private void testConnectivity(Hashtable<String, Object> result)
  {
    StringBuilder log = new StringBuilder();
    boolean success = false;
    String destination = System.getProperty(DESTINATION_PROPERTY, ivDefaultDestination);
    if (!ivActivated)
    {
      log.append("The ESA server is not activated; no connection was tried.");
    }
    else if (destination == null)
    {
      log.append("No service destination is set (" + DESTINATION_PROPERTY + ").");
    }
    else
    {
      int colon = destination.lastIndexOf(':');
      String host = destination.substring(0, colon);
      int port = Integer.parseInt(destination.substring(colon + 1));
      log.append("Connecting to " + destination + " ... ");
      Socket socket = new Socket();
      try
      {
        socket.connect(new InetSocketAddress(host, port), 10000);
        log.append("connected.");
        success = true;
      }
      catch (Exception e)
      {
        log.append("failed: " + e.getMessage());
      }
      finally
      {
        try
        {
          socket.close();
        }
        catch (Exception e)
        {
        }
      }
    }
    result.put(RESULT_LOG, log.toString());
    result.put(RESULT_SUCCESS, Boolean.valueOf(success));
  }
}
