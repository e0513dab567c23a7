/*
 * Lets the user rate and comment on a merchant's goods, then posts the result to the add-comment
 * endpoint. onViewCreated reads the merchant and goods ids from the fragment arguments and wires
 * the submit button. The button rejects blank text before it calls submitComm. submitComm shows
 * the progress dialog, builds the form from the current user, the stored ids, the trimmed text,
 * the star rating and the app version, and turns the response code into a toast. The activity is
 * finished only on the success code; other codes and transport errors leave the form open for
 * another try.
 */
package com.hh.food.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class AddCommFragment extends HfBaseTitleBarWithPdLoadDataFragment {

    @InjectView(R.id.addCommTitleBar)
    private TitleBar addCommTitle;
    @InjectView(R.id.commRating)
    private RatingBar commRating;
    @InjectView(R.id.comment)
    private EditText comment;
    @InjectView(R.id.addComm)
    private Button addComm;
    /**
     * Both ids start empty and are overwritten from the arguments in onViewCreated; a missing key
     * yields null, which submitComm turns back into an empty string.
     */
    private String merchantid = "";
    private String goodsId = "";

    @Override
    protected void initData() {

    }

    @Override
    public void initTitleBar() {
        // Only the back image stays on the left; tapping it finishes the hosting activity.
        addCommTitle.getLeftTitle().setVisibility(View.GONE);
        addCommTitle.getRightTitle().setVisibility(View.GONE);
        addCommTitle.getLeftImg().setVisibility(View.VISIBLE);
        addCommTitle.getLeftImg().setImageResource(R.drawable.back_icon02);
        addCommTitle.getLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        addCommTitle.getMiddleTextView().setText("添加点评");
        addCommTitle.getMiddleTextView().setTextColor(getResources().getColor(R.color.font_color));
        addCommTitle.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.more_title_bg));
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.addcomm_layout, container, false);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The merchant id is read under the key menId, so callers must store it under that key,
        // not merchantid.
        merchantid = getArguments().getString("menId");
        goodsId = getArguments().getString("goodsId");
        addComm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a comment made only of spaces counts as empty and is never
                // sent.
                if (comment.getText().toString().trim().equals("")) {
                    ToastUtil.msgShow(getActivity(), "评论不能为空", Toast.LENGTH_SHORT);
                } else {
                    submitComm();
                }

            }
        });
    }


    protected void submitComm() {
        // The message is set before addProgress so the dialog shows it from the start; both
        // response handlers call removeProgress once they have shown their toast.
        mPdDialog.setMsg("正在提交评论...");
        addProgress();
        Map<String, String> params = new HashMap<String, String>();
        // With no logged-in user the credentials are sent as empty strings rather than throwing
        // here.
        params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
        params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
        params.put("merchantid", merchantid == null ? "" : merchantid);
        params.put("goodsid", goodsId == null ? "" : goodsId);
        params.put("content", comment.getText().toString().trim());
        // getRating returns a float, so four full stars are sent as the text 4.0 and three and a
        // half as 3.5.
        params.put("star", String.valueOf(commRating.getRating()));
        params.put("version", AppUtils.getVersionName(getActivity()));
        System.out.println("goodsid:" + goodsId);
        System.out.println("merchantid:" + merchantid);
        System.out.println("star:" + String.valueOf(commRating.getRating()));
        // The success handler receives the reply as a JSON object, and the error handler receives
        // it as a string.
        HttpInferaceFactory.hasResponse(getActivity(), "https://www.foodapp.example/api/mergoods/addcomment", params, new ISuccessResponseHandler<JSONObject>() {
            @Override
            public void success(JSONObject retObj) throws Exception {
                LogUtil.d("UI", "comment", retObj.toString());
                // Codes are compared as strings: 0000 shows success and closes the screen, 1002
                // and 2001 each get their own message, and any other value falls through to the
                // generic failure toast.
                String code = retObj.getString("code");
                if ("0000".equals(code)) {
                    ToastUtil.msgShow(getActivity(), "评论成功", Toast.LENGTH_SHORT);
                    getActivity().finish();
                } else if ("1002".equals(code)) {
                    ToastUtil.msgShow(getActivity(), "参数不能为空", Toast.LENGTH_SHORT);
                } else if ("2001".equals(code)) {
                    ToastUtil.msgShow(getActivity(), "手机号或密码错误", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.msgShow(getActivity(), "评论失败", Toast.LENGTH_SHORT);
                }
                removeProgress();
            }
        }, new IErrorResponseHandler<String>() {
            @Override
            public void error(String retObj) throws Exception {
                LogUtil.d("UI", "comment", retObj);
                // A transport or server error keeps the typed comment and rating on screen so the
                // user can resubmit.
                ToastUtil.msgShow(getActivity(), "评论失败,服务异常", Toast.LENGTH_SHORT);
                removeProgress();
            }
        });
    }
}
