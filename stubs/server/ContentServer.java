// Stand-in for the app's content server, used because the real server cannot be had: a small HTTP
// server on 127.0.0.1 that answers the app's requests from its own data file (content.json next to
// this file; another file can be given with -Dcontent.data=PATH). A request is matched by the last
// segment of its path; any path ending in ".txt" gets the ads config as plain text. Every answer is
// computed from the data: topics hold categories, categories hold recipes or pages, and "more"
// blocks in the file stand for numbered copies of a template ("{n}" is the number). "{base}" in the
// file becomes this server's own URL. Ids are given in file order: categories from 1, recipes from
// 1001, pages from 5001.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContentServer {

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private JsonObject ads;
    private final List<Topic> topics = new ArrayList<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> recipes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> pages = new LinkedHashMap<>();

    private static final class Topic {
        String name;
        String home;
        int homeCount;
        boolean recipes;
        final List<Category> categories = new ArrayList<>();
    }

    private static final class Category {
        int id;
        String name;
        String image;
        boolean recipes;
        final List<JsonObject> items = new ArrayList<>();
    }

    /** An answer with another msgCode than 1. */
    private static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    private ContentServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    /** Binds to 127.0.0.1:port (0 = any free port), reads the data file and starts answering. */
    public static ContentServer start(int port) throws IOException {
        ContentServer server = new ContentServer(port);
        try {
            server.load(System.getProperty("content.data", "stubs/server/content.json"));
        } catch (IOException | RuntimeException e) {
            server.http.stop(0);
            throw e;
        }
        server.http.start();
        return server;
    }

    /**
     * The root URL to store in the app, e.g. "http://127.0.0.1:8080/cooking/". It has a path part: the
     * app appends its own parts after it, and "//.txt" right after the host would read as a host name.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/cooking/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Every request received so far, as path plus "?" and decoded query when there is one. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer server = start(port);
        System.out.println("Content server running at " + server.url());
    }

    // ---- data

    private void load(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text.replace("{base}", url())).getAsJsonObject();
        ads = data.getAsJsonObject("ads");
        int nextCategory = 1;
        int nextRecipe = 1001;
        int nextPage = 5001;
        for (JsonElement t : data.getAsJsonArray("topics")) {
            JsonObject topicJson = t.getAsJsonObject();
            Topic topic = new Topic();
            topic.name = topicJson.get("topic").getAsString();
            topic.home = topicJson.get("home").getAsString();
            topic.homeCount = topicJson.get("homeCount").getAsInt();
            boolean isRecipes = "recipes".equals(topicJson.get("kind").getAsString());
            topic.recipes = isRecipes;
            for (JsonElement c : topicJson.getAsJsonArray("categories")) {
                JsonObject categoryJson = c.getAsJsonObject();
                Category category = new Category();
                category.id = nextCategory++;
                category.name = categoryJson.get("name").getAsString();
                category.image = categoryJson.get("image").getAsString();
                category.recipes = isRecipes;
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement item : categoryJson.getAsJsonArray("items")) {
                    rows.add(item.getAsJsonObject().deepCopy());
                }
                JsonObject more = categoryJson.getAsJsonObject("more");
                if (more != null) {
                    String template = more.getAsJsonObject("template").toString();
                    int count = more.get("count").getAsInt();
                    for (int n = 1; n <= count; n++) {
                        rows.add(JsonParser.parseString(template.replace("{n}", String.valueOf(n))).getAsJsonObject());
                    }
                }
                for (JsonObject row : rows) {
                    int id = isRecipes ? nextRecipe++ : nextPage++;
                    row.addProperty("id", id);
                    (isRecipes ? recipes : pages).put(id, row);
                    category.items.add(row);
                }
                topic.categories.add(category);
                categories.put(category.id, category);
            }
            topics.add(topic);
        }
    }

    // ---- rows in the shapes the app's models read

    private static JsonObject recipesModel(int id, String name, String thumb) {
        JsonObject row = new JsonObject();
        row.addProperty("recipesId", id);
        row.addProperty("recipesName", name);
        row.addProperty("imageThumb", thumb);
        return row;
    }

    private static JsonObject newsModel(int id, String name, String image) {
        JsonObject row = new JsonObject();
        row.addProperty("pageId", String.valueOf(id));
        row.addProperty("pageName", name);
        row.addProperty("pageImage", image);
        row.addProperty("image", image);
        return row;
    }

    private static JsonObject listRow(JsonObject item, boolean isRecipe) {
        int id = item.get("id").getAsInt();
        String name = item.get("name").getAsString();
        return isRecipe ? recipesModel(id, name, item.get("thumb").getAsString())
                : newsModel(id, name, item.get("image").getAsString());
    }

    private static JsonObject searchModel(JsonObject item, boolean isRecipe) {
        JsonObject row = new JsonObject();
        int id = item.get("id").getAsInt();
        row.addProperty("recipesId", isRecipe ? id : -1);
        row.addProperty("pageId", isRecipe ? -1 : id);
        if (isRecipe) {
            row.addProperty("recipesName", item.get("name").getAsString());
            row.addProperty("recipesImage", item.get("thumb").getAsString());
        } else {
            row.addProperty("pageName", item.get("name").getAsString());
            row.addProperty("pageImage", item.get("image").getAsString());
        }
        return row;
    }

    private static JsonObject detail(JsonObject item, String... fields) {
        JsonObject row = new JsonObject();
        row.addProperty("id", item.get("id").getAsInt());
        for (String field : fields) {
            row.addProperty(field, item.get(field).getAsString());
        }
        return row;
    }

    private static JsonObject page(List<JsonObject> rows, Map<String, String> query) throws Failure {
        int limit = number(query, "limit", 20);
        int offset = number(query, "offset", 0);
        if (limit < 0 || offset < 0) {
            throw new Failure("limit and offset must not be negative");
        }
        JsonArray list = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            list.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("toTal", rows.size());
        return result;
    }

    // ---- endpoints

    private JsonElement searchNameEat(Map<String, String> query) throws Failure {
        String key = query.getOrDefault("key", "").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : recipes.values()) {
            if (item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                rows.add(searchModel(item, true));
            }
        }
        for (JsonObject item : pages.values()) {
            if (item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                rows.add(searchModel(item, false));
            }
        }
        return page(rows, query);
    }

    private JsonElement listCategory(Map<String, String> query) throws Failure {
        String name = query.getOrDefault("topic", "").trim();
        for (Topic topic : topics) {
            if (topic.name.equalsIgnoreCase(name)) {
                JsonArray list = new JsonArray();
                for (Category category : topic.categories) {
                    list.add(category.recipes ? recipesModel(category.id, category.name, category.image)
                            : newsModel(category.id, category.name, category.image));
                }
                return list;
            }
        }
        throw new Failure("No topic named \"" + name + "\"");
    }

    private JsonElement categoryItems(Map<String, String> query, boolean isRecipes) throws Failure {
        int id = number(query, "id", -1);
        Category category = categories.get(id);
        if (category == null || category.recipes != isRecipes) {
            throw new Failure("No " + (isRecipes ? "recipe" : "news") + " category with id " + id);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : category.items) {
            rows.add(listRow(item, isRecipes));
        }
        return page(rows, query);
    }

    private JsonElement eatDetail(Map<String, String> query) throws Failure {
        int id = number(query, "id", -1);
        JsonObject item = recipes.get(id);
        if (item == null) {
            throw new Failure("No recipe with id " + id);
        }
        JsonArray result = new JsonArray();
        result.add(detail(item, "name", "image", "description", "ingredients", "preparation", "nutrition"));
        return result;
    }

    private JsonElement pageDetail(Map<String, String> query) throws Failure {
        int id = number(query, "id", -1);
        JsonObject item = pages.get(id);
        if (item == null) {
            throw new Failure("No page with id " + id);
        }
        JsonArray result = new JsonArray();
        result.add(detail(item, "name", "image", "content"));
        return result;
    }

    /** HomeModel: for each topic, homeCount of its recipes or pages picked at random. */
    private JsonElement randomNews() {
        JsonObject home = new JsonObject();
        for (Topic topic : topics) {
            List<JsonObject> items = new ArrayList<>();
            for (Category category : topic.categories) {
                items.addAll(category.items);
            }
            Collections.shuffle(items);
            JsonArray list = new JsonArray();
            for (JsonObject item : items.subList(0, Math.min(topic.homeCount, items.size()))) {
                list.add(listRow(item, topic.recipes));
            }
            home.add(topic.home, list);
        }
        return home;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            requests.add(uri.getQuery() == null ? path : path + "?" + uri.getQuery());
            if (path.endsWith(".txt")) {
                send(exchange, 200, "text/plain; charset=utf-8", gson.toJson(ads));
                return;
            }
            Map<String, String> query = query(uri.getRawQuery());
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            JsonObject answer = new JsonObject();
            try {
                JsonElement result;
                switch (endpoint) {
                    case "search_name_eat":
                        result = searchNameEat(query);
                        break;
                    case "get_list_category":
                        result = listCategory(query);
                        break;
                    case "get_eat_category":
                        result = categoryItems(query, true);
                        break;
                    case "get_page_category":
                        result = categoryItems(query, false);
                        break;
                    case "eat_detail":
                        result = eatDetail(query);
                        break;
                    case "page_detail":
                        result = pageDetail(query);
                        break;
                    case "randomNews":
                        result = randomNews();
                        break;
                    default:
                        send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
                        return;
                }
                answer.addProperty("msgCode", 1);
                answer.addProperty("msgContent", "OK");
                answer.add("result", result);
            } catch (Failure failure) {
                answer.addProperty("msgCode", 2);
                answer.addProperty("msgContent", failure.getMessage());
                answer.add("result", JsonNull.INSTANCE);
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static int number(Map<String, String> query, String name, int missing) throws Failure {
        String value = query.get(name);
        if (value == null) {
            return missing;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(name + " is not a number: " + value);
        }
    }
}
