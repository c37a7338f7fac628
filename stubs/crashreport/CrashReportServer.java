// Stand-in for the app's crash-report backend, which can't be had here: a crash-report POST
// (appapi.php with a=crashReport) is appended to a file and printed, and answered 200; anything
// else gets 404. Start: java stubs/crashreport/CrashReportServer.java PORT FILE
package crashreport;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class CrashReportServer {
    public static HttpServer start(int port, Path store) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String report = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            boolean crashReport = exchange.getRequestMethod().equals("POST") && uri.getPath().equals("/appapi.php")
                    && ("&" + uri.getQuery() + "&").contains("&a=crashReport&");
            if (crashReport) {
                Files.writeString(store, report + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                System.out.println("crash report received:\n" + report);
            }
            exchange.sendResponseHeaders(crashReport ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}
