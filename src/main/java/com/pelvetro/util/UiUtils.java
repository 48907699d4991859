/*
 * Static view helpers that build styled text, measure the screen, tear down view trees, build a
 * move-and-scale animation from one view onto another, convert dp to px, show or hide the
 * keyboard, fire share and open-link intents, and override fonts or enabled state. The tree
 * helpers recurse through each ViewGroup and act only on leaf views. Most helpers catch exceptions
 * and log them through Logger instead of throwing. No state is shared between calls.
 */
package com.pelvetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class UiUtils {
    /**
     * Joins prefix and param with one space and styles only the param part italic and coloured.
     * Example: "Price" and "12" give "Price 12", length 8, so both spans cover indexes 6 to 8.
     */
    public static SpannableString getSpannableStringForDescriptionWithParam(String prefix, int color, String param) {
        String stringWithParam = prefix + " " + param;
        SpannableString spannableString = new SpannableString(stringWithParam);
        int totalLength = stringWithParam.length();
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC),
                totalLength - param.length(), totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), totalLength - param.length(), totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns the diagonal in inches, taking each side in pixels divided by densityDpi. Example:
     * 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) ≈ 4.59.
     */
    @SuppressWarnings("deprecation")
    public static double getScreenSizeInch(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final double x = Math.pow(dm.widthPixels / (double) dm.densityDpi, 2);
        final double y = Math.pow(dm.heightPixels / (double) dm.densityDpi, 2);
        return Math.sqrt(x + y);
    }

    /**
     * Children are handled before their parent is emptied, so every leaf is reached while still
     * attached. On a leaf, the background is used, or for an ImageView with no background its
     * image drawable. That drawable's callback is cleared so it stops referring to the view. The
     * bitmap is recycled only when isUnbindDrawable is true.
     */
    public static void unbindDrawables(View view, boolean isUnbindDrawable) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i), isUnbindDrawable);
            }
            // AdapterView throws on removeAllViews, so adapter-backed lists keep their children.
            if (!(view instanceof AdapterView<?>)) {
                ((ViewGroup) view).removeAllViews();
            }
        } else {
            try {
                Drawable drawable = view.getBackground();
                if (null == drawable && view instanceof ImageView) {
                    drawable = ((ImageView) view).getDrawable();
                }
                if (drawable != null) {
                    drawable.setCallback(null);
                    if (isUnbindDrawable) {
                        try {
                            // A drawable that is not a BitmapDrawable fails this cast, and the
                            // catch below then only destroys the drawing cache.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                bitmap.recycle();
                                view.destroyDrawingCache();
                            }
                        } catch (Exception exception) {
                            view.destroyDrawingCache();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(UiUtils.class, e.getMessage());
            }
        }
    }

    /**
     * Moves by the difference between the two views' on-screen top-left corners and scales by the
     * ratio of their sizes. Example: a 100x50 view going to a 200x100 view scales by 2 and 2. Both
     * views must already be laid out, because a zero fromView width or height gives an infinite or
     * NaN factor. With a pivot of 0.5 px, the growth happens from about the top-left corner, so
     * that corner follows the translation.
     */
    public static AnimationSet getMoveScaleAnimation(View fromView, View toView, int duration_millis) {
        int[] from_location = new int[2];
        fromView.getLocationOnScreen(from_location);
        int[] to_location = new int[2];
        toView.getLocationOnScreen(to_location);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                to_location[0] - from_location[0],
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                to_location[1] - from_location[1]);
        translateAnimation.setStartOffset(0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration_millis);
        float[] fromLayout = new float[]{(float) fromView.getWidth(), (float) fromView.getHeight()};
        float[] toLayout = new float[]{(float) toView.getWidth(), (float) toView.getHeight()};
        float extraWidth = toLayout[0] / fromLayout[0];
        float extraHeight = toLayout[1] / fromLayout[1];
        // pivot given in absolute pixels
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f,
                extraWidth,
                1.0f,
                extraHeight,
                0.5f,
                0.5f);
        scaleAnimation.setStartOffset(0);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(duration_millis);
        // True makes both children share the set's interpolator. Fill-after on the set keeps the
        // view at its end position and size once the animation finishes.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        // The moving view draws above its siblings while animating.
        animationSet.setZAdjustment(Animation.ZORDER_TOP);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * A null view is ignored, and any failure is logged rather than thrown.
     */
    public static void releaseView(View v) {
        if (v != null) {
            try {
                v.removeCallbacks(null);
                v.destroyDrawingCache();
            } catch (Exception e) {
                Logger.e(UiUtils.class, e.getMessage());
            }
        }
    }

    /**
     * The cast truncates toward zero. Example: 1.5 dp at density 1.5 is 2.25 and returns 2. The
     * int overload below behaves the same after widening.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static int dipToPx(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Does nothing if either argument is null. The keyboard is closed through the field's window
     * token, so the field must be attached.
     */
    public static void hideKeyboard(Activity activity, EditText editText) {
        if (activity != null && editText != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The work runs 300 ms later on the field's message queue, not during this call. Only then is
     * the keyboard requested with SHOW_FORCED and focus moved to the field.
     */
    public static void showKeyboard(Context context, final EditText editText) {
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            editText.requestFocus();
        }, 300L);
    }

    /**
     * Sends a plain-text ACTION_SEND with the title as subject and the link as body, started
     * directly without a chooser.
     */
    public static void share(Activity activity, String title, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(intent);
    }

    /**
     * Any failure, including a link that no app can open, is logged and the call returns normally.
     */
    public static void openLink(Context context, String link) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            context.startActivity(i);
        } catch (Exception e) {
            Logger.e(UiUtils.class, e.getMessage());
        }

    }

    /**
     * Walks the tree and sets the typeface and style on every TextView leaf; ViewGroups themselves
     * are not changed.
     */
    public static void overrideFonts(final View v, Typeface font, int style) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(child, font, style);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(font, style);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(font, style);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(font, style);
            }
        } catch (Exception e) {
            Logger.e(UiUtils.class, e.getMessage());
        }
    }

    /**
     * Disables matching leaf views only; the ViewGroups along the way stay enabled.
     */
    public static void disableUiControls(Context context, View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    disableUiControls(context, child);
                }
            } else if (v instanceof TextView) {
                v.setEnabled(false);
            } else if (v instanceof Button) {
                v.setEnabled(false);
            } else if (v instanceof EditText) {
                v.setEnabled(false);
            } else if (v instanceof CheckBox) {
                v.setEnabled(false);
            }
        } catch (Exception e) {
            Logger.e(UiUtils.class, e.getMessage());
        }
    }
}
