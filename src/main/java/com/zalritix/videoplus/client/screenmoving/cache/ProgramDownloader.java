/*
 * Downloads one program's playlist file into a cache folder on external storage and records its
 * progress in the cache database. startDownload stores the program and starts a LoopThread whose
 * doWork streams the HTTP body to disk, resuming from the bytes already on disk through a Range
 * header. The worker only counts bytes and posts numbered messages; progressHandler turns them
 * into repeating one-second progress saves, a finish broadcast or an error broadcast.
 * downloadedBytes, totalBytes, progressText and currentProgram are shared between the worker and
 * the handler, and saveCacheRecord upserts the program's records from them.
 */
package com.zalritix.videoplus.client.screenmoving.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.EpgCacheData;
import com.zalritix.videoplus.client.screenmoving.entity.ProgramCacheData;
import com.zalritix.videoplus.client.screenmoving.utils.LoopThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ProgramDownloader
{
    private final String TAG = ProgramDownloader.class.getSimpleName();

    private static ProgramDownloader instance = null;
    private String localUrl;

    /**
     * Bytes in the local file, including any prefix kept from an earlier run; this is the
     * numerator of the progress percentage.
     */
    private long downloadedBytes = 0;

    /**
     * Expected final size: the response's content length plus the resumed offset.
     */
    private long totalBytes = 0;
    private boolean speedLimited = false;
    private int speedLevel = 0;
    private int retryCount = 0;
    private static Context appContext;
    private ProgramCacheData currentProgram = null;

    /**
     * appContext is replaced on every call, while the instance is created once and then reused.
     */
    public static ProgramDownloader getInstance(Context appContext)
    {
        ProgramDownloader.appContext = appContext;
        if (instance == null)
        {
            instance = new ProgramDownloader();
        }
        return instance;
    }
    
    public static List<ProgramCacheData> getUndonePrograms() {
        return ProgramCacheData.findProgramsWithUnDone();
    }

    public static List<ProgramCacheData> getPrograms(String epgId) {
        return ProgramCacheData.findPrograms(epgId);
    }

    public static boolean updateCacheStatus(ProgramCacheData program) {
        return ProgramCacheData.updateCacheStatus(program) != -1;
    }

    /**
     * Rejects names that resolve outside the cache folder: a name like ../x canonicalizes into the
     * folder's parent, fails the prefix check and raises IOException. The separator added to the
     * base keeps a sibling folder whose name only starts with the same text from passing.
     */
    private static String cachePathFor(String programName) throws IOException
    {
        String baseDir = AppConstants.externalStorageDir + "/Zalritix/cache/";
        String path = baseDir + programName + ".m3u8";
        String basePath = new File(baseDir).getCanonicalPath() + File.separator;
        if (!new File(path).getCanonicalPath().startsWith(basePath))
        {
            throw new IOException("Invalid program name: " + programName);
        }
        return path;
    }

    public final void startDownload(ProgramCacheData model)
    {
        Log.d(TAG, "downloadurl = " + model.getDownloadUrl());
        // A request made while a download is running is dropped, and currentProgram keeps the
        // running program.
        if (downloadTask.isAlive() && downloadTask.flag) {
            Log.w(TAG, "download already running, request ignored");
            return;
        }
        currentProgram = model;
        // A Thread can be started only once, so a task that has already run is replaced with a
        // fresh one before starting.
        if (downloadTask.getState() != Thread.State.NEW) {
            downloadTask = newDownloadTask();
        }
        downloadTask.startLoop();
    }

    LoopThread downloadTask = newDownloadTask();

    private LoopThread newDownloadTask() { return new LoopThread() {

        @Override
        protected void doWork()
        {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try
            {
                conn = (HttpURLConnection) new URL(currentProgram.getDownloadUrl())
                        .openConnection();
                localUrl = cachePathFor(currentProgram.getProgramName());
                Log.d(TAG, "localUrl: " + localUrl);
                File localFile = new File(localUrl);
                if (!localFile.exists())
                {
                    localFile.getParentFile().mkdirs();
                    localFile.createNewFile();
                }
                // The existing file length is the resume point; a new file starts at 0.
                downloadedBytes = localFile.length();
                fos = new FileOutputStream(localFile, true);
                // Only the vod and kandian_dianbo types get a custom User-Agent; other types keep
                // the default.
                switch (currentProgram.getEpgType()) {
                case "vod":
                    conn.setRequestProperty("User-Agent", "###MOBILE");
                    break;
                case "kandian_dianbo":
                    conn.setRequestProperty("User-Agent",
                            "010121001026256#" + ViewPlusApplication.getAppVersion2(appContext)
                                    + "#android#MOBILE");
                    break;
                default:
                    break;
                }
                // Asks for the rest of the file; for example, with 3000 bytes on disk the header
                // reads bytes=3000-.
                conn.setRequestProperty("RANGE", "bytes=" + downloadedBytes + "-");
                inputStream = conn.getInputStream();
                // A 200 reply to a nonzero offset means the whole file is being sent again, so the
                // file is reopened for overwriting and counting restarts at 0; a 206 reply keeps
                // appending.
                if (downloadedBytes > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    fos.close();
                    fos = new FileOutputStream(localFile, false);
                    downloadedBytes = 0;
                }
                // Example: 3000 bytes kept plus a 206 body of 7000 bytes give a total of 10000; an
                // unknown length (-1) skips the transfer and sends no message.
                totalBytes = conn.getContentLength();
                if (totalBytes != -1)
                {
                    totalBytes += downloadedBytes;
                    byte[] buffer = new byte[1024 * 4];
                    int len = 0;
                    long lastWriteSize = 0;
                    // Both messages start one-second repeating timers in progressHandler.
                    progressHandler.sendEmptyMessage(43);// 通知开始下载
                    progressHandler.sendEmptyMessage(33);// 通知更新缓存进度
                    while ((len = inputStream.read(buffer)) != -1)
                    {
                        // A failed write is logged and ends the transfer through the error path.
                        try
                        {
                            fos.write(buffer, 0, len);
                            downloadedBytes += len;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            throw e;
                        }
                        // Unlimited mode posts 32 after each 2,048,000 bytes; limited mode posts
                        // 33 after each 512000 × (speedLevel + 1) bytes, which is 1,024,000 at
                        // level 1.
                        if (!speedLimited)
                        {
                            if (downloadedBytes - lastWriteSize > 2048000)
                            {
                                lastWriteSize = downloadedBytes;
                                progressHandler.sendEmptyMessage(32);
                            }
                        }
                        else if (downloadedBytes - lastWriteSize > 512000 * (speedLevel + 1))
                        {
                            lastWriteSize = downloadedBytes;
                            progressHandler.sendEmptyMessage(33);// 通知更新缓存进度
                        }
                    }
                    // A completed read stops the loop before the finish message is sent.
                    stopLoop();
                    progressHandler.sendEmptyMessage(34);// 通知下载结束
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure, including a name rejected by cachePathFor, ends in message 35.
                progressHandler.sendEmptyMessage(35);// 通知下载异常
            }
            finally
            {
                // The streams are closed on every path, each in its own try, so one failed close
                // does not skip the other.
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }; }

    private String progressText = "0";
    /**
     * Messages 33 and 43 re-post themselves every second, so sending one starts a repeating timer;
     * 34 stops the loop and both timers and stores the finished record.
     */
    Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
            case 43:// 开始下载
                progressHandler.sendEmptyMessageDelayed(43, 1000);
                break;
            case 33:
                // Example: 2500 of 10000 bytes gives 25.00, stored as progressText "25".
                double currentCachePercent = downloadedBytes * 100.0 / totalBytes * 1.0;

                String progressStr = String.format("已缓存: [%.2f%%]", currentCachePercent);
                progressText = String.valueOf((int) currentCachePercent);

                Log.e(TAG, "缓存进度：" + progressText);
                // Each tick rewrites the program record with the current file size and percentage.
                saveCacheRecord(currentProgram);

                // Re-posting keeps the timer running until message 34 or 35 removes the pending 33
                // messages.
                progressHandler.sendEmptyMessageDelayed(33, 1000);
                break;
            case 34:

                // 发送广播通知主界面更模块新下载状态
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIDEOCACHE_DOWNLOAD_FINISH");
                appContext.sendBroadcast(intent);

                downloadTask.stopLoop();
                progressHandler.removeMessages(33);
                progressHandler.removeMessages(43);
                // Progress is forced to 100 before the final save.
                progressText = "100";
                saveCacheRecord(currentProgram);
                break;
            // The error path sends the same finish broadcast as success and stops both timers; the
            // loop stays on and retries, restarting them.
            case 35:
                progressHandler.removeMessages(33);
                progressHandler.removeMessages(43);
                // 发送广播通知主界面更模块新下载状态
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.VIDEOCACHE_DOWNLOAD_FINISH");
                appContext.sendBroadcast(intent1);
                break;
            default:
                break;
            }
        };
    };

    /**
     * Deletes a file, or a directory with everything under it, depth first; nothing happens unless
     * external storage is mounted and the path exists.
     */
    public final void deleteFile(File fileDir)
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            if (fileDir.exists())
            {
                if (fileDir.isFile())
                {
                    fileDir.delete();
                }
                else if (fileDir.isDirectory())
                {
                    File[] files = fileDir.listFiles();
                    // Children are removed before the directory itself, since a non-empty
                    // directory cannot be deleted.
                    for (int i = 0; i < files.length; i++)
                    {
                        deleteFile(files[i]);
                    }
                }
                fileDir.delete();
            }
        }
    }
    
    /**
     * Upserts the program's group record and then its program record, each by looking up an
     * existing row and either updating it or saving a new one.
     */
    public final void saveCacheRecord(ProgramCacheData data){
        // 保存节目缓存记录
        EpgCacheData epg = new EpgCacheData();
        epg.setEpgId(data.getEpgId());
        epg.setEpgName(data.getEpgName());
        epg.setEpgThumb(data.getEpgThumb());
        if (EpgCacheData.find(epg) == null) {
            epg.save();
        } else {
            epg.update(epg);
        }

        // 更新节目下载状态
        ProgramCacheData program = new ProgramCacheData();
        program.setEpgId(data.getEpgId());
        program.setEpgName(data.getEpgName());
        program.setEpgThumb(data.getEpgThumb());
        program.setEpgType(data.getEpgType());
        program.setProgramId(data.getProgramId());
        program.setProgramName(data.getProgramName());
        program.setFileSize(data.getFileSize());
        // The path is recomputed from the program name; an invalid name returns after the group
        // record is stored but before the program record is.
        String localUrl;
        try
        {
            localUrl = cachePathFor(data.getProgramName());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        // The cache size is the file's current length on disk.
        program.setCacheSize(new File(localUrl).length());
        program.setCacheStatus(data.getCacheStatus());
        // Progress comes from the shared progressText, so the last percentage the handler computed
        // is what gets stored.
        program.setCacheProgress(progressText);
        program.setLocalUrl(localUrl);
        program.setDownloadUrl(data.getDownloadUrl());
        if (ProgramCacheData.find(program) == null) {
            program.save();
        } else {
            program.update(program);
        }
    }
}
