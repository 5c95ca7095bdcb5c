/*
 * Shows a QR code that lets the signed-in user upload files from another device. On init it reads
 * the local user, builds an upload address carrying the user id and token as query parameters, and
 * hands it to CreateQRcodeAysncTask on the shared thread pool. The finished bitmap is placed into
 * the image view on the UI thread. Without a local user nothing is generated and the image view
 * stays empty.
 */
package pritero.business.tv.ui.activity.addfile;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.manage.UserManage;
import pritero.business.base.task.CreateQRcodeAysncTask;
import pritero.business.tv.R;

public class AddFileActivity extends BaseActivity<AddFilePresenter, IAddFileView> implements IAddFileView {

    private ImageView iv_addfile_qrcode;

    @Override
    protected AddFilePresenter initPresenter() {
        return new AddFilePresenter();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_file;
    }

    @Override
    protected void initViews() {
        TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title_title.setText("上传文件");
        // Hides the line under the title bar.
        findViewById(R.id.iv_title_line).setVisibility(View.GONE);

        iv_addfile_qrcode = (ImageView) findViewById(R.id.iv_addfile_qrcode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        LocalUser localUser = UserManage.getInstance().getLocalUser();
        if (localUser != null){
            String url = "https://upload.example/#/uploadFile" + "?userId=" + localUser.getLoginResult().getId() + "&&key=" + localUser.getLoginResult().getToken();
            CreateQRcodeAysncTask task = new CreateQRcodeAysncTask(url, null,
                new CreateQRcodeAysncTask.OnCreateListener(){
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        // onSuccess is not assumed to run on the main thread, so the bitmap is set
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_addfile_qrcode.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                }
            );
            // The logo is set before executeOnExecutor, while the task has not started yet.
            task.setLogoId(R.mipmap.logo_wx);
            // Runs on the shared thread pool, so QR generation does not wait behind other
            // AsyncTasks on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public void errorBtnListener() {

    }

    @Override
    public void loadingCanelListener() {

    }
}
