/*
 * Static helpers that look up views by id under a root view or activity and set their text,
 * visibility, listeners, underline or a shared custom typeface, skipping silently when the root or
 * view is absent. They also build a two-button alert dialog and show toast messages through a
 * dialog fragment. A lazily loaded typeface held in a static field is reused by most helpers.
 * Toast display depends on the shared ActivityRoot.isRootPause flag.
 */
package com.teltatra.javataxi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.log.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.teltatra.javataxi.ActivityRoot;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.fra.FraDialogToast;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import util.Logging;

public class UI {

    /**
     * Cache for the asset font; filled on the first getMyTypeFace call and shared by every later
     * call, whatever context those calls pass.
     */
    public static Typeface mTypeFace = null;

    public static void showToast(FragmentActivity act, CharSequence msg) {
        showToast(act, "", msg, 0);
    }

    /**
     * Joins all parts in order with no separator, so ("Fare: ", "3000") gives "Fare: 3000"; no
     * parts give "", and a null part is appended as the text "null".
     */
    public static void toast(FragmentActivity act, CharSequence... msg) {
        String ret = "";
        List<CharSequence> list = Arrays.asList(msg);
        Iterator<CharSequence> i = list.iterator();
        while (i.hasNext()) {
            CharSequence c = i.next();
            ret += c;
        }
        showToast(act, "", ret, 0);
    }

    /**
     * Shows the message only while ActivityRoot.isRootPause is true; otherwise nothing is shown or
     * logged beyond the first log line. The title goes only to the trace log, and duration is not
     * read.
     */
    public static void showToast(FragmentActivity act, CharSequence title, CharSequence msg, int duration) {
        Log.log("UI", "ActivityRoot.isRootPause: " + ActivityRoot.isRootPause);
        if (ActivityRoot.isRootPause)
            try {
                // Any failure here, such as a null msg or a fragment manager that cannot take the
                // dialog, is caught and logged as a warning rather than thrown to the caller.
                FraDialogToast.showDialogProgress(act.getSupportFragmentManager(), msg.toString());
                Logging.TraceLog(UI.class, "Title " + String.valueOf(title) + "\tmsg " + String.valueOf(msg));
            } catch (Exception e) {
                Log.w(e);
            }
    }

