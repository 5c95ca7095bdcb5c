/*
 * Activity that only inflates its layout when created and holds no further logic of its own.
 */
package pritero.business.tv.ui.activity.conferenceRoom.NewRoomOrAddFee;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import pritero.business.tv.R;

public class BuyRoomByCompanyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_room_by_company);
    }
}
