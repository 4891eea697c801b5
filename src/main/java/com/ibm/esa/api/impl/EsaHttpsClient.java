package com.ibm.esa.api.impl;

import com.ibm.esa.api.DictionarySerializer;
import com.ibm.esa.api.FileManager;
import com.ibm.esa.api.IClient;
import com.ibm.esa.api.IConstants;
import com.ibm.esa.api.IEsaAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * An implementation of the ESA API that can process an action using an ESA server. The communication is done
 * over HTTPS.
 * 
 */
public class EsaHttpsClient implements IClient, IConstants {
	private static final String COPYRIGHT =
			"Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n"
					+ "(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\n"
					+ "US Government Users Restricted Rights - Use, duplication or\n"
					+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The parameter used to invoke the server servlet's execute operation.
	 */
	private static final String EXECUTE = "op=execute";
	/**
	 * The parameter used to invoke the server servlet's getBuffer operation.
	 */
	private static final String GET_BUFFER = "op=getBuffer&buffer=";
	/**
	 * HTTPS protocol name.
	 */
	private static final String HTTPS = "https";
	/**
	 * Local host name for default.
	 */
	private static final String LOCAL_HOST = "localhost";
	/**
	 * Default path to the server's servlet.
	 */
	private static final String PATH = "/com.ibm.esa.api.server/ApiServerServlet";
	/**
	 * The parameter used to invoke the server servlet's setBuffer operation.
	 */
	private static final String SET_BUFFER = "op=setBuffer";
	/**
	 * A ten second value in milliseconds.
	 */
	private static long TEN_SECONDS = 10000;
	/**
	 * The user agent header value.
	 */
	private static final String USER_AGENT = "ESA API Client/1.0.0";
	private static Log cvLog = LogFactory.getLog(EsaHttpsClient.class);

	/**
	 * Returns the copyright information.
	 * 
	 * @return Text indicating the copyright status of this class.
	 */
	static String getCopyright() {
		return COPYRIGHT;
	}

	/**
	 * The action being processed.
	 */
	private IEsaAction ivAction;

	/**
	 * The host name for the HTTPS connection.
	 */
	private String ivHost = null;

	/**
	 * The HTTP host configuration for the HTTPS connection.
	 */
	private HostConfiguration ivHostConfiguration = null;

	/**
	 * The HTTP client used to process the connection.
	 */
	private HttpClient ivHttpClient = null;

	/**
	 * The key used to generate the credentials.
	 */
	private String ivKey = null;

	/**
	 * The password to the ESA server.
	 */
	private String ivPassword = null;

	/**
	 * The port number for the HTTPS connection.
	 */
	private int ivPort = -1;

	/**
	 * The post method used to process the connection.
	 */
	private PostMethod ivPostMethod = null;

	/**
	 * The result dictionary.
	 */
	private Dictionary ivResult = null;

	/**
	 * The action's timeout value.
	 */
	private long ivTimeout = 0;

	/**
	 * The user to the ESA server.
	 */
	private String ivUser = null;

