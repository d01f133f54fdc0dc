/*
 * Encodes client requests into framed byte arrays. Each build method writes its fields into a MINA
 * IoBuffer, flips it, copies the body out and passes it to EncodeZeMsg with Global.clientnum and a
 * command code from NetworkConstants. Strings go out as GBK bytes and a zero byte, numbers as
 * big-endian binary. The payment builders instead use zero-padded fixed-width string blocks.
 * EncodeZeMsg wraps the body in start markers, command, length, client number, the static sequence
 * counter, the caller's request number, a checksum and end markers. Every frame advances that
 * shared counter, so call order decides which sequence number each frame carries.
 */
package com.talsavex.taxicab.socket;

import com.talsavex.taxicab.utils.Global;
import com.talsavex.taxicab.utils.NetworkConstants;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;

public class BuildQuery {
	/**
	 * Sequence number shared by all builders because it is static; each frame writes the current
	 * value and then increments it.
	 */
	public static short seq = 0;

	/**
	 * Frame layout: 0xFF 0x59, command, two length bytes, client number and a zero byte, sequence,
	 * reqnum, body, checksum, 0xFF 0x5A. The length counts everything after the length bytes, and
	 * 8 covers the terminator (1), sequence (2), reqnum (2), checksum (1) and end marker (2).
	 * Example: a 10-byte body and a 4-byte client number give datalen 22 and a 27-byte frame.
	 */
	public static byte[] EncodeZeMsg(byte[] msg_body, String clientNum,
			byte cmd, short reqnum) {
		// 长度 = 消息体 + 终端号 + 结束符0 + 流水号 + 请求号 + 校验位 + 结尾符
		int datalen = msg_body.length + 8 + clientNum.getBytes().length;
		// The 5 extra bytes are the two start markers, the command and the two length bytes. This
		// buffer does not auto-expand, so its size must match exactly what is written below.
		IoBuffer bb = IoBuffer.allocate(5 + datalen);
		bb.put((byte) 0xFF);
		bb.put((byte) 0x59);
		bb.put(cmd);
		// The length goes high byte first: datalen 300 gives 300/256 = 1 and 300%256 = 44.
		bb.put((byte) (datalen / 256));
		bb.put((byte) (datalen % 256));

		// The client number uses getBytes() with the platform default charset, the same call that
		// sized datalen, while bodies use GBK.
		bb.put(clientNum.getBytes()).put((byte) 0);
		// 流水号
		bb.putShort(seq++);
		if (seq == 65535) {
			seq = 0;
		}
		// reqnum follows the sequence number, both as two big-endian bytes.
		bb.putShort(reqnum);
		// When the checksum is computed, position sits right after this body, so bb.position() - 2
		// counts from the command byte to the body's last byte. For the 27-byte example, position
		// is 24 and the count is 22.
		bb.put(msg_body);
		// 加入校验位，从指令字节开始计算
		bb.put(Global.getsum(bb, 2, bb.position() - 2));
		// 协议结尾符
		bb.put((byte) 0xFF);
		bb.put((byte) 0x5A);
		// flip sets the limit to the write position, so remaining() is the whole frame, 5 +
		// datalen.
		bb.flip();
		byte[] content = new byte[bb.remaining()];
		bb.get(content);

		return content;
	}

