package com.ibm.esa.server;

import com.ibm.esa.api.DictionarySerializer;
import com.ibm.esa.api.FileManager;
import com.ibm.esa.api.impl.EsaUser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.codec.binary.Base64;

/**
 * Stand-in for the ESA server: an HTTPS server on loopback that serves the
 * API servlet path (op=setBuffer, op=execute, op=getBuffer) with the command
 * handling of CommandHandler, in memory.
 *
 * Settings (system properties): com.ibm.esa.security.port (else a free port,
 * published in an esaport*.properties temp file for EsaPort),
 * com.ibm.esa.server.keystore and com.ibm.esa.server.keystorePassword (made by
 * stubs/keystore.sh), com.ibm.esa.server.key (for key... users),
 * com.ibm.esa.server.user and com.ibm.esa.server.password (none by default),
 * com.ibm.esa.server.destination (see CommandHandler).
 */
public class EsaServer
{
  public static final String PORT_PROPERTY = "com.ibm.esa.security.port";

  private static final String PATH = "/com.ibm.esa.api.server/ApiServerServlet";

  private static final String PREFIX = "com.ibm.esa.server.";

  private final HttpsServer ivServer;

  private final int ivPort;

  private EsaServer(int port) throws Exception
  {
    ivServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    ivServer.setHttpsConfigurator(new HttpsConfigurator(createContext()));
    ivServer.createContext(PATH, this::handle);
    ivServer.start();
    ivPort = ivServer.getAddress().getPort();
    CommandHandler.getDefault().setDefaultDestination("localhost:" + ivPort);
  }

  /**
   * Creates the server's TLS context from the stand-in's key store.
   */
  public static SSLContext createContext() throws Exception
  {
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    char[] password = System.getProperty(PREFIX + "keystorePassword", "changeit").toCharArray();
    InputStream in = new FileInputStream(System.getProperty(PREFIX + "keystore", "stubs/esa-server.p12"));
    try
    {
      keyStore.load(in, password);
    }
    finally
    {
      in.close();
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, password);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, null);
    return context;
  }

  /**
   * Starts the stand-in on the given port, or on a free one for 0.
   */
  public static EsaServer start(int port) throws Exception
  {
    return new EsaServer(port);
  }

  public int getPort()
  {
    return ivPort;
  }

  public void stop()
  {
    ivServer.stop(0);
  }

  /**
   * Starts the stand-in and publishes its port in a temp file until it exits.
   */
  public static void main(String[] args) throws Exception
  {
    EsaServer server = start(Integer.getInteger(PORT_PROPERTY, 0).intValue());
    File portFile = File.createTempFile("esaport", ".properties");
    portFile.deleteOnExit();
    Properties properties = new Properties();
    properties.setProperty(PORT_PROPERTY, Integer.toString(server.getPort()));
    OutputStream out = Files.newOutputStream(portFile.toPath());
    properties.store(out, "ESA server stand-in");
    out.close();
    System.out.println("ESA server stand-in listening on https://localhost:" + server.getPort() + PATH);
  }

  private void handle(HttpExchange exchange) throws IOException
  {
    try
    {
      String query = exchange.getRequestURI().getRawQuery();
      if (!isAuthorized(exchange, query))
      {
        exchange.sendResponseHeaders(401, -1);
        return;
      }
      if ("op=setBuffer".equals(query))
      {
        File file = File.createTempFile("esabuffer", ".file");
        Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        send(exchange, buffer(file).getId().getBytes(StandardCharsets.UTF_8));
      }
      else if ("op=execute".equals(query))
      {
        Dictionary arguments = DictionarySerializer.read(exchange.getRequestBody());
        if (arguments == null)
        {
          exchange.sendResponseHeaders(400, -1);
          return;
        }
        Hashtable local = new Hashtable();
        for (Enumeration keys = arguments.keys(); keys.hasMoreElements();)
        {
          Object key = keys.nextElement();
          Object value = arguments.get(key);
          if (value instanceof FileManager)
          {
            FileManager manager = FileManager.getFileManager(((FileManager)value).getId());
            if (manager == null)
            {
              continue;
            }
            value = manager.getFile();
          }
          local.put(key, value);
        }
        Dictionary result = CommandHandler.getDefault().execute(local);
        for (Enumeration values = local.elements(); values.hasMoreElements();)
        {
          Object value = values.nextElement();
          if (value instanceof File)
          {
            ((File)value).delete();
          }
        }
        for (Enumeration keys = result.keys(); keys.hasMoreElements();)
        {
          Object key = keys.nextElement();
          Object value = result.get(key);
          if (value instanceof File)
          {
            result.put(key, buffer((File)value));
          }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DictionarySerializer.write(result, body);
        send(exchange, body.toByteArray());
      }
      else if (query != null && query.startsWith("op=getBuffer&buffer="))
      {
        FileManager manager = FileManager.getFileManager(query.substring("op=getBuffer&buffer=".length()));
        if (manager == null || manager.getFile() == null)
        {
          exchange.sendResponseHeaders(404, -1);
          return;
        }
        File file = manager.getFile();
        send(exchange, Files.readAllBytes(file.toPath()));
        file.delete();
      }
      else
      {
        exchange.sendResponseHeaders(400, -1);
      }
    }
    finally
    {
      exchange.close();
    }
  }

  /**
   * Holds a file in a new FileManager, under an id, for its lifetime.
   */
  private static FileManager buffer(File file)
  {
    FileManager manager = new FileManager();
    manager.setFile(file);
    manager.setLifetime();
    return manager;
  }

  private static void send(HttpExchange exchange, byte[] body) throws IOException
  {
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
  }

  /**
   * Checks the Basic credentials: generated "api" users from a loopback peer,
   * generated "key" users with the server's key, or the configured user.
   */
  private boolean isAuthorized(HttpExchange exchange, String query)
  {
    EsaUser user = new EsaUser();
    try
    {
      user.setAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
    }
    catch (IllegalArgumentException e)
    {
      return false;
    }
    String name = user.getUser();
    String password = user.getPassword();
    if (name.startsWith("api"))
    {
      return exchange.getRemoteAddress().getAddress().isLoopbackAddress()
        && password.equals(digest(name, null, query));
    }
    if (name.startsWith("key"))
    {
      String key = System.getProperty(PREFIX + "key");
      return key != null && password.equals(digest(name, key, query));
    }
    return name.equals(System.getProperty(PREFIX + "user"))
      && password.equals(System.getProperty(PREFIX + "password"));
  }

  /**
   * The first seven characters of the Base64 SHA digest of the user name, the
   * key when there is one, the query and the port.
   */
  private String digest(String user, String key, String query)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA");
      md.update(user.getBytes());
      if (key != null)
      {
        md.update(key.getBytes());
      }
      md.update(String.valueOf(query).getBytes());
      md.update(Integer.toString(ivPort).getBytes());
      return new String(Base64.encodeBase64(md.digest())).substring(0, 7);
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
