/*
 * Asks the user to confirm account deletion in a full-screen, non-cancellable dialog. Cancel only
 * dismisses. Confirm sends the stored user id to the logoff endpoint through OkUtils and dismisses
 * right away without waiting for the reply. When the asynchronous reply arrives with code 10200, a
 * Meeee event is posted on the default EventBus. Any other code, a malformed body and a network
 * failure all produce no event.
 */
package com.example.laborservice.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.example.laborservice.config.KeyUtils;
import com.example.laborservice.utils.OkUtils;
import com.example.laborservice.utils.SPHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TsDialog extends Dialog {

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

    /**
     * Creates the SPHelper over the appSeeting preferences, from which zhuxiao reads the user id.
     */
    public TsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        sp=new SPHelper(context,"appSeeting");
    }

    protected TsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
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
        // Cancelling is off, so Back and outside taps are ignored and the user must choose a
        // button.
        setCancelable(false);
        Window mWindow = this.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT on both axes makes the window fill the screen.
        mWindow.setAttributes(wl);

        TextView tv_jujue = view.findViewById(R.id.tv_jujue);
        TextView tv_tongyi = view.findViewById(R.id.tv_tongyi);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogInfo = view.findViewById(R.id.tv_dialog_info);
        View line = view.findViewById(R.id.view_line);

        line.setVisibility(View.GONE);
        tvDialogTitle.setText("温馨提示");
        // The text is passed through Html.fromHtml although it contains no tags, so it shows
        // exactly as written.
        tvDialogInfo.setText(Html.fromHtml("确认注销吗？"));

        tv_jujue.setVisibility(View.VISIBLE);
        tv_jujue.setText("取消");
        tv_jujue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });
        tv_tongyi.setText("确定");
        tv_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only queued here, and the dialog is dismissed at once, so the
                // reply is handled after the dialog has closed; the callback uses only EventBus,
                // not the dialog's views.
                zhuxiao();
               dismiss();
            }
        });

    }

    /**
     * Builds a one-entry form with userId and posts it asynchronously; the outcome is reported
     * only as a Meeee event on success.
     */
    private void zhuxiao() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Concatenating with an empty string turns the stored value into a String; if no id is
        // stored, the default is used and an empty userId is sent.
        hashMap.put("userId",""+sp.getSharedPreference(KeyUtils.userid,""));
        OkUtils.getInstance().postDataAsynToNet("https://server3.example/laowutong/api/user/logoff", hashMap, new OkUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in json for both the log and the
                // parse.
                String json=response.body().string();
                Log.e("打印的数据","****"+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    // org.json getString also converts a number, so {"code":10200} gives "10200"
                    // and matches; a body without a code field throws JSONException and is only
                    // printed.
                    String code=jsonObject.getString("code");
                    if (code.equals("10200")){
                        EventBus.getDefault().post(new Meeee());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            // A network failure is silently ignored, so the user gets no sign that logoff did not
            // happen.
            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }


}
