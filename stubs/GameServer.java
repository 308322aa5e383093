/*
 * Stand-in for the game server, which can't be had here: a small HTTP server on this machine that
 * answers the calls the app makes (api/playgamestart/<id>, api/playhalfsangam, api/playfullsangam,
 * api/netbalance). Markets, users and opening balances come from a data file; balances live in
 * memory for as long as it runs.
 *
 * Run: java stubs/GameServer.java [port, default 8080] [data file, default stubs/game-server-data.csv]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    /** BazarMasterKey to {key, name, open_time, close_time, open}. */
    static final Map<String, String[]> markets = new LinkedHashMap<>();
    static final Map<String, Long> balances = new HashMap<>();
    /** PanaMasterKey to number: "ANK<d>" for the digits, "PANA<ddd>" for the pattis. */
    static final Map<String, String> anks = new LinkedHashMap<>(), pattis = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/game-server-data.csv");
        for (String line : Files.readAllLines(data)) {
            String[] f = line.split(",");
            if (f[0].equals("market"))
                markets.put(f[1], new String[]{f[1], f[2], f[3], f[4], f[5]});
            else if (f[0].equals("user"))
                balances.put(f[1], Long.parseLong(f[2]));
        }
        for (int d = 0; d < 10; d++)
            anks.put("ANK" + d, String.valueOf(d));
        // A patti is three digits in rising order, where 0 counts as 10: 127, 190, 550, 000.
        for (int a = 1; a <= 10; a++)
            for (int b = a; b <= 10; b++)
                for (int c = b; c <= 10; c++) {
                    String number = "" + a % 10 + b % 10 + c % 10;
                    pattis.put("PANA" + number, number);
                }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/playgamestart/", exchange -> answer(exchange, gameStart(
                exchange.getRequestURI().getPath().substring("/api/playgamestart/".length()))));
        server.createContext("/api/playhalfsangam", exchange -> {
            Map<String, String> form = form(exchange);
            answer(exchange, play(form, "Half Sangam", anks.get(form.get("pananumAnk")), pattis.get(form.get("pananumberPati"))));
        });
        server.createContext("/api/playfullsangam", exchange -> {
            Map<String, String> form = form(exchange);
            answer(exchange, play(form, "Full Sangam", pattis.get(form.get("panaClosePatti")), pattis.get(form.get("panaOpenPatti"))));
        });
        server.createContext("/api/netbalance", exchange -> {
            Long balance = balances.get(form(exchange).get("user_id"));
            answer(exchange, balance == null ? status("FAILED", "Unknown user")
                    : "{\"status\":\"OK\",\"netbalance\":\"" + balance + "\"}");
        });
        server.start();
        System.out.println("Game server stand-in on http://127.0.0.1:" + port + "/ with " + data);
    }

    static String gameStart(String gameid) {
        List<String> bazars = new ArrayList<>();
        for (String[] m : markets.values())
            bazars.add("{\"BazarMasterKey\":" + quote(m[0]) + ",\"BazarMasterName\":" + quote(m[1])
                    + ",\"open_time\":" + quote(m[2]) + ",\"close_time\":" + quote(m[3]) + ",\"open\":" + quote(m[4]) + "}");
        return "{\"gameid\":" + quote(gameid) + ",\"BazarListItems\":" + bazars
                + ",\"gameboxAnk\":" + groups(anks) + ",\"gamebox\":" + groups(pattis) + "}";
    }

    /** The rows grouped "0" to "9" by the last digit of their digit sum. */
    static String groups(Map<String, String> rows) {
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < 10; g++) {
            List<String> group = new ArrayList<>();
            for (Map.Entry<String, String> row : rows.entrySet())
                if (row.getValue().chars().map(ch -> ch - '0').sum() % 10 == g)
                    group.add("{\"PanaMasterKey\":" + quote(row.getKey()) + ",\"pananumber\":" + quote(row.getValue()) + "}");
            groups.add("\"" + g + "\":" + group);
        }
        return "{" + String.join(",", groups) + "}";
    }

    static synchronized String play(Map<String, String> form, String game, String first, String second) {
        String[] market = markets.get(form.get("bazar_id"));
        Long balance = balances.get(form.get("user_id"));
        if (market == null || !market[4].equals("1"))
            return status("FAILED", "Market is closed");
        if (balance == null)
            return status("FAILED", "Unknown user");
        if (first == null || second == null)
            return status("FAILED", "Unknown number");
        long amount;
        try {
            amount = Long.parseLong(form.get("gameamount"));
        } catch (NumberFormatException e) {
            return status("FAILED", "Amount must be a whole number");
        }
        if (amount <= 0)
            return status("FAILED", "Amount must be above 0");
        if (amount > balance)
            return status("FAILED", "Insufficient balance");
        balances.put(form.get("user_id"), balance - amount);
        return status("OK", game + " " + first + "-" + second + " on " + market[1] + " for " + amount + " placed");
    }

    static String status(String status, String message) {
        return "{\"status\":" + quote(status) + ",\"message\":" + quote(message) + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + json.substring(0, Math.min(json.length(), 120)));
    }
}
