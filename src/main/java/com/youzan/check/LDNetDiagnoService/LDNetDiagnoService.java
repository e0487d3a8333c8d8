/*
 * Runs a network diagnosis on one daemon thread and streams it as text. It writes a header of app,
 * device, user, network and carrier, then for each domain a DNS lookup, three timed TCP connects
 * to port 443 of the first address, and an optional system ping summary. Each line is appended to
 * the shared log and posted to the listener on the main thread with a progress figure, and once
 * all domains are done the whole log is posted. execute() must run first. stopNetDialogsis() ends
 * the loop at its next check and silences posts still queued.
 */
package com.youzan.check.LDNetDiagnoService;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;
import com.youzan.check.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Diagnoses the network for a list of domains, off the main thread: the device and network, then
 * per domain the DNS answer, TCP connects to the HTTPS port (timed), and a ping where the system
 * has one. Each line goes to the listener on the main thread with the steps done so far; the whole
 * log goes at the end.
 */
public class LDNetDiagnoService {

    /**
     * Each connect gives up after three seconds, so the connects of one unreachable domain take at
     * most about nine seconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int CONNECT_TIMES = 3;
    /** Steps of one domain: DNS, each connect, ping. */
    private static final int STEPS_PER_DOMAIN = CONNECT_TIMES + 2;
    /** The progress the listener is given at the end of the diagnosis. */
    private static final int MAX_PROGRESS = 30;

    private final Context context;
    private final String appCode;
    private final String appName;
    private final String appVersion;
    private final String uid;
    private final String deviceId;
    private final String[] domains;
    private final String carrierName;
    private final String isoCountryCode;
    private final String mobileCountryCode;
    private final String mobileNetCode;
    private final LDNetDiagnoListener listener;
    /**
     * Posts every listener call to the main looper, whichever thread the service was made on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written only by the worker thread through line(); execute() empties it before the new thread
     * starts.
     */
    private final StringBuilder log = new StringBuilder();

