/*
 * Lets the user check microphones, speakers and the camera. onCreate wires the views, then
 * initData reads the ALSA card and PCM listings through getCardListFromFile. getDeviceListFromList
 * splits them into speaker and microphone maps, and initData inflates one checkable row per map,
 * with each row's tag being its index into the matching list. Tapping a row moves the checkmark
 * and hands the chosen key to AudioUtil through setDeviceMic or setDeviceAudio. A camera preview
 * overlay is placed on a small box by setLocation and grows to fill the main area or shrinks back
 * through videoMove, driven by a click and by Back or Escape.
 */
package pritero.business.tv.ui.activity.setting.DeviceTest;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.server.AudioCommon;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritero.business.avcall.openGL.CameraGlSurfaceView;
import pritero.business.base.base.logUtil;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting.DeviceTest.testdialog.DialogDeviceTestMic;
import pritero.business.tv.ui.activity.setting.DeviceTest.testdialog.DialogDeviceTestSpeaker;

public class DeviceTestingActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    private RelativeLayout rlay_devicetest_mictest, rlay_devicetest_speakertest;
    private LinearLayout rgp_divecetest_mic;
    private LinearLayout rgp_divecetest_speaker;
    private LinearLayout rgp_divecetest_camera;
    /**
     * The small box the preview overlay sits inside when it is not enlarged, with a 3-pixel inset
     * on each side.
     */
    private View rlay_devicetest_minvideo;
    private CameraGlSurfaceView camsur_devicetest_camera;
    /**
     * The overlay that is resized and animated; its height is compared with the mini box and with
     * the main area to tell which of the two states it is in.
     */
    private View rlay_devicetest_video;
    private View llay_devicetest_main;
    private View tv_divecetest_videomsg;

    private Context mContext;
    /**
     * Each map carries "type", "key", the card-name entry and "title"; list order matches row
     * order in the mic container, so a row tag indexes straight into it.
     */
    private List<Map> mDevicesMicList;
    private List<Map> mDevicesSpeakerList;
    private LayoutInflater inflater;
    /**
     * Created on first use and then kept, so repeated taps reuse the same dialog.
     */
    private DialogDeviceTestMic dialogDeviceTestMic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_testing);
        mContext = this;
        mDevicesMicList = new ArrayList<Map>();
        mDevicesSpeakerList = new ArrayList<Map>();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        camsur_devicetest_camera = (CameraGlSurfaceView) findViewById(R.id.camsur_devicetest_camera);
        rlay_devicetest_mictest = (RelativeLayout) findViewById(R.id.rlay_devicetest_mictest);
        rlay_devicetest_speakertest = (RelativeLayout) findViewById(R.id.rlay_devicetest_speakertest);
        rgp_divecetest_mic = (LinearLayout) findViewById(R.id.rgp_divecetest_mic);
        rgp_divecetest_speaker = (LinearLayout) findViewById(R.id.rgp_divecetest_speaker);
        rgp_divecetest_camera = (LinearLayout) findViewById(R.id.rgp_divecetest_camera);
        rlay_devicetest_minvideo = findViewById(R.id.rlay_devicetest_minvideo);
        llay_devicetest_main = findViewById(R.id.llay_devicetest_main);
        rlay_devicetest_video = findViewById(R.id.rlay_devicetest_video);
        tv_divecetest_videomsg = findViewById(R.id.tv_divecetest_videomsg);
        rlay_devicetest_mictest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogShowTestMic();
            }
        });
        rlay_devicetest_speakertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new speaker dialog is built on every tap, unlike the mic dialog.
                new DialogDeviceTestSpeaker.Builder().create(mContext).show();
            }
        });
        rlay_devicetest_minvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is in its small state exactly when it is 6 pixels shorter than the
                // mini box (see setLocation), so the click only enlarges it then; clicks while it
                // is full size do nothing.
                if (rlay_devicetest_video.getHeight() == (rlay_devicetest_minvideo.getHeight() - 6)) {
                    videoMove(rlay_devicetest_minvideo, llay_devicetest_main);
                    tv_divecetest_videomsg.setVisibility(View.GONE);
                }
            }
        });
        // initData adds rows to the containers, so it must run after they are looked up.
        initData();
        camsur_devicetest_camera.startPreview();

        ((TextView) findViewById(R.id.tv_setcommon_title)).setText("设备检测");
        if ("pritero".equals("whiteboard")) {
            findViewById(R.id.llay_setcommon_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.iv_setcommon_back).setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Layout has happened once focus arrives, so screen positions are valid here; the overlay
        // is snapped back to the mini box each time focus is regained, for example after a test
        // dialog closes, even if it had been enlarged.
        if (hasFocus) {
            setLocation(rlay_devicetest_minvideo);
            rlay_devicetest_video.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the overlay fills the main area, every key event is consumed. Only a Back or
        // Escape press shrinks it; other keys and key releases go nowhere, so Back does not close
        // the activity in that state.
        if (rlay_devicetest_video.getHeight() == llay_devicetest_main.getHeight()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                videoMove(llay_devicetest_main, rlay_devicetest_minvideo);
                tv_divecetest_videomsg.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview is stopped before the camera is released.
        camsur_devicetest_camera.stopPreview();
        camsur_devicetest_camera.releaseCamera();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //展示出音频和扬声器数据列表
        getDeviceListFromList(getCardListFromFile());
        //获取当前的扬声器和音频设备
        String currentCaptrueDevice = AudioCommon.getCurrentCaptureDevice();
        String currentPlaybackDevice = AudioCommon.getCurrentPlaybackDevice();

        //加入话筒或音频设备
        for (int i = 0; i < mDevicesMicList.size(); i++) {
            // A row gets the checkmark when its map key equals the device AudioCommon reports as
            // current; for most types that key is a TVAppConfigure constant rather than the card
            // index.
            Map map = mDevicesMicList.get(i);
            View inflate = inflater.inflate(R.layout.devicetest_element_item, null);
            // The tag is the list index, which setDeviceMic uses to pick both the row to check and
            // the map to apply.
            inflate.setTag(i);
            if (((String) map.get("key")).equals(currentCaptrueDevice)) {
                inflate.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.VISIBLE);
            }
            ((TextView) inflate.findViewById(R.id.tv_devicetestitem_name)).setText((String) map.get("title"));

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceMic((int) v.getTag());
                }
            });
            rgp_divecetest_mic.addView(inflate);
        }

        //加入扬声器
        for (int i = 0; i < mDevicesSpeakerList.size(); i++) {
            Map map = mDevicesSpeakerList.get(i);
            View inflate = inflater.inflate(R.layout.devicetest_element_item, null);
            inflate.setTag(i);
            if (((String) map.get("key")).equals(currentPlaybackDevice)) {
                inflate.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.VISIBLE);
            }
            ((TextView) inflate.findViewById(R.id.tv_devicetestitem_name)).setText((String) map.get("title"));
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDeviceAudio((int) v.getTag());
                }
            });
            rgp_divecetest_speaker.addView(inflate);
        }

        //加入摄像头
        View inflate = inflater.inflate(R.layout.devicetest_element_item, null);
        // The camera row is a single fixed entry, always checked and with no click handler.
        inflate.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.VISIBLE);
        ((TextView) inflate.findViewById(R.id.tv_devicetestitem_name)).setText("内置摄像头");
        rgp_divecetest_camera.addView(inflate);
    }

    /**
     * 获取声卡列表
     */
    private List<SndElement> getCardListFromFile() {
        List<SndElement> list = new ArrayList<SndElement>();
        FileReader fr_cards = null;
        BufferedReader br_cards = null;
        FileReader fr_pcms = null;
        BufferedReader br_pcms = null;

        try {
            try {
                fr_cards = new FileReader("/proc/asound/cards");
                fr_pcms = new FileReader("/proc/asound/pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If either file cannot be opened, the empty list is returned and no built-in
                // speaker entry is added.
                return list;
            }

            String txt;
            br_cards = new BufferedReader(fr_cards);
            br_pcms = new BufferedReader(fr_pcms);

            while ((txt = br_cards.readLine()) != null) {
                logUtil.d_2(TAG, "cards_br :" + txt);
                // Only lines with " - " after the first character become cards. For example, " 1
                // [Device ]: USB-Audio - USB Audio Device" gives idx "1" (first two characters
                // trimmed), cardName "USB Audio Device", and devType 1 because it contains the USB
                // driver string.
                int p = txt.lastIndexOf(" - ");
                if (p > 0) {
                    SndElement se = new SndElement();
                    String idx = txt.substring(0, 2).trim();
                    String key = txt.substring(p + " - ".length());

                    if ((txt.contains(TVAppConfigure.AudioManage.USBAUDIO_CARD_DRIVER_NAME)) || (txt.contains(TVAppConfigure.AudioManage.USBAUDIO_CARD_DRIVER)))
                        se.devType = 1;

                    // The CX20921 check runs second, so it overrides a USB match and the card is
                    // typed 7.
                    if ((txt.contains(TVAppConfigure.AudioManage.SPDIF_CARD_CX20921))) {
                        se.devType = 7;
                    }

                    se.idx = idx;
                    se.cardName = key;
                    list.add(se);
                }
            }

            // The built-in speaker is a synthetic entry with index "1" and playback already set.
            // It is appended after all real cards, so a real card with index "1" is found first in
            // the PCM loop and takes that line's flags.
            String hasSpeaker = SystemProperties.get(TVAppConfigure.AudioManage.HAVEBUILTINSPEAKER);
            if (hasSpeaker != null && hasSpeaker.equals("true")) {
                SndElement builtinSe = new SndElement();
                builtinSe.idx = "1";
                builtinSe.cardName = "Built-in Speaker";
                builtinSe.hasPlayback = true;
                builtinSe.devType = 7;
                list.add(builtinSe);
            }
            while ((txt = br_pcms.readLine()) != null) {
                logUtil.d_2(TAG, "pcms_br :" + txt);
                // Only the second character is compared with card indexes. For example, "01-00:
                // USB Audio : USB Audio : playback 1 : capture 1" gives "1", and the two words set
                // hasPlayback and hasCapture on the first element with that index.
                String idx = txt.substring(1, 2);
                for (SndElement sndElement : list) {
                    if (sndElement.idx.equals(idx)) {
                        if (txt.indexOf("capture") > 0) {
                            sndElement.hasCapture = true;
                        }
                        if (txt.indexOf("playback") > 0) {
                            sndElement.hasPlayback = true;
                        }
                        break;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br_cards != null)
                    br_cards.close();
                if (fr_cards != null)
                    fr_cards.close();
                if (br_pcms != null)
                    br_pcms.close();
                if (fr_pcms != null)
                    fr_pcms.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 从声卡列表中获取音频和扬声器设备
     *
     * @param list 声卡列表
     */
    private void getDeviceListFromList(List<SndElement> list) {
        // One card can yield both a speaker entry and a mic entry. The key defaults to the card
        // index, but for types 6, 7, 1 and 8 it is replaced by a TVAppConfigure constant, so what
        // gets compared with the current device depends on the type.
        for (SndElement sndElement : list) {
            logUtil.d_2(TAG, "fillList(), se.hasPlayback：" + sndElement.hasPlayback + " sndElement.hasCapture: " + sndElement.hasCapture);
            if (sndElement.hasPlayback) {
                logUtil.d_2(TAG, "扬声器....sndElement.devType:" + sndElement.devType + "  sndElement.idx:" + sndElement.idx);
                Map elem = new HashMap();
                elem.put("type", sndElement.devType);
                elem.put("key", sndElement.idx);
                elem.put(TVAppConfigure.AudioManage.DEVICE_CARD_NAME_STR, sndElement.cardName);
                if (sndElement.devType == 0) {
                    elem.put("title", mContext.getString(R.string.m_sound_output_default));
                } else if (sndElement.devType == 6) {
                    elem.put("title", mContext.getString(R.string.m_sound_output_spdif_passthrough));
                    elem.put("key", TVAppConfigure.AudioManage.SPDIF_PASSTHROUGH_KEY);
                } else if (sndElement.devType == 7) {
                    elem.put("title", mContext.getString(R.string.m_sound_output_i2speaker));
                    elem.put("key", TVAppConfigure.AudioManage.BUILTIN_SPEAKER_KEY);
                } else if (sndElement.devType == 1) {
                    elem.put("title", mContext.getString(R.string.m_sound_output_usb));
                    elem.put("key", TVAppConfigure.AudioManage.USB_AUDIO_PLAYBACK_KEY);
                } else if (sndElement.devType == 8) {
                    elem.put("title", "Headphone");
                    elem.put("key", TVAppConfigure.AudioManage.HEADPHONE_PLAYBACK_KEY);
                }
                mDevicesSpeakerList.add(elem);
            }
            if (sndElement.hasCapture) {
                Map elem = new HashMap();
                elem.put("type", sndElement.devType);
                elem.put("key", sndElement.idx);
                elem.put(TVAppConfigure.AudioManage.DEVICE_CARD_NAME_STR, sndElement.cardName);
                logUtil.d_2(TAG, " sndElement.devType:" + sndElement.devType + " sndElement.idx:" + sndElement.idx + " cardName: " + sndElement.cardName + " map :" + elem.get("key"));
                // Capture entries get only two titles: type 7 gets the i2speaker input title, and
                // every other type gets the USB input title.
                if (sndElement.devType == 7) {
                    elem.put("title", mContext.getString(R.string.m_sound_input_i2speaker));
                    elem.put("key", TVAppConfigure.AudioManage.HEADPHONE_PLAYBACK_KEY);
                } else {
                    elem.put("title", mContext.getString(R.string.m_sound_input_usb));
                    elem.put("key", TVAppConfigure.AudioManage.USB_AUDIO_PLAYBACK_KEY);
                }
                mDevicesMicList.add(elem);
            }
        }
    }

    /**
     * Moves the checkmark to the row at positon. Only if that map's key differs from the current
     * capture device, it maps the title back to a type (USB input title gives 1, anything else 7)
     * and calls AudioUtil.setDeviceConnectState with 1 as the third argument. Any exception is
     * logged and swallowed, leaving the checkmark moved.
     */
    private void setDeviceMic(int positon) {
        try {
            for (int i = 0; i < rgp_divecetest_mic.getChildCount(); i++) {
                View childAt = rgp_divecetest_mic.getChildAt(i);
                if (positon == i) {
                    childAt.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.VISIBLE);
                } else {
                    childAt.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.GONE);
                }
            }
            Map map = mDevicesMicList.get(positon);
            if (!AudioCommon.getCurrentCaptureDevice().equals(map.get("key"))) {
                int type = ((String) map.get("title")).equals(mContext.getString(R.string.m_sound_input_usb)) ? 1 : 7;
                AudioUtil.setDeviceConnectState(mContext, type, 1, (String) map.get("key"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setDeviceMic for playback, passing 0 as the third argument. The type is recovered
     * by matching the title against the output strings and falls back to 0 when none match.
     */
    private void setDeviceAudio(int positon) {
        try {
            for (int i = 0; i < rgp_divecetest_speaker.getChildCount(); i++) {
                View childAt = rgp_divecetest_speaker.getChildAt(i);
                if (positon == i) {
                    childAt.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.VISIBLE);
                } else {
                    childAt.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.GONE);
                }
            }
            Map map = mDevicesSpeakerList.get(positon);
            if (!AudioCommon.getCurrentPlaybackDevice().equals(map.get("key"))) {
                String title = (String) map.get("title");
                int type;
                if (title.equals(mContext.getString(R.string.m_sound_output_default)))
                    type = 0;
                else if (title.equals(mContext.getString(R.string.m_sound_output_spdif_passthrough)))
                    type = 6;
                else if (title.equals(mContext.getString(R.string.m_sound_output_usb)))
                    type = 1;
                else if (title.equals(mContext.getString(R.string.m_sound_output_hdmi_passthrough)))
                    type = 5;
                else if (title.equals(mContext.getString(R.string.m_sound_output_hdmi_multilpcm)))
                    type = 4;
                else if (title.equals(mContext.getString(R.string.m_sound_output_i2speaker)))
                    type = 7;
                else if (title.equals(mContext.getString(R.string.m_sound_output_headphone)))
                    type = 8;
                else
                    type = 0;
                AudioUtil.setDeviceConnectState(mContext, type, 0, (String) map.get("key"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One card parsed from the proc files. devType stays 0 unless the card line matched a driver
     * string, and the capability flags come from the PCM listing.
     */
    private class SndElement {
        public String idx = "";
        public String cardName = "";
        public boolean hasCapture = false;
        public boolean hasPlayback = false;
        public int devType = 0;
    }

    /**
     * Shows the mic dialog only if it isn't already showing, so repeated taps don't stack dialogs.
     */
    public void DialogShowTestMic() {
        if (dialogDeviceTestMic == null) {
            dialogDeviceTestMic = new DialogDeviceTestMic.Builder().create(mContext);
        }
        if (!dialogDeviceTestMic.isShowing()) {
            dialogDeviceTestMic.show();
        }
    }

    /**
     * 变空间的动画
     */
    public void videoMove(View origTagView, View curTagView) {
        // The ratios of the starting box to the target box set the first animation frame. For
        // example, going from a 400x225 box to a 1600x900 area gives 0.25 for both, so the overlay
        // starts at quarter scale and grows to 1 over 300 ms.
        float xRatio = origTagView.getWidth() / (float) (curTagView.getWidth());
        float yRatio = origTagView.getHeight() / (float) (curTagView.getHeight());

        int[] originposion = new int[2];
        origTagView.getLocationOnScreen(originposion);
        int[] movetoposion = new int[2];
        curTagView.getLocationOnScreen(movetoposion);

        // Both screen positions are read before the overlay is moved. The layout then jumps to the
        // target, and the animations run from the old offset back to 0, so the view appears to
        // travel.
        setLocation(curTagView);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(rlay_devicetest_video, "translationX", (int) originposion[0] - (int) (movetoposion[0]), 0).setDuration(300);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(rlay_devicetest_video, "translationY", (int) originposion[1] - (int) (movetoposion[1]), 0).setDuration(300);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rlay_devicetest_video, "scaleX", xRatio, 1).setDuration(300);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rlay_devicetest_video, "scaleY", yRatio, 1).setDuration(300);
        translationX.start();
        translationY.start();
        scaleX.start();
        scaleY.start();
    }

    /**
     * Places the overlay over view, using its screen position as margins, which lines up only when
     * the overlay's parent starts at the screen origin. For the mini box it insets 3 pixels per
     * side: a box at (100, 50) sized 406x231 gives an overlay 400x225 at (103, 53), and that
     * 6-pixel difference is what the click handler checks.
     */
    public void setLocation(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlay_devicetest_video.getLayoutParams();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (view == rlay_devicetest_minvideo) {
            params.height = view.getHeight() - 6;
            params.width = view.getWidth() - 6;
            params.leftMargin = location[0] + 3;
            params.topMargin = location[1] + 3;
        } else {
            params.height = view.getHeight();
            params.width = view.getWidth();
            params.leftMargin = location[0];
            params.topMargin = location[1];
        }
        rlay_devicetest_video.setLayoutParams(params);
    }
}
