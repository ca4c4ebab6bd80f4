/*
 * Exposes FTP connection settings as public fields that Spring fills from the ftp.* properties,
 * falling back to an empty string, or port 21, when a property is absent.
 */
package com.calvatro.dataex.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CommonConfig {

    @Value("${ftp.host:}")
    public String host = "";

    @Value("${ftp.port:21}")
    public int port = 21;

    @Value("${ftp.username:}")
    public String username = "";

    @Value("${ftp.password:}")
    public String password = "";

    @Value("${ftp.basePath:}")
    public String basePath = "";

}
