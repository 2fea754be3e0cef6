/*
 * Stand-in for the INFOSEC device certificate SDK: a plain certificate store in the app's
 * SharedPreferences. CreateP10 makes an RSA key pair (java.security), keeps the private key in
 * the slot and returns a PKCS#10 request for the subject as one-line Base64; ImportCert keeps
 * the certificate the CA issued (Base64 of an X.509 certificate or a PKCS#7 bundle, the
 * issued certificate first) and makes it the signer; GetSignerCertInfo gives fields of the
 * signer certificate. getLastErrnum is "00000000" after a call that succeeded.
 */
package cn.com.infosec.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

public class InfosecAndroidSecurity {
	private static final String OK = "00000000";
	private static final String FAILED = "00000001";

	/** 上一次调用的错误号，成功为"00000000" */
	public String getLastErrnum = OK;

	private final SharedPreferences store;

	public InfosecAndroidSecurity(Context context) {
		store = context.getSharedPreferences("infosec_certs", Context.MODE_PRIVATE);
	}

	/** 生成密钥对并返回证书请求（PKCS#10，Base64） */
	public String CreateP10(String subject, String signAlg, String keyBits, String index) {
		try {
			byte[] algId = signatureAlgorithm(signAlg);
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(Integer.parseInt(keyBits));
			KeyPair keyPair = generator.generateKeyPair();
			// CertificationRequestInfo: 版本0、主题、公钥、空属性
			byte[] info = der(0x30, new byte[] { 2, 1, 0 }, name(subject), keyPair.getPublic().getEncoded(), new byte[] { (byte) 0xA0, 0 });
			Signature signature = Signature.getInstance(signAlg);
			signature.initSign(keyPair.getPrivate());
			signature.update(info);
			byte[] sig = signature.sign();
			byte[] bits = new byte[sig.length + 1];
			System.arraycopy(sig, 0, bits, 1, sig.length);
			byte[] request = der(0x30, info, der(0x30, algId, new byte[] { 5, 0 }), der(0x03, bits));
			store.edit().putString("key" + index, Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP)).commit();
			getLastErrnum = OK;
			return Base64.encodeToString(request, Base64.NO_WRAP);
		} catch (Exception e) {
			getLastErrnum = FAILED;
			return "";
		}
	}

	/** 导入CA签发的证书，并作为签名证书 */
	public void ImportCert(String p7cert, String index) {
		try {
			parse(p7cert);
			store.edit().putString("cert" + index, p7cert).putString("signer", index).commit();
			getLastErrnum = OK;
		} catch (Exception e) {
			getLastErrnum = FAILED;
		}
	}

	/** 签名证书的信息：1主题 2颁发者 3序列号 4生效时间 5失效时间 */
	public String GetSignerCertInfo(int index) {
		try {
			X509Certificate cert = parse(store.getString("cert" + store.getString("signer", ""), null));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String info;
			switch (index) {
			case 1:
				info = cert.getSubjectX500Principal().getName();
				break;
			case 2:
				info = cert.getIssuerX500Principal().getName();
				break;
			case 3:
				info = cert.getSerialNumber().toString(16).toUpperCase();
				break;
			case 4:
				info = format.format(cert.getNotBefore());
				break;
			case 5:
				info = format.format(cert.getNotAfter());
				break;
			default:
				throw new IllegalArgumentException("no field " + index);
			}
			getLastErrnum = OK;
			return info;
		} catch (Exception e) {
			getLastErrnum = FAILED;
			return "";
		}
	}

	// 证书或PKCS#7证书包中的第一张证书
	private static X509Certificate parse(String base64) throws Exception {
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificates(new ByteArrayInputStream(data)).iterator().next();
	}

	private static byte[] signatureAlgorithm(String signAlg) throws NoSuchAlgorithmException {
		if ("SHA256WithRSA".equalsIgnoreCase(signAlg)) { // 1.2.840.113549.1.1.11
			return new byte[] { 6, 9, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 11 };
		}
		throw new NoSuchAlgorithmException(signAlg);
	}

	// 主题，如"CN=...，O=..."（半角或全角逗号分隔）
	private static byte[] name(String subject) {
		ByteArrayOutputStream rdns = new ByteArrayOutputStream();
		for (String part : subject.split("[,，]")) {
			int eq = part.indexOf('=');
			String type = part.substring(0, eq).trim().toUpperCase();
			byte[] value = part.substring(eq + 1).trim().getBytes(java.nio.charset.Charset.forName("UTF-8"));
			int oid = type.equals("CN") ? 3 : type.equals("C") ? 6 : type.equals("O") ? 10 : type.equals("OU") ? 11 : -1;
			if (oid < 0) {
				throw new IllegalArgumentException("unknown attribute " + type);
			}
			byte[] rdn = der(0x31, der(0x30, new byte[] { 6, 3, 0x55, 4, (byte) oid }, der(0x0C, value)));
			rdns.write(rdn, 0, rdn.length);
		}
		return der(0x30, rdns.toByteArray());
	}

	// DER编码：标签、长度、内容
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			body.write(part, 0, part.length);
		}
		int length = body.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (length < 0x80) {
			out.write(length);
		} else if (length < 0x100) {
			out.write(0x81);
			out.write(length);
		} else {
			out.write(0x82);
			out.write(length >> 8);
			out.write(length);
		}
		out.write(body.toByteArray(), 0, length);
		return out.toByteArray();
	}
}
