/*
 * Hosts the about screen: it inflates its layout, places an InfoFragment in the frame container,
 * closes when the cancel image is clicked, and reports each visible period to the TalkingData
 * analytics SDK.
 */
package pritero.business.tv.ui.activity.setting.setApp;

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
        FragmentManager fManager = getSupportFragmentManager();
        // A fresh start is the only time the fragment is added; after recreation the
        // FragmentManager restores the one already added, so adding again would stack a second
        // copy.
        if (savedInstanceState == null) {
            InfoFragment fragment = new InfoFragment();
            FragmentTransaction fTransaction = fManager.beginTransaction();
            fTransaction.add(R.id.fram_info,fragment);
            fTransaction.commit();
        }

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
        // onPageStart here and onPageEnd in onPause use the same page label so the SDK can pair
        // them into one visit.
        TCAgent.onPageStart(this,"关于我们");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,"关于我们");
    }
}
