/*
 * A popup that shares to a WeChat chat or to the WeChat timeline, using a bitmap the caller passes
 * in as the message thumbnail. The constructor creates and registers the WeChat API, then builds
 * the view. Each share button first reports the share to the app server through share(), then
 * sends a web-page message request through the API and closes the popup. The cancel button only
 * dismisses.
 */
package com.hk.briberio.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.PushPopupWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class PopShare extends PushPopupWindow {

    /**
     * WeChat SDK handle, created and registered in the constructor; both share handlers send their
     * requests through it.
     */
    private IWXAPI api;
    /**
     * Caller-owned thumbnail image: the chat path sends a copy of it, while the timeline path
     * hands over this object itself.
     */
    private Bitmap bitmap;
    public TextView tv_cancel;
    public FrameLayout fl_wechat_friends,fl_wechat_friends_circle;

    public PopShare(Context context,Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // The API is set up before initView, so api is already non-null by the time any click
        // handler built there can run.
        api = WXAPIFactory.createWXAPI(context,"YOUR_WX_APP_ID",true);
        api.registerApp("YOUR_WX_APP_ID");
        initView();
        // Lets the popup take focus and receive touches outside its bounds.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected View generateCustomView() {
        View root = View.inflate(context, R.layout.pop_share,null);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        fl_wechat_friends = root.findViewById(R.id.fl_wechat_friends);
        fl_wechat_friends_circle = root.findViewById(R.id.fl_wechat_friends_circle);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        fl_wechat_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server report goes out before the install check, so it is sent even when the
                // toast below is shown instead of sharing.
                share();
                if (!api.isWXAppInstalled()){
                    toast("您还未安装微信");
                }else {
                    //创建一个WXWebpageObject对象
                    WXWebpageObject webPage = new WXWebpageObject();
                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webPage);
                    // An immutable copy is used so that recycling it below leaves the caller's
                    // bitmap usable.
                    Bitmap thumb = bitmap.copy(bitmap.getConfig(), false);
                    msg.setThumbImage(thumb);
                    // Only the copy is recycled, after it has been handed to the message.
                    thumb.recycle();
                    //创建一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    //transaction字段用于标识该请求
                    req.transaction = String.valueOf(System.currentTimeMillis()) + "web";
                    //上边创建的WXMediaMessage对象
                    req.message = msg;
                    //发送给朋友
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    //调用api接口发送数据到微信
                    api.sendReq(req);
                    // The popup closes only after a send; when WeChat is missing it stays open
                    // behind the toast.
                    dismiss();
                }
            }
        });
        fl_wechat_friends_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toast("微信朋友圈");
                share();
                //创建一个WXWebpageObject对象
                WXWebpageObject webPage = new WXWebpageObject();
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webPage);
                // The caller's bitmap is passed as is and is not recycled, so it stays usable
                // after the send.
                Bitmap thumb = bitmap;
                msg.setThumbImage(thumb);
                //创建一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                //transaction字段用于标识该请求
                req.transaction = String.valueOf(System.currentTimeMillis()) + "web";
                //上边创建的WXMediaMessage对象
                req.message = msg;
                //发送到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                //调用api接口发送数据到微信
                api.sendReq(req);
                // Closes the popup right after the request is handed to the SDK, without waiting
                // for WeChat's reply.
                dismiss();
            }
        });

        return root;
    }

    /**
     * Sends the stored user id and token to the share endpoint asynchronously. The success
     * callback takes no action, so neither result nor failure affects the popup, which may already
     * be dismissed when the reply arrives.
     */
    private void share(){
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/UserShare", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                }
            }
        }, parmsMap);
    }
}
