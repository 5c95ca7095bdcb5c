/*
 * Shows an about screen by adding an InfoFragment into the fram_info container, and reports the
 * page's start and end to analytics. Its back-button check compares two different fixed strings,
 * so only the hiding branch runs.
 */
package pritero.business.tv.ui.activity.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.tv.R;
import pritero.business.tv.ui.fragment.InfoFragment;

public class InfoOurActivity extends FragmentActivity{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_info_our );

        // commit schedules the add instead of running it immediately, so the fragment appears
        // after onCreate returns.
        FragmentManager fm = getSupportFragmentManager();
        InfoFragment infoFragment = new InfoFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fram_info,infoFragment);
        ft.commit();
        //只有白板版本保留返回按钮，其他版本隐藏
        if ("whiteboard".equals("acmetv") ){
            findViewById(R.id.iv_infoour_back).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    InfoOurActivity.this.finish();
                }
            });
        }else {
            // GONE removes the back image from layout entirely, so it takes no space.
            findViewById(R.id.iv_infoour_back).setVisibility(View.GONE);
        }
    }

    /**
     * onResume and onPause pass the same page name, so each start call is matched by an end call
     * for the time the page is visible.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        //TalkingData页面统计
        TCAgent.onPageStart(this, "关于我们");
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        //TalkingData页面统计
        TCAgent.onPageEnd(this, "关于我们");
    }
}
