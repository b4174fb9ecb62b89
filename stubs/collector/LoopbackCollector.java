package collector;

import com.telneria.analytics.v1.AnalyticsApi$BatchReportEventsRequest;
import com.telneria.analytics.v1.AnalyticsApi$BatchReportEventsResponse;
import com.telneria.analytics.v1.AnalyticsApi$Event;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the analytics collector server that the "telneria_flutter_sdk" plug-in uploads to
 * (app.analytics2.EventReporter). Listens on 127.0.0.1; takes each POST body as a gzipped
 * BatchReportEventsRequest, keeps it and answers 200. Requests whose bearer token was expired with
 * expire(token) are refused with 401 and the header "errorcode: 40101", and are not kept.
 * main(args) drives one shared instance from the start command: "PORT" starts it, "expire TOKEN".
 */
public final class LoopbackCollector {
  /** One received upload: its request headers, query and parsed body. */
  public static final class Batch {
    public final Map<String, List<String>> headers;
    public final String query;
    public final AnalyticsApi$BatchReportEventsRequest request;

    Batch(Map<String, List<String>> headers, String query, AnalyticsApi$BatchReportEventsRequest request) {
      this.headers = headers;
      this.query = query;
      this.request = request;
    }
  }

  private static LoopbackCollector shared;
  private final ServerSocket server;
  private final List<Batch> received = Collections.synchronizedList(new ArrayList<>());
  private final Set<String> expired = ConcurrentHashMap.newKeySet();

  private LoopbackCollector(int port) throws IOException {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread accept = new Thread(() -> {
      while (!server.isClosed()) {
        try (Socket socket = server.accept()) {
          handle(socket);
        } catch (IOException e) {
          // closed by stop(), or a client gone: next connection
        }
      }
    }, "loopback-collector");
    accept.setDaemon(true);
    accept.start();
  }

  /** Starts a collector on 127.0.0.1:port (0: any free port). */
  public static LoopbackCollector start(int port) throws IOException {
    return new LoopbackCollector(port);
  }

  public static void main(String[] args) throws IOException {
    if (args[0].equals("expire")) {
      shared.expire(args[1]);
    } else {
      shared = start(Integer.parseInt(args[0]));
      System.out.println("collector listening at " + shared.url());
    }
  }

  public String url() {
    return "http://127.0.0.1:" + server.getLocalPort() + "/v1/events";
  }

  public List<Batch> received() {
    synchronized (received) {
      return new ArrayList<>(received);
    }
  }

  /** Later uploads bearing this token are refused as expired. */
  public void expire(String token) {
    expired.add(token);
  }

  public void stop() {
    try {
      server.close();
    } catch (IOException ignored) {
      // already closed
    }
  }

  /** One HTTP/1.1 exchange: request line, headers, a Content-Length body; the answer closes it. */
  private void handle(Socket socket) throws IOException {
    DataInputStream in = new DataInputStream(socket.getInputStream());
    String[] requestLine = readLine(in).split(" ");
    Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (String line; !(line = readLine(in)).isEmpty(); ) {
      int colon = line.indexOf(':');
      headers.computeIfAbsent(line.substring(0, colon).trim(), k -> new ArrayList<>()).add(line.substring(colon + 1).trim());
    }
    byte[] body = new byte[headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length").get(0)) : 0];
    in.readFully(body);
    String auth = headers.containsKey("Authorization") ? headers.get("Authorization").get(0) : "";
    String status;
    String extra = "";
    byte[] answer;
    if (expired.contains(auth.replaceFirst("^Bearer ", ""))) {
      status = "401 Unauthorized";
      extra = "errorcode: 40101\r\n";
      answer = "token expired".getBytes(StandardCharsets.UTF_8);
    } else {
      try {
        AnalyticsApi$BatchReportEventsRequest request =
            AnalyticsApi$BatchReportEventsRequest.parseFrom(new GZIPInputStream(new ByteArrayInputStream(body)));
        received.add(new Batch(headers, URI.create(requestLine[1]).getQuery(), request));
        StringBuilder types = new StringBuilder();
        for (AnalyticsApi$Event e : request.getEventsList()) {
          types.append(types.length() == 0 ? "" : ", ").append(e.getData().getTypeUrl());
        }
        System.out.println("collector: batch of " + request.getEventsCount() + " for project "
            + request.getSuperProperty().getProjectId() + ": " + types);
        status = "200 OK";
        answer = AnalyticsApi$BatchReportEventsResponse.getDefaultInstance().toByteArray();
      } catch (IOException e) {
        status = "400 Bad Request";
        answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
      }
    }
    OutputStream out = socket.getOutputStream();
    out.write(("HTTP/1.1 " + status + "\r\n" + extra + "Content-Length: " + answer.length
        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    out.write(answer);
    out.flush();
  }

  private static String readLine(DataInputStream in) throws IOException {
    StringBuilder line = new StringBuilder();
    for (int c; (c = in.read()) != '\n'; ) {
      if (c < 0) throw new IOException("connection closed");
      if (c != '\r') line.append((char) c);
    }
    return line.toString();
  }
}
