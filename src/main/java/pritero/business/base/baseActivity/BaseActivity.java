/*
 * Base activity that wires a presenter to its view and offers shared dialogs, toasts and
 * runtime-permission handling. Subclasses supply the presenter, layout and setup steps. A
 * permission request stores one listener and reports through it in onRequestPermissionsResult,
 * clearing it so each request reports once. The error and loading dialogs are created on first
 * use, reused, and dismissed on destroy.
 */
package pritero.business.base.baseActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.widget.DialogError;
import pritero.business.base.widget.MyProgressDialog;

/**
 * 界面的基类
 * 	onCreate 依次：setContentView(setLayoutId()) → initPresenter 并 attachView → initViews → init
 * 	onDestroy 时 detachView
 */
public abstract class BaseActivity<P extends BasePresenter<V>, V extends IBaseView> extends AppCompatActivity implements IBaseView {
    /**
     * Request code that marks this class's permission requests in the result callback.
     */
    private static final int PERMISSION_REQUEST = 1000;
    protected P presenter;
    protected Context mContext;
    private DialogError dialogError;
    private MyProgressDialog dialogLoading;
    /**
     * Listener for the request in flight; a new request replaces it, and it is cleared once it has
     * reported.
     */
    private PermissionListener permissionListener;

    /**
     * 运行时权限的结果：全部允许、部分允许、全部拒绝
     */
    public interface PermissionListener {
        void onGranted();

        void onGranted(List<String> grantedPermission);

        void onDenied(List<String> deniedPermission);
    }

    protected abstract P initPresenter();

    protected abstract int setLayoutId();

    protected abstract void initViews();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is set before initViews looks up views, and the presenter is attached before
        // initViews and init, so both can use it.
        setContentView(setLayoutId());
        presenter = initPresenter();
        // Unchecked cast: the subclass must implement V.
        presenter.attachView((V) this);
        initViews();
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
        // The dialogs are dismissed too, since a dialog left showing on a destroyed activity leaks
        // its window.
        hideError();
        hideLoading();
    }

    protected void showActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, the listener gets onGranted at once and no system
        // request is made.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        permissionListener = listener;
        // Only the missing permissions are requested, so the result lists only those.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes, or arriving after the listener was used, are ignored.
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // An empty result, as from a cancelled request, leaves both lists empty and ends in
        // onDenied with an empty list.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Cleared before the call, so a new request started from inside the callback is not wiped.
        PermissionListener listener = permissionListener;
        permissionListener = null;
        // Example: with two requested, one granted gives onGranted(list of one), both denied gives
        // onDenied(both), and both granted gives onGranted().
        if (!granted.isEmpty() && denied.isEmpty()) {
            listener.onGranted();
        } else if (granted.isEmpty()) {
            listener.onDenied(denied);
        } else {
            listener.onGranted(granted);
        }
    }

    @Override
    public void showErrorDialog(String msg, final boolean isFinish) {
        // No dialog for a finishing activity, since showing one there would fail.
        if (isFinishing()) return;
        if (dialogError == null) {
            dialogError = new DialogError.Builder().create(this);
            dialogError.setCancelable(false);
        }
        dialogError.setTitle(msg);
        // The click listener is replaced on each call, so the isFinish of the latest call decides
        // whether the activity closes.
        dialogError.setOnBtnListener(new DialogError.OnBtnListener() {
            @Override
            public void onClick() {
                dialogError.dismiss();
                errorBtnListener();
                if (isFinish) finish();
            }
        });
        // Calling again while the dialog is showing only updates its title and listener.
        if (!dialogError.isShowing()) dialogError.show();
    }

    @Override
    public void hideError() {
        if (dialogError != null && dialogError.isShowing()) dialogError.dismiss();
    }

    @Override
    public void showMsgToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String msg, boolean cancelable) {
        if (isFinishing()) return;
        if (dialogLoading == null) {
            dialogLoading = new MyProgressDialog.Builder().CreateDialog(this);
            // Set once, when the dialog is created; a user cancel calls loadingCanelListener.
            dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingCanelListener();
                }
            });
        }
        // Text and cancelability are updated on each call, even while the dialog is already
        // showing.
        dialogLoading.tv_mydialog_text.setText(msg);
        dialogLoading.setCancelable(cancelable);
        if (!dialogLoading.isShowing()) dialogLoading.show();
    }

    @Override
    public void hideLoading() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.cleanAnim();
            dialogLoading.dismiss();
        }
    }
}
