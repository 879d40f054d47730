/*
 * Builds the JSON envelope for an upload request by adding fixed protocol and compression values
 * and the request's identity fields to the body.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBody {
    public JSONObject body;
    public String cipher;
    public String appId;
    public String hmac = "";
    public String requestId;
    public String serviceId;
    public String serviceTag;
    public String timestamp;

    public final JSONObject toJson() {
        // When body is set, that same object is changed and returned, not a copy. Each put
        // overwrites an existing key, and a null field removes that key.
        JSONObject jsonObj = this.body == null ? new JSONObject() : this.body;
        try {
            jsonObj.put("protocol_version", "1");
            jsonObj.put("compress_mode", "1");
            jsonObj.put("serviceid", this.serviceId);
            jsonObj.put("appid", this.appId);
            jsonObj.put("hmac", this.hmac);
            jsonObj.put("chifer", this.cipher);
            jsonObj.put("timestamp", this.timestamp);
            jsonObj.put("servicetag", this.serviceTag);
            jsonObj.put("requestid", this.requestId);
        } catch (JSONException e) {
        }
        return jsonObj;
    }
}
