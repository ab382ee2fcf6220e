/*
 * Holds one WeChat API client for the app and uses it to start WeChat Pay. The constructor creates
 * the client and registers the app id, so the first getInstance call does that work. startWXPay
 * checks that WeChat is installed and fetches signed prepay data through PayModel while a loading
 * dialog shows. On success reqWXPay copies that data into a PayReq and sends it; on failure a
 * toast shows and the calling activity is closed unless it is OrderHomeActivity. destroy
 * unregisters the app and catches any exception.
 */
package com.torrato.yiyi.common.framework;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.system.MyApplication;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.mine.order.OrderHomeActivity;

public class WeiXinSingleton
{
	private static WeiXinSingleton wxInstance = null;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI msgApi;

	private WeiXinSingleton()
	{
		// Built from the application context rather than an activity, so the client kept in the
		// singleton is not tied to any one screen.
		msgApi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), null);
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	public static synchronized WeiXinSingleton getInstance()
	{
		if (wxInstance == null)
		{
			wxInstance = new WeiXinSingleton();
		}
		return wxInstance;
	}

	/**
	 * 微信支付请求
	 */
	public void reqWXPay(PayModel payModel, Activity mContext)
	{
		PayReq req = new PayReq();
		if (payModel != null)
		{
			req.appId = "YOUR_WEIXIN_APP_ID";
			req.partnerId = payModel.partnerid;
			req.prepayId = payModel.prepayid;
			req.packageValue = "Sign=WXPay";
			req.nonceStr = payModel.noncestr;
			// The numeric timestamp is turned into text by concatenation because PayReq holds it
			// as a String.
			req.timeStamp = payModel.timestamp + "";
			req.sign = payModel.sign;
		}
		else
		{
			ToastUtil.showToast("传入的参数为空！");
		}

		msgApi.sendReq(req);
	}
	
	public void startWXPay(final Activity mContext, String orderName,String pay_sn,String order_sn,int orderAmount)
	{
		// Without WeChat installed, no payment info is requested and only a toast is shown.
		if (!msgApi.isWXAppInstalled())
		{
			ToastUtil.showToast("尚未安装微信，无法使用微信支付！");
		}
		else
		{
			PayModel payModel = new PayModel();

			payModel.getWXPayInfo(DatasStore.getCurMember().key, orderName, pay_sn, order_sn, orderAmount, new BaseModel.BaseModelIB()
			{
				private LoadingProgressDialog mLoading;

				@Override
				public void successful(Object data)
				{
					// The null checks cover a callback arriving before StartOp has created the
					// dialog.
					if (mLoading != null)
					{
						mLoading.dismiss();
					}

					PayModel payModel = (PayModel) data;

					reqWXPay(payModel, mContext);
				}

				@Override
				public void failed(ResultsModel resultsModel)
				{
					if (mLoading != null)
					{
						mLoading.dismiss();
					}
					ToastUtil.showToast("支付失败！");
					if (!mContext.getClass().equals(OrderHomeActivity.class))
					{
						ActivityStack.getInstance().finish(mContext);
					}
				}

				@Override
				public void StartOp()
				{
					mLoading = new LoadingProgressDialog(mContext, "正在发起微信支付。。。");
					mLoading.show();
				}
			});
		}
	}

	/**
	 * 注销微信 API 注册
	 */
	public void destroy()
	{
		if (msgApi != null)
		{
			try
			{
				msgApi.unregisterApp();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
