// Stand-in for the cloud behind the voice kit, on one port of this machine's loopback address:
// the unified access gateway, which issues tokens (POST AuthByPki.TOKEN_PATH), and the streaming
// speech recognizer (WebSocket at RECOGNIZE_PATH), which takes only tokens it issued and that have
// not expired (else HTTP 401). Speech can't be recognised here: the recognizer describes the audio
// it receives (16-bit PCM of the startAsr frame's rate and channels), its length and pitch, in the
// frames SpeechRecognizerImpl parses: a "partial" result per second of audio, a "final" one, then
// the end code 1011151000024, and a normal close. The stream ends on endAudioStream or after two
// seconds without audio. The voice kit reaches it through the voicekit_settings access_url setting.
package com.hihonor.intelligent.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intellianalytics.unifiedaccess.auth.pki.AuthByPki;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VoiceCloudServer implements Closeable {
    public static final String RECOGNIZE_PATH = "/aicloud/voice/asr/v2/recognize";

    public static final String END_CODE = "1011151000024";

    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static final int IDLE_MILLIS = 2000;

    private final ServerSocket serverSocket;

    private final long tokenLifetimeMillis;

    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();

    /**
     * @param tokenLifetimeMillis how long an issued token is taken; 0 issues tokens that are
     *     already expired
     */
    public VoiceCloudServer(long tokenLifetimeMillis) throws IOException {
        this.tokenLifetimeMillis = tokenLifetimeMillis;
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "VoiceCloudServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * The address to put in the access_url setting.
     */
    public String getUrl() {
        return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "VoiceCloudServer-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            String path = requestLine.length > 1 ? requestLine[1] : "";
            if ("POST".equals(requestLine[0]) && AuthByPki.TOKEN_PATH.equals(path)) {
                in.readFully(new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))]);
                String token = UUID.randomUUID().toString();
                tokenExpiry.put(token, System.currentTimeMillis() + tokenLifetimeMillis);
                JsonObject body = new JsonObject();
                body.addProperty("accessToken", token);
                body.addProperty("expiresIn", tokenLifetimeMillis / 1000);
                respond(out, "200 OK", body.toString());
            } else if (RECOGNIZE_PATH.equals(path) && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                String auth = headers.getOrDefault("x-token", "");
                Long expiry = tokenExpiry.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
                if (expiry == null || expiry <= System.currentTimeMillis()) {
                    respond(out, "401 Unauthorized", "{\"code\":\"401\",\"message\":\"token refused\"}");
                    return;
                }
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((headers.get("sec-websocket-key") + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                recognize(s, in, out);
            } else {
                respond(out, "404 Not Found", "");
            }
        } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
            // The connection ends; the client sees it closed.
        }
    }

    private void recognize(Socket socket, DataInputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        int sampleRate = 16000;
        int channels = 1;
        int reportedSeconds = 0;
        while (true) {
            socket.setSoTimeout(IDLE_MILLIS);
            int first;
            try {
                first = in.read();
            } catch (SocketTimeoutException e) {
                if (audio.size() > 0) {
                    break;
                }
                continue;
            }
            if (first < 0) {
                return;
            }
            socket.setSoTimeout(0);
            byte[] payload = readPayload(in);
            int opcode = first & 0x0F;
            if (opcode == 0x8) {
                writeFrame(out, 0x8, payload);
                return;
            } else if (opcode == 0x9) {
                writeFrame(out, 0xA, payload);
            } else if (opcode == 0x2) {
                audio.write(payload);
                int seconds = audio.size() / (2 * channels * sampleRate);
                if (seconds > reportedSeconds) {
                    reportedSeconds = seconds;
                    sendResult(out, "partial", audio.toByteArray(), sampleRate, channels);
                }
            } else if (opcode == 0x1) {
                JsonObject message = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
                String reqType = message.has("reqType") ? message.get("reqType").getAsString() : "";
                if ("startAsr".equals(reqType) && message.has("audioFormat")) {
                    JsonObject format = message.getAsJsonObject("audioFormat");
                    sampleRate = format.get("sampleRate").getAsInt();
                    channels = Math.max(1, format.get("channel").getAsInt());
                } else if ("endAudioStream".equals(reqType) || "close".equals(reqType)) {
                    break;
                }
            }
        }
        if (audio.size() > 0) {
            sendResult(out, "final", audio.toByteArray(), sampleRate, channels);
        }
        JsonObject end = new JsonObject();
        end.addProperty("code", END_CODE);
        end.addProperty("message", "end of stream");
        writeFrame(out, 0x1, end.toString().getBytes(StandardCharsets.UTF_8));
        writeFrame(out, 0x8, new byte[] {(byte) 0x03, (byte) 0xE8});
        // The client answers the close; the socket is closed after that.
        socket.setSoTimeout(IDLE_MILLIS);
        for (int first = in.read(); first >= 0; first = in.read()) {
            readPayload(in);
            if ((first & 0x0F) == 0x8) {
                return;
            }
        }
    }

    /**
     * Reads the rest of a frame after its first byte and unmasks its payload.
     */
    private static byte[] readPayload(DataInputStream in) throws IOException {
        int second = in.readUnsignedByte();
        long length = second & 0x7F;
        if (length == 126) {
            length = in.readUnsignedShort();
        } else if (length == 127) {
            length = in.readLong();
        }
        byte[] mask = new byte[4];
        if ((second & 0x80) != 0) {
            in.readFully(mask);
        }
        byte[] payload = new byte[(int) length];
        in.readFully(payload);
        for (int i = 0; i < payload.length; i++) {
            payload[i] ^= mask[i % 4];
        }
        return payload;
    }

    /**
     * Describes 16-bit little-endian PCM: its length, and the pitch from the zero crossings of the
     * first channel; audio whose peak stays under 1% of full scale is silence.
     */
    static String describe(byte[] pcm, int sampleRate, int channels) {
        int frames = pcm.length / (2 * channels);
        double seconds = (double) frames / sampleRate;
        int crossings = 0;
        int peak = 0;
        int previous = 0;
        for (int i = 0; i < frames; i++) {
            int offset = i * 2 * channels;
            int sample = (short) ((pcm[offset] & 0xFF) | (pcm[offset + 1] << 8));
            peak = Math.max(peak, Math.abs(sample));
            if (i > 0 && (previous < 0) != (sample < 0)) {
                crossings++;
            }
            previous = sample;
        }
        if (peak < 328) {
            return String.format(Locale.ROOT, "%.1f seconds of silence.", seconds);
        }
        return String.format(Locale.ROOT, "%.1f seconds of sound at about %d Hz.", seconds,
                Math.round(crossings / (2 * seconds)));
    }

    private void sendResult(OutputStream out, String resultType, byte[] pcm, int sampleRate, int channels)
            throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("message", "success");
        result.addProperty("resultType", resultType);
        result.addProperty("text", describe(pcm, sampleRate, channels));
        result.addProperty("offset", 0);
        result.addProperty("duration", pcm.length * 1000L / (2L * channels * sampleRate));
        writeFrame(out, 0x1, result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static void respond(OutputStream out, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.US_ASCII.name());
    }
}
