/*
 * An EditText that replaces its left compound drawable with one bitmap holding the left icon and a
 * text label, and shows its right drawable as a clear icon only while the field has text. At
 * construction it reads one boolean attribute to pick the label color, installs its own touch
 * listener, then builds the label from the content description and the layout's left drawable and
 * stores the layout's right drawable as the clear icon. The touch listener empties the text when a
 * release lands on the clear icon, then hands the event to any listener set from outside; a text
 * watcher adds or removes the icon as text appears or disappears.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alpha.feast.R;
import com.alpha.feast.utils.BitmapUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.utils.TextUtils;

//左侧带图标+文字
public class SuperEditText extends EditText {
    /**
     * True only until the first setOnTouchListener call after init sets it, so that call reaches
     * the view and every later one is kept for delegation.
     */
    private boolean fromMe;
    private View.OnTouchListener onTouchListener;
    private Drawable clearDrawable;
    private MyTextWatcher myTextWatcher;
    /**
     * setEnable only stores this; it takes effect at the next touch or text change, when a false
     * value stops clearing and hides the clear icon.
     */
    private boolean enable = true;
    private boolean isBlack;
    /**
     * Holds a color resource id, resolved with getColor each time the label bitmap is drawn.
     */
    private int color;

    public SuperEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Index 0 is the first attribute of the styleable; it defaults to false, which picks gray.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SuperEditText);
        isBlack = typedArray.getBoolean(0, false);
        if (isBlack) color = R.color.little_black;
        else color = R.color.gray;
        // Must be set before the next line so the internal listener is registered with the view
        // itself rather than stored as the delegate.
        fromMe = true;
        setOnTouchListener(new MyOnTouchListener());
        Drawable[] drawables = getCompoundDrawables();
        // Index 0 is the left drawable and index 2 the right one, as declared in the layout.
        tryInitEditName((String) getContentDescription(), BitmapUtils.drawableToBitmap(drawables[0]));
        tryInitClearDrawable(drawables[2]);
    }

    /**
     * Does nothing when leftBitmap is null, so a label is never drawn without an icon; a blank or
     * null name is drawn as an empty string.
     */
    private void tryInitEditName(String editName, Bitmap leftBitmap) {
        if (leftBitmap != null) {
            BitmapFactory factory = new BitmapFactory();
            Drawable[] drawables = getCompoundDrawables();
            // Only the left slot is replaced; the current top, right and bottom drawables are
            // passed back unchanged.
            setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getContext().getResources(),
                    TextUtils.getTextBitmap(getContext(),
                            StringUtils.isBlank(editName) ? "" : editName,
                            getResources().getColor(color),
                            getTextSize(),
                            leftBitmap)), drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * A null drawable removes the watcher, but a right drawable already showing stays until
     * replaced elsewhere.
     */
    private void tryInitClearDrawable(Drawable clearDrawable) {
        this.clearDrawable = clearDrawable;
        if (this.clearDrawable != null) {
            // One watcher instance is kept so removeTextChangedListener gets the same object that
            // was added.
            if (myTextWatcher == null) myTextWatcher = new MyTextWatcher();
            addTextChangedListener(myTextWatcher);
            // Setting the current text again fires afterTextChanged, so the clear icon matches the
            // present text right away.
            setText(getText().toString());
        } else {
            if (myTextWatcher != null) removeTextChangedListener(myTextWatcher);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        if (fromMe) {
            super.setOnTouchListener(l);
            fromMe = false;
        } else {
            onTouchListener = l;
        }
    }

    /**
     * The icon passed on is the current left drawable, which after init is already the combined
     * icon and label image.
     */
    public void setEditName(String editName) {
        tryInitEditName(editName, BitmapUtils.drawableToBitmap(getCompoundDrawables()[0]));
    }

    public void setLeftDrawableBitmap(Bitmap leftDrawableBitmap) {
        tryInitEditName((String) getContentDescription(), leftDrawableBitmap);
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        tryInitEditName((String) getContentDescription(), BitmapFactory.decodeResource(getResources(), leftDrawableResId));
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        tryInitEditName((String) getContentDescription(), BitmapUtils.drawableToBitmap(leftDrawable));
    }

    public void setClearDrawable(Drawable clearDrawable) {
        tryInitClearDrawable(clearDrawable);
    }

    /**
     * Does the same as setEditName.
     */
    public void setLeftText(String text){
        tryInitEditName(text, BitmapUtils.drawableToBitmap(getCompoundDrawables()[0]));
    }

    private class MyOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            // Acts only when enabled, a clear icon is configured and it is currently shown.
            if (enable && clearDrawable != null && getCompoundDrawables()[2] != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        int curY = (int) event.getY();
                        // The hit area is the icon's intrinsic size at the right edge inside the
                        // right padding, centered vertically; e.g. height 48, icon 24x24, width
                        // 300, paddingRight 10 give y 12 to 36 and x 266 to 290.
                        int rightDrawableTop = (SuperEditText.this.getHeight()
                                - clearDrawable.getIntrinsicHeight()) / 2;
                        if (curX >= SuperEditText.this.getWidth()
                                - (clearDrawable.getIntrinsicWidth()
                                + SuperEditText.this.getPaddingRight())
                                && curX <= SuperEditText.this.getWidth()
                                - SuperEditText.this.getPaddingRight()
                                && curY >= rightDrawableTop && curY <= SuperEditText.this.getHeight() - rightDrawableTop) {
                            if (SuperEditText.this.getText().toString().length() > 0) {
                                SuperEditText.this.setText("");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // result stays false above, so the outside listener, when set, gets every event and
            // its return value is returned; otherwise false lets EditText handle the touch.
            if (!result && onTouchListener != null) {
                result = onTouchListener.onTouch(v, event);
            }
            return result;
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {
            // The drawables are only set again when the right slot must change; when disabled the
            // right slot is always emptied.
            Drawable[] drawables = getCompoundDrawables();
            if (!enable) {
                SuperEditText.this.setCompoundDrawablesWithIntrinsicBounds(
                        drawables[0], drawables[1], null, drawables[3]);
            } else {
                if (s.toString().length() > 0) {
                    if (drawables[2] == null) {
                        SuperEditText.this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable, drawables[3]);
                    }
                } else {
                    if (drawables[2] != null)
                        SuperEditText.this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                }
            }
        }
    }
}
