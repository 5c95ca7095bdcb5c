/*
 * Hosts an InfoFragment in fram_info with a close button that finishes the screen. It also reports
 * the page to TCAgent analytics, starting in onResume and ending in onPause under the same page
 * name.
 */
package pritero.business.tv.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.tv.R;
import pritero.business.tv.ui.fragment.InfoFragment;

public class InfoOurActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_our);

        //填充框架
        if (savedInstanceState == null) {
            // The fragment is added only on a fresh start, because after recreation the fragment
            // manager restores the existing one and a second add would duplicate it.
            FragmentManager fragmentManager = getSupportFragmentManager();
            InfoFragment fragment = new InfoFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fram_info,fragment);
            transaction.commit();
        }

        //取消点击
        findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "关于我们");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one used in onPageStart so that the start and end form one
        // page session.
        TCAgent.onPageEnd(this, "关于我们");
    }
}
