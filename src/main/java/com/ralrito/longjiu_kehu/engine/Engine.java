/*
 * Declares the client's HTTP API as a Retrofit service interface. A Retrofit instance built
 * outside this file turns each annotated method into a Call, and executing or enqueuing that Call
 * sends a GET or POST to the annotated path, resolved against the instance's base URL. Each
 * parameter becomes a query-string pair, a form field or a multipart part according to its
 * annotation, and the key on the wire is the annotation's string, not the Java parameter name.
 * Every method except test2 returns the raw ResponseBody, so callers parse the reply themselves
 * and must close it. A Call runs only once; clone() gives a fresh copy for a retry.
 */
package com.ralrito.longjiu_kehu.engine;

import com.ralrito.longjiu_kehu.model.BaseModel;
import com.ralrito.longjiu_kehu.model.ResponseListModel;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Methods have no bodies: Retrofit's create() builds a proxy that reads each method's annotations,
 * so the HTTP verb, path and parameter annotations are the whole contract with the server.
 */
public interface Engine {

    /**
     * The path already holds a query string, so Retrofit appends uid after it with '&'. No body is
     * declared, so the POST carries an empty body. The reply is decoded into
     * ResponseListModel<BaseModel>, which needs a converter factory registered on the Retrofit
     * instance, because only ResponseBody works without one.
     */
    @POST("index.php?s=/home/Article/index")
    public Call<ResponseListModel<BaseModel>> test2(@Query("uid") String uid);

    @GET("index.php/Api/api/update_kehu")
    public Call<ResponseBody> update();

    /**
     * Sends the five location strings as query pairs. Retrofit leaves out any pair whose value is
     * null, so a missing district drops the key entirely rather than sending an empty value.
     */
    @GET("index.php/Api/Index/index")
    public Call<ResponseBody> location(@Query("longitude") String longitude, @Query("latitude") String latitude,
                                       @Query("province") String province, @Query("city") String city, @Query("district") String district);

    /**
     * Takes the same five parameters as location but targets a different path, so the two calls
     * differ only in which server handler receives the coordinates.
     */
    @GET("index.php/Api/Index/move_map")
    public Call<ResponseBody> moveLocation(@Query("longitude") String longitude, @Query("latitude") String latitude,
                                           @Query("province") String province, @Query("city") String city, @Query("district") String district);

    @FormUrlEncoded
    @POST("index.php/Api/kehu/login")
    public Call<ResponseBody> login(@Field("mobile") String mobile, @Field("passwd") String passwd, @Field("device_token") String deviceToken, @Field("key") String key);

    /**
     * Uses the same form encoding as login, with seven fields. The parameter order decides only
     * the order of fields in the body, not their names.
     */
    @FormUrlEncoded
    @POST("index.php/Api/kehu/reg")
    public Call<ResponseBody> register(@Field("mobile") String mobile, @Field("passwd") String passwd, @Field("username") String username, @Field("code") String code,
                                       @Field("alipay") String alipay, @Field("device_token") String deviceToken, @Field("key") String key);

    /**
     * Sends the new password and the SMS code as form fields in one request, so the caller must
     * already hold the code before calling.
     */
    @FormUrlEncoded
    @POST("index.php/Api/kehu/password_reset")
    public Call<ResponseBody> resetPwd(@Field("mobile") String mobile, @Field("passwd") String passwd, @Field("code") String code, @Field("device_token") String deviceToken, @Field("key") String key);

    /**
     * The path has no index.php prefix, unlike most paths here, so it resolves to a different
     * location under the base URL. message_list goes out as a single string, so the caller builds
     * whatever list format the server expects.
     */
    @GET("api/kehu/del_message_kehu")
    public Call<ResponseBody> delMessage(@Query("message_list") String message_list, @Query("user_id") String userid);

    @GET("index.php/api/Kehu/checkJinJiMobileByUserId")
    public Call<ResponseBody> checkContact(@Query("user_id") String userId);

    @GET("index.php/api/Kehu/addFamilyMembersMobile")
    public Call<ResponseBody> updateContact(@Query("mobile") String mobile, @Query("user_id") String userId);

    /**
     * Each of the three SMS-code calls sends only mobile and key, and they differ only by path.
     * The caller picks the path that matches the flow: password reset, registration or binding.
     */
    @GET("index.php/Api/kehu/send_sms_find_pswd")
    public Call<ResponseBody> sendIdenCodeForResetPwd(@Query("mobile") String mobile, @Query("key") String key);

