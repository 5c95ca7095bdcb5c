/*
 * Fans recorded audio out to any number of subscribers, with one replaceable publisher that
 * controls recording. startRecording and stopRecording go to the current publisher. By default
 * that is the internal XLAudioRecord, which must implement the publisher interface because it is
 * assigned to curPublisher. Audio passed to writeAudio reaches each subscriber synchronously, in
 * the order they subscribed. getInstance creates the instance lazily without synchronization.
 */
package pritero.business.tv.manage;

import java.util.ArrayList;
import java.util.List;

import pritero.business.tv.util.XLAudioRecord;

/**
 * 语音流订阅管理类
 * 将语音流分发给订阅者
 */
public class XLAudioRecordManager {
    private static final String TAG = "XLAudioRecordManager";

    private static XLAudioRecordManager instance;

    public static XLAudioRecordManager getInstance() {
        if (instance == null) {
            instance = new XLAudioRecordManager();
        }
        return instance;
    }

    /**
     * Duplicates are allowed: a callback added twice gets every buffer twice, and each unSubscribe
     * removes one occurrence.
     */
    private List<XLAudioRecordSubscriberCallback> subscribors = new ArrayList<>();

    /**
     * 写入音频流，分发给所有订阅者
     *
     * @param buffer
     * @param offset
     * @param buf
     */
    public void writeAudio(byte[] buffer, int offset, int buf) {
        // Runs on the caller's thread; subscribing or unsubscribing from inside onAudio changes
        // the ArrayList during iteration and throws ConcurrentModificationException.
        for (XLAudioRecordSubscriberCallback subscribor : subscribors) {
            subscribor.onAudio(buffer, offset, buf);
        }
    }

    private XLAudioRecord internalAudioPublisher = new XLAudioRecord();

    private XLAudioRecordPublisherCallback curPublisher;

    /**
     * 内部录音是否正在进行
     *
     * @return
     */
    public boolean isRecording() {
        // Reflects only the internal recorder, even after setCurPublisher has switched to another
        // source.
        return internalAudioPublisher != null ? internalAudioPublisher.isRecording : false;
    }


    /**
     * 添加订阅者
     *
     * @param subscriber
     */
    public void subscribe(XLAudioRecordSubscriberCallback subscriber) {
        subscribors.add(subscriber);
    }

    public void unSubscribe(XLAudioRecordSubscriberCallback subscriber) {
        subscribors.remove(subscriber);
    }

    private XLAudioRecordManager() {
        initCurPublisher();
    }

    /*设置当前使用的发布者*/
    public void setCurPublisher(XLAudioRecordPublisherCallback publisher) {
        this.curPublisher = publisher;
    }

    /*默认情况下，为内部语音录制*/
    public void initCurPublisher() {
        curPublisher = internalAudioPublisher;
    }

    /**
     * 发布者
     */
    public interface XLAudioRecordPublisherCallback {
        void onStartRecording();

        void onStopRecording();
    }

    /**
     * 订阅者
     */
    public interface XLAudioRecordSubscriberCallback {
        void onAudio(byte[] buffer, int offset, int buf);
    }

    public void startRecording() {
        curPublisher.onStartRecording();
    }

    public void stopRecording() {
        curPublisher.onStopRecording();
    }
}
