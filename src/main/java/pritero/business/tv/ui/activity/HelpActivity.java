/*
 * Shows a swipeable help guide with one page per image in imgIds and a row of dot indicators kept
 * in step with the current page. onCreate attaches MyAdapter to the pager, then builds one
 * indicator ImageView per image and marks the first as selected. The page-change listener selects
 * the dot whose index equals the selected page and deselects the others. MyAdapter inflates every
 * page view up front and sets each image's height from the screen width at a fixed 1729:770 ratio.
 */
package pritero.business.tv.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;

public class HelpActivity extends AppCompatActivity {

    /**
     * Dot views in page order; onPageSelected relies on index i here matching page i.
     */
    private List<ImageView> indicatorList = new ArrayList<>();
    private ViewPager viewpager_help;

    /**
     * The length of this array sets both the number of pages and the number of indicator dots.
     */
    private int[] imgIds = {R.mipmap.help_1,R.mipmap.help_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        viewpager_help = (ViewPager)findViewById(R.id.viewpager_help);
        viewpager_help.setAdapter(new MyAdapter());
        viewpager_help.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Exactly one dot ends up selected: the one at the selected page's index.
                for (int i = 0; i < indicatorList.size(); i++) {

                    if (i != position) {
                        indicatorList.get(i).setSelected(false);
                    } else {
                        indicatorList.get(position).setSelected(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
            // The dots are built after the adapter is set; page 0 is shown first, so dot 0 is
            // preselected below.
            LinearLayout ll_help_indicator = (LinearLayout)findViewById(R.id.ll_help_indicator);
            for (int i = 0; i < imgIds.length; i++) {

                ImageView imageView = new ImageView(this);

                imageView.setImageResource(R.drawable.pager_point_item_selector);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Both side margins use the same Tool.getDimenWidth value, so the gaps between
                // dots are even.
                params.leftMargin = Tool.getDimenWidth(this,10);
                params.rightMargin = Tool.getDimenWidth(this,10);
                indicatorList.add(imageView);
                ll_help_indicator.addView(imageView,params);

                if (i == 0) {
                    imageView.setSelected(true);
                }
            }
    }

    class MyAdapter extends PagerAdapter{
        private List<View> mList = new ArrayList<>();

        public MyAdapter(){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            //计算得到  imgview   hei
            int margin = getResources().getDimensionPixelSize(R.dimen.dp_1080p_160px);
            // Worked example: with a 1920 px wide screen and a margin that resolves to 160 px,
            // imgWidth is 1760, imgBl is 1760/1729 ≈ 1.018, and hei is (int)(1.018 × 770) = 783.
            float imgWidth = screenWidth - margin;
            float  imgBl = imgWidth *1.0f / 1729.0f;
            int hei = (int) (imgBl * 770.0f);

            for(int i = 0; i<imgIds.length; i++){
                // The cast below requires iv_img to sit directly inside a LinearLayout in
                // item_help.
                View view = LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_help,null);
                ImageView img = (ImageView) view.findViewById(R.id.iv_img);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)img.getLayoutParams();
                layoutParams.height = hei;
                img.setLayoutParams(layoutParams);

                // The help image is applied as the view's background rather than as its image
                // source.
                img.setBackgroundResource(imgIds[i]);
                mList.add(view);
            }
        }


        @Override
        public int getCount() {
            // mList is filled in the constructor, so this returns imgIds.length.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cached view is only detached here, so instantiateItem can add it again later.
            container.removeView(mList.get(position));
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            container.addView(mList.get(position));
            return mList.get(position);
        }
    }


}
