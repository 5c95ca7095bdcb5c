/*
 * Fills a static screen with eight server entries, giving each TextView a Chinese caption joined
 * to a fixed address string; nothing is fetched or checked at run time.
 */
package pritero.business.tv.ui.activity.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import pritero.business.tv.R;

public class ServiceListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so that the eight TextViews exist when they are looked
        // up; since the values are hardcoded, changing a server means editing this method.
        setContentView(R.layout.activity_service_list);
        ((TextView)findViewById(R.id.tv_servicelist_1)).setText("数据服务器:"+ "http://im.cloudsvc.example");
        ((TextView)findViewById(R.id.tv_servicelist_2)).setText("文件存储服务器:"+"http://attachment.cloudsvc.example/v1/attachments/");
        ((TextView)findViewById(R.id.tv_servicelist_3)).setText("更新服务器:"+"http://update.tvsvc.example");
        ((TextView)findViewById(R.id.tv_servicelist_4)).setText("服务服务器:"+"http://enterprise.cloudsvc.example/");
        ((TextView)findViewById(R.id.tv_servicelist_5)).setText("统计服务器:"+"http://conference.cloudsvc.example");
        ((TextView)findViewById(R.id.tv_servicelist_6)).setText("界面管理服务器:"+"http://tvmanager.cloudsvc.example");
        ((TextView)findViewById(R.id.tv_servicelist_7)).setText("新会议服务器:"+"http://room.cloudsvc.example");
        ((TextView)findViewById(R.id.tv_servicelist_8)).setText("企业数据专用服务器:"+"http://business.cloudsvc.example");
    }
}
