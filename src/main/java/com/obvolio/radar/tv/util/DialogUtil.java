/*
 * Builds alert-style dialogs from plain strings and listeners, mostly on the SDialog theme. Each
 * show method creates the dialog, shows it at once and returns it so the caller can dismiss it
 * later; createConfirmDialog only builds it. The list variant draws its items in a RecyclerView
 * with dividers, not the builder's item list, and routes clicks back to a DialogInterface
 * listener. The custom variant replaces the dialog's content with the caller's view, sized to the
 * screen.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.adapter.DialogItemAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;

import java.util.Arrays;
import java.util.List;

public class DialogUtil {

    public static Dialog showConfirmDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SDialog);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveText, listener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Same dialog as showConfirmDialog, left unshown so the caller decides when to call show().
     */
    public static Dialog createConfirmDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SDialog);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveText, listener);
        return builder.create();
    }

    public static Dialog showListDialog(final Context context, String title, String[] items, DialogInterface.OnClickListener itemListener,
                                  String buttonText, DialogInterface.OnClickListener negativeListener){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be an Activity or this cast throws ClassCastException. The decor view
        // only supplies layout parameters for inflation; with attachToRoot false, the list is not
        // added to it.
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, decorView, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A null items array throws here. The list is a fixed-size view over the array.
        List<String> list = Arrays.asList(items);
        DialogItemAdapter adapter = new DialogItemAdapter(context, list);
        recyclerView.setAdapter(adapter);

        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration builder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context)
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.spacing_medium_bt)
                .colorResId(R.color.conm_div_color)
                .size(ScreenUtil.dpToPx(context, 0.66f))
                .build();

        recyclerView.addItemDecoration(builder);
        // The 10 dp padding goes on the left, top and right of the list. The bottom is 0, so the
        // list sits directly above the button row.
        int padding = ScreenUtil.dpToPx(context, 10.0f);

        AlertDialog.Builder build1 = new AlertDialog.Builder(context, R.style.SDialog);

        final Dialog dialog = build1.setTitle(title)
                .setView(recyclerView, padding, padding, padding, 0)
                .setNegativeButton(buttonText, negativeListener)
                .create();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dismisses before the callback, then passes the clicked position as the which
                // argument, the same value builder item lists deliver. itemListener must not be
                // null or the click throws.
                dialog.dismiss();
                itemListener.onClick(dialog, position);
            }
        });
        dialog.show();
        return dialog;
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener listener,
                                             String negativeText, DialogInterface.OnClickListener negativeListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SDialog);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, negativeListener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog showProgressDialog(Context context, String title, String message){
        return ProgressDialog.show(context, title, message);
    }

    public static Dialog showChoiceDialog(Context context, String title, String[] array,  DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SDialog);
        builder.setTitle(title);
        // The listener receives the index of the tapped entry in array as which.
        builder.setItems(array,listener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


    public static Dialog showChoiceDialogWithButton(Context context, String title, String[] array,  DialogInterface.OnClickListener listener,
                                                     String buttonText, DialogInterface.OnClickListener negativeListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SDialog);
        builder.setTitle(title);
        builder.setItems(array,listener);
        builder.setNegativeButton(buttonText, negativeListener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog showCustomDialog(Context context, View view){
        // Uses the default dialog theme, not SDialog. show() runs first so the dialog is created;
        // the later setContentView then replaces the content the AlertDialog set up.
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f; // 透明度
        DisplayMetrics dm = new DisplayMetrics(); //取得窗口属性
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; //窗口的宽度
        //设置dialog宽度为屏幕的85%
        window.setLayout((int) (0.85 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // With no background drawable, the caller's view alone provides the visible frame.
        window.setBackgroundDrawable(null);
        window.setContentView(view);
        return dialog;
    }
}
