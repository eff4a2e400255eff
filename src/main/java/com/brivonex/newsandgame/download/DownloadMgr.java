/*
 * Wraps the okdownload library for this app: tasks get a file name taken from their URL, are saved
 * under one folder on external storage, and run through one serial queue whose listener is this
 * manager. downloadFile enqueues a task and records it under the caller's id, and pauseDownload
 * cancels it. progress and taskEnd turn listener callbacks into DownloadEvent posts, and taskEnd
 * drops the id from the map. init must run before downloadFile, since the queue is only created
 * there, and the progress percentage uses one shared total length written by infoReady.
 */
package com.brivonex.newsandgame.download;

import android.os.Environment;
import android.util.Log;

import com.liulishuo.okdownload.DownloadSerialQueue;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.brivonex.newsandgame.bean.DownloadEvent;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that queues downloads and also listens to every task on its serial queue. It reports
 * progress and end states as DownloadEvent posts on the default EventBus. Its tasks call it on
 * their download threads: the progress count starts from the BreakpointInfo that infoReady is
 * given, which goes on advancing, so infoReady must be heard before the first bytes come.
 */
public class DownloadMgr extends DownloadListener4WithSpeed{
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static DownloadMgr _instance;


    /**
     * Maps the id given to downloadFile to its task. It is synchronized because taskEnd removes
     * entries on download threads while the app thread puts them. All untagged downloads share key
     * -1, so each one replaces the last.
     */
    private Map<Integer,DownloadTask> taskMap=Collections.synchronizedMap(new HashMap<>());

    /**
     * Null until init runs; downloadFile enqueues into it.
     */
    DownloadSerialQueue serialQueue;
    public static DownloadMgr getInstance(){
        if(_instance==null){
            _instance=new DownloadMgr();
        }
        return _instance;
    }

    /**
     * Builds the external storage root plus "/llw" and creates it, with any parents, on first use;
     * the path is returned whether or not mkdirs succeeds.
     */
    public String getDownloadPath(){
        File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/llw");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public void init(){
        // Caps okdownload's dispatcher at three running tasks, then makes this object the listener
        // for every task the queue runs.
        DownloadDispatcher.setMaxParallelRunningCount(3);
        serialQueue=new DownloadSerialQueue(this);
    }

    public float getDownloadProgress(DownloadTask task){
        StatusUtil.Status taskStatus = StatusUtil.getStatus(task);
        BreakpointInfo breakpointInfo=StatusUtil.getCurrentInfo(task);
        // no breakpoint info yet: nothing downloaded
        if(breakpointInfo==null){
            return 0;
        }
        // Percent of bytes stored so far, e.g. 250 of 1000 gives 25.0. The division is done in
        // float, so a total length of 0 gives NaN or Infinity instead of throwing.
        return (float)breakpointInfo.getTotalOffset()/ breakpointInfo.getTotalLength()*100;

    }
    public StatusUtil.Status getDownloadStat(DownloadTask task){
        return StatusUtil.getStatus(task);

    }

    /**
     * The file name is the text after the last "/", e.g. "a/b.apk" gives "b.apk". split drops
     * trailing empty parts, so "a/dir/" gives "dir", and a query string would stay in the name.
     */
    public DownloadTask createTask(String url){
        String rootPath = getDownloadPath();
        String[] split = url.split("/");
        String fileName=split[split.length-1];
        // Callbacks come at most every 30 ms and are not moved to the UI thread, and a file that
        // is already complete is fetched again rather than passed.
        return new DownloadTask.Builder(url, new File(rootPath))
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(false)
                .build();
    }

    /**
     * Names the file the same way as createTask(url), but the task carries tag as an Integer,
     * callbacks come at most every 300 ms, and a task whose file is already complete ends as
     * completed without downloading again.
     */
    public DownloadTask createTask(String url,int tag){
        String rootPath = getDownloadPath();
        String[] split = url.split("/");
        String fileName=split[split.length-1];
        DownloadTask task = new DownloadTask.Builder(url, new File(rootPath))
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(true)
                .setAutoCallbackToUIThread(false)
                .build();
        task.setTag(tag);
        return task;
    }

    public void downloadFile(String url,int id){
        DownloadTask task=null;
        // -1 means untagged: the task gets no tag, and its events report -1 as the tag.
        if(id!=-1){
            task=createTask(url,id);
        }else{
            task=createTask(url);
        }
        serialQueue.enqueue(task);
        taskMap.put(id,task);
    }

    public void pauseDownload(int id){
        DownloadTask task = taskMap.get(id);
        if(task!=null){
            // Cancelling a running task ends it with CANCELED, which taskEnd posts as IDLE; an
            // unknown id does nothing.
            task.cancel();
            taskMap.remove(id);
        }
    }

    /**
     * Returns null when the id has no entry, as happens after a pause or once taskEnd has run.
     */
    public DownloadTask getDownloadTask(int id){
        DownloadTask task = taskMap.get(id);
        if(task!=null){
            return task;
        }
        return null;
    }


    /**
     * Total byte length of the task that last reported infoReady. It is shared by all tasks, so
     * progress is right only while one task runs at a time, as the serial queue arranges.
     */
    private long totalLength;

    @Override
    public void taskStart(DownloadTask task) {

        Log.d("devlog","taskstart");
    }

    /**
     * The connection, block and fetch stages below are not acted on.
     */
    @Override
    public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        totalLength=info.getTotalLength();

    }

    @Override
    public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {

    }

    @Override
    public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
        // E.g. 512 of 2048 bytes gives 25.0.
        float p=(float)currentOffset/(float)totalLength*100;
        Log.d("devlog","progress "+p+" speed "+taskSpeed.speed());
        DownloadEvent event=new DownloadEvent();
        event.setUrl(task.getUrl());
        event.setProgress(p);
        // The tag is the Integer set by createTask(url, tag); an untagged task reports -1.
        event.setTag(task.getTag() != null ? (Integer) task.getTag() : -1);
        event.setPath(task.getFile().getAbsolutePath());
        event.setStat(StatusUtil.Status.RUNNING);
        EventBus.getDefault().post(event);

    }

    @Override
    public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
        Log.d("devlog","taskEnd");
        DownloadEvent event=new DownloadEvent();
        event.setUrl(task.getUrl());
        event.setTag(task.getTag() != null ? (Integer) task.getTag() : -1);
        event.setPath(task.getFile().getAbsolutePath());

        // Only COMPLETED and CANCELED set a status; for ERROR or any other cause the event is
        // posted without one.
        switch (cause){
            case COMPLETED:
                event.setStat(StatusUtil.Status.COMPLETED);
                break;
            case CANCELED:
                event.setStat(StatusUtil.Status.IDLE);
                break;
        }

        EventBus.getDefault().post(event);
        // Removes by the event's tag, which equals the id used as the key in downloadFile (-1 for
        // an untagged task).
        taskMap.remove(event.getTag());
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {

    }

    @Override
    public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {

    }


}
