// Stand-in for the Fennolor account server that the SDK's *Response classes and web views talk to:
// a small in-memory HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, no Android classes) that keeps
// accounts, signatures, tokens, captchas and bills. Its RSA key pair is fixed: APP_KEY is the app key a game
// hands FennoLorSDK.init; passwords and captcha rands arrive encrypted with it, and the server signs and
// encrypts with the private key. Every answer is JSON with "retcode" ("0" on success).
// Runs in-process from a test (AccountServer.start(0)) or alone: java -cp stubs/target/classes
// com.fennolor.stubs.server.AccountServer [port].
package com.fennolor.stubs.server;

import com.android.vending.billing.StandInPlatformKey;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AccountServer {
	/** 应用公钥 (X.509, base64): the app key a game passes to FennoLorSDK.init */
	public static final String APP_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBl67m337sklLPlKkvZABm9bFhoFg4QSQ+NDwg7jnIyis6YH1e1O0BKDcPrSvjcjZL8iizFTjo80zdxnJNAnszakksNcDmUKkIhzW+B/ZMbXZ1kHwuUzjO8Ah+xGW6Y1MXAAbRvgOxu9x53tmLTOjscWdNpsbV4CBWWwrUItQQoQIDAQAB";
	private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMGXrubffuySUs+UqS9kAGb1sWGgWDhBJD40PCDuOcjKKzpgfV7U7QEoNw"
			+ "+tK+NyNkvyKLMVOOjzTN3Gck0CezNqSSw1wOZQqQiHNb4H9kxtdnWQfC5TOM7wCH7EZbpjUxcABtG+A7G73Hne2YtM6OxxZ02mxtXgIFZb"
			+ "CtQi1BChAgMBAAECgYAcydNw0j4D7JuDcnI5Uafsp6812xwbW3aKCIcDh6GQrh3BC93A5y2KbUJI4sHizBZuc0ehn++LVrjwxuSy9oI+5+"
			+ "K7GJBMSwFaWT9ee2jZHmT3eZhOuBm9CfaT4D4lRbDJnc97AyC2uWWuybsyQjl/PvF3uyB1hmbMEnTDoTTANQJBAMweEGbT8bmw0ZLB62G/"
			+ "xtyMRwDi4Ch1N87GcACwQycDaRyj9ScsP7sp75zrkVnIDn7rUzg2dQFBEuZEhjNqhM0CQQDyzMLzFFxpe6L45iyH01VkGXy2d8XRzxyZIo"
			+ "pcB28pm2G41GcQYIV/Q9X7xL/NI2pt5fHdt88dKGuRLKsEIlslAkB9bbwGdBcGVHF0DVXnK0G4JTs8gC3erqkslyQcSDP7tUzSHK548+f1"
			+ "yz9C3j7jPNwrgdARquUbcDF87n7I+ZvBAkEA17P/8hKBsxirBbL/lr+ymhZmjHjF3wrAHm/oObBFGtK3M4xH7+3AS/sJLP5zY5z2HaJuiQ"
			+ "qWTxIs1jG30RlwnQJAc6O9kBFNAGLeBYEX6vBoYuj59tNuNCxiFTvM9jgP+NSjR2VNmE4syZk0p4/EB8sljMjrVBfKhDjgAU5x9AwzXg==";

	// retcodes the server answers (the SDK shows ErrorConstant.GetErrorDesc of each)
	private static final String BAD_REQUEST = "10001";
	private static final String WRONG_PASSWORD = "10003";
	private static final String UNKNOWN_TOKEN = "10004";
	private static final String NAME_TAKEN = "10009";
	private static final String WRONG_CAPTCHA = "10010";
	private static final String UNKNOWN_SIG = "10038";
	private static final String NEW_VERSION = "10068";
	private static final String RECEIPT_SIGNATURE_ERROR = "10122";
	private static final String RECEIPT_PAYLOAD_INVALID = "10124";

	private static final Pattern PAYLOAD = Pattern.compile("\"developerPayload\"\\s*:\\s*\"([^\"]*)\"");

	private static final class Account {
		String openid, username, passwd, token;
		int usertype, showtype;
	}

	private static final class Bill {
		String openid, productId, amount, currency, status = "open";
	}

	/** 缺省为空串的请求参数 */
	private static final class Params extends HashMap<String, String> {
		@Override
		public String get(Object key) {
			String value = super.get(key);
			return value == null ? "" : value;
		}
	}

	private final HttpServer server;
	private final PrivateKey privateKey;
	private final SecureRandom random = new SecureRandom();
	private final Set<String> sigs = new HashSet<>();
	private final Map<String, Account> accounts = new HashMap<>();	// by openid
	private final Map<String, Account> tokens = new HashMap<>();
	private final Map<String, Account> thirdUsers = new HashMap<>();	// by platform + "/" + platform token
	private final Map<String, String> rands = new HashMap<>();	// by cellphone or email
	private final Map<String, String> captchas = new HashMap<>();	// by cellphone or email
	private final Map<String, Bill> bills = new HashMap<>();
	private List<String> hiddenPlatforms = List.of();
	private int latestVersion;
	private String downloadUrl, packageMd5;
	private boolean versionSignBroken;
	private int nextId = 100001;

	private AccountServer(HttpServer server) throws GeneralSecurityException {
		this.server = server;
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
		server.createContext("/", this::handle);
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static AccountServer start(int port) throws IOException, GeneralSecurityException {
		AccountServer accountServer = new AccountServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
		accountServer.server.start();
		return accountServer;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Platform names that /api/get_thirdplat_hide lists (e.g. "vk"). */
	public synchronized void setHiddenPlatforms(String... platforms) {
		hiddenPlatforms = List.of(platforms);
	}

	/** The version /api/get_latest_version offers to any older versionCode. */
	public synchronized void setLatestVersion(int version, String downloadUrl, String packageMd5) {
		latestVersion = version;
		this.downloadUrl = downloadUrl;
		this.packageMd5 = packageMd5;
	}

	/** When true the version answer is signed over other values than it holds, so its sign does not verify. */
	public synchronized void setVersionSignBroken(boolean broken) {
		versionSignBroken = broken;
	}

	/** Creates a named account as /api/register would; returns its openid. */
	public synchronized String addAccount(String username, String password) throws GeneralSecurityException {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(UTF_8));
		return newAccount(username, String.format("%032x", new BigInteger(1, md5)), 0, 1).openid;
	}

	/** The last captcha "sent" to that cellphone or email, null if none. */
	public synchronized String lastCaptcha(String cellphoneOrEmail) {
		return captchas.get(cellphoneOrEmail);
	}

	/** "open", "paid" or "cancelled"; null for an unknown bill. */
	public synchronized String billStatus(String billId) {
		Bill bill = bills.get(billId);
		return bill == null ? null : bill.status;
	}

	/** Makes the account's token unknown (it gets a new one for its next password login). */
	public synchronized void dropToken(String openid) {
		Account account = accounts.get(openid);
		if (account != null) {
			tokens.remove(account.token);
			newToken(account);
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			answer = answer(exchange.getRequestURI().getPath(), params(exchange));
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = answer.getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private String answer(String path, Params p) throws GeneralSecurityException {
		if ("/api/sig".equals(path)) {
			String sig = newId();
			sigs.add(sig);
			return json("retcode", "0", "sig", sig, "life", "7200");
		}
		if (!path.startsWith("/api/") && !path.equals("/usercenter/getusercenterjsp")) {
			return null;
		}
		if (!sigs.contains(p.get("sig"))) {
			return error(UNKNOWN_SIG);
		}
		boolean email = path.contains("email");
		String address = p.get(email ? "email" : "cellphone");
		Account account;
		switch (path) {
		case "/api/get_thirdplat_hide":
			return "{\"retcode\":\"0\",\"thirdplats\":[" + String.join(",", hiddenPlatforms.stream().map(AccountServer::quote).toList()) + "]}";
		case "/api/register": {
			String passwd = password(p.get("passwd"));
			if (p.get("username").isEmpty() || passwd == null) {
				return error(BAD_REQUEST);
			}
			if (byName(p.get("username")) != null) {
				return error(NAME_TAKEN);
			}
			newAccount(p.get("username"), passwd, 0, 1);
			return json("retcode", "0");
		}
		case "/api/loginwithpasswd":
			account = byName(p.get("username"));
			if (account == null || account.passwd == null || !account.passwd.equals(password(p.get("passwd")))) {
				return error(WRONG_PASSWORD);
			}
			return accountAnswer(account);
		case "/api/loginwithtoken":
			account = byToken(p);
			return account == null ? error(UNKNOWN_TOKEN) : accountAnswer(account);
		case "/api/guestlogin":
			account = tokens.get(p.get("token"));
			if (account == null) {
				account = newAccount(null, null, 1, 4);
				account.username = "Guest" + account.openid;
			}
			return accountAnswer(account);
		case "/api/guestupgrade": {
			account = tokens.get(p.get("token"));
			if (account == null) {
				return error(UNKNOWN_TOKEN);
			}
			String username = p.get("new_username"), passwd = password(p.get("passwd"));
			if (account.usertype != 1 || username.isEmpty() || passwd == null) {
				return error(BAD_REQUEST);
			}
			if (byName(username) != null) {
				return error(NAME_TAKEN);
			}
			account.username = username;
			account.passwd = passwd;
			account.usertype = 0;
			account.showtype = 1;
			return json("retcode", "0", "openid", account.openid, "token", account.token);
		}
		case "/api/get_rand_for_captcha":
		case "/api/get_rand_for_emailcaptcha": {
			if (address.isEmpty()) {
				return error(BAD_REQUEST);
			}
			String rand = newId();
			rands.put(address, rand);
			return json("retcode", "0", "rand", rand);
		}
		case "/api/get_sms_captcha":
		case "/api/get_email_captcha": {
			String rand = rands.remove(address), signed = password(p.get("rand_sign"));
			if (rand == null || !rand.equals(signed)) {
				return error(WRONG_CAPTCHA);
			}
			String captcha = String.format("%06d", random.nextInt(1000000));
			captchas.put(address, captcha);
			System.out.println("AccountServer: captcha for " + address + ": " + captcha);
			return json("retcode", "0", "errormsg", "captcha sent to " + address);
		}
		case "/api/findpasswd_by_cellphone":
		case "/api/findpasswd_by_email": {
			String captcha = p.get(email ? "emailcaptcha" : "smscaptcha"), passwd = password(p.get("passwd"));
			if (captcha.isEmpty() || !captcha.equals(captchas.get(address))) {
				return error(WRONG_CAPTCHA);
			}
			account = byName(address);
			if (account == null) {
				return error(WRONG_PASSWORD);
			}
			if (passwd == null) {
				return error(BAD_REQUEST);
			}
			captchas.remove(address);
			account.passwd = passwd;
			return json("retcode", "0");
		}
		case "/api/thirdaccountlogin": {
			String platform = p.get("third_plat"), token = p.get("third_token").isEmpty() ? p.get("third_authcode") : p.get("third_token");
			int showtype = switch (platform) {
				case "facebook" -> 6;
				case "googleplay" -> 7;
				case "vk" -> 8;
				default -> 0;
			};
			if (showtype == 0 || token.isEmpty()) {
				return error(BAD_REQUEST);
			}
			account = thirdUsers.get(platform + "/" + token);
			if (account == null) {
				account = newAccount(null, null, 16, showtype);
				account.username = platform + "_" + account.openid;
				thirdUsers.put(platform + "/" + token, account);
			}
			return accountAnswer(account);
		}
		case "/api/get_googleplay_billid_with_openid": {
			account = byToken(p);
			if (account == null) {
				return error(UNKNOWN_TOKEN);
			}
			Bill bill = new Bill();
			bill.openid = account.openid;
			bill.productId = p.get("product_id");
			bill.amount = p.get("amount");
			bill.currency = p.get("currency");
			String billId = "GP" + newId();
			bills.put(billId, bill);
			return json("retcode", "0", "bill_id", billId, "order_id", p.get("order_id"), "product_id", bill.productId,
					"amount", bill.amount, "currency", bill.currency, "encrypted_publickey", encrypt(StandInPlatformKey.PUBLIC_KEY));
		}
		case "/api/check_google_receipt_with_openid": {
			account = byToken(p);
			if (account == null) {
				return error(UNKNOWN_TOKEN);
			}
			if (!verifyPurchase(p.get("signed_data"), p.get("signature"))) {
				return error(RECEIPT_SIGNATURE_ERROR);
			}
			Matcher payload = PAYLOAD.matcher(p.get("signed_data"));
			Bill bill = payload.find() ? bills.get(payload.group(1)) : null;
			if (bill == null || !bill.openid.equals(account.openid) || !"open".equals(bill.status)) {
				return error(RECEIPT_PAYLOAD_INVALID);
			}
			bill.status = "paid";
			return json("retcode", "0");
		}
		case "/api/cancel_billid": {
			account = byToken(p);
			if (account == null) {
				return error(UNKNOWN_TOKEN);
			}
			Bill bill = bills.get(p.get("bill_id"));
			if (bill == null || !bill.openid.equals(account.openid) || !"open".equals(bill.status)) {
				return error(RECEIPT_PAYLOAD_INVALID);
			}
			bill.status = "cancelled";
			return json("retcode", "0");
		}
		case "/api/get_latest_version": {
			if (latestVersion <= 0 || (p.get("version").matches("\\d{1,9}") && latestVersion <= Integer.parseInt(p.get("version")))) {
				return json("retcode", "0");
			}
			String version = String.valueOf(latestVersion);
			// CheckUpdateResponse verifies the values in key order: downloadurl, packagemd5, version
			Signature signature = Signature.getInstance("MD5withRSA");
			signature.initSign(privateKey);
			signature.update((downloadUrl + packageMd5 + version + (versionSignBroken ? "0" : "")).getBytes(UTF_8));
			return json("retcode", NEW_VERSION, "version", version, "downloadurl", downloadUrl, "packagemd5", packageMd5,
					"sign", Base64.getEncoder().encodeToString(signature.sign()));
		}
		case "/usercenter/getusercenterjsp":
			account = byToken(p);
			return account == null ? error(UNKNOWN_TOKEN) : userCenterPage(account);
		default:
			return null;
		}
	}

	private String userCenterPage(Account account) {
		String name = account.username.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Fennolor user centre</title></head>\n<body>\n"
				+ "<h1>" + name + "</h1>\n<p>Account " + account.openid + "</p>\n"
				+ "<button onclick=\"usercenter.closeUsercenter()\">Close</button>\n"
				+ "<script>usercenter.updateTokenToClient(" + String.join(",", quote(account.openid), quote(account.username),
						quote(String.valueOf(account.showtype)), quote(String.valueOf(account.usertype)), quote(account.token),
						quote(""), quote(""), quote(String.valueOf(System.currentTimeMillis() / 1000))) + ");</script>\n"
				+ "</body></html>\n";
	}

	private Account newAccount(String username, String passwd, int usertype, int showtype) {
		Account account = new Account();
		account.openid = String.valueOf(nextId++);
		account.username = username;
		account.passwd = passwd;
		account.usertype = usertype;
		account.showtype = showtype;
		accounts.put(account.openid, account);
		newToken(account);
		return account;
	}

	private void newToken(Account account) {
		account.token = newId();
		tokens.put(account.token, account);
	}

	private Account byName(String username) {
		for (Account account : accounts.values()) {
			if (username.equals(account.username)) {
				return account;
			}
		}
		return null;
	}

	/** The account of the request's token; when it names an openid as well, that must be the token's account. */
	private Account byToken(Params p) {
		Account account = tokens.get(p.get("token"));
		if (account == null || (p.containsKey("openid") && !account.openid.equals(p.get("openid")))) {
			return null;
		}
		return account;
	}

	private String newId() {
		return String.format("%032x", new BigInteger(128, random));
	}

	private static String accountAnswer(Account account) {
		return json("retcode", "0", "openid", account.openid, "token", account.token, "usertype", String.valueOf(account.usertype),
				"username", account.username, "showname", account.username, "showtype", String.valueOf(account.showtype));
	}

	private static String error(String retcode) {
		return json("retcode", retcode);
	}

	private static String json(String... keysAndValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
		}
		return json.append('}').toString();
	}

	/** A JSON (and JavaScript) string literal. */
	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'') {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}

	private static Params params(HttpExchange exchange) throws IOException {
		Params params = new Params();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return params;
	}

	/** What RSAUtil.RSAEncode(APP_KEY, RSAUtil.getPasswordWithTime(x)) encrypted: x, or null. */
	private String password(String encrypted) {
		try {
			byte[] data = Base64.getDecoder().decode(encrypted);
			int block = ((RSAPrivateKey) privateKey).getModulus().bitLength() / 8;
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += block) {
				plain.writeBytes(cipher.doFinal(data, i, Math.min(block, data.length - i)));
			}
			String text = plain.toString(UTF_8);
			int bar = text.lastIndexOf('|');
			return bar > 0 ? text.substring(0, bar) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Encrypts with the private key in blocks of key size - 11, as RSAUtil.RSAShortDecode decrypts with APP_KEY. */
	private String encrypt(String text) throws GeneralSecurityException {
		byte[] data = text.getBytes(UTF_8);
		int block = ((RSAPrivateKey) privateKey).getModulus().bitLength() / 8 - 11;
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			encrypted.writeBytes(cipher.doFinal(data, i, Math.min(block, data.length - i)));
		}
		return Base64.getEncoder().encodeToString(encrypted.toByteArray());
	}

	/** A Google Play purchase: SHA1withRSA over the purchase data with the platform key. */
	private static boolean verifyPurchase(String signedData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(StandInPlatformKey.PUBLIC_KEY)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes(UTF_8));
			return verifier.verify(Base64.getDecoder().decode(signature));
		} catch (Exception e) {
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		AccountServer accountServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Fennolor account server stand-in at " + accountServer.url());
		System.out.println("app key: " + APP_KEY);
	}
}
