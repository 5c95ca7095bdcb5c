/*
 * Supplies the slide-show pages, one new ImageView per page, with each picture loaded by Glide.
 * The extra last page repeats the first picture, so a looping pager can jump back to page 0
 * without a visible change. setData and clearData replace the list and make the pager rebuild
 * every page.
 */
package pritero.business.tv.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;
import pritero.business.tv.ui.activity.SlideImageActivity;

/**
 * 幻灯片的页：n 张图片共 n+1 页，最后一页重复第一张（循环播放时接回开头）；没有图片时为0页
 */
public class SlideImgAdapter extends PagerAdapter {
    private Context mContext;
    private List<SlideImageActivity.ImgItem> imgList = new ArrayList<>();

    public SlideImgAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SlideImageActivity.ImgItem> list) {
        imgList = list == null ? new ArrayList<SlideImageActivity.ImgItem>() : list;
        notifyDataSetChanged();
    }

    public void clearData() {
        setData(null);
    }

    @Override
    public int getCount() {
        // With 3 pictures this gives 4 pages, where page 3 shows picture 0. An empty list gives 0
        // pages, so instantiateItem is never asked for a page and never divides by a size of 0.
        return imgList.isEmpty() ? 0 : imgList.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Page 3 of 3 pictures maps to 3 % 3 = 0, the first picture.
        String src = imgList.get(position % imgList.size()).src;
        Glide.with(mContext).load(Tool.getYun2winImg(src)).placeholder(R.mipmap.slideloading).error(R.mipmap.slideloaderror).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so after setData the pager drops all its pages and
        // builds them again instead of keeping stale images.
        return POSITION_NONE;
    }
}
