/*
 * Shows one hot activity's detail page for the articleid passed in the fragment arguments.
 * initData reads a cached Rdhdinfo keyed by the endpoint plus a query of phone number, password,
 * articleid and app version, and initViewData copies its title, time, HTML body and cover image
 * into the views. refreshData requests the same endpoint with the same four parameters through the
 * base class's response handlers. The share icon in the title bar opens a share sheet only once
 * rdhdinfo is set, and the share library's three result callbacks become messages for
 * shaderhandler, which shows a toast for each.
 */
package com.hh.food.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;

import com.hh.food.model.Rdhdinfo;
import com.hh.food.model.RdhdinfoDail;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.ToastUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Description : 热点活动详情
 */
public class HotactivitiesDetailsFragment extends HfBaseTitleBarWithPdLoadDataFragment implements PlatformActionListener {

    @InjectView(R.id.titlebar)
    private TitleBar titleBar;

    @InjectView(R.id.hottitle)
    private TextView hottitle;
    @InjectView(R.id.hottime)
    private TextView hottime;
    @InjectView(R.id.content)
    private WebView content;
    @InjectView(R.id.image)
    private ImageView image;

    /**
     * 网络数据
     */
    private Rdhdinfo rdhdinfo;
    /**
     * 图片下载相关
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    private String articleid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hotactivities_details_fragment, container, false);
    }

    /**
     * Sets up content for static HTML: zoom and zoom buttons off, JavaScript off, and with wide
     * viewport and overview mode off plus SINGLE_COLUMN layout the page is laid out at the
     * WebView's own width rather than a wide viewport scaled down.
     */
    private void setWebview() {
        WebSettings setting = content.getSettings();
        setting.setBuiltInZoomControls(false);// 隐藏webview缩放按钮
        setting.setSupportZoom(false);// 不支持缩放
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(false);
        setting.setUseWideViewPort(false);
        setting.setJavaScriptEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null; HotactivitiesFragment supplies "articleid" from the
        // tapped row, and a missing key leaves articleid null, which the query concatenation in
        // initData writes as the text "null".
        articleid = getArguments().getString("articleid");

        setWebview();

        // initViewData dereferences imageLoader and options, so they must be set before any cached
        // data is shown.
        initImageLoder();
    }