	/**
	 * Executes the action on the ESA server.
	 * 
	 * @return Status information about the execution. The status can be retrieved by checking the
	 *         returned dictionary's "status" key. If the status is not zero, then a specific exception
	 *         object can be retrieved from the returned dictionary using the "exception" key.
	 * 
	 * @see com.ibm.esa.api.IClient#execute()
	 */
	@Override
	public synchronized Dictionary execute () {
		if (cvLog.isDebugEnabled()) cvLog.debug ("execute()");
		try {
			// Create a new IDictionary with the arguments.
			if (ivAction == null || ivResult != null) throw new IllegalStateException();
			// The result is created before any other step because every catch block and setStatus
			// write into it. Once it exists, setAction is refused.
			ivResult = new Hashtable();
			// This must run before createPostMethod. It fills host, port, user, password, key and
			// timeout, and it uploads file arguments.
			Dictionary arguments = processArguments();
			// A failed file upload has set the status, and the action is not executed.
			if (ivResult.get ("status") != null) return ivResult;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DictionarySerializer.write (arguments, baos);
			createPostMethod (EXECUTE, new ByteArrayRequestEntity(baos.toByteArray(), "text/xml;charset=UTF-8"));
			// Arguments go as UTF-8 XML, matching the declared content type.
			int rc = ivHttpClient.executeMethod (ivHostConfiguration, ivPostMethod);
			// Only a 200 response body is parsed. Other codes become a status through
			// processHttpError.
			if (rc == 200) {
				Dictionary result = DictionarySerializer.read (ivPostMethod.getResponseBodyAsStream());
				processResult (result);
			}
			else processHttpError (rc);
		}
		catch (IOException e) {
			// Something has gone wrong with our HTTP connection.
			setStatus(STATUS_ESA_NOT_ACTIVE);
			ivResult.put ("exception", e);
		}
		catch (SecurityException e) {
			// Something has gone wrong with our HTTP authentication.
			if (ivUser == null) {
				// Authentication status: no user and no key gives -7, a key without a user gives
				// -12, and a user gives -8. No exception is stored for these.
				if (ivKey == null) setStatus(STATUS_INVALID_USER);
				else setStatus(STATUS_INVALID_KEY);
			}
			else
				setStatus(STATUS_INVALID_PASSWORD);
		}
		catch (Exception e) {
			// Something else has gone wrong.
			cvLog.error("execute() exception", e);
			// -9 covers every other failure, and the exception itself is stored under "exception".
			setStatus(STATUS_UNEXPECTED_EXCEPTION);
			ivResult.put ("exception", e);
		}
		finally {
			// This returns the connection to the manager whether the request succeeded or failed.
			if (ivPostMethod != null) ivPostMethod.releaseConnection();
		}
		return ivResult;
	}
	
	/**
	 * Returns the <b>IEsaAction</b> object being processed.
	 * 
	 * @return The <b>IEsaAction</b> object being processed.
	 */
	@Override
	public IEsaAction getAction() {
		IEsaAction result = ivAction;
		if (cvLog.isDebugEnabled()) cvLog.debug ("getAction() = " + result);
		return result;
	}

	/**
	 * Sets the action to process.
	 * 
	 * @param action The action to be processed.
	 * 
	 * @see com.ibm.esa.api.IClient#setAction(com.ibm.esa.api.IEsaAction)
	 */
	@Override
	public synchronized void setAction(IEsaAction action) {
		if (cvLog.isDebugEnabled()) cvLog.debug ("setAction(" + action + ")");
		if (action == null) throw new NullPointerException();
		// An action cannot be swapped once execute has started, since the result already belongs
		// to the previous action.
		if (ivResult != null) throw new IllegalStateException();
		ivAction = action;
	}

