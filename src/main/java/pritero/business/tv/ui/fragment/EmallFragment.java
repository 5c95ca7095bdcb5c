/*
 * Shows the shop pages in a ViewPager with an "n/total" page label, each page being an
 * EmallPageFragment. When its view is created it registers myHandler with HandlerManage under the
 * emallFragment type, sets up the adapter and loads pages through rfereshData. A message with what
 * 20020 reloads the pages later. The adapter keeps the page fragments in holdList by position, and
 * both getItem and rfereshData push page data into them. The handler is unregistered in
 * onDestroyView.
 */
package pritero.business.tv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.ServiceSrcManage;

/***
 * 商城photo
 */
public class EmallFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<UIMangerResult.Emall.EmallPage> EmallPages;
    private ViewPager vpager_emallfragment;
    private TextView tv_emallfragment_pageinfo;
    private EmallPagerAdapter emallPagerAdapter;

    public EmallFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emall, container, false);
        // Registered here and removed in onDestroyView, so reload messages reach this fragment
        // only while its view exists.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.emallFragment,myHandler);
        vpager_emallfragment = (ViewPager) rootView. findViewById(R.id.vpager_emallfragment);
        tv_emallfragment_pageinfo = (TextView) rootView.findViewById(R.id.tv_emallfragment_pageinfo);
        emallPagerAdapter = new EmallPagerAdapter(getChildFragmentManager());
        vpager_emallfragment.setAdapter(emallPagerAdapter);
        vpager_emallfragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is 0-based, so selecting index 2 of 5 pages shows "3/5".
                tv_emallfragment_pageinfo.setText((position+1)+"/"+emallPagerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Until this call EmallPages is null and the adapter reports 0 pages. This call loads the
        // list, notifies the adapter and sets the first label.
        rfereshData();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.emallFragment);
    }

    private void rfereshData(){
        UIMangerResult uiMangerResult = ServiceSrcManage.getInstance().getUiMangerResult();
        // With no result or no shop section, nothing changes: the old pages and label stay.
        if (uiMangerResult!=null && uiMangerResult.getEmall()!=null){
            // The field is replaced, not copied into; getCount and getItem read it directly.
            EmallPages = uiMangerResult.getEmall().getPages();
            if (emallPagerAdapter!=null){
                // Pages already made are not passed to getItem again, so they get their new data
                // here.
                for (int i = 0; i < emallPagerAdapter.holdList.size() && i < EmallPages.size(); i++){
                    if (emallPagerAdapter.holdList.get(i)!=null) emallPagerAdapter.holdList.get(i).rfereshData(EmallPages.get(i));
                }
                emallPagerAdapter.notifyDataSetChanged();
                // The label shows the current page. Page 1 of 5 shows "1/5".
                tv_emallfragment_pageinfo.setText((vpager_emallfragment.getCurrentItem()+1)+"/"+emallPagerAdapter.getCount());
            }
        }
    }

    class EmallPagerAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by pager position. It can hold null gaps because getItem may be asked for a
         * position past the current size.
         */
        private List<EmallPageFragment> holdList = new ArrayList<EmallPageFragment>();

        public EmallPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the 0-based position as text, for example "0" for the first page.
            return String.valueOf(position);
        }

        @Override
        public Fragment getItem(int position) {
            EmallPageFragment fragment ;
            // A cached fragment is reused but always gets the current page data. Once the pager
            // holds it, getItem is not called again, and a reload reaches it in rfereshData.
            if (position<holdList.size() && holdList.get(position)!=null){
                fragment = holdList.get(position);
            }else{
                fragment = new EmallPageFragment();
                // Pads with nulls up to the requested index. For example, position 3 on an empty
                // list adds four nulls, then index 3 is set.
                while (holdList.size()<=position){
                    holdList.add(null);
                }
                holdList.set(position,fragment);
            }
            fragment.rfereshData(EmallPages.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            // Returning 0 while the list is null keeps the pager empty before the first load.
            return EmallPages == null ? 0 : EmallPages.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Created with its own Callback. Returning false lets the Handler's handleMessage run as well,
     * and this Handler does not override it.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 20020){
                rfereshData();
            }
            return false;
        }
    });


}
