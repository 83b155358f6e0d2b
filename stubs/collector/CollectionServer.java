package collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics collection server, which can't be had here. It listens on this
 * machine, takes the JSON batches POSTed to it and keeps each body it received. While refusing,
 * it answers 503 and keeps nothing.
 *
 * Run on its own: java stubs/collector/CollectionServer.java [port]
 */
public final class CollectionServer {

  private final HttpServer server;

  private final List<String> batches = new CopyOnWriteArrayList<>();

  private volatile boolean refusing = false;

  public CollectionServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      String body;
      try (InputStream in = exchange.getRequestBody()) {
        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      int status = 503;
      if (!refusing && "POST".equals(exchange.getRequestMethod())) {
        batches.add(body);
        System.out.println("received: " + body);
        status = 200;
      }
      exchange.sendResponseHeaders(status, -1);
      exchange.close();
    });
    server.start();
  }

  /** The address the app gives CAAgent. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /** The bodies of the batches taken so far. */
  public List<String> batches() {
    return batches;
  }

  public void setRefusing(boolean refusing) {
    this.refusing = refusing;
  }

  public void stop() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    CollectionServer server = new CollectionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("collecting at " + server.url());
  }

}
