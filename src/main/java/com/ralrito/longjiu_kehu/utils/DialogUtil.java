/*
 * Shows three dialogs. The confirm dialog posts an EventBean with the caller's action on OK, so
 * whichever subscriber handles that action does the work. The driver card has a book button that
 * hands the driver back to the caller's observer. The fee dialog shows a plain breakdown. Each
 * dialog is shown before the method returns.
 */
package com.ralrito.longjiu_kehu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.interfaces.IOnMarkOrderObserver;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.NearSJ;

import de.greenrobot.event.EventBus;

public class DialogUtil {

    //确认后发出 EventBean(action)
    public static AlertDialog showCancleOrderDialog(Context context, String msg, final String action) {
        // Cancel has no listener, so it only closes the dialog. The event goes through the default
        // EventBus, and nothing happens unless a subscriber for that action is registered. The
        // dialog is returned so the caller can dismiss it.
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new EventBean(action));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    //司机信息，点击预约
    public static void showSjInfoDialog(Activity activity, final NearSJ nearSJ, final IOnMarkOrderObserver observer) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyDialog).create();
        // The custom view is set on the window after show(), because AlertDialog installs its own
        // layout when it is first shown and would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(activity, R.layout.dialog_sj_info, null);
        window.setContentView(inflate);
        ((TextView) inflate.findViewById(R.id.sj_info_tv_name)).setText(nearSJ.getName());
        ((TextView) inflate.findViewById(R.id.sj_info_tv_level)).setText(nearSJ.getSj_level());
        ((TextView) inflate.findViewById(R.id.sj_info_tv_distance)).setText(nearSJ.formatDistance());
        // The head picture path is relative and is joined onto Constants.BASE_URL.
        Glide.with(activity).load(Constants.BASE_URL + nearSJ.getHead_pic()).into((ImageView) inflate.findViewById(R.id.sj_info_iv_head));
        inflate.findViewById(R.id.sj_info_tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the observer runs, so whatever the observer opens doesn't
                // appear under this dialog.
                dialog.dismiss();
                observer.onMarkOrder(nearSJ);
            }
        });
    }

    //代检车费用明细
    public static void showCheckCarInfoDialog(Activity activity, String carFee, String checkFee) {
        // Both amounts are joined by a newline into a single message, and OK only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setTitle("费用明细")
                .setMessage(carFee + "\n" + checkFee)
                .setPositiveButton("确定", null)
                .show();
    }
}
