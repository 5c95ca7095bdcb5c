/*
 * A bottom-aligned horizontal row that inflates its own child views, fills a logo, title and info
 * text from XML attributes, and shows a member count given at runtime through setCount.
 */
package pritero.business.tv.ui.widget;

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

public class DialogMmagerTable extends LinearLayout {

	public DialogMmagerTable(Context context) {
		this(context, null);
	}

	public DialogMmagerTable(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.BOTTOM);

		// Inflating with attachToRoot true puts the layout's views straight into this
		// LinearLayout, so the findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.dialog_mmager_table, this, true);

		tv_dialog_mmagertable_count = findViewById(R.id.tv_dialog_mmagertable_count);
		ImageView iv_table_logo = findViewById(R.id.tv_dialog_mmagertable_logo);
		TextView tv_table_title = findViewById(R.id.tv_dialog_mmagertable_title);
		TextView tv_table_info = findViewById(R.id.tv_dialog_mmagertable_info);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DialogMmagerTable);
		if (typedArray != null) {
			// styleable indices: 0 info, 1 logo, 2 title
			String title = typedArray.getString(2);
			if (title != null) {
				tv_table_title.setText(title);
			}
			String info = typedArray.getString(0);
			if (info != null) {
				tv_table_info.setText(info);
			}
			// -1 marks a missing logo attribute and leaves the layout's image in place; title and
			// info likewise keep their layout text when null.
			int resource = typedArray.getResourceId(1, -1);
			if (resource != -1) {
				iv_table_logo.setImageResource(resource);
			}
			// After recycle the TypedArray goes back for reuse and must not be read again.
			typedArray.recycle();
		}
	}

	private TextView tv_dialog_mmagertable_count;

	/**
	 * Requires initView to have bound the view. It wraps the number in parentheses with the person
	 * suffix, so 3 becomes "(3人)".
	 */
	public void setCount(int count) {
		tv_dialog_mmagertable_count.setText("(" + count + "人)");
	}

}