    @GET("index.php/Api/kehu/send_sms_reg_code")
    public Call<ResponseBody> sendIdenCode(@Query("mobile") String mobile, @Query("key") String key);

    @GET("index.php/Api/common/send_code")
    public Call<ResponseBody> sendIdenBingMobileCode(@Query("mobile") String mobile, @Query("key") String key);

    @GET("index.php/Api/Api/getCharge")
    public Call<ResponseBody> getCharge(@Query("user_id") String user_id);

    @GET("index.php/Api/auto_login/wx_login")
    public Call<ResponseBody> loginWX(@Query("code") String code);

    /**
     * user_id is the one returned by the WeChat login, tied to a mobile number and its code. All
     * three values go in the URL query.
     */
    @GET("index.php/Api/auto_login/reg_mobile")
    public Call<ResponseBody> loginWXBindingMobile(@Query("user_id") String user_id, @Query("mobile") String mobile, @Query("code") String code);

    /**
     * Sends the four vehicle strings plus user_id. Retrofit percent-encodes the values, so plate
     * text outside ASCII is safe to pass as is.
     */
    @GET("api/broke/query")
    public Call<ResponseBody> queryWeizhang(@Query("cx") String cx, @Query("cph") String cph, @Query("cjh") String cjh, @Query("fdj") String fdj, @Query("user_id") String user_id);

    @GET("index.php/Api/kehu/get_cash")
    public Call<ResponseBody> tixian(@Query("user_id") String user_id, @Query("money") String money, @Query("alipay") String alipay, @Query("key") String key);


    @POST("index.php/Api/api/upload")
    @Multipart
    public Call<ResponseBody> upImg(@Part MultipartBody.Part image);

    /**
     * All nineteen application values, the image references included, go in the URL query of a
     * GET. Retrofit encodes and appends them in declaration order, so a long value makes the URL
     * long.
     */
    @GET("index.php/Api/kehu/siji_apply")
    public Call<ResponseBody> enroll(@Query("user_img") String user_img, @Query("username") String username,
                                     @Query("sfzh") String sfzh, @Query("sex") String sex,
                                     @Query("mobile") String mobile, @Query("chexing_zhunjia") String chexing_zhunjia,
                                     @Query("chexing_yingyun") String chexing_yingyun, @Query("chepai") String chepai,
                                     @Query("color") String color, @Query("sfz_imga") String sfz_imga,
                                     @Query("sfz_imgb") String sfz_imgb, @Query("jsimga") String jsimga,
                                     @Query("jsimgb") String jsimgb, @Query("bdimga") String bdimga,
                                     @Query("bdimgb") String bdimgb, @Query("xsimg_a") String xsimg_a,
                                     @Query("xsimg_b") String xsimg_b, @Query("isbendi") String isbendi,
                                     @Query("cartype") String cartype);

    /**
     * The next three calls take no parameters, so each returns the same data for every user.
     */
    @GET("api/index/fran_fuwu")
    public Call<ResponseBody> getServiceList();

    @GET("api/common/region_list")
    public Call<ResponseBody> getCityList();

    @GET("api/common/hot_citys")
    public Call<ResponseBody> getHotCityList();

    /**
     * page and count are strings, so the caller formats the numbers itself. For example, page "2"
     * with count "10" is sent as page=2&count=10.
     */
    @GET("index.php/Api/kehu/get_user_trade")
    public Call<ResponseBody> loadTradeHis(@Query("user_id") String user_id, @Query("key") String key, @Query("page") String page, @Query("count") String count);

    @GET("api/index/getRegion2")
    public Call<ResponseBody> getRegion(@Query("parent_id") String parent_id);

    /**
     * Fourteen partner-application values are sent as query pairs; is_skill, is_brand, is_integral
     * and is_safe are plain strings, so the caller picks their representation.
     */
    @GET("api/kehu/city_partner")
    public Call<ResponseBody> cityPartner(@Query("name") String name, @Query("mobile") String mobile,
                                          @Query("id_card") String id_card, @Query("email") String email,
                                          @Query("money_total") String money_total, @Query("money_early") String money_early,
                                          @Query("resources") String resources, @Query("resources_other") String resources_other,
                                          @Query("is_skill") String is_skill, @Query("is_brand") String is_brand,
                                          @Query("is_integral") String is_integral, @Query("is_safe") String is_safe,
                                          @Query("hz_time") String hz_time, @Query("other") String other);

