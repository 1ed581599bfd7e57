/*
 * Runs a network check as a background task and reports it as lines of text. NetDiagnoTask first
 * writes a header of app, user, device and carrier values and the public address, then checks for
 * a connected network, resolves the domain to all its addresses and times a TCP connection to port
 * 80 on each. Every line passes through record, which appends it to the shared log and publishes
 * it as progress, so the listener gets each piece on the main thread and the whole log once the
 * task ends. setPublicIp must be called before execute for the address to appear in the header.
 */
package com.cydezo.module.setting.netease;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network diagnosis: describes the app and the network, resolves the domain and times a TCP
 * connection to each of its addresses, streaming each line of the log to a listener.
 */
public class LDNetDiagnoService {

    /**
     * Each address is probed on this port with a plain socket connect; no request is sent.
     */
    private static final int CONNECT_PORT = 80;
    /**
     * Upper bound per address, so a host that never answers costs at most 6 seconds before its
     * failure line is logged.
     */
    private static final int CONNECT_TIMEOUT_MS = 6000;

    /**
     * Receives the log: each new piece while running, then the whole log once finished.
     */
    public interface NetDiagnoListener {
        /**
         * Called on the main thread with the full log, including after an early return for no
         * network or a failed lookup.
         */
        void onDiagnoFinished(String log);

        /**
         * Called on the main thread with one new line, which ends in a newline.
         */
        void onDiagnoUpdated(String log);
    }

    /**
     * Background task whose progress reports are log pieces.
     */
    public abstract static class LDNetAsyncTaskEx extends AsyncTask<String, String, String> {
    }

    public static class NetDiagnoTask extends LDNetAsyncTaskEx {
        private final Context context;
        private final String appCode;
        private final String appName;
        private final String appVersion;
        private final String uid;
        private final String deviceId;
        private final String domain;
        private final String carrierName;
        private final String isoCountryCode;
        private final String mobileCountryCode;
        private final String mobileNetCode;
        private final NetDiagnoListener listener;
        /**
         * Holds every recorded line, so doInBackground can return the whole log at any exit point.
         */
        private final StringBuilder log = new StringBuilder();
        /**
         * Read once in doInBackground; null is written as an empty value.
         */
        private String publicIp;

        public NetDiagnoTask(Context context, String appCode, String appName, String appVersion, String uid,
                             String deviceId, String domain, String carrierName, String isoCountryCode,
                             String mobileCountryCode, String mobileNetCode, NetDiagnoListener listener) {
            this.context = context;
            this.appCode = appCode;
            this.appName = appName;
            this.appVersion = appVersion;
            this.uid = uid;
            this.deviceId = deviceId;
            this.domain = domain;
            this.carrierName = carrierName;
            this.isoCountryCode = isoCountryCode;
            this.mobileCountryCode = mobileCountryCode;
            this.mobileNetCode = mobileNetCode;
            this.listener = listener;
        }

        public void setPublicIp(String publicIp) {
            this.publicIp = publicIp;
        }

        /**
         * Keeps the log and the listener in step: the line goes into the full log and is published
         * to onProgressUpdate.
         */
        private void record(String line) {
            log.append(line).append('\n');
            publishProgress(line + "\n");
        }

        @Override
        protected String doInBackground(String... params) {
            record("开始诊断...");
            record("应用code:\t" + appCode);
            record("应用名称:\t" + appName);
            record("应用版本:\t" + appVersion);
            record("用户id:\t" + uid);
            record("机器类型:\t" + android.os.Build.MANUFACTURER + ":" + android.os.Build.BRAND + ":" + android.os.Build.MODEL);
            record("系统版本:\t" + android.os.Build.VERSION.RELEASE);
            record("机器ID:\t" + deviceId);
            record("运营商:\t" + carrierName);
            record("ISOCountryCode:\t" + isoCountryCode);
            record("MobileCountryCode:\t" + mobileCountryCode);
            record("MobileNetworkCode:\t" + mobileNetCode);
            record("公网IP:\t" + (publicIp == null ? "" : publicIp));
            // Without a ConnectivityManager or an active network the check counts as offline and
            // stops after the header.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            record("当前是否联网:\t" + (connected ? "已联网" : "未联网"));
            if (info != null) {
                record("当前联网类型:\t" + info.getTypeName());
            }
            if (!connected) {
                record("\n当前主机未联网,请检查网络！");
                return log.toString();
            }
            record("\n诊断域名 " + domain + "...");
            InetAddress[] addresses;
            // The lookup time includes every address getAllByName returns; a failure logs the
            // exception and ends the run.
            long start = System.currentTimeMillis();
            try {
                addresses = InetAddress.getAllByName(domain);
            } catch (Exception e) {
                record("DNS解析结果:\t解析失败 " + e);
                return log.toString();
            }
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                ips.append(address.getHostAddress()).append(',');
            }
            record("DNS解析结果:\t" + ips + " (" + (System.currentTimeMillis() - start) + "ms)");
            for (InetAddress address : addresses) {
                // Cancellation is only checked between addresses, so a connect already running can
                // still take up to the full timeout.
                if (isCancelled()) {
                    break;
                }
                long begin = System.currentTimeMillis();
                // try-with-resources closes each socket right after its timing, whether it
                // connected or not.
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, CONNECT_PORT), CONNECT_TIMEOUT_MS);
                    record("connect to " + address.getHostAddress() + ":" + CONNECT_PORT + " "
                            + (System.currentTimeMillis() - begin) + "ms");
                } catch (Exception e) {
                    record("connect to " + address.getHostAddress() + ":" + CONNECT_PORT + " failed: " + e);
                }
            }
            record("\n网络诊断结束");
            return log.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Progress reaching the main thread after cancel is dropped, so the listener sees no
            // lines after cancelling.
            if (listener != null && !isCancelled()) {
                listener.onDiagnoUpdated(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask calls onPostExecute only when the task was not cancelled.
            if (listener != null) {
                listener.onDiagnoFinished(result);
            }
        }
    }
}
