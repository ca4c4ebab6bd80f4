/*
 * Signs a parameter map: getEncodeString joins the secret, the key/value pairs in ascending key
 * order and the secret again, and generateSign upper-cases the MD5 result of that string.
 */
package com.calvatro.dataex.utils.wms;

import com.calvatro.common.MD5Support;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WmsSignHelper {

    private static final Log logger = LogFactory.getLog(WmsSignHelper.class);

    public static String generateSign(Map<String, Object> params, String secret) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String encodeString = getEncodeString(params, secret);
        String sign = MD5Support.MD5(encodeString).toUpperCase();
        logger.debug(String.format("generateSign: %s", sign));
        return sign;
    }
    
    /**
     * Builds secret + sorted key/value pairs (skipping "sign", null and empty strings) + secret.
     */
    private static String getEncodeString(Map<String, Object> params, String secret)
    {
       Iterator<String> keyIter = params.keySet().iterator();
       // TreeSet orders keys in natural String order, so {b, a, sign} iterates as a, b, sign and
       // the map's own iteration order never changes the signature.
       Set<String> sortedParams = new TreeSet<String>();
       while (keyIter.hasNext()) {
          sortedParams.add(keyIter.next());
       }
       StringBuilder strBb = new StringBuilder(secret);
       Iterator<String> sortedParamsIter = sortedParams.iterator();
       while (sortedParamsIter.hasNext()) {
          String key = sortedParamsIter.next();
          // Skipping "sign" lets a map that already carries its signature be signed again to the
          // same value.
          if ("sign".equals(key)) {
             continue;
          }
          Object value = params.get(key);
          if (value == null) {
             continue;
          }
          // Non-String values are appended in string form, and only empty Strings are dropped;
          // with secret "s" and {b:"2", a:"1", c:""} the input becomes "sa1b2s".
          if (!(value instanceof String) || !StringUtils.isEmpty((String)value)) {
             strBb.append(key).append(value);
          }
       }
       strBb.append(secret);
       return strBb.toString();
    } 
}
