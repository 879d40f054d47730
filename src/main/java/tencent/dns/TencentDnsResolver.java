/*
 * Resolves host names by querying an HTTP DNS service and turning its text reply into DnsRecord
 * objects. create configures a resolver, and lookup wraps lookupAll for a single host. lookupAll
 * joins the hosts with commas and builds a query URL. In plain-HTTP mode the domain list is
 * encrypted with AES when an AES key was given, otherwise DES, and the reply is decrypted with the
 * same key; in HTTPS mode a token is sent and the reply is read as is. parseResponse and
 * parseRecord then build the records. A failure at any step yields an empty list, not an
 * exception.
 */
package tencent.dns;

import android.text.TextUtils;
import android.util.Base64;

import app.dns.DnsRecord;
import app.dns2.DnsResolver;
import app.hex.HexCodec;
import httpdns.HttpDnsLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * TencentDnsResolver.
 *
 */
public final class TencentDnsResolver implements DnsResolver {
    private static final String TAG = "TencentDns";

    /**
     * primaryHost.
     */
    public static final String primaryHost = new String(Base64.decode("MTE5LjI5LjI5Ljk4", Base64.NO_WRAP), StandardCharsets.UTF_8);

    /**
     * secondaryHost.
     */
    public static final String secondaryHost = new String(Base64.decode("MTE5LjI5LjI5Ljk5", Base64.NO_WRAP), StandardCharsets.UTF_8);

    /**
     * Applied to both the connect timeout and the read timeout of each request.
     */
    public int timeoutMillis = 2000;

    public boolean useHttps;

    /**
     * Set by create when a non-empty AES key is supplied. It chooses the cipher in encrypt and
     * decrypt and the alg value in the URL.
     */
    public boolean useAes;

    public String clientId;

    public String aesKey;

    public String desKey;

    public String token;

    /**
     * Creates a resolver that uses the Tencent HttpDns service.
     *
     * @param timeout requests timeout in millis
     * @param id id
     * @param aes aes
     * @param des des
     * @return TencentDnsResolver
     */
    public static TencentDnsResolver create(int timeout, String id, String aes, String des) {
        int tempTimeout = timeout;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long timeVal = tempTimeout;
        try {
            // Converting milliseconds to milliseconds returns the value unchanged, so the timeout
            // passes through; the 2000 fallback applies only if the conversion throws.
            tempTimeout = (int) timeUnit.toMillis(timeVal);
        } catch (Exception ex) {
            HttpDnsLog.warn(TAG, ex.getMessage());
            tempTimeout = 2000;
        }
        TencentDnsResolver resolver = new TencentDnsResolver();
        // Resolvers built here use the encrypted plain-HTTP path.
        resolver.useHttps = false;
        resolver.clientId = id;
        resolver.aesKey = aes;
        resolver.desKey = des;
        resolver.timeoutMillis = tempTimeout;
        // A null or empty AES key leaves useAes false, so DES with desKey is used instead.
        if (aes != null && aes.length() > 0) {
            resolver.useAes = true;
        }
        return resolver;
    }

    public static String joinDomains(List<String> hosts) {
        // For example, ["a.com","b.com"] builds ",a.com,b.com", and substring(1) drops the leading
        // comma. A null or empty list returns null.
        if (hosts != null && !hosts.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String name : hosts) {
                sb.append(",").append(name);
            }

            return sb.substring(1);
        } else {
            return null;
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public DnsRecord lookup(String host) {
        // Only the first record is returned; null means nothing was resolved.
        List<DnsRecord> records = this.lookupAll(Collections.singletonList(host));
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        }
        return null;
    }

