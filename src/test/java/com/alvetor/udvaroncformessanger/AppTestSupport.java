/*
 * Before each test, clears the app's static singletons and flags by reflection and waits until the
 * greetings server accepts connections. Tests can route traffic through a local gateway that
 * either answers 502 or holds the real answers until released. The gateway is set as the default
 * proxy selector and removed after the test. waitFor and settle advance Robolectric's main looper
 * so posted work and animations run, and the launch helpers build MainActivity and wait for its
 * first data.
 */
package com.alvetor.udvaroncformessanger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: resets the app's process-wide state, waits for the greetings stand-in server
 * (started by Maven) and drives the main looper while answers come.
 */
public abstract class AppTestSupport {
    /**
     * Captured when the class loads, before any gateway replaces it, so restoreNetwork can put it
     * back.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();
    private HttpServer gateway;
    /**
     * JUnit makes a new instance for each test, so each test has its own latch; handler threads of
     * holdServer block on it.
     */
    private final CountDownLatch held = new CountDownLatch(1);
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void resetProcessState() throws Exception {
        // Static fields outlive a single test in the same process; nulling them keeps one test's
        // session, preferences and cookie from reaching the next.
        for (String[] field : new String[][]{{"Session", "mInstance"}, {"bl.PrefManager", "mInstance"},
                {"bl.UdvaroncFileManager", "mInstance"}, {"utils.ServerHelper", "mSessionCookie"}}) {
            Field f = Class.forName("com.alvetor.udvaroncformessanger." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        com.alvetor.udvaroncformessanger.ui.fragment.GreetingsFragment.isHeaderAnimationNeeded = false;
        com.alvetor.udvaroncformessanger.ui.fragment.SearchFragment.isNetworkErrorOccurred = false;
        MainActivity.picking = false;
        URI server = URI.create(System.getProperty("greetings.domain"));
        // Tries a TCP connect every 200 ms for up to 30 s and rethrows the last failure after
        // that.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket ignored = new Socket(server.getHost(), server.getPort())) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void restoreNetwork() {
        // Released first so any handler thread still waiting returns before the gateway stops.
        held.countDown();
        ProxySelector.setDefault(DIRECT);
        if (gateway != null) gateway.stop(0);
    }

    /** Every request now goes through a gateway that answers 502, as when the server is down. */
    protected void breakServer() throws IOException {
        startGateway(exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
    }

    /** Every answer of the server now waits for releaseServer, as on a slow network. */
    protected void holdServer() throws IOException {
        startGateway(exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Proxy.NO_PROXY is needed because the default selector now points at this gateway;
            // without it the request would loop back here.
            HttpURLConnection real = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
            byte[] body = real.getInputStream().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", real.getContentType());
            exchange.sendResponseHeaders(real.getResponseCode(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after the answer is written, so releaseServer waits for answers that
            // were actually delivered.
            answered.incrementAndGet();
        });
    }

    /** Lets the held answers go and runs the main looper until the app has had them. */
    protected void releaseServer(int answers) {
        held.countDown();
        // Waits for exactly this many relayed answers, then runs the looper 500 ms more so the app
        // handles them.
        waitFor(() -> answered.get() == answers);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private void startGateway(HttpHandler handler) throws IOException {
        // Port 0 picks a free port; the cached pool lets several held requests wait at once.
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", handler);
        gateway.setExecutor(Executors.newCachedThreadPool());
        gateway.start();
        ProxySelector.setDefault(ProxySelector.of(gateway.getAddress()));
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AppHelper.isActiveNetwork returns false.
        shadowOf(cm).setActiveNetworkInfo(online ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null);
    }

    /** Runs the main looper, and its clock, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time; each round advances the looper clock by 50 ms and
        // sleeps 20 ms so network threads can make progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's delays and animations (a few seconds at most) run out. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the app and waits until the header and the first page have come. */
    protected static MainActivity launchLoaded() {
        return loaded(launch().get());
    }

    protected static MainActivity loaded(MainActivity activity) {
        // More than one row is required because the list holds one row besides the greetings;
        // BrowseTest counts 21 rows for 20 greetings.
        waitFor(() -> !activity.isLoaderScreenShowing && list(activity).getAdapter().getItemCount() > 1);
        settle();
        return activity;
    }

    protected static RecyclerView list(MainActivity activity) {
        RecyclerView home = activity.findViewById(R.id.home_greeting_listRv);
        // The home list exists on the greetings screen, and the other list on the search screen.
        return home != null ? home : activity.findViewById(R.id.search_greeting_listRv);
    }
}
