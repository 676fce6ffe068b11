/*
 * Turns JSON response strings into entity objects, with one static method per response shape. Most
 * methods read string "code" and "message" from the top-level object and, when code is "0", copy a
 * "data" object or array into fields. Any JSONException is printed and turned into a null return,
 * so no method returns a partly filled result. getLogin also writes to XCBPreference: the third
 * comma-separated part of "isnewpage", and three API base URLs that SpitApiUrlTool splits out of
 * "apiurl". Calls share no state apart from those preference writes, so they can come in any
 * order.
 */
package com.wellano.carfriend_enterprise.jsontools;

import android.text.TextUtils;
import android.util.Log;

import com.wellano.carfriend_enterprise.adapter.PageAdAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.entity.BinDingEmpAccountEntity;
import com.wellano.carfriend_enterprise.entity.ChangePhonenumEntity;
import com.wellano.carfriend_enterprise.entity.CreateQrcode_xlEntity;
import com.wellano.carfriend_enterprise.entity.EmpGetSchoolPwdNoticeEntity;
import com.wellano.carfriend_enterprise.entity.JlYyYxinfoEntity;
import com.wellano.carfriend_enterprise.entity.JlYyYxinfoListEntity;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.OpenModuleEntity;
import com.wellano.carfriend_enterprise.entity.PushUserPhotoEntity;
import com.wellano.carfriend_enterprise.entity.RegisterEntity;
import com.wellano.carfriend_enterprise.entity.RegistersuccessmsgEntity;
import com.wellano.carfriend_enterprise.entity.ResetPasswordEntity;
import com.wellano.carfriend_enterprise.entity.SKQrCodeEntity;
import com.wellano.carfriend_enterprise.entity.SchoolInfo;
import com.wellano.carfriend_enterprise.entity.SetBindingEmpinfoEntity;
import com.wellano.carfriend_enterprise.entity.SignEntity;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.entity.UpdateUserInfoEntity;
import com.wellano.carfriend_enterprise.entity.UserPhotoEntity;
import com.wellano.carfriend_enterprise.utils.SpitApiUrlTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so it is never instantiated for its state.
 */
public class JsonToEntity {