    @GET("api/index/vip_about")
    public Call<ResponseBody> getVipAbout();

    /**
     * Province, city and district come last among the ten query pairs. Any of them left null is
     * omitted from the request.
     */
    @GET("api/kehu/vip_apply")
    public Call<ResponseBody> vipApply(@Query("name") String name, @Query("mobile") String mobile,
                                       @Query("type") String type, @Query("company") String company,
                                       @Query("email") String email, @Query("money") String money,
                                       @Query("other") String other, @Query("province") String province,
                                       @Query("city") String city, @Query("district") String district);

    @GET("api/index/getPro")
    public Call<ResponseBody> getProvince();

    @GET("api/broke/province")
    public Call<ResponseBody> getCarProvince();

    /**
     * Cancels by order_sn. The cancelOrder, delOrder and pushOrder calls below take an order_list
     * string instead, with the same user_id and key pair.
     */
    @GET("index.php/Api/kehu/cancelHybjOrder")
    public Call<ResponseBody> cancelHYBJOrder(@Query("order_sn") String order_sn, @Query("user_id") String user_id, @Query("key") String key);

    @GET("index.php/Api/kehu/order_cancel")
    public Call<ResponseBody> cancelOrder(@Query("order_list") String order_list, @Query("user_id") String user_id, @Query("key") String key);

    @GET("index.php/Api/kehu/order_del")
    public Call<ResponseBody> delOrder(@Query("order_list") String order_list, @Query("user_id") String user_id, @Query("key") String key);

    @GET("index.php/Api/kehu/order_push")
    public Call<ResponseBody> pushOrder(@Query("order_list") String order_list, @Query("user_id") String user_id, @Query("key") String key);

    @GET("index.php/Api/Pay/hybjyezf")
    public Call<ResponseBody> hybjyezf(@Query("order_sn") String order_sn, @Query("user_id") String user_id);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped for this call. Paths without the slash keep it.
     */
    @GET("/api/Kehu/get_Qrcode_ByKehuId")
    public Call<ResponseBody> qrcode(@Query("user_id") String user_id);

    @GET("index.php/Api/kehu/get_user_info")
    public Call<ResponseBody> getUserMoney(@Query("user_id") String user_id, @Query("key") String key);

    @GET("api/kehu/kehu_message")
    public Call<ResponseBody> getMessage(@Query("user_id") String user_id, @Query("page") String page);

    @GET("index.php/Api/kehu/coupon_my")
    public Call<ResponseBody> loadMyVoucherList(@Query("user_id") String user_id, @Query("type") String type, @Query("key") String key, @Query("page") String page,
                                                @Query("count") String count, @Query("coupon_type") String coupon_type);

    /**
     * update_user_info is reached by GET, so user_name and alipay travel in the URL.
     */
    @GET("index.php/Api/kehu/update_user_info")
    public Call<ResponseBody> updateUserInfo(@Query("user_name") String user_name, @Query("alipay") String alipay, @Query("user_id") String user_id);

    @GET("index.php/Api/kehu/coupon_getdo")
    public Call<ResponseBody> getVoucher(@Query("user_id") String user_id, @Query("coupon_id") String coupon_id);

    @GET("index.php/Api/kehu/sj_wz")
    public Call<ResponseBody> getDriverLoc(@Query("sj_id") String sj_id);

    /**
     * Each payment method has a request call here and a matching status call below. reqPayForZFB
     * pairs with reqPayQueryForZFB, and reqPayForWX pairs with reqPayQueryForWX. Both status calls
     * take the pay_sn that identifies the payment.
     */
    @GET("index.php/Api/Pay/kehu_ali_pay")
    public Call<ResponseBody> reqPayForZFB(@Query("user_id") String user_id, @Query("money") String money, @Query("key") String key);

    @GET("index.php/Api/Pay/weixin_pay")
    public Call<ResponseBody> reqPayForWX(@Query("user_id") String user_id, @Query("money") String money, @Query("key") String key);

    @GET("index.php/Api/Pay/deposit_status")
    public Call<ResponseBody> reqPayQueryForZFB(@Query("user_id") String user_id, @Query("pay_sn") String pay_sn, @Query("key") String key);

    @GET("index.php/Api/Pay/weixin_dep")
    public Call<ResponseBody> reqPayQueryForWX(@Query("user_id") String user_id, @Query("pay_sn") String pay_sn, @Query("key") String key);