    @Override
    public List<DnsRecord> lookupAll(List<String> hosts) {
        HttpDnsLog.info(TAG, ">> start load Tencent HttpDns");
        String url;
        if (useHttps) {
            String domains = joinDomains(hosts);
            // An empty host list sends no request and returns an empty list.
            if (TextUtils.isEmpty(domains)) {
                url = null;
            } else {
                url = "https://" + getServerHost() + "/d?dn=" + domains + "&token=" + token + "&ttl=1";
            }
        } else {
            String domains = joinDomains(hosts);
            // A null domain list makes encrypt throw, which is caught below and turns into a null
            // URL and an empty result.
            try {
                String encrypted = encrypt(domains);
                String alg = "des";
                if (useAes) {
                    alg = "aes";
                }
                url = "http://" + getServerHost() + "/d?dn=" + encrypted + "&ttl=1&alg=" + alg + "&id=" + clientId;
            } catch (Exception e) {
                HttpDnsLog.logger.printLog(3, "TencentDns",
                        "getHttpQueryUrl error!", e);
                url = null;
            }
        }
        if (url == null) {
            return Collections.emptyList();
        } else {
            // The token is replaced with *** so it is not written to the log.
            HttpDnsLog.info(TAG, ">> request url:" + url.replace("&token=" + token, "&token=***"));
            HttpURLConnection connection = null;
            try {
                URL targetUrl = new URL(url);
                if (!targetUrl.getProtocol().equalsIgnoreCase("http")
                        && !targetUrl.getProtocol().equalsIgnoreCase("https")) {
                    String desc = "The url: <" + url + "> is invalid.";
                    HttpDnsLog.logger.printLog(6, TAG, desc, null);
                    return Collections.emptyList();
                }

                connection = (HttpURLConnection) targetUrl.openConnection();

                //设置连接主机超时
                connection.setConnectTimeout(this.timeoutMillis);

                //设置从主机读取数据超时
                connection.setReadTimeout(this.timeoutMillis);

                //设置提交类型：该方法只能在连接之前调用。一般在对
                //HttpURLConnection进行实例化后直接调用
                connection.setRequestMethod("GET");

                connection.connect();

                // Only a 200 reply is read; any other code falls through to the empty list
                // returned at the end, after finally disconnects.
                if (connection.getResponseCode() == 200) {
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    baos.close();
                    in.close();
                    String respString;
                    respString = baos.toString("UTF-8");
                    // In plain-HTTP mode the body is hex ciphertext produced with the same key and
                    // algorithm as the request.
                    if (!useHttps) {
                        respString = this.decrypt(respString);
                    }
                    HttpDnsLog.info(TAG, ">> response:" + respString);
                    return parseResponse(respString, hosts);
                } else {
                    HttpDnsLog.info(TAG, ">> response is failed !");
                }
            } catch (Exception ex) {
                HttpDnsLog.logger.printLog(3, "TencentDns",
                        ">> response is failed with exception !", ex);
                return Collections.emptyList();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return Collections.emptyList();
    }

    public String decrypt(String text) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String key;
        if (this.useAes) {
            key = this.aesKey;
            // The hex must decode to a 16-byte IV followed by the ciphertext, which is the layout
            // encrypt writes. For example, 64 hex characters give 32 bytes: 16 bytes of IV and one
            // 16-byte block. Fewer than 16 bytes make the array size negative and throw, and
            // lookupAll catches that.
            byte[] encryptData = HexCodec.decodeHex(text);
            String aes = "AES";
            byte[] ivArr = new byte[16];
            byte[] content = new byte[encryptData.length - 16];
            System.arraycopy(encryptData, 0, ivArr, 0, 16);
            System.arraycopy(encryptData, 16, content, 0, content.length);
            // The UTF-8 bytes of aesKey are used directly as the key, so they must be 16, 24 or 32
            // bytes long for AES to accept them.
            byte[] rawKey = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivArr);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rawKey, aes), ivSpec);
            byte[] original = cipher.doFinal(content);
            return new String(original, StandardCharsets.UTF_8);
        } else {
            key = this.desKey;
            byte[] encryptData = HexCodec.decodeHex(text);
            //转成密钥
            byte[] byteKey = DesKeyUtil.toDesKey(key);
            // ECB mode takes no IV, so the raw hex-decoded bytes are decrypted directly with the
            // 8-byte key from DesKeyUtil.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(byteKey, "DES"));
            byte[] decryptData = cipher.doFinal(encryptData);
            return new String(decryptData, StandardCharsets.UTF_8);
        }
    }

    public String encrypt(String text) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String key;
        if (this.useAes) {
            key = this.aesKey;
            byte[] content = text.getBytes(StandardCharsets.UTF_8);
            byte[] rawKey = key.getBytes(StandardCharsets.UTF_8);
            String aes = "AES";
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] ivArr = new byte[16];
            // A fresh random IV is drawn for each call and written in front of the ciphertext so
            // decrypt can recover it. For example, "a.com" pads to one 16-byte block, giving 32
            // bytes in total and 64 hex characters.
            DesKeyUtil.secureRandom.nextBytes(ivArr);
            IvParameterSpec ivSpec = new IvParameterSpec(ivArr);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rawKey, aes), ivSpec);
            byte[] encryptData = cipher.doFinal(content);
            byte[] mergeData = new byte[encryptData.length + 16];
            System.arraycopy(ivArr, 0, mergeData, 0, 16);
            System.arraycopy(encryptData, 0, mergeData, 16, encryptData.length);
            return new String(HexCodec.encodeHex(mergeData), StandardCharsets.UTF_8);
        } else {
            key = this.desKey;
            byte[] byteKey = DesKeyUtil.toDesKey(key);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(byteKey, "DES"));
            byte[] encryptData = text.getBytes(StandardCharsets.UTF_8);
            // DES works in 8-byte blocks, so "a.com" pads to 8 bytes and gives 16 hex characters.
            byte[] removeData = cipher.doFinal(encryptData);
            return new String(HexCodec.encodeHex(removeData), StandardCharsets.UTF_8);
        }
    }

    public DnsRecord parseRecord(String host, String text) {
        if (text != null) {
            if (text.length() != 0) {
                // Expects "ips,ttl", where ips are separated by semicolons; for example
                // "ipA;ipB,600" gives two addresses and a TTL of 600. Any other number of
                // comma-separated parts gives null.
                String[] arr = text.split(",");
                if (arr.length != 2) return null;
                String ips = arr[0];
                String ttlStr = arr[1];
                // An ips value of "0" means the host has no answer, so no record is built.
                if (ips != null && !ips.equals("0")) {
                    DnsRecord.Builder resultBuilder = new DnsRecord.Builder(host);
                    resultBuilder.dnsType = 2;
                    // A TTL that is not a number throws NumberFormatException here; lookupAll
                    // catches it and returns an empty list.
                    int ttlInt = Integer.parseInt(ttlStr);
                    resultBuilder.setTtl(ttlInt);
                    resultBuilder.modifyTime = System.currentTimeMillis();
                    List<String> ipList = Arrays.asList(arr[0].split(";"));
                    resultBuilder.ips = ipList;
                    resultBuilder.dnsServerIp = this.getServerHost();
                    return new DnsRecord(resultBuilder);
                }
            }
        }
        return null;
    }

    public List parseResponse(final String response, List hostList) {
        if (response == null) {
            return Collections.emptyList();
        } else if (response.length() == 0) {
            return Collections.emptyList();
        } else {
            List<DnsRecord> result = new ArrayList<>();
            DnsRecord record;
            // With one host, the whole reply belongs to that host. With several hosts, each line
            // is matched on its own and carries its host name.
            if (hostList.size() == 1) {
                record = this.parseRecord((String) hostList.get(0), response);
                if (record != null) {
                    result.add(record);
                }
            } else {
                String[] lines = response.split("\n");

                for (String line : lines) {
                    // The split pattern is a regex: any character followed by a colon. So
                    // "a.com.:ipA,600" splits into "a.com" and "ipA,600". Lines that do not
                    // produce exactly two parts are skipped.
                    String[] arr = line.split(".:");
                    if (arr.length == 2) {
                        record = this.parseRecord(arr[0], arr[1]);
                        if (record != null) {
                            result.add(record);
                        }
                    }
                }
            }
            return result;
        }
    }

    public String getServerHost() {
        // TextUtils.isEmpty(null) is true, so this returns secondaryHost when useHttps is set and
        // primaryHost otherwise, and never null.
        return TextUtils.isEmpty(null)
                ? (useHttps ? secondaryHost : primaryHost)
                : null;
    }
}
