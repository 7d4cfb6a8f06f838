/*
 * Inflates item_user into this RelativeLayout and fills a hint label and a name label from the
 * itemHint and itemName XML attributes. Afterwards, only the name label is read or replaced,
 * through getText and setText.
 */
package com.lorretra.niyajia.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.niyajia.R;

public class UserItems extends RelativeLayout {


    TextView itemName;

    /**
     * Does not call init, so itemName stays null and getText and setText need the attribute
     * constructor.
     */
    public UserItems(Context context) {
        super(context);
    }

    public UserItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.item_user, this);
        // Kept local because the hint is set only once, from the attribute.
        TextView itemHint = (TextView) view.findViewById(R.id.item_hint);
        itemName = (TextView) view.findViewById(R.id.item_name);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserItems);
        String hint = typedArray.getString(R.styleable.UserItems_itemHint);
        String name = typedArray.getString(R.styleable.UserItems_itemName);

        itemHint.setText(hint);
        itemName.setText(name);

        // Hands the TypedArray back to the framework after both strings are read.
        typedArray.recycle();
    }

    public String getText(){
        // Returns whatever text was set last, by the attribute or by setText, as a String.
        return itemName.getText().toString();
    }

    public void setText(String str){
        itemName.setText(str);
    }
}