    /**
     * type and coupon_id are sent as given. A null coupon_id is omitted, not sent empty.
     */
    @GET("index.php/Api/Pay/kehu_order_pay")
    public Call<ResponseBody> reqOrderPay(@Query("user_id") String user_id, @Query("order_id") String order_id, @Query("type") String type, @Query("coupon_id") String coupon_id, @Query("key") String key);

    /**
     * The Java parameter is named pay_sn, but it goes out under the key order_sn. This holds for
     * this call and the two that follow, so renaming the parameter changes nothing on the wire.
     */
    @GET("index.php/Api/Pay/deposit_alipay_status")
    public Call<ResponseBody> reqOrderPayQueryForZFB(@Query("user_id") String user_id, @Query("order_sn") String pay_sn, @Query("key") String key);

    @GET("index.php/Api/Pay/kehu_weixin_dep")
    public Call<ResponseBody> reqOrderPayQueryForWX(@Query("user_id") String user_id, @Query("order_sn") String pay_sn, @Query("key") String key);

    @GET("index.php/Api/Pay/depByHybjWeChat")
    public Call<ResponseBody> reqHYBJOrderPayQueryForWX(@Query("user_id") String user_id, @Query("order_sn") String pay_sn, @Query("key") String key);

    @GET("index.php/Api/kehu/order_detail")
    public Call<ResponseBody> getOrderInfo(@Query("order_id") String order_id, @Query("user_id") String user_id, @Query("key") String key);

    @GET("index.php/Api/kehu/order_list")
    public Call<ResponseBody> loadOrderList(@Query("user_id") String user_id, @Query("key") String key, @Query("page") String page, @Query("count") String count);

    /**
     * Fourteen query pairs, with coordinates as strings. The caller formats them, so the precision
     * sent is whatever the caller's string holds.
     */
    @GET("index.php/Api/kehu/add_order")
    public Call<ResponseBody> makeOrder(@Query("sj_id") String sj_id, @Query("is_xdcar") String is_xdcar, @Query("order_type") String order_type, @Query("address_st") String address_st,
                                        @Query("st_long") String st_long, @Query("st_lat") String st_lat, @Query("address_end") String address_end,
                                        @Query("end_long") String end_long,
                                        @Query("end_lat") String end_lat, @Query("user_id") String user_id, @Query("kh_ext") String kh_ext,
                                        @Query("key") String key, @Query("send_time") String send_time, @Query("sj_num") String sj_num);

    /**
     * The path starts with Api/ and has no index.php, so it resolves to a different route than the
     * index.php/Api paths. Latitude comes before longitude in the parameter list.
     */
    @GET("Api/Kehu/nearby_sijis")
    public Call<ResponseBody> getNearSJ(@Query("sb_lat") String sb_lat, @Query("sb_long") String sb_long);

    @GET("index.php/Api/Api/cartype")
    public Call<ResponseBody> loadCarType();

    @GET("index.php/Api/index/yunyingchexing")
    public Call<ResponseBody> loadDrivingType();

    /**
     * This call keys the user by sj_id rather than the user_id used by the other kehu paging
     * calls.
     */
    @GET("Api/kehu/kehu_moneylog")
    public Call<ResponseBody> loadWithdrawRecord(@Query("sj_id") String sj_id, @Query("key") String key, @Query("page") String page, @Query("count") String count);

    /**
     * Takes the same address and coordinate set as makeOrder, plus road_type, but has no sj_id or
     * sj_num.
     */
    @GET("index.php/Api/kehu/add_dljy_order")
    public Call<ResponseBody> makeRoadOrder(@Query("order_type") String order_type, @Query("address_st") String address_st,
                                            @Query("st_long") String st_long, @Query("st_lat") String st_lat, @Query("address_end") String address_end, @Query("end_long") String end_long,
                                            @Query("end_lat") String end_lat, @Query("user_id") String user_id, @Query("kh_ext") String kh_ext, @Query("key") String key,
                                            @Query("send_time") String send_time, @Query("road_type") String road_type);

    @GET("index.php/Api/kehu/add_daijiao")
    public Call<ResponseBody> makeDOrder(@Query("mobile") String mobile, @Query("address_st") String address_st, @Query("st_long") String st_long, @Query("st_lat") String st_lat,
                                         @Query("address_end") String address_end, @Query("end_long") String end_long, @Query("end_lat") String end_lat, @Query("user_id") String user_id,
                                         @Query("kh_ext") String kh_ext, @Query("siji_num") String siji_num, @Query("key") String key);

