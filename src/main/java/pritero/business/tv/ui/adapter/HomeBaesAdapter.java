/*
 * Base class for home pager adapters whose pages also react to being clicked by position.
 */
package pritero.business.tv.ui.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class HomeBaesAdapter extends PagerAdapter {

    public abstract void onClickItem(int whr);

}
