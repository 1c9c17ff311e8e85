package com.elvavex.guilds;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvavex.guilds.Logics.Models.Oauth2Model;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.Models.UserRegisterModel;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.Logics.WebService.ElvavexAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The backend replacement (stubs/backend) for tests: started once per JVM, the app pointed at it. */
public final class LocalBackend {
    private static backend.Server server;

    /** Starts the server and sets elvavex.server unless that is set already; returns the base URL. Call before the app reads it. */
    public static synchronized String start() throws IOException {
        if (System.getProperty("elvavex.server") == null) {
            server = new backend.Server();
            System.setProperty("elvavex.server", server.start());
        }
        return System.getProperty("elvavex.server");
    }

    public static synchronized void stop() {
        if (server != null) server.stop();
        server = null;
        System.clearProperty("elvavex.server");
    }

    /** Points the app's API at url (a closed port: the server stopped), remaking ApiManager, which keeps its base URL. */
    public static void pointAppAt(String url) throws ReflectiveOperationException {
        System.setProperty("elvavex.server", url);
        Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the steps with the app's API at a closed port (the server stopped), then points it back at the backend. */
    public static void whileStopped(Steps steps) throws Exception {
        String server = start();
        pointAppAt("http://127.0.0.1:1/");
        try {
            steps.run();
        } finally {
            pointAppAt(server);
        }
    }

    /** Runs the steps with the app's API at a server that answers every call with status 200 and the body; then points it back at the backend. */
    public static void whileAnswering(String body, Steps steps) throws Exception {
        String backend = start();
        HttpServer stand = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stand.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        stand.start();
        pointAppAt("http://127.0.0.1:" + stand.getAddress().getPort() + "/");
        try {
            steps.run();
        } finally {
            pointAppAt(backend);
            stand.stop(0);
        }
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Makes the backend report this release of the app (the data file's is 1, 1). */
    public static void release(int versionCode, int minimumVersionCode) {
        server.release("com.elvavex.AntalyaGardi", versionCode, minimumVersionCode);
    }

    /** Enqueues a call through send and runs the main looper until its callback has come (Retrofit calls back there). */
    @SuppressWarnings("unchecked")
    public static <T> Response<T> await(Consumer<Callback<T>> send) throws InterruptedException {
        Object[] result = new Object[1];
        send.accept(new Callback<T>() {
            public void onResponse(Call<T> call, Response<T> response) { result[0] = response; }
            public void onFailure(Call<T> call, Throwable t) { result[0] = t; }
        });
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (result[0] instanceof Throwable) throw new AssertionError("call failed", (Throwable) result[0]);
        assertNotNull("no answer within 10 s", result[0]);
        return (Response<T>) result[0];
    }

    public static <T> Response<T> await(Call<T> call) throws InterruptedException {
        return await(call::enqueue);
    }

    /** The OAuth password grant as LoginRegisterFragment sends it (empty name and password: a guest). */
    public static Response<Oauth2Model> login(String userName, String password) throws InterruptedException {
        return await(api().authorizer("password", userName, password, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
    }

    /** A new account, as LoginRegisterFragment registers it (e-mail: userName@mail.example). */
    public static void register(String userName, String password) throws Exception {
        start();
        UserRegisterModel model = new UserRegisterModel();
        model.userName = userName;
        model.password = password;
        model.email = userName + "@mail.example";
        await(api().register(model));
    }

    /** The backend without a token, as the login and register screens reach it. */
    public static ElvavexAPI api() {
        return new Retrofit.Builder().baseUrl(ApiStatics.resolve("https://api.service.example/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ElvavexAPI.class);
    }
}
