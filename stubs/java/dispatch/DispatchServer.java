// 替身：出租车调度服务器（端口 20001），按 BuildQuery/ReadThread 的帧格式应答 App；车队读自 fleet.txt，订单存于内存
package dispatch;

import com.talsavex.taxicab.socket.BuildQuery;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.mina.core.buffer.IoBuffer;

public class DispatchServer {

	static final Charset GBK = Charset.forName("GBK");
	static final String CLIENT = "33010001";
	static final double REACH = 5000, ARRIVE = 50, STEP = 200; // 米

	static class Car {
		String plate, company, type, color, driver, tel;
		double lat, lon, speed, angle;
		long moved;
		Order order;
	}

	static class Order {
		String dispId, reqNo, phone, time, from, to, state;
		double lat, lon;
		Car car;
		byte paid, rating = -1;
	}

	static final List<Car> fleet = new ArrayList<Car>();
	static final List<Order> orders = new ArrayList<Order>(); // 新单在前
	static final Random rnd = new Random();
	static String privateKey, partner;
	static int seq;

	public static void main(String[] args) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(
				DispatchServer.class.getResourceAsStream("/fleet.txt"), "UTF-8"));
		for (String line; (line = r.readLine()) != null;) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 8 || f[0].startsWith("#"))
				continue;
			Car c = new Car();
			c.plate = f[0]; c.company = f[1]; c.type = f[2]; c.color = f[3];
			c.driver = f[4]; c.tel = f[5];
			c.lat = Double.parseDouble(f[6]); c.lon = Double.parseDouble(f[7]);
			fleet.add(c);
		}
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		privateKey = Base64.getEncoder().encodeToString(kpg.generateKeyPair().getPrivate().getEncoded());
		partner = String.format("2088%012d", (long) (rnd.nextDouble() * 1e12));
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 20001;
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("调度服务器 127.0.0.1:" + port + "，车队 " + fleet.size() + " 辆，商户 " + partner);
		while (true) {
			final Socket s = ss.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	// 一个连接：拼接读到的字节，逐帧校验、处理、应答；30 秒无请求则关闭
	static void serve(Socket s) {
		String who = s.getRemoteSocketAddress().toString();
		try (Socket sock = s) {
			sock.setSoTimeout(30000);
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			byte[] buf = new byte[0], rd = new byte[4096];
			for (int n; (n = in.read(rd)) > 0;) {
				ByteArrayOutputStream acc = new ByteArrayOutputStream();
				acc.write(buf);
				acc.write(rd, 0, n);
				buf = acc.toByteArray();
				int p = 0;
				while (buf.length - p >= 11) {
					if (buf[p] != (byte) 0xFF || buf[p + 1] != 0x59) {
						p++;
						continue;
					}
					int len = (buf[p + 3] & 0xFF) << 8 | (buf[p + 4] & 0xFF), end = p + 5 + len;
					if (end > buf.length)
						break;
					byte sum = 0;
					for (int i = p + 2; i < end - 3; i++)
						sum += buf[i];
					if (buf[end - 2] != (byte) 0xFF || buf[end - 1] != 0x5A || buf[end - 3] != sum) {
						System.out.println(who + " 坏帧，跳过");
						p++;
						continue;
					}
					byte[] answer = handle(buf[p + 2], IoBuffer.wrap(buf, p + 5, len - 3));
					p = end;
					if (answer != null) {
						out.write(answer);
						out.flush();
					}
				}
				buf = java.util.Arrays.copyOfRange(buf, p, buf.length);
			}
		} catch (SocketTimeoutException e) {
			System.out.println(who + " 空闲 30 秒，关闭连接");
		} catch (Exception e) {
			// 对方关闭连接
		}
	}

	static synchronized byte[] handle(byte cmd, IoBuffer in) throws Exception {
		CharsetDecoder dec = GBK.newDecoder();
		in.getString(dec); // 终端号
		in.getShort(); // 流水号
		short reqnum = in.getShort();
		IoBuffer out = IoBuffer.allocate(256).setAutoExpand(true);
		List<byte[]> frames = new ArrayList<byte[]>();
		String log;
		switch (cmd) {
		case 0x05: { // 刷新周边车辆
			String phone = in.getString(dec);
			double lon = in.getDouble(), lat = in.getDouble();
			List<Car> near = freeCars(lat, lon);
			for (Car c : near) {
				put(out, phone).put((byte) 0).put((byte) 0);
				put(out, c.plate).putDouble(c.lon).putDouble(c.lat).putDouble(c.speed).putDouble(c.angle);
				frames.add(frame(out, cmd, reqnum));
			}
			put(out, phone).put((byte) 0).put((byte) 1);
			put(out, "").putDouble(0).putDouble(0).putDouble(0).putDouble(0);
			frames.add(frame(out, cmd, reqnum));
			log = "刷新周边车辆 手机=" + phone + " 位置=" + lat + "," + lon + " -> " + near.size() + " 辆空车";
			break;
		}
		case 0x03: { // 叫车
			Order o = new Order();
			o.phone = in.getString(dec);
			o.lon = in.getDouble();
			o.lat = in.getDouble();
			o.reqNo = in.getString(dec);
			o.from = in.getString(dec);
			o.to = in.getString(dec);
			in.getString(dec); in.get(); in.getString(dec); in.get(); // 姓名 性别 附加信息 支付方式
			String takeTime = in.getString(dec);
			o.time = takeTime.isEmpty() ? new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) : takeTime;
			o.dispId = String.format("LS%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%2$04d", new Date(), ++seq % 10000);
			orders.add(0, o);
			List<Car> near = freeCars(o.lat, o.lon);
			Car c = near.isEmpty() ? null : near.get(0);
			put(out, o.reqNo);
			put(out, o.dispId);
			if (c == null) {
				o.state = "调度超时";
				out.put((byte) 1);
				put(put(put(put(out, ""), ""), ""), "").putDouble(0).putDouble(0).putDouble(0).putDouble(0);
				put(out, o.time).putDouble(0);
				put(out, "").putInt(0);
				log = "叫车 手机=" + o.phone + " 请求号=" + o.reqNo + " " + o.from + " -> " + o.to + "：5 公里内无空车，单号 " + o.dispId;
			} else {
				o.state = "派车确认";
				o.car = c;
				c.order = o;
				double km = Math.round(dist(c.lat, c.lon, o.lat, o.lon) / 10) / 100.0;
				out.put((byte) 0);
				put(put(put(put(out, c.plate), c.company), c.type), c.color);
				out.putDouble(c.lon).putDouble(c.lat).putDouble(c.speed).putDouble(c.angle);
				put(out, o.time).putDouble(km);
				put(out, c.tel).putInt(0);
				log = "叫车 手机=" + o.phone + " 请求号=" + o.reqNo + " " + o.from + " -> " + o.to + "：派 " + c.plate + "（" + km + " 千米），单号 " + o.dispId;
			}
			frames.add(frame(out, cmd, reqnum));
			break;
		}
		case 0x09: { // 跟踪所派车辆
			String phone = in.getString(dec), id = in.getString(dec), plate = in.getString(dec);
			Order o = find(id);
			Car c = o != null && o.car != null ? o.car : carOf(plate);
			byte arrive = 0;
			if (c != null && o != null && o.car == c && "派车确认".equals(o.state)) {
				double d = dist(c.lat, c.lon, o.lat, o.lon);
				if (d > ARRIVE) {
					double f = Math.min(1, Math.max(STEP, d / 3) / d), lat0 = c.lat, lon0 = c.lon;
					long now = System.currentTimeMillis();
					c.lat += (o.lat - c.lat) * f;
					c.lon += (o.lon - c.lon) * f;
					c.angle = (Math.toDegrees(Math.atan2((c.lon - lon0) * Math.cos(Math.toRadians(c.lat)), c.lat - lat0)) + 360) % 360;
					c.speed = c.moved > 0 ? Math.min(60, d * f / ((now - c.moved) / 1000.0) * 3.6) : 30;
					c.moved = now;
					d = dist(c.lat, c.lon, o.lat, o.lon);
				}
				if (d <= ARRIVE) {
					arrive = 1;
					c.speed = 0;
				}
			}
			put(out, phone);
			put(out, c == null ? "" : c.plate);
			out.putDouble(c == null ? 0 : c.lon).putDouble(c == null ? 0 : c.lat);
			out.putDouble(c == null ? 0 : c.speed).putDouble(c == null ? 0 : c.angle);
			out.put((byte) (c == null ? 1 : 0));
			put(out, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put(arrive);
			frames.add(frame(out, cmd, reqnum));
			log = "跟踪车辆 手机=" + phone + " 单号=" + id + " 车牌=" + plate + " -> "
					+ (c == null ? "无此车" : c.lat + "," + c.lon + (arrive == 1 ? " 已到达上车点" : ""));
			break;
		}
		case 0x0b: // 取消已派车的订单
		case 0x28: { // 等待派车时取消
			String phone = in.getString(dec), id = in.getString(dec);
			Order o = find(id);
			byte st = 1;
			if (o != null && o.phone.equals(phone) && "派车确认".equals(o.state)) {
				o.state = "调度取消";
				o.car.order = null;
				st = 0;
			}
			put(put(out, phone), id).put(st);
			frames.add(frame(out, cmd, reqnum));
			log = (cmd == 0x0b ? "取消订单" : "等待中取消") + " 手机=" + phone + " 请求号=" + id + " -> " + (st == 0 ? "已取消" : "无可取消的订单");
			break;
		}
		case 0x0d: { // 手机号登录：下发验证码
			String phone = in.getString(dec);
			int code = 100000 + rnd.nextInt(900000);
			put(out, phone).putInt(code);
			frames.add(frame(out, cmd, reqnum));
			log = "手机登录 手机=" + phone + "\n短信 -> " + phone + "：验证码 " + code;
			break;
		}
		case 0x08: { // 历史订单
			String phone = in.getString(dec);
			int num = in.get(), n = 0, size = 0;
			put(out, phone).put((byte) 1);
			for (int i = 0; i < 6; i++)
				put(out, "");
			put(put(out, ""), "").put((byte) 0).put((byte) -1);
			byte[] endFrame = frame(out, cmd, reqnum);
			for (Order o : orders) {
				if (num > 0 && n >= num)
					break;
				if (!o.phone.equals(phone))
					continue;
				put(out, phone).put((byte) 0);
				put(put(put(put(out, o.dispId), o.time), o.from), o.to);
				put(put(put(out, o.car == null ? "" : o.car.plate), o.car == null ? "" : o.car.company), o.car == null ? "" : o.car.tel);
				put(out, o.state).put(o.paid).put(o.rating);
				byte[] f = frame(out, cmd, reqnum);
				if (size + f.length + endFrame.length > 1024)
					break;
				frames.add(f);
				size += f.length;
				n++;
			}
			frames.add(endFrame);
			log = "历史订单 手机=" + phone + " -> " + n + " 条";
			break;
		}
		case 0x25: { // 评价
			String id = in.getString(dec);
			byte rating = in.get();
			String text = in.getString(dec);
			Order o = find(id);
			if (o != null)
				o.rating = rating;
			put(out, id).put((byte) (o == null ? 1 : 0));
			frames.add(frame(out, cmd, reqnum));
			log = "评价 单号=" + id + " " + rating + " 星 “" + text + "” -> " + (o == null ? "无此订单" : "已记录");
			break;
		}
		case 0x20: { // 支付宝收款方
			String plate = in.getString(16, dec);
			Car c = carOf(plate);
			fixed(out, c == null ? "" : c.driver, 10);
			fixed(out, c == null ? "" : c.tel, 64);
			fixed(out, c == null ? "" : c.company, 64);
			fixed(out, c == null ? "" : partner, 16);
			fixed(out, c == null ? "" : privateKey, 900);
			out.put((byte) (c == null ? 1 : 0));
			frames.add(frame(out, cmd, reqnum));
			log = "支付宝收款方 车牌=" + plate + " -> " + (c == null ? "无此车" : c.driver + " " + c.tel);
			break;
		}
		case 0x21: // 支付宝支付结果
		case 0x26: { // 其他方式支付
			String id = in.getString(20, dec), how;
			float fee;
			if (cmd == 0x21) {
				in.skip(40 + 32 + 32 + 64 + 64);
				fee = in.getFloat();
				in.skip(20);
				how = "支付宝 " + in.getString(8, dec);
			} else {
				fee = in.getFloat();
				in.skip(20);
				how = "其他方式 " + in.getString(8, dec);
			}
			Order o = find(id);
			if (o != null) {
				o.paid = 1;
				o.state = "调度完成";
				if (o.car != null && o.car.order == o)
					o.car.order = null;
			}
			fixed(out, id, 20).put((byte) (o == null ? 1 : 0));
			frames.add(frame(out, (byte) 0x21, reqnum)); // App 只认 0x31 的支付结果，两种支付同用
			log = "支付 单号=" + id + " " + fee + " 元（" + how + "） -> " + (o == null ? "无此订单" : "已支付");
			break;
		}
		case 0x27: // 崩溃报告
			System.out.println(time() + " 崩溃报告 " + in.getString(dec) + " " + in.getString(dec) + "\n" + in.getString(dec));
			return null;
		default:
			System.out.println(time() + String.format(" 未处理的指令 0x%02x", cmd));
			return null;
		}
		System.out.println(time() + String.format(" 0x%02x ", cmd) + log);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] f : frames)
			all.write(f);
		return all.toByteArray();
	}

	static String time() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	static IoBuffer put(IoBuffer b, String s) {
		return b.put(s.getBytes(GBK)).put((byte) 0);
	}

	static IoBuffer fixed(IoBuffer b, String s, int n) {
		byte[] f = new byte[n], v = s.getBytes(GBK);
		System.arraycopy(v, 0, f, 0, Math.min(n, v.length));
		return b.put(f);
	}

	// 应答帧：指令 = 请求指令 + 0x10，请求号原样带回；清空 b 供下一帧使用
	static byte[] frame(IoBuffer b, byte cmd, short reqnum) {
		b.flip();
		byte[] body = new byte[b.remaining()];
		b.get(body);
		b.clear();
		return BuildQuery.EncodeZeMsg(body, CLIENT, (byte) (cmd + 0x10), reqnum);
	}

	static List<Car> freeCars(double lat, double lon) {
		List<Car> l = new ArrayList<Car>();
		for (Car c : fleet)
			if (c.order == null && dist(c.lat, c.lon, lat, lon) <= REACH)
				l.add(c);
		l.sort(Comparator.comparingDouble(c -> dist(c.lat, c.lon, lat, lon)));
		return l;
	}

	static Car carOf(String plate) {
		for (Car c : fleet)
			if (c.plate.equals(plate))
				return c;
		return null;
	}

	// 按业务单号或客户端请求号找订单，新单优先
	static Order find(String id) {
		for (Order o : orders)
			if (o.dispId.equals(id) || o.reqNo.equals(id))
				return o;
		return null;
	}

	// 半正矢公式，单位米
	static double dist(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
