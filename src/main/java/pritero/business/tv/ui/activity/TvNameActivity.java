/*
 * Lets the user build a TV name from a prefix grid and a suffix grid, or type one in a dialog, and
 * saves it to the server. A click in either grid stores its position in namePrePos or nameFixPos,
 * and changShowTvName rebuilds the preview text from the matching string arrays. The confirm
 * button and the dialog both send the name through reNameToService. onResume resets the preview to
 * the stored user name. On success the cached user takes the name returned by the server, and the
 * settings fragment's handler is notified if it is registered.
 */
package pritero.business.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pritero.business.base.base.ItemDecorationAdapterHelper;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.LoginResult;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.widget.DialogInput;

public class TvNameActivity extends Activity{
        private final String TAG = getClass().getSimpleName();
        private Context mContext = this;

        private RecyclerView tv_tvname_namepre; //前缀
        private RecyclerView tv_tvname_namefix;  //后缀

        private TextView   tv_tvname_show;
        private Button btn_tvname_ok;

        private DialogInput inputDialog;

        /**
         * -1 means nothing has been picked in that grid yet; changShowTvName then leaves that part
         * out.
         */
        private int namePrePos;   //记录上级所选位置
        private int nameFixPos;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_tv_name);
                nameFixPos = -1;
                namePrePos = -1;
                initView();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Each resume replaces any composed but unsaved text with the name held by the
                // local user.
                String name =  UserManage.getInstance().getLocalUser().getLoginResult().getName();
                tv_tvname_show.setText(name);
        }

        private void initView(){
                //返回退出
                findViewById(R.id.tv_tvname_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });

                //TV名字
                tv_tvname_namepre = (RecyclerView) findViewById(R.id.tv_tvname_namepre);
                // Two columns laid out vertically; the suffix grid below uses the same layout.
                GridLayoutManager manager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
                tv_tvname_namepre.setLayoutManager(manager);

                TvNameSingleAdapter nameAdapter = new TvNameSingleAdapter(SingleAdapterType.namePre);
                tv_tvname_namepre.setAdapter(nameAdapter);
                tv_tvname_namepre.addItemDecoration(new ItemDecorationAdapterHelper(this,30,40,false,0));

                nameAdapter.setOnItemClickLitener(new OnAdapterClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                                // The position comes from getAdapterPosition at click time, and
                                // indexes the tvname_pre array.
                                namePrePos = position;
                                changShowTvName();
                        }
                });

                tv_tvname_namepre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus){
                                        // Focus given to the grid container is passed on to its
                                        // last attached child item.
                                        tv_tvname_namepre.getChildAt(tv_tvname_namepre.getChildCount()-1).requestFocus();
                                }
                        }
                });

                tv_tvname_namefix = (RecyclerView) findViewById(R.id.tv_tvname_namefix);

                GridLayoutManager manager2 = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
                tv_tvname_namefix.setLayoutManager(manager2);

                TvNameSingleAdapter nameAdapter2 = new TvNameSingleAdapter(SingleAdapterType.nameFix);
                tv_tvname_namefix.setAdapter(nameAdapter2);
                tv_tvname_namefix.addItemDecoration(new ItemDecorationAdapterHelper(this,30,40,false,0));
                nameAdapter2.setOnItemClickLitener(new OnAdapterClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                                // Indexes the tvname_fix array when the preview is rebuilt.
                                nameFixPos = position;
                                changShowTvName();
                        }
                });

                tv_tvname_namefix.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus){
                                        tv_tvname_namefix.getChildAt(tv_tvname_namefix.getChildCount()-1).requestFocus();
                                }
                        }
                });

                tv_tvname_show = (TextView)findViewById(R.id.tv_tvname_show);
                tv_tvname_show.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                               showCustom();
                        }
                });

                btn_tvname_ok = (Button)findViewById(R.id.btn_tvname_ok);
                btn_tvname_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              // The text currently shown in the preview is sent as-is, whether it
                              // came from the grids, the dialog or the stored name.
                              reNameToService(tv_tvname_show.getText().toString());
                        }
                });
        }

        //向服务端修改名字
        private void reNameToService(String name){
                // The cached login result gets the new name and is sent as the request body. Its
                // previous name is put back if the call fails.
                final LoginResult loginResult = UserManage.getInstance().getLocalUser().getLoginResult();
                // Kept so that onError can restore the cached object after it was changed for the
                // request.
                final String previousName = loginResult.getName();
                loginResult.setName(name);
                // The token, id and request body all come from the same cached LoginResult.
                MyApplication.getInstance().getmApi().getDataTemplate()
                        .putUserInfo(loginResult.getToken(), loginResult.getId(), loginResult, new MyCallback<UserInfoResult>() {
                                @Override
                                public void onSuccess(UserInfoResult data) {
                                        // The name returned by the server replaces the one set
                                        // before the request, and the updated local user is then
                                        // made the current user.
                                        UserManage.getInstance().getLocalUser().getLoginResult().setName(data.getName());
                                        UserManage.getInstance().setCurrentUser(UserManage.getInstance().getLocalUser());

                                        Toast.makeText(MyApplication.getAppContext(),"修改名称("+data.getName()+")成功",Toast.LENGTH_SHORT).show();

                                        // The settings fragment is notified with code 20020 only
                                        // if its handler is registered with HandlerManage.
                                        Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.settingfragment);
                                        if (handler != null){
                                                handler.sendEmptyMessage(20020);
                                        }
                                }

                                @Override
                                public void onError(MyErrorMessage data) {
                                        // Only the name is rolled back; the error text shown comes
                                        // from Tool.getApiErrorMsg.
                                        loginResult.setName(previousName);
                                        Toast.makeText(MyApplication.getAppContext(),Tool.getApiErrorMsg(data.getMessage()),Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFinish() {

                                }
                        });
        }

        //自定义
        private void showCustom(){
                // The dialog and its button listener are created once and reused on later opens.
                if (inputDialog == null){
                        inputDialog = new DialogInput.Builder().CreateDialog(mContext);

                        inputDialog.getBtnView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        String name = inputDialog.getInputView().getText().toString();
                                        logUtil.d_2(TAG, "写入的名称:" + name);
                                        // When Tool.isEmpty reports the input empty, nothing is
                                        // sent and the dialog stays open.
                                        if (!Tool.isEmpty(name)) {
                                                reNameToService(name);
                                                // The dialog closes as soon as the request is sent,
                                                // before the server replies; the outcome appears
                                                // only as a toast.
                                                inputDialog.dismiss();
                                        }
                                }
                        });
                }
                inputDialog.show();
        }

        //更改名字显示
        private void changShowTvName(){
                // Example: with namePrePos 1 and nameFixPos -1, the result is just tvname_pre[1];
                // with both at -1 the preview is cleared to an empty string.
                String oldName = "";
                if (namePrePos != -1){
                        String []  prestrs = getResources().getStringArray(R.array.tvname_pre);
                        oldName += prestrs[namePrePos];
                }
                if (nameFixPos != -1){
                        String []  fixstrs = getResources().getStringArray(R.array.tvname_fix);
                        oldName += fixstrs[nameFixPos];
                }

                tv_tvname_show.setText(oldName);
        }


        //按键监听
        public interface OnAdapterClickLitener{
                /**
                 * Called with the clicked item's view and its adapter position.
                 */
                void onItemClick(View view, int position);
        }

        /**
         * Selects which string array an adapter reads its labels from.
         */
        public enum SingleAdapterType{
                namePre,nameFix
        }

        /**
         * Shows a fixed number of cells labelled from the prefix or suffix array, and keeps at
         * most one clicked cell in the selected state for each adapter.
         */
        public class TvNameSingleAdapter extends RecyclerView.Adapter{
                private OnAdapterClickLitener mOnItemClickLitener;
                /**
                 * Both tvname_pre and tvname_fix must have at least this many entries, or binding
                 * a cell indexes past the end of the array.
                 */
                private int count = 8;

                private SingleAdapterType currentType;

                public TvNameSingleAdapter(SingleAdapterType type){
                        currentType = type;
                }

                public void setOnItemClickLitener(OnAdapterClickLitener ItemClickLitener){
                        mOnItemClickLitener = ItemClickLitener;
                }

                /**
                 * The last clicked cell's layout; selecting a new cell clears the selection on
                 * this one first.
                 */
                private View selectView;

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvname_adapter_name_item,parent,false);
                    SingleViewHolder viewHolder = new SingleViewHolder(view);
                    return viewHolder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    if (holder instanceof SingleViewHolder){
                        final SingleViewHolder viewHolder = (SingleViewHolder)holder;
                        // The listener is set again on every bind and reads the position at click
                        // time, so a recycled holder reports its current position.
                        viewHolder.mainLay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        if (selectView != null){
                                                selectView.setSelected(false);
                                        }
                                        selectView = v;
                                        selectView.setSelected(true);

                                        if (mOnItemClickLitener != null){
                                                mOnItemClickLitener.onItemClick(viewHolder.itemView,viewHolder.getAdapterPosition());
                                        }
                                }
                        });

                        // The type fixed at construction decides which array labels the cell.
                        if (currentType.equals(SingleAdapterType.namePre)){
                            String [] strs = getResources().getStringArray(R.array.tvname_pre);
                            ((SingleViewHolder)holder).mTvName.setText(strs[position]);

                        }else {
                                String[] strs = getResources().getStringArray(R.array.tvname_fix);
                                ((SingleViewHolder) holder).mTvName.setText(strs[position]);

                        }
                    }
                }

                @Override
                public int getItemCount() {
                        return count;
                }

                /**
                 * Looks up the clickable layout and the label once for each holder.
                 */
                class SingleViewHolder extends RecyclerView.ViewHolder{
                        RelativeLayout mainLay;
                        TextView mTvName;
                        public SingleViewHolder(View itemView) {
                                super(itemView);
                                mainLay = (RelativeLayout) itemView.findViewById(R.id.rlay_tvnameadapter_name);
                                mTvName = (TextView) itemView.findViewById(R.id.iv_tvnameadapter_name);
                        }
                }
        }

}
