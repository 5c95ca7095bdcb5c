package tech.oom.idealrecorder;

/**
 * Stand-in for the recorder library's listener (the library can't be had here): what the
 * recorder reports, on the main thread.
 */
public abstract class StatusListener {

    public void onStartRecording() {
    }

    public void onStopRecording() {
    }

    public void onVoiceVolume(int volume) {
    }

    public void onRecordData(short[] data, int length) {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    public void onFileSaveFailed(String error) {
    }

    public void onFileSaveSuccess(String fileUrl) {
    }
}