	/**
	 * Creates the client that will process the HTTPS connection.
	 */
	private void createHttpClient () {
		if (cvLog.isDebugEnabled()) cvLog.debug ("createHttpClient()");
		// Requires ivHost and ivPort to be resolved already. createPostMethod sets them before
		// calling here.
		Protocol https = new Protocol (HTTPS, new EsaSSLSocketFactory(), ivPort);
		ivHostConfiguration = new HostConfiguration();
		ivHostConfiguration.setHost(ivHost, ivPort, https);
		ivHttpClient = new HttpClient();
		HttpClientParams params = new HttpClientParams();
		params.setParameter("http.useragent", USER_AGENT);
		long timeout = ivAction.getTimeout();
		// Retry interval is a quarter of the timeout, used only when the timeout is ten seconds or
		// less. Otherwise it is ten seconds. For example, 8000 ms gives 2000 and 60000 ms gives
		// 10000.
		long interval = timeout > TEN_SECONDS ? TEN_SECONDS : timeout / 4;
		params.setParameter ("http.method.retry-handler", new RetryHandler (timeout, interval));
		// The action's getTimeout value replaces any "timeout" argument read in processArguments.
		ivTimeout = ivAction.getTimeout();
		params.setConnectionManagerTimeout (ivTimeout);
		// setSoTimeout takes an int, so values above Integer.MAX_VALUE are clamped to it instead
		// of wrapping negative. For example, 3000000000 becomes 2147483647.
		params.setSoTimeout (ivTimeout > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) ivTimeout);
		ivHttpClient.setParams(params);
	}

	/**
	 * Creates the HTTP POST method that will do the work for an HTTPS connection.
	 * 
	 * @param query The query string to use.
	 * @param requestEntity The request entity with the data to be sent in the connection. Can be null.
	 * 
	 * @throws Exception if there is an application error.
	 */
	private void createPostMethod (String query, RequestEntity requestEntity) throws Exception {
		if (cvLog.isDebugEnabled()) cvLog.debug ("createPostMethod(" + query + ", " + requestEntity + ")");

		// Do validations on the host name and port.
		if (ivHost == null) ivHost = LOCAL_HOST;
		// Defaults apply only when no "host" or "port" argument was given. The HTTP client is
		// built on the first request and reused, so host and port are fixed from then on.
		if (ivPort == -1) ivPort = EsaPort.getPort();

		// Create our client to process the connection.
		if (ivHttpClient == null) createHttpClient();
		
		// Now create the method.
		ivPostMethod = new PostMethod (PATH + "?" + query);
		// Explicit user and password take precedence. Generated credentials depend on the query
		// and port, so each request gets its own header.
		EsaUser user = new EsaUser (ivUser, ivPassword);
		// With a key and no user or password, credentials are generated from the key.
		if (ivKey != null && user.getUser() == null && user.getPassword() == null) user.generateUserAndPassword (ivKey, query, ivPort);
		// For localhost with still no user or password, credentials are generated without a key.
		if (ivHost.equals(LOCAL_HOST) && user.getUser() == null && user.getPassword() == null) user.generateUserAndPassword (query, ivPort);
		ivPostMethod.addRequestHeader("Authorization", user.getBasicAuthorization());
		ivPostMethod.setRequestEntity(requestEntity);
	}

	/**
	 * Processes the action arguments to be sent to the server.
	 * 
	 * @return The processed action arguments.
	 * 
	 * @throws Exception if there is an application error.
	 */
	private Dictionary processArguments() throws Exception {
		if (cvLog.isDebugEnabled()) cvLog.debug ("processArguments()");
		Dictionary arguments = new Hashtable();
		Dictionary files = new Hashtable();

		// Get the arguments.
		Dictionary inputArguments = ivAction.getArguments();
		Enumeration keys = inputArguments.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// host, port, user, password, timeout and key are connection settings and are not sent
			// to the server. port must be an Integer and timeout a Long, or the cast throws.
			Object value = inputArguments.get(key);
			if (key.equals ("host")) ivHost = (String) value;
			else if (key.equals ("port")) ivPort = ((Integer) value).intValue();
			else if (key.equals ("user")) ivUser = (String) value;
			else if (key.equals ("password")) ivPassword = (String) value;
			else if (key.equals ("timeout")) ivTimeout = ((Long) value).longValue();
			else if (key.equals ("key")) ivKey = (String) value;
			else if (value instanceof File) files.put (key, value);
			else
				arguments.put (key, value);
		}
		// Once the connection settings are all read, each File is uploaded and replaced by a
		// FileManager holding the server's buffer id. A failed upload sets the status and leaves
		// the argument out.
		for (Enumeration names = files.keys(); names.hasMoreElements();) {
			String key = (String) names.nextElement();
			FileManager manager =  processFileArgument (key, (File) files.get (key));
			if (manager != null) arguments.put (key, manager);
		}
		if (cvLog.isDebugEnabled()) cvLog.debug ("processArguments() = " + arguments);
		return arguments;
	}

	/**
	 * Processes the contents of a file argument being sent to the server.
	 * 
	 * @param key The argument name.
	 * @param file The file to be processed.
	 * @return The <b>FileManager</b> object hiding the file's data.
	 * @throws Exception if there is an application error.
	 */
	private FileManager processFileArgument (String key, File file) throws Exception {
		if (cvLog.isDebugEnabled()) cvLog.debug ("processFileArgument(" + key + ", " + file + ")");
		FileManager result = null;
		try {	
			FileInputStream fis = new FileInputStream (file);
			// Each upload builds a new post method, which replaces ivPostMethod.
			createPostMethod (SET_BUFFER, new InputStreamRequestEntity (fis));
			int rc = ivHttpClient.executeMethod(ivHostConfiguration, ivPostMethod);
			if (rc != 200) {
				processHttpError (rc);
				return null;
			}
			// The response body is the buffer id used later to refer to the uploaded data.
			String id = ivPostMethod.getResponseBodyAsString();
			result = new FileManager();
			result.setId(id);
		}
		catch (IOException e) {
			// Something has gone wrong with our HTTP connection.
			setStatus(STATUS_ESA_NOT_ACTIVE);
			// The status is recorded as -1, and argument processing continues with the remaining
			// keys; execute then stops before the action is sent.
			ivResult.put ("exception", e);
		}
		finally {
			if (ivPostMethod != null) ivPostMethod.releaseConnection();
		}
		if (cvLog.isDebugEnabled()) cvLog.debug ("processFileArgument() = " + result);
		return result;
	}

	/**
	 * Processes an HTTP error from a connection.
	 * 
	 * @param error The HTTP error.
	 */
	private void processHttpError (int error) {
		if (cvLog.isDebugEnabled()) cvLog.debug ("processHttpError(" + error + ")");
		switch (error) {
			// 401 gives -12 when a key was used and -8 otherwise.
			case 401:
				// Something has gone wrong with our HTTP authentication.
				if (ivKey != null)
					setStatus (STATUS_INVALID_KEY);
				else
					setStatus(STATUS_INVALID_PASSWORD);
				break;
			default:
				// The error is something else.
				setStatus(STATUS_UNKNOWN_ERROR);
				// Any other code gives -100, with the HTTP code itself stored as an Integer under
				// "exception".
				ivResult.put ("exception", new Integer (error));
				break;
		}
	}

	/**
	 * Processes the result coming back from the server.
	 * 
	 * @param result The result to be processed.
	 * 
	 * @throws Exception if there is an application error.
	 */
	private void processResult (Dictionary result) throws Exception {
		if (cvLog.isDebugEnabled()) cvLog.debug ("processResult(" + result + ")");
		// Success is set first. A failed buffer download below may overwrite it through
		// processHttpError.
		setStatus (STATUS_COMPLETE);

		// Get every argument in the result dictionary.
		Enumeration keys = result.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object value = result.get (key);
			// A FileManager value is fetched by its buffer id, and the caller receives a local
			// File under the same key.
			if (value instanceof FileManager) {
				try {
					createPostMethod (GET_BUFFER + ((FileManager) value).getId(), null);
					int rc = ivHttpClient.executeMethod(ivHostConfiguration, ivPostMethod);
					if (rc != 200) processHttpError (rc);
					InputStream inputStream =  ivPostMethod.getResponseBodyAsStream();
					// The temp file goes in the default temp directory. It is not deleted here, so
					// the caller owns it.
					File file = File.createTempFile ("ESAAPI-", ".file");
					FileOutputStream outputStream = new FileOutputStream (file);
					// Data is copied in 16 KB chunks until read returns -1.
					byte[] buffer = new byte [1024 * 16];
					int read = inputStream.read(buffer);
					while (read != -1) {
						outputStream.write (buffer, 0, read);
						read = inputStream.read(buffer);
					}
					inputStream.close();
					outputStream.close();
					ivResult.put (key, file);
				}
				finally {
					// The connection is released after each download, even when the copy fails.
					if (ivPostMethod != null) ivPostMethod.releaseConnection();
				}
			}
			else
				ivResult.put (key, value);
		}
	}

	/**
	 * Sets the status code in the result.
	 * 
	 * @param status The status to set.
	 */
	private void setStatus (int status) {
		if (cvLog.isDebugEnabled()) cvLog.debug ("setStatus(" + status + ")");
		// The status is stored as an Integer under "status", the key callers check.
		ivResult.put ("status", new Integer(status));
	}
}
