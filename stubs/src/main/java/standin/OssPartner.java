package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for OSS, the file store of the basic service (ddjk-service-basic): POST
 * /basic/oss/uploadProtectedFileByUrl with url and dir (form or query) keeps the source address
 * under a new file id in the directory and answers that id as data.
 */
final class OssPartner {

    /** File id -> the address it was uploaded from. */
    private static final Map<String, String> FILES = new ConcurrentHashMap<>();

    private OssPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/basic/oss/uploadProtectedFileByUrl", r -> {
            String url = r.params.get("url");
            String dir = r.params.get("dir");
            JSONObject out = new JSONObject(true);
            if (url == null || !url.startsWith("http") || dir == null || dir.isEmpty()) {
                out.put("success", false);
                out.put("message", "url and dir needed");
                return out;
            }
            String name = url.substring(url.lastIndexOf('/') + 1);
            String id = dir + "/" + UUID.randomUUID().toString().replace("-", "")
                    + (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "");
            FILES.put(id, url);
            out.put("success", true);
            out.put("data", id);
            return out;
        });
    }
}