	/**
	 * 注册返回数据
	 * 
	 * @param json
	 * @return
	 */
	public static RegisterEntity getRegister(String json) {
		// The entity is built before parsing but is dropped on failure, so callers must check for
		// null rather than for an empty entity.
		RegisterEntity entity = new RegisterEntity();
		try {
			// The top-level value must be a JSON object. An empty string or any other top-level
			// value throws JSONException, and the method returns null, as it does when code or
			// message is missing.
			JSONObject jo = new JSONObject(json);
			// getString throws when the key is missing, so both code and message are required;
			// with Android's org.json a numeric value such as 0 comes back as the text "0".
			String code = jo.getString("code");
			String message = jo.getString("message");
			entity.setCode(code);
			entity.setMessage(message);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 短信验证码
	 * 
	 * @param json
	 * @return
	 */
	public static SmsRandCodeEntity getSmsRandCode(String json) {
		// Same shape as getRegister: only code and message are read, and any other keys in the
		// response are ignored.
		SmsRandCodeEntity entity = new SmsRandCodeEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			entity.setCode(code);
			entity.setMessage(message);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 生成预约约练的二维码
	 * 
	 * @param json
	 * @return
	 */
	public static CreateQrcode_xlEntity getCreateQrcode_xlEntity(String json) {
		CreateQrcode_xlEntity entity = new CreateQrcode_xlEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			// "data" is required here whatever the code is; if it holds an object or array,
			// getString stores that value's JSON text unchanged.
			String data = jo.getString("data");
			entity.setCode(code);
			entity.setMessage(message);
			entity.setData(data);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 获取用户头像
	public static UserPhotoEntity getUserPhotoEntity(String json) {
		UserPhotoEntity entity = new UserPhotoEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			// Unlike getLogin, a failure response still needs a "data" key, or the whole call
			// returns null.
			String data = jo.getString("data");
			entity.setCode(code);
			entity.setMessage(message);
			entity.setData(data);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 上传用户头像
	public static PushUserPhotoEntity getPushUserPhotoEntity(String json) {
		PushUserPhotoEntity entity = new PushUserPhotoEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			String data = jo.getString("data");
			entity.setCode(code);
			entity.setMessage(message);
			entity.setData(data);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 更新用户基本信息请求
	public static UpdateUserInfoEntity getupdateUserInfoEntity(String json) {
		UpdateUserInfoEntity entity = new UpdateUserInfoEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			// Takes data as text for every code, so the caller decides whether it is meaningful.
			String data = jo.getString("data");
			entity.setCode(code);
			entity.setMessage(message);
			entity.setData(data);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 设置新的手机号
	public static ChangePhonenumEntity getChangePhonenumEntity(String json) {
		ChangePhonenumEntity entity = new ChangePhonenumEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			String data = jo.getString("data");
			entity.setCode(code);
			entity.setMessage(message);
			entity.setData(data);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//获取教学密钥
	  public static EmpGetSchoolPwdNoticeEntity getEmpGetSchoolPwdNotice(String json) {
	    EmpGetSchoolPwdNoticeEntity entity = new EmpGetSchoolPwdNoticeEntity();
	    try {
	      JSONObject jo = new JSONObject(json);
	      String code = jo.getString("code");
	      String message = jo.getString("message");
	      // Same code, message and data pattern as the other simple responses.
	      String data = jo.getString("data");
	      entity.setCode(code);
	      entity.setMessage(message);
	      entity.setData(data);
	      return entity;
	    } catch (JSONException e) {
	      e.printStackTrace();
	      return null;
	    }
	  }

	/**
	 * 注册成功
	 * 
	 * @param json
	 * @return
	 */
	public static RegistersuccessmsgEntity getRegistersuccessmsg(String json) {
		RegistersuccessmsgEntity entity = new RegistersuccessmsgEntity();
		try {
			JSONObject jo = new JSONObject(json);
			// Only code and message are read, so a response with extra fields parses the same as a
			// minimal one.
			String code = jo.getString("code");
			String message = jo.getString("message");
			entity.setCode(code);
			entity.setMessage(message);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 重置密码
	 * 
	 * @param json
	 * @return
	 */
	public static ResetPasswordEntity getResetPassword(String json) {
		ResetPasswordEntity entity = new ResetPasswordEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			entity.setCode(code);
			entity.setMessage(message);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 登录返回的数据
	 * 
	 * @param json
	 * @return
	 */
	public static LoginEntity getLogin(String json) {
		LoginEntity entity = new LoginEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			entity.setCode(code);
			entity.setMessage(message);
			// Only code "0" fills the detail fields and writes preferences; any other code returns
			// an entity holding just code and message.
			if ("0".equals(code)) {
				// getJSONObject throws if data is missing or not an object, which discards the
				// whole entity, code included.
				JSONObject jodata = jo.getJSONObject("data");
				// Every key from here through coachnum is required; one missing key makes the
				// method return null, even though code was "0".
				entity.setUserName(jodata.getString("userName"));
				entity.setPhoneNum(jodata.getString("phoneNum"));
				entity.setPassword(jodata.getString("password"));
				entity.setNickName(jodata.getString("nickName"));
				entity.setEmpId(jodata.getString("empId"));
				entity.setISBINDWX(jodata.getString("isbindwx"));
				entity.setXkh(jodata.getString("xkh"));
				entity.setJgid(jodata.getString("jgid"));
				entity.setWebapiurl(jodata.getString("webapiurl"));
				entity.setSfzh(jodata.getString("sfzh"));
				entity.setJxcode(jodata.getString("jxcode"));
				entity.setSchoolpwd(jodata.getString("schoolpwd"));
				entity.setApiurl(jodata.getString("apiurl"));
				entity.setJxmc(jodata.getString("jxmc"));
				entity.setXm(jodata.getString("xm"));
				entity.setId(jodata.getString("Id"));
				entity.setCoachnum(jodata.getString("coachnum"));
				// Keeps the whole raw response, not just the data object.
				entity.setData(json);

				// isNull is true both for a missing key and for JSON null; in that case
				// ISNEWPAGE_AES_third is not written and keeps any earlier value.
				if (!jodata.isNull("isnewpage")) {
					entity.setIsnewpage(jodata.getString("isnewpage"));
					// Example: "1,0,1" splits into three parts and stores "1"; "1,0" has two parts
					// and stores "0"; a value with no comma also stores "0". split drops trailing
					// empty parts, so "1,0," counts as two parts.
					if (!TextUtils.isEmpty(entity.getIsnewpage())
							&& entity.getIsnewpage().contains(",")) {
						String[] arrays = entity.getIsnewpage().split(",");
						if (arrays.length >= 3) {
							XCBPreference.setString("ISNEWPAGE_AES_third",
									arrays[2]);
						} else {
							XCBPreference.setString("ISNEWPAGE_AES_third", "0");
						}
					} else {
						XCBPreference.setString("ISNEWPAGE_AES_third", "0");
					}
				}
				// HandImage is optional; when it is absent the entity's field is simply left
				// unset.
				if (!jodata.isNull("HandImage")) {
					entity.setHANDIMAGE(jodata.getString("HandImage"));
				}

				// An empty apiurl skips the three preference writes, so URLs saved by an earlier
				// login stay in place.
				if (!jodata.getString("apiurl").equals("")) {
					HashMap<String, String> apiurlmap = SpitApiUrlTool
							.spitUrl2Map(jodata.getString("apiurl"));

					// If the split map lacks one of these keys, get returns null and that null is
					// passed to the setter.
					XCBPreference.setJiaXiaoHttps(apiurlmap.get("jiaxiaohttps"));
					XCBPreference.setDrivingSchoolApi(apiurlmap.get("drivingschoolapi"));
					XCBPreference.setBookingCarApi(apiurlmap.get("bookingcarapi"));
				}
			}
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 二维码返回的数据
	 * 
	 * @param json
	 * @return
	 */
	public static SKQrCodeEntity getSKQrCodeEntity(String json) {
		SKQrCodeEntity entity = new SKQrCodeEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			entity.setCode(code);
			entity.setMessage(message);
			// On code "0", data must be an object containing QrCode, Yxq and Expiretime; otherwise
			// the call returns null.
			if ("0".equals(code)) {
				JSONObject jodata = jo.getJSONObject("data");
				entity.setQrCode(jodata.getString("QrCode"));
				entity.setYxq(jodata.getString("Yxq"));
				entity.setExpiretime(jodata.getString("Expiretime"));
				entity.setData(json);
			}
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取绑定的教练员数据
	 * 
	 * @param json
	 * @return
	 */
	public static BinDingEmpAccountEntity getbinDingEmpAccountEntity(String json) {
		BinDingEmpAccountEntity entity = new BinDingEmpAccountEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			entity.setCode(code);
			entity.setMessage(message);
			// Reads the same keys as getLogin except isbindwx and coachnum, and writes no
			// preferences.
			if ("0".equals(code)) {
				JSONObject jodata = jo.getJSONObject("data");
				entity.setUserName(jodata.getString("userName"));
				entity.setPhoneNum(jodata.getString("phoneNum"));
				entity.setPassword(jodata.getString("password"));
				entity.setNickName(jodata.getString("nickName"));
				entity.setEmpId(jodata.getString("empId"));
				entity.setXkh(jodata.getString("xkh"));
				entity.setJgid(jodata.getString("jgid"));
				entity.setWebapiurl(jodata.getString("webapiurl"));
				entity.setSfzh(jodata.getString("sfzh"));
				entity.setJxcode(jodata.getString("jxcode"));
				entity.setSchoolpwd(jodata.getString("schoolpwd"));
				entity.setApiurl(jodata.getString("apiurl"));
				entity.setJxmc(jodata.getString("jxmc"));
				entity.setXm(jodata.getString("xm"));
				entity.setId(jodata.getString("Id"));
				entity.setData(json);
			}
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取驾校的报名信息
	 * 
	 * @param json
	 * @return
	 */
	public static List<SchoolInfo> getEnrolSchoolInfo(String json) {
		// Stays null until "Result" has been read, so a parse failure can never leave a partly
		// filled list behind.
		List<SchoolInfo> list = null;
		try {
			JSONObject jo = new JSONObject(json);
			// No code check here: the response must carry a top-level "Result" array.
			JSONArray array = jo.getJSONArray("Result");
			list = new ArrayList<SchoolInfo>();
			// An empty array gives an empty list, which callers can tell apart from the null that
			// a parse failure returns.
			for (int i = 0; i < array.length(); i++) {
				SchoolInfo info = new SchoolInfo();

				JSONObject subo = array.getJSONObject(i);
				// Keys are upper case in this response; any element missing NAME, ID or PINYIN
				// makes the whole call return null.
				info.setNAME(subo.getString("NAME"));
				info.setID(subo.getString("ID"));
				info.setPinyin(subo.getString("PINYIN"));
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取驾校的信息
	 * 
	 * @param json
	 * @return
	 */
	public static List<SchoolInfo> getSchoolInfo(String json) {
		List<SchoolInfo> list = null;
		try {
			JSONObject jo = new JSONObject(json);
			// Reads the "data" array with lower-case keys, unlike getEnrolSchoolInfo, and also
			// without checking code.
			JSONArray array = jo.getJSONArray("data");
			list = new ArrayList<SchoolInfo>();
			for (int i = 0; i < array.length(); i++) {
				SchoolInfo info = new SchoolInfo();
				JSONObject subo = array.getJSONObject(i);
				info.setJgid(subo.getString("jgid"));
				info.setUrl(subo.getString("url"));
				info.setTitle(subo.getString("title"));

				info.setSchoolcode(subo.getString("schoolcode"));
				info.setPinyin(subo.getString("pinyin"));
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取员工信息
	 * 
	 * @param json
	 * @return
	 */
	public static SetBindingEmpinfoEntity getSetBindingEmpinfoEntity(String json) {
		SetBindingEmpinfoEntity entity = new SetBindingEmpinfoEntity();
		// A null or empty string gives a blank entity instead of null, so callers see a blank
		// entity for no input and null for malformed input.
		if (TextUtils.isEmpty(json)) {
			return entity;
		} else {
			try {
				JSONObject jo = new JSONObject(json);
				String code = jo.getString("code");
				String message = jo.getString("message");
				entity.setCode(code);
				entity.setMessage(message);
				if ("0".equals(code)) {
					JSONObject jodata = jo.getJSONObject("data");
					// Keys in this response start with a capital letter, unlike getLogin and
					// getbinDingEmpAccountEntity.
					entity.setJgid(jodata.getString("Jgid"));
					entity.setPassWord(jodata.getString("PassWord"));
					entity.setSfzh(jodata.getString("Sfzh"));
					entity.setXm(jodata.getString("Xm"));
					entity.setJxmc(jodata.getString("Jxmc"));
					entity.setEmpid(jodata.getString("Empid"));
					entity.setXkh(jodata.getString("Xkh"));
					entity.setZjch(jodata.getString("Zjch"));
					entity.setCoachnum(jodata.getString("Coachnum"));
					// Both oil-card flags are optional; a missing or JSON-null value leaves the
					// field unset.
					if (!jodata.isNull("oilCardEnabled")) {
						entity.setOilCardEnabled(jodata
								.getString("oilCardEnabled"));
					}
					if (!jodata.isNull("oilCardRecordEnabled")) {
						entity.setOilCardRecordEnabled(jodata
								.getString("oilCardRecordEnabled"));
					}
				}
				return entity;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static SignEntity.DataBean getJlYyWxinfoEntityList(String json) {
		SignEntity.DataBean dataBean = new SignEntity.DataBean();
		List<SignEntity.DataBean.XLINFOBean> objects = new ArrayList<SignEntity.DataBean.XLINFOBean>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(json);
			// getInt also accepts a numeric string such as "0"; the value is then stored back as
			// text.
			int code = jsonobject.getInt("code");
			String message = jsonobject.getString("message");
			// getString turns a JSON null into the text "null", which the check below relies on.
			String data = jsonobject.getString("data");
			dataBean.setCode(code + "");
			dataBean.setMessage(message);
			// Code 0 with a null data value goes to the else branch, as any non-zero code does.
			if ("0".equals(code+"") && !"null".equals(data)) {
				// Data is parsed again from its text, so it must be a JSON object, or a
				// JSONException ends the call.
				JSONObject joinfo = new JSONObject(data);
				dataBean.setPAGECOUNT(joinfo.getString("PAGECOUNT"));
				String getinfo = joinfo.getString("XLINFO");
				JSONArray array = new JSONArray(getinfo);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					SignEntity.DataBean.XLINFOBean info = new SignEntity.DataBean.XLINFOBean();
					info.setEMPID(jo.getString("EMPID"));
					// JLYBH is optional; every other item key read with getString or getInt is
					// required.
					if (!jo.isNull("JLYBH")) {
						info.setJLYBH(jo.getString("JLYBH"));
					}
					info.setXLSTATE(jo.getInt("XLSTATE"));
					info.setJLXM(jo.getString("JLXM"));
					info.setXYXM(jo.getString("XYXM"));
					info.setXKH(jo.getString("XKH"));
					info.setXLLINE(jo.getInt("XLLINE"));
					info.setCNBH(jo.getString("CNBH"));
					info.setXLRQ(jo.getString("XLRQ"));
					info.setXNSD(jo.getString("XNSD"));
					info.setXLLXSTATE(jo.getInt("XLLXSTATE"));
					info.setXLINFO(jo.getString("XLINFO"));
					info.setXLCOURSESTATE(jo.getInt("XLCOURSESTATE"));
					info.setXYBH(jo.getString("XYBH"));
					info.setJLPJSTATE(jo.getInt("JLPJSTATE"));
					info.setXLLX(jo.getString("XLLX"));
					info.setXLLXNAME(jo.getString("XLLXNAME"));
					// XLCODE is stored as whatever raw type the JSON holds, with no conversion.
					info.setXLCODE(jo.get("XLCODE"));
					// String concatenation turns any value into text, so a JSON null here becomes
					// "null".
					info.setPICTYPE(jo.get("PICTYPE") + "");
					info.setLASTPJID(jo.getString("LASTPJID"));
					info.setZFTS(jo.getString("ZFTS"));
					info.setSCYYRQ(jo.getString("SCYYRQ"));
					info.setSCXNSD(jo.getString("SCXNSD"));
					if (!jo.isNull("XNSDNAME")) {
						info.setXNSDNAME(jo.getString("XNSDNAME"));
					}
					// Read from the data object, not from the item, so every item gets the same
					// value, and the data object must contain it.
					info.setSTUSUBJECTCODE(joinfo.getInt("STUSUBJECTCODE"));
					objects.add(info);
				}
				dataBean.setXLINFO(objects);
			} else {
				Log.e("TAG", "code不等于0--------" + objects);
				SignEntity.DataBean.XLINFOBean info = new SignEntity.DataBean.XLINFOBean();
				info.setCode(code);
				info.setMessage(message);
				objects.clear();
				objects.add(info);
			}
			// Returned for any code, so callers read its code to tell success from failure.
			return dataBean;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException.
		return null;
	}

	public static JlYyYxinfoListEntity getCommentlist(String json) {
		JlYyYxinfoListEntity entity = new JlYyYxinfoListEntity();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			String message = jo.getString("message");
			entity.setCode(code);
			entity.setMessage(message);
			// On a non-zero code the entities list is never set, so callers must not assume it is
			// present.
			if ("0".equals(code)) {
				JSONArray infoarray = jo.getJSONArray("data");
				List<JlYyYxinfoEntity> entities = new ArrayList<JlYyYxinfoEntity>();
				for (int i = 0; i < infoarray.length(); i++) {
					JSONObject subjo = infoarray.getJSONObject(i);
					JlYyYxinfoEntity subentity = new JlYyYxinfoEntity();
					// All eight keys are required in each element; one missing key returns null
					// for the whole list.
					subentity.setXxzh(subjo.getString("Xxzh"));
					subentity.setXyxm(subjo.getString("Xyxm"));
					subentity.setEmpid(subjo.getString("Empid"));
					subentity.setEmpName(subjo.getString("EmpName"));
					subentity.setPjsj(subjo.getString("Pjsj"));
					subentity.setScore(subjo.getString("Score"));
					subentity.setContent(subjo.getString("Content"));
					subentity.setCnbh(subjo.getString("Cnbh"));
					entities.add(subentity);
				}
				entity.setEntities(entities);
			}
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取广告图片
	 * 
	 * @param json
	 * @return
	 */
	public static List<PageAdAdapter.AdInfo> getPageAdList(String json) {
		// Built before parsing, so a non-zero code returns an empty list while a parse failure
		// returns null.
		List<PageAdAdapter.AdInfo> list = new ArrayList<PageAdAdapter.AdInfo>();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			if ("0".equals(code)) {
				JSONArray jodata = jo.getJSONArray("data");
				for (int i = 0; i < jodata.length(); i++) {
					JSONObject subo = jodata.getJSONObject(i);
					PageAdAdapter.AdInfo info = new PageAdAdapter.AdInfo();
					info.setImgUrl(subo.getString("img"));
					info.setDescription(subo.getString("description"));
					info.setUrl(subo.getString("url"));
					// Each parsed item starts with its update flag set to false.
					info.setUpdate(false);
					list.add(info);
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取打开app的模块
	 * 
	 * @param json
	 * @return
	 */
	public static List<OpenModuleEntity> getOpenModuleList(String json) {
		List<OpenModuleEntity> list = new ArrayList<OpenModuleEntity>();
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			// Any code other than "0" returns an empty list, and in that case data is never read.
			if ("0".equals(code)) {
				JSONArray jodata = jo.getJSONArray("data");
				for (int i = 0; i < jodata.length(); i++) {
					JSONObject subo = jodata.getJSONObject(i);
					OpenModuleEntity entity = new OpenModuleEntity();
					entity.setClient(subo.getString("client"));
					// moduleid must be numeric or a numeric string, and the title is read from the
					// "module_title" key.
					entity.setModuleid(subo.getInt("moduleid"));
					entity.setModuletitle(subo.getString("module_title"));
					list.add(entity);
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