    private boolean useJniTrace;
    /**
     * Volatile because the caller's thread sets it while the worker and the queued main-thread
     * posts read it.
     */
    private volatile boolean stopped;
    /**
     * The thread of the latest execute(). Lines and the final log from any other thread are
     * dropped, so a run replaced by a new execute() goes quiet.
     */
    private volatile Thread worker;
    /**
     * Counts finished steps only, not header lines, so progress is stepsDone * 30 / stepsTotal.
     */
    private int stepsDone;
    private int stepsTotal;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion,
                              String uid, String deviceId, String[] domains, String carrierName,
                              String isoCountryCode, String mobileCountryCode, String mobileNetCode,
                              LDNetDiagnoListener listener) {
        // The application context is kept so the service holds no activity; a null context throws
        // here.
        this.context = context.getApplicationContext();
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uid = uid;
        this.deviceId = deviceId;
        // A null list diagnoses no domains: only the header is written, then the finished log
        // follows.
        this.domains = domains == null ? new String[0] : domains;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetCode = mobileNetCode;
        this.listener = listener;
    }

    /** Whether to trace with the system's ping too (where it has one). */
    public void setIfUseJNICTrace(boolean use) {
        this.useJniTrace = use;
    }

    /** Starts the diagnosis on its own thread. */
    public void execute() {
        stopped = false;
        // At least one, so the progress division never divides by zero; two domains give 2 * 5 =
        // 10 steps.
        stepsTotal = Math.max(1, domains.length * STEPS_PER_DOMAIN);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "LDNetDiagno");
        // A daemon thread does not keep the process alive when a diagnosis is left running.
        thread.setDaemon(true);
        // Set before start(), so the new thread's first line() already sees itself as the worker.
        worker = thread;
        log.setLength(0);
        stepsDone = 0;
        thread.start();
    }

    /** Stops the diagnosis; nothing more reaches the listener. */
    public void stopNetDialogsis() {
        // Only sets a flag. The worker notices it at the next domain or connect, and queued posts
        // check it when they run, so no further listener call is made.
        stopped = true;
    }

    private void diagnose() {
        // Locale.US keeps the digits of the time stamp Latin whatever the device language.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        line("Diagnosis: " + appName + " (" + appCode + ") " + appVersion + ", " + time);
        line("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + (deviceId == null || deviceId.isEmpty() ? "" : ", id " + deviceId));
        if (uid != null && !uid.isEmpty()) {
            line("User: " + uid);
        }
        String network = LDNetUtil.getNetWorkType(context);
        line("Network: " + network + (LDNetUtil.isNetworkConnected(context) ? ", connected" : ", not connected"));
        if (carrierName != null && !carrierName.isEmpty()) {
            line("Carrier: " + carrierName + " " + isoCountryCode + " " + mobileCountryCode + "/" + mobileNetCode);
        }
        for (String domain : domains) {
            if (stopped) {
                return;
            }
            checkDomain(domain);
        }
        // No finished call for a stopped run or for one replaced by a later execute().
        if (stopped || Thread.currentThread() != worker) {
            return;
        }
        // The snapshot is taken on the worker, so the main thread gets a finished string rather
        // than the builder.
        final String result = log.toString();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && listener != null) {
                    listener.OnNetDiagnoFinished(result);
                }
            }
        });
    }

    private void checkDomain(String domain) {
        String host = domain.replaceFirst("^[a-zA-Z]+://", "");
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        line(context.getString(R.string.domain_check) + ": " + host);

        InetAddress[] addresses = null;
        long start = System.currentTimeMillis();
        try {
            // Resolves every address. A failure is logged as a step and leaves addresses null,
            // which makes all three connects log as skipped.
            addresses = InetAddress.getAllByName(host);
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                if (ips.length() > 0) {
                    ips.append(", ");
                }
                ips.append(address.getHostAddress());
            }
            step("DNS: " + ips + " (" + (System.currentTimeMillis() - start) + " ms)");
        } catch (Exception e) {
            step("DNS failed: " + e.getMessage() + " (" + (System.currentTimeMillis() - start) + " ms)");
        }

        for (int i = 1; i <= CONNECT_TIMES; i++) {
            if (stopped) {
                return;
            }
            // Skipped connects still call step(), so progress stays in line with stepsTotal.
            if (addresses == null || addresses.length == 0) {
                step("TCP connect " + i + ": skipped, no address");
                continue;
            }
            Socket socket = new Socket();
            start = System.currentTimeMillis();
            try {
                // Only the first resolved address is tried, on the HTTPS port, with the connect
                // timeout.
                socket.connect(new InetSocketAddress(addresses[0], 443), CONNECT_TIMEOUT_MS);
                step("TCP connect " + i + ": " + (System.currentTimeMillis() - start) + " ms");
            } catch (Exception e) {
                step("TCP connect " + i + " failed: " + e.getMessage());
            } finally {
                try {
                    // Closed in every case, so each attempt uses a fresh socket.
                    socket.close();
                } catch (Exception ignored) {
                    // closing a socket that never connected
                }
            }
        }

        // Without the flag the ping still counts as a step.
        if (!useJniTrace) {
            step("Ping: skipped");
            return;
        }
        step(ping(host));
    }

    /** The summary line of the system's ping, or why there is none. */
    private String ping(String host) {
        Process process = null;
        try {
            // Three echo requests with a five-second deadline. An exec failure, e.g. when there is
            // no ping binary, is reported as not available.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "5", host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            String summary = null;
            while ((line = reader.readLine()) != null) {
                // Keeps only the summary lines (packet loss, and the round-trip line in its two
                // usual spellings), joined with "; ".
                if (line.contains("packet loss") || line.startsWith("rtt") || line.startsWith("round-trip")) {
                    summary = summary == null ? line : summary + "; " + line;
                }
            }
            // The output is read to its end before waiting, so the process cannot stall on a full
            // pipe.
            process.waitFor();
            return "Ping: " + (summary == null ? "no answer" : summary);
        } catch (Exception e) {
            return "Ping: not available (" + e.getMessage() + ")";
        } finally {
            if (process != null) {
                // Destroyed in every case, also after an exception while reading.
                process.destroy();
            }
        }
    }

    private void step(String text) {
        // Steps from a replaced thread neither count nor log.
        if (Thread.currentThread() != worker) {
            return;
        }
        stepsDone++;
        line(text);
    }

    private void line(String text) {
        if (Thread.currentThread() != worker) {
            return;
        }
        log.append(text).append('\n');
        final String current = text + "\n";
        // Integer division, capped at 30: with 10 steps in total, 3 done give 3 * 30 / 10 = 9.
        final String progress = String.valueOf(Math.min(MAX_PROGRESS, stepsDone * MAX_PROGRESS / stepsTotal));
        main.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because a stop may come between posting and
                // running.
                if (!stopped && listener != null) {
                    listener.OnNetDiagnoUpdated(current, progress);
                }
            }
        });
    }
}
