/*
 * Stand-in for the app's backend (the api host of HttpUtils.service_path), which cannot be had.
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that serves the endpoints the
 * app requests, the way HttpUtils sends them: business parameters only inside _appCrypt_ (3DES of
 * the query, values URL-decoded, checked against _appSign_, both through the app's own PlatformCommonCrypt), replies
 * shaped for HttpUtils.parseNetworkResponse (result "1" as a string, collections as objects keyed
 * "0","1",... in result order, no top-level flag, no caching headers).
 * Data: the seed file (FundData) and the query engine (Query); state kept in memory: login
 * sessions, follows, nickname, passwords, avatar, certificates, SMS outbox, share task points.
 * Files: uploaded images under /fs/images/ (HttpUtils.PICTUREURL), and at the terminal info's update
 * URL a placeholder file that is not a signed APK of the app.
 *
 * Start: java backend.BackendServer <port>   (seed file: -Dbackend.seed=..., default stubs/backend/seed.json)
 * Tests: BackendServer server = BackendServer.start(0); ... server.port() ... server.stop();
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melrelix.hbmobiletools.common.PlatformCommonCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

public class BackendServer {

	/** 关注列表接口返回的基金字段 */
	private static final List<String> FOLLOW_FIELDS = List.of("id", "abbrName", "hbecRiskLevel", "hbecTypeTag", "frontPurchaseCode",
			"latestNetPresentValue", "latestYield", "latest10kAccrual", "latest7daysYearsYield");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer server;
	private final FundData data;
	private final List<JsonObject> accounts = new ArrayList<JsonObject>();
	/** _b_ → {_b_,_e_,_ssid_,userId} */
	private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	private final JsonArray smsOutbox = new JsonArray();
	/** category/key → 上传的图片 */
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int certSerial = 0x5A3F0000;
	/** 签发证书用的 CA：名称和启动时生成的 RSA 密钥对；证书签名算法 SHA256withRSA（1.2.840.113549.1.1.11，参数 NULL） */
	private static final X500Principal CA_NAME = new X500Principal("CN=Backend Stand-in CA");
	private static final byte[] SHA256_RSA = der(0x30, new byte[] { 6, 9, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 11 },
			new byte[] { 5, 0 });
	private final KeyPair caKeys;

	private BackendServer(int port) throws IOException {
		data = new FundData(System.getProperty("backend.seed", "stubs/backend/seed.json"));
		for (JsonElement e : data.seed.getAsJsonArray("accounts")) {
			JsonObject account = e.getAsJsonObject().deepCopy();
			account.add("follows", new JsonArray());
			account.add("certs", new JsonArray());
			account.add("taskPoints", new JsonArray());
			accounts.add(account);
		}
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			caKeys = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				BackendServer.this.handle(exchange);
			}
		});
	}

	/** 在 port 上启动（0 = 任选空闲端口） */
	public static BackendServer start(int port) throws IOException {
		BackendServer backend = new BackendServer(port);
		backend.server.start();
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 该手机号账户当前状态的副本（密码、昵称、头像、关注、证书、任务积分） */
	public synchronized JsonObject account(String phone) {
		JsonObject account = byField("phone", phone);
		return account == null ? null : account.deepCopy();
	}

	/** 已发送短信的副本 */
	public synchronized JsonArray smsOutbox() {
		return smsOutbox.deepCopy();
	}

	public static void main(String[] args) throws IOException {
		BackendServer backend = start(Integer.parseInt(args[0]));
		System.out.println("backend ready on http://127.0.0.1:" + backend.port());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String reply;
		try {
			if (path.startsWith("/fs/images/") && images.containsKey("images/" + path.substring("/fs/images/".length()))) {
				send(exchange, 200, "image/jpeg", images.get("images/" + path.substring("/fs/images/".length())));
				return;
			}
			// 版本信息里的更新包地址：一个占位文件，不是本应用签名的 APK
			for (JsonElement e : data.seed.getAsJsonArray("terminals")) {
				if (path.equals(e.getAsJsonObject().get("terminalUpdateUrl").getAsString())) {
					send(exchange, 200, "application/vnd.android.package-archive", ("update package " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			Map<String, String> form = form(readAll(exchange.getRequestBody()));
			Map<String, String> params = new LinkedHashMap<String, String>();
			String crypt = form.get("_appCrypt_");
			if (crypt != null) {
				String plain = PlatformCommonCrypt.decryptThreeDESECB(crypt);
				if (!PlatformCommonCrypt.sha1(plain).equals(form.get("_appSign_"))) {
					throw new IllegalArgumentException("非法请求");
				}
				params = plain(plain);
			}
			JsonObject session = form.get("_b_") == null ? null : sessions.get(form.get("_b_"));
			if (session != null && !session.get("_e_").getAsString().equals(form.get("_e_"))) {
				session = null;
			}
			JsonElement answer = route(path, params, session, exchange);
			if (answer == null) {
				status = 404;
				answer = obj("result", "false", "message", "没有这个服务: " + path);
			}
			reply = gson.toJson(answer);
		} catch (RuntimeException e) {
			reply = gson.toJson(obj("result", "false", "message", String.valueOf(e.getMessage())));
		}
		send(exchange, status, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private JsonElement route(String path, Map<String, String> p, JsonObject session, HttpExchange exchange) {
		switch (path) {
		case "/apiLogin":
			return apiLogin(p.get("username"), p.get("password"));
		case "/loginService.portalGetUserLogin":
			return userInfo(p.get("loginName"), p.get("loginpwd"));
		case "/openCustmAttrService.hasComplete": {
			JsonObject account = byField("userId", p.get("accId"));
			return account == null ? fail("用户不存在") : obj("result", "1", "data", String.valueOf(bool(account, "questComplete")));
		}
		case "/smsService.mobileSmsService":
			smsOutbox.add(obj("mobileNumber", p.get("mobileNumber"), "tplName", p.get("tplName"), "tplParams", p.get("tplParams"),
					"time", LocalDateTime.now().toString()));
			return obj("result", "1");
		case "/accountService.hasAccountByPhoneService":
			return obj("result", "1", "data", String.valueOf(byField("phone", p.get("phone")) != null));
		case "/accountService.resetPasswordService": {
			JsonObject account = byField("phone", p.get("phone"));
			if (account == null) {
				return fail("用户不存在");
			}
			account.addProperty("password", p.get("newPas"));
			return obj("result", "1");
		}
		case "/userAccountService.modifyTransationPwdService":
			return tradePassword(json(p.get("caInfo")).getAsJsonObject(), session);
		case "/accountService.updateNicknameByIdService": {
			JsonObject account = byField("userId", p.get("id"));
			if (account == null) {
				return obj("success", "0", "msg", "用户不存在");
			}
			account.addProperty("nickname", p.get("nickname"));
			return obj("success", "1", "msg", "修改成功");
		}
		case "/uploadService.uploadImgService":
			return upload(p);
		case "/accountService.updateAccountService": {
			JsonObject update = json(p.get("account")).getAsJsonObject();
			JsonObject account = byField("phone", Query.str(update.get("phone")));
			if (account == null && session != null) {
				account = byField("userId", session.get("userId").getAsString());
			}
			if (account == null) {
				return fail("用户不存在");
			}
			account.addProperty("headPicKey", Query.str(update.get("headPicKey")));
			return obj("result", "1");
		}
		case "/authenticationService.findByAccIdAndAuthTypeService": {
			JsonObject account = byField("userId", p.get("accountId"));
			return account == null ? fail("用户不存在") : obj("result", "1", "message", gson.toJson(account.get("bankCards")));
		}
		case "/followService.portalFollowtype":
			return follow(json(p.get("qJson")).getAsJsonObject());
		case "/followService.followFundCodes": {
			JsonArray follows = json(p.get("portalfollows")).getAsJsonArray();
			for (int i = follows.size() - 1; i >= 0; i--) {// 倒序加入，列表头上保持上传的顺序
				JsonElement answer = follow(follows.get(i).getAsJsonObject());
				if (!"1".equals(Query.str(answer.getAsJsonObject().get("result")))) {
					return answer;
				}
			}
			return obj("result", "1");
		}
		case "/fundService.deleteFundsService":
			return unfollow(json(p.get("portalfreefund")).getAsJsonObject(), json(p.get("fundCodes")).getAsJsonArray());
		case "/fundService.getfreefundlistService":
			return followedFunds(json(p.get("follow")).getAsJsonObject());
		case "/stockService.getMarketDP":
			return marketIndices();
		case "/financeData.queryEntites": {
			JsonObject q = json(p.get("qJson")).getAsJsonObject();
			return obj("result", "1", "data", Query.entities(entity(q), q));
		}
		case "/financeDataTimeSeries.queryTimeSeriesEntites": {
			JsonObject q = json(p.get("qJson")).getAsJsonObject();
			String entity = Query.str(q.get("entityName"));
			if (!"FundTimeSeries".equals(entity) && !"IndexTimeSeries".equals(entity)) {
				return fail("不支持的实体: " + entity);
			}
			return obj("result", "1", "data", Query.timeSeries(("FundTimeSeries".equals(entity) ? data.fundSeries : data.indexSeries).values(), q));
		}
		case "/mallMobileService.findFundGuideData":
			return mall(json(p.get("mallCategoryInfo")).getAsJsonObject());
		case "/mobileTerminalInfoService.getMobileTerminalInfoService":
			return terminal(p.get("terminalType"), exchange.getRequestHeaders().getFirst("Host"));
		case "/activityTaskManagerService.addTaskPoint":
			return taskPoint(p);
		case "/hbec/healthCheck.htm":
			return obj("result", "1");
		case "/certService.newCertService":
			return newCert(p.get("userId"), p.get("certLabel"), p.get("certCsr"));
		case "/certService.listCertsService":
		case "/certService.listCertIdsService": {
			JsonObject account = byField("userId", p.get("userId"));
			if (account == null) {
				return fail("用户不存在");
			}
			JsonArray list = new JsonArray();
			for (JsonElement cert : account.getAsJsonArray("certs")) {
				JsonObject c = cert.getAsJsonObject();
				list.add(path.endsWith("listCertIdsService") ? c.get("certId")
						: obj("certId", c.get("certId"), "certLabel", c.get("certLabel"), "subject", c.get("subject")));
			}
			return obj("result", "1", "message", gson.toJson(list));
		}
		case "/certService.getCertService": {
			for (JsonObject account : accounts) {
				JsonObject cert = cert(account, p.get("certId"));
				if (cert != null) {
					return obj("result", gson.toJson(obj("certInfo", cert)));
				}
			}
			return fail("证书不存在");
		}
		case "/certService.delCertService": {
			JsonObject account = byField("userId", p.get("userId"));
			JsonObject cert = account == null ? null : cert(account, p.get("certId"));
			if (cert == null) {
				return fail("证书不存在");
			}
			account.getAsJsonArray("certs").remove(cert);
			return obj("result", "true");
		}
		default:
			return null;
		}
	}

	/** 登录：建会话，返回 _b_/_e_/_ssid_ 和用户概要 */
	private JsonElement apiLogin(String phone, String password) {
		if (blank(phone) || blank(password)) {
			return fail("请输入账号密码");
		}
		JsonObject account = byField("phone", phone);
		if (account == null || !password.equals(account.get("password").getAsString())) {
			return fail("用户名或密码错误");
		}
		JsonObject session = obj("_b_", token(), "_e_", token(), "_ssid_", token(), "userId", account.get("userId").getAsString());
		sessions.put(session.get("_b_").getAsString(), session);
		return obj("result", "1", "succ", "true", "message", "登录成功", "_b_", session.get("_b_"), "_e_", session.get("_e_"), "_ssid_",
				session.get("_ssid_"), "data", obj("userId", account.get("userId").getAsString(), "ul", account.get("userLevel").getAsString(),
						"serverSideData", obj("ub_nickname", account.get("nickname").getAsString(), "ub_cid", account.get("customerId").getAsString())));
	}

	private JsonElement userInfo(String phone, String password) {
		JsonObject account = byField("phone", phone);
		if (account == null || !account.get("password").getAsString().equals(password)) {
			return fail("用户名或密码错误");
		}
		JsonObject info = obj("uid", account.get("userId").getAsString(), "phone", account.get("phone").getAsString(), "userName",
				account.get("userName").getAsString(), "userLevel", account.get("userLevel").getAsString());
		// 空昵称、空头像不下发：应用对缺省昵称显示 "投客"+uid
		if (!account.get("nickname").getAsString().isEmpty()) {
			info.addProperty("nickname", account.get("nickname").getAsString());
		}
		if (!account.get("headPicKey").getAsString().isEmpty()) {
			info.addProperty("userAvatarAddress", account.get("headPicKey").getAsString());
		}
		return obj("result", "1", "data", info);
	}

	/** 交易密码：按客户号 khh 找账户（有会话时须是会话用户自己的客户号），原密码 ymm 对上才改成 xmm */
	private JsonElement tradePassword(JsonObject caInfo, JsonObject session) {
		JsonObject account = byField("customerId", Query.str(caInfo.get("khh")));
		if (account == null) {
			return fail("用户不存在");
		}
		if (session != null && !session.get("userId").getAsString().equals(account.get("userId").getAsString())) {
			return fail("客户号与登录用户不符");
		}
		String old = account.get("tradePassword").getAsString();
		if (old.isEmpty() || !old.equals(Query.str(caInfo.get("ymm")))) {
			return fail("原交易密码错误");
		}
		account.addProperty("tradePassword", Query.str(caInfo.get("xmm")));
		return obj("result", "1");
	}

	private JsonElement upload(Map<String, String> p) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(p.get("data") == null ? "" : p.get("data"));
		} catch (IllegalArgumentException e) {
			return fail("图片数据错误");
		}
		if (bytes.length == 0) {
			return fail("图片数据为空");
		}
		String name = p.get("category") + "/" + p.get("key");
		images.put(name, bytes);
		return obj("result", "1", "data", name);
	}

	/** 关注一只基金（按 followType+bondCode 去重） */
	private JsonElement follow(JsonObject f) {
		JsonObject account = byField("userId", Query.str(f.get("userId")));
		if (account == null) {
			return fail("用户不存在");
		}
		JsonArray follows = account.getAsJsonArray("follows");
		JsonObject existing = null;
		for (JsonElement e : follows) {
			JsonObject old = e.getAsJsonObject();
			if (same(old, f, "followType") && same(old, f, "bondCode")) {
				existing = old;
			}
		}
		if (existing == null) {
			existing = new JsonObject();
			follows.add(existing);
			// 新关注排在最前
			for (int i = follows.size() - 1; i > 0; i--) {
				follows.set(i, follows.get(i - 1));
			}
			follows.set(0, existing);
		}
		for (String key : new String[] { "followType", "bondType", "bondCode", "followsort", "followStatus" }) {
			if (f.has(key)) {
				existing.addProperty(key, Query.str(f.get(key)));
			}
		}
		return obj("result", "1");
	}

	private JsonElement unfollow(JsonObject f, JsonArray codes) {
		JsonObject account = byField("userId", Query.str(f.get("userId")));
		if (account == null) {
			return fail("用户不存在");
		}
		JsonArray kept = new JsonArray();
		for (JsonElement e : account.getAsJsonArray("follows")) {
			JsonObject old = e.getAsJsonObject();
			if (!(same(old, f, "followType") && codes.contains(old.get("bondCode")))) {
				kept.add(old);
			}
		}
		account.add("follows", kept);
		return obj("result", "1");
	}

	/** 关注的基金及其当前数据；bondType "2" 为货币/理财组，"1" 为其余 */
	private JsonElement followedFunds(JsonObject f) {
		JsonObject account = byField("userId", Query.str(f.get("userId")));
		JsonArray list = new JsonArray();
		if (account != null) {
			boolean currency = "2".equals(Query.str(f.get("bondType")));
			for (JsonElement e : account.getAsJsonArray("follows")) {
				JsonObject follow = e.getAsJsonObject();
				JsonObject fund = data.fund(follow.get("bondCode").getAsString());
				if (fund == null || !same(follow, f, "followType")) {
					continue;
				}
				String tag = FundData.firstTag(fund);
				if (currency == (tag.contains("货币") || tag.contains("理财"))) {
					list.add(Query.project(fund, FOLLOW_FIELDS));
				}
			}
		}
		return obj("result", "1", "data", list);
	}

	/** 行情条：各指数最新点位和较前一交易日的涨跌 */
	private JsonElement marketIndices() {
		JsonArray list = new JsonArray();
		for (JsonObject index : data.indices) {
			List<JsonObject> rows = data.indexSeries.get(index.get("code").getAsString());
			double last = rows.get(rows.size() - 1).get("value").getAsDouble();
			double prev = rows.get(rows.size() - 2).get("value").getAsDouble();
			list.add(obj("code", index.get("code"), "name", index.get("abbrName"), "currentPrice", FundData.r2(last), "changes",
					FundData.r2(last - prev), "changesPercent", FundData.r2((last - prev) / prev * 100)));
		}
		return obj("result", "1", "data", list);
	}

	private List<JsonObject> entity(JsonObject q) {
		String entity = Query.str(q.get("entityName"));
		if ("Fund".equals(entity)) {
			return data.funds;
		}
		if ("Index".equals(entity)) {
			return data.indices;
		}
		throw new IllegalArgumentException("不支持的实体: " + entity);
	}

	/** 精品页：moduleType 3/4/5/7 → tr3List/jx4List/gs5List/bn7List，按 recStat 过滤、按 sort 排序 */
	private JsonElement mall(JsonObject query) {
		Map<String, String> lists = Map.of("3", "tr", "4", "jx", "5", "gs", "7", "bn");
		JsonObject result = new JsonObject();
		for (String type : Query.str(query.get("moduleType")).split(",")) {
			List<JsonObject> categories = new ArrayList<JsonObject>();
			for (JsonElement e : data.seed.getAsJsonArray("mall")) {
				JsonObject category = e.getAsJsonObject();
				if (Query.str(category.get("moduleType")).equals(type.trim())
						&& (!query.has("recStat") || Query.compare(category.get("recStat"), query.get("recStat")) == 0)) {
					categories.add(category);
				}
			}
			categories.sort((a, b) -> Query.compare(a.get("sort"), b.get("sort")));
			if (lists.containsKey(type.trim())) {
				result.add(lists.get(type.trim()) + type.trim() + "List", Query.array(categories).deepCopy());
			}
		}
		return obj("result", "1", "data", result);
	}

	/** 版本信息；种子里的相对地址按请求的 Host 补全 */
	private JsonElement terminal(String type, String host) {
		for (JsonElement e : data.seed.getAsJsonArray("terminals")) {
			JsonObject terminal = e.getAsJsonObject().deepCopy();
			if (terminal.get("terminalType").getAsString().equals(type)) {
				String url = terminal.get("terminalUpdateUrl").getAsString();
				if (url.startsWith("/")) {
					terminal.addProperty("terminalUpdateUrl", "http://" + host + url);
				}
				return obj("result", "1", "data", terminal);
			}
		}
		return fail("没有该终端类型的版本信息");
	}

	/** 分享任务积分：每个活动方式每天一次 */
	private JsonElement taskPoint(Map<String, String> p) {
		JsonObject account = byField("userId", p.get("customerId"));
		if (account == null) {
			return obj("result", "false", "success", "false", "message", "用户不存在");
		}
		JsonObject entry = obj("activityId", p.get("activityId"), "activityWay", p.get("activityWay"), "date", LocalDate.now().toString());
		JsonArray points = account.getAsJsonArray("taskPoints");
		if (points.contains(entry)) {
			return obj("result", "1", "success", "false", "message", "今天已经领过分享奖励");
		}
		points.add(entry);
		return obj("result", "1", "success", "true", "message", "分享奖励已发放");
	}

	/** 签发证书：按 PKCS#10 请求的主题和公钥，由本服务的 CA 签一张 X.509 v3 证书；p7cert 是证书 DER 的 Base64，certId 是序列号（十六进制） */
	private JsonElement newCert(String userId, String certLabel, String csr) {
		JsonObject account = byField("userId", userId);
		if (account == null) {
			return fail("用户不存在");
		}
		if (blank(csr)) {
			return fail("证书请求为空");
		}
		BigInteger serial = BigInteger.valueOf(++certSerial);
		byte[] request = Base64.getMimeDecoder().decode(csr);
		// CertificationRequest → CertificationRequestInfo → 版本、主题、公钥
		int[] info = tlv(request, tlv(request, 0)[0]);
		int[] version = tlv(request, info[0]);
		int[] subject = tlv(request, version[1]);
		int[] publicKey = tlv(request, subject[1]);
		byte[] subjectDer = Arrays.copyOfRange(request, version[1], subject[1]);
		DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyMMddHHmmss'Z'");
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
		byte[] tbs = der(0x30, der(0xA0, new byte[] { 2, 1, 2 }), der(0x02, serial.toByteArray()), SHA256_RSA,
				CA_NAME.getEncoded(), der(0x30, der(0x17, now.minusMinutes(5).format(utc).getBytes(StandardCharsets.US_ASCII)),
						der(0x17, now.plusYears(1).format(utc).getBytes(StandardCharsets.US_ASCII))),
				subjectDer, Arrays.copyOfRange(request, subject[1], publicKey[1]));
		byte[] sig;
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(caKeys.getPrivate());
			signature.update(tbs);
			sig = signature.sign();
		} catch (GeneralSecurityException e) {
			return fail("签发证书失败: " + e.getMessage());
		}
		byte[] bits = new byte[sig.length + 1];// BIT STRING：首字节为未用位数 0
		System.arraycopy(sig, 0, bits, 1, sig.length);
		String p7cert = Base64.getEncoder().encodeToString(der(0x30, tbs, SHA256_RSA, der(0x03, bits)));
		JsonObject cert = obj("certId", serial.toString(16).toUpperCase(), "certLabel", certLabel, "subject",
				new X500Principal(subjectDer).getName(), "p7cert", p7cert);
		account.getAsJsonArray("certs").add(cert);
		return obj("result", gson.toJson(obj("certInfo", cert)));
	}

	/** DER 元素：{内容起点, 元素终点} */
	private static int[] tlv(byte[] b, int i) {
		int length = b[i + 1] & 0xFF, head = 2;
		if (length > 0x80) {
			head += length - 0x80;
			length = 0;
			for (int k = i + 2; k < i + head; k++) {
				length = length << 8 | b[k] & 0xFF;
			}
		}
		return new int[] { i + head, i + head + length };
	}

	/** DER 编码：标签、长度、内容 */
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			body.writeBytes(part);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int length = body.size();
		if (length >= 0x80) {
			int n = length >= 0x10000 ? 3 : length >= 0x100 ? 2 : 1;
			out.write(0x80 + n);
			for (int k = n - 1; k >= 0; k--) {
				out.write(length >> 8 * k);
			}
		} else {
			out.write(length);
		}
		out.writeBytes(body.toByteArray());
		return out.toByteArray();
	}

	private static JsonObject cert(JsonObject account, String certId) {
		for (JsonElement e : account.getAsJsonArray("certs")) {
			if (e.getAsJsonObject().get("certId").getAsString().equals(certId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject byField(String field, String value) {
		for (JsonObject account : accounts) {
			if (value != null && account.get(field).getAsString().equals(value)) {
				return account;
			}
		}
		return null;
	}

	private static boolean same(JsonObject a, JsonObject b, String key) {
		return String.valueOf(Query.str(a.get(key))).equals(String.valueOf(Query.str(b.get(key))));
	}

	private static boolean bool(JsonObject o, String key) {
		return o.has(key) && o.get(key).getAsBoolean();
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static JsonObject fail(String message) {
		return obj("result", "false", "message", message);
	}

	/** 宽松解析（单引号、不带引号的值） */
	private static JsonElement json(String s) {
		if (s == null) {
			throw new IllegalArgumentException("缺少参数");
		}
		return JsonParser.parseString(s);
	}

	static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) pairs[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.add((String) pairs[i], new JsonPrimitive((Number) v));
			} else if (v != null) {
				o.addProperty((String) pairs[i], v.toString());
			}
		}
		return o;
	}

	/** 解密后的明文：qJson= 后整段是一个 JSON；其余按 & 分、按第一个 = 分，不做 URL 解码 */
	private static Map<String, String> plain(String s) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (s.startsWith("qJson=")) {
			params.put("qJson", s.substring("qJson=".length()));
			return params;
		}
		for (String part : s.split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				params.put(part.substring(0, i), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** Volley 的表单体（URL 编码） */
	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String part : body.split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
