package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Baidu's place search (GET /baidu/place/v2/search?query=&region=&output=json&ak=):
 * the location of the first place of its small table that the query names (districts before
 * cities), no result for any other; the ak is checked (-Dbaidu.ak).
 */
final class BaiduPartner {

    private static final String AK = System.getProperty("baidu.ak", "dataex-baidu-ak");

    /** Place -> {lat, lng}. */
    private static final Map<String, BigDecimal[]> PLACES = new LinkedHashMap<>();

    static {
        PLACES.put("江汉区", new BigDecimal[]{new BigDecimal("30.601430"), new BigDecimal("114.270867")});
        PLACES.put("武昌区", new BigDecimal[]{new BigDecimal("30.553611"), new BigDecimal("114.316220")});
        PLACES.put("洪山区", new BigDecimal[]{new BigDecimal("30.500247"), new BigDecimal("114.343796")});
        PLACES.put("朝阳区", new BigDecimal[]{new BigDecimal("39.921506"), new BigDecimal("116.443108")});
        PLACES.put("浦东新区", new BigDecimal[]{new BigDecimal("31.221517"), new BigDecimal("121.544379")});
        PLACES.put("武汉市", new BigDecimal[]{new BigDecimal("30.593099"), new BigDecimal("114.305393")});
        PLACES.put("北京市", new BigDecimal[]{new BigDecimal("39.904989"), new BigDecimal("116.405285")});
        PLACES.put("上海市", new BigDecimal[]{new BigDecimal("31.230416"), new BigDecimal("121.473701")});
    }

    private BaiduPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/baidu/place/v2/search", r -> {
            JSONObject out = new JSONObject(true);
            String query = r.params.get("query");
            if (!AK.equals(r.params.get("ak"))) {
                out.put("status", 200);
                out.put("message", "ak wrong");
                return out;
            }
            if (query == null || query.isEmpty()) {
                out.put("status", 2);
                out.put("message", "query missing");
                return out;
            }
            JSONArray results = new JSONArray();
            // Baidu's place search answers a page of places from its own map data; here a place
            // matches only when its name appears inside the query, and the first in table order
            // wins, so the query 武汉市洪山区 gives just 洪山区, never 武汉市 as well.
            PLACES.entrySet().stream().filter(p -> query.contains(p.getKey())).findFirst().ifPresent(p -> {
                JSONObject place = new JSONObject(true);
                place.put("name", p.getKey());
                JSONObject location = new JSONObject(true);
                location.put("lat", p.getValue()[0]);
                location.put("lng", p.getValue()[1]);
                place.put("location", location);
                place.put("address", query);
                results.add(place);
            });
            out.put("status", 0);
            out.put("message", "ok");
            out.put("results", results);
            return out;
        });
    }
}
