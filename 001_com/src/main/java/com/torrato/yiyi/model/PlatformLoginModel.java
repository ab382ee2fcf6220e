/*
 * Logs in or registers a user through a third-party platform identifier and stores the resulting
 * member with DatasStore.setCurMember. Each method turns platform codes 1 to 3 into the
 * member_qqopenid, member_wx_openid or member_sinaopenid body field, then sends an asynchronous
 * POST. It reports to a BaseModelIB callback: BIBSucessful with the MemberModel when the response
 * state is 1 and the member is accepted, and BIBFailed otherwise.
 */
package com.torrato.yiyi.model;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;
import com.torrato.yiyi.system.DatasStore;

public class PlatformLoginModel extends BaseModel{
	public String key;
	public String member_name;
	public int member_id;
	
	/**
	 * Logs in with only the platform uuid and client "android". Codes other than 1, 2 or 3 show a
	 * toast and return after BIBStart without sending a request, so bib receives neither
	 * BIBSucessful nor BIBFailed.
	 */
	public void platformLogin(int platform, String uuid, final BaseModel.BaseModelIB bib){
		String url = buildGetUrl("login", "third_party_login");
		if (bib == null) {
			LogUtil.e("TTError", "third_party_login 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("client", "android");
		
		switch (platform){
		case 1:
			params.addBodyParameter("member_qqopenid", uuid);
			break;
		case 2:
			params.addBodyParameter("member_wx_openid", uuid);
			break;
		case 3:
			params.addBodyParameter("member_sinaopenid", uuid);
			break;
		default:
			ToastUtil.showToast("第三方平台代号不正确！");
			return;
		}
	
		genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if(rm.getState()==1){
					// Uses a plain Gson here, unlike the ThtGson adapter used by platformRegister,
					// so custom type adapters are not applied.
					Gson gson = new Gson();
					 MemberModel mm =  gson.fromJson(rm.getJsonDatas(), MemberModel.class);
					 // A null parse result passes this check and is stored and reported as
					 // success. A non-null member must return "access" from verifySelf; otherwise
					 // its message is shown in a toast alongside BIBFailed.
					 if(mm==null||mm.verifySelf().equals("access")){
						 DatasStore.setCurMember(mm);
						 PlatformLoginModel.this.BIBSucessful(bib,mm);
					}else {
						PlatformLoginModel.this.BIBFailed(bib,rm);
						ToastUtil.showToast("模型消息：DoLogin "+mm.verifySelf());
					}
				}else{
					PlatformLoginModel.this.BIBFailed(bib,rm);
				}
			}
			@Override
			public void onFailure(HttpException e, String error) {	
				// Transport errors of any kind map to state -999 with the timeout message.
				PlatformLoginModel.this.BIBFailed(bib,new ResultsModel(-999,"网络超时"));
			}
		});
	}
	
	/**
	 * Works like the uuid-only overload but also sends username and password in the request body;
	 * the platform switch and result checks are the same.
	 */
	public void platformLogin(String username, String password, int platform, String uuid, final BaseModel.BaseModelIB bib) {
		
		String url = this.buildGetUrl("login", "third_party_login");
		if (bib == null) {
			LogUtil.e("TTError", "third_party_login 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("client", "android");
		
		switch (platform){
		case 1:
			params.addBodyParameter("member_qqopenid", uuid);
			break;
		case 2:
			params.addBodyParameter("member_wx_openid", uuid);
			break;
		case 3:
			params.addBodyParameter("member_sinaopenid", uuid);
			break;
		default:
			ToastUtil.showToast("第三方平台代号不正确！");
			return;
		}
		
		this.genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rm.getState() == 1) {
					Gson gson = new Gson();
					MemberModel mm = gson.fromJson(rm.getJsonDatas(), MemberModel.class);
					if (mm == null || mm.verifySelf().equals("access")) {
						DatasStore.setCurMember(mm);
						PlatformLoginModel.this.BIBSucessful(bib, mm);
					} else {
						PlatformLoginModel.this.BIBFailed(bib, rm);
						ToastUtil.showToast("模型消息：DoLogin " + mm.verifySelf());
					}
				} else {
					PlatformLoginModel.this.BIBFailed(bib, rm);
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				PlatformLoginModel.this.BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}
	
	/**
	 * Registers with phone_num sent as username, plus captcha and both passwords, and picks the
	 * openid field the same way as the login methods.
	 */
	public void platformRegister(String phone_num, String captcha, String password, String password_confirm, int platform, String uuid,
			final BaseModel.BaseModelIB bib){
		
		String url = this.buildGetUrl("login", "register");
		if (bib == null) {
			LogUtil.e("TTError", "register 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone_num);
		params.addBodyParameter("captcha", captcha);
		params.addBodyParameter("password", password);
		params.addBodyParameter("password_confirm", password_confirm);
		params.addBodyParameter("client","android");
		
		switch (platform){
		case 1:
			params.addBodyParameter("member_qqopenid", uuid);
			break;
		case 2:
			params.addBodyParameter("member_wx_openid", uuid);
			break;
		case 3:
			params.addBodyParameter("member_sinaopenid", uuid);
			break;
		default:
			ToastUtil.showToast("第三方平台代号不正确！");
			return;
		}
		this.genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					// Unlike the login paths, the member is parsed with ThtGson, then stored and
					// reported without a verifySelf check.
					Gson gson = ThtGson.genGson();
					MemberModel mm = gson.fromJson(rsm.getJsonDatas(), MemberModel.class);
					DatasStore.setCurMember(mm);
					PlatformLoginModel.this.BIBSucessful(bib, mm);
				} else {
					PlatformLoginModel.this.BIBFailed(bib, rsm);
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				PlatformLoginModel.this.BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}
	
	
}
