/*
 * Starts the service container from a properties file. It builds a shared context whose data
 * sources come from the datasource.* settings, then loads and auto-starts the service folders
 * under services.dir. Last, it opens an HTTP control port. Each request there is routed by its
 * path to a dispatch handler and answered as JSON. The core is kept in a static field so other
 * code can reach it through getServerCore.
 */
package com.obdenix.base.serviceframework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.google.gson.Gson;
import com.obdenix.base.control.AbstractDispatchHandler;
import com.obdenix.base.datasource.DataSourceProviderImpl;
import com.obdenix.base.serviceframework.control.handler.CheckStatusHandler;
import com.obdenix.base.serviceframework.control.handler.ServiceControlHandler;
import com.obdenix.base.serviceframework.coreimpl.ServerCoreImpl;
import com.obdenix.base.serviceframework.coreimpl.ServicesContextImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 服务容器入口：读取配置，加载服务，启动控制端口
 */
public class Server {

    private static final Logger LOGGER = Logger.getLogger(Server.class);

    /**
     * Assigned before load and before the HTTP server starts, so it is already set when any
     * control request arrives.
     */
    private static IServerCore serverCore;

    public static IServerCore getServerCore() {
        return serverCore;
    }

    /**
     * @param args the settings file, server.properties by default
     */
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        // With no argument, server.properties is read relative to the working directory.
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "server.properties")) {
            settings.load(in);
        }
        ServicesContextImpl context = new ServicesContextImpl();
        context.setDsProvider(new DataSourceProviderImpl(settings));
        ServerCoreImpl core = new ServerCoreImpl(new File(settings.getProperty("services.dir")), context);
        serverCore = core;
        core.load();
        // A missing control.port makes parseInt throw a NumberFormatException before anything is
        // opened.
        int port = Integer.parseInt(settings.getProperty("control.port"));
        // A backlog of 0 tells HttpServer to use the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        AbstractDispatchHandler[] handlers = {new CheckStatusHandler(), new ServiceControlHandler()};
        // One context at the root receives every path, and control does the routing itself.
        http.createContext("/", exchange -> control(exchange, handlers));
        http.start();
        LOGGER.info("控制端口[" + port + "]已启动");
    }

    /**
     * GET /handler/method?name=value runs that handler's method and answers its result as JSON.
     */
    private static void control(HttpExchange exchange, AbstractDispatchHandler... handlers) throws IOException {
        URI uri = exchange.getRequestURI();
        // For "/CheckStatusHandler/getServiceInfo", split gives "", "CheckStatusHandler" and
        // "getServiceInfo", which is length 3. Trailing empty parts are dropped, so a trailing
        // slash still matches.
        String[] path = uri.getPath().split("/");
        Map<String, String> params = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                // The limit of 2 keeps any further "=" inside the value. A pair without "=" maps
                // to an empty string.
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        // The answer stays 404 with an empty JSON object unless a handler's simple class name
        // matches and that handler has the named method.
        int status = 404;
        byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
        for (AbstractDispatchHandler handler : handlers) {
            if (path.length == 3 && handler.getClass().getSimpleName().equals(path[1])) {
                try {
                    // The parameter map's get serves as the IRequest, so an absent parameter reads
                    // as null. Gson serializes the fields of the returned result.
                    body = new Gson().toJson(handler.dispatch(path[2], params::get)).getBytes(StandardCharsets.UTF_8);
                    status = 200;
                } catch (NoSuchMethodException e) {
                    // 404
                } catch (Exception e) {
                    // Any other failure, including an exception thrown inside the command, leaves
                    // the exchange unanswered and is rethrown as an IOException.
                    throw new IOException(e);
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
