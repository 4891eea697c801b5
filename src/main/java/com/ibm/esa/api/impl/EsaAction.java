package com.ibm.esa.api.impl;

import com.ibm.esa.api.IClient;
import com.ibm.esa.api.IConstants;
import com.ibm.esa.api.IEsaAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Represents one self-contained ESA action which can be executed or run.
 */

public class EsaAction
    implements
        IEsaAction,
        IConstants
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor, 5722-SSI, 5765-E73, 5639-N89\n"
        + "\n"
        + "(C) Copyright Sample Vendor 2006. All Rights Reserved.\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    
    static String getCopyright()
    {
        return COPYRIGHT;
    }
    
    private static final String DEFAULT_LOCAL_CLASS = "com.ibm.esa.security.LocalClient";
    
    /**
     * -1 marks an unset port: setPort rejects anything lower, getArguments leaves it out and
     * removeArgument restores it.
     */
    private static final int DEFAULT_PORT = -1;
    
    private static final String LOCAL_HOST = "localhost";
    
    private static Log cvLog = LogFactory.getLog(EsaAction.class);
    
    /**
     * Holds only arguments without a dedicated field; reserved names are routed to fields and
     * never stored here.
     */
    private Dictionary ivArguments = new Hashtable();
    
    private IClient ivClient = null;
    
    private String ivCommand = null;
    
    private String ivHost = null;
    
    private String ivKey = null;
    
    private String ivLocale = null;
    
    private String ivPassword = null;
    
    private int ivPort = DEFAULT_PORT;
    
    private String ivProtocol = null;
    
    /**
     * Null until the action ends. Afterwards it is either the client's own dictionary or one
     * created by changeStatus.
     */
    private Dictionary ivResult = null;
    
    /**
     * Maps result names to file names, with "" for the whole-result file. It is created on first
     * use, so null means no result file was ever requested.
     */
    private Dictionary ivResultFileNames = null;
    
    private int ivStatus = STATUS_NOT_STARTED;
    
    /**
     * 0 means no timeout; setTimeout refuses negative values.
     */
    private long ivTimeout = 0;
    
    private String ivUser = null;
    
    /**
     * Add an argument whose value is a readable file.
     * 
     * @param name The name of the argument.
     * @param value The file to use as the argument's value.
     * @exception java.lang.NullPointerException If either given value is null.
     * @exception java.lang.IllegalArgumentException If the given file is not a
     *            readable file.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void addArgument(
        String name,
        File value)
    {
        // Verify parameters.
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("addArgument(" + name + ", " + value + ")");
        }
        
        if (name == null
            || value == null)
        {
            throw new NullPointerException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // A missing file fails canRead, and a directory fails isFile.
        if (!value.canRead()
            || !value.isFile())
        {
            throw new IllegalArgumentException();
        }
        
        // Proceed.
        
        addArgument(
            name,
            (Object)value);
    }

    /**
     * Add an argument with a value. This also can be used to initialize an
     * argument.
     * 
     * If a name starting with: <li>"argumentFileName." is added, then the
     * argument value is taken to specify the file name to use and the argument
     * is added as that file, under the name that follows the first period "."
     * <li>"resultFileName" is added, then the result is placed into the
     * specified file once it is available. <li>"resultFileName." is added,
     * then the result having the name that follows the first period "." is
     * placed into the specified file once it is available.
     * 
     * @param name The name of the argument.
     * @param value The value of the argument, e.g. host name
     * @exception java.lang.NullPointerException If either given value is null.
     * @exception java.lang.IllegalArgumentException If the given name is
     *            empty, or the value of "argumentFileName." is not a String
     *            naming a readable file, or the name has no period after
     *            "argumentFileName" or "resultFileName", or the given port is
     *            not a number, or the value of "resultFileName" or
     *            "resultFileName." does not specify a writable file, or the
     *            name is "timeout" and its value is not a number.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void addArgument(
        String name,
        Object value)
    {
        // Verify parameters.
        
        if (cvLog.isDebugEnabled())
        {
            String string = value.toString();
            // Values of "password" and "key" are replaced by the argument name, so their text does
            // not reach the log from here.
            if ((name != null && name.equals("password"))
                || name.equals("key"))
            {
                string = name;
            }
            cvLog.debug("addArgument(" + name + ", " + string + ")");
        }
        
        if (name == null
            || value == null)
        {
            throw new NullPointerException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        if (name.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        // Proceed.
        
        if (name.startsWith("argumentFileName"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            // The text after the first period becomes the argument name, and the String value is
            // turned into a File. Example: "argumentFileName.input" with "data.txt" stores a File
            // under "input". "argumentFileName.a.b" stores it under "a.b".
            int period = name.indexOf('.');
            if (period == -1)
            {
                throw new IllegalArgumentException();
            }
            name = name.substring(period + 1);
            File file = new File((String)value);
            // The File overload checks readability and then calls back into this method with the
            // new name. A reserved new name such as "host" then fails that branch's String check.
            addArgument(
                name,
                file);
        }
        else if (name.equals("command"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            setCommand((String)value);
        }
        else if (name.equals("host"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            setHost((String)value);
        }
        else if (name.equals("key"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            setKey((String)value);
        }
        else if (name.equals("locale"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            setLocale((String)value);
        }
        else if (name.equals("password"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            setPassword((String)value);
        }
        else if (name.equals("port"))
        {
            // A String is parsed; unparsable text stays a String and fails the Integer check
            // below, which turns bad text into IllegalArgumentException. Other Number types such
            // as Long are rejected. Example: "8443" becomes 8443.
            if (value instanceof String)
            {
                try
                {
                    value = new Integer((String)value);
                }
                catch (NumberFormatException exception)
                {
                }
            }
            if (!(value instanceof Integer))
            {
                throw new IllegalArgumentException();
            }
            setPort(((Integer)value).intValue());
        }
        else if (name.equals("protocol"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            setProtocol((String)value);
        }
        else if (name.startsWith("resultFileName"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            // The exact name sets the file for the whole result, kept under the "" key.
            // "resultFileName.xyz" sets the file for the result named xyz. "resultFileName."
            // leaves an empty result name, which setResultFileName rejects.
            if (name.equals("resultFileName"))
            {
                setResultFileName((String)value);
            }
            else
            {
                int period = name.indexOf('.');
                if (period == -1)
                {
                    throw new IllegalArgumentException();
                }
                name = name.substring(period + 1);
                setResultFileName(
                    name,
                    (String)value);
            }
        }
        else if (name.equals("timeout"))
        {
            // Accepts a String, Integer or Long. An Integer is widened, and unparsable text falls
            // through to the Long check below. Example: "30" and Integer 30 both give 30.
            if (value instanceof String)
            {
                try
                {
                    value = new Long((String)value);
                }
                catch (NumberFormatException exception)
                {
                }
            }
            else if (value instanceof Integer)
            {
                value = new Long(((Integer)value).longValue());
            }
            if (!(value instanceof Long))
            {
                throw new IllegalArgumentException();
            }
            setTimeout(((Long)value).longValue());
        }
        else if (name.equals("user"))
        {
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException();
            }
            setUser((String)value);
        }
        else
        {
            // Every other name is stored as given, for example "localClass", which execute reads.
            // A File reaches here only under such a name, because every reserved name requires a
            // String.
            ivArguments.put(
                name,
                value);
        }
    }

    /**
     * This sets the same arguments specified to the action's arguments. This
     * also can be used to initialize the action's arguments.
     * 
     * @param arguments The action's arguments and corresponding values must be
     *            the same name and value that can be set individually using
     *            <code>addArgument</code> or as specified in properties file.
     *            Note: If "argumentFileName." is a key in the given arguments
     *            (name value pairs), then it must be followed by a name which
     *            becomes the new name, where the corresponding value is used
     *            as the File Name. If "resultFileName." is a key in the given
     *            arguments (name value pairs), then it must be followed by a
     *            name which is used for the corresponding result's file name,
     *            where the corresponding value is used as the result's file
     *            name, and corresponding result can be obtained using
     *            <code>getResult</code> method.
     * @exception java.lang.NullPointerException If the given arguments are
     *            null.
     * @exception java.lang.IllegalArgumentException If any of the given names
     *            are invalid, e.g. not a String.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void addArguments(
        Dictionary arguments)
    {
        // Verify parameters.
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("addArguments(arguments)");
        }
        
        if (arguments == null)
        {
            throw new NullPointerException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        for (Enumeration names = arguments.keys();
            names.hasMoreElements();)
        {
            // Entries are applied one at a time in the dictionary's enumeration order, each
            // through addArgument, so prefixed keys are rewritten the same way. An invalid entry
            // throws after earlier entries have taken effect; nothing is rolled back.
            Object key = names.nextElement();
            if (!(key instanceof String))
            {
                throw new IllegalArgumentException();
            }
            addArgument(
                (String)key,
                arguments.get(key));
        }
    }

    /**
     * This sets the same arguments specified to the action's arguments. This
     * also can be used to initialize the action's arguments. Arguments are
     * name-value pairs extracted from the properties, where the name is formed
     * by cutting off the prefix "com.ibm.esa.api." from the property's key;
     * properties without that prefix are ignored.
     * 
     * @param properties Properties containing "com.ibm.esa.api.<... >"
     *            name-value pairs are used to set arguments and
     *            "com.ibm.esa.api.resultFileName.<... >" pairs identify
     *            results to save in given file names. Note: If
     *            "com.ibm.esa.api.argumentFileName.<... >" is a key in the
     *            given properties, then it ends with a name which becomes the
     *            new name, where the corresponding value is used as the File
     *            Name. If "com.ibm.esa.api.resultFileName.<xyz>" is a key in
     *            the given properties, it instructs the API to place the
     *            result named "xyz" into file specified as the corresponding
     *            value.
     * @exception java.lang.NullPointerException If the given properties are
     *            null.
     * @exception java.lang.IllegalArgumentException If any of the given names
     *            or values are invalid.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void addArguments(
        Properties properties)
    {
        // Verify parameters.
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("addArguments(properties)");
        }
        
        if (properties == null)
        {
            throw new NullPointerException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        for (Enumeration names = properties.propertyNames();
            names.hasMoreElements();)
        {
            // propertyNames also lists keys from the properties' defaults, so defaulted entries
            // are applied too.
            String key = (String)names.nextElement();
            if (key.startsWith("com.ibm.esa.api."))
            {
                Object value = properties.getProperty(key);
                // Example: the prefix plus "port" becomes "port", and the prefix plus
                // "resultFileName.log" becomes "resultFileName.log". Values are always Strings
                // here, so port and timeout arrive as text and are parsed by addArgument.
                key = key.substring("com.ibm.esa.api.".length());
                addArgument(
                    key,
                    value);
            }
        }
    }

    /**
     * This sets the arguments found in the given properties file to the
     * action's arguments, as done by <code>addArguments(Properties)</code>.
     * 
     * @param propertiesFileName String file name of the related properties file
     *            to set arguments from.
     * @exception java.lang.NullPointerException If the given file name is
     *            null.
     * @exception java.lang.IllegalArgumentException If the file can't be
     *            loaded, or any of the given names or values are invalid.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void addArguments(
        String propertiesFileName)
    {
        // Verify parameters.
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("addArguments(" + propertiesFileName + ")");
        }
        
        // There is no status check here. The file is read first, and addArguments(Properties) then
        // throws IllegalStateException if the action has started.
        if (propertiesFileName == null)
        {
            throw new NullPointerException();
        }
        
        // Proceed.
        
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(propertiesFileName))
        {
            properties.load(in);
        }
        catch (Exception exception)
        {
            // Any load failure, including a missing file, is wrapped with its cause, and no
            // argument has been applied at that point.
            throw new IllegalArgumentException(exception);
        }
        
        addArguments(properties);
    }

    /**
     * Execute the action.
     * <p>
     * <code>execute</code> blocks until the client has completed execution.
     * 
     * @return int The current status once execution is completed or has
     *         stopped.
     */
    
    public synchronized int execute()
    {
        // Only an action in status 1 runs; any later call returns the current status without
        // creating a client again. The whole client call runs under this object's lock.
        // Synchronized methods such as the setters, getArguments and getResultProperties wait
        // until it returns, while getStatus and getResult can be read meanwhile.
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("execute()");
        }
        
        // Proceed...
        
        try
        {
            // Note: If not in an initial status, can't execute again.
            
            if (ivStatus == STATUS_NOT_STARTED)
            {
                // Verify the caller set a command.
                
                if (getCommand() == null)
                {
                    // No command.
                    changeStatus(STATUS_COMMAND_NOT_SET);
                }
                else
                {
                    // getProtocol yields "https" when no protocol was set.
                    String protocol = getProtocol();
                    
                    if (protocol.equals("https"))
                    {
                        ivClient = new EsaHttpsClient();
                    }
                    else if (protocol.equals("local"))
                    {
                        // The class name comes from a plain argument named "localClass" and must
                        // be a String naming a class with a public no-argument constructor. A
                        // missing class, or one that is not an IClient, gives status -11. A failed
                        // instantiation or a non-String value reaches the Throwable catch and
                        // gives -9.
                        Object localClass = ivArguments.get("localClass");
                        if (localClass == null)
                        {
                            localClass = DEFAULT_LOCAL_CLASS;
                        }
                        try
                        {
                            Class clientClass = Class.forName((String)localClass);
                            Object client = clientClass.newInstance();
                            if (client instanceof IClient)
                            {
                                ivClient = (IClient)client;
                            }
                        }
                        catch (ClassNotFoundException exception)
                        {
                        }
                        
                        if (ivClient == null)
                        {
                            // No usable local client.
                            changeStatus(STATUS_INVALID_LOCAL_CLASS);
                        }
                    }
                    else
                    {
                        // Unsupported protocol.
                        changeStatus(STATUS_UNKNOWN_PROTOCOL);
                    }
                    
                    if (ivClient != null)
                    {
                        ivClient.setAction(this);
                        
                        // Mark the command as in progress.
                        
                        changeStatus(STATUS_EXECUTING);
                        
                        // Run the command through the client.
                        
                        Dictionary result = ivClient.execute();
                        // A non-null result decides the final status through its own "status"
                        // entry. A null result ends the action at 0 with a result holding only
                        // that status.
                        if (result != null)
                        {
                            setResult(result);
                        }
                        else
                        {
                            changeStatus(STATUS_COMPLETE);
                        }
                    }
                }
            }
        }
        catch (Throwable exception)
        {
            cvLog.debug(
                "execute() exception",
                exception);
            // A negative request always leaves ivResult non-null: the status ends at 0 or below,
            // and changeStatus then creates the dictionary if it is missing. The put below relies
            // on that. A negative status set earlier is kept, and only the exception is added.
            changeStatus(STATUS_UNEXPECTED_EXCEPTION);
            ivResult.put(
                "exception",
                exception);
        }
        
        // Proceed...
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("execute() = " + ivStatus);
        }
        
        return ivStatus;
    }

    /**
     * @return Object The value of the argument with the given name or null if
     *         there is none.
     * @param name The name of the argument, e.g. command, or host, or key, or
     *            account name.
     * @exception java.lang.NullPointerException If the given value is null.
     * @exception java.lang.IllegalArgumentException If the given name is
     *            empty.
     */
    
    public Object getArgument(
        String name)
    {
        // Verify parameters.
        
        if (name == null)
        {
            throw new NullPointerException();
        }
        
        if (name.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        // Proceed.
        
        Object result = null;
        // Unlike getArguments, unset dedicated values come back as their defaults: "localhost" for
        // host, "https" for protocol, -1 for port and 0 for timeout.
        if (name.equals("command"))
        {
            result = getCommand();
        }
        else if (name.equals("host"))
        {
            result = getHost();
        }
        else if (name.equals("key"))
        {
            result = getKey();
        }
        else if (name.equals("locale"))
        {
            result = getLocale();
        }
        else if (name.equals("password"))
        {
            result = getPassword();
        }
        else if (name.equals("port"))
        {
            result = new Integer(getPort());
        }
        else if (name.equals("protocol"))
        {
            result = getProtocol();
        }
        else if (name.equals("timeout"))
        {
            result = new Long(getTimeout());
        }
        else if (name.equals("user"))
        {
            result = getUser();
        }
        else
        {
            // Result file names are not kept here, so a "resultFileName" name returns null. A file
            // added with "argumentFileName.x" is found under "x", not under the full name.
            result = ivArguments.get(name);
        }
        
        if (cvLog.isDebugEnabled())
        {
            String string = String.valueOf(result);
            if (name.equals("password") || name.equals("key"))
            {
                string = name;
            }
            cvLog.debug("getArgument(" + name + ") = " + string);
        }
        
        return result;
    }

    /**
     * @return Dictionary The name value pair associations that define the
     *         action's arguments, which is empty if there are no arguments.
     */
    
    public synchronized Dictionary getArguments()
    {
        // A new Hashtable is built on each call, so changes to it do not affect the action. Unset
        // values are left out rather than given defaults: a port of -1 or a timeout of 0 does not
        // appear, and result file names are never included.
        Dictionary result = new Hashtable();
        
        // Explicit arguments...
        
        if (ivCommand != null)
        {
            result.put(
                "command",
                ivCommand);
        }
        if (ivHost != null)
        {
            result.put(
                "host",
                ivHost);
        }
        if (ivKey != null)
        {
            result.put(
                "key",
                ivKey);
        }
        if (ivLocale != null)
        {
            result.put(
                "locale",
                ivLocale);
        }
        if (ivPassword != null)
        {
            result.put(
                "password",
                ivPassword);
        }
        if (ivPort != DEFAULT_PORT)
        {
            result.put(
                "port",
                new Integer(ivPort));
        }
        if (ivProtocol != null)
        {
            result.put(
                "protocol",
                ivProtocol);
        }
        if (ivTimeout != 0)
        {
            result.put(
                "timeout",
                new Long(ivTimeout));
        }
        if (ivUser != null)
        {
            result.put(
                "user",
                ivUser);
        }
        
        // Other arguments...
        
        for (Enumeration keys = ivArguments.keys();
            keys.hasMoreElements();)
        {
            // ivArguments never holds the reserved names, since addArgument routes those to
            // fields, so nothing here overwrites an entry above.
            Object key = keys.nextElement();
            Object value = ivArguments.get(key);
            result.put(
                key,
                value);
        }
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getArguments() = " + result);
        }
        
        return result;
    }

    /**
     * @return String The command to execute.
     */
    
    public String getCommand()
    {
        String result = ivCommand;
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getCommand() = " + result);
        }
        
        return result;
    }

    /**
     * @return String Host name; if not specified, the default is "localhost".
     */
    
    public String getHost()
    {
        String result = ivHost;
        if (result == null)
        {
            result = LOCAL_HOST;
        }
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getHost() = " + result);
        }
        
        return result;
    }

    /**
     * @return String The IACC Key, if specified.
     */
    
    public String getKey()
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getKey()");
        }
        return ivKey;
    }

    /**
     * @return String Optional locale to use during action execution.
     */
    
    public String getLocale()
    {
        String result = ivLocale;
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getLocale() = " + result);
        }
        
        return result;
    }

    /**
     * @return String The IACC account password, if specified.
     */
    
    public String getPassword()
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getPassword()");
        }
        return ivPassword;
    }

    /**
     * @return int Port number, or -1 if not specified.
     */
    
    public int getPort()
    {
        int result = ivPort;
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getPort() = " + result);
        }
        
        return result;
    }

    /**
     * @return String The protocol used to establish the connection to the host,
     *         "https" if not specified.
     */
    
    public String getProtocol()
    {
        String result = ivProtocol;
        if (result == null)
        {
            result = "https";
        }
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getProtocol() = " + result);
        }
        
        return result;
    }

    /**
     * @return Dictionary The action's results, or null if there are none yet.
     */
    
    public Dictionary getResult()
    {
        Dictionary result = ivResult;
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getResult() = " + result);
        }
        
        return result;
    }

    /**
     * @return String file name where the action result should be placed or
     *         returned. Note: the file may already exist and if it does its
     *         content will be overwritten.
     */
    
    public String getResultFileName()
    {
        String result = null;
        if (ivResultFileNames != null)
        {
            // The "" key holds the file for the whole result. Named results cannot use it, because
            // setResultFileName(String, String) rejects an empty name.
            result = (String)ivResultFileNames.get("");
        }
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getResultFileName() = " + result);
        }
        
        return result;
    }

    /**
     * @param resultName The name of the result.
     * @return String file name where the named result should be placed or
     *         returned. Note: the file may already exist and if it does its
     *         content will be overwritten.
     */
    
    public String getResultFileName(
        String resultName)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getResultFileName(" + resultName + ")");
        }
        
        // Verify parameters.
        
        if (resultName == null)
        {
            throw new NullPointerException();
        }
        
        if (resultName.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        // Proceed.
        
        String result = null;
        if (ivResultFileNames != null)
        {
            result = (String)ivResultFileNames.get(resultName);
        }
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getResultFileName(" + resultName + ") = " + result);
        }
        
        return result;
    }

    /**
     * Returns <code>null</code> if the action has not started or is still in
     * progress.
     * 
     * @return java.util.Properties The results by name, where array results
     *         are stored as "name.index", plus the current status.
     */
    
    public synchronized Properties getResultProperties()
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getResultProperties()");
        }
        
        Properties results = null;
        
        // Verify the action is neither not started nor in progress.
        
        if (ivStatus != STATUS_NOT_STARTED
            && ivStatus != STATUS_EXECUTING)
        {
            // Status 1 or 2 yields null, so callers must wait for 0 or a negative status before
            // reading properties.
            results = new Properties();
            
            // Include the result information to the properties.
            
            if (ivResult != null)
            {
                for (Enumeration keys = ivResult.keys();
                    keys.hasMoreElements();)
                {
                    Object key = keys.nextElement();
                    Object value = ivResult.get(key);
                    
                    // Check whether the value is a list of values...
                    
                    Class clazz = value.getClass();
                    // Array results are flattened with an index suffix, and the plain key is not
                    // written. Example: "files" holding two entries gives "files.0" and "files.1".
                    if (clazz.isArray())
                    {
                        int length = Array.getLength(value);
                        for (int i = 0; i < length; i++)
                        {
                            Object indexValue = Array.get(
                                value,
                                i);
                            results.setProperty(
                                key.toString() + "." + i,
                                indexValue.toString());
                        }
                    }
                    else
                    {
                        // The stack trace is lost if the value isn't
                        // formatted.
                        if (value instanceof Throwable)
                        {
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            ((Throwable)value).printStackTrace(pw);
                            results.setProperty(
                                key.toString(),
                                sw.toString());
                        }
                        else
                        {
                            results.setProperty(
                                key.toString(),
                                value.toString());
                        }
                    }
                }
            }
            // Set last, so it overwrites any "status" entry copied from the result and always
            // shows the action's own status.
            results.setProperty(
                "status",
                Integer.toString(ivStatus));
        }
        
        return results;
    }

    /**
     * @return int A status value, e.g. <code>STATUS_NOT_STARTED</code>
     */
    
    public int getStatus()
    {
        int result = ivStatus;
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getStatus() = " + result);
        }
        
        return result;
    }

    /**
     * @return long The maximum amount of time that can elapse before the
     *         execution has completed, or 0 if no value is specified.
     */
    
    public long getTimeout()
    {
        long result = ivTimeout;
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getTimeout() = " + result);
        }
        
        return result;
    }

    /**
     * @return String User name a IACC user name, if specified.
     */
    
    public String getUser()
    {
        String result = ivUser;
        
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("getUser() = " + result);
        }
        
        return result;
    }

    /**
     * Removes the argument with the given name if there is one.
     * 
     * @param name The name of the argument to remove.
     * @exception java.lang.NullPointerException If the given name is null.
     * @exception java.lang.IllegalArgumentException If the name is empty, or
     *            starts with "resultFileName" but has no period.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void removeArgument(
        String name)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("removeArgument(" + name + ")");
        }
        
        // Verify parameters.
        
        if (name == null)
        {
            throw new NullPointerException();
        }
        
        if (name.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        if (name.equals("command"))
        {
            ivCommand = null;
        }
        else if (name.equals("host"))
        {
            ivHost = null;
        }
        else if (name.equals("key"))
        {
            ivKey = null;
        }
        else if (name.equals("locale"))
        {
            ivLocale = null;
        }
        else if (name.equals("password"))
        {
            ivPassword = null;
        }
        else if (name.equals("port"))
        {
            // Dedicated values return to their unset state: -1 for port, 0 for timeout, null
            // otherwise. getArguments then leaves them out.
            ivPort = DEFAULT_PORT;
        }
        else if (name.equals("protocol"))
        {
            ivProtocol = null;
        }
        else if (name.startsWith("resultFileName"))
        {
            // Same name rules as addArgument: "resultFileName" removes the whole-result file, and
            // "resultFileName.xyz" removes the file for xyz.
            if (name.equals("resultFileName"))
            {
                removeResultFileName();
            }
            else
            {
                int period = name.indexOf('.');
                if (period == -1)
                {
                    throw new IllegalArgumentException();
                }
                name = name.substring(period + 1);
                removeResultFileName(name);
            }
        }
        else if (name.equals("timeout"))
        {
            ivTimeout = 0;
        }
        else if (name.equals("user"))
        {
            ivUser = null;
        }
        else
        {
            // Names with the "argumentFileName." prefix are not rewritten here, so such an
            // argument must be removed by the name it was stored under.
            ivArguments.remove(name);
        }
    }

    /**
     * Remove the default result file name.
     * 
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void removeResultFileName()
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("removeResultFileName()");
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        if (ivResultFileNames != null)
        {
            ivResultFileNames.remove("");
        }
    }

    /**
     * Remove the file name mapped to the named result.
     * 
     * @param resultName The name of the result.
     * @exception java.lang.NullPointerException If the given name is null.
     * @exception java.lang.IllegalArgumentException If the name is empty.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public void removeResultFileName(
        String resultName)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("removeResultFileName()");
        }
        
        // Verify parameters.
        
        if (resultName == null)
        {
            throw new NullPointerException();
        }
        
        if (resultName.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        if (ivResultFileNames != null)
        {
            ivResultFileNames.remove(resultName);
        }
    }

    /**
     * Executes the command so that a thread can be used to run the action.
     * <p>
     * <code>execute</code> blocks until completion, so use a separate thread
     * to avoid blocking the caller.
     */
    
    public void run()
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("run()");
        }
        
        // The returned status is dropped. Callers read it through getStatus, which does not wait
        // for the lock held during execute.
        execute();
    }

    /**
     * Set the command to execute.
     * 
     * @param command The command.
     * @exception java.lang.NullPointerException If the given command is null.
     * @exception java.lang.IllegalArgumentException If the command is not a
     *            non-zero length String.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setCommand(
        String command)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setCommand(" + command + ")");
        }
        
        // Verify parameters.
        
        if (command == null)
        {
            throw new NullPointerException();
        }
        
        if (command.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivCommand = command;
    }

    /**
     * Set the host name.
     * 
     * @param host The host name.
     * @exception java.lang.NullPointerException If the given host is null.
     * @exception java.lang.IllegalArgumentException If the host is not a
     *            non-zero length String.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setHost(
        String host)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setHost(" + host + ")");
        }
        
        // Verify parameters.
        
        if (host == null)
        {
            throw new NullPointerException();
        }
        
        if (host.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivHost = host;
    }

    /**
     * Set the IACC key.
     * 
     * @param key The IACC key.
     * @exception java.lang.NullPointerException If the given key is null.
     * @exception java.lang.IllegalArgumentException If the key is not a non
     *            zero length String.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setKey(
        String key)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setKey(" + (key == null
                ? "null"
                : "key") + ")");
        }
        
        // Verify parameters.
        
        if (key == null)
        {
            throw new NullPointerException();
        }
        
        if (key.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivKey = key;
    }

    /**
     * Set the command locale.
     * 
     * @param locale The command's locale specified in the form:
     *            <language>_<country>. The name of the language and the
     *            country are specified by their ISO codes, e.g. fr is French.
     * @exception java.lang.NullPointerException If the given locale is null.
     * @exception java.lang.IllegalArgumentException If the locale is not a
     *            non-zero length String.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setLocale(
        String locale)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setLocale(" + locale + ")");
        }
        
        // Verify parameters.
        
        if (locale == null)
        {
            throw new NullPointerException();
        }
        
        if (locale.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivLocale = locale;
    }

    /**
     * Set the IACC account password.
     * 
     * @param password
     * @exception java.lang.NullPointerException If the given password is null.
     * @exception java.lang.IllegalArgumentException If the password is not a
     *            non zero length String.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setPassword(
        String password)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setPassword(" + (password == null
                ? "null"
                : "password") + ")");
        }
        
        // Verify parameters.
        
        if (password == null)
        {
            throw new NullPointerException();
        }
        
        if (password.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivPassword = password;
    }

    /**
     * Set the port number.
     * 
     * @param port A numeric value, or -1 for the default.
     * @exception java.lang.IllegalArgumentException If the port is less than
     *            -1.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setPort(
        int port)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setPort(" + port + ")");
        }
        
        // Verify parameters.
        
        if (port < DEFAULT_PORT)
        {
            // Only values below -1 are rejected. -1 is the unset value, and -2 throws.
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivPort = port;
    }

    /**
     * Set the communication protocol.
     * 
     * @param protocol the local or https protocol, where the default is https.
     * @exception java.lang.NullPointerException If the given protocol is null.
     * @exception java.lang.IllegalArgumentException If the protocol is not
     *            "local", or "https".
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setProtocol(
        String protocol)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setProtocol(" + protocol + ")");
        }
        
        // Verify parameters.
        
        if (protocol == null)
        {
            throw new NullPointerException();
        }
        
        if (!protocol.equals("https")
            && !protocol.equals("local"))
        {
            // Matching is exact and case-sensitive, so "HTTPS" is rejected.
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivProtocol = protocol;
    }

    /**
     * Set the result file name.
     * 
     * @param resultFileName The file name where results are to be placed, or if
     *            the file already exists and the file can be written to it, then
     *            the contents will be replaced. Note: Default result name is
     *            "".
     * @exception java.lang.NullPointerException If the given name is null.
     * @exception java.lang.IllegalArgumentException If the name is not a
     *            non-zero length String, or the file is not writable or is a
     *            directory.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setResultFileName(
        String resultFileName)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setResultFileName(" + resultFileName + ")");
        }
        
        // Verify parameters.
        
        if (resultFileName == null)
        {
            throw new NullPointerException();
        }
        
        if (resultFileName.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        File file = new File(resultFileName);
        // The file need not exist yet, but an existing one must be writable, and a directory is
        // refused. These checks run before the status check, so an invalid name reports
        // IllegalArgumentException even after the action has started.
        if ((file.exists()
            && !file.canWrite())
            || file.isDirectory())
        {
            throw new IllegalArgumentException();
        }
        
        // Proceed.
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        if (ivResultFileNames == null)
        {
            ivResultFileNames = new Hashtable();
        }
        // The whole-result file is kept under the "" key, which named results cannot use.
        ivResultFileNames.put(
            "",
            resultFileName);
    }

    /**
     * Set the result file name for the named result.
     * 
     * @param resultName The name of the result to place in the file.
     * @param fileName The file name where the given result is to be placed.
     *            Note: The given result is placed into the specified file once
     *            it is available. If the file already exists and the file can
     *            be written to it, then the contents will be replaced.
     * @exception java.lang.NullPointerException If either given name is null.
     * @exception java.lang.IllegalArgumentException If either name is not a
     *            non-zero length String, or the file is not writable or is a
     *            directory.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setResultFileName(
        String resultName,
        String fileName)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setResultFileName(" + resultName + ", " + fileName
                + ")");
        }
        
        // Verify parameters.
        
        if (fileName == null
            || resultName == null)
        {
            throw new NullPointerException();
        }
        
        // An empty result name is refused, which keeps a named result from replacing the
        // whole-result entry under "".
        if (fileName.length() == 0
            || resultName.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        File file = new File(fileName);
        if ((file.exists()
            && !file.canWrite())
            || file.isDirectory())
        {
            throw new IllegalArgumentException();
        }
        
        // Proceed.
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        if (ivResultFileNames == null)
        {
            ivResultFileNames = new Hashtable();
        }
        ivResultFileNames.put(
            resultName,
            fileName);
    }

    /**
     * Set the maximum amount of time that can elapse before the execution has
     * completed.
     * 
     * @param timeout
     * @exception java.lang.IllegalArgumentException If the timeout is not a
     *            non-negative number, where 0 indicates no timeout.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public synchronized void setTimeout(
        long timeout)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setTimeout(" + timeout + ")");
        }
        
        // Verify parameters.
        
        if (timeout < 0)
        {
            // 0 means no timeout and is also the unset value that getArguments leaves out.
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivTimeout = timeout;
    }

    /**
     * Set the IACC user account name.
     * 
     * @param user
     * @exception java.lang.NullPointerException If the given user is null.
     * @exception java.lang.IllegalArgumentException If the user is not a
     *            non-zero length String.
     * @exception java.lang.IllegalStateException If status is not
     *            STATUS_NOT_STARTED.
     */
    
    public void setUser(
        String user)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setUser(" + user + ")");
        }
        
        // Verify parameters.
        
        if (user == null)
        {
            throw new NullPointerException();
        }
        
        if (user.length() == 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (ivStatus != STATUS_NOT_STARTED)
        {
            throw new IllegalStateException();
        }
        
        // Proceed.
        
        ivUser = user;
    }

    /**
     * This marks the action's status.
     * 
     * @param status
     */
    
    private void changeStatus(
        int status)
    {
        // Status values used in this class: 1 not started, 2 in progress, 0 finished. Negative
        // values are failures: -2 no command, -4 unsupported protocol, -11 no usable local client,
        // -9 exception during execute, -20 result file copy failed.
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("changeStatus(" + status + ")");
        }
        
        // Change the status.
        // Check for valid transitions.
        
        switch (ivStatus)
        {
            case STATUS_COMPLETE:
            {
                // Only a negative status replaces it, but the result always
                // records the reported status.
                if (status < 0)
                {
                    ivStatus = status;
                }
                if (ivResult != null)
                {
                    ivResult.put(
                        "status",
                        status);
                }
                break;
            }
            case STATUS_NOT_STARTED:
            {
                // Not started: may go in progress or fail.
                if (status == STATUS_EXECUTING
                    || status < 0)
                {
                    ivStatus = status;
                }
                break;
            }
            case STATUS_EXECUTING:
            {
                // In progress: may finish with 0 or fail.
                if (status == STATUS_COMPLETE
                    || status < 0)
                {
                    ivStatus = status;
                }
                break;
            }
            default:
            {
                break;
            }
        }
        
        // Ensure the variables reflect the status...
        
        if (ivStatus == STATUS_COMPLETE
            || ivStatus < 0)
        {
            // Whenever the action ends at 0 or below it has a result dictionary. Example: execute
            // with no command goes from 1 to -2 and leaves ivResult as {status=-2}.
            if (ivResult == null)
            {
                // The action has finished without any results so far.
                ivResult = new Hashtable();
                ivResult.put(
                    "status",
                    new Integer(status));
            }
        }
    }

    /**
     * This sets the action's result values.
     * 
     * @param result
     */
    
    private synchronized void setResult(
        Dictionary result)
    {
        if (cvLog.isDebugEnabled())
        {
            cvLog.debug("setResult(" + result + ")");
        }
        
        // Set the result...
        
        ivResult = result;
        
        // The result should contain a single status...
        
        Integer statusObject = (Integer)ivResult.get("status");
        int status = statusObject.intValue();
        // This has to run before the result files below are written, because getResultProperties
        // returns null while the status is still 1 or 2. ivResult is assigned just above, so a
        // move from 0 records into the client's dictionary rather than a fresh one.
        changeStatus(status);
        
        // Place the properties into the specified single result file name...
        
        String resultFileName = getResultFileName();
        if (resultFileName != null)
        {
            Properties properties = getResultProperties();
            try (FileOutputStream fos = new FileOutputStream(resultFileName))
            {
                // Properties.store writes a date comment line ahead of the entries, and an
                // existing file is overwritten. A write failure is only logged and leaves the
                // status unchanged.
                properties.store(
                    fos,
                    null);
            }
            catch (IOException e)
            {
                cvLog.error(
                    "setResult()",
                    e);
            }
        }
        
        // Place the results into the specified result files...
        
        if (ivResultFileNames != null)
        {
            // Every mapped name is visited, including the "" entry. An entry is written only when
            // the result has a value under that name.
            for (Enumeration names = ivResultFileNames.keys();
                names.hasMoreElements();)
            {
                // Look up the result of interest...
                
                String name = (String)names.nextElement();
                String fileName = (String)ivResultFileNames.get(name);
                Object value = ivResult.get(name);
                if (value == null)
                {
                    continue;
                }
                else if (value instanceof File)
                {
                    // The result is a file, so move it to the requested file
                    // name.
                    
                    File sourceFile = (File)value;
                    File targetFile = new File(fileName);
                    // A rename is tried first. When it fails, as it can across file systems, the
                    // content is copied in 16 KB blocks and the original deleted; the result entry
                    // then refers to the requested file. A failed copy keeps the original, and
                    // the result entry keeps referring to it.
                    if (!sourceFile.renameTo(targetFile))
                    {
                        // The file can't be moved so copy it and delete the
                        // original.
                        
                        FileOutputStream fos = null;
                        FileInputStream fis = null;
                        try
                        {
                            
                            // Copy streams
                            
                            fos = new FileOutputStream(fileName);
                            fis = new FileInputStream(sourceFile);
                            byte[] buffer = new byte[16384];
                            for (int length = fis.read(buffer);
                                length != -1;
                                length = fis.read(buffer))
                            {
                                fos.write(
                                    buffer,
                                    0,
                                    length);
                            }
                        }
                        catch (IOException ie)
                        {
                            // A failed copy ends the action at -20, since a negative status
                            // replaces 0 and is recorded in the result.
                            cvLog.debug(
                                "setResult()",
                                ie);
                            // The result file could not be written.
                            changeStatus(STATUS_INVALID_OUTPUT_FILE);
                            continue;
                        }
                        finally
                        {
                            try
                            {
                                if (fos != null)
                                {
                                    fos.close();
                                }
                            }
                            catch (Exception ae)
                            {
                            }
                            try
                            {
                                if (fis != null)
                                {
                                    fis.close();
                                }
                            }
                            catch (Exception ae)
                            {
                            }
                        }
                        sourceFile.delete();
                    }
                    
                    // Place the file into the results...
                    
                    ivResult.put(
                        name,
                        targetFile);
                }
                else
                {
                    // Place the result into the specified file...
                    
                    try
                    {
                        // PrintWriter creates or truncates the file and writes the value's text
                        // plus a line separator. A failure here leaves the status as it is, unlike
                        // a failed file copy, which sets -20.
                        PrintWriter pw = new PrintWriter(fileName);
                        pw.println(value.toString());
                        pw.close();
                    }
                    catch (IOException ie)
                    {
                        // The result file could not be written; ignored.
                    }
                }
            }
        }
    }
}
