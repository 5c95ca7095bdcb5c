/*
 * Shows the activity_mall_more layout and has no behaviour of its own.
 */
package pritero.business.tv.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import pritero.business.tv.R;

public class MallMoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_more);
    }
}
