/*
 * Sends form-encoded HTTP POST requests to a set of remote endpoints and returns each response
 * body as a string. Each public instance method packs its arguments into a list of two-element
 * String arrays (name, value) and hands them, with an endpoint path and a base URL, to one of two
 * static senders. callWebsLogin sends the "Webapi_LoginOn_client" cookie held through OMG,
 * refreshes it from the response, and also saves it through XCBPreference. callWebs does the same
 * with a "JX_LoginOn" cookie, which it keeps only through OMG. Both senders return null on a
 * non-200 status or on a caught I/O failure, so callers must check for null.
 */
package com.wellano.carfriend_enterprise.common;

import android.util.Log;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.utils.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class WebSttpsHelper {
	/**
	 * These four base URLs are joined when each instance is created, so a later change in
	 * AppPublicData is not seen by an existing instance. Each one joins the host/port with a path
	 * segment from AppPublicData, or with the literal "user/" for urlu.
	 */
	private String urls = AppPublicData.getHostPort() + AppPublicData.getSMS();
	private String urle = AppPublicData.getHostPort() + AppPublicData.getEMP();
	private String urlu = AppPublicData.getHostPort() + "user/";
	private String urlsch = AppPublicData.getHostPort()
			+ AppPublicData.getSCHOOL();
	/**
	 * Only the field initializers run here; constructing the helper sends no request.
	 */
	public WebSttpsHelper(){
	}
	// 逻辑接口通道
	/**
	 * 获取代报名老师信息
	 * @return
	 * @throws Exception
	 */
	public String getBaomingInfo() throws Exception {
		// An empty list still goes through the sender and produces a POST with an empty form body.
		// Only the User-Agent and any held login cookie go with the request.
		List<String[]> list = new ArrayList<String[]>();
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/EmpInfo/GetEmpInfoByEmp", list,
				AppPublicData.httpxcbUrl);
	}
	/**
	 * 代报名上传老师图像
	 * @param base64String
	 * @return
	 * @throws Exception
	 */
	public String getUploadImage(String base64String) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// The base64 text travels as the form field "img". The UTF-8 form entity percent-escapes
		// its '+', '/' and '=' characters, so the caller passes the raw base64 string.
		list.add(new String[]{"img", base64String});
		return WebSttpsHelper.callWebsLogin(
				"/api/image/UploadImage", list,
				AppPublicData.httpxcbUrl);
	}
	/**
	 * 获取驾校简要列表
	 * @return
	 * @throws Exception
	 */
	public String GetJxSimplifyList() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		return WebSttpsHelper.callWebsLogin(
				"/BaoMingApi/jxinfo/GetJxSimplifyList", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 读取短信信息
	 *
	 * @param httpxcb
	 * @param msgid
	 * @return
	 * @throws Exception
	 */
	public String readMsg(String httpxcb, String msgid) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"msgId", msgid});
		// This goes through callWebs with a base URL supplied by the caller. The JX_LoginOn cookie
		// is attached, not the Webapi_LoginOn_client one.
		return WebSttpsHelper.callWebs("UpdatePushSmsZT", list, httpxcb);
	}
	/**
	 * 学车宝一键响应，读消息列表
	 * @return
	 * @throws Exception
	 */
	public String getPushMsgCenter(String jgid) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"jgid", jgid});
		return WebSttpsHelper.callWebsLogin(
				"/api/PushInfo/GetClassifyList", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 学车宝一键响应，读消息列表接口(机构分类消息全部已读接口)
	 *
	 * @return
	 * @throws Exception
	 * @Parameteruid:用户id classifyid：分类ID jgid：教练机构ID
	 *
	 */
	public String serverJXReadMsgToltal(String jgid, String uid,
										String classifyid) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"uid", uid});
		list.add(new String[]{"jgid", jgid});
		list.add(new String[]{"classifyid", classifyid});
		;
		// Unlike most paths in this class, this one has no leading slash. The path is appended to
		// httpxcbUrl verbatim, so the joined URL is correct only if the base already ends where
		// this path begins.
		return WebSttpsHelper.callWebsLogin("api/Push/SetPushJXMSGStateALL",
				list, AppPublicData.httpxcbUrl);
	}

	/**
	 * 学车宝一键响应，读消息列表接口(消息分类全部已读接口)
	 *
	 * @return
	 * @throws Exception
	 */
	public String serverReadMsgToltal(String uid, String classifyid)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"uid", uid});
		list.add(new String[]{"classifyid", classifyid});
		;
		return WebSttpsHelper.callWebsLogin("api/Push/SetJxMsg", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 学车宝一键响应，读学车宝消息接口(固定的)
	 *
	 * @param jgid
	 * @param classifyid
	 * @param pageindex
	 * @param pagesize
	 * @return
	 * @throws Exception
	 */
	public String getPushMsgInfo(String jgid, String classifyid,
								 String pageindex, String pagesize) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// A null jgid is replaced by an empty string, so the form carries jgid with an empty
		// value. The other three arguments are passed through unchanged.
		if (jgid == null) {
			jgid = "";
		}
		list.add(new String[]{"jgid", jgid});
		list.add(new String[]{"classifyid", classifyid});
		list.add(new String[]{"pageIndex", pageindex});
		list.add(new String[]{"pageSize", pagesize});
		return WebSttpsHelper.callWebsLogin(
				"/api/pushinfo/GetInfoList", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 学车宝一键响应，读学车宝消息接口(固定的)
	 *
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public String getHttpxcbUrl(String uid) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"uid", uid});
		// jgid and code are fixed literals here; only uid comes from the caller.
		list.add(new String[]{"jgid", "124001"});
		list.add(new String[]{"code", "xx_jl_xxbb"});
		return WebSttpsHelper.callWebsLogin("api/Push/GetPushJXMSGList",
				list, AppPublicData.httpxcbUrl);
	}

	/**
	 * 推送
	 *
	 * @param registration_id
	 * @param devicetype
	 * @return
	 * @throws Exception
	 */
	public String BindMessage(String registration_id, String devicetype)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// The bind call sends both the registration id and the device type. unBindMessage sends
		// only the id, to the remove path.
		list.add(new String[]{"registrationId", registration_id});
		list.add(new String[]{"devicetype", devicetype});
		return WebSttpsHelper.callWebsLogin("jpushapi/BindDevice", list,
				AppPublicData.httpxcbUrl);
	}

	public String unBindMessage(String registration_id) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"registrationId", registration_id});
		return WebSttpsHelper.callWebsLogin(
				"jpushapi/RemoveBindDevice", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 获取特色
	 *
	 * @return
	 * @throws Exception
	 */
	public String GetFeatureList() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/Feature/GetFeatureList", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 提交老师信息
	 *
	 * @return
	 * @throws Exception
	 */
	public String SubmitEmpInfo(String feature, String beginteachdate,
								String gender, String introduce, String job, String jxid,
								String name, String phonenum, String sfzh, String photo,
								String teachtype) throws Exception {
		// Pairs are sent as form fields in the order they are added. SubmitEmpInfo sends eleven
		// fields, and UpdateEmpInfo sends the same eleven plus "id".
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"feature", feature});
		list.add(new String[]{"beginteachdate", beginteachdate});
		list.add(new String[]{"gender", gender});
		list.add(new String[]{"introduce", introduce});
		list.add(new String[]{"job", job});
		list.add(new String[]{"jxid", jxid});
		list.add(new String[]{"name", name});
		list.add(new String[]{"phonenum", phonenum});
		list.add(new String[]{"sfzh", sfzh});
		list.add(new String[]{"photo", photo});
		list.add(new String[]{"teachtype", teachtype});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/EmpInfo/SubmitEmpInfo", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 修改老师信息
	 *
	 * @return
	 * @throws Exception
	 */
	public String UpdateEmpInfo(String feature, String beginteachdate,
								String gender, String introduce, String job, String jxid,
								String name, String phonenum, String sfzh, String photo,
								String teachtype, String id) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"feature", feature});
		list.add(new String[]{"beginteachdate", beginteachdate});
		list.add(new String[]{"gender", gender});
		list.add(new String[]{"introduce", introduce});
		list.add(new String[]{"job", job});
		list.add(new String[]{"jxid", jxid});
		list.add(new String[]{"name", name});
		list.add(new String[]{"phonenum", phonenum});
		list.add(new String[]{"sfzh", sfzh});
		list.add(new String[]{"photo", photo});
		list.add(new String[]{"teachtype", teachtype});
		// "id" picks which existing record the server updates; every other field matches
		// SubmitEmpInfo.
		list.add(new String[]{"id", id});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/EmpInfo/UpdateEmpInfo", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 获取报名点列表
	 *
	 * @return
	 * @throws Exception
	 */
	public String GetBmdInfoListEmp() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/bmdinfo/GetBmdInfoListEmp", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 删除报名点
	 *
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public String DeleteBmdInfo(int id) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// The int id becomes text through string concatenation, so 42 is sent as bmdid=42, and a
		// negative id such as -1 as bmdid=-1.
		list.add(new String[]{"bmdid", id + ""});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/bmdinfo/DeleteBmdInfo", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 获取报名点信息
	 *
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public String getbmdinfoEmp(int id) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// This uses the same bmdid conversion as DeleteBmdInfo, but a different path.
		list.add(new String[]{"bmdid", id + ""});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/bmdinfo/getbmdinfoEmp", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 提交报名点信息
	 *
	 * @return
	 * @throws Exception
	 */
	public String SubmitBmdInfo(String username, String bmdalbums,
								String longitude, String latitude, String regionid, String jxid,
								String userphonenum, String introduce, String name, String address,
								String sfzh, String phonenum, String photo, String userphoto,
								String locationaddress) throws Exception {
		// Fifteen fields are sent, one per argument, each under the same name as its parameter.
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"username", username});
		list.add(new String[]{"bmdalbums", bmdalbums});
		list.add(new String[]{"longitude", longitude});
		list.add(new String[]{"latitude", latitude});
		list.add(new String[]{"regionid", regionid});
		list.add(new String[]{"jxid", jxid});
		list.add(new String[]{"userphonenum", userphonenum});
		list.add(new String[]{"introduce", introduce});
		list.add(new String[]{"name", name});
		list.add(new String[]{"address", address});
		list.add(new String[]{"sfzh", sfzh});
		list.add(new String[]{"phonenum", phonenum});
		list.add(new String[]{"photo", photo});
		list.add(new String[]{"userphoto", userphoto});
		list.add(new String[]{"locationaddress", locationaddress});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/bmdinfo/SubmitBmdInfo", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * bmd/UpdateBmdInfo
	 *
	 * @return
	 * @throws Exception
	 */
	public String UpdateBmdInfo(String id, String username, String bmdalbums,
								String longitude, String latitude, String regionid, String jxid,
								String userphonenum, String introduce, String name, String address,
								String sfzh, String phonenum, String photo, String userphones,
								String locationaddress) throws Exception {
		// The same fifteen field names as SubmitBmdInfo are sent in a different order, plus "id".
		// The parameter userphones goes out under the name "userphoto".
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"id", id});
		list.add(new String[]{"userphonenum", userphonenum});
		list.add(new String[]{"introduce", introduce});
		list.add(new String[]{"bmdalbums", bmdalbums});
		list.add(new String[]{"longitude", longitude});
		list.add(new String[]{"latitude", latitude});
		list.add(new String[]{"regionid", regionid});
		list.add(new String[]{"userphoto", userphones});
		list.add(new String[]{"phonenum", phonenum});
		list.add(new String[]{"sfzh", sfzh});
		list.add(new String[]{"username", username});
		list.add(new String[]{"address", address});
		list.add(new String[]{"jxid", jxid});
		list.add(new String[]{"name", name});
		list.add(new String[]{"photo", photo});
		list.add(new String[]{"locationaddress", locationaddress});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/bmdinfo/UpdateBmdInfo", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 老师分享
	 *
	 * @return
	 * @throws Exception
	 */
	public String GetShareEmpUrl() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/BaoMingUserInfo/GetShareEmpUrl", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 报名点分享
	 *
	 * @return
	 * @throws Exception
	 */
	public String GetShareBmdUrl(String id) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"id", id});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/BaoMingUserInfo/GetShareBmdUrl", list,
				AppPublicData.httpxcbUrl);
	}

	// 报名点报名签约获取保证金
	/**
	 * 获取保证金
	 *
	 * @param type
	 * @param infoid
	 * @return
	 * @throws Exception
	 */
	public String GetDepositMoney(String type, String infoid) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"type", type});
		list.add(new String[]{"infoid", infoid});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/Deposit/GetDepositMoney", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 获取签约信息
	 *
	 * @param type
	 * @param bmdid
	 * @param zflx
	 * @param pagesize
	 * @param pageindex
	 * @return
	 * @throws Exception
	 */

	public String GetEmpBMOrderlist(String type, String bmdid, String zflx,
									String pagesize, String pageindex) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"type", type});
		list.add(new String[]{"bmdid", bmdid});
		list.add(new String[]{"zflx", zflx});
		list.add(new String[]{"pageSize", pagesize});
		list.add(new String[]{"pageIndex", pageindex});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/EmpBaoMingOrder/GetEmpBMOrderlist", list,
				AppPublicData.httpxcbUrl);
	}

	public String GetEmpBMOrderInfo(String id) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"id", id});
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/EmpBaoMingOrder/GetEmpBMOrderInfo",
				list, AppPublicData.httpxcbUrl);
	}

	/**
	 * 获取广告页
	 *
	 * @return
	 * @throws Exception
	 */
	public String GetPageAdview(String adtype) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"adtype", adtype});
		// This call uses the plain host/port base rather than httpxcbUrl. The path is appended to
		// it with no slash added.
		return WebSttpsHelper.callWebsLogin(
				"ad/GetPageAdview_jiaoxuebao", list,
				AppPublicData.getHostPort());
	}

	/**
	 * 获取学校开通的模块
	 *
	 * @return
	 * @throws Exception
	 */
	public String GetOpenMoudle(String schoolcode) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"schoolcode", schoolcode});
		// "os" is the fixed literal "an". The module list comes from urle, the base built from
		// getEMP.
		list.add(new String[]{"os", "an"});
		return WebSttpsHelper.callWebsLogin(
				"GetModuleListBySchoolCode", list, urle);
	}

	/**
	 * 注册接口
	 */
	public String getRegister(String username, String password,
							  String phonecode, String phonecode_file) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"username", username});
		list.add(new String[]{"password", password});
		list.add(new String[]{"phonecode", phonecode_file});
		return WebSttpsHelper.callWebsLogin("Register", list, urle);
	}

	/**
	 * 获取学校密码提示信息
	 */
	public String getEmpGetSchoolPwdNotice() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		return WebSttpsHelper.callWebsLogin(
				"EmpGetSchoolPwdNotice", list, urle);
	}

	/**
	 * 获取短信验证码
	 */
	public String GetSmsRandCode(String phonenum, String sfregister,
								 String isfindpwd) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"Phonenum", phonenum});
		// smstype is fixed at "2" in all three SMS-code methods. All three post to the same
		// GetSmsRandCode path on urls and differ only in the extra fields they add.
		list.add(new String[]{"smstype", "2"});
		list.add(new String[]{"sfregister", sfregister});
		list.add(new String[]{"isfindpwd", isfindpwd});
		return WebSttpsHelper.callWebsLogin(
				"GetSmsRandCode", list, urls);
	}

	/**
	 * 获取短信验证码(带图片验证码标识)
	 */
	public String GetSmsRandCode(String phonenum, String sfregister,
								 String isfindpwd, String codemark) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"Phonenum", phonenum});
		list.add(new String[]{"smstype", "2"});
		list.add(new String[]{"sfregister", sfregister});
		list.add(new String[]{"isfindpwd", isfindpwd});
		// This overload adds codemark and is chosen by Java when four strings are passed.
		list.add(new String[]{"codemark", codemark});
		return WebSttpsHelper.callWebsLogin(
				"GetSmsRandCode", list, urls);
	}

	/**
	 * 获取修改手机号码验证码
	 */
	public String GetChangeSmsRandCode(String phonenum, String sfregister,
									   String isfindpwd, String codemark) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"Phonenum", phonenum});
		list.add(new String[]{"smstype", "2"});
		list.add(new String[]{"sfregister", sfregister});
		list.add(new String[]{"isfindpwd", isfindpwd});
		list.add(new String[]{"codemark", codemark});
		// The added isUpdatePhoneNum=1 is the only field that sets this method apart from the
		// four-argument GetSmsRandCode.
		list.add(new String[]{"isUpdatePhoneNum", "1"});
		return WebSttpsHelper.callWebsLogin(
				"GetSmsRandCode", list, urls);
	}

	/**
	 * 修改昵称接口
	 */
	public String updateUserInfo(String username, String nickname)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"username", username});
		list.add(new String[]{"nickname", nickname});
		return WebSttpsHelper.callWebsLogin("updateUserInfo", list,
				urlu);
	}

	/**
	 * 获取图片接口
	 */
	public String getuserphoto(String username) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"username", username});
		return WebSttpsHelper.callWebsLogin("getuserphoto", list, urlu);
	}

	/**
	 * 上传图片接口
	 */
	public String pushuserphoto(String imagestr, String username)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"imagestr", imagestr});
		list.add(new String[]{"username", username});
		return WebSttpsHelper.callWebsLogin("pushuserphoto", list, urlu);
	}

	/**
	 * 修改手机号码接口
	 */
	public String ChangePhonenum(String id, String phonenum, String phonecode,
								 String password) throws Exception {
		// The four-string ChangePhonenum posts to urlu. The three-string overload below posts to
		// the UpdatePhone path on the host base. Java chooses between them by the number of
		// arguments.
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"id", id});
		list.add(new String[]{"phonenum", phonenum});
		list.add(new String[]{"phonecode", phonecode});
		list.add(new String[]{"password", password});
		return WebSttpsHelper.callWebsLogin(
				"ChangePhonenum", list, urlu);
	}

	public String ChangePhonenum(String newphone,String phonecode ,String smstype) throws Exception{
		List<String[]> list=new ArrayList<String[]>();
		list.add(new String[]{"newphone",newphone});
		list.add(new String[]{"phonecode",phonecode});
		list.add(new String[]{"smstype",smstype});
		// The unqualified callWebsLogin is the same static sender, so cookie handling matches the
		// other methods.
		return callWebsLogin("UserCenter/EmpInfo/UpdatePhone",list,AppPublicData.getHostPort());
	}

	public String changeNickName(String username, String nickname) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"username", username});
		list.add(new String[]{"nickname", nickname});
		// The path begins with a slash and is appended to getHostPort as is.
		return WebSttpsHelper.callWebsLogin("/usercenter/userinfo/UpdateNickName", list, AppPublicData.getHostPort());
	}
	/**
	 * 注册成功接口
	 */
	public String Getregistersuccessmsg() throws Exception {
		// A null list is allowed. Both senders test for null before looping, so the request goes
		// out with an empty form body.
		List list = null;
		return WebSttpsHelper.callWebsLogin("registersuccessmsg",
				list, urle);
	}

	/**
	 * 学校选择接口
	 */
	public String GetSchoolList() throws Exception {
		// This is the same null-list case as above, posted to the urlsch base.
		List list = null;
		return WebSttpsHelper.callWebsLogin("GetSchoolList", list,
				urlsch);
	}

	/**
	 * 学车宝登录接口
	 *
	 * @param username
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public String GetLogin(String username, String password) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"username", username});
		// The password is not sent as typed but as the value returned by MD5.hexdigest. A
		// Webapi_LoginOn_client cookie in the response is captured by callWebsLogin and attached
		// to every later callWebsLogin request.
		list.add(new String[]{"password", MD5.hexdigest(password)});
		return WebSttpsHelper.callWebsLogin(
				"UserCenter/EmpInfo/Login", list, AppPublicData.getHostPort());
	}

	public String GetRecords(String sfz, int pageIndex, String pageSize)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"sfzh", sfz});
		list.add(new String[]{"pagesize", pageSize});
		// The int page index is turned into text, so 3 is sent as pageindex=3. Page size is
		// already a string and goes through as given.
		list.add(new String[]{"pageindex", pageIndex + ""});
		return WebSttpsHelper.callWebsLogin(
				":8080/restaurant-web/app/getrecords", list,
				AppPublicData.httpxcbUrl);
	}

	public String GetRecordsTimes(String sfz) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"sfzh", sfz});
		// This uses the same ":8080" path joining as GetRecords, so the same rule about how
		// httpxcbUrl must end applies.
		return WebSttpsHelper.callWebsLogin(
				":8080/restaurant-web/app/getcardinfo", list,
				AppPublicData.httpxcbUrl);
	}

	public String GetIdentity() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		return WebSttpsHelper.callWebsLogin(
				"/baomingapi/BaoMingUserInfo/GetIdentity", list,
				AppPublicData.httpxcbUrl);
	}

	/**
	 * 老版本绑定新版本学车宝(绑定接口)
	 *
	 * @param schoolcode
	 * @param username
	 * @param password
	 * @param uid
	 * @return
	 */
	public String binDingEmpAccount(String schoolcode, String username,
									String password, String uid) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"code", schoolcode});
		list.add(new String[]{"username", username});
		list.add(new String[]{"schoolusername", password});
		list.add(new String[]{"name", uid});
		// The host/port base is used here, as with the login call, so the same held cookie goes
		// out.
		return WebSttpsHelper.callWebsLogin(
				"UserCenter/EmpInfo/BindJxInfo", list,
				AppPublicData.getHostPort());

	}

	/**
	 * 重置密码(未登录设置密码) oldpwd：密码 phonecode： 短信验证码
	 * 有旧密码时修改密码，否则凭短信验证码找回密码
	 *
	 * @return
	 */
	public String ResetPassword(String phonenum, String oldpwd,
								String newpwd, String code) throws Exception {
		// Which fields are sent depends on which of code and oldpwd is empty. With oldpwd "a" and
		// code "", the form is phonenum, oldpwd, newpassword and goes to UserSetPwd. With oldpwd
		// "" and code "1234", it is phonenum, newpassword, phonecode and goes to RetrievePassword.
		// If both are empty, all four fields are sent, with empty values, to RetrievePassword. If
		// both are set, only phonenum and newpassword are sent, to UserSetPwd.
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"phonenum", phonenum});
		if (code == null || "".equals(code)) {
			list.add(new String[]{"oldpwd", oldpwd});
		}
		list.add(new String[]{"newpassword", newpwd});
		if (oldpwd == null || "".equals(oldpwd)) {
			list.add(new String[]{"phonecode", code});
		}

		// The endpoint is chosen only by whether oldpwd is empty; code does not affect the path.
		if (oldpwd == null || "".equals(oldpwd)) {
			return WebSttpsHelper.callWebsLogin(
					"UserCenter/EmpInfo/RetrievePassword", list,
					AppPublicData.getHostPort());
		} else {
			return WebSttpsHelper.callWebsLogin(
					"UserCenter/EmpInfo/UserSetPwd", list,
					AppPublicData.getHostPort());
		}
	}

	// 教练树
	/**
	 * 生成树枝二维码
	 *
	 * @param empid           -老师id
	 * @return- URL
	 */
	public String CreateSkQrcode(String empid, String httpxcb) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"empid", empid});
		// Requests on the callWebs channel tag themselves with os "an_emp", plus the version name
		// and package name read from AppUtils at call time.
		list.add(new String[]{"os", "an_emp"});
		list.add(new String[]{"version", AppUtils.getVersionName()});
		list.add(new String[]{"packageName", AppUtils.getPackageName()});
		return WebSttpsHelper.callWebs("CreateSkQrcode", list, httpxcb);
	}

	// 训练
	/**
	 * 生成训练二维码(驾校)
	 *
	 * @return
	 * @throws Exception
	 */
	public String CreateXlQrcode(String empid, String type, String schoolcode,
								 String subject, String sfzh, String httpxcb) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"empid", empid});
		// Each argument lands in a form field fixed by its position: empid stays empid, type goes
		// out as xybh, schoolcode as type, subject as wzjd and sfzh as wzwd.
		list.add(new String[]{"xybh", type});
		list.add(new String[]{"type", schoolcode});
		list.add(new String[]{"wzjd", subject});
		list.add(new String[]{"wzwd", sfzh});
		list.add(new String[]{"os", "an_emp"});
		list.add(new String[]{"version", AppUtils.getVersionName()});
		list.add(new String[]{"packageName", AppUtils.getPackageName()});
		return WebSttpsHelper.callWebs("CreateXlQrcode", list, httpxcb);
	}

	/**
	 * 生成训练二维码(教练的)
	 *
	 * @return
	 * @throws Exception
	 */
	public String CreateQrcode_xl(String cnbh, String sfzh, String schoolcode,
								  String subject, String httpxcb) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// Here cnbh is sent as empid, sfzh as xybh, schoolcode as wzjd and subject as wzwd.
		list.add(new String[]{"empid", cnbh});
		list.add(new String[]{"xybh", sfzh});
		list.add(new String[]{"wzjd", schoolcode});
		list.add(new String[]{"wzwd", subject});
		list.add(new String[]{"os", "an_emp"});
		list.add(new String[]{"version", AppUtils.getVersionName()});
		list.add(new String[]{"packageName", AppUtils.getPackageName()});
		return WebSttpsHelper.callWebs("CreateQrcode_xl", list, httpxcb);
	}

	/**
	 * 教练绑定
	 *
	 * @return
	 * @throws Exception
	 */
	public String setBindingEmpinfo(String cnbh, String sfzh, String schoolcode,
									String httpxcb) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// cnbh is sent as sfzh, sfzh as password, and schoolcode as jgid. callWebs leaves the
		// JX_LoginOn cookie off for exactly this spiderName, but a JX_LoginOn cookie in the
		// response is still stored.
		list.add(new String[]{"sfzh", cnbh});
		list.add(new String[]{"password", sfzh});
		list.add(new String[]{"jgid", schoolcode});
		list.add(new String[]{"os", "an_emp"});
		list.add(new String[]{"version", AppUtils.getVersionName()});
		list.add(new String[]{"packageName", AppUtils.getPackageName()});
		return WebSttpsHelper.callWebs("setBindingEmpinfo", list, httpxcb);
	}

	/**
	 * 获取签到的信息
	 *
	 * @return
	 * @throws Exception
	 */
	public String getJlYyWxinfo(String cnbh, String schoolcode, String sfzh, String httpxcb)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// This posts to the same GetJlQdList path as getJlYyYxinfo but sends no pageindex. The
		// sfzh argument goes out as xlzt.
		list.add(new String[]{"empid", cnbh});
		list.add(new String[]{"xlzt", sfzh});
		list.add(new String[]{"os", "an_emp"});
		list.add(new String[]{"jgid", schoolcode});
		return WebSttpsHelper.callWebs("GetJlQdList", list, httpxcb);
	}

	/**
	 * 获取签退的信息
	 *
	 * @return
	 * @throws Exception
	 */
	public String getJlYyYxinfo(String cnbh, String schoolcode, String sfzh, int pageindex,
								String httpxcb) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"empid", cnbh});
		list.add(new String[]{"jgid", schoolcode});
		list.add(new String[]{"os", "an_emp"});
		// The int page index is turned into text, for example 2 becomes pageindex=2. This is the
		// only field that getJlYyWxinfo lacks.
		list.add(new String[]{"pageindex", pageindex + ""});
		list.add(new String[]{"xlzt", sfzh});
		return WebSttpsHelper.callWebs("GetJlQdList", list, httpxcb);
	}

	/**
	 * 获取训练搜索列表信息
	 *
	 * @return
	 * @throws Exception
	 */
	public String getJlSearchList(String cnbh, String pageindex, String sfzh,
								  String httpxcb) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"empid", cnbh});
		// Page size is fixed at "30", and os is "an" here instead of "an_emp".
		list.add(new String[]{"pagesize", "30"});
		list.add(new String[]{"pageindex", pageindex});
		list.add(new String[]{"cnbh", sfzh});
		list.add(new String[]{"os", "an"});
		return WebSttpsHelper.callWebs("getJlYyCDinfo", list, httpxcb);
	}

	/**
	 * 获取评论的列表信息
	 *
	 * @return
	 * @throws Exception
	 */
	public String getCommentlist(String sfzh, String pageSize,
								 String pageindex, String schoolcode, String cnbh, String httpxcb)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"pagesize", pageSize});
		list.add(new String[]{"pageindex", pageindex});
		// schoolcode is sent as empid and cnbh as xxzh. The page fields come first and the app
		// tags are added last.
		list.add(new String[]{"empid", schoolcode});
		list.add(new String[]{"xxzh", cnbh});
		list.add(new String[]{"os", "an_emp"});
		list.add(new String[]{"version", AppUtils.getVersionName()});
		list.add(new String[]{"packageName", AppUtils.getPackageName()});
		return WebSttpsHelper.callWebs("getEvaluationlist", list, httpxcb);
	}

	/**
	 * 获取班车位置
	 *
	 * @return
	 * @throws Exception
	 */
	public String getBusLocation(String cnbh, String schoolcode)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// The bus-route methods go through callWebs with httpxcbUrl as the base, so they carry the
		// JX_LoginOn cookie. Field names are sent with exactly the case written, for example
		// "Jgid" here but "jgid" in getLineDetail.
		list.add(new String[]{"Jgid", schoolcode});
		list.add(new String[]{"Xlid", cnbh});
		return WebSttpsHelper.callWebs("/api/jxbc/GetPosition",
				list, AppPublicData.httpxcbUrl);
	}

	public String getLineDetail(String cnbh, String schoolcode)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"Xlid", cnbh});
		list.add(new String[]{"jgid", schoolcode});
		return WebSttpsHelper.callWebs("/api/jxbc/GetBCZDListByXLID",
				list, AppPublicData.httpxcbUrl);
	}

	public String getBusList(String schoolcode, String cnbh) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"jgid", schoolcode});
		list.add(new String[]{"userid", cnbh});
		return WebSttpsHelper.callWebs("/api/jxbc/GetBCXLList",
				list, AppPublicData.httpxcbUrl);
	}

	public String boundLine(String sfzh, String macAddress) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{"userid", sfzh});
		// The macAddress argument is sent as the field "zdid".
		list.add(new String[]{"zdid", macAddress});
		return WebSttpsHelper.callWebs("/api/jxbc/BindBCZD",
				list, AppPublicData.httpxcbUrl);
	}

	public String getStationsWithBound(String userId, String jgid,
									   String Longitude, String Latitude, String range) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// The coordinates go out as Bdjd (longitude) and Bdwd (latitude). Range is passed as a
		// string, exactly as the caller formats it.
		list.add(new String[]{"Userid", userId});
		list.add(new String[]{"Jgid", jgid});
		list.add(new String[]{"Bdjd", Longitude});
		list.add(new String[]{"Bdwd", Latitude});
		list.add(new String[]{"Range", range});
		return WebSttpsHelper.callWebs("/api/jxbc/GetBCZDList",
				list, AppPublicData.httpxcbUrl);
	}


	/**
	 * 呼叫接口,带cookie的
	 *
	 * @param spiderName
	 * @param list
	 * @return
	 */
	public static String callWebsLogin(String spiderName, List<String[]> list,
									   String httpxcb) throws Exception {
		// params is always "?". It appears only in the log line below and is never added to the
		// URL; all values travel in the POST body.
		String params = "?";
		HttpPost httpPost = null;
		// The URL is a plain join of base and path with no slash handling, so the caller decides
		// whether a separator is needed.
		httpPost = new HttpPost(httpxcb + spiderName);// httpxcb路径
		// The User-Agent carries the version text from DeviceUtils.getVersion, ending with ";".
		httpPost.setHeader("User-Agent",
				"android_xuechebu_jiaoxuebao;v"
						+ DeviceUtils.getVersion(AppUtils.context)+";");
		// When a login cookie is held, only its value is sent, under the fixed name
		// "Webapi_LoginOn_client". Its domain and path are not checked against the target URL.
		if (OMG.getCookieLogin() != null) {
			httpPost.setHeader("Cookie", "Webapi_LoginOn_client="
					+ OMG.getCookieLogin().getValue());
		}
		// Each array must have at least two elements: index 0 is the name and index 1 the value. A
		// shorter array throws ArrayIndexOutOfBoundsException before the try block, so it reaches
		// the caller instead of becoming null.
		List<BasicNameValuePair> params_http = new ArrayList<BasicNameValuePair>();
		String p = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				params_http.add(new BasicNameValuePair(list.get(i)[0], list
						.get(i)[1]));
				// 只记录参数名，不记录参数值
				p += list.get(i)[0] + "&";

			}
		}
		// Only parameter names are logged. For pairs (uid, 7) and (jgid, 3), the line ends with
		// "?uid&jgid&".
		Log.e("My LogCat", httpxcb + spiderName + params + p);
		UrlEncodedFormEntity encoded_params_http;
		// A new client is built on every call, so its cookie store starts empty. Session state
		// carries over only through the cookie set from OMG above.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Values are encoded as UTF-8. If that charset were unavailable, the
			// UnsupportedEncodingException catch below would return null.
			encoded_params_http = new UrlEncodedFormEntity(params_http, "UTF-8");
			httpPost.setEntity(encoded_params_http);
			// Connection and socket-read timeouts are both 20000 ms. A timeout surfaces as an
			// IOException subclass and is turned into null below.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse httpResponse;
			httpResponse = httpClient.execute(httpPost);
			// Only status 200 reads the body. Any other status skips the block and reaches the
			// final return null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseMsg = EntityUtils.toString(httpResponse
						.getEntity());
				// The cast holds because the client was created as a DefaultHttpClient. Its cookie
				// store holds only cookies set by this one response.
				AbstractHttpClient ahc = (AbstractHttpClient) httpClient;
				CookieStore cs = ahc.getCookieStore();
				List<Cookie> lc = cs.getCookies();
				for (int i = 0; i < lc.size(); i++) {
					Log.e("TAG", "callWebs: 00000000000"+i+lc.get(i).getName());
					// A matching cookie replaces the held one in OMG and is also saved through
					// XCBPreference as "name=value; domain=<domain>". If several match, the last
					// one wins.
					if ("Webapi_LoginOn_client".equals(lc.get(i).getName())) {
						// 登录cookie保存下来
						OMG.setCookieLogin(lc.get(i));
						//本地保存cookie
						XCBPreference.setWebUrlCookie(OMG.getCookieLogin().getName() + "=" + OMG.getCookieLogin().getValue() +
								"; domain=" + OMG.getCookieLogin().getDomain());
					}
				}
				// The body is returned after the cookie scan; the finally block still shuts the
				// client down before the caller gets the value.
				return responseMsg;
			}
		} catch (ClientProtocolException e) {
			// Protocol, encoding and I/O failures are printed and turned into null. Runtime
			// exceptions are not caught and propagate through the throws clause.
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on every exit path, including the returns inside the try block, so each
			// call's connections are released.
			httpClient.getConnectionManager().shutdown();
		}
		// This is reached only when the status is not 200.
		return null;
	}

	/**
	 * 走逻辑通道
	 *
	 * @param spiderName
	 * @param list
	 * @return
	 */
	public static String callWebs(String spiderName, List<String[]> list,
								  String httpxcb) throws Exception {
		// This has the same structure as callWebsLogin; only the cookie handling differs.
		String params = "?";
		HttpPost httpPost = null;
		httpPost = new HttpPost(httpxcb + spiderName);// httpxcb路径
		httpPost.setHeader("User-Agent",
				"android_xuechebu_jiaoxuebao;v"
						+ DeviceUtils.getVersion(AppUtils.context) + ";");
		// The JX_LoginOn cookie is attached to every request except "setBindingEmpinfo". The
		// comparison is exact, so any other spelling of that name still gets the cookie.
		if (!"setBindingEmpinfo".equals(spiderName)) {
			if (OMG.getCookie() != null) {
				httpPost.setHeader("Cookie",
						"JX_LoginOn=" + OMG.getCookie().getValue());
			}
		}

		List<BasicNameValuePair> params_http = new ArrayList<BasicNameValuePair>();
		String p = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				params_http.add(new BasicNameValuePair(list.get(i)[0], list
						.get(i)[1]));
				// 只记录参数名，不记录参数值
				p += list.get(i)[0] + "&";
			}
		}
		// The "~~" prefix marks lines from this channel in the log, apart from callWebsLogin lines
		// with the same tag.
		Log.e("My LogCat", "~~" + httpxcb + spiderName + params + p);
		UrlEncodedFormEntity encoded_params_http;
		// A new client is created per call here too, so the JX_LoginOn value in OMG is the only
		// session state carried between calls.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			encoded_params_http = new UrlEncodedFormEntity(params_http, "UTF-8");
			httpPost.setEntity(encoded_params_http);

			// The 20000 ms connection and socket timeouts match callWebsLogin.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse httpResponse;
			httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseMsg = EntityUtils.toString(httpResponse
						.getEntity());
				AbstractHttpClient ahc = (AbstractHttpClient) httpClient;
				CookieStore cs = ahc.getCookieStore();
				List<Cookie> lc = cs.getCookies();
				// The name of every cookie this response set is logged, whether or not it is kept.
				for (int i = 0;i<lc.size(); i++){
					Log.e("TAG", "callWebs: 111111111"+i+lc.get(i).getName());
				}

				if (!lc.isEmpty()) {
					for (int i = 0; i < lc.size(); i++) {
						// A JX_LoginOn cookie replaces the one held in OMG, and the last match
						// wins. Unlike callWebsLogin, it is not saved through XCBPreference.
						if ("JX_LoginOn".equals(lc.get(i).getName())) {
							// 登录cookie保存下来
							OMG.setCookie(lc.get(i));
							Log.d("My LogCat",lc.get(i).getName());
						}
					}
				}
				// The body is returned only for status 200, after the cookie update.
				return responseMsg;
			}
		} catch (ClientProtocolException e) {
			// Caught failures are printed and returned as null. Callers cannot tell a timeout from
			// a non-200 status by the result.
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The client's connection manager is shut down after every call, whether it succeeds
			// or fails.
			httpClient.getConnectionManager().shutdown();
		}
		// This is reached only when the status is not 200.
		return null;
	}

}
