/*
 * Holds one Agora RtcEngine for the process. The engine is created on first request with a shared
 * MessageHandler, and setListenHandler hands the current BaseEngineEventHandler to that handler.
 */
package pritero.business.tv.agora;

import android.content.Context;

import io.agora.rtc.RtcEngine;

public class AgoraManage {

    private static AgoraManage INSTANCE;

    private  RtcEngine rtcEngine;

    private  MessageHandler messageHandler = new MessageHandler();

    public static AgoraManage getInstance(){
        if(INSTANCE == null){
            INSTANCE = new AgoraManage();
        }
        return INSTANCE;
    }
    public void setListenHandler(BaseEngineEventHandler handler){

        messageHandler.setActivity(handler);
    }

    /**
     * Only the first successful call uses its context and appId. If create throws, null is
     * returned and the next call tries again.
     */
    public RtcEngine getRtcEngine(Context context, String appId){
        try {
            if(rtcEngine == null){
                rtcEngine = RtcEngine.create(context.getApplicationContext(),appId,messageHandler);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return rtcEngine;
    }
}
