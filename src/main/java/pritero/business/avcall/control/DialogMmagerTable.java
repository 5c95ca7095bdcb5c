/*
 * A horizontal, bottom-aligned row that inflates its own layout into itself. It fills a logo,
 * title and info text from optional XML attributes. setCount shows a count in parentheses next to
 * them.
 */
package pritero.business.avcall.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pritero.business.tv.R;

@SuppressWarnings("all")
public class DialogMmagerTable extends LinearLayout {

    private TextView tv_dialog_mmagertable_count;

    public DialogMmagerTable(Context context) {
        this(context, null);
    }
    public DialogMmagerTable(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        initView(context,attr);
    }

    private void initView(Context context, AttributeSet attr) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.dialog_mmager_table,this,true);
        tv_dialog_mmagertable_count = (TextView) this.findViewById(R.id.tv_dialog_mmagertable_count);

        ImageView logoImg = (ImageView) this.findViewById(R.id.tv_dialog_mmagertable_logo);
        TextView titleTv = (TextView) this.findViewById(R.id.tv_dialog_mmagertable_title);
        TextView infoTv = (TextView) this.findViewById(R.id.tv_dialog_mmagertable_info);

        // Each attribute is optional. A missing title or info keeps the layout's own text, and a
        // missing logo falls back to -1, which keeps the existing image. The array is recycled
        // once it has been read.
        TypedArray typearray = context.obtainStyledAttributes(attr, R.styleable.DialogMmagerTable);
        if (typearray != null){
            // styleable indices: 0 = info, 1 = logo, 2 = title
            String title = typearray.getString(2);
            if (title != null){
                titleTv.setText(title);
            }

            String info = typearray.getString(0);
            if (info != null){
                infoTv.setText(info);
            }

            int logo = typearray.getResourceId(1, -1);
            if (logo != -1){
                logoImg.setImageResource(logo);
            }
            typearray.recycle();
        }
    }

    /**
     * The text is built as "(" + count + "人)", so 5 shows "(5人)". There is no range check, so a
     * negative value is shown as is.
     */
    public void setCount(int count){
        tv_dialog_mmagertable_count.setText("("+count+"人)");
    }
}
