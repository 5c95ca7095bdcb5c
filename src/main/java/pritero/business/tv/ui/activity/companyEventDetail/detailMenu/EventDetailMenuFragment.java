/*
 * Hosts a two-page pager for an event detail menu, switched by two tab buttons: page 0 holds the
 * image fragment and page 1 the settings fragment. Focus or a click on a tab calls setCurrentItem,
 * and the page-change listener then mirrors the current page into the buttons' selected state.
 * Pressing D-pad down on one tab makes the other tab unfocusable until a tab gains focus again or
 * initFocus runs. setNewData and setOnImgClickListener forward to the held image fragment
 * instance. initFocus and isTableFocus read the buttons, so they need onCreateView to have run.
 */
package pritero.business.tv.ui.activity.companyEventDetail.detailMenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import pritero.business.tv.R;
import pritero.business.tv.ui.activity.companyEventDetail.DetailShowItem;
import pritero.business.tv.ui.widget.ViewPagerNoScroll;

public class EventDetailMenuFragment extends Fragment implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private Context mContext;

    private ViewPagerNoScroll vpage_eventdetail_img;
    private Button btn_detailmenu_img;
    private Button btn_detailmenu_setting;

    /**
     * Both child fragments are created once with this fragment, or taken back from the child
     * fragment manager when it is restored, and the adapter always returns
     * these same instances. Data and listeners set through setNewData and setOnImgClickListener
     * therefore reach the fragment the pager shows.
     */
    private DetailMenuImgFragment menuImgFragment = new DetailMenuImgFragment();
    private DetailMenuSetFragment MenuSetFragment = new DetailMenuSetFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager reattaches restored pages by tag without calling getItem, so keep those instances.
        Fragment restoredImg = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpage_eventdetail_img + ":0");
        // instanceof is false for null, so on a first creation the instances from the field
        // initializers stay in place.
        if (restoredImg instanceof DetailMenuImgFragment) {
            menuImgFragment = (DetailMenuImgFragment) restoredImg;
        }
        Fragment restoredSet = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpage_eventdetail_img + ":1");
        if (restoredSet instanceof DetailMenuSetFragment) {
            MenuSetFragment = (DetailMenuSetFragment) restoredSet;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.event_detail_menu, container, false);
        vpage_eventdetail_img = (ViewPagerNoScroll) inflate.findViewById(R.id.vpage_eventdetail_img);
        btn_detailmenu_img = (Button) inflate.findViewById(R.id.btn_detailmenu_img);
        btn_detailmenu_setting = (Button) inflate.findViewById(R.id.btn_detailmenu_setting);


        // The adapter is built on the child fragment manager, the same one searched in onCreate,
        // so restored pages are found under their tags.
        vpage_eventdetail_img.setAdapter(new EventDetailMenuAdater(getChildFragmentManager()));

        vpage_eventdetail_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 selects the image tab; every other position, which with two pages
                // means 1, selects the settings tab.
                if (0 == position) {
                    btn_detailmenu_img.setSelected(true);
                    btn_detailmenu_setting.setSelected(false);
                } else {
                    btn_detailmenu_img.setSelected(false);
                    btn_detailmenu_setting.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btn_detailmenu_img.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moving focus onto a tab flips the pager to its page and makes the sibling tab
                // focusable again after a D-pad down press turned it off.
                if (hasFocus) {
                    btn_detailmenu_setting.setFocusable(true);
                    vpage_eventdetail_img.setCurrentItem(0);
                }
            }
        });
        btn_detailmenu_setting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btn_detailmenu_img.setFocusable(true);
                    vpage_eventdetail_img.setCurrentItem(1);
                }
            }
        });

        btn_detailmenu_img.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of D-pad down is acted on: the sibling tab is made unfocusable
                // so it cannot take focus while focus moves down, and returning false leaves the
                // event to the default focus handling.
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    {
                        btn_detailmenu_setting.setFocusable(false);
                    }
                }
                return false;
            }
        });

        btn_detailmenu_setting.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    {
                        btn_detailmenu_img.setFocusable(false);
                    }
                }
                return false;
            }
        });

        // Pages change through setCurrentItem calls from the focus, click and initFocus paths.
        vpage_eventdetail_img.setTouchScrollable(false);
        btn_detailmenu_img.setOnClickListener(this);
        btn_detailmenu_setting.setOnClickListener(this);

        // The image tab starts selected to match the pager's first page.
        btn_detailmenu_img.setSelected(true);
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_detailmenu_img:
                vpage_eventdetail_img.setCurrentItem(0);
                break;

            case R.id.btn_detailmenu_setting:
                vpage_eventdetail_img.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    /**
     * Both lists go to the image fragment, and the settings fragment receives nothing here. This
     * works before the view exists because the fragment instance is created along with this
     * fragment.
     */
    public void setNewData(List<DetailShowItem> imageList, List<DetailShowItem> setList)
    {
        menuImgFragment.setShowData(imageList, setList);
    }
    /**
     * 初始化焦点
     */
    public void initFocus()
    {
        // If the image tab takes focus, its focus listener also selects page 0. The calls below
        // set the same state directly, including making the settings tab focusable again after a
        // D-pad down press disabled it.
        btn_detailmenu_img.requestFocus();

        btn_detailmenu_img.setSelected(true);
        btn_detailmenu_setting.setFocusable(true);
        vpage_eventdetail_img.setCurrentItem(0);
    }

    /**
     * 返回菜单目录是否得到焦点
     */
    public boolean isTableFocus()
    {
        // Focus inside either page counts as outside the tabs and gives false.
        return (btn_detailmenu_img.hasFocus() ||
                btn_detailmenu_setting.hasFocus());
    }

    /**
     * 添加菜单图片点击事件监听
     */
    public void setOnImgClickListener(DetailMenuImgFragment.OnImgClickListener listener)
    {
        // This reaches the held image fragment, so it can be called before the pager is built.
        menuImgFragment.setOnImgClickListener(listener);
    }

    /**
     * getItem hands back the held instances rather than new ones. Any position other than 0 yields
     * the settings fragment, and getCount fixes the pager at two pages.
     */
    class EventDetailMenuAdater extends FragmentPagerAdapter
    {
        public EventDetailMenuAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the position as text, so "0" and "1".
            return String.valueOf(position);
        }

        @Override
        public Fragment getItem(int position) {

            if (0 == position)
            {
                return menuImgFragment;
            } else
            {
                return MenuSetFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
