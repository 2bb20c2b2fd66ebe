/*
 * Shows a full-screen, non-cancellable dialog whose body is the message passed to the constructor,
 * on the same layout as the other agreement dialogs. Tapping the body opens XieYiActivity without
 * closing the dialog. Refusing only logs and dismisses. Agreeing writes "0" under key "xieyi" in
 * the appSeeting preferences and dismisses, and neither button posts an EventBus event.
 */
package com.example.laborservice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.laborservice.R;
import com.example.laborservice.ui.XieYiActivity;
import com.example.laborservice.utils.SPHelper;

public class AgreDialog2 extends Dialog {

    private TextView tvDialogTitle;
    private TextView tvDialogInfo;
    private TextView tvOk;
    private TextView tvCancel;
    private VideoView videoView;
    private WebView webview;
    private int errorTime = 1;
    private Context context;
    private String url;
    private String type;
    private String youhuiid;
    private SPHelper sp;
    String mess;

    /**
     * The message is kept until onCreate, because the text view it goes into is only inflated when
     * the dialog is first shown.
     */
    public AgreDialog2(Context context, int themeResId,String message) {
        super(context, themeResId);
        this.context = context;
        this.mess=message;
        sp=new SPHelper(context,"appSeeting");
    }

    protected AgreDialog2(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    String yundanId,xieyi;
    private void initView() {

        View view = LayoutInflater.from(context).inflate(R.layout.buy_agre_item, null, false);
        this.setContentView(view);
        // Cancelling is off, so Back and outside taps are ignored and only the two buttons close
        // the dialog.
        setCancelable(false);
        Window mWindow = this.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, so the window fills the screen.
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(wl);

        TextView tv_jujue = view.findViewById(R.id.tv_jujue);
        TextView tv_tongyi = view.findViewById(R.id.tv_tongyi);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogInfo = view.findViewById(R.id.tv_dialog_info);
        // The message is set as plain text, not through Html.fromHtml, so any HTML tags in it
        // would appear literally; the title and button labels keep whatever the layout defines.
        tvDialogInfo.setText(mess);
        tvDialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays showing under XieYiActivity, so the user returns to it after
                // reading.
                context.startActivity(new Intent(context, XieYiActivity.class));
            }
        });
        tv_jujue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("fanhuixinxi", "*****");
                dismiss();

            }
        });
        tv_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.put("xieyi","0");
               dismiss();
            }
        });

    }


}
