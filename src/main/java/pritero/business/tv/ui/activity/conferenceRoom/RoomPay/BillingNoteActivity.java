/*
 * Shows a static invoicing-reminder screen, which the pay page's bill button opens. It sets the
 * shared title bar text, hides the bar's divider and closes when the back area is tapped. It also
 * reports page start and end to TalkingData analytics under one page label.
 */
package pritero.business.tv.ui.activity.conferenceRoom.RoomPay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.tv.R;

public class BillingNoteActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_note);

        ((TextView) findViewById(R.id.tv_title_title)).setText("开票提醒");
        findViewById(R.id.iv_title_line).setVisibility(View.GONE);
        findViewById(R.id.llay_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "开票提醒页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The label must match the one passed in onResume so the tracked page visit is closed
        // under the same name.
        TCAgent.onPageEnd(this, "开票提醒页");
    }
}
