package com.synevio.blogclient;

import static com.synevio.blogclient.EntryUpload.*;
import static com.synevio.blogclient.Phone.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The answers of a blog server the clients map to error texts, shown by the editor's Upload. */
public class ClientErrorTest
{
  private static int status;
  private static String answer;

  /**
   * HTTP status codes, an empty body, XML that does not parse or lacks the response, and a fault
   * (pretty-printed, i4 code) each show their text; a pretty-printed untyped answer is a success.
   */
  @Test
  public void mapsServerAnswers() throws Exception
  {
    startPhone("MetaWeblog", true);
    server.stop();
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", ex -> {
      while (ex.getRequestBody().read() >= 0)
        ;
      byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
      ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
      try (OutputStream out = ex.getResponseBody())
      {
        out.write(bytes);
      }
    });
    http.start();
    openEditor();
    write("Hello", "World", null);
    for (int code : new int[] {401, 403, 404, 500, 503})
      fails(code, "<methodResponse/>", text("servererror." + code));
    fails(400, "", text("servererror.unexpected"));
    fails(200, "", text("emptyxml.error"));
    fails(200, "Service down", text("invalidxml.error"));
    fails(200, "<?xml version=\"1.0\"?><methodResponse/>", text("invalidxml.error"));
    fails(200, "<methodResponse>\n <fault>\n  <value>\n   <struct>\n    <member>\n     <name>faultCode</name>\n"
        + "     <value><i4>7</i4></value>\n    </member>\n    <member>\n     <name>faultString</name>\n"
        + "     <value>Blog closed</value>\n    </member>\n   </struct>\n  </value>\n </fault>\n</methodResponse>",
        text("servererror.error") + "Blog closed");
    status = 200;
    answer = "<methodResponse>\n <params>\n  <param>\n   <value>42</value>\n  </param>\n </params>\n</methodResponse>";
    uploadSucceeds();
    http.stop(0);
  }

  private static void fails(int code, String xml, String error)
  {
    status = code;
    answer = xml;
    upload();
    expectError(error);
  }
}
