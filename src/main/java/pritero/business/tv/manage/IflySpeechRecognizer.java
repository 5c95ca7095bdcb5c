/*
 * Drives an iFlytek SpeechRecognizer in local mode to recognize spoken requests to call a contact.
 * initGramarFile writes a BNF grammar file from the contacts in ContactsManage, buildGramar reads
 * the same file back and compiles it, and startRecognize listens with the grammar named call, so
 * they are meant to be called in that order. initGramarFile also loads contactsInfoList, which the
 * result listener matches against. Each JSON result is parsed into candidate contacts, matched by
 * TV number with a score above 15, and reported through OnSpeechRecognizeListener; errors become
 * onRecognizeFailed.
 */
package pritero.business.tv.manage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.entities.RecognizeResultContact;
import pritero.business.base.manage.ContactsManage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflySpeechRecognizer {

    private String TAG = "IflySpeechRecognizer";
    // 语音识别对象
    private SpeechRecognizer mAsr;
    private Context mContext;

    /**
     * Loaded by initGramarFile and used both to write the grammar and to match results, so matches
     * only come from the contacts loaded at that time.
     */
    private List<ContactsInfo> contactsInfoList;

    /**
     * May be null; every callback checks it before use.
     */
    private OnSpeechRecognizeListener resultListener;

    /**
     * onRecognizeSuccess can receive an empty list when no candidate scores above the threshold,
     * and the same contact can appear twice if two candidates carry its number.
     */
    public interface OnSpeechRecognizeListener {

        void onRecognizeSuccess(ArrayList<ContactsInfo> resultContact);

        void onRecognizeFailed();
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                logUtil.d_1(TAG, "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * Creates the engine at once; the init result is reported through mInitListener.
     */
    public IflySpeechRecognizer(Context context, OnSpeechRecognizeListener onRecongizeListener) {
        mContext = context;
        resultListener = onRecongizeListener;
        // 初始化识别对象
        mAsr = SpeechRecognizer.createRecognizer(context, mInitListener);
    }

    /**
     * 获取本地通讯录联系人名称，将姓名以 BNF 的文法替换占位符，生成本地裁决文件 call.bnf
     */
    public void initGramarFile() {
        // 语音识别的对象已经被创建
        if (mAsr != null && mAsr.isListening()) {
            return;
        }
        String content;
        // 本地文法文件名
        String fileName = "call.bnf";
        // buildGramar builds the same directory and file name and reads this file back.
        String grmPath = Tool.getSavePath("businessTV/msc/asr");
        // 语音识别文法文件路径
        String fileUrl = grmPath + fileName;

        contactsInfoList = ContactsManage.getInstance().getAllUser();
        if (contactsInfoList == null || contactsInfoList.size() == 0) {
            logUtil.d_1(TAG, "没有联系人，无法生成语法识别文件 " + fileName);
            return;
        }

        File file = new File(fileUrl);
        // A failed createNewFile is only printed; the write below then either creates the file or
        // fails inside its own catch.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * bnf 文法结构 BNF 语法，是一组由规则名和规则描述组成的规则集，
         * 每条规则又由terminal符、non-terminal符和符号组成。
         *
         *         <greet>:(你好|您好|嗨)<call>;
         * 规则名：<greet>
         * 规则描述：(你好|您好|嗨)<call>
         * terminal符：你好、您好、嗨、为等
         * non-terminal符：<greet>、<share>、<action>等
         * 符号位：()、|、;、:
         */
        // 文法格式是“名称!id(ID 值)”。这里的ID是联系人的电视号。

        content = "<contact>:";
        // Each contact adds up to three alternatives tagged with its TV number, e.g. name 张三,
        // remark 老张, number 1001 gives "张三!id(1001)|老张!id(1001)|1001!id(1001)|", so saying any of
        // them yields 1001.
        for (ContactsInfo info : contactsInfoList) {
            String contactName = info.getName();
            if (!Tool.isEmpty(contactName)) {
                content += ruleResString(contactName) + "!id(" + info.getTvNumber() + ")" + "|";
            }

            String contactRemark = info.getRemark();
            if (!Tool.isEmpty(contactRemark)) {
                content += ruleResString(contactRemark) + "!id(" + info.getTvNumber() + ")" + "|";
            }

            content += info.getTvNumber() + "!id(" + info.getTvNumber() + ")" + "|";
        }
        // 去掉末尾多余的"|"，以";"结束该规则
        content = content.substring(0, content.length() - 1) + ";\n";
        // 构建语法格式，这里声明了一句语法 call
        // start 起始规则
        // slot 槽位定义规则
        // slot 槽位关联规则
        // 每行以;作为结束标志
        content = "#BNF+IAT 1.0 UTF-8;\n"
                + "!grammar call;\n" // 文法名称
                + "!slot <contact>;\n" // 替换词，该匹配词全局共享
                + "!slot <callPre>;\n"
                + "!slot <callPhone>;\n"
                + "!slot <callTo>;\n"
                + "!start <callStart>;\n"
                + "<callStart>:[<callPre>][<callTo>]<contact><callPhone>"
                + "|[<callPre>]<callPhone>[<callTo>]<contact>;\n"
                + content // 人名的详细语法规则
                + "<callPre>:我要|我想|我想要|帮我|给我;\n"
                + "<callPhone>:打电话|call|呼叫|帮我call一下|打给|呼|呼一下;\n"
                + "<callTo>:给;";

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // header and the utf-8 read in buildGramar.
            byte[] bytes = content.getBytes();
            out.write(bytes, 0, bytes.length);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建语法文件
     */
    public void buildGramar() {
        if (mAsr == null) {
            logUtil.d_1(TAG, "语音识别引擎初始化失败");
            return;
        }
        if (mAsr.isListening()) {
            return;
        }

        // 编码格式
        String scheme = "utf-8";
        String formatGrammar;
        // 本地文法文件名
        String fileName = "call.bnf";
        String grmPath = Tool.getSavePath("businessTV/msc/asr");
        // 语音识别文法文件路径
        String fileUrl = grmPath + fileName;

        // 读取语法文件
        formatGrammar = readFile(fileUrl, "utf-8");
        Log.e(TAG, "构建语法内容：\n" + formatGrammar);

        GrammarListener grammarListener = new GrammarListener() {
            @Override
            public void onBuildFinish(String grammarId, SpeechError error) {
                if (error == null) {
                    logUtil.d_1(TAG, "语法构建成功：" + grammarId);
                } else {
                    logUtil.d_1(TAG, "语法构建失败,错误码：" + error.getErrorCode() +"////"+error.getErrorDescription());
                }
            }
        };

        // 清空参数
        mAsr.setParameter("params", null);
        mAsr.setParameter("text_encoding", scheme);
        // 语音引擎模式
        mAsr.setParameter("engine_type", "local");
        // 离线构建语法生成路径
        mAsr.setParameter("grm_build_path", grmPath);
        // 语法或语音识别资源路径
        mAsr.setParameter("asr_res_path", getResourcePath());

        // "bnf" tells the engine the text is in the BNF format written by initGramarFile.
        int ret = mAsr.buildGrammar("bnf", formatGrammar, grammarListener);
        if (ret != 0) {
            logUtil.d_1(TAG, "语法构建失败,错误码：" + ret);
            Toast.makeText(mContext, "语法构建失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始识别语音
     */
    public void startRecognize() {
        if (mAsr == null || mAsr.isListening()) {
            return;
        }
        Log.e(TAG, "开始识别");
        String grmPath = Tool.getSavePath("businessTV/msc/asr");
        mAsr.setParameter("result_type", "json");
        // 设置使用语法类型
        mAsr.setParameter("local_grammar", "call");
        // 音频混合阈值
        mAsr.setParameter("mixed_threshold", "30");
        // 设置音频保存类型
        mAsr.setParameter("audio_format", "wav");
        // 设置录音音频保存文件
        mAsr.setParameter("asr_audio_path", grmPath + "/asr.wav");
        // A nonzero code is only logged; the listener is not told.
        int ret = mAsr.startListening(mRecognizerListener);
        if (ret != 0) {
            logUtil.d_1(TAG, "开始识别失败,错误码: " + ret);
        }
    }

    /**
     * 暂停识别
     */
    public void stopRecognize() {
        if (mAsr != null) {
            mAsr.stopListening();
        }
        Log.e(TAG, "暂停识别");
    }

    /**
     * 结束识别，释放语音识别对象
     */
    public void finishRecognize() {
        if (mAsr != null) {
            mAsr.cancel();
            mAsr.destroy();
            logUtil.d_1(TAG, "结束识别");
        }
    }

    /**
     * 获取识别监听
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            logUtil.d_1(TAG, "当前正在说话，音量大小：" + volume);
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onResult(final RecognizerResult result, boolean isLast) {
            if (null != result && !TextUtils.isEmpty(result.getResultString())) {
                logUtil.d_1(TAG, "recognizer result：" + result.getResultString());
                // 获取到识别内容
                ArrayList<RecognizeResultContact> mResultList = getContactInfo(result.getResultString());
                ArrayList<ContactsInfo> mLocalContactList = new ArrayList<>();
                // 依据结果比对联系人匹配度
                for (ContactsInfo user : contactsInfoList) {
                    for (RecognizeResultContact resultContact : mResultList) {
                        if (!Tool.isEmpty(resultContact.getTvNumber()) && resultContact.getTvNumber().equals(user.getTvNumber()) && resultContact.getScore() > 15) {
                            mLocalContactList.add(user);
                        }
                    }
                }
                if (resultListener != null) {
                    resultListener.onRecognizeSuccess(mLocalContactList);
                }
            } else {
                logUtil.d_1(TAG, "recognizer result : null");
            }

        }

        @Override
        public void onEndOfSpeech() {
            logUtil.d_1(TAG, "结束说话");
        }

        @Override
        public void onBeginOfSpeech() {
            logUtil.d_1(TAG, "开始说话");
        }

        //回话发生错误调用
        @Override
        public void onError(SpeechError error) {
            logUtil.d_1(TAG, "onError Code：" + error.getErrorCode());
            if (resultListener != null) {
                resultListener.onRecognizeFailed();
            }
        }

        //扩展用接口
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Points the engine at the common recognition resource asr/common.jet packed in the app's
     * assets.
     */
    private String getResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        //识别通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.assets, "asr/common.jet"));
        return tempBuffer.toString();
    }

    /**
     * 去掉姓名中会破坏 BNF 语法的特殊字符和关键字
     */
    private String ruleResString(String value) {
        if (!Tool.isEmpty(value) && value.contains("(")) {
            value = ruleSpecialStr(value, "(");
        }

        if (!Tool.isEmpty(value) && value.contains(")")) {
            value = ruleSpecialStr(value, ")");
        }

        if (!Tool.isEmpty(value) && value.contains(";")) {
            value = value.replaceAll(";", "");
        }

        if (!Tool.isEmpty(value) && value.contains("<")) {
            value = value.replaceAll("<", "");
        }

        if (!Tool.isEmpty(value) && value.contains(">")) {
            value = value.replaceAll(">", "");
        }

        if (!Tool.isEmpty(value) && value.contains(":")) {
            value = value.replaceAll(":", "");
        }

        if (!Tool.isEmpty(value) && value.contains("[")) {
            value = ruleSpecialStr(value, "[");
        }

        if (!Tool.isEmpty(value) && value.contains("]")) {
            value = value.replaceAll("]", "");
        }

        if (!Tool.isEmpty(value) && value.contains("|")) {
            value = value.replace("|", "");
        }

        if (!Tool.isEmpty(value) && value.contains("/*")) {
            value = value.replace("/*", "");
        }

        if (!Tool.isEmpty(value) && value.contains("*/")) {
            value = ruleSpecialStr(value, "*/");
        }

        if (!Tool.isEmpty(value) && value.contains("//")) {
            value = value.replaceAll("//", "");
        }

        if (!Tool.isEmpty(value) && value.contains("id")) {
            value = value.replaceAll("id", "");
        }

        if (!Tool.isEmpty(value) && value.contains("!")) {
            value = value.replaceAll("!", "");
        }
        return value;
    }

    /**
     * 将姓名中特殊特征字符替换为""
     *
     * @param value
     * @param key
     * @return
     */
    private String ruleSpecialStr(String value, String key) {
        StringBuilder str = new StringBuilder(value);
        for (int i = 0; i < str.length(); i++) {
            int length = str.indexOf(key);
            if (length != -1) {
                value = value.replace(key, "");
            } else {
                break;
            }
        }
        return value;
    }

    /**
     * 读取指定路径的文件。
     *
     * @return content
     */
    private String readFile(String path, String charsetName) {
        String res = "";
        InputStream is = null;
        try {
            is = new FileInputStream(new File(path));
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer, 0, lenght);
            res = new String(buffer, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * 解析识别结果
     *
     * @param resultString
     * @return
     */
    private ArrayList<RecognizeResultContact> getContactInfo(String resultString) {
        ArrayList<RecognizeResultContact> retList = new ArrayList<RecognizeResultContact>();
        RecognizeResultContact mContact;
        JSONTokener tokener = new JSONTokener(resultString);
        JSONObject joResult;
        try {
            joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            // 遍历识别出的各个槽位
            for (int i = 0; i < words.length(); i++) {
                JSONObject wsIndex = words.getJSONObject(i);
                JSONArray items = wsIndex.getJSONArray("cw");
                if ("<contact>".equals(wsIndex.getString("slot"))) {
                    for (int maxIndex = 0; maxIndex < items.length(); maxIndex++) {
                        JSONObject wordsIndex = items.getJSONObject(maxIndex);
                        if (wordsIndex.getString("w").contains("nomatch")) {
                            break;
                        }
                        mContact = new RecognizeResultContact();
                        // 存入最相近的条目
                        mContact.setTvNumber(wordsIndex.getInt("id") + "");
                        mContact.setName(wordsIndex.getString("w"));
                        mContact.setScore(wordsIndex.getInt("sc"));
                        retList.add(mContact);
                    }
                } else {
                    if (items.getJSONObject(0).getString("w").contains("nomatch")) {
                        return retList;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retList;
    }
}