    /**
     * Twenty query pairs, including total_price and pay_type, which the caller supplies. Its price
     * should come from getPriceAsHybj.
     */
    @GET("index.php/Api/kehu/add_hybj_order")
    public Call<ResponseBody> makeHYBJOrder(@Query("order_type") String order_type, @Query("hybj_type") String hybj_type, @Query("address_st") String address_st,
                                            @Query("st_long") String st_long, @Query("st_lat") String st_lat,
                                            @Query("address_end") String address_end, @Query("end_long") String end_long, @Query("end_lat") String end_lat, @Query("kh_ext") String kh_ext,
                                            @Query("o_type") String o_type, @Query("total_price") String total_price, @Query("pay_type") String pay_type,
                                            @Query("user_id") String user_id, @Query("key") String key, @Query("fid") String fid, @Query("hybj_mph") String hybj_mph,
                                            @Query("hybj_lxr") String hybj_lxr, @Query("hybj_lxfs") String hybj_lxfs, @Query("send_time") String send_time, @Query("coupon_id") String coupon_id);

    /**
     * car_type and length are ints, which Retrofit turns into strings, so they can never be
     * omitted. For example, 0 is sent as car_type=0.
     */
    @GET("index.php/Api/kehu/getPriceAsHybj")
    public Call<ResponseBody> getPriceAsHybj(@Query("user_id") String user_id, @Query("car_type") int car_type, @Query("length") int length);

    /**
     * This path also begins with a slash and resolves from the host root. It also uses the Siji
     * controller with sj_id, not a kehu path.
     */
    @GET("/index.php/Api/Siji/users_comments_lists")
    public Call<ResponseBody> getComments(@Query("sj_id") String sj_id, @Query("page") String page, @Query("count") String count);

    @GET("api/broke/cartype")
    public Call<ResponseBody> getCartype();

    @GET("index.php/Api/kehu/coupon_list")
    public Call<ResponseBody> loadVoucherList(@Query("user_id") String user_id, @Query("key") String key, @Query("page") String page, @Query("count") String count, @Query("type") String type);

    @GET("index.php/Api/Siji/kehu_check_djc")
    public Call<ResponseBody> getConfirmCheckCar(@Query("user_id") String user_id, @Query("order_id") String order_id);

    /**
     * Same pattern as getPriceAsHybj without length: the int car_type is always sent.
     */
    @GET("index.php/Api/kehu/getDjcPrice")
    public Call<ResponseBody> getPriceAsCheckCar(@Query("user_id") String user_id, @Query("car_type") int car_type);

    /**
     * Repeats most of the makeHYBJOrder fields but has no destination, adding djc_qcdd in its
     * place. Seventeen query pairs in all.
     */
    @GET("index.php/Api/kehu/djcaddOrder")
    public Call<ResponseBody> makeCheckCarOrder(@Query("order_type") String order_type, @Query("address_st") String address_st,
                                                @Query("st_long") String st_long, @Query("st_lat") String st_lat,
                                                @Query("kh_ext") String kh_ext,
                                                @Query("o_type") String o_type, @Query("total_price") String total_price, @Query("pay_type") String pay_type,
                                                @Query("user_id") String user_id, @Query("key") String key, @Query("fid") String fid, @Query("hybj_mph") String hybj_mph,
                                                @Query("hybj_lxr") String hybj_lxr, @Query("hybj_lxfs") String hybj_lxfs, @Query("send_time") String send_time, @Query("djc_qcdd") String djc_qcdd, @Query("coupon_id") String coupon_id);

    @GET("api/kehu/get_hybk_car_type")
    public Call<ResponseBody> getHybkCartype();

    @GET("index.php/Api/index/guanyu")
    public Call<ResponseBody> aboutDetail();

    /**
     * Sends both ids in the query; the call carries no key parameter.
     */
    @GET("index.php/Api/kehu/kehu_message_see")
    public Call<ResponseBody> noticeNewDetail(@Query("user_id") String user_id,@Query("message_id") String message_id);

    /**
     * val is the only parameter, passed as is; a null val sends the request with no query string.
     */
    @GET("api/broke/citys")
    public Call<ResponseBody> getCarCitys(@Query("val") String val);

}
