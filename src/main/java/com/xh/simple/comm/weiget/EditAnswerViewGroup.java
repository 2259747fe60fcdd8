/*
 * Stacks three children in z-order: a full-size borderless EditText, a picture view, and a
 * full-size handwriting layer on top. setMode chooses which of them takes input. The picture is
 * held both as a bitmap in the view and as base64 in mPicBase64. Its place lives in the picture
 * view's margins and size, which getPicPoint reads back for saving. Restored and newly added
 * pictures both pass through showPic and are stored alike.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * Reference-answer editor: typed text, handwriting over it and one floating picture. Write modes:
 * MODE_HANDWRITING (pen on top), MODE_TEXT (keyboard), MODE_PICTURE (the picture can be placed).
 */
public class EditAnswerViewGroup extends FrameLayout {
    public static final int MODE_HANDWRITING = 0;
    public static final int MODE_TEXT = 1;
    public static final int MODE_PICTURE = 2;

    public interface OnItemClickListener {
        void onItemClick(boolean isOpenType);
    }

    private final EditText mEditText;
    private final ImageView mPicView;
    private final HandWritingView mHandWritingView;
    private OnItemClickListener mOnItemClickListener;
    private String mPicBase64;
    private int mMode = MODE_HANDWRITING;

    public EditAnswerViewGroup(Context context) {
        this(context, null);
    }

    public EditAnswerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setBackground(null);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPicView = new ImageView(context);
        mPicView.setVisibility(GONE);
        // Default 200x200 at the top-left; getPicPoint returns these values until showPic replaces
        // the params.
        addView(mPicView, new LayoutParams(200, 200));
        mHandWritingView = new HandWritingView(context);
        // Added last, so it draws over the text and the picture.
        addView(mHandWritingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            // Reports true in text and picture modes, false in handwriting mode.
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(mMode != MODE_HANDWRITING);
        });
        setMode(MODE_HANDWRITING);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setMode(int mode) {
        mMode = mode;
        mHandWritingView.setCanDraw(mode == MODE_HANDWRITING);
        // Picture mode keeps the strokes visible but not drawable; only text mode hides them, as
        // INVISIBLE so the layer keeps its space.
        mHandWritingView.setVisibility(mode == MODE_TEXT ? View.INVISIBLE : View.VISIBLE);
        mEditText.setEnabled(mode == MODE_TEXT);
    }

    public int getMode() {
        return mMode;
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setTeacherStrokes(String strokes) {
        mHandWritingView.setStrokes(strokes);
    }

    public String getTeacherStrokes() {
        return mHandWritingView.getStrokes();
    }

    public void setTeacherInput(String text) {
        mEditText.setText(text == null ? "" : text);
    }

    public String getTeacherInput() {
        return mEditText.getText().toString();
    }

    /** Shows the saved picture (base64 PNG) at its saved place and size. */
    public void setRestoreImage(String img, int width, int height, int left, int top) {
        // Arguments are width, height, left, top, unlike the saved [l,t,w,h] point, so callers
        // must reorder them.
        if (img == null || img.isEmpty()) return;
        byte[] bytes = Base64.decode(img, Base64.DEFAULT);
        showPic(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), img, width, height, left, top);
    }

    /** Adds a picture file (camera or gallery) as the floating picture. */
    public void addFloatingPicView(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PNG ignores the quality value and stays lossless; NO_WRAP keeps line breaks out of the
        // stored string.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        showPic(bitmap, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), 200, 200, 0, 0);
    }

    private void showPic(Bitmap bitmap, String base64, int width, int height, int left, int top) {
        mPicBase64 = base64;
        mPicView.setImageBitmap(bitmap);
        // Margins are the offset from the top-left corner, e.g. left 30 and top 50 place the
        // picture 30 px right and 50 px down.
        LayoutParams lp = new LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        mPicView.setLayoutParams(lp);
        mPicView.setVisibility(VISIBLE);
    }

    public String getPicBase64() {
        return mPicBase64;
    }

    /** left, top, width, height of the picture. */
    public int[] getPicPoint() {
        // The cast holds because the constructor and showPic both give this view
        // FrameLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) mPicView.getLayoutParams();
        return new int[]{lp.leftMargin, lp.topMargin, lp.width, lp.height};
    }
}