    /**
     * Builds and shows a dialog from layout_alert_pop and returns it so the caller can dismiss it.
     * Null labels keep the layout's own button text. A null left listener hides the left button,
     * while the right button is always shown. Either button dismisses the dialog before calling
     * its listener.
     */
    public static Dialog showAlert(Context ctx, CharSequence title, CharSequence msg, CharSequence left, CharSequence right, View.OnClickListener leftLister, View.OnClickListener rightLister) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert_pop);

        TextView titleView = (TextView) dialog.findViewById(R.id.textViewTitle);
        titleView.setText(title);
        TextView msgView = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgView.setText(msg);
        Button leftBtn = (Button) dialog.findViewById(android.R.id.button1);
        if (left != null) {
            leftBtn.setText(left);
        }
        if (leftLister == null) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    if (leftLister != null) {
                        leftLister.onClick(v);
                    }
                }
            });
        }
        Button rightBtn = (Button) dialog.findViewById(android.R.id.button2);
        if (right != null) {
            rightBtn.setText(right);
            // A minimum height is set only when a right label is passed; with the default label
            // the layout's height stands.
            rightBtn.setMinHeight(300);
        }

        // Attached even when rightLister is null, so the right button still closes the dialog.
        rightBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                if (rightLister != null) {
                    rightLister.onClick(v);
                }
            }
        });
        // Each call returns the same cached typeface, so all four views share one font.
        titleView.setTypeface(getMyTypeFace(ctx));
        msgView.setTypeface(getMyTypeFace(ctx));
        leftBtn.setTypeface(getMyTypeFace(ctx));
        rightBtn.setTypeface(getMyTypeFace(ctx));
        dialog.show();
        return dialog;
    }

    /**
     * Passes null labels, so both buttons keep the text from the layout.
     */
    public static Dialog showAlert(Context ctx, CharSequence title, CharSequence msg, View.OnClickListener leftLister, View.OnClickListener rightLister) {
        return showAlert(ctx, title, msg, null, null, leftLister, rightLister);
    }

    /**
     * Returns the text view it set, or null when the root is null, the id is not found or the view
     * is not a TextView. A null text leaves the current text in place.
     */
    public static TextView bindText(View root, int resId, CharSequence text) {
        if (root == null) return null;
        View view = root.findViewById(resId);
        if (view == null) return null;
        TextView r = null;
        if (view instanceof TextView)
            try {
                r = (TextView) view;
                if (text != null) {
                    r.setText(text);
                }
                r.forceLayout();
            } catch (Exception e) {
            }
        else if (view instanceof CheckedTextView) {
            try {
                r = (CheckedTextView) view;
                r.setText(text);
                r.forceLayout();
            } catch (Exception e) {
            }
        }
        return r;
    }

    /**
     * Unlike bindText, appends to the existing text and also applies the shared typeface.
     */
    public static void bindTextAppend(View root, int resId, CharSequence text) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view == null) return;
        if (view instanceof TextView)
            try {
                TextView r = (TextView) view;
                r.setTypeface(getMyTypeFace(root.getContext()));
                r.append(text);
            } catch (Exception e) {
            }
        else if (view instanceof CheckedTextView)
            try {
                CheckedTextView r = (CheckedTextView) view;
                r.setText(text);
                r.forceLayout();
            } catch (Exception e) {
            }
    }

    public static void bindText(TextView root, CharSequence text) {
        if (root == null) return;
        root.setText(text);
    }

    public static void bindTextTypeFace(Activity root, int resId) {
        if (root == null) return;
        View view = root.findViewById(resId);
        try {
            if (view instanceof EditText) {
            } else if (view instanceof TextView) {
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the view's current text as a String, or null when the root is null, the id is
     * missing or the view is not a TextView.
     */
    public static String bindEditTextGetString(View root, int resId) {
        if (root == null) return null;
        View view = root.findViewById(resId);
        if (view == null) return null;
        String r = null;
        if (view instanceof EditText) {
            EditText e = (EditText) view;
            r = e.getText().toString();
        } else if (view instanceof TextView) {
            TextView e = (TextView) view;
            r = e.getText().toString();
        }

        return r;
    }

    /**
     * Returns the view after changing it, or null when the root is null or no view has that id.
     */
    public static View bindViewVisibility(View root, int resId, int visibility) {
        if (root == null) return null;
        View r = root.findViewById(resId);
        if (r != null) {
            r.setVisibility(visibility);
            r.forceLayout();
            return r;
        }
        return null;
    }

    public static void bindButtonText(Activity act, int resId, CharSequence text) {
        if (act == null) return;
        View view = act.findViewById(resId);
        if (view instanceof Button) {
            ((Button) view).setText(text);
        }
    }

    /**
     * Applies the shared typeface to a Button or any other TextView; a null text changes only the
     * font.
     */
    public static void bindButtonText(View root, int resId, CharSequence text) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view instanceof Button) {
            Button btn = (Button) view;
            btn.setTypeface(getMyTypeFace(root.getContext()));
            if (text != null) {
                btn.setText(text);
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTypeface(getMyTypeFace(root.getContext()));
            if (text != null) {
                tv.setText(text);
            }
        }
    }

    public static void bindTypePace(View root, int resId, CharSequence text) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view instanceof Button) {
            Button btn = (Button) view;
            btn.setTypeface(getMyTypeFace(root.getContext()));
            btn.setText(text);
        }
    }

    /**
     * The first caller's context loads the font from assets; later calls return the cached
     * instance without touching their context.
     */
    public static Typeface getMyTypeFace(Context context) {
        if (mTypeFace == null) {
            mTypeFace = Typeface.createFromAsset(context.getAssets(), "GosanjaOTF.otf");
        }
        return mTypeFace;
    }

    /**
     * Sets the shared font on each listed id that resolves to a TextView, skipping ids that are
     * not found.
     */
    public static void bindTypePaceArray(View root, int... resIds) {
        if (root == null) return;
        for (int resId : resIds) {

            View view = root.findViewById(resId);
            // Button is tested before TextView because a Button is also a TextView; both branches
            // set the same font.
            if (view instanceof Button) {
                Button btn = (Button) view;
                btn.setTypeface(getMyTypeFace(root.getContext()));
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTypeface(getMyTypeFace(root.getContext()));
            } else if (view instanceof EditText) {
                EditText btn = (EditText) view;
                btn.setTypeface(getMyTypeFace(root.getContext()));
            }
        }
    }

    public static View bindView(Activity act, int resId) {
        if (act == null) return null;
        return act.findViewById(resId);
    }

    /**
     * Unlike the View overload, this one also applies the shared typeface and always sets the
     * text, including null.
     */
    public static TextView bindText(Activity act, int resId, CharSequence text) {
        if (act == null) return null;
        View view = act.findViewById(resId);
        if (view != null && (view instanceof TextView)) {
            TextView tv = (TextView) view;
            tv.setTypeface(getMyTypeFace(view.getContext()));
            tv.setText(text);
            return tv;
        }
        return null;
    }

    /**
     * The same listener goes to every id found; missing ids are skipped without error.
     */
    public static void bindIdsOnClickEvent(View root, View.OnClickListener listener, int... ids) {
        if (root == null) return;
        for (int resId : ids) {
            View view = root.findViewById(resId);
            if (view != null)
                view.setOnClickListener(listener);
        }
    }

    public static void bindTextViewUnderLine(View root, int... ids) {
        if (root == null) return;
        for (int resId : ids) {
            View view = root.findViewById(resId);
            // Skips missing ids and views that are not TextViews instead of stopping the loop.
            if (view == null || (!(view instanceof TextView))) continue;

            TextView e = (TextView) view;
            // Paint.UNDERLINE_TEXT_FLAG	정의된 값은 그어져 텍스트를 만들어야한다.
            e.setPaintFlags(e.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Only CompoundButton views, such as check boxes and switches, get the listener; other views
     * with a listed id are ignored.
     */
    public static void bindIdsCheckedClickEvent(View root, CompoundButton.OnCheckedChangeListener listener, int... ids) {
        if (root == null) return;
        for (int resId : ids) {
            View view = root.findViewById(resId);
            if (view != null && (view instanceof CompoundButton))
                ((CompoundButton) view).setOnCheckedChangeListener(listener);
        }
    }

    public static void bindOnClickEvent(Activity root, int resId, View.OnClickListener listener) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Besides the listener, a Button also gets the shared typeface.
     */
    public static void bindOnClickEvent(View root, int resId, View.OnClickListener listener) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view != null) {
            view.setOnClickListener(listener);
            if (view instanceof Button) {
                Button btn = (Button) view;
                btn.setTypeface(getMyTypeFace(root.getContext()));
            }
        }
    }

    /**
     * An ImageView gets the drawable as its image, a TextView gets it as its background, and other
     * view types are left unchanged.
     */
    public static void bindImageViewResId(View root, int resId, int resImgId) {
        if (root == null) return;
        View view = root.findViewById(resId);
        if (view != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resImgId);
            } else if (view instanceof TextView) {
                ((TextView) view).setBackgroundResource(resImgId);
            }
        }
    }

    public static WebView bindWebView(View v, int id) {
        // Reuses the parameter for the found view; returns null when the id is not found or the
        // view is not a WebView.
        v =  v.findViewById(id);
        if(v instanceof WebView){
            return (WebView) v;
        }

        return null;
    }
}
