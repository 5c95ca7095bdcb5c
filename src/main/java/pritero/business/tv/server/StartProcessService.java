/*
 * Receives start commands and passes a message string from the intent extras to one of three UI
 * message managers, choosing which by the first non-empty message extra. The "from" extra is
 * required in every case and is passed along with the message.
 */
package pritero.business.tv.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.tv.manage.UiDealAvMsgManage;
import pritero.business.tv.manage.UiDealSysMsgManage;
import pritero.business.tv.manage.UiDealTvMsgManage;

public class StartProcessService extends Service{
    private String TAG = getClass().getSimpleName();
    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logUtil.d_2(TAG,"接受到启动UI进程消息");
        if (intent != null){
            // Each extra is read with an empty-string default, so a missing key behaves the same
            // as an empty value in the checks below.
            String  form            = intent.getExtras().getString("from", "");
            String funcFromServer   = intent.getExtras().getString("tvMessageForIm", "");
            String  avMessage       = intent.getExtras().getString("avMessage", "");
            String  sysMessage      = intent.getExtras().getString("syncMessage", "");

            // The order matters: the TV message wins over the AV message, which wins over the sync
            // message. Only one manager is called per start, and nothing is dispatched when "from"
            // or all three messages are empty.
            if (!Tool.isEmpty(form) && !Tool.isEmpty(funcFromServer)) {
                UiDealTvMsgManage.getInstance().UiWithTvMsg(form, funcFromServer);
            }else if(!Tool.isEmpty(form) && !Tool.isEmpty(avMessage)){
                UiDealAvMsgManage.getInstance().UiWithAvMsg(form, avMessage);
            }else if(!Tool.isEmpty(form) && !Tool.isEmpty(sysMessage)){
                UiDealSysMsgManage.getInstance().dealWithMsg(form, sysMessage);
            }
        }
        // The command is not handled specially for restarts; the result comes from the base
        // Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }

}
