// Stand-in for the wallpaper server that the app's wallpapers screen asks for an album's images,
// which can't be had here. It lists what a folder holds, on 127.0.0.1:
//   java stubs/WallpaperServer.java FOLDER PORT
// GET /wallpaper_app/api/albumimageurl.php?package_name=P&album_id=N answers one entry per image file
// in FOLDER/P/N/, sorted by name, each a URL that this server serves; {"status":"false"} when none.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WallpaperServer {

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/wallpaper_app/api/albumimageurl.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            String album = query.get("package_name") + "/" + query.get("album_id");
            File albumFolder = new File(folder, album);
            String[] names = albumFolder.list();
            StringBuilder images = new StringBuilder();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (name.matches("(?i).+\\.(png|jpe?g|gif|webp|bmp)") && new File(albumFolder, name).isFile()) {
                        images.append(images.length() == 0 ? "" : ",").append("{\"image\":\"http://")
                                .append(exchange.getRequestHeaders().getFirst("Host"))
                                .append("/images/").append(album).append('/').append(name).append("\"}");
                    }
                }
            }
            send(exchange, 200, (images.length() == 0 ? "{\"status\":\"false\"}"
                    : "{\"status\":\"true\",\"album_images\":[" + images + "]}").getBytes());
        });
        server.createContext("/images/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/images/".length()));
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
        System.out.println("Wallpaper server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
