/*
 * Shows a full-screen, non-cancellable notice with the agreement and privacy text, where the
 * refuse button is hidden so the acknowledge button is the only way out. That button writes "0"
 * under key "xieyi" in the appSeeting preferences, posts EventAdre("1") on the default EventBus
 * and dismisses. Tapping the text opens XieYiActivity and leaves the dialog open. The views are
 * built in onCreate on the first show().
 */
package com.example.laborservice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.example.laborservice.bean.EventAdre;
import com.example.laborservice.ui.XieYiActivity;
import com.example.laborservice.utils.SPHelper;

import org.greenrobot.eventbus.EventBus;

public class AgreDialog3 extends Dialog {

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

    public AgreDialog3(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The preferences helper is created here because the acknowledge handler needs it.
        sp=new SPHelper(context,"appSeeting");
    }

    protected AgreDialog3(Context context, boolean cancelable, OnCancelListener cancelListener) {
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
        // Back and outside taps cannot close the dialog, which matters because the refuse button
        // is hidden.
        setCancelable(false);
        Window mWindow = this.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT width and height make the dialog window cover the whole screen.
        mWindow.setAttributes(wl);



        TextView tv_jujue = view.findViewById(R.id.tv_jujue);
        TextView tv_tongyi = view.findViewById(R.id.tv_tongyi);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogInfo = view.findViewById(R.id.tv_dialog_info);
        View line = view.findViewById(R.id.view_line);

        // The divider is hidden so that no separator is left beside the single visible button.
        line.setVisibility(View.GONE);


        // GONE rather than INVISIBLE removes the button from layout, so the remaining button can
        // take its space.
        tv_jujue.setVisibility(View.GONE);
        tv_tongyi.setText("知道了");
        tv_jujue.setText("拒绝");
        String agreement="用户协议及隐私政策<br>" +
                "请你务必审慎阅读、充分理解“平台管理服务协议”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。<br>" +
                "你可阅读<font color='#6699ff'>《用户协议》</font>与<font color='#6699ff'>《隐私政策》</font>了解详细信息。" +
                "如你同意，请点击“我知道了“开始接受我们的服务。";
        // Html.fromHtml renders each br tag as a line break and the font tags as blue text; those
        // spans are only coloured, not clickable links.
        tvDialogInfo.setText(Html.fromHtml(agreement));

        // The whole text view is clickable, so a tap anywhere in the text, not only on a title,
        // starts XieYiActivity.
        tvDialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Posts the same EventAdre("1") as the agree button of AgreDialog, so subscribers
                // cannot tell which dialog sent it.
                EventBus.getDefault().post(new EventAdre("1"));
                dismiss();
            }
        });

    }

}
