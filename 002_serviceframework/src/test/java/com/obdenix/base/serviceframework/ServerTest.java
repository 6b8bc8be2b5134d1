/*
 * Runs the whole container once per test class and drives it over HTTP. Before calling
 * Server.main, it creates an in-memory H2 table and writes two service folders plus one folder
 * without a config. It also picks a free port and writes the settings file. The tests share that
 * one running server. stopStartRedeploy therefore restores the demo folder's config before it
 * ends. Service behavior is observed through the log file each service writes in its folder.
 */
package com.obdenix.base.serviceframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * A server started by Server.main from a temporary services folder, driven over HTTP.
 */
public class ServerTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
     * the table is still there when RowService reads it.
     */
    private static final String DB_URL = "jdbc:h2:mem:servertest;DB_CLOSE_DELAY=-1";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File services;
    private static int port;

    /** Reads a row through the data source "main" on each call. */
    public static class RowService extends AbstractTimerService {
        @Override
        protected void onCall() {
            // servicesContext and logger come from AbstractTimerService; "main" matches the
            // datasource.main settings written below.
            try (Connection c = servicesContext.getDataSource("main").getConnection();
                    ResultSet rs = c.createStatement().executeQuery("select word from greeting")) {
                // The table holds exactly one row, so next() is not checked.
                rs.next();
                logger.info("row " + rs.getString(1));
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        try (Connection c = DriverManager.getConnection(DB_URL)) {
            // Creates the single row "hello" that serviceReadsItsDataSource looks for in the db
            // log.
            c.createStatement().execute("create table greeting(word varchar(20)); insert into greeting values('hello')");
        }
        services = folder.newFolder("services");
        writeService("demo", DemoService.class, true);
        writeService("db", RowService.class, true);
        // This folder has no serviceconfig.xml, and listAndInfo expects it not to be listed.
        new File(services, "plain").mkdir();
        // Binding port 0 gets a free port from the system. The socket is closed right away so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File settings = folder.newFile("server.properties");
        // The data source keys follow the datasource.NAME.KEY form, which yields one pool named
        // "main".
        Files.writeString(settings.toPath(), "services.dir=" + services.getPath() + "\ncontrol.port=" + port
                + "\ndatasource.main.driverClassName=org.h2.Driver\ndatasource.main.url=" + DB_URL + "\n");
        Server.main(new String[] {settings.getPath()});
    }

    private static void writeService(String name, Class<?> serviceClass, boolean autoStart) throws IOException {
        File dir = new File(services, name);
        dir.mkdir();
        // The file uses the Properties XML format. A period of 1 means one call per second.
        Files.writeString(new File(dir, "serviceconfig.xml").toPath(), "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
                + "<entry key=\"serviceName\">" + name + "</entry><entry key=\"serviceClass\">" + serviceClass.getName()
                + "</entry><entry key=\"logLevel\">DEBUG</entry><entry key=\"autoStart\">" + autoStart
                + "</entry><entry key=\"period\">1</entry></properties>");
    }

    private static String log(String name) throws IOException {
        // Each service is expected to log to log/NAME.log inside its own folder; until that file
        // exists, the log reads as empty.
        File file = new File(services, name + "/log/" + name + ".log");
        return file.exists() ? Files.readString(file.toPath()) : "";
    }

    private static void awaitLog(String name, String text) throws Exception {
        // Polls every 100 ms for up to 50 tries, about 5 seconds in all.
        for (int i = 0; i < 50 && !log(name).contains(text); i++) {
            Thread.sleep(100);
        }
        // On failure, the assertion message shows the log as it was.
        assertTrue(log(name), log(name).contains(text));
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
    }

    private static JsonObject get(String path) throws IOException {
        HttpURLConnection connection = open(path);
        // Only a 200 answer carries a JSON body worth parsing; unknown paths answer 404.
        assertEquals(200, connection.getResponseCode());
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static JsonObject info(String name) throws IOException {
        // Unwraps the result's returnParameters, then its serviceInfo entry.
        return get("/CheckStatusHandler/getServiceInfo?serviceName=" + name).getAsJsonObject("returnParameters").getAsJsonObject("serviceInfo");
    }

    @Test
    public void autoStartedServiceLogs() throws Exception {
        awaitLog("demo", "called");
    }

    @Test
    public void serviceReadsItsDataSource() throws Exception {
        awaitLog("db", "row hello");
    }

    @Test
    public void listAndInfo() throws IOException {
        JsonArray names = get("/CheckStatusHandler/getAllServiceNames").getAsJsonObject("returnParameters").getAsJsonArray("serviceNames");
        // Exactly two: the folder without a config is not counted.
        assertEquals(2, names.size());
        assertTrue(names.contains(new JsonPrimitive("demo")) && names.contains(new JsonPrimitive("db")));
        assertTrue(info("demo").get("started").getAsBoolean());
    }

    @Test
    public void stopStartRedeploy() throws Exception {
        get("/ServiceControlHandler/startService?serviceName=demo"); // already started: not started twice
        assertTrue(get("/ServiceControlHandler/stopService?serviceName=demo").get("success").getAsBoolean());
        assertFalse(info("demo").get("started").getAsBoolean());
        // The 200 ms lets a call already running finish and log before the snapshot is taken.
        Thread.sleep(200);
        String stopped = log("demo");
        // 1.5 seconds is more than one period, so an unchanged log shows no call was made after
        // stop.
        Thread.sleep(1500);
        assertEquals(stopped, log("demo"));
        get("/ServiceControlHandler/startService?serviceName=demo");
        assertTrue(info("demo").get("started").getAsBoolean());
        // Rewrites the config with autoStart false before redeploying, so the test can tell
        // whether the file was read again.
        writeService("demo", DemoService.class, false);
        get("/ServiceControlHandler/redepolyService?serviceName=demo");
        // The new config is in effect, yet the service runs again, because redeploy restarts a
        // service that was running and does not consult autoStart.
        assertFalse("config read again", info("demo").get("autoStart").getAsBoolean());
        assertTrue("running again", info("demo").get("started").getAsBoolean());
        // Restores the original config for the other tests sharing this server.
        writeService("demo", DemoService.class, true);
    }

    @Test
    public void unknownServiceAndUnknownCommand() throws IOException {
        JsonObject result = get("/CheckStatusHandler/getServiceInfo?serviceName=nope");
        assertFalse(result.get("success").getAsBoolean());
        assertEquals("服务[nope]不存在", result.get("returnMessage").getAsString());
        // Without a serviceName parameter, the name reads as null in the message.
        assertEquals("服务[null]不存在", get("/ServiceControlHandler/stopService").get("returnMessage").getAsString());
        // An unknown command and an unknown handler both answer 404.
        assertEquals(404, open("/CheckStatusHandler/nope").getResponseCode());
        assertEquals(404, open("/Nope/getAllServiceNames").getResponseCode());
    }

}
