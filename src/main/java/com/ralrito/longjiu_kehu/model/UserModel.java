/*
 * Holds one user's account record as 36 string fields, and lets it cross Android component
 * boundaries either as a Parcel or through Java serialization. writeToParcel writes the fields in
 * a fixed order, and CREATOR.createFromParcel reads them back in that same order into a new
 * instance, so the two lists must stay aligned. Apart from that pair, the class is plain getters
 * and setters with no validation or type conversion, and toString renders the fields as one
 * bracketed line.
 */
package com.ralrito.longjiu_kehu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户model
 *
 */
public class UserModel extends BaseModel implements Parcelable, Serializable{
	
	/**
	 * The platform looks this Parcelable factory up by the exact name CREATOR, so it must remain
	 * public static final under that name or unparceling a UserModel fails at runtime. Because it
	 * is static, it is not part of Java serialization, which covers only the instance fields.
	 */
	public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
		// Reads the 36 strings by position only, since the parcel holds no field names or tags.
		// Each read must sit at the same index as the matching writeString in writeToParcel;
		// swapping the mobile and password reads, for example, would quietly put the password into
		// mobile. A null written by writeString comes back as null here.
		public UserModel createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and assigns the package-private fields
			// directly, bypassing the setters.
			UserModel model = new UserModel();
			model.user_id = source.readString();
			model.mobile = source.readString();
			model.password = source.readString();
			model.f_id = source.readString();
			model.user_type = source.readString();
			model.vip_code = source.readString();
			model.vip_invole_num = source.readString();
			model.user_money = source.readString();
			model.frozen_money = source.readString();
			model.points = source.readString();
			model.total_amount = source.readString();
			model.order_num = source.readString();
			model.level = source.readString();
			model.nickname = source.readString();
			model.head_pic = source.readString();
			model.city = source.readString();
			model.city_name = source.readString();
			model.user_system = source.readString();
			model.bankusername = source.readString();
			model.bankname = source.readString();
			model.banknum = source.readString();
			model.alipay = source.readString();
			model.car_type = source.readString();
			model.car_num = source.readString();
			model.address = source.readString();
			model.openid = source.readString();
			model.vip_involve = source.readString();
			model.is_lock = source.readString();
			model.ext = source.readString();
			model.reg_time = source.readString();
			model.last_login = source.readString();
			model.re_mobile = source.readString();
			model.last_ip = source.readString();
			model.is_del = source.readString();
			model.imei = source.readString();
			model.device_token = source.readString();
			return model;
		}

		// Lets the platform allocate a typed array when an array of UserModel is unparceled; every
		// element starts as null.
		public UserModel[] newArray(int size) {
			return new UserModel[size];
		}
	};
	
	//用户ID
	String user_id;
	/**
	 * Fields are package-private, so other classes in the model package can read and write them
	 * without going through the accessors.
	 */
	String mobile;// 账号手机号码
	String password;// 密码
	String f_id;// 推荐人id
	String user_type;// 用户类型
	String vip_code;// 二维码vip码
	String vip_invole_num;
	/**
	 * Money, point and count values are held as strings exactly as set. Nothing in this class
	 * parses or checks them, so a caller doing arithmetic must handle null or non-numeric text
	 * itself.
	 */
	String user_money;// 用户余额
	String frozen_money;// 冻结金额
	String points;// 拥有积分
	String total_amount;// 用户总消费金额
	String order_num;// 代驾次数
	String level;// 用户级别
	String nickname;// 用户昵称
	String head_pic;// 头像地址
	String city;// 用户所在城市ID
	String city_name;// 用户所在城市名称
	String user_system;// 用户来源
	String bankusername;// 银行卡所有人
	String bankname;// 银行卡所属银行
	String banknum;// 银行卡卡号
	String alipay;// 支付宝号
	String car_type;// 汽车类型
	String car_num;// 汽车车牌号
	String address;// 用户地址
	String openid;// 微信号
	String vip_involve;// 邀请VIP码
	/**
	 * This stays a string flag; no accessor converts it to a boolean, so comparing it against "1"
	 * or "0" is left to callers.
	 */
	String is_lock;// 是否被锁 1:是 0:否
	/**
	 * Stored as a single string, and this class never splits it on the separator, so reading the
	 * separate parts is up to the caller.
	 */
	String ext;// 用户扩展经度|纬度|地址
	String reg_time;// 注册时间
	String last_login;// 最后登录时间
	String re_mobile;// 推荐人手机号
	String last_ip;// 最后登录IP
	/**
	 * These last three fields are parceled, serialized and printed like the others, and each
	 * appears at the end of every one of those orders.
	 */
	String is_del;
	String imei;
	String device_token;
	
	/**
	 * Each accessor below reads or writes exactly one field, with no null check, trimming or
	 * copying, and setting one field never changes another.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getF_id() {
		return f_id;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getVip_code() {
		return vip_code;
	}

	public void setVip_code(String vip_code) {
		this.vip_code = vip_code;
	}

	public String getVip_invole_num() {
		return vip_invole_num;
	}

	public void setVip_invole_num(String vip_invole_num) {
		this.vip_invole_num = vip_invole_num;
	}

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	public String getFrozen_money() {
		return frozen_money;
	}

	public void setFrozen_money(String frozen_money) {
		this.frozen_money = frozen_money;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getUser_system() {
		return user_system;
	}

	public void setUser_system(String user_system) {
		this.user_system = user_system;
	}

	public String getBankusername() {
		return bankusername;
	}

	public void setBankusername(String bankusername) {
		this.bankusername = bankusername;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBanknum() {
		return banknum;
	}

	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getCar_num() {
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getVip_involve() {
		return vip_involve;
	}

	public void setVip_involve(String vip_involve) {
		this.vip_involve = vip_involve;
	}

	public String getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}

	public String getRe_mobile() {
		return re_mobile;
	}

	public void setRe_mobile(String re_mobile) {
		this.re_mobile = re_mobile;
	}

	public String getLast_ip() {
		return last_ip;
	}

	public void setLast_ip(String last_ip) {
		this.last_ip = last_ip;
	}

	public String getIs_del() {
		return is_del;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	/**
	 * Writes all 36 fields as strings in declaration order and ignores flags. A field added to the
	 * class needs a writeString here and a readString at the same position in createFromParcel, or
	 * every later field shifts by one when read back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user_id);
		dest.writeString(mobile);
		dest.writeString(password);
		dest.writeString(f_id);
		dest.writeString(user_type);
		dest.writeString(vip_code);
		dest.writeString(vip_invole_num);
		dest.writeString(user_money);
		dest.writeString(frozen_money);
		dest.writeString(points);
		dest.writeString(total_amount);
		dest.writeString(order_num);
		dest.writeString(level);
		dest.writeString(nickname);
		dest.writeString(head_pic);
		dest.writeString(city);
		dest.writeString(city_name);
		dest.writeString(user_system);
		dest.writeString(bankusername);
		dest.writeString(bankname);
		dest.writeString(banknum);
		dest.writeString(alipay);
		dest.writeString(car_type);
		dest.writeString(car_num);
		dest.writeString(address);
		dest.writeString(openid);
		dest.writeString(vip_involve);
		dest.writeString(is_lock);
		dest.writeString(ext);
		dest.writeString(reg_time);
		dest.writeString(last_login);
		dest.writeString(re_mobile);
		dest.writeString(last_ip);
		dest.writeString(is_del);
		dest.writeString(imei);
		// device_token is the final value written, which matches the final readString in
		// createFromParcel, and nothing follows it in the parcel.
		dest.writeString(device_token);
	}

	/**
	 * Builds one bracketed line by concatenation, so null fields print as the text null. The order
	 * of this listing is separate from the parcel order and can change without affecting
	 * parceling.
	 */
	@Override
	public String toString() {
		return "UserModel [user_id=" + user_id + ", mobile=" + mobile
				+ ", password=" + password + ", f_id=" + f_id + ", user_type="
				+ user_type + ", nickname=" + nickname + ", vip_code="
				+ vip_code + ", vip_invole_num=" + vip_invole_num
				+ ", user_money=" + user_money + ", frozen_money="
				+ frozen_money + ", points=" + points + ", total_amount="
				+ total_amount + ", order_num=" + order_num + ", level="
				+ level + ", nickname=" + nickname + ", head_pic=" + head_pic
				+ ", city=" + city + ", city_name=" + city_name
				+ ", user_system=" + user_system + ", bankusername="
				+ bankusername + ", bankname=" + bankname + ", banknum="
				+ banknum + ", alipay=" + alipay + ", car_type=" + car_type
				+ ", car_num=" + car_num + ", address=" + address + ", openid="
				+ openid + ", vip_involve=" + vip_involve + ", is_lock="
				+ is_lock + ", ext=" + ext + ", reg_time=" + reg_time
				+ ", last_login=" + last_login + ", re_mobile=" + re_mobile
				+ ", last_ip=" + last_ip + ", is_del=" + is_del + ", imei="
				+ imei + ", device_token=" + device_token + "]";
	}

	/**
	 * Returns 0 because every field is a String and none is a file descriptor, so no special
	 * contents flag applies.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
