/*
 * Keeps one loading dialog in static fields for the whole app, so each show variant first closes
 * any dialog that is still on screen, then builds and shows a fresh LoadingDialog. The variants
 * differ only in cancel rules and timeout. show(Context) posts a 45 s MSG_DISMISS to the static
 * Handler, and the other variants remove that message. dismiss() closes the dialog, cancels the
 * pending timeout and clears both fields, and the Handler calls the same method when the timeout
 * fires. All calls read and write the same fields with no locking, so they are meant to come from
 * the Handler's thread.
 */
package com.evrelin.player.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrelin.player.R;

public class DialogLoading
{

    /**
     * The dialog now owned by this class; it stays null until a show call and again after
     * dismiss().
     */
    private static LoadingDialog mLoadingDialog;
    private static DialogLoading mYoukuLoading;

    /**
     * isonback becomes the dialog's cancelable flag, so true lets the Back key close it.
     * Touch-outside cancellation is left to the style.
     */
    public static void show(Context context, boolean isonback)
    {
        if (context != null)
        {
            if (mYoukuLoading != null)
            {
                mYoukuLoading = null;
            }
            if (mLoadingDialog != null)
            {
                // A previous dialog that is not showing is not dismissed here; its reference is
                // simply replaced below.
                if (mLoadingDialog.isShowing())
                {
                    if (mLoadingDialog.getWindow() != null)
                    {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                }
            }
            if (mYoukuLoading == null)
            {
                mYoukuLoading = new DialogLoading();
            }
            // It has no timeout of its own, so one queued by an earlier show(Context) is dropped.
            mHandler.removeMessages(MSG_DISMISS);
            mLoadingDialog = new LoadingDialog(context,isonback);
            mLoadingDialog.show();
        }
    }

    /**
     * Same as show(Context) except it never closes on its own and ignores touches outside the
     * dialog.
     */
    public static void shownotauto(Context context)
    {
        if (context != null)
        {
            if (mYoukuLoading != null)
            {
                mYoukuLoading = null;
            }
            if (mLoadingDialog != null)
            {
                if (mLoadingDialog.isShowing())
                {
                    if (mLoadingDialog.getWindow() != null)
                    {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                }
            }
            if (mYoukuLoading == null)
            {
                mYoukuLoading = new DialogLoading();
            }
            mHandler.removeMessages(MSG_DISMISS);
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }
    }

    /**
     * The what code of the timed auto-dismiss; all show variants and dismiss() remove or post this
     * same code.
     */
    private static final int MSG_DISMISS = 1000;

    /**
     * Attaches only to the dialog that exists now, so call it after a show. The next show builds a
     * new dialog without the listener.
     */
    public static void setOnDissmissListener(
            DialogInterface.OnDismissListener dismissListener)
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.setOnDismissListener(dismissListener);
        }
    }

    /**
     * The no-arg Handler binds to the Looper of the thread that first initialises this class; a
     * due MSG_DISMISS runs dismiss() on that thread.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_DISMISS:
                dismiss();
                break;
            }
        };
    };

    /**
     * Closes itself after 45000 ms. For example, a call at t closes at t+45 s, but a second call
     * at t+30 s restarts the timer, so the close comes at t+75 s.
     */
    public static void show(Context context)
    {
        if (context != null)
        {
            if (mYoukuLoading != null)
            {
                mYoukuLoading = null;
            }
            if (mLoadingDialog != null)
            {
                if (mLoadingDialog.isShowing())
                {
                    if (mLoadingDialog.getWindow() != null)
                    {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                }
            }
            if (mYoukuLoading == null)
            {
                mYoukuLoading = new DialogLoading();
            }
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
            // Any earlier timeout is removed before a new one is posted, so only one timer is
            // pending.
            if (mHandler.hasMessages(MSG_DISMISS))
            {
                mHandler.removeMessages(MSG_DISMISS);
            }
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 45000);
        }
    }

    /**
     * 
     * 会一直显示，如果不消失，请手动调用dismiss消失
     * 
     */
    public static void showNoLimit(Context context)
    {
        // Needs a later dismiss() or remove() call to close.
        if (context != null)
        {
            if (mYoukuLoading != null)
            {
                mYoukuLoading = null;
            }
            if (mLoadingDialog != null)
            {
                if (mLoadingDialog.isShowing())
                {
                    if (mLoadingDialog.getWindow() != null)
                    {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                }
            }
            if (mYoukuLoading == null)
            {
                mYoukuLoading = new DialogLoading();
            }
            // As in shownotauto, a 45 s timeout queued by an earlier show(Context) must not close
            // this dialog.
            mHandler.removeMessages(MSG_DISMISS);
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }
    }

    /**
     * Clears the fields and the timer even when no dialog is showing, so it can be called at any
     * time.
     */
    public static void dismiss()
    {
        if (mLoadingDialog != null)
        {
            if (mLoadingDialog.isShowing())
            {
                if (mLoadingDialog.getWindow() != null)
                {
                    // Exceptions from a dismiss whose window has already gone are swallowed so the
                    // cleanup below still runs.
                    try
                    {
                        mLoadingDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        // Without this, a timeout left over from show(Context) could later close a dialog opened
        // by another variant.
        mHandler.removeMessages(MSG_DISMISS);
        mLoadingDialog = null;
        mYoukuLoading = null;
    }

    /**
     * A dialog with the LoadingDialog style and the loading layout; it starts and stops its
     * Loading view's animation as it is shown and dismissed.
     */
    private static class LoadingDialog extends Dialog
    {
        private Loading loading;

        public LoadingDialog(Context context)
        {
            super(context, R.style.LoadingDialog);
        }

        /**
         * With isOnBack false, neither the Back key nor an outside touch cancels the dialog.
         */
        public LoadingDialog(Context context,boolean isOnBack){
        	super(context, R.style.LoadingDialog);
        	setCancelable(isOnBack);           
        }
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.loading);
            // loading is set only here. Dialog.show() runs onCreate on the first show, so it is
            // set before show() below starts the animation.
            loading = (Loading) findViewById(R.id.newLoading);

        }

        @Override
        public void dismiss()
        {
            try
            {
                // The animation is stopped after the window is removed; any failure, such as
                // loading still being null for a dialog never shown, is ignored.
                super.dismiss();
                loading.stopAnimation();
            }
            catch (Exception e)
            {
            }
        }

        @Override
        public void show()
        {
            super.show();
            loading.startAnimation();
        }
    }

    /**
     * True only when the held dialog exists, reports showing and still has a window.
     */
    public static boolean isShowing()
    {
        if (mLoadingDialog != null)
        {
            if (mLoadingDialog.isShowing())
            {
                if (mLoadingDialog.getWindow() != null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private Runnable dismiss = new Runnable()
    {

        @Override
        public void run()
        {
            DialogLoading.dismiss();

        }
    };

    /**
     * Same effect as dismiss().
     */
    public static void remove()
    {
        dismiss();
    }

}
