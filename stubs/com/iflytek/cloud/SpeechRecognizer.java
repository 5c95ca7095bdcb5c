package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the speech SDK's recognizer (the SDK and its speech service can't be had here). No
 * audio is heard: what is said reaches the recognizer that is listening through {@link #hear},
 * and it answers its listener as the SDK does, on the main thread.
 * <ul>
 * <li>engine_type "local": the words are matched against the &lt;contact&gt; alternatives
 * ("text!id(N)") of the grammar named by local_grammar, which buildGrammar must have built; the
 * result is {"ws":[{"slot":"&lt;contact&gt;","cw":[{"w":text,"id":N,"sc":score}]}]}, best match
 * first, scored by the share of the words it covers (0-100), or a "nomatch" entry.</li>
 * <li>otherwise (cloud dictation): the words come back as one final piece
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":words}]}]}; nothing said gives error 10118.</li>
 * </ul>
 */
public class SpeechRecognizer extends SpeechEngine {
    private static final Pattern ALTERNATIVE = Pattern.compile("(.+)!id\\((\\d+)\\)");
    private static SpeechRecognizer listening;

    /** grammar name → its <contact> alternatives (text → id) */
    private final Map<String, Map<String, Long>> grammars = new HashMap<>();
    private RecognizerListener listener;
    private boolean destroyed;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer().initialised(initListener);
    }


    public int buildGrammar(String type, String content, final GrammarListener grammarListener) {
        Matcher name = Pattern.compile("!grammar\\s+(\\w+);").matcher(content);
        if (destroyed || !name.find()) return 1;
        Map<String, Long> alternatives = new HashMap<>();
        for (String rule : content.split(";")) {
            rule = rule.trim();
            if (!rule.startsWith("<contact>:")) continue;
            for (String alternative : rule.substring("<contact>:".length()).split("\\|")) {
                Matcher m = ALTERNATIVE.matcher(alternative.trim());
                if (m.matches()) alternatives.put(m.group(1), Long.parseLong(m.group(2)));
            }
        }
        final String grammarId = name.group(1);
        grammars.put(grammarId, alternatives);
        main.post(new Runnable() {
            @Override
            public void run() {
                grammarListener.onBuildFinish(grammarId, null);
            }
        });
        return ErrorCode.SUCCESS;
    }

    public int startListening(RecognizerListener recognizerListener) {
        synchronized (SpeechRecognizer.class) {
            if (destroyed || (listening != null && listening != this)) return 1;
            listener = recognizerListener;
            listening = this;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listening == SpeechRecognizer.this) listener.onBeginOfSpeech();
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listening == this;
    }

    public void stopListening() {
        cancel();
    }

    public void cancel() {
        synchronized (SpeechRecognizer.class) {
            if (listening == this) listening = null;
        }
    }

    public boolean destroy() {
        cancel();
        destroyed = true;
        return true;
    }

    /**
     * The microphone hears these words: the recognizer that is listening recognises them and ends
     * its listening. Returns false when none is listening.
     */
    public static boolean hear(String words) {
        final SpeechRecognizer recognizer;
        synchronized (SpeechRecognizer.class) {
            recognizer = listening;
            listening = null;
        }
        if (recognizer == null) return false;
        recognizer.answer(words);
        return true;
    }

    private void answer(final String words) {
        final RecognizerListener to = listener;
        Object result;
        try {
            result = "local".equals(params.get(SpeechConstant.ENGINE_TYPE)) ? grammarResult(words) : dictationResult(words);
        } catch (JSONException e) {
            result = new SpeechError(1, e.toString());
        }
        final Object answer = result;
        main.post(new Runnable() {
            @Override
            public void run() {
                to.onEndOfSpeech();
                if (answer instanceof SpeechError) {
                    to.onError((SpeechError) answer);
                } else {
                    to.onResult(new RecognizerResult((String) answer), true);
                }
            }
        });
    }

    private Object grammarResult(String words) throws JSONException {
        Map<String, Long> alternatives = grammars.get(params.get("local_grammar"));
        if (alternatives == null) return new SpeechError(2, "语法未构建");
        List<JSONObject> matches = new ArrayList<>();
        for (Map.Entry<String, Long> alternative : alternatives.entrySet()) {
            if (words.isEmpty() || !words.contains(alternative.getKey())) continue;
            matches.add(new JSONObject().put("w", alternative.getKey()).put("id", alternative.getValue())
                    .put("sc", 100 * alternative.getKey().length() / words.length()));
        }
        if (matches.isEmpty()) {
            matches.add(new JSONObject().put("w", "nomatch:out-of-voca").put("id", 65535).put("sc", 0));
        }
        Collections.sort(matches, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("sc") - a.optInt("sc");
            }
        });
        JSONObject slot = new JSONObject().put("slot", "<contact>").put("cw", new JSONArray(matches));
        return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(slot)).toString();
    }

    private Object dictationResult(String words) throws JSONException {
        if (words.isEmpty()) return new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦");
        JSONObject word = new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", words)));
        return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(word)).toString();
    }
}
