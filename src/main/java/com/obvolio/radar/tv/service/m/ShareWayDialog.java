/*
 * Bottom-anchored share sheet that lists share targets and reports the chosen one to a
 * ShareWayListener as an integer way code plus the limited flag. Each call to show builds a new
 * AlertDialog, styles its window, inflates the content and routes every target's click to this
 * object's onClick, so onClick depends on show having run. In limited mode the email, SMS and
 * copy-link targets are hidden. Every target except copy link closes the sheet before the listener
 * is called.
 */
package com.obvolio.radar.tv.service.m;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.ToastUtil;

public class ShareWayDialog implements View.OnClickListener {
   private Context context;
   private LayoutInflater inflater;
   /**
    * Defaults to -1; only the value 124 makes the title visible in setupViews.
    */
   private int titleType = -1;
   private boolean limited;
   private ShareWayListener listener;
   private AlertDialog dialog;

   public ShareWayDialog(Activity context, int titleType, ShareWayListener listener) {
      this(context, titleType, false, listener);
   }

   public ShareWayDialog(Activity context, int titleType, boolean limited, ShareWayListener listener) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.titleType = titleType;
      this.limited = limited;
      this.listener = listener;
   }

   public void show() {
      // A new dialog replaces any earlier one on each call, so the field always refers to the
      // latest sheet.
      this.dialog = (new AlertDialog.Builder(this.context)).create();
      this.dialog.show();
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      window.setGravity(Gravity.BOTTOM);
      // An alpha of 0.9 makes the whole sheet slightly see-through. The background drawable is
      // removed below so that only the inflated layout is drawn.
      params.alpha = 0.9F;
      window.setWindowAnimations(R.style.myDialogAnimation);
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
      window.setBackgroundDrawable(null);
      View view = this.inflater.inflate(R.layout.stream_share_content, null);
      window.setContentView(view);
      android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
      // Side and bottom margins of 7.5 dp, converted to pixels for the current display.
      lp.rightMargin = ScreenUtil.dip2px(this.context, 7.5F);
      lp.leftMargin = ScreenUtil.dip2px(this.context, 7.5F);
      lp.bottomMargin = ScreenUtil.dip2px(this.context, 7.5F);
      this.setupViews(this.dialog, view, this.listener);
   }

   public void onClick(View v) {
      // Copy link keeps the sheet open; every other id, including unknown ones, dismisses it.
      if(v.getId() != R.id.stream_share_copy_link) {
         this.dialog.dismiss();
      }

      // Way codes are chat 0, Facebook 1, Twitter 2, Instagram 3, Messenger 4, email 5, SMS 6 and
      // copy link 7. Any other id also leaves 0, the same code as chat. Each case also shows its
      // code in a toast.
      int way = 0;
      switch(v.getId()) {
      case R.id.stream_share_chat:
         ToastUtil.show(this.context, "0");
         break;
      case R.id.stream_share_copy_link:
         ToastUtil.show(this.context, "7");
         way = 7;
         break;
      case R.id.stream_share_email:
         ToastUtil.show(this.context, "5");
         way = 5;
         break;
      case R.id.stream_share_facebook:
         ToastUtil.show(this.context, "1");
         way = 1;
         break;
      case R.id.stream_share_instagram:
         ToastUtil.show(this.context, "3");
         way = 3;
         break;
      case R.id.stream_share_messenger:
         ToastUtil.show(this.context, "4");
         way = 4;
         break;
      case R.id.stream_share_sms:
         ToastUtil.show(this.context, "6");
         way = 6;
         break;
      case R.id.stream_share_twitter:
         ToastUtil.show(this.context, "2");
         way = 2;
         break;
      default:
         break;
      }

      // limited is read at click time, so calling setLimited after show changes what the listener
      // receives but not which targets are visible.
      this.listener.onWaySelected(way, this.limited);
   }

   private void setupViews(final AlertDialog dialog, View view, ShareWayListener listener) {
      TextView title = (TextView)view.findViewById(R.id.share_dialog_title);
      if(this.titleType == 124) {
         title.setVisibility(View.VISIBLE);
      } else {
         title.setVisibility(View.GONE);
      }

      TextView cancel = (TextView)view.findViewById(R.id.share_cancel);
      cancel.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      View wayView = view.findViewById(R.id.stream_share_way);
      TextView tv_chat = (TextView)wayView.findViewById(R.id.stream_share_chat);
      TextView tv_facebook = (TextView)wayView.findViewById(R.id.stream_share_facebook);
      TextView tv_twitter = (TextView)wayView.findViewById(R.id.stream_share_twitter);
      TextView tv_instagram = (TextView)wayView.findViewById(R.id.stream_share_instagram);
      TextView tv_messenger = (TextView)wayView.findViewById(R.id.stream_share_messenger);
      TextView tv_email = (TextView)wayView.findViewById(R.id.stream_share_email);
      TextView tv_sms = (TextView)wayView.findViewById(R.id.stream_share_sms);
      TextView copy_url = (TextView)wayView.findViewById(R.id.stream_share_copy_link);
      // All eight targets share this object as their click listener, so onClick tells them apart
      // by view id.
      tv_chat.setOnClickListener(this);
      tv_facebook.setOnClickListener(this);
      tv_twitter.setOnClickListener(this);
      tv_instagram.setOnClickListener(this);
      tv_messenger.setOnClickListener(this);
      tv_email.setOnClickListener(this);
      tv_sms.setOnClickListener(this);
      copy_url.setOnClickListener(this);
      // GONE removes the hidden targets from the layout so the remaining ones close up, and
      // requestLayout asks for a new layout pass.
      if(this.limited) {
         tv_email.setVisibility(View.GONE);
         tv_sms.setVisibility(View.GONE);
         copy_url.setVisibility(View.GONE);
         view.requestLayout();
      }

   }

   /**
    * Affects visibility only at the next show, because setupViews reads it there.
    */
   public void setLimited(boolean limited) {
      this.limited = limited;
   }

}