    @Override
    protected void initData() {
        System.out.println("执行initSata()");

        // With no logged-in user both values stay empty, giving a key that starts
        // "?phonenumber=&password=&articleid=".
        String ph = "";
        String psw = "";
        if (hfApplication.getCurrentUser() != null) {
            ph = hfApplication.getCurrentUser().getPhonenumber();
            psw = hfApplication.getCurrentUser().getPassword();
        }
        // Lists the same four keys in the same order as refreshData inserts them into its
        // LinkedHashMap, so the cache lookup and the request describe the same parameters.
        String url = "?phonenumber=" + ph + "&password=" + psw + "&articleid=" + articleid
                + "&version=" + AppUtils.getVersionName(getActivity());
        try {
            rdhdinfo = (Rdhdinfo) cacheDaoHelper.queryCacheObject(Rdhdinfo.class,
                    "https://www.food-app.example/api/home/rdhdinfo" + url);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        initViewData();
    }

    private void initImageLoder() {
        imageLoader = ImageLoader.getInstance();
        // The placeholder drawable is shown for an empty URI, on failure and while loading;
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT subsamples
        // large images by an integer factor.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loder)
                .showImageOnFail(R.drawable.image_loder)
                .showStubImage(R.drawable.image_loder)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    private void initViewData() {
        // Without data nothing is changed, so the layout's default texts and the "热点活动" title set
        // in initTitleBar remain.
        if (rdhdinfo != null) {
            RdhdinfoDail dail = rdhdinfo.getInfo();
            hottitle.setText(dail.getTitle());
            hottime.setText(dail.getCreatetime());
            // A null base URL gives the HTML no origin, so relative links and images in the body
            // do not resolve; only absolute URLs load.
            content.loadDataWithBaseURL(null, dail.getContent(), "text/html", "UTF-8", null);
            imageLoader.displayImage(dail.getAvatar(), image, options);
            // Replaces the fixed "热点活动" text from initTitleBar with the article's own title.
            titleBar.getMiddleTextView().setText(dail.getTitle());
        }
    }

    @Override
    protected void refreshView() {

    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        System.out.println("执行refreshData()");
        mPdDialog.setMsg("加载中");
        addProgress();
        // LinkedHashMap keeps insertion order, so the request carries phonenumber, password,
        // articleid, version in the order used for the cache key in initData; a missing user sends
        // empty strings for both credentials.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
        params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());

        params.put("articleid", articleid);
        params.put("version", AppUtils.getVersionName(getActivity()));
        HttpInferaceFactory.getContent(getActivity(), "https://www.food-app.example/api/home/rdhdinfo",
                params, new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
    }

    @Override
    public void initTitleBar() {
        // Left shows a back arrow, middle a title that initViewData later replaces, right a share
        // icon.
        titleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.title_grey_bg));
        // 不显示左侧文本
        titleBar.getLeftTitle().setVisibility(View.GONE);
        titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
        titleBar.getLeftImg().setVisibility(View.VISIBLE);
        // 不显示中间的图片
        titleBar.getMiddleImg().setVisibility(View.GONE);
        // 是否显示中间的文本，标题是动态的
        titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
        titleBar.getMiddleTextView().setText("热点活动");
        titleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.black));

        // 右侧是否显示文本
        titleBar.getRightTitle().setVisibility(View.GONE);
        // 右侧显示分享图片
        titleBar.getRightImg().setVisibility(View.VISIBLE);
        titleBar.getRightImg().setImageResource(R.drawable.share_icon);

        // 设置左侧点击事件
        titleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        // 右侧点击事件
        titleBar.getRightImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share sheet reads title, summary, id and avatar from rdhdinfo.getInfo(), so
                // taps before data has been loaded are ignored.
                if(rdhdinfo!=null){
                    // Not silent and with no fixed platform, so the user picks the target from the
                    // sheet.
                    showShare(false, null, false);
                }
            }
        });
    }

    /**
     * Builds a OnekeyShare sheet from rdhdinfo: its title, its summary as text, one page address
     * with the article id used for url, siteUrl and titleUrl, and the avatar as image when it is
     * non-null. rdhdinfo and its info must be non-null on entry. A non-null platform limits
     * sharing to that platform; with null the full list is offered, minus QQ, which is hidden.
     */
    @SuppressWarnings("deprecation")
    private void showShare(boolean silent, String platform, boolean captureView) {
        final Context context = getActivity();
        OnekeyShare oks = new OnekeyShare();
        // 分享时通知栏显示的图标和文字
        oks.setNotification(com.wkinston.R.drawable.ic_launcher, context.getString(com.wkinston.R.string.app_name));
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(rdhdinfo.getInfo().getTitle());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(rdhdinfo.getInfo().getSummary());
        // 启用分享评论接口
        oks.setComment("分享");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://www.food-app.example/wap/home/rdhdinfo?articleid=" + rdhdinfo.getInfo().getId());
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.food-app.example/wap/home/rdhdinfo?articleid=" + rdhdinfo.getInfo().getId());
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.food-app.example/wap/home/rdhdinfo?articleid=" + rdhdinfo.getInfo().getId());
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("味来小馆");

        // 是否直接分享（true则直接分享）
        oks.setSilent(silent);

        // 导入图片
        if (rdhdinfo.getInfo().getAvatar() != null) {
            oks.setImageUrl(rdhdinfo.getInfo().getAvatar());
        }

        // 不使用QQ授权分享
        oks.setShareFromQQAuthSupport(false);

        String theme = context.getString(com.wkinston.R.string.app_name);
        // SKYBLUE is chosen only when the app_name string equals the lower-cased theme constant
        // name; any other app name gets CLASSIC.
        if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
            oks.setTheme(OnekeyShareTheme.SKYBLUE);
        } else {
            oks.setTheme(OnekeyShareTheme.CLASSIC);
        }

        // 指定分享平台
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.addHiddenPlatform(QQ.NAME);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        // 设置分享结果回调
        oks.setCallback(this);

        oks.show(context);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Each callback only forwards a code, 0 cancel, 1 success, 2 failure, so the toast is
        // shown from shaderhandler's looper rather than on whatever thread the share library
        // reports from.
        shaderhandler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        shaderhandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        shaderhandler.sendEmptyMessage(2);
    }

    /**
     * Turns codes 0, 1 and 2 from the share callbacks into cancel, success and failure toasts; any
     * other code is ignored.
     */
    private Handler shaderhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.msgShow(getActivity(), "取消分享", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    ToastUtil.msgShow(getActivity(), "分享成功", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    ToastUtil.msgShow(getActivity(), "分享失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
}
