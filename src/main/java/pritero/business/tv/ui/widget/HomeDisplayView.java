/*
 * Shows a title and up to four images, picking one of four prebuilt containers in the
 * home_display_view layout by the size of the list. The constructor inflates that layout, adds it
 * as a child and keeps the title view and the four containers. setShowContent hides every
 * container, then reveals only the one matching the image count and loads each URL as a 360P
 * thumbnail into that container's image views.
 */
package pritero.business.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.display.ImageHandler;
import pritero.business.tv.R;

/**
 * 描述:
 * 首页右侧的分屏显示控件
 */
public class HomeDisplayView extends RelativeLayout {
    private RelativeLayout llay_homedisplay_1;
    private RelativeLayout llay_homedisplay_2;
    private RelativeLayout llay_homedisplay_3;
    private RelativeLayout llay_homedisplay_4;
    private TextView tv_homedisplay_title;

    private Context mContext;

    public HomeDisplayView(Context context) {
        this(context, null);
    }

    public HomeDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated with no parent and then added as the single child, so every findViewById below
        // searches inside it.
        View v = LayoutInflater.from(context).inflate(R.layout.home_display_view, null);
        addView(v);

        tv_homedisplay_title = (TextView) findViewById(R.id.tv_homedisplay_title);
        llay_homedisplay_1 = (RelativeLayout) findViewById(R.id.llay_homedisplay_1);
        llay_homedisplay_2 = (RelativeLayout) findViewById(R.id.llay_homedisplay_2);
        llay_homedisplay_3 = (RelativeLayout) findViewById(R.id.llay_homedisplay_3);
        llay_homedisplay_4 = (RelativeLayout) findViewById(R.id.llay_homedisplay_4);
    }

    /**
     * 设置内容
     * @param title 标题
     * @param imgs 需要展示的图片
     */
    public void setShowContent(String title, List<String> imgs){
        // Hiding all four first means each call leaves exactly one container visible, or none when
        // imgs is empty; imgs must not be null, since size() is called on it.
        tv_homedisplay_title.setText(title);

        llay_homedisplay_1.setVisibility(View.GONE);
        llay_homedisplay_2.setVisibility(View.GONE);
        llay_homedisplay_3.setVisibility(View.GONE);
        llay_homedisplay_4.setVisibility(View.GONE);

        if(imgs.size() == 1){
            // 展示一张
            llay_homedisplay_1.setVisibility(View.VISIBLE);
            // Each URL passes through Tool.getYun2winImg and then ImageHandler.getThumbnail360P
            // before Glide loads it, and the target image view is looked up again on every call.
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(0))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_1));
        }else if(imgs.size() == 2){
            // 展示二张
            llay_homedisplay_2.setVisibility(View.VISIBLE);
            // Slots follow list order: item 0 fills the first slot of the chosen container and
            // item 1 the second.
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(0))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_2_1));
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(1))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_2_2));
        }else if(imgs.size() == 3){
            // 展示三张
            llay_homedisplay_3.setVisibility(View.VISIBLE);
            // Three images use the three-slot container, filling its slots with items 0, 1 and 2
            // in order.
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(0))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_3_1));
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(1))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_3_2));
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(2))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_3_3));
        }else if(imgs.size() > 3){
            // 展示四张
            llay_homedisplay_4.setVisibility(View.VISIBLE);
            // Any list longer than three uses the four-slot container with items 0 to 3, so a list
            // of 6 shows the first four and never shows items 4 and 5.
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(0))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_4_1));
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(1))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_4_2));
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(2))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_4_3));
            Glide.with(mContext)
                    .load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgs.get(3))))
                    .into((ImageView)findViewById(R.id.iv_homedisplay_4_4));
        }
    }
}
