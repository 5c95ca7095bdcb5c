/*
 * Lets the user pick and test the microphone, speaker and camera. Sound cards are read from
 * /proc/asound/cards and /proc/asound/pcm into SndElement objects. Those become mic and speaker
 * maps, and then rows with a checkmark. Choosing a row passes the row's key to
 * AudioUtil.setDeviceConnectState. The camera preview runs from onCreate to onDestroy. One shared
 * video view is resized and animated between small, middle and full-area placeholder views as the
 * camera tile gains focus, is clicked, or the back key is pressed. Layout-dependent work runs in
 * onWindowFocusChanged, because view sizes and screen positions are zero before layout.
 */
package pritero.business.tv.ui.activity.setting_rk3288.device;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.server.AudioCommon;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pritero.business.avcall.openGL.CameraGlSurfaceView;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.setting.DeviceTest.AudioUtil;
import pritero.business.tv.ui.activity.setting.DeviceTest.TVAppConfigure;
import pritero.business.tv.ui.activity.setting.DeviceTest.testdialog.DialogDeviceTestMic;
import pritero.business.tv.ui.activity.setting.DeviceTest.testdialog.DialogDeviceTestSpeaker;
import pritero.business.tv.ui.activity.setting_rk3288.DeviceListItemView;

public class DeviceActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * Containers for the mic, speaker and camera rows. initData empties and refills them.
     */
    private RelativeLayout rlay_setre3288_miclist,rlay_setrk3288_speaklist,rlay_setrk3288_cameralist;
    // 麦克风测试界面
    private DialogDeviceTestMic dialogDeviceTestMic;
    private CameraGlSurfaceView camsur_setrk3288device_camera;
    /**
     * Focusable tiles. Their focus changes start or clear the zoom animation on the matching
     * RelativeLayout declared below.
     */
    private AudioFocusView rlay_setrk3288device_mictest, rlay_setrk3288device_speakertest;
    private CameraFocusView rlay_setrk3288device_cameratest;
    private RelativeLayout rlay_setrk3288device_mic, rlay_setrk3288device_speaker, rlay_setrk3288device_camera;
    /**
     * The minvideo, midvideo and main views are placeholders whose on-screen bounds
     * rlay_setrk3288device_video is moved onto. tv_divecetest_videomsg being GONE also serves as
     * the full-screen flag read by dispatchKeyEvent.
     */
    private View rlay_setrk3288device_minvideo, rlay_setrk3288device_midvideo, llay_setrk3288device_main, rlay_setrk3288device_video,tv_divecetest_videomsg;
    private Context mContext;
    /**
     * One zoom animation shared by all tiles. setFillAfter keeps the zoomed state while a tile
     * stays focused.
     */
    private Animation animationMax;
    /**
     * Each map holds "type", "key", "title" and the card name. "key" is what gets compared with
     * AudioCommon's current device and passed to AudioUtil.
     */
    private List<Map> mDevicesMicList, mDevicesSpeakerList;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        initView();

        // The preview starts as soon as the views are bound. onDestroy stops it and releases the
        // camera.
        camsur_setrk3288device_camera.startPreview();
    }

    private void initView() {
        mContext = this;
        mDevicesMicList = new ArrayList<>();
        mDevicesSpeakerList = new ArrayList<>();
        animationMax = AnimationUtils.loadAnimation(mContext, R.anim.rk3288_focus_zoom_min);
        animationMax.setFillAfter(true);
        inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        camsur_setrk3288device_camera = (CameraGlSurfaceView) findViewById(R.id.camsur_setrk3288device_camera);

        rlay_setrk3288device_mictest = (AudioFocusView) findViewById(R.id.rlay_setrk3288device_mictest);
        rlay_setrk3288device_speakertest = (AudioFocusView) findViewById(R.id.rlay_setrk3288device_speakertest);
        rlay_setrk3288device_cameratest = (CameraFocusView) findViewById(R.id.rlay_setrk3288device_cameratest);

        rlay_setrk3288device_mic = (RelativeLayout) findViewById(R.id.rlay_setrk3288device_mic);
        rlay_setrk3288device_speaker = (RelativeLayout) findViewById(R.id.rlay_setrk3288device_speaker);
        rlay_setrk3288device_camera = (RelativeLayout) findViewById(R.id.rlay_setrk3288device_camera);

        rlay_setre3288_miclist = (RelativeLayout)findViewById(R.id.rlay_setre3288_miclist);
        rlay_setrk3288_speaklist = (RelativeLayout)findViewById(R.id.rlay_setrk3288_speaklist);
        rlay_setrk3288_cameralist = (RelativeLayout)findViewById(R.id.rlay_setrk3288_cameralist);

        rlay_setrk3288device_minvideo = findViewById(R.id.rlay_setrk3288device_minvideo);
        rlay_setrk3288device_midvideo = findViewById(R.id.rlay_setrk3288device_midvideo);
        llay_setrk3288device_main = findViewById(R.id.llay_setrk3288device_main);
        rlay_setrk3288device_video = findViewById(R.id.rlay_setrk3288device_video);

        tv_divecetest_videomsg = findViewById(R.id.tv_divecetest_videomsg);

        // A click opens the mic test dialog. DialogShowTestMic reuses one instance across clicks.
        rlay_setrk3288device_mictest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  DialogShowTestMic();
            }
        });
        // Gaining focus zooms the mic tile. Losing focus clears the animation so it returns to
        // normal size.
        rlay_setrk3288device_mictest.setOnListener(new AudioFocusView.OnListener() {

            @Override
            public void onFocused(boolean focused) {
                if (focused) {
                    rlay_setrk3288device_mic.startAnimation(animationMax);
                } else {
                    rlay_setrk3288device_mic.clearAnimation();
                }
            }
        });
        rlay_setrk3288device_speakertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the mic dialog, a new speaker dialog is built on every click.
                new DialogDeviceTestSpeaker.Builder().create(mContext).show();
            }
        });
        rlay_setrk3288device_speakertest.setOnListener(new AudioFocusView.OnListener() {

            @Override
            public void onFocused(boolean focused) {
                if (focused) {
                    rlay_setrk3288device_speaker.startAnimation(animationMax);
                } else {
                    rlay_setrk3288device_speaker.clearAnimation();
                }
            }
        });
        rlay_setrk3288device_cameratest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This acts only while the tile holds focus. The video grows from the middle slot
                // to the main area, and the caption and camera list are hidden. A hidden caption
                // puts dispatchKeyEvent into full-screen mode until back or escape is pressed.
                if (rlay_setrk3288device_cameratest.hasFocus()) {
                    videoMove(rlay_setrk3288device_midvideo, llay_setrk3288device_main);
                    tv_divecetest_videomsg.setVisibility(View.GONE);
                    findViewById(R.id.rlay_setrk3288_cameralist).setVisibility(View.INVISIBLE);
                    rlay_setrk3288device_cameratest.isShow(false);
                }
            }
        });
        rlay_setrk3288device_cameratest.setOnListener(new CameraFocusView.OnListener() {
            @Override
            public void onFocused(boolean focused) {
                if (focused) {
                    // Focus moves the video from the small slot to the middle slot. Losing focus
                    // moves it back the same way.
                    videoMove(rlay_setrk3288device_minvideo, rlay_setrk3288device_midvideo);
                    rlay_setrk3288device_cameratest.startAnimation(animationMax);
                } else {
                    videoMove(rlay_setrk3288device_midvideo, rlay_setrk3288device_minvideo);
                    rlay_setrk3288device_cameratest.clearAnimation();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every gain of window focus, not only the first. The device lists are
        // re-read from /proc each time and the video snaps back to the small slot.
        if (hasFocus) {
            initData();
            setLocation(rlay_setrk3288device_minvideo);
            rlay_setrk3288device_video.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A GONE caption means the video is full-area. In that mode every key event is consumed,
        // and only a back or escape press restores the layout.
        if(tv_divecetest_videomsg.getVisibility() == View.GONE){
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                videoMove(llay_setrk3288device_main, rlay_setrk3288device_midvideo);
                tv_divecetest_videomsg.setVisibility(View.VISIBLE);
                findViewById(R.id.rlay_setrk3288_cameralist).setVisibility(View.VISIBLE);
                rlay_setrk3288device_cameratest.isShow(true);
            }
            // Consuming every event, including the back key's ACTION_UP, keeps back from finishing
            // the activity while the video is full-area.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Preview is stopped before the camera is released.
        camsur_setrk3288device_camera.stopPreview();
        camsur_setrk3288device_camera.releaseCamera();
    }

    private void initData() {
        // Cards are parsed first and then split into mic and speaker maps. Only after that are the
        // rows built from those maps.
        getDeviceListFromList(getCardListFromFile());
        String currentMicDevice = AudioCommon.getCurrentCaptureDevice();
        String currentAudioDevice = AudioCommon.getCurrentPlaybackDevice();
        // The row list must be emptied because initData runs repeatedly. Without this, rows would
        // duplicate, and addDeviceView's child-count margins would push new rows lower each time.
        rlay_setre3288_miclist.removeAllViews();
        //------------麦克风
        for (int i = 0; i < mDevicesMicList.size(); i++) {
            final Map deviceMap = mDevicesMicList.get(i);
            DeviceListItemView deviceListItemView = addDeviceView(rlay_setre3288_miclist);
            final String title = (String) deviceMap.get("title");
            final int listPos = i;
            // onDown sets the hook on every row whose visible text equals this title and clears it
            // on the rest. Two mics with the same title, such as two USB inputs, would both show
            // it. The device is then applied by list position.
            deviceListItemView.setViewData(title, new DeviceListItemView.OnEntenListener() {
                @Override
                public void onDown(View view) {
                    for (int i = 0; i < rlay_setre3288_miclist.getChildCount(); i++) {
                        View view1 = rlay_setre3288_miclist.getChildAt(i);
                        TextView deviceTitle = (TextView) view1.findViewById(R.id.tv_devicetestitem_name);
                        if (deviceTitle.getText().toString().equals(title)) {
                            view1.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.VISIBLE);
                        } else {
                            view1.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.GONE);
                        }
                    }
                    setDeviceMic(listPos);
                }
            });
            //判断是否选中
            deviceListItemView.setShowHook(deviceMap.get("key").equals(currentMicDevice));
        }

        //------------麦克风
        //--------扬声器
        rlay_setrk3288_speaklist.removeAllViews();
        // A speaker row is hooked when its key equals the current playback device. Because &&
        // binds tighter than ||, it is also hooked when its key is "5" and the current device is
        // "1". For example, the built-in speaker row (key "5") is marked while playback reports
        // "1".
        for (int i = 0; i < mDevicesSpeakerList.size(); i++) {
            final Map deviceMap = mDevicesSpeakerList.get(i);
            DeviceListItemView deviceListItemView = addDeviceView(rlay_setrk3288_speaklist);
            final String title = (String) deviceMap.get("title");
            final int listPos = i;
            deviceListItemView.setViewData(title, new DeviceListItemView.OnEntenListener() {
                @Override
                public void onDown(View view) {
                    for (int i = 0; i < rlay_setrk3288_speaklist.getChildCount(); i++) {
                        View view1 = rlay_setrk3288_speaklist.getChildAt(i);
                        TextView deviceTitle = (TextView) view1.findViewById(R.id.tv_devicetestitem_name);
                        if (deviceTitle.getText().toString().equals(title)) {
                            view1.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.VISIBLE);
                        } else {
                            view1.findViewById(R.id.iv_devicetestitem_hook).setVisibility(View.GONE);
                        }
                    }
                    setDeviceAudio(listPos);
                }
            });
            //判断是否选中
            deviceListItemView.setShowHook(deviceMap.get("key").equals(currentAudioDevice) || deviceMap.get("key").equals("5") && currentAudioDevice.equals("1"));
        }
        //--------扬声器
        //--------摄像头
        rlay_setrk3288_cameralist.removeAllViews();
        // There is a single fixed camera row. It is always hooked and its press handler does
        // nothing.
        DeviceListItemView deviceListItemView = addDeviceView(rlay_setrk3288_cameralist);
        final String title = "内置摄像头";
        deviceListItemView.setViewData(title, new DeviceListItemView.OnEntenListener() {
            @Override
            public void onDown(View view) {

            }
        });
        //判断是否选中
        deviceListItemView.setShowHook(true);
        //--------摄像头

    }

    /**
     * One sound card. idx is the card number as text. devType is set here to 0 by default, 1 for
     * USB lines and 7 for CX20921 or the built-in speaker. Types 6 and 8 are handled later but
     * never assigned in this file.
     */
    private class SndElement {
        public String idx = "";
        public String cardName = "";
        public boolean hasCapture = false;
        public boolean hasPlayback = false;
        public int devType = 0;
    }

    ;

    /**
     * Each cards line containing " - " after its first character becomes a card. idx is the first
     * two characters trimmed, e.g. " 0 [x]: y - z" gives "0", and cardName is the text after the
     * last " - ". Then each pcm line marks capture or playback on the card whose idx matches.
     */
    private List<SndElement> getCardListFromFile() {
        FileReader reader_cards = null;
        BufferedReader br_cards = null;
        FileReader reader_pcms = null;
        BufferedReader br_pcms = null;
        List<SndElement> cards = new ArrayList<SndElement>();

        String s;
        try {
            try {
                reader_cards = new FileReader("/proc/asound/cards");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                reader_pcms = new FileReader("/proc/asound/pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If either file fails to open, the error is only printed and an empty list is
            // returned, so no mic or speaker rows appear.
            if (reader_cards != null && reader_pcms != null) {
                br_cards = new BufferedReader(reader_cards);
                br_pcms = new BufferedReader(reader_pcms);
                while ((s = br_cards.readLine()) != null) {
                    logUtil.d_2(TAG, "cards_br :" + s);
                    int i = s.lastIndexOf(" - ");
                    if (i > 0) {
                        SndElement se = new SndElement();
                        se.idx = s.substring(0, 2).trim();
                        se.cardName = s.substring(i + 3);
                        // The CX20921 check comes second, so a line matching both checks ends with
                        // devType 7.
                        if (s.contains("USB Audio Device") || s.contains("USB-Audio")) {
                            se.devType = 1;
                        }
                        if (s.contains("CX20921")) {
                            se.devType = 7;
                        }
                        cards.add(se);
                    }
                }
                // When the property reads "true", a built-in speaker with idx "1" and playback
                // already set is appended after the real cards.
                String havespeaker = SystemProperties.get("ro.wd.havespeaker");
                if (havespeaker != null && havespeaker.equals("true")) {
                    SndElement se = new SndElement();
                    se.idx = "1";
                    se.cardName = "Built-in Speaker";
                    se.hasPlayback = true;
                    se.devType = 7;
                    cards.add(se);
                }
                while ((s = br_pcms.readLine()) != null) {
                    logUtil.d_2(TAG, "pcms_br :" + s);
                    // The card number is the second character of a pcm line, e.g. "00-00: ..."
                    // gives "0".
                    String idx = s.substring(1, 2);
                    for (Iterator<SndElement> iterator = cards.iterator(); iterator.hasNext(); ) {
                        SndElement se = iterator.next();
                        // break stops at the first card with this idx. Real cards come before the
                        // built-in speaker, so a real card 1 receives the pcm flags instead of the
                        // appended entry.
                        if (se.idx.equals(idx)) {
                            // indexOf > 0 means the word counts only when it is not at the very
                            // start of the line.
                            if (s.indexOf("capture") > 0) {
                                se.hasCapture = true;
                            }
                            if (s.indexOf("playback") > 0) {
                                se.hasPlayback = true;
                            }
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br_cards != null) {
                    br_cards.close();
                }
                if (reader_cards != null) {
                    reader_cards.close();
                }
                if (br_pcms != null) {
                    br_pcms.close();
                }
                if (reader_pcms != null) {
                    reader_pcms.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cards;

    }

    /**
     * Rebuilds both lists from scratch. A card with playback and capture yields one entry in each
     * list.
     */
    private void getDeviceListFromList(List<SndElement> se) {
        mDevicesMicList.clear();
        mDevicesSpeakerList.clear();
        for (Iterator<SndElement> iterator = se.iterator(); iterator.hasNext(); ) {
            SndElement sndElement = iterator.next();
            logUtil.d_2(TAG, "fillList(), se.hasPlayback：" + sndElement.hasPlayback + " sndElement.hasCapture: " + sndElement.hasCapture);
            if (sndElement.hasPlayback) {
                logUtil.d_2(TAG, "扬声器....sndElement.devType:" + sndElement.devType + "  sndElement.idx:" + sndElement.idx);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", sndElement.devType);
                map.put("key", sndElement.idx);
                map.put(TVAppConfigure.AudioManage.DEVICE_CARD_NAME_STR, sndElement.cardName);
                // The speaker title and key follow devType. Type 0 keeps the card idx as its key,
                // 6 becomes "8", 7 becomes "5", 1 becomes "4" and 8 becomes "3". Any other type
                // keeps its idx and gets no "title".
                if (sndElement.devType == 0) {
                    map.put("title", mContext.getString(R.string.m_sound_output_default));
                } else if (sndElement.devType == 6) {
                    map.put("title", mContext.getString(R.string.m_sound_output_spdif_passthrough));
                    map.put("key", "8");
                } else if (sndElement.devType == 7) {
                    map.put("title", mContext.getString(R.string.m_sound_output_i2speaker));
                    map.put("key", "5");
                } else if (sndElement.devType == 1) {
                    map.put("title", mContext.getString(R.string.m_sound_output_usb));
                    map.put("key", "4");
                } else if (sndElement.devType == 8) {
                    map.put("title", "Headphone");
                    map.put("key", "3");
                }
                mDevicesSpeakerList.add(map);
            }
            if (sndElement.hasCapture) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", sndElement.devType);
                map.put("key", sndElement.idx);
                map.put(TVAppConfigure.AudioManage.DEVICE_CARD_NAME_STR, sndElement.cardName);

                logUtil.d_2(TAG, " sndElement.devType:" + sndElement.devType + " sndElement.idx:" + sndElement.idx + " cardName: " + sndElement.cardName + " map :" + map.get("key"));
                // On the mic side, type 7 gets key "3" and the built-in input title. Every other
                // type, including 0, is labelled as the USB input with key "4".
                if (sndElement.devType == 7) {
                    map.put("title", mContext.getString(R.string.m_sound_input_i2speaker));
                    map.put("key", "3");

                } else {
                    map.put("title", mContext.getString(R.string.m_sound_input_usb));
                    map.put("key", "4");
                }
                mDevicesMicList.add(map);
            }
        }
    }

    /**
     * Nothing happens when the chosen row's key already equals the current capture device.
     * Otherwise the type is 1 if the title is the USB input string and 7 for anything else. Mic
     * calls pass 1 as the second argument where the speaker path passes 0. Any exception,
     * including a null current device, is caught and printed.
     */
    private void setDeviceMic(int position) {
        try {
            Map deviceMap = mDevicesMicList.get(position);
            String ctt = AudioCommon.getCurrentCaptureDevice();
            if (!ctt.equals((String) deviceMap.get("key"))) {
                int tp = 0;
                if (((String) deviceMap.get("title")).equals(mContext.getString(R.string.m_sound_input_usb))) {
                    tp = 1;
                } else {
                    tp = 7;
                }
                AudioUtil.setDeviceConnectState(mContext, tp, 1, (String) deviceMap.get("key"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the row title back to a device type, e.g. the USB output title gives 1 and the
     * i2speaker title gives 7. A title matching none of the strings keeps type 0. As with the mic,
     * nothing is sent when the key already equals the current playback device.
     */
    private void setDeviceAudio(int position) {
        try {
            Map deviceMap = mDevicesSpeakerList.get(position);
            String ctt = AudioCommon.getCurrentPlaybackDevice();
            if (!ctt.equals((String) deviceMap.get("key"))) {
                int tp = 0;
                String txt = (String) deviceMap.get("title");
                if (txt.equals(mContext.getString(R.string.m_sound_output_default))) {
                    tp = 0;
                } else if (txt.equals(mContext.getString(R.string.m_sound_output_spdif_passthrough))) {
                    tp = 6;
                } else if (txt.equals(mContext.getString(R.string.m_sound_output_usb))) {
                    tp = 1;
                } else if (txt.equals(mContext.getString(R.string.m_sound_output_hdmi_passthrough))) {
                    tp = 5;
                } else if (txt.equals(mContext.getString(R.string.m_sound_output_hdmi_multilpcm))) {
                    tp = 4;
                } else if (txt.equals(mContext.getString(R.string.m_sound_output_i2speaker))) {
                    tp = 7;
                } else if (txt.equals(mContext.getString(R.string.m_sound_output_headphone))) {
                    tp = 8;
                }
                AudioUtil.setDeviceConnectState(mContext, tp, 0, (String) deviceMap.get("key"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //麦克风测试界面
    public void DialogShowTestMic() {
        // The dialog is created lazily and kept in a field. The isShowing check prevents showing
        // it twice.
        if (dialogDeviceTestMic == null) {
            dialogDeviceTestMic = new DialogDeviceTestMic.Builder().create(mContext);
        }
        if (!dialogDeviceTestMic.isShowing()) {
            dialogDeviceTestMic.show();
        }
    }

    /**
     * The video is first laid out at toView's bounds, then animated from fromView's apparent size
     * and position back to its own over 300 ms. sx and sy are size ratios, and x and y are centre
     * offsets. Example: fromView 400 wide at x 100 and toView 800 wide at x 50 give sx 0.5 and x
     * (100+200)-(50+400) = -150.
     */
    public void videoMove(final View fromView, final View toView) {
        float sx = (float) (fromView.getWidth()) / (float) (toView.getWidth());
        logUtil.d_2(TAG, "fromView.Width:" + fromView.getWidth() + "     toView.Width:" + toView.getWidth());
        float sy = (float) (fromView.getHeight()) / (float) (toView.getHeight());
        int[] formLocation = new int[2];
        fromView.getLocationOnScreen(formLocation);
        int[] toLocation = new int[2];
        toView.getLocationOnScreen(toLocation);
        float x = (float) (formLocation[0] + fromView.getWidth() / 2 - (toLocation[0] + toView.getWidth() / 2));
        float y = (float) (formLocation[1] + fromView.getHeight() / 2 - (toLocation[1] + toView.getHeight() / 2));

        setLocation(toView);

        // The four animators start one after another but share a 300 ms duration, so they run
        // together. Scaling uses the view's default centre pivot, which is why centre offsets are
        // used.
        ObjectAnimator tranXAnim = ObjectAnimator.ofFloat(rlay_setrk3288device_video, "translationX", new float[]{x, 0.0F}).setDuration(300);
        tranXAnim.start();
        ObjectAnimator tranYAnim = ObjectAnimator.ofFloat(rlay_setrk3288device_video, "translationY", new float[]{y, 0.0F}).setDuration(300);
        tranYAnim.start();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(rlay_setrk3288device_video, "scaleX", new float[]{sx, 1.0F}).setDuration(300);
        scaleXAnim.start();
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(rlay_setrk3288device_video, "scaleY", new float[]{sy, 1.0F}).setDuration(300);
        scaleYAnim.start();
    }

    /**
     * Copies the view's size and its screen position into the video's RelativeLayout margins.
     * Margins are relative to the parent, so the video lines up on screen only when its parent
     * starts at the screen's top-left.
     */
    public void setLocation(View view) {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlay_setrk3288device_video.getLayoutParams();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (view == rlay_setrk3288device_minvideo) {
            rp.height = view.getHeight();
            rp.width = view.getWidth();
            rp.leftMargin = location[0];
            rp.topMargin = location[1];
        } else {
            rp.height = view.getHeight();
            rp.width = view.getWidth();
            rp.leftMargin = location[0];
            rp.topMargin = location[1];
        }

        rlay_setrk3288device_video.setLayoutParams(rp);
    }

    /**
     * The row width is copied from the camera tile, which is 0 before layout. Rows are stacked by
     * giving each new row a top margin of its index times the 80-unit step, so the third row sits
     * two steps down.
     */
    private DeviceListItemView addDeviceView(RelativeLayout rLayout) {
        DeviceListItemView deviceListItemView = new DeviceListItemView(mContext);
        int width = rlay_setrk3288device_camera.getWidth();
        int height = Tool.getDimenhight(mContext,160);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int marginTop = Tool.getDimenhight(mContext,80);
        layoutParams.topMargin = rLayout.getChildCount() * marginTop;
        rLayout.addView(deviceListItemView, layoutParams);
        return deviceListItemView;
    }
}
