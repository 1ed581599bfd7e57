/*
 * Records one line per TCP connection attempt in tcp.log, under the directory from the proxy
 * settings, and nothing is written when recording is disabled. A caller builds a Mark when the
 * connection begins, which captures the start time. It then sets the response size and outcome,
 * and passes the Mark to add. add computes the elapsed time, makes sure the file exists, and
 * appends a tab-separated line. After the first successful write, one shared LogUploader is
 * started on that file path.
 */
package com.tm.sdk.tcp;

import com.tm.sdk.model.LogUploader;
import com.tm.sdk.proxy.ProxyFacade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * TCP维度数据埋点
 *
 */
public class TcpRecord {
    private static final String TAG = "TcpRecord";
    private static final String TAB_SEPARATOR = "\t";
    //文件上传模块
    private static LogUploader uploader = null;

    /**
     * TCP打点数据
     */
    public static class Mark {
        //目的域名
        private final String host;
        //目的端口
        private final int port;
        //SDK加速开关
        private final boolean enableSdk;
        //行为标识
        private final String action;
        //创建时间戳
        private final long startTime;
        private long timestamp;
        //响应数据长度
        private int contentLength;
        //请求状态[0:成功, -1:失败]
        private int status;

        public Mark(String dst, int port, boolean sdk, String action) {
            this.host = dst;
            this.port = port;
            this.enableSdk = sdk;
            this.action = action;
            this.startTime = System.currentTimeMillis();
        }

        public String getAction() {
            return action;
        }

        public int getContentLength() {
            return contentLength;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public int getStatus() {
            return status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Returns the creation time in epoch milliseconds, not a duration; add subtracts it from
         * the current time to get the elapsed time.
         */
        public long getTotalTime() {
            return startTime;
        }

        public boolean isEnableSdk() {
            return enableSdk;
        }

        /**
         * 设置响应数据大小
         */
        public void setContentLength(int length) {
            this.contentLength = length;
        }

        /**
         * 设置响应状态
         */
        public void setResponseStatus(boolean ok) {
            // An int field defaults to 0, so a Mark whose status was never set is logged as
            // successful.
            this.status = ok ? 0 : -1;
        }
    }

    /**
     * 获取TCP日志文件路径
     *
     * @return String 文件路径
     */
    private static String getLogFilePath() {
        return ProxyFacade.getSettings().getDirectory() + File.separator + "tcp.log";
    }


    /**
     * Builds one record with ten tab-separated fields: reply timestamp, host:port, action, status,
     * SDK flag, proxy-ready flag, elapsed ms, content length, user id and network info.
     */
    private static String generateContent(long timestamp, long consumingTime, Mark markData) {
        StringBuffer sb = new StringBuffer();
        String userId = ProxyFacade.getAccountInfo().getUserId();
        String networkInfo = ProxyFacade.getNetworkManager().getInfo();
        //请求应答的时间戳
        sb.append(timestamp);
        sb.append(TAB_SEPARATOR);
        //目的地址信息
        sb.append(markData.getHost());
        sb.append(":");
        sb.append(markData.getPort());
        sb.append(TAB_SEPARATOR);
        //行为识别码
        sb.append(markData.getAction());
        sb.append(TAB_SEPARATOR);
        //执行状态[0:正常, -1:不通]
        sb.append(markData.getStatus());
        sb.append(TAB_SEPARATOR);
        //SDK加速标识[Y:正在加速, N:未加速]
        sb.append(markData.isEnableSdk() ? "Y" : "N");
        sb.append(TAB_SEPARATOR);
        // T or F reflects whether the proxy is ready at write time, not when the Mark was created.
        sb.append(ProxyFacade.isReady() ? "T" : "F");
        sb.append(TAB_SEPARATOR);
        //连接总耗时
        sb.append(consumingTime);
        sb.append(TAB_SEPARATOR);
        //响应数据大小
        sb.append(markData.getContentLength());
        sb.append(TAB_SEPARATOR);
        sb.append(userId);
        sb.append(TAB_SEPARATOR);
        sb.append(networkInfo);
        // The trailing newline keeps exactly one record per line in the appended file.
        sb.append("\n");
        return sb.toString();
    }

    /**
     * 确保日志文件存在
     */
    private static boolean prepare(String logFile) {
        // Returns true if the file already exists or was just created, and false if creation fails
        // or throws.
        File file = new File(logFile);
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * 添加行为记录
     *
     * @param dataMark 行为数据
     */
    public static void add(Mark dataMark) {
        if (!ProxyFacade.getSettings().isRecordEnabled()) {
            return;
        }
        final long curtime = System.currentTimeMillis();
        long consumingTime = curtime;
        // The constructor always sets a start time, so this normally subtracts it; for example, a
        // start of 1000 and a current time of 1250 give 250 ms.
        if (dataMark.getTotalTime() != 0) {
            consumingTime -= dataMark.getTotalTime();
        }
        String path = getLogFilePath();
        if (!prepare(path)) {
            return;
        }
        try {
            //生成数据内容
            String content = generateContent(curtime, consumingTime, dataMark);
            //文件追加写入
            FileOutputStream output = new FileOutputStream(path, true);
            try {
                output.write(content.getBytes("UTF-8"));
                output.flush();
            } finally {
                // Closing in finally releases the stream even when the write fails; the
                // IOException is then handled below.
                output.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Locking on the class makes concurrent first calls create and start exactly one uploader.
        // The uploader is reached only after a successful write, and it stays bound to the path
        // seen on that first call.
        synchronized (TcpRecord.class) {
            if (uploader == null) {
                uploader = new LogUploader(path);
                uploader.start();
            }
        }
    }
}