	/**
	 * 求救短信发送
	 * 
	 * @param licNum
	 * @param destPhone
	 * @param sendContent
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildCrashMessage(String licNum, String destPhone,
			String sendContent, short reqnum) throws UnsupportedEncodingException {

		// Fixed 9095-byte buffer without auto-expand: the three GBK strings plus three terminators
		// must fit, or put throws BufferOverflowException.
		IoBuffer buf = IoBuffer.allocate(9095);

		buf.put(licNum.getBytes("gbk")).put((byte) 0);
		buf.put(destPhone.getBytes("gbk")).put((byte) 0);
		buf.put(sendContent.getBytes("gbk")).put((byte) 0);
		// Flipping before reading makes the limit the write position, so msg_body gets exactly the
		// bytes written and not the unused rest of the buffer; every builder below relies on this
		// step.
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.CrashSender_msg, reqnum);
	}

	/**
	 * 
	 * @param mobileNo
	 *            手机号
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param reqNo
	 *            自定义的订单号code
	 * @param fromPlace
	 *            起始地点
	 * @param toPlace
	 *            目的地点
	 * @param name
	 *            人名
	 * @param sex
	 *            性别
	 * @param extraInfo
	 *            额外信息
	 * @param payType
	 *            支付方式
	 * @param takeTime
	 *            用车时间
	 * @param serviceType
	 *            业务类型
	 * @param toLongitude
	 *            目的地经度
	 * @param toLatitude
	 *            目的地纬度
	 * @param reqnum
	 *            字段：请求指令代码
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildRequestCar(String mobileNo, double longitude,
			double latitude, String reqNo, String fromPlace, String toPlace,
			String name, byte sex, String extraInfo, byte payType,
			String takeTime, byte serviceType, double toLongitude,
			double toLatitude, short reqnum) throws UnsupportedEncodingException {
		// Auto-expand lets this body grow past 255 bytes, since it carries several free-text
		// strings.
		IoBuffer buf = IoBuffer.allocate(255).setAutoExpand(true);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		// Coordinates are 8-byte IEEE 754 doubles, longitude before latitude, both here and for
		// the destination at the end.
		buf.putDouble(longitude);
		buf.putDouble(latitude);
		buf.put(reqNo.getBytes("gbk")).put((byte) 0);
		buf.put(fromPlace.getBytes("gbk")).put((byte) 0);
		buf.put(toPlace.getBytes("gbk")).put((byte) 0);
		buf.put(name.getBytes("gbk")).put((byte) 0);
		// sex, payType and serviceType are single raw bytes with no terminator, so the reader
		// finds them only by their position between strings.
		buf.put(sex);
		buf.put(extraInfo.getBytes("gbk")).put((byte) 0);
		buf.put(payType);
		buf.put(takeTime.getBytes("gbk")).put((byte) 0);
		buf.put(serviceType);
		buf.putDouble(toLongitude);
		buf.putDouble(toLatitude);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.RequestCar_msg, reqnum);
	}

	/**
	 * 出租车评价
	 * 
	 * @param code
	 * @param rating
	 * @param message
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildTaxiAssessment(String code, byte rating,
			String message, short reqnum) throws UnsupportedEncodingException {
		// Body is the code string, one rating byte, then the message string; auto-expand because
		// the message length is open.
		IoBuffer buf = IoBuffer.allocate(255).setAutoExpand(true);
		buf.put(code.getBytes("gbk")).put((byte) 0);
		buf.put(rating);
		buf.put(message.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Assessment_msg, reqnum);
	}

	/**
	 * 
	 * @param mobileNo
	 *            我的手机号
	 * @param disp_id
	 *            订单号
	 * @param status
	 *            状态
	 * @param reqnum
	 *            字段：请求指令代码
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildOrderAnswer(String mobileNo, String disp_id,
			byte status, short reqnum) throws UnsupportedEncodingException {
		// Without auto-expand, both GBK strings, their two terminators and the status byte must
		// total at most 255 bytes, or put throws.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.put(disp_id.getBytes("gbk")).put((byte) 0);
		buf.put(status);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.OrderAnswer_msg, reqnum);
	}

	/**
	 * 刷新车辆
	 * 
	 * @param mobileNo
	 * @param longitude
	 * @param latitude
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildRefreshCar(String mobileNo, double longitude,
			double latitude, short reqnum) throws UnsupportedEncodingException {
		// Body is the phone string followed by 16 bytes of coordinates; buildLookAround writes the
		// same layout under a different command.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.putDouble(longitude);
		buf.putDouble(latitude);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.RefreshCar_msg, reqnum);
	}

	/**
	 * 环顾四周
	 * 
	 * @param mobileNo
	 * @param longitude
	 * @param latitude
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildLookAround(String mobileNo, double longitude,
			double latitude, short reqnum) throws UnsupportedEncodingException {
		// Same body as buildRefreshCar; only the command code differs.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.putDouble(longitude);
		buf.putDouble(latitude);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.LookAround_msg, reqnum);
	}

	/**
	 * 历史信息查询（按时间段）
	 * 
	 * @param phone
	 *            手机号
	 * @param Stime
	 *            开始时间
	 * @param Etime
	 *            结束时间
	 * @param pingjia
	 *            评价
	 * @param state
	 *            状态
	 * @param reqnum
	 *            字段：请求指令代码
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildHistoryQry(String phone, String Stime,
			String Etime, byte pingjia, byte state, short reqnum) throws UnsupportedEncodingException {
		// Three terminated strings, then pingjia and state as single bytes; the time strings are
		// sent as given, with no format check here.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.put(Stime.getBytes("gbk")).put((byte) 0);
		buf.put(Etime.getBytes("gbk")).put((byte) 0);
		buf.put(pingjia);
		buf.put(state);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.History_msg, reqnum);
	}

	/**
	 * 历史信息查询
	 * 
	 * @param mobileNo
	 * @param num
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildHistoryQry(String mobileNo, byte num,
			short reqnum) throws UnsupportedEncodingException {
		// This overload shares its name with the time-range query but uses CallForHistory_msg and
		// sends only the phone and a one-byte count.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.put(num);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.CallForHistory_msg, reqnum);
	}

	/**
	 * 查看单车位置
	 * 
	 * @param mobileNo
	 * @param disp_id
	 * @param vehi_no
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildLookSingleCar(String mobileNo, String disp_id,
			String vehi_no, short reqnum) throws UnsupportedEncodingException {
		// The 255-byte cap covers the combined GBK length of phone, disp_id and vehi_no plus three
		// terminators.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.put(disp_id.getBytes("gbk")).put((byte) 0);
		buf.put(vehi_no.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.LookSingleCar_msg, reqnum);
	}

	/**
	 * 评价出租车
	 * 
	 * @param mobileNo
	 * @param disp_id
	 * @param vehi_no
	 * @param value
	 * @param content
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildEvaluateCar(String mobileNo, String disp_id,
			String vehi_no, byte value, String content, short reqnum)
			throws UnsupportedEncodingException {
		// Same three identifiers as buildLookSingleCar, then the rating byte and the comment text;
		// auto-expand since content is free text.
		IoBuffer buf = IoBuffer.allocate(255).setAutoExpand(true);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.put(disp_id.getBytes("gbk")).put((byte) 0);
		buf.put(vehi_no.getBytes("gbk")).put((byte) 0);
		buf.put(value);
		buf.put(content.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Evaluate_msg, reqnum);
	}

	/**
	 * 取消订单
	 * 
	 * @param mobileNo
	 * @param disp_id
	 * @param vehi_no
	 * @param type
	 *            取消来源
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildCancelCar(String mobileNo, String disp_id,
			String vehi_no, int type, short reqnum)
			throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.put(disp_id.getBytes("gbk")).put((byte) 0);
		buf.put(vehi_no.getBytes("gbk")).put((byte) 0);
		// type goes out as a 4-byte big-endian int, so 1 is sent as 00 00 00 01.
		buf.putInt(type);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.CancelCar_msg, reqnum);
	}

	/**
	 * Cancel request with only the phone and requestId, no vehicle number or source, sent under
	 * CancelCarLessOne_msg.
	 */
	public static byte[] buildCancelLessOne(String mobileNo, String requestId,
			short reqnum) throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.put(requestId.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.CancelCarLessOne_msg, reqnum);
	}

	/**
	 * 查看用户信息
	 * 
	 * @param mobileNo
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildGetUserInfo(String mobileNo, short reqnum)
			throws UnsupportedEncodingException {
		// Body is just the GBK phone number and its terminator.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(mobileNo.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.GetUserINFO_msg, reqnum);
	}

	/**
	 * 用户登录操作
	 * 
	 * @param username
	 * @param pwd
	 * @param versionName
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildLogin(String username, String pwd,
			String versionName, short reqnum) throws UnsupportedEncodingException {
		// Wire order is username, password, versionName, each a GBK string with a zero terminator.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(username.getBytes("gbk")).put((byte) 0);
		buf.put(pwd.getBytes("gbk")).put((byte) 0);
		buf.put(versionName.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Login_msg, reqnum);
	}
	/**
	 * Sends only the phone number but under the same Login_msg command as buildLogin, so this body
	 * has one string instead of three.
	 */
	public static byte[] buildLoginByPhone(String phone, short reqnum)
			throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Login_msg, reqnum);
	}

	/**
	 * 用户退出登录
	 * 
	 * @param phone
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildLogout(String phone, short reqnum)
			throws UnsupportedEncodingException {
		// Same layout as buildLoginByPhone, with Logout_msg as the command.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Logout_msg, reqnum);
	}

	/**
	 * 建议
	 * 
	 * @param phone
	 * @param suggestTime
	 * @param content
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildSuggest(String phone, String suggestTime,
			String content, short reqnum) throws UnsupportedEncodingException {
		// Auto-expanding because content is free text; suggestTime is passed through as a string.
		IoBuffer buf = IoBuffer.allocate(255).setAutoExpand(true);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.put(suggestTime.getBytes("gbk")).put((byte) 0);
		buf.put(content.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Suggest_msg, reqnum);
	}

	/**
	 * 查询建议
	 * 
	 * @param phone
	 * @param pagecount
	 * @param pagenum
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildGetSuggest(String phone, short pagecount,
			short pagenum, short reqnum) throws UnsupportedEncodingException {
		// pagecount then pagenum follow the phone, each a 2-byte big-endian short;
		// buildGetRecommend writes the same layout under its own command.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.putShort(pagecount);
		buf.putShort(pagenum);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.GetSuggest_msg, reqnum);
	}

	/**
	 * 推荐
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildRecommend(String phone, String time, String name,
			String tel, short reqnum) throws UnsupportedEncodingException {
		// No auto-expand: four GBK strings plus four terminators must fit in 255 bytes.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.put(time.getBytes("gbk")).put((byte) 0);
		buf.put(name.getBytes("gbk")).put((byte) 0);
		buf.put(tel.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Recommend_msg, reqnum);
	}

	/**
	 * 查询推荐
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildGetRecommend(String phone, short pagecount,
			short pagenum, short reqnum) throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.putShort(pagecount);
		buf.putShort(pagenum);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.GetRecommend_msg, reqnum);
	}

	/**
	 * 获取验证码
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildGetVerify(String phone, short reqnum)
			throws UnsupportedEncodingException {
		// Body is only the phone number and its terminator.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.GetVerify_msg, reqnum);
	}

	/**
	 * 用户注册
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildRegister(String phone, String name, String pwd,
			byte sex, String verify, short reqnum)
			throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(255);
		// Name is written before phone, the reverse of the parameter order, so swapping arguments
		// or these lines changes what the receiver reads.
		buf.put(name.getBytes("gbk")).put((byte) 0);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.put(pwd.getBytes("gbk")).put((byte) 0);
		buf.put(sex);
		buf.put(verify.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Register_msg, reqnum);
	}

	/**
	 * 修改手机号
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildChangePhone(String phone, String newphone,
			String verify, short reqnum) throws UnsupportedEncodingException {
		// Order on the wire is old phone, new phone, verification code.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.put(newphone.getBytes("gbk")).put((byte) 0);
		buf.put(verify.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.ChangePhone_msg, reqnum);
	}

	/**
	 * 修改密码
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildChangePwd(String phone, String oldpwd,
			String pwd, short reqnum) throws UnsupportedEncodingException {
		// The old password precedes the new one; both are terminated GBK strings.
		IoBuffer buf = IoBuffer.allocate(255);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.put(oldpwd.getBytes("gbk")).put((byte) 0);
		buf.put(pwd.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.ChangePwd_msg, reqnum);
	}

	/**
	 * 修改用户信息
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildChangeUserInfo(String phone, String username,
			byte sex, String calltime, String tel, short reqnum)
			throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(255);
		// As in buildRegister, username goes before phone even though phone is the first
		// parameter.
		buf.put(username.getBytes("gbk")).put((byte) 0);
		buf.put(phone.getBytes("gbk")).put((byte) 0);
		buf.put(sex);
		buf.put(calltime.getBytes("gbk")).put((byte) 0);
		buf.put(tel.getBytes("gbk")).put((byte) 0);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.ChangeUserInfo_msg, reqnum);
	}

	/**
	 * 客户端请求阿里支付结果
	 */
	public static byte[] buildAlipayInfo(String id,
			short reqnum) throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(8192);
		buf.clear();

		// id is copied into a zero-filled 16-byte field with no terminator of its own. A shorter
		// id leaves trailing zeros, and one encoding to more than 16 GBK bytes makes arraycopy
		// throw ArrayIndexOutOfBoundsException.
		byte[] taxinumber = new byte[16];
		System.arraycopy(id.getBytes("gbk"), 0, taxinumber, 0,
				id.getBytes("gbk").length);
		buf.put(taxinumber);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Alipay_msg, reqnum);
	}

	/**
	 * 客户端上报其他方式支付结果 USER_TAXI_ORDER_ID USER_INCOME，USER_PAY_TIME，USER_PAY_TYPE
	 * 
	 * @param id
	 * @param f
	 * @param time
	 * @param type
	 * @param reqnum
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] buildOtherPay(String id, float f, String time,
			String type, short reqnum) throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(8192);
		buf.clear();

		// Fixed 52-byte body: 20-byte id, 4-byte float, 20-byte time, 8-byte type. Each string is
		// zero-padded, and arraycopy throws if one is longer than its field.
		byte[] taxi20 = new byte[20];
		System.arraycopy(id.getBytes("gbk"), 0, taxi20, 0,
				id.getBytes("gbk").length);
		buf.put(taxi20);
		// The amount is a 4-byte big-endian IEEE 754 float, so 12.5f is sent as 41 48 00 00.
		buf.putFloat(f);
		byte[] taxi20_ = new byte[20];
		System.arraycopy(time.getBytes("gbk"), 0, taxi20_, 0,
				time.getBytes("gbk").length);
		buf.put(taxi20_);
		byte[] taxi8 = new byte[8];
		System.arraycopy(type.getBytes("gbk"), 0, taxi8, 0,
				type.getBytes("gbk").length);
		buf.put(taxi8);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Other_pay, reqnum);
	}

	/**
	 * Reports a payment result as a fixed 284-byte body: orderId 20, payId 40, payTitle 32,
	 * orderDesc 32, cashInAccount 64, cashOutAccount 64, price 4, time 20, state 8. Each string
	 * must fit its field, or arraycopy throws.
	 */
	public static byte[] buildAlipayResult(String orderId, String payId,
			String payTitle, String orderDesc, String cashInAccount,
			String cashOutAccount, float price, String time, String state,
			short reqnum) throws UnsupportedEncodingException {
		IoBuffer buf = IoBuffer.allocate(8192);
		buf.clear();

		byte[] taxi20 = new byte[20];
		System.arraycopy(orderId.getBytes("gbk"), 0, taxi20, 0,
				orderId.getBytes("gbk").length);
		buf.put(taxi20);
		byte[] taxi40 = new byte[40];
		System.arraycopy(payId.getBytes("gbk"), 0, taxi40, 0,
				payId.getBytes("gbk").length);
		buf.put(taxi40);
		byte[] taxi32 = new byte[32];
		System.arraycopy(payTitle.getBytes("gbk"), 0, taxi32, 0,
				payTitle.getBytes("gbk").length);
		buf.put(taxi32);
		// A fresh zeroed array is needed here; reusing the previous one would leave payTitle bytes
		// after a shorter orderDesc.
		taxi32 = new byte[32];
		System.arraycopy(orderDesc.getBytes("gbk"), 0, taxi32, 0,
				orderDesc.getBytes("gbk").length);
		buf.put(taxi32);
		byte[] taxi64 = new byte[64];
		System.arraycopy(cashInAccount.getBytes("gbk"), 0, taxi64, 0,
				cashInAccount.getBytes("gbk").length);
		buf.put(taxi64);
		// Same reason as above: a new array keeps cashInAccount bytes out of the cashOutAccount
		// field.
		taxi64 = new byte[64];
		System.arraycopy(cashOutAccount.getBytes("gbk"), 0, taxi64, 0,
				cashOutAccount.getBytes("gbk").length);
		buf.put(taxi64);
		buf.putFloat(price);
		byte[] taxiTime = new byte[20];
		System.arraycopy(time.getBytes("gbk"), 0, taxiTime, 0,
				time.getBytes("gbk").length);
		buf.put(taxiTime);
		byte[] taxi8 = new byte[8];
		System.arraycopy(state.getBytes("gbk"), 0, taxi8, 0,
				state.getBytes("gbk").length);
		// state takes the last 8 bytes, so the body ends at 284 bytes before framing.
		buf.put(taxi8);
		buf.flip();
		byte[] msg_body = new byte[buf.remaining()];
		buf.get(msg_body);
		return EncodeZeMsg(msg_body, Global.clientnum, NetworkConstants.Alipay_result, reqnum);
	}
	
}
