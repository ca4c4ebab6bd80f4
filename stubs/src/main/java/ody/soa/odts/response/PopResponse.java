package ody.soa.odts.response;

import lombok.Data;

/**
 * Stand-in for the odts answer from a channel's platform: status 0 and code "0" when taken, else
 * the message tells why.
 */
@Data
public class PopResponse {

    private Integer status;
    private String code;
    private String message;
}
