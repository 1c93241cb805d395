/*
 * A FrameLayout that wraps an inflated edit field and a clear icon, and watches its own field's
 * text. The icon is shown only while the text is non-empty, and tapping it empties the field. An
 * optional TextChangeListener is notified after every edit.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.listener.TextChangeListener;

public class CustomEditText extends FrameLayout implements TextWatcher {

    private EditText editText;
    private ImageView ivClean;
    private Context context;
    /**
     * Optional; while it is null, text changes still toggle the clear icon but notify no one.
     */
    private TextChangeListener textChangeListener;

    public TextChangeListener getTextChangeListener() {
        return textChangeListener;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getIvClean() {
        return ivClean;
    }

    public CustomEditText(Context context) {
        super(context);
        init(context);

    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);

    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

    }


    /**
     * Every constructor runs this, so the getters return the inflated children. inflate attaches
     * the layout to this view, which lets findViewById reach et_view and iv_clean.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.custom_edit_text, this);
        editText = (EditText) findViewById(R.id.et_view);
        ivClean = (ImageView) findViewById(R.id.iv_clean);
        editText.addTextChangedListener(this);

        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires this view's watcher, so afterTextChanged hides the icon
                // and notifies the listener as for any other edit.
                editText.setText("");
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        notifyTextChanged(s, start, before, count);


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length 0, whether from the user deleting or from the clear icon, removes the icon from
        // layout with GONE instead of leaving blank space.
        if (s.length() > 0) {
            ivClean.setVisibility(View.VISIBLE);
            ivClean.setImageResource(R.drawable.clean_selector);

        } else {
            ivClean.setVisibility(View.GONE);
        }
        if(textChangeListener != null){
            textChangeListener.onTextChanged();
        }

    }


    /**
     * Empty hook, called from onTextChanged with the same arguments, so a subclass can react to
     * each edit without re-registering a watcher.
     */
    public void notifyTextChanged(CharSequence s, int start, int before, int count) {


    }
}
